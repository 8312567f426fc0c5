package cn.com.tx.mc.android.utils;

/**
 * 后台线程池，同框架的 ThreadUtil
 */
public class ThreadUtil extends cn.com.tx.android.util.ThreadUtil {

}
