/*
 * Receiver for external storage events, with guarded register and unregister calls. onReceive only
 * logs the action: every branch it tests has an empty body.
 */
package cn.com.tx.mc.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SdReceiver extends BroadcastReceiver {

    /**
     * Tracks registration so that repeat register or unregister calls do nothing.
     */
    private boolean isRegister = false;

    @Override
    public void onReceive(Context context, Intent intent) {
	Log.d("SdReceiver", "接受到状态：" + intent.getAction());
	// Matches MOUNTED, REMOVED and two more actions by string, though the filter below subscribes
	// to only the first two.
	if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

	} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {

	} else if (intent.getAction().equals("android.intent.action.ACTION_MEDIA_UNMOUNTED")) {

	} else if (intent.getAction().equals("android.intent.action.ACTION_MEDIA_BAD_REMOVAL")) {

	}
    }

    /**
     * 注册SD卡接收器
     * 
     * @param mContext
     */
    public void registerWatchingExternalStorage(Context mContext) {
	if (!isRegister) {
	    IntentFilter mExternalStorageFilter = new IntentFilter();
	    // Only these two actions are added, so the UNMOUNTED and BAD_REMOVAL branches get no
	    // events through this filter.
	    mExternalStorageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
	    mExternalStorageFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
	    Log.d("SdReceiver", "注册SD卡状态接收者...");
	    try {
		mContext.registerReceiver(this, mExternalStorageFilter);
	    } catch (Throwable e) {
		e.printStackTrace();
	    }
	    // Set after the try, so the flag is true even if registration threw.
	    isRegister = true;
	}
    }

    /**
     * 解注册SD卡接收器
     * 
     * @param mContext
     */
    public void unregisterWatchingExternalStorage(Context mContext) {
	if (isRegister) {
	    try {
		Log.d("SdReceiver", "解注册SD卡状态接收者...");
		mContext.unregisterReceiver(this);
	    } catch (Throwable e) {
		e.printStackTrace();
	    }
	    // Cleared whether or not unregistering succeeded, so a later register call can try again.
	    isRegister = false;
	}
    }

}
