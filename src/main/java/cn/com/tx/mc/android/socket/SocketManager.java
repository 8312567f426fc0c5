/*
 * Keeps one socket connection to the chat server as a shared instance and carries outgoing chats,
 * group chats and messages over it. Each send first stores a pending record through McSendDao and
 * starts McSendRun when F.ISMCSEND is false. It then writes the JSON frame at once if the state is
 * CONNECTED, or queues it otherwise. restart() holds the lock and loops stop then start until it
 * connects or until tryStop tells it to give up. A successful start registers, launches
 * SocketReadThread and a 20-second heartbeat, drains the queue and requests sync, and
 * SocketReadThread calls restart() back when reading fails.
 */
package cn.com.tx.mc.android.socket;

import android.util.Log;

import cn.com.tx.android.F.SystemState;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.runnable.McSendRun;
import cn.com.tx.mc.android.dao.McSendDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.McSendDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.socket.domain.TransChatDo;
import cn.com.tx.mc.android.socket.domain.TransGroupChatDo;
import cn.com.tx.mc.android.socket.domain.TransLoginDo;
import cn.com.tx.mc.android.socket.domain.TransMessageDo;
import cn.com.tx.mc.android.socket.domain.TransProcessor;
import cn.com.tx.mc.android.utils.Protocol;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SocketManager {

	/**
	 * 连接状态
	 */
	public static enum SocketStat{
		/**
		 * start sets CONNECTING before opening the socket and CONNECTED only after registration
		 * succeeds. stop sets STOPPING and then NONE in its finally block. The send methods write
		 * immediately only in CONNECTED.
		 */
		NONE,CONNECTING,CONNECTED,STOPPING;
	}
	
	private static SocketManager instance;

	private Socket socket;

	/**
	 * Volatile because sender threads, the read thread and the restart thread read it without
	 * holding the lock.
	 */
	private volatile SocketStat state = SocketStat.NONE;

	
	private SocketReadThread readThread = null;

	private ScheduledExecutorService heartExecutor = null;
	
	/**
	 * Set to true by tryStop and overwritten by every stop call. restart reads it after each
	 * failed attempt to decide whether to leave its retry loop, and clears it when it finishes.
	 */
	private volatile boolean connectStop=false;
	
	/**
	 * Guards restart and stop; it is reentrant, so restart can call stop while it already holds
	 * the lock.
	 */
	private final Lock lock=new ReentrantLock();

	private SocketManager() {

	}

	public static SocketManager getInstance() {
		if (instance == null) {
			instance = new SocketManager();
		}
		return instance;
	}
	
	public SocketStat getState(){
		return state;
	}
	
	public boolean isConnected(){
		// Looks at the socket itself rather than state, so it can be true while registration is
		// still in progress and state is CONNECTING.
		return socket!=null&&socket.isConnected()&&!socket.isClosed();
	}


	// 未连接时待发送的消息队列
	private Queue<String> unsendSocketJobs = new ConcurrentLinkedQueue<String>();

	/**
	 * Records the chat as a pending send, then writes or queues it. Returns true only when the
	 * frame was written now, so a queued or null chat yields false.
	 */
	public boolean sendChat(ChatDo chat) {
		boolean rs = false;
		if (chat == null) {
			Log.e("socket", "verify chat failed.ignore this operate.");
		} else {
			
		    //置为发送中，未发送，当发送成功后，调用解锁
		    long rid=StringUtil.randomId(); 
		    
		    // The pending record pairs the chat's own _id with the newly generated random rid.
		    McSendDo msSend=new McSendDo();
		    msSend.setContent(JsonUtil.Object2Json(chat));
		    msSend.setCtime(System.currentTimeMillis());
		    msSend.setId(chat.get_id());
		    msSend.setType(MC.POST_CHAT.type);
		    msSend.setRid(rid);
		    
		    McSendDao.getInstance().insert(msSend);
		    chat.set_id(rid);
		    
		    if(!F.ISMCSEND){
		    	new McSendRun().start();
		    }
		    
			Log.d("socket", "sendChat");
			TransChatDo msg = Protocol.getTransFromChat(chat);
			chat.set_id(msSend.getId());
			msg.setTransType((byte) 80);
			String chatMsg = JsonUtil.Object2Json(msg);

			// Queued frames are already serialized, so later changes to chat do not alter them.
			// sendUnSendJobs sends them after the next successful start.
			if (state != SocketStat.CONNECTED) {// 当前非注册状态则将发送信息插入待发送队列
				Log.d("socket", "unsend chat but put it into FIFO queue :"
						+ chatMsg);
				unsendSocketJobs.add(chatMsg);
			} else {
				Log.d("socket", "send chat:" + chatMsg);
				rs = write(chatMsg);
			}
		}
		return rs;
	}

	/**
	 * Follows the same flow as sendChat, with the group chat type and transType 70. It logs before
	 * the null check.
	 */
	public boolean sendGroupChat(GroupChatDo chat) {
		boolean rs = false;
		Log.d("socket", "sendChat");
		if (chat == null) {
			Log.e("socket", "verify chat failed.ignore this operate.");
		} else {
			//置为发送中，未发送，当发送成功后，调用解锁 
			long rid=StringUtil.randomId();
			
			McSendDo msSend=new McSendDo();
			msSend.setContent(JsonUtil.Object2Json(chat));
			msSend.setCtime(System.currentTimeMillis());
			msSend.setId(chat.get_id());
			msSend.setType(MC.POST_CHAT_GROUP.type);
			msSend.setRid(rid);
			McSendDao.getInstance().insert(msSend);
			chat.set_id(rid);

			
			if(!F.ISMCSEND){
			   new McSendRun().start();
			 }

			TransGroupChatDo msg = Protocol.getTransFromChat(chat);
			chat.set_id(msSend.getId());
			msg.setTransType((byte) 70);
			String chatMsg = JsonUtil.Object2Json(msg);

			if (state != SocketStat.CONNECTED) {// 当前非注册状态则将发送信息插入待发送队列
				Log.d("socket", "unsend chat but put it into FIFO queue :"
						+ chatMsg);
				unsendSocketJobs.add(chatMsg);
			} else {
				Log.d("socket", "send chat:" + chatMsg);
				rs = write(chatMsg);
			}

		}
		return rs;
	}
	
   
	/**
	 * bean is dereferenced before any check, so it must not be null. The pending record is
	 * inserted before the conversion result is checked, so a null transport object leaves that
	 * record stored and the method returns false.
	 */
	public boolean sendMessage(MessageDo bean){
		boolean rs = false;
		
		// A pid of 0 is replaced with the id of the default-type POI from PoiService before the
		// record is stored.
		if(bean.getPid()==0l){
			bean.setPid(PoiService.getInstance().queryByType(PoiType.DEFAULT.type).getId());
		}
		
		//置为发送中，未发送，当发送成功后，调用解锁
		long rid=StringUtil.randomId();
		
		McSendDo msSend=new McSendDo();
		msSend.setContent(JsonUtil.Object2Json(bean));
		msSend.setCtime(System.currentTimeMillis());
		msSend.setId(bean.get_id());
		msSend.setType(MC.POST_MSG.type);
		msSend.setRid(rid);
		McSendDao.getInstance().insert(msSend);
		bean.set_id(rid);
		
		
		if(!F.ISMCSEND){
		   new McSendRun().start();
		   }
		
		Log.d("socket", "sendMessage");
		TransMessageDo message=Protocol.getTransFromBean(bean);
		bean.set_id(msSend.getId());
		if(message==null){
			Log.e("socket", "verify message failed.ignore this operate.");
		}else{
			message.setTransType((byte)90);
			String msg=JsonUtil.Object2Json(message);
			if(state!=SocketStat.CONNECTED){
				Log.d("socket", "unsend message but put it into FIFO queue :"+msg);
				unsendSocketJobs.add(msg);
			}else{
				Log.d("socket", "send message:"+msg);
				rs=write(msg);
			}
		}
		return rs;
	}

	/**
	 * 依次发送待发送队列中的消息，发送失败时停止
	 */
	private synchronized void sendUnSendJobs() {
		String msg = null;
		while ((msg = unsendSocketJobs.peek()) != null) {
			if (write(msg)) {
				unsendSocketJobs.remove();
			} else {
				break;
			}
		}
	}

	/**
	 * 发送socket字节消息
	 * 
	 * @param bytes
	 */
	protected synchronized boolean write(byte[] bytes) {
		boolean rs=false;
		Log.d("socket", "write");
		if (socket != null && !socket.isClosed()) {
			try {
				socket.getOutputStream().write(
						Protocol.byteToProtocol(bytes));
				socket.getOutputStream().flush();
				rs=true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}

	/**
	 * 发送socket文本消息
	 * 
	 * @param msg
	 */
	protected boolean write(String msg) {
		boolean rs=false;
		try {
			rs=write(msg.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * 连接服务器
	 * 
	 * @param uid
	 * @param skey
	 * @param ip
	 * @param port
	 */
	private void start(final long uid, final String skey, final String ip,
			final int port) {
		// Connects only when the state is not CONNECTED and the previous system state is neither
		// BACK nor LOCK. Otherwise it returns without touching state.
		Log.d("socket", Thread.currentThread().getName() + "-start");
		if (state != SocketStat.CONNECTED//connect and new socket
				&& F.PRE_SYSTEM_STATE != SystemState.BACK
				&& F.PRE_SYSTEM_STATE!=SystemState.LOCK) {
			state = SocketStat.CONNECTING;
			try {
				socket = new Socket(ip, port);
				// The 30-second read timeout bounds the blocking registration read. It also makes
				// SocketReadThread's reads return at least that often, so it can check how long
				// the server has been silent.
				socket.setSoTimeout(30000);//30s 读超时
				if (socket.isConnected()) {
					// Registration reads its reply from the same input stream, so it must finish
					// before the read thread starts consuming frames.
					if (socketRegister(uid, skey)) {
						
						readThread = new SocketReadThread(socket);
						readThread.setDaemon(true);
						readThread.start();

						// Creates a fresh single-thread scheduler for each connection. The first
						// heartbeat goes out 20 seconds after connecting and then every 20
						// seconds, inside the reader's 60-second silence limit.
						heartExecutor = Executors.newScheduledThreadPool(1);
						heartExecutor.scheduleAtFixedRate(
								new SocketHeartRunnable(), 20, 20,
								TimeUnit.SECONDS);

						// Must be set before the drain and the sync request, because getProcessor
						// returns without writing unless state is CONNECTED.
						state = SocketStat.CONNECTED;// 已注册成功状态

						sendUnSendJobs();// 已注册状态发送未完成操作信息
						
						getProcessor();

					} else {
						// A rejected registration closes the socket and broadcasts transType -1;
						// the socket field still refers to the closed socket.
						socket.close();
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("transType", (byte) -1);
						BaseActivity.sendBroadcast(jsonObj);
						state = SocketStat.NONE;
					}
				}
			} catch (Throwable e) {
				Log.d("SocketManager","连接服务器异常:"+ip+":"+port+" "+e.getMessage());
					
				// Any failure, such as a refused connection, closes and clears the socket and
				// resets state to NONE, so the restart loop can try again.
				if (socket != null && !socket.isClosed()) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				socket = null;
				state = SocketStat.NONE;
			}
		}
	}

	private RestartRunnable restartRunnable=new RestartRunnable();
	
	/**
	 * Lets restart be handed to another thread while skipping calls that arrive when one is
	 * already flagged as running. The flag is checked, checked again inside the synchronized
	 * block, set to true, and cleared by restart through hasDone.
	 */
	public class RestartRunnable implements Runnable{
		volatile Boolean running=false;
		
		public void hasDone(){
			running=false;
		}
		
		public void run() {
			try {
				if (running == true) {
					Log.d(getClass().getSimpleName(),
							"alread a thread to restart kill myself");
					return;
				} else {
					synchronized (running) {
						if (running == true) {
							Log.d(getClass().getSimpleName(),
									"alread a thread to restart socket kill myself");
							return;
						}
						running = true;
					}

					SocketManager.this.restart();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
	
	public Runnable getRestartRunnable(){
		return restartRunnable;
	}
	/**
	 * 重启socket连接
	 */
	public void restart(){
		// Blocks the calling thread until a connection is registered, an exception occurs, or
		// tryStop ends the retries.
		Log.i("socket", Thread.currentThread().getName() + "-restart");
		
		// When the user's socket settings are missing, it returns before taking the lock, so
		// neither connectStop nor the running flag is reset on this path.
		if(F.user==null||StringUtil.isBlank(F.user.getSocketIp())||F.user.getSocketPort()==0){
			Log.e("SocketManager", "ERROR SOCKET CONFIG");
			return;
		}
		
		lock.lock();
		try {
			
			// Each pass tears down what is left, tries one connection, and waits 5 seconds after a
			// failure. Because stop(false) clears connectStop at the top of each pass, only a
			// tryStop that arrives during the attempt or the sleep ends the loop.
			while(true){
				stop(false);
			
				start(F.user.getUid(), F.user.getSkey(), F.user.getSocketIp(),F.user.getSocketPort());
			
			    if(this.state!=SocketStat.CONNECTED){
				     Thread.sleep(5000);
			    }
			    
			    if(connectStop){
			    	break;
			    }
			    
			    if(this.state==SocketStat.CONNECTED){
				   return;
			    }
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			Log.i("SocketManager", "restart end : "+state);
			// Clearing connectStop and the running flag here lets the next restart request go
			// ahead.
			this.connectStop=false;
			restartRunnable.hasDone();
		    lock.unlock();
		}
    }

	/**
	 * 结束socket连接
	 * 
	 * @param connectedStop
	 */
	void stop(boolean connectedStop) {
		// Package-private so SocketReadThread can call it. The flag is stored before the lock is
		// taken, so a waiting caller's intent is already visible to the thread holding the lock.
		Log.d("socket", Thread.currentThread().getName() + "-stop "+connectedStop);
		this.connectStop=connectedStop;
		lock.lock();
		try {
			this.state = SocketStat.STOPPING;
			// The reader is told to stop first, so closing the socket below does not send it down
			// its restart path.
			if (readThread != null) {
				readThread.close();
				readThread = null;
			}
			
			// The exit frame is written while the socket is still open; write just returns false
			// if the socket is already gone.
			write(Protocol.createExit());
			if (heartExecutor != null) {
				heartExecutor.shutdown();
				heartExecutor = null;
			}
			// socket is set to null only when close succeeds; a socket that is already closed
			// stays referenced.
			if (socket != null && !socket.isClosed()) {
				try {
					socket.close();
					socket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// State ends at NONE even when a step above throws.
			this.state = SocketStat.NONE;
			Log.d("socket", "stoped");
			lock.unlock();
		}
	}
	
	
	/**
	 * Stops without blocking. connectStop is set first, so a restart loop that holds the lock
	 * leaves instead of retrying after a failed attempt. The stop happens at once only if the lock
	 * is free.
	 */
	public void tryStop(){
		Log.d("socket", Thread.currentThread().getName() + "-tryStop");
		connectStop=true;
		boolean lock=false;
		try{
			lock = this.lock.tryLock();
			if(lock)stop(true);
		}catch (Throwable e) {
			e.printStackTrace();
		}finally{
		   if(lock)this.lock.unlock();
		}
	}
	
	
	/**
	 * 连接成功后请求同步消息
	 * 
	 * @return boolean
	 */
	private boolean getProcessor() {
		// Sends the user's stored chat and group sync values with transType 6. The write result is
		// ignored, so true only means the state was CONNECTED.
		Log.d("socket", "getProcessor");
		if (state != SocketStat.CONNECTED) {
			return false;
		} else {
			TransProcessor processor = new TransProcessor();
			processor.setChatSync(F.user.getChatSync());
			processor.setGroupSync(F.user.getGroupChatSync());
			processor.setTransType((byte) 6);
			write(JsonUtil.Object2Json(processor));
			return true;
		}
	}

	/**
	 * 注册
	 * 
	 * @param uid
	 * @param skey
	 */
	private boolean socketRegister(long uid, String skey) {
		// Writes the login frame with uid and skey, then blocks for one reply frame. Success
		// requires that reply to decode to exactly "s"; a timeout, an IOException or a null frame
		// gives false.
		boolean rs = false;
		TransLoginDo login = new TransLoginDo();
		login.setSkey(skey);
		login.setUid(uid);
		login.setTransType((byte) 1);
		write(JsonUtil.Object2Json(login));
		try {
			// 读取注册结果
			byte[] rec = Protocol.getByteByProtocol(socket.getInputStream());
			if (rec != null) {
				if ("s".equals(new String(rec))) {
					rs = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rs;
	}

}
