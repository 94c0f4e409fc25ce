package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class JNRelativeLayoutDiscoverExperts extends RelativeLayout {

    private int viewWidth,viewHeight;

    public JNRelativeLayoutDiscoverExperts(Context context) {
        this(context,null);
    }

    public JNRelativeLayoutDiscoverExperts(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public JNRelativeLayoutDiscoverExperts(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without this, onDraw would never run for this ViewGroup.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        // The height is always half the width, for example 720 wide gives 360 tall.
        // The height is set on the view's own params, and a new layout is requested only when
        // it changes.
        viewHeight = viewWidth/2;
        if (getLayoutParams().height != viewHeight) {
            getLayoutParams().height = viewHeight;
            setLayoutParams(getLayoutParams());
        }
        // This tints the whole view, under its children, with translucent black.
        canvas.drawColor(Color.parseColor("#88000000"));
    }
}
