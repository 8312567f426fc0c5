/*
 * Watches connectivity broadcasts and drives SocketManager from them: losing the network stops the
 * socket, and switching to a different network type restarts it on a worker thread. preState
 * records the last network type seen, so repeated broadcasts for the same type do nothing.
 * registerReceiver and unregisterReceiver keep a flag so repeat calls do not register or
 * unregister twice.
 */
package cn.com.tx.mc.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.socket.SocketManager.SocketStat;
import cn.com.tx.mc.android.utils.NetworkUtil;
import cn.com.tx.mc.android.utils.NetworkUtil.NetState;
import cn.com.tx.mc.android.utils.ThreadUtil;

public class NetworkChangeReceive extends BroadcastReceiver {

    /**
     * 是否注册
     */
    private boolean isRegister = false;
    /**
     * Stays ORIGIN until the first broadcast with no network; after that it holds NO, WIFT or
     * MOBILE.
     */
    private State preState = State.ORIGIN;

    @Override
    public void onReceive(Context context, Intent intent) {

	NetState current = NetworkUtil.CheckNetworkState(context);
	Log.i("NetworkChangeReceive", "current:" + current);
	if (current == NetState.NONE) {
	    Log.d("NetworkChangeReceive", "network none");
	    SocketManager.getInstance().tryStop();
	    preState = State.NO;
	} else {
	    // While preState is ORIGIN, a connected broadcast neither restarts nor updates preState,
	    // so a restart needs a prior loss of network. For example, a WIFI broadcast arrives, then
	    // NONE, then WIFI: only the last one restarts.
	    if (preState == State.ORIGIN) {

	    } else if (preState == getStateFromNetworkState(current)) {

	    } else {
		Log.d("NetworkChangeReceive", "network " + current);
		// A restart runs only when the socket is idle (NONE) or CONNECTED; any other socket state
		// is left alone.
		if (SocketManager.getInstance().getState() == SocketStat.NONE
				|| SocketManager.getInstance().getState() == SocketStat.CONNECTED) {
		    Log.d("NetworkChangeReceive", "restart");
		    ThreadUtil
			    .execute(SocketManager.getInstance().getRestartRunnable());
		} else {
		    Log.d("NetworkChangeReceive", "pass restart");
		}

		// preState is updated only here and in the NONE branch. For example, a switch from WIFI to
		// MOBILE triggers one restart, and a further MOBILE broadcast is ignored.
		preState = getStateFromNetworkState(current);
	    }

	}
    }

    public void registerReceiver(Context context) {
	if (!isRegister) {
	    // The flag is set before the call, so it stays true even if registration throws.
	    isRegister = true;
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    Log.d("NetworkChangeReceive", "注册网络监听器");
	    try {
		context.registerReceiver(this, filter);
	    } catch (Throwable e) {
		e.printStackTrace();
	    }
	}
    }

    public void unregisterReceiver(Context context) {
	if (isRegister) {
	    Log.d("NetworkChangeReceive", "注销网络监听器");
	    try {
		context.unregisterReceiver(this);
	    } catch (Throwable e) {
		e.printStackTrace();
	    }
	    // The flag is cleared even when unregistering throws.
	    isRegister = false;
	}
    }

    enum State {
	ORIGIN, NO, WIFT, MOBILE
    }

    /**
     * Maps NetState to State; any value not listed maps to NO.
     */
    private State getStateFromNetworkState(NetState current) {
	State state = State.NO;
	switch (current) {
	case WIFI:
	    state = State.WIFT;
	    break;
	case MOBILE:
	    state = State.MOBILE;
	    break;
	case NONE:
	    state = State.NO;
	    break;

	default:
	    break;
	}
	return state;

    }

}
