/*
 * Draws the image clipped to a circle centred in the view, with an optional solid ring around it.
 * When borderWidth is positive, onDraw first fills a circle of the full radius with borderPaint.
 * It then clips to a circle shrunk by borderWidth before the superclass draws, so the ring shows
 * between the two circles. Both setters store the value and call invalidate, so the change appears
 * on the next draw.
 */
package cn.com.tx.android.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像): 图片裁成圆形, 外加一圈 borderWidth 像素宽的边框(默认白色, 宽 0)。
 */
public class CircularImageView extends ImageView {

	private int borderWidth = 0;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is half the shorter side, which keeps the circle inside the view. For
		// example, a 200x100 view gives cx=100, cy=50 and radius 50.
		float radius = Math.min(cx, cy);
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius, borderPaint);
		}
		path.reset();
		// Math.max keeps the clip radius from going negative when the border is wider than the
		// radius. For example, radius 50 with border 4 clips at 46.
		path.addCircle(cx, cy, Math.max(0, radius - borderWidth), Path.Direction.CW);
		// save and restore limit the clip to the superclass draw, so nothing drawn afterwards on
		// this canvas is clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
