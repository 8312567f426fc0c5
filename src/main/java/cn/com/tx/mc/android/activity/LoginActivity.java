/*
 * Phone-number login screen; locales that StringUtil.isForeign does not flag are sent straight to
 * FastLoginActivity. The login button only responds once the account has exactly 11 characters and
 * the password is not empty. A click shows a loading dialog and runs PhoneLoginRun on a worker
 * thread with a PhoneLoginHandler. refresh handles a login result: on error it shows a prompt;
 * otherwise it builds the global user, registers push and message handling, stores the user, POIs
 * and labels locally and opens the main screen.
 */
package cn.com.tx.mc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.phone.PhoneLoginHandler;
import cn.com.tx.mc.android.activity.runnable.phone.PhoneLoginRun;
import cn.com.tx.mc.android.activity.widget.dialog.Loading;
import cn.com.tx.mc.android.activity.widget.dialog.PromptDialog;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.RegUserWrap;
import cn.com.tx.mc.android.utils.McUtil;
import cn.com.tx.mc.android.utils.POIUtil;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText loginAccount, loginPassword;
	private Button login_btn, fast_login;
	
	private Loading loading;
	boolean isLogout=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// finish() does not end onCreate, so initView and initData still run on the closing
		// activity.
		if(!StringUtil.isForeign()){
			startActivity(new Intent(this,FastLoginActivity.class));
			finish();
		}
		initView();
		initData();
	}

	private void initView() {
		loginAccount = (EditText) findViewById(R.id.loginAccount);
		loginPassword = (EditText) findViewById(R.id.loginPassword);
		login_btn = (Button) findViewById(R.id.login_btn);
		fast_login = (Button) findViewById(R.id.fast_login);
	}

	private void initData() {
		loading = new Loading(this);

		loginAccount.addTextChangedListener(new MyTextWatcher());
		loginPassword.addTextChangedListener(new MyTextWatcher());
		// Only fast_login gets its click listener here; MyTextWatcher attaches login_btn's
		// listener once the input is valid.
		fast_login.setOnClickListener(this);
		isLogout = getIntent().getBooleanExtra("logout", false);
	}

	public void refresh(AppProxyResultDo app) {
		if (loading != null) {
			loading.dismiss();
		}
		if (app.isError()) {
			new PromptDialog(this).showTips(getResources().getString(
					R.string.prompt), getResources().getString(
					R.string.account_and_pwd_error), false);
		} else {
			// The result's getResut() value holds the JSON of a RegUserWrap.
			RegUserWrap userWrap = JsonUtil.Json2T(app.getResut().toString(),
					RegUserWrap.class);

			//登录存储数据
			UserDo user = new UserDo();
			user.setFace(userWrap.getFace());
			// Position starts at 0/0, which LbsLocation treats as no earlier fix, so the first
			// location adds no distance.
			user.setLatitude(0);
			user.setLongitude(0);
			user.setSkey(userWrap.getSkey());
			user.setUid(userWrap.getUid());
			// The server's run value seeds the accumulated distance.
			user.setDistance(userWrap.getRun());
			user.setPath(userWrap.isPath());
			user.setNotify(userWrap.getNotify());
			user.setSocketIp(userWrap.getIp());
			user.setSocketPort(userWrap.getPort());
			user.setShowMsg(userWrap.isShowMsg());
			user.setShowPoi(userWrap.isShowPoi());
			user.setNick(userWrap.getNick());
			user.setHonor(userWrap.getHonor());
			user.setToken(userWrap.getToken());
			user.setKey(userWrap.getKey());
			user.setType(userWrap.getType());
			//登录全局唯一数据
			F.user = user;

			McUtil.registerPush(F.APPLICATION);
			McUtil.initMsg();
			//登录本地化存储数据
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user,
					JsonUtil.Object2Json(user));
			//将POI信息存入数据库并保存到缓存
			PoiService.getInstance().insertAll(Protocol.toPoiDoAll(userWrap.getPois()));
			// POIs are read back from the database for this uid after insertion, so F.pois matches
			// what was stored.
			F.pois = PoiService.getInstance().queryAll(F.user.getUid());
			POIUtil.menuRebuildPoi(F.pois);
			
			LabelDao.getInstance().insertAll(
					Protocol.toLabelDoAll(userWrap.getLabels()));
			F.label = LabelDao.getInstance().queryAll();

			F.intentActivity.intentMain(this,true);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	public class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Eleven characters is the required account length; until both checks pass the button
			// has no listener, so taps do nothing.
			if ((loginAccount.getText() != null)
					&& (loginAccount.getText().length() == 11)
					&& (loginPassword.getText() != null)
					&& (loginPassword.getText().length() > 0)) {
				login_btn.setOnClickListener(LoginActivity.this);
				login_btn.setTextColor(0xffffffff);
				login_btn.setBackgroundResource(R.drawable.phone_btn_bg);
			} else {
				login_btn.setOnClickListener(null);
				login_btn.setTextColor(0xff838383);
				login_btn.setBackgroundResource(R.drawable.phone_btn_not);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			loading.showTips(R.string.account_login, false);
			// The handler is bound to the looper of the UI thread, where onClick runs, so the
			// worker's result can be handled back on that thread.
			ThreadUtil.execute(new PhoneLoginRun(new PhoneLoginHandler(Looper
					.myLooper(), this), loginAccount.getText().toString(),
					loginPassword.getText().toString()));
			break;
		case R.id.fast_login:
			startActivity(new Intent(this,FastLoginActivity.class));
			finish();
			break;
		}
	}

}
