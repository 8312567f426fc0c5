/*
 * Reads framed replies from one socket on a background thread until close() is called. Heartbeat
 * replies refresh the last-heard time, and other frames are decoded as UTF-8 JSON and broadcast
 * through BaseActivity while the thread is still running. More than 60 seconds of silence or an
 * unreadable frame throws out of the loop, which then asks SocketManager to restart unless the
 * thread was closed.
 */
package cn.com.tx.mc.android.socket;

import android.util.Log;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.utils.Protocol;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class SocketReadThread extends Thread {

	private Socket socket;

	private InputStream inputStream;

	private long heart;

	private boolean run = true;

	private SocketManager chatSocketManager = SocketManager.getInstance();

	private static final long MAX_REPLY_TIME=60000;
	
	public SocketReadThread(Socket socket) {
		this.socket = socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}
	
	public void close(){
		run=false;
	}


	public void run() {

		try {
			inputStream = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			// 获取输入流失败，关闭连接
			chatSocketManager.stop(false);
		}
		heart = System.currentTimeMillis();

		try{
			while (run) {
				try {
					// IOExceptions from a read, including socket timeouts, are only logged and the
					// loop goes round again, so this silence check runs after every read attempt
					// and not only after replies.
					if(System.currentTimeMillis()-heart>60000){
						throw new RuntimeException("socketReadThread server unreply for "+(System.currentTimeMillis()-heart)+"ms");
					}
					
					byte[] rec = Protocol.getByteByProtocol(inputStream);
					if (rec == null) {// 无法解析，抛出异常以重连
						throw new RuntimeException("socketReadThread catch unresolve message");
					}

					if (Protocol.isHeart(rec)) {
						Log.d("socketReadThread", "get server heart reply");
						heart = System.currentTimeMillis();
					} else {
						String msg = new String(rec, "UTF-8");
						Log.d("socketReadThread", "get message:" + msg);
						JSONObject json = JsonUtil.json2JsonObject(msg);
						if(run&&json!=null){
						   BaseActivity.sendBroadcast(json);
						}
					}
				} catch (IOException e) {
					Log.d("socketReadThread", "listening:" + e.getMessage());
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
			Log.d("socketReadThread", "restart");
			// restart runs on this reader thread. It is skipped once close() has been called,
			// which stop does before it closes the socket.
			if(run){
			   chatSocketManager.restart();
			}
		}
	}

}
