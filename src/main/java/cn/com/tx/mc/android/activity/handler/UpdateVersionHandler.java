/*
 * Runs on the given looper and, for message code 1, closes the activity's waiting dialog and then
 * shows UpdateDialog; other codes are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.upgrade.UpdateDialog;

/**
 * 手动检查版本返回: what 1, 版本信息已写入 UpdateInfo; 关闭等待框并弹出更新(或已是最新)提示
 */
public class UpdateVersionHandler extends Handler {

	private BaseActivity activity;

	public UpdateVersionHandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// The waiting dialog is closed first so it does not stay open behind the update
			// dialog.
			activity.loadingDismiss();
			new UpdateDialog(activity).showDialog(true);
			break;
		}
	}

}
