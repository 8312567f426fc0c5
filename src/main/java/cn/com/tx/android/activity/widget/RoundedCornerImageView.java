/*
 * Clips the image to a rounded rectangle that covers the whole view. setRoundness stores the
 * radius in dp and invalidates the view. onDraw converts the radius to pixels on every draw,
 * rebuilds the path, and draws the superclass inside the clip.
 */
package cn.com.tx.android.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 按 roundness(圆角半径, dp)裁剪后绘制。
 */
public class RoundedCornerImageView extends ImageView {

	private float roundness = 0;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedCornerImageView(Context context) {
		super(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRoundness(float roundness) {
		this.roundness = roundness;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converts dp to pixels. For example, roundness 8 at density 2 gives a 16 px radius;
		// roundness 0 gives square corners.
		float r = roundness * getResources().getDisplayMetrics().density;
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, r, r, Path.Direction.CW);
		// The clip is saved and restored around the superclass draw so it does not outlive this
		// call.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
