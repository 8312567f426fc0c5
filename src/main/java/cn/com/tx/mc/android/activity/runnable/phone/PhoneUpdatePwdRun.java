/*
 * Changes the phone account's password through PhoneService on a worker thread. The handler then
 * gets what 29 with a single boolean under "DATA" instead of the full result.
 */
package cn.com.tx.mc.android.activity.runnable.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.PhoneService;

public class PhoneUpdatePwdRun implements Runnable {
	
	  String newPwd;
	  String originalPwd;
	  Handler handler;

	  public PhoneUpdatePwdRun(Handler handler,String newPwd,String originalPwd) {
		  this.handler=handler;
		  this.newPwd=newPwd;
		  this.originalPwd=originalPwd;
	  }

	  @Override
	  public void run() {
		  //修改手机密码
		  AppProxyResultDo app=PhoneService.getInsatance().pwdUpdate(originalPwd, newPwd);
		  Message message = new Message();
          Bundle bundle = new Bundle();
          //没错误就是成功，否则不成功
          bundle.putBoolean("DATA", app.isError());
          message.setData(bundle);
          message.what = 29;
          handler.sendMessage(message);
	  }
}
