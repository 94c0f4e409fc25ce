/*
 * ImageView that, after its normal drawing, fills the canvas white and strokes a 2-pixel #0FC4C2
 * circle outline centered at (25, 26) with radius 26, using a fresh anti-aliased Paint each draw.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 绘制圆形的
 *
 */
public class ImageViewWithCircle extends ImageView{
	
	private Paint paint;
	
	public ImageViewWithCircle(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#0FC4C2"));
		paint.setStrokeWidth(2);
		canvas.drawCircle(25, 26,26, paint);
	}
}
