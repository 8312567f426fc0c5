/*
 * Holds the app-wide constants and the mutable static state that other classes read directly:
 * storage paths, broadcast action names, socket and image settings, dialog colours, the current
 * user and the server addresses. setApplication stores the Context, loads the localized default
 * nickname and then runs init. init picks the server address, rebuilds the two jump URLs from it
 * and replaces three dialog colours. Values read before setApplication runs are the initial ones
 * set here.
 */
package cn.com.tx.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.util.StringUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class F {

	/**
	 * Values for PRE_SYSTEM_STATE, which starts at ORIGIN.
	 */
	public static enum SystemState {
		ORIGIN, TOP, BACK, LOCK,LOCATION_SUCCEED,LOCATION_CANCEL
	}

	public static final boolean DB_DEBUG = false;

	// apk公有变量

	/**
	 * 应用程序类
	 */
	public static Context APPLICATION = null;
	
	/**
	 * 是否是国外
	 */
	public final static boolean isGoogle = false;

	/**
	 * Built once, when the class loads, from the external storage directory. The trailing slash
	 * lets callers append a file name directly.
	 */
	public static final String USER_PIC_LOCAL = Environment
			.getExternalStorageDirectory() + "/mc/photo/";//本地地址
	
	public static final String USER_APK_LOCAL = Environment
			.getExternalStorageDirectory() + "/mc/apk/";//本地地址

	public static final String USER_VIDEO_LOCAL = Environment
			.getExternalStorageDirectory() + "/mc/video/";// 本地地址

	public static final String USER_VOICE_LOCAL = Environment
			.getExternalStorageDirectory() + "/mc/voice/";// 本地地址

	public static final int CHAT_FORM = 1;// 来自android

	public static final float DEFAULT_IMG_K = 2F;

	public static final String CHAT_SOURCE = "android";

	// 数据库

	public static final String DB_NAME = "mc.db";

	// 异步加载图片

	public static final Bitmap.CompressFormat DEFAULT_UPLOAD_PHOTO_FORMAT = Bitmap.CompressFormat.JPEG;

	public static final Bitmap.CompressFormat DEFAULT_DOWNLOAD_PHOTO_FORMAT = Bitmap.CompressFormat.JPEG;

	public static final int DEFAULT_PHOTO_QUALITY = 100;

	public static final float MEMORY_CACHE_SIZE = 0;

	public static final int DISK_CACHE_SIZE = 0;

	public static final int THREAD_SIZE = 10;

	/**
	 * 1024 * 200 = 204800 bytes, that is 200 KB.
	 */
	public static final long MAX_PHOTO_UPLOAD_SIZE = 1024 * 200;// 照片最大上传大小

	public static final long MAX_PHOTO_SHOW_SIZE = 1024 * 200;// 照片最大显示大小

	public static final String LOCATION_UNDERWAY = "android.intent.action.location_underway";

	public static final String TOPIC_BROADCAST = "android.intent.action.topic_recent";// 话题变化广播

	public static final String RECENT_BROADCAST = "android.intent.action.recent";// 最近变化广播

	public static final String POI_BROADCAST = "android.intent.action.poi_recent";// poi
																					// 变化广播

	public static final String POI_UPDATA_RECEIVER = "android.intent.action.poi_syn_receiver";

	public static final String TOGETHER = "android.intent.action.together";

	public static final String POI_BROADCAST_MAIN = "android.intent.action.poi_main";// poi
																						// 发送广播

	public static final String SEND_MSG = "android.intent.action.send_msg";

	public static final String RECENT_SEND = "android.intent.action.recent_send";

	public static final String NEWS_MSG = "android.intent.action.news_msg";

	public static final String SEND_MSG_CONTENTFRAGMENT = "android.intent.action.send_msg_contentfragment";

	public static final String SEND_BROADCAST_CHARACTER = "android.intent.action.send_broadcast_character";

	public static final String SEND_BROADCAST_PHOTO = "android.intent.action.send_broadcast_photo";

	public static final String SEND_BROADCAST_VIDEO = "android.intent.action.send_broadcast_video";

	public static final String SEND_BROADCAST_VOICE = "android.intent.action.send_broadcast_voice";

	public static final String PERSONAL_RECEIVER = "android.intent.action.personal_receiver";// 开启下载图片服务广播

	public static final String PERSONAL_RECEIVER_LOAD_PIC = "android.intent.action.personal_load_pic";// 发送下载图片广播

	public static final String INTENT_IS_AUTO_LOGIN = "intentIsAutoLogin";// 启动服务自动登录标志

	public static final int TRY_TIME = 2;// Socket尝试次数

	public static final int MSM_SIZE = 4;// SOCKET 消息头 WHAT大小

	/**
	 * An AtomicBoolean, so threads can set and read the scroll flag without extra locking.
	 */
	public static AtomicBoolean isHomeImgMove = new AtomicBoolean(false);// 判断图片是否在滚动

	public static final int HEART_PERIOD = 20;// 心跳频率

	/**
	 * Initial value only. init replaces it, so code must read it after setApplication to get the
	 * chosen server.
	 */
	public static String PROXY_SERVER_URL = "http://proxy.example/app-proxy";

	public static String SOCKET_IP = "";

	public static int SOCKET_PORT = 0;// SOCKET端口

	/**
	 * Computed from PROXY_SERVER_URL when the class loads, so it does not follow later changes on
	 * its own. init rebuilds it and JUMP_URL3 for that reason.
	 */
	public static String JUMP_URL = PROXY_SERVER_URL + "/app/jump";

	public static String JUMP_URL3 = PROXY_SERVER_URL + "/app/jump3";

	public static long USER_TRANS_LIKER_TIME = 0;// 记录最后沟通时间
	
	/**
	 * ARGB colours with full alpha 0xff. SingleDialog.initView reads them for each dialog it
	 * builds, so a dialog built after init uses the colours that init sets.
	 */
	public static int DIALOG_CONTENT = 0xff4e4e4e;//dialog content的颜色
	
	public static int DIALOG_TIP = 0xfff96b4a;//dialog title的颜色
	
	public static int DIALOG_BTN_OK = 0xfffa6b4b;//确认按钮的颜色
	
	public static int DIALOG_BTN_NO= 0xff7d7d7d;//取消按钮的颜色
	
	public static int DIALOG_LINE= 0xfff96b4a;

	public static final int USER_DISTANCE = 200;

	/**
	 * Null by default, so readers must check it before use.
	 */
	public static UserDo user = null;// 全局用户

	public static final String LOCATIN_DB_SQL = "location.sql";// 地理信息数据库

	public static boolean ISLOCATION_SUCCEED = false;// 是否是首次成功获取定位
	
	public static String DEFAULT_USER_NICK ="匿名";//默认昵称

	public static SystemState PRE_SYSTEM_STATE = SystemState.ORIGIN;

	public static long FIRST_TIME = 0;
	
	public static int CONST_TITLE_HEIGHT_DP = 55;//action bar的高度常量
	
	public static int DEFAULT_AVT=R.drawable.default_avatar;//默认的头像
	
	public static long LAST_LOCATION_TIME=0;//上次执行定位的时间，单位是毫秒值
	
	/**
	 * The system property is read after the default is chosen, so it wins when set. If it is not
	 * set, getProperty returns the default. The jump URLs are rebuilt only after the final address
	 * is known, so they share its host.
	 */
	private static void init() {
		if (StringUtil.isForeign()) {
			PROXY_SERVER_URL="http://mc-server.example";
		} else {
			PROXY_SERVER_URL="http://203.0.113.10:8080";
		}
		PROXY_SERVER_URL = System.getProperty("mc.server", PROXY_SERVER_URL);// 设置 -Dmc.server=http://host:port 指向别的服务端
		JUMP_URL = PROXY_SERVER_URL + "/app/jump";
		JUMP_URL3 = PROXY_SERVER_URL + "/app/jump3";
		System.out.println("===PROXY_SERVER_URL=="+PROXY_SERVER_URL);
		// One colour replaces the title, OK-button and divider colours. DIALOG_CONTENT and
		// DIALOG_BTN_NO keep their initial values.
		DIALOG_TIP = 0xfff68b39;
		DIALOG_BTN_OK = 0xfff68b39;
		DIALOG_LINE = 0xfff68b39;
		
	}

	/**
	 * Reads the nickname from the resources before storing the Context, then calls init. The URLs
	 * and colours change only when this method runs.
	 */
	public static void setApplication(Context application) {
		DEFAULT_USER_NICK=application.getResources().getString(R.string.default_nick);
		F.APPLICATION = application;
		init();
	}

	
	/**
	 * 设置一个主界面小人喜欢框的背景的宽度
	 */
	public static int CONST_MAIN_LIKE_PRESS_BACKGROUND_PX=180;
	
	/**
	 * 设置一个主界面小人喜欢框的距离底部的距离
	 */
	public static int CONST_MAIN_LIKE_PRESS_BACKGROUND_MARGIN_BOTTOM_DP=15;
	
	

}
