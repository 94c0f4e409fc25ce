/*
 * A RelativeLayout that keeps itself twice as wide as it is tall. It tints its whole area and
 * draws a slanted tag in the top-right corner, which holds a status label. onLayout records the
 * width and derives the height and the step sizes that onDraw then uses for the tag outline and
 * the text position. setStat chooses which of the four labels is drawn. Any stat value outside the
 * four JNConstants cases draws the tag with no text.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ellerio.jnexpertapp.JNConstants;

public class JNRelativeLayoutDiscover extends RelativeLayout {

    private Paint paint = new Paint();
    private Path mPath = new Path();
    /**
     * viewWidth_4 is a quarter of the width and viewHeight_6 a sixth of the derived height. Both
     * are set in onLayout and size the corner tag.
     */
    private int viewWidth, viewHeight/*视图的高*/,viewWidth_4,viewHeight_6;
    private int stat;/*显示状态:0有干货;1即将开始;2正在进行;3已结束*/

    public JNRelativeLayoutDiscover(Context context) {
        this(context,null);
    }

    public JNRelativeLayoutDiscover(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public JNRelativeLayoutDiscover(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This is called on every layout pass rather than in the constructor. It is still needed,
        // because without it this ViewGroup would skip onDraw.
        setWillNotDraw(false);
        viewWidth = getWidth();
        viewHeight = viewWidth/2;
        // This forces a 2:1 width-to-height ratio whatever the XML asks for, on the view's own
        // params, and asks for a new layout only when the height changes.
        if (getLayoutParams().height != viewHeight) {
            getLayoutParams().height = viewHeight;
            setLayoutParams(getLayoutParams());
        }
        // These use integer division. A 720-wide view gives height 360, viewWidth_4 180 and
        // viewHeight_6 60.
        viewWidth_4 = viewWidth/4;
        viewHeight_6 = viewHeight/6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#88000000"));

        //绘制带角的div
        mPath.reset();
        // The tag starts a quarter-width in from the right on the top edge and slants outward by
        // viewHeight/12 down to the sixth-height line. It then runs across to the right edge and
        // back up. At 720x360 the corners are (540,0), (570,60), (720,60) and (720,0).
        mPath.moveTo(viewWidth-viewWidth_4,0);
        mPath.lineTo(viewWidth-viewWidth_4+viewHeight/12,viewHeight_6);
        mPath.lineTo(viewWidth,viewHeight_6);
        mPath.lineTo(viewWidth,0);
        mPath.close();

        paint.setColor(Color.parseColor("#88000000"));
        //抗锯齿
        paint.setAntiAlias(true);
        canvas.drawPath(mPath,paint);
        switch (stat){
            case JNConstants.Discover.DISCOVER_ACTIVITIES_STAT_DRIEDFOOD:
                changeStatToDriedFood(canvas);
                break;
            case JNConstants.Discover.DISCOVER_ACTIVITIES_STAT_ABOUTBEGIN:
                changeStatToAboutBegin(canvas);
                break;
            case JNConstants.Discover.DISCOVER_ACTIVITIES_STAT_GOING:
                changeStatToGoing(canvas);
                break;
            case JNConstants.Discover.DISCOVER_ACTIVITIES_STAT_END:
                changeStatToEnd(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * 切换状态0 => 有干货
     * @param canvas
     */
    private void changeStatToDriedFood(Canvas canvas) {
        paint.setColor(Color.parseColor("#059cdb"));
        //居中
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(viewHeight/12);
        // The x value is the middle of the tag's bottom edge: the end of the slant plus half the
        // remaining width. At 720x360 this gives 570 + (180-30)/2 = 645, with text size 30 and the
        // baseline at y 36.
        canvas.drawText("有干货",viewWidth-viewWidth_4+viewHeight/12+(viewWidth_4-viewHeight/12)/2,viewHeight/10,paint);
    }
    /**
     * 切换状态1 => 即将开始
     * @param canvas
     */
    private void changeStatToAboutBegin(Canvas canvas) {
        paint.setColor(Color.parseColor("#059cdb"));
        //居中
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(viewHeight/12);
        canvas.drawText("即将开始",viewWidth-viewWidth_4+viewHeight/12+(viewWidth_4-viewHeight/12)/2,viewHeight/10,paint);
    }
    /**
     * 切换状态2 => 正在进行
     * @param canvas
     */
    private void changeStatToGoing(Canvas canvas) {
        paint.setColor(Color.parseColor("#059cdb"));
        //居中
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(viewHeight/12);
        canvas.drawText("正在进行",viewWidth-viewWidth_4+viewHeight/12+(viewWidth_4-viewHeight/12)/2,viewHeight/10,paint);
    }
    /**
     * 切换状态3 => 已结束
     * @param canvas
     */
    private void changeStatToEnd(Canvas canvas) {
        paint.setColor(Color.parseColor("#059cdb"));
        //居中
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(viewHeight/12);
        canvas.drawText("已结束",viewWidth-viewWidth_4+viewHeight/12+(viewWidth_4-viewHeight/12)/2,viewHeight/10,paint);
    }
    /**
     * 设置状态信息，以控制不同状态下的视图区显示
     * @param stat 状态信息
     */
    public void setStat(int stat) {
        // This only stores the value. The label changes once the view is redrawn, for example
        // after invalidate().
        this.stat = stat;
    }
}
