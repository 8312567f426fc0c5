/*
 * Playback state codes: stop is 0, play 1, pause 2 and speed-up 3.
 */
package cn.com.tx.mc.android.utils;

public class PlayUtil {
	public static final int STOP = 0; //停止
	public static final int PLAY = 1; //播放
	public static final int PAUSE = 2; //暂停
	public static final int SPEED = 3; //加速
}
