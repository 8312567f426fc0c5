/*
 * Sizes Android dialog windows relative to the screen width, and builds a loading dialog whose
 * spinner image rotates until the dialog is cancelled or dismissed. The width helpers accept a
 * Dialog or its Window and do nothing when given null.
 */
package cn.com.tx.mc.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.com.tx.mc.android.R;

public class DialogUtil {

	/**
	 * Side margin in dp. The width helpers subtract PADDING + 15, which is 30 dp in total.
	 */
	public static final int PADDING = 15;

	public static void dialogAutoWidth(final Dialog dialog) {
		if (dialog != null) {
			dialogAutoWidth(dialog.getWindow());
		}
	}

	public static void dialogAutoWidth(final Window window) {
		if (window != null) {
			int win_width = ScreenUtil.getScreenWidth(window.getContext());
			// On a 1080 px screen at density 3, 30 dp is 90 px, so the width comes out at 990 px.
			int width = win_width - ScreenUtil.dip2px(window.getContext(), PADDING + 15);
			// Writes straight into the window's current layout attributes object.
			window.getAttributes().width = width;
		}
	}

	public static void dialogAutoTopBottomPad(final Window window) {
		if (window != null) {
			int win_width = ScreenUtil.getScreenWidth(window.getContext());
			int width = win_width - ScreenUtil.dip2px(window.getContext(), PADDING + 15);
		}
	}

	public static Dialog newLoadingDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.dialogLoading);
		dialog.setContentView(R.layout.dialog_loading);

		Window window = dialog.getWindow();
		final Animation circleAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		circleAnimation.setInterpolator(new LinearInterpolator());
		// The duration set here replaces whatever the loaded rotate resource declares, and the
		// linear interpolator keeps the spin even.
		circleAnimation.setDuration(300);
		int width = ScreenUtil.getScreenWidth(context);
		// Width is 92% of the screen, truncated to an int: a 1080 px screen gives 993 px.
		window.setLayout((int) (width * 0.92F), LayoutParams.WRAP_CONTENT);
		final ImageView loading = (ImageView) dialog.findViewById(R.id.loading);

		loading.startAnimation(circleAnimation);
		// The back key cannot close it, so callers must dismiss it themselves, which fires the
		// dismiss listener below.
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				loading.clearAnimation();

			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				loading.clearAnimation();

			}
		});
		return dialog;
	}

}
