/*
 * Launch screen that chooses between auto-login and registration. On the first resume where the
 * news flag is off, it reads the saved user JSON. With a user, it loads that user's POIs and
 * labels into F and runs AutoLoginRunnable in the background, and any message the runnable sends
 * to longHandler moves on to the main screen. Without a user, it either registers at once (the
 * "fastLogin" extra) or opens LoginActivity after two seconds. The news flag, true by default,
 * opens NewsActivity first and is cleared.
 */
package cn.com.tx.mc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.RegisterHandler;
import cn.com.tx.mc.android.activity.runnable.AutoLoginRunnable;
import cn.com.tx.mc.android.activity.runnable.RegisterRunnable;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.utils.POIUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.tendcloud.tenddata.TCAgent;

/**
 * 登录页面
 */
public class StartActivity extends Activity {
    private RegisterHandler handler = null;
    /**
     * Set when a fast registration starts; a second attempt only shows a retry toast until goRetry
     * clears it.
     */
    private boolean isLogin = false;// 判断用户是否已经登录过了
    private boolean fastLogin = false;
    /**
     * Ensures the login flow starts once per instance even though onResume runs on every return to
     * this screen.
     */
    private boolean started = false;
    /**
     * Every message it receives leads to goMain(false); the message content is not read.
     */
    private Handler longHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goMain(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo_activity);
    }

    private void initView() {
        fastLogin = getIntent().getBooleanExtra("fastLogin", false);
    }

    private void initData() {
        // Bound to the current thread's looper, the UI thread here, so RegisterRunnable's results
        // are handled there.
        handler = new RegisterHandler(Looper.myLooper(), this);
        logInOrregister();
    }

    private void logInOrregister() {
        // 判断是否有用户数据
        UserDo user = null;
        String userJson = PropertiesUtil.getInstance().getString(
                PropertiesUtil.SpKey.user, "");
        // A blank or missing JSON leaves user null and leads to registration; so does a JSON that
        // Json2T cannot turn into a user.
        if (StringUtil.isNotBlank(userJson)) {
            user = JsonUtil.Json2T(userJson, UserDo.class);
        }

        // 没有用户数据注册后续的数据
        if (user != null) {
            F.user = user;
            F.pois = PoiService.getInstance().queryAll(F.user.getUid());
            // The rebuild needs the POIs just loaded into F, so it must follow the query.
            POIUtil.menuRebuildPoi(F.pois);
            F.label = LabelDao.getInstance().queryAll();
            ThreadUtil.execute(new AutoLoginRunnable(longHandler,
                    F.user.getUid(), F.user.getSkey(), F.user.getLongitude(),
                    F.user.getLatitude()));
            TCAgent.onEvent(this, "登陆操作");
        } else {
            TCAgent.onEvent(this, "注册");
            register();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void register() {
        if (fastLogin) {
            if (isLogin) {
                Toast.makeText(this, R.string.login_retry, Toast.LENGTH_SHORT)
                        .show();
            } else {
                isLogin = true;
                // Registration is sent with 0.0 for both coordinates.
                ThreadUtil.execute(new RegisterRunnable(handler, 0.0, 0.0));
            }
        } else {
            // This local handler hides the field of the same name; it only delays the switch to
            // LoginActivity by 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(StartActivity.this,
                            LoginActivity.class));
                    StartActivity.this.finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        // On first launch the flag defaults to true, so NewsActivity opens and the flag is
        // cleared. When the user comes back, onResume finds it false with started still false and
        // starts login.
        if (PropertiesUtil.getInstance().getBoolean(
                PropertiesUtil.SpKey.isNews, true)) {
            Log.i("start", "have new content");
            PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isNews,
                    false);
            startActivity(new Intent(this, NewsActivity.class));
        } else {
            // Login runs from onResume, not onCreate, and starts only on the first resume without
            // the news flag.
            if (!started) {
                started = true;
                initView();
                initData();
            }
        }
    }

    /**
     * The newReg flag is passed through to the main-screen launch; this screen then finishes with
     * a fade.
     */
    public void goMain(boolean newReg) {
        F.intentActivity.intentMain(this, newReg);
        StartActivity.this.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Clearing isLogin lets a fast registration run again when the retry reaches register().
     */
    public void goRetry() {
        TCAgent.onEvent(this, "重试登陆或者注册");
        isLogin = false;
        logInOrregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("StartActivity", "destory");
    }
}
