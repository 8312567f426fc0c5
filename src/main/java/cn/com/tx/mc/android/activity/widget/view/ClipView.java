/*
 * Darkens everything outside a centred square whose side is 85% of the view's shorter dimension,
 * and outlines that square in white.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁减截图控件
 *
 */
public class ClipView extends View {

	public ClipView(Context context) {
		super(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// For a 1000x800 view the side is 800*85/100 = 680, which leaves top and bottom bands of
		// (800-680)/2 = 60 and side bands of (1000-680)/2 = 160.
		float clipWidth = viewWidth > viewHeight ? viewHeight : viewWidth;
		// 默认为(85/100)
		clipWidth = (clipWidth * 85) / 100;
		Paint shadowPaint = new Paint();
		// Alpha 0xaa keeps the shading semi-transparent, so the content underneath stays visible.
		shadowPaint.setColor(0xaa000000);
		// 绘制上方矩形
		canvas.drawRect(0, 0, viewWidth, (viewHeight - clipWidth) / 2, shadowPaint);
		// 绘制左方矩形
		canvas.drawRect(0, (viewHeight - clipWidth) / 2,
				(viewWidth - clipWidth) / 2, viewHeight
						- (viewHeight - clipWidth) / 2, shadowPaint);
		// 绘制右方矩形
		canvas.drawRect(viewWidth - (viewWidth - clipWidth) / 2,
				(viewHeight - clipWidth) / 2, viewWidth, viewHeight
						- (viewHeight - clipWidth) / 2, shadowPaint);
		// 绘制下方矩形
		canvas.drawRect(0, viewHeight - (viewHeight - clipWidth) / 2,
				viewWidth, viewHeight, shadowPaint);

		Paint linePaint = new Paint();
		linePaint.setColor(0xffffffff);
		// The four lines trace the top, left, bottom and right edges of the square.
		canvas.drawLine((viewWidth - clipWidth) / 2,
				(viewHeight - clipWidth) / 2, viewWidth
						- (viewWidth - clipWidth) / 2,
				(viewHeight - clipWidth) / 2, linePaint);
		canvas.drawLine((viewWidth - clipWidth) / 2,
				(viewHeight - clipWidth) / 2, (viewWidth - clipWidth) / 2,
				viewHeight - (viewHeight - clipWidth) / 2, linePaint);
		canvas.drawLine((viewWidth - clipWidth) / 2,
				viewHeight - (viewHeight - clipWidth) / 2, viewWidth
						- (viewWidth - clipWidth) / 2,
				viewHeight - (viewHeight - clipWidth) / 2, linePaint);
		canvas.drawLine(viewWidth - (viewWidth - clipWidth) / 2,
				(viewHeight - clipWidth) / 2, viewWidth
						- (viewWidth - clipWidth) / 2,
				viewHeight - (viewHeight - clipWidth) / 2, linePaint);
	}

}
