/*
 * Round avatar view. onDraw lets ImageView paint the image into an offscreen bitmap the size of
 * the view, so scale type and padding still apply. That bitmap then serves as the shader for a
 * circle filling the smaller side, and anything outside the circle is not drawn.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按 ImageView 的方式画出图片，再只显示其中居中的圆形部分。
 */
public class JnCircularImage extends ImageView {
	/**
	 * Anti-aliased so the circle's edge is smooth.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;

	public JnCircularImage(Context context) {
		super(context);
	}

	public JnCircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// Reused between frames and recreated only when the view size changes.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Clears the previous frame so transparent parts of a new image stay transparent.
		buffer.eraseColor(0);
		super.onDraw(new Canvas(buffer));
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius is half the smaller side. For example, a 100×80 view gets a radius of 40
		// centred at (50, 40), which cuts off the left and right strips.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
