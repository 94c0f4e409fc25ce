/*
 * Ring progress indicator. setMax and setProgress store the values and request a redraw, and
 * onDraw paints a grey ring, an arc from the top for progress/max, and the whole-number percentage
 * in the centre.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按 progress/max 画出彩色圆弧，中间显示百分比。
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		// postInvalidate, so the setters may be called from any thread.
		postInvalidate();
	}

	public void setProgress(int progress) {
		// Keeps progress within 0 to the current max.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float stroke = 4 * density;
		// The radius is reduced by one stroke width so the ring stays inside the view.
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.parseColor("#f65131"));
		oval.set(cx - r, cy - r, cx + r, cy + r);
		if (max > 0) {
			// Starts at the top (-90°) and sweeps clockwise. For example, 30 of 120 gives 90°.
			// With max 0 no arc is drawn.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Integer division rounds down: 30 × 100 / 120 = 25, and 119 of 120 shows 99%.
		int percent = max > 0 ? progress * 100 / max : 0;
		// Shifting by half of descent + ascent centres the text vertically on cy.
		canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
