/*
 * Draws a base ring in ROUND_COLOR with an arc in PROGRESS_COLOR over it, starting at the top and
 * sweeping progress / max of a circle. The getters and setters are synchronized on the view.
 * setProgress posts an invalidate, so a background thread can update progress and onDraw reads the
 * latest values.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条(录音、语音和视频下载进度): 灰色底环上从顶部顺时针画蓝色进度弧。
 * 进度可在任意线程设置; 超过 max 时画满一圈。
 */
public class RoundProgressBar extends View {

	private static final int ROUND_COLOR = 0xffd0d0d0;
	private static final int PROGRESS_COLOR = 0xff0090ff;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/** 环宽(px) */
	private float roundWidth;
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Ring width of 3 dp in pixels, set once as the stroke width.
		roundWidth = 3 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;
		// A stroke is centred on its path, so the radius is pulled in by half the stroke to keep
		// the ring inside the view.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		paint.setColor(ROUND_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);
		int m = getMax();
		int p = getProgress();
		// With max or progress at zero or below only the base ring is drawn, which also avoids
		// dividing by zero.
		if (m > 0 && p > 0) {
			paint.setColor(PROGRESS_COLOR);
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			// -90 degrees is the top; e.g. progress 25 of 100 sweeps 90 degrees, and progress 150
			// is capped to a full 360.
			canvas.drawArc(oval, -90, 360F * Math.min(p, m) / m, false, paint);
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Does not redraw; the new max shows at the next draw.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度, 可在非 UI 线程调用
	 */
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate queues the redraw on the UI thread, which is why this setter works from
		// any thread.
		postInvalidate();
	}
}
