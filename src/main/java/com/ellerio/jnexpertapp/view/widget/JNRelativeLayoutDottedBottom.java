/*
 * A RelativeLayout that draws a dashed line near its bottom edge, inset 60 pixels from each side.
 * The constructor turns drawing on and sets up a 2-pixel anti-aliased stroke paint. onDraw
 * rebuilds the path from the current size and marginBottom on every pass.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class JNRelativeLayoutDottedBottom extends RelativeLayout {

    private Path path = new Path();
    /**
     * Dashes and gaps are 5 pixels each, and the pattern is shifted by a phase of 1.
     */
    private PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
    private Paint mPaint;
    private int marginBottom = 4;
    public int getMarginBottom() {
        return marginBottom;
    }
    /**
     * This sets the gap between the line and the bottom edge. The new value is used on the next
     * draw, because nothing here requests one.
     */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }
    public JNRelativeLayoutDottedBottom(Context context) {
        this(context, null);
    }

    public JNRelativeLayoutDottedBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JNRelativeLayoutDottedBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#EFEFEF"));
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        path.reset();
        // The path is reset and rebuilt so that it follows the current size. If the width is below
        // 120, the end point lies to the left of the start point.
        path.moveTo(60, height - marginBottom);
        path.lineTo(width - 60, height - marginBottom);
        mPaint.setPathEffect(effects);
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
