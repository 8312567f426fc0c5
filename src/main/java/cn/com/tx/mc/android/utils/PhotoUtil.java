/*
 * Shared integer codes for photo request flows, content kinds and dialog results, plus string tags
 * for the image source.
 */
package cn.com.tx.mc.android.utils;

public class PhotoUtil {
	public static final int TAKE_PHOTO = 201;// 拍照
	/**
	 * Has the same value as TAKE_PHOTO, so a result handler sees both as one request.
	 */
	public static final int GO_PHOTO = 201;// 拍照
	public static final int HEAD_SELECT_PHOTO = 202;// 头像(拍照或者选图)
	public static final int HEAD = 203;// 头像(拍照或者选图)
	public static final int HEAD_CUT_OUT = 204;// 头像裁剪
	public static final int PICK_DETAILS = 101;// 选择大图
	public static final int TAKE_DETAILS = 100;

	public static final int SELECT_PHOTO = 102;// 选图
	// 内容大类型
	public static final int CHARACTER = 11;
	public static final int PHOTO = 12;
	public static final int VIDEO = 13;
	public static final int VOICE = 14;
	public static final int CHAT_PHOTO = 2001;

	public static final int CANCEL = 2;
	public static final int CLOSE = 1000;
	public static final int VERIFY = 1; 

	// 图片来源
	public static final String FROM_LOCAL_PHOTO = "pick";
	public static final String FROM_TAKE_PHOTO = "take";
 
}
