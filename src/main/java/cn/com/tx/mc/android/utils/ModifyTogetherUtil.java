/*
 * Integer codes 0 to 5 identifying a chosen edit action, with 0 meaning cancel.
 */
package cn.com.tx.mc.android.utils;

public class ModifyTogetherUtil {

	public static final int MODIFY_CANCEL = 0;// 取消修改
	public static final int MODIFY_PIC = 1;// 修改图片
	public static final int MODIFY_NICK = 2;// 修改昵称
	public static final int MODIFY_TOGERHER = 3;// 修改爆炸天数
	public static final int ADD_TOGERHER = 4;
	public static final int MODIFY_DESC = 5;
}
