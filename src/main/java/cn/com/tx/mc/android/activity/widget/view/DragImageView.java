/*
 * Image view that the user drags with one finger and pinch-zooms with two. On the first touch it
 * takes over the fitted display matrix and records that scale as the lower bound. It then switches
 * to matrix scaling. Each move rebuilds matrix from savedMatrix plus the gesture, and limit clamps
 * scale and position before the matrix is applied. setImageBitmap goes back to FIT_CENTER, so the
 * next touch repeats the takeover for the new image.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片控件
 */
public class DragImageView extends ImageView {

	/**
	 * Upper zoom bound as a multiple of minScale; with minScale 0.5 the image can grow to 2.0.
	 */
	private static final float MAX_SCALE = 4F;

	private Activity mActivity;
	/** 可显示区域的宽高 */
	private int screen_W, screen_H;

	/**
	 * matrix is what is shown; savedMatrix holds its value at the start of a drag or pinch.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * mid is the pinch midpoint, used as the scale pivot both here and in limit.
	 */
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; the zoom factor is newDist / oldDist.
	 */
	private float oldDist = 1F;
	/** 刚显示时(适应屏幕)的缩放比例 */
	private float minScale = 1F;

	/**
	 * DRAG after the first finger goes down, ZOOM once a second finger lands more than 10 px away,
	 * NONE after any finger lifts.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * When screen_W or screen_H is 0 or less, limit falls back to the view size, then to the
	 * display size.
	 */
	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable d = getDrawable();
		// Without a drawable there is no image to move, and limit needs the drawable's size, so
		// the event gets the default handling.
		if (d == null) {
			return super.onTouchEvent(event);
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// 接手当前(适应屏幕)的显示矩阵, 此后由手势改变
			matrix.set(getImageMatrix());
			float[] values = new float[9];
			matrix.getValues(values);
			// The fitted scale becomes minScale; e.g. a 2000 px wide image fitted into 1000 px
			// gives 0.5.
			minScale = values[Matrix.MSCALE_X];
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Pinches that start with the fingers 10 px apart or less are ignored, which also
			// keeps oldDist away from zero as a divisor.
			if (oldDist > 10F) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Each move restarts from savedMatrix, so the offset is the total distance from
				// the down point, not a step added to the last move.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10F) {
					matrix.set(savedMatrix);
					// e.g. fingers 200 px apart at the start and 300 px now give a scale of 1.5
					// about mid.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			limit();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a finger still down moves nothing until a new
			// ACTION_DOWN.
			mode = NONE;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 缩放限制在适应屏幕到其 MAX_SCALE 倍之间; 图片比可显示区域小时居中, 大时不留空边
	 */
	private void limit() {
		float[] values = new float[9];
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		// A scale outside the bounds is scaled back to the bound about mid; e.g. scale 0.4 with
		// minScale 0.5 is multiplied by 1.25.
		if (scale < minScale) {
			matrix.postScale(minScale / scale, minScale / scale, mid.x, mid.y);
		} else if (scale > minScale * MAX_SCALE) {
			matrix.postScale(minScale * MAX_SCALE / scale, minScale * MAX_SCALE
					/ scale, mid.x, mid.y);
		}
		Drawable d = getDrawable();
		// Maps the drawable's bounds through the matrix to get where the image now sits in view
		// coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		int w = screen_W > 0 ? screen_W : getWidth();
		int h = screen_H > 0 ? screen_H : getHeight();
		if (w <= 0 && mActivity != null) {
			w = mActivity.getResources().getDisplayMetrics().widthPixels;
		}
		if (h <= 0 && mActivity != null) {
			h = mActivity.getResources().getDisplayMetrics().heightPixels;
		}
		float dx = 0, dy = 0;
		// An image narrower than the area is centred; e.g. width 600 in 1000 with left 100 gives
		// dx = 200 - 100 = 100. A wider image only closes a gap at its left or right edge.
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void setImageBitmap(android.graphics.Bitmap bm) {
		// 新图片先按适应屏幕显示
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bm);
	}
}
