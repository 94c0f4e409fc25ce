/*
 * Plays a GIF from a raw resource with android.graphics.Movie. setMovieResource decodes the GIF
 * and resets the clock. onMeasure sizes the view to the movie, and each onDraw picks the frame for
 * the elapsed time and asks for another draw, so the animation loops for as long as the view is
 * drawn.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源的 View（android.graphics.Movie）。
 */
public class MyGifView extends View {
	private Movie movie;
	private long movieStart;

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 只能画在软件层上
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		InputStream in = getResources().openRawResource(resId);
		// The decoded movie is the only state kept; the stream is no longer needed after this
		// call.
		movie = Movie.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		// 0 means "not started", so the next draw restarts the animation at its first frame.
		movieStart = 0;
		// The new movie may have a different size, so the view is measured again.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Asks for the movie's own pixel size, limited by the parent's spec.
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The first draw sets the start time.
		if (movieStart == 0) {
			movieStart = now;
		}
		// A zero duration falls back to 1000 ms, which keeps the modulo below from dividing by
		// zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		// Loops by taking the elapsed time modulo the duration. For example, 2500 ms elapsed with
		// a 1000 ms GIF shows the frame at 500 ms.
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		// Asks for the next frame straight away, so the view redraws continuously while it is
		// drawn.
		invalidate();
	}
}
