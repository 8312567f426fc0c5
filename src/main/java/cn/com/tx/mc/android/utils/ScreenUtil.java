package cn.com.tx.mc.android.utils;

/**
 * 屏幕尺寸、dp 与 px 换算，同框架的 ScreenUtil
 */
public class ScreenUtil extends cn.com.tx.android.util.ScreenUtil {

}
