package cn.com.tx.mc.android;

import cn.com.tx.mc.android.activity.impl.IntentActivityImpl;
import cn.com.tx.mc.android.activity.impl.VideoHandlerImpl;
import cn.com.tx.mc.android.dao.domain.LabelDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 应用的全局变量，框架的全局变量（user、APPLICATION、本地路径等）经父类继承。
 */
public class F extends cn.com.tx.android.F {

	/**
	 * 当前用户的兴趣点（本地库 mcPoi 的内容）
	 */
	public static List<PoiDo> pois = null;

	/**
	 * 当前用户关注的话题（本地库 mcLabel 的内容）
	 */
	public static List<LabelDo> label = null;

	/**
	 * 打开主界面、消息地图，由 McApplication 启动时赋值
	 */
	public static IntentActivityImpl intentActivity = null;

	/**
	 * 视频上传回调的分发，由 McApplication 启动时赋值
	 */
	public static VideoHandlerImpl videoHandler = null;

	/**
	 * 待发送记录的重发线程（McSendRun）是否在运行
	 */
	public static volatile boolean ISMCSEND = false;

	/**
	 * 消息列表的排序字段（本地库的列名，"ctime" 或 "utime"），按发布时间倒序
	 */
	public static final String MESSAGE_DESC = "ctime";

	/**
	 * 正在下载的视频地址，同一地址不重复下载
	 */
	public static final Set<String> LOAD_VIDEO_URL = new CopyOnWriteArraySet<String>();

	/**
	 * 图片加载中、加载失败时的默认图
	 */
	public static final int PHOTO_DEFAULT = R.drawable.image_loading_pic;

	/**
	 * 默认图（非 .9 图，用于 ImageView 直接显示）
	 */
	public static final int PHOTO_NOT9_DEFAULT = R.drawable.photo_not9_default;

}
