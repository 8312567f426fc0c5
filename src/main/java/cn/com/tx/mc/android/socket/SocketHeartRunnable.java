/*
 * Scheduled task that writes one heartbeat frame through the shared SocketManager each time it
 * runs.
 */
package cn.com.tx.mc.android.socket;

import android.util.Log;

import cn.com.tx.mc.android.utils.Protocol;

public class SocketHeartRunnable implements Runnable {

	SocketManager chatSocketManager=SocketManager.getInstance();
	
	public void run() {
		Log.d("heart runnable", "heart once");
		chatSocketManager.write(Protocol.createHeart());
	}

}
