/*
 * Submits a new nickname for the signed-in user and reports the outcome to the handler as message
 * 1.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.UserService;

/**
 * 昵称更新
 */
public class NickUpdate implements Runnable {
	
	String nick;
	private Handler handler;
	int  time_num=0;
	
	public NickUpdate(String nick, Handler handler){
		this.nick = nick;
		this.handler = handler;
	}

	@Override
	public void run() {
		 AppProxyResultDo  res = UserService.getInstance().nickUpdate(F.user.getUid(), F.user.getSkey(), nick);
		 // obtainMessage binds the handler as the target, which sendToTarget relies on.
		 Message msg=handler.obtainMessage();
		 msg.what=1;
		 Bundle b = new Bundle();
		 String resut = "";
		 if(res.isError())
			 resut = res.getErrorMessage();
		 // "error" carries the outcome; "DATA" holds the server's error text, or an empty string
		 // on success.
		 b.putBoolean("error", res.isError());
		 b.putString("DATA",resut);
		 msg.setData(b);
		 msg.sendToTarget();
	}

}
