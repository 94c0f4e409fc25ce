/*
 * A RelativeLayout that can draw one horizontal line along its bottom edge, with the line's
 * thickness and color read from XML attributes. The constructor builds the Paint only when the
 * thickness is positive. onDraw checks the same condition, so it never uses mPaint while it is
 * still null.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ellerio.jnexpertapp.R;

public class JNRelativeLayout extends RelativeLayout {
    private float bottomLineSize;
    private int bottomLineColor;
    private Paint mPaint;
    public JNRelativeLayout(Context context) {
        this(context,null);
    }

    public JNRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JNRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default, so without this call the bottom line would never be
        // drawn.
        setWillNotDraw(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout);
        // index 0: bottom line size, index 1: bottom line color
        bottomLineSize = array.getDimension(R.styleable.MyRelativeLayout_mySize,0);
        bottomLineColor = array.getColor(R.styleable.MyRelativeLayout_myTextColor,0);
        if(bottomLineSize>0){
            mPaint = new Paint();
            mPaint.setStrokeWidth(bottomLineSize);
            mPaint.setColor(bottomLineColor);
        }
        array.recycle();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bottomLineSize>0){
            float width = getWidth();
            float height = getHeight();
            // A stroke is centered on its y coordinate, so raising it by half the thickness keeps
            // the whole line inside the view. For example, height 100 and size 4 put the line at y
            // 98, covering 96 to 100.
            canvas.drawLine(0,height-bottomLineSize/2,width,height-bottomLineSize/2,mPaint);
        }
    }
}
