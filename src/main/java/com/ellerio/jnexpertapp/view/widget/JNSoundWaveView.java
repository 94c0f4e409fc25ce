/*
 * Records microphone audio in resumable segments, draws one bar per counted second across 120
 * fixed columns, and plays the segments back in order. start() opens a new AMR segment file and
 * starts a sampling thread that fills micData and advances index. stop() ends the segment,
 * discards sessions of two counted seconds or fewer, stores index and micData in an AudioInfo and
 * joins the segments into one file. onDraw reads the shared nowDrawStat, index, micData and
 * nowPlayTime to draw the recording, paused or playing picture. Playback walks mediaPath through
 * onCompletion, moving the playhead one whole segment at a time.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.AudioInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JNSoundWaveView extends TextView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private Context context;
	private Paint mPaint;
	private MediaRecorder mMediaRecorder;
	private MediaPlayer mMediaPlayer;

	private boolean isOpen; // flag for stop thread
	private boolean isRuning; // flag for pause or start

	private final int DRAW_STAT_RECORVEING = 0;
	private final int DRAW_STAT_PAUSEING = 1;
	private final int DRAW_STAT_PLAYING = 2;
	/**
	 * Starts at 0, the recording state, so a new view draws the recording picture until stop() or
	 * play() changes it.
	 */
	private int nowDrawStat;
	/**
	 * Position in mediaPath of the segment being played.
	 */
	private int nowPlayFileCount;
	/**
	 * Whole-second duration of the current segment, added to nowPlayTime when playback moves on.
	 */
	private int nowPlayMaxTime;
	/**
	 * Playhead in seconds: the summed durations of the segments already finished, so it jumps one
	 * segment at a time.
	 */
	private int nowPlayTime;
	private List<String> mediaPath;
	private ImageButton btnplaySound;
	private int maxSoundTime = 120; // max duration of sound in seconds
	/**
	 * Number of columns the width is split into and the length of micData; the sampler stops
	 * counting at this many.
	 */
	private int segmentBase = 120;
	private RelativeLayout.LayoutParams mLayoutParams;
	private TextView timeText;
	private int viewWidth;
	private int viewHeight;
	private float unitLength;
	/**
	 * Counted seconds so far; it also names the next segment file and caps that segment's
	 * duration.
	 */
	private int index;
	/**
	 * Bar height in pixels for each counted second, indexed by second; 0 means no bar is drawn.
	 */
	private int[] micData;
	/**
	 * Session directory, made by the first start() and removed by clear().
	 */
	private String mediafiledir;
	/**
	 * Target of the merged file, or "" after a discarded session.
	 */
	private String saveFilePath;
	/**
	 * Left edge from the last layout, used to position timeText.
	 */
	private int viewLeftMagin;

	private MediaRecorderInfoListener mMediaRecorderInfoListener;

	private AudioInfo audioInfo;

	public JNSoundWaveView(Context context) {
		this(context, null);
	}

	public JNSoundWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JNSoundWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		mediaPath = new ArrayList<String>();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaRecorderInfoListener = new MediaRecorderInfoListener();
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// set max time slices
		micData = new int[segmentBase];
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public int getTime() {
		return index;
	}

	public void setTimeText(TextView timeText) {
		this.timeText = timeText;
	}

	private void changePaintToHorizontalLine() {
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.parseColor("#AFAFAF"));
	}

	private void changePaintToVerticalLine() {
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.parseColor("#F13926"));
	}

	/**
	 * Throws away the whole session: player state, every segment file with its directory, the path
	 * list and the bars, so the next start() makes a fresh directory; nowDrawStat is left as it
	 * is.
	 */
	public void clear() {

		mMediaPlayer.reset(); // reset audio player

		delete(mediafiledir); // clear audio files

		mediaPath.clear();
		mediafiledir = null;
		nowPlayFileCount = 0;
		nowPlayMaxTime = 0;
		index = 0;
		micData = new int[segmentBase];
		postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		viewLeftMagin = l; // remember left position for placing the time label
	}

	/**
	 * Removes a file, or a directory with everything under it depth first, because File.delete
	 * only removes empty directories; a null or empty path does nothing.
	 */
	private void delete(String path) {
		if (path != null && !path.equals("")) {
			File file = new File(path);
			if (file.isFile()) {

				file.delete();
			} else if (file.isDirectory()) {

				File[] childFiles = file.listFiles();
				if (childFiles == null || childFiles.length == 0) {

					file.delete();
					return;
				}

				for (int i = 0; i < childFiles.length; i++) {

					delete(childFiles[i].getAbsolutePath());
				}
				file.delete();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = getWidth();
		viewHeight = getHeight();

		// Width per column; e.g. a 600 px view gives 5 px, so index 30 puts the recording tip at x
		// 150.
		unitLength = viewWidth / (segmentBase * 1.0f);
		if (nowDrawStat == DRAW_STAT_RECORVEING) { // draw waveform of audio on start recording
			changePaintToHorizontalLine();
			canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, mPaint);
			changePaintToVerticalLine();
			for (int j = 0; j < micData.length; j++) {
				if (micData[j] > 0) {
					// Each bar is centred on the middle line: a 100 px bar in a 200 px view runs
					// from y 50 to y 150.
					float startY = (viewHeight - micData[j]) / 2f;
					float startX = j * unitLength;
					canvas.drawLine(startX, startY, j * unitLength, startY + micData[j], mPaint);
				}

			}

			if (timeText != null) {
				// Pads one-digit counts, so 5 shows as 05', while 0 shows as 0'.
				if (index < 10 && index > 0) {
					timeText.setText("0" + index + "'");
				} else {
					timeText.setText(index + "'");
				}
				timeText.setTextColor(Color.parseColor("#F13926"));

				// Centres the label over the recording tip by subtracting half its measured width.
				mLayoutParams.leftMargin = (int) (viewLeftMagin + index * unitLength) - (timeText.getWidth() / 2);
				timeText.setLayoutParams(mLayoutParams);

			}
		} else if (nowDrawStat == DRAW_STAT_PAUSEING) {// draw waveform of audio on stop recording

			mPaint.setColor(Color.parseColor("#EFEFEF"));
			// A stroke as wide as the view, drawn along the middle line, fills the full height
			// from 0 to the tip and marks the recorded span.
			mPaint.setStrokeWidth(viewHeight);
			canvas.drawLine(0, viewHeight / 2, index * unitLength, viewHeight / 2, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2);
			canvas.drawLine(0, viewHeight / 2, index * unitLength, viewHeight / 2, mPaint);

			// The paint is still white here, so in this state the bars show white on the grey
			// band.
			for (int j = 0; j < micData.length; j++) {
				if (micData[j] > 0) {
					float startY = (viewHeight - micData[j]) / 2f;
					float startX = j * unitLength;
					canvas.drawLine(startX, startY, j * unitLength, startY + micData[j], mPaint);
				}
			}

			changePaintToHorizontalLine();
			// The grey baseline covers only the unrecorded rest of the width.
			canvas.drawLine(index * unitLength, viewHeight / 2, viewWidth, viewHeight / 2, mPaint);

			changePaintToVerticalLine();
			// While paused, the red marker stays at the start.
			canvas.drawLine(1, 0, 1, viewHeight, mPaint);
			// draw the second if total time length less then 10, then add "0" in
			// front of the int "second"
			if (timeText != null) {
				if (index < 10 && index > 0) {
					timeText.setText("0" + index + "'");
				} else {
					timeText.setText(index + "'");
				}
				timeText.setTextColor(Color.BLACK);

				mLayoutParams.leftMargin = (viewLeftMagin) - (timeText.getWidth() / 2);
				timeText.setLayoutParams(mLayoutParams);

			}
		} else if (nowDrawStat == DRAW_STAT_PLAYING) { // draw waveform of audio on playing

			mPaint.setColor(Color.parseColor("#EFEFEF"));
			mPaint.setStrokeWidth(viewHeight);
			canvas.drawLine(0, viewHeight / 2, index * unitLength, viewHeight / 2, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2);
			canvas.drawLine(0, viewHeight / 2, index * unitLength, viewHeight / 2, mPaint);

			for (int j = 0; j < micData.length; j++) {
				if (micData[j] > 0) {
					float startY = (viewHeight - micData[j]) / 2f;
					float startX = j * unitLength;
					canvas.drawLine(startX, startY, j * unitLength, startY + micData[j], mPaint);
				}
			}
			changePaintToHorizontalLine();
			canvas.drawLine(index * unitLength, viewHeight / 2, viewWidth, viewHeight / 2, mPaint);

			changePaintToVerticalLine();
			// The red playhead sits at the start of the current segment, one column per second.
			canvas.drawLine(nowPlayTime * unitLength, 0, nowPlayTime * unitLength, viewHeight, mPaint);
			// draw the second if total time length less then 10, then add "0" in
			// front of the int "second"
			if (timeText != null) {
				if (index < 10 && index > 0) {
					timeText.setText("0" + index + "'");
				} else {
					timeText.setText(index + "'");
				}
				timeText.setTextColor(Color.BLACK);

				mLayoutParams.leftMargin = (viewLeftMagin) - (timeText.getWidth() / 2);
				timeText.setLayoutParams(mLayoutParams);

			}
		}

	}

	// stop playback if playing, otherwise start playing the recorded segments
	public void play(ImageButton btn) {
		// Kept so that onCompletion can pass the same button on to later segments.
		this.btnplaySound = btn;
		if (mMediaPlayer.isPlaying()) {
			stopPlay();
		} else {
			btn.setImageResource(R.drawable.icon_play);
			nowDrawStat = DRAW_STAT_PLAYING;
			// Expects at least one recorded segment; nowPlayFileCount is 0 after stopPlay, so
			// playback begins with the first segment.
			playSound(mediaPath.get(nowPlayFileCount), btn);
		}
	}

	/**
	 * Returns to the paused picture and rewinds the segment counters, so the next play() starts
	 * from the first segment.
	 */
	private void stopPlay() {
		nowDrawStat = DRAW_STAT_PAUSEING;
		nowPlayFileCount = 0;
		nowPlayMaxTime = 0;
		nowPlayTime = 0;
		mMediaPlayer.pause();
		mMediaPlayer.stop();
		postInvalidate();
	}

	// start to play voice by path
	public void playSound(String path, ImageButton btplaySound) {
		// reset() lets the same player take a new data source for each segment.
		mMediaPlayer.reset();
		File file = new File(path);
		btplaySound.setImageResource(R.drawable.icon_play);
		// A missing segment is skipped the same way onCompletion moves on; after the last one,
		// playback stops and the button gets the other icon.
		if (!file.exists()) {
			nowPlayFileCount++;
			if (nowPlayFileCount >= mediaPath.size()) {
				// stop play
				stopPlay();
				btplaySound.setImageResource(R.drawable.interview_play_press);
			} else {
				// nowPlayMaxTime still holds the previous segment's duration here.
				nowPlayTime += nowPlayMaxTime;
				// play the next voice file
				playSound(mediaPath.get(nowPlayFileCount), btplaySound);

			}

		} else {
			try {
				// prepare() is synchronous, so the duration read below is known before playback
				// starts.
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// get audio duration
			nowPlayMaxTime = mMediaPlayer.getDuration() / 1000;
			postInvalidate();
			// start to play audio
			mMediaPlayer.start();
		}
	}

	// configure the recorder for a new segment file
	private void initMediaRecorder(String path) {
		// The path is listed before preparing, so it is kept for playback and merging even if
		// preparation fails.
		mediaPath.add(path);
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// set audio source
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// set ouputformat
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(path);
		// Limits the segment to the time left of maxSoundTime; e.g. at index 45 it gets 75000 ms,
		// and reaching that limit triggers MediaRecorderInfoListener.
		mMediaRecorder.setMaxDuration((maxSoundTime - index) * 1000);
		mMediaRecorder.setOnInfoListener(mMediaRecorderInfoListener);
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// start recording
	public void start() {
		// Shares its lock with stop() and with the sampler's amplitude read, so the recorder isn't
		// replaced during either.
		synchronized (this) {
			nowDrawStat = DRAW_STAT_RECORVEING;
			// Only the first start of a session makes the directory, so resumed segments land
			// beside earlier ones and merge into the same sound.amr.
			if (mediafiledir == null) {
				mediafiledir = JNConstants.appDir.getAbsolutePath() + "/" + System.currentTimeMillis();
				File fileDir = new File(mediafiledir); // create the file dir if not exist
				fileDir.mkdirs();
				saveFilePath = mediafiledir + "/sound" + ".amr";
			}

			// Each segment is named by the count at which it begins, e.g. sound0.amr and then
			// sound45.amr.
			String newFile = mediafiledir + "/sound" + index + ".amr"; // create this audio file

			initMediaRecorder(newFile); // set media param

			try {
				mMediaRecorder.start(); // start recording
			} catch (IllegalStateException e) { // prepare failed: nothing is recorded
				e.printStackTrace();
				mMediaRecorder.release();
				mMediaRecorder = null;
				return;
			}

			// Both flags must be set before the thread starts, or its loop would end at once.
			isOpen = true;
			isRuning = true;
			new updateView().start();
		}
	}

	// stop recording
	public void stop() {
		synchronized (this) {

			// Sessions of 2 counted seconds or fewer are discarded together with their files and path.
			if (index <= 2) {
				clear();
				saveFilePath = "";
				Toast.makeText(context, "时间太短！", Toast.LENGTH_SHORT).show();
			}
			nowDrawStat = DRAW_STAT_PAUSEING;
			isRuning = false;
			postInvalidate();
			// Clearing isOpen ends the sampler's loop; the next start() creates a new thread.
			isOpen = false;
			// Null when start() failed or the recorder was already stopped.
			if (mMediaRecorder != null) {
				try {
					mMediaRecorder.stop();
				} catch (RuntimeException e) { // a recording with no data yet has nothing to keep
					e.printStackTrace();
				}
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			setSaveFilePath(saveFilePath);

			if (audioInfo == null) {
				audioInfo = new AudioInfo();
			}
			// Snapshot for getAudioInfo, which setAudioInfo can later restore.
			audioInfo.setIndex(index);
			audioInfo.setMicData(micData);
			// merge the amr files; a discarded session has none
			if (!mediaPath.isEmpty()) {
				mergeFile(mediaPath, saveFilePath);
			}
		}
	}

	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public void setAudioInfo(AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
		// Restores the bars and the count only; mediaPath and the segment files are left as they
		// are.
		index = audioInfo.getIndex();
		micData = audioInfo.getMicData();
		postInvalidate();
	}

	/**
	 * Sampling thread: while isOpen and isRuning, it turns the recorder's peak amplitude into a
	 * bar height for the current column and advances index about once a second.
	 */
	class updateView extends Thread {

		@Override
		public void run() {
			while (isOpen) {
				if (isRuning) {
					// Keeps writes within micData's segmentBase slots.
					if (index < segmentBase) {
						if (mMediaRecorder != null) {
							// Ratio of peak amplitude to full scale; e.g. 16384 on a 200 px high
							// view gives a 100 px bar.
							// Read under the lock stop() holds, so the recorder isn't released meanwhile.
							double rote;
							synchronized (JNSoundWaveView.this) {
								rote = mMediaRecorder == null ? 0 : mMediaRecorder.getMaxAmplitude() / 32768d;
							}
							// Only a nonzero reading counts a second and triggers the one-second
							// sleep; a zero reading is retried at once.
							if (rote > 0) {
								micData[index] = (int) (rote * viewHeight);
								index++;
								postInvalidate();
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}

					}
				}

			}

		}

	}

	// play the next recorded file when one finishes
	@Override
	public void onCompletion(MediaPlayer mp) {
		nowPlayFileCount++; // play next file
		if (nowPlayFileCount >= mediaPath.size()) {
			// stop play
			stopPlay();
		} else {
			// Moves the playhead to the next segment's start; e.g. after segments of 10 s and 7 s
			// it is at 17.
			nowPlayTime += nowPlayMaxTime;
			// play the next file
			playSound(mediaPath.get(nowPlayFileCount), btnplaySound);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Only this one what/extra pair is handled, by resetting and moving on as if the segment
		// had completed. Returning true marks every error handled, so the player doesn't also call
		// onCompletion.
		if (what == -38 && extra == 0) {
			mp.stop();
			mp.reset();
			onCompletion(mp);
		}
		return true;
	}

	class MediaRecorderInfoListener implements MediaRecorder.OnInfoListener {

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {

			// Reaching the duration set in initMediaRecorder ends the session through stop(), the
			// same as a user stop.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				Toast.makeText(context, "已经达到最长录制时间!", Toast.LENGTH_SHORT).show();
				stop();
			}

		}

	}

	// merge voice files
	public void mergeFile(List<String> soundFiles, String saveFilePath) {

		// Joins the segments in list order: the first is copied whole, keeping one AMR header, and
		// later ones lose their first 6 bytes, so the result is one continuous stream. Any
		// exception is printed and the merge is abandoned.
		try {
			FileOutputStream fos = new FileOutputStream(saveFilePath);// 最终实现累加的文件流
			for (int k = 0; k < soundFiles.size(); k++) {// 累加的音频文件个数
				FileInputStream fis = new FileInputStream(soundFiles.get(k));
				byte[] tmpBytes = new byte[fis.available()];
				int length = tmpBytes.length;
				if (k == 0) {
					while (fis.read(tmpBytes) != -1) {
						fos.write(tmpBytes, 0, length);// 写到第一个文件
					}
				} else {
					while (fis.read(tmpBytes) != -1) {
						fos.write(tmpBytes, 6, length - 6);// skip the 6-byte AMR header
					}
				}
				fos.flush();
				fis.close();
			}
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
}
