/*
 * Records microphone audio to AMR-NB files in F.USER_VOICE_LOCAL through one MediaRecorder held by
 * a lazily created singleton. Callers go through getInstance, startRecorder, stopRecorder (which
 * returns the file) and then getReocrdTime for the length. release frees the recorder and drops
 * the singleton, so the next getInstance builds a fresh one. The status and record_time fields
 * carry state between these calls, and failures are printed and signalled by a null file.
 */
package cn.com.tx.mc.android.activity.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;

import cn.com.tx.mc.android.F;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音管理工具
 */
public class RecorderManager {
	/**
	 * 录音状态
	 */
	public static final int RECORD_STOP = 1;

	public static final int RECORD_START = 2;

	public static final int RECORD_PAUSE = 3;

	/** 录音输出格式 */
	public static final String VOICE_TYPE = "amr";

	private static RecorderManager instance = null;

	// 录音工具
	private MediaRecorder recorder = null;
	// 录音文件
	private File voice_temp = null;
	// 当前录音状态
	private int status = RECORD_STOP;

	/**
	 * Holds the start timestamp while recording and the elapsed milliseconds once stopRecorder has
	 * run.
	 */
	private long record_time;

	// 私有化
	private RecorderManager() {
		// 实例化录音管理工具
		recorder = new MediaRecorder();
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static RecorderManager getInstance() {
		RecorderManager mPlayerManager = null;
		try {
			if (instance == null) {
				synchronized (RecorderManager.class) {
					if (instance == null) {
						instance = new RecorderManager();
					}
				}
			}
			mPlayerManager = instance;
		} catch (Exception e) {
		}
		return mPlayerManager;
	}

	// 重置录音器
	private void resetRecorder() {
		// MediaRecorder needs the source before the output format and the format before the
		// encoder, so these calls must stay in this order after reset.
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}

	/**
	 * 开始录音
	 * 
	 * @param mContext
	 */
	public void startRecorder(Context mContext) {
		try {
			resetRecorder();
			// 判断录音文件存储目录是否存在
			File voicePath = new File(F.USER_VOICE_LOCAL);
			if (!voicePath.exists()) {
				voicePath.mkdirs();
			}
			// 创建录音文件
			voice_temp = new File(F.USER_VOICE_LOCAL, getFileName());
			recorder.setOutputFile(voice_temp.getAbsolutePath());
			recorder.prepare();
			// 开始录音
			recorder.start();
			// Status changes only after start succeeds; on any exception it stays as it was and
			// voice_temp becomes null.
			status = RECORD_START;
			record_time = System.currentTimeMillis();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			voice_temp = null;
		} catch (IOException e) {
			e.printStackTrace();
			voice_temp = null;
		} catch (Exception e) {
			e.printStackTrace();
			voice_temp = null;
		}

	}

	/**
	 * 停止录音 此方法返回录制的音频文件
	 * 
	 * @return
	 */
	public File stopRecorder() {
		// Stopping an idle MediaRecorder throws, so a stopped state just returns the last file,
		// which is null if nothing was recorded or the last start failed.
		if (status == RECORD_STOP) {
			return voice_temp;
		} else {
			try {
				// 停止录音
				recorder.stop();
				status = RECORD_STOP;
				record_time = System.currentTimeMillis() - record_time;
			} catch (Exception e) {
				e.printStackTrace();
				voice_temp = null;
			}

			return voice_temp;
		}
	}

	/**
	 * 获取录音的时间
	 * 
	 * @return
	 */
	public long getReocrdTime() {
		return record_time;
	}

	/**
	 * 释放录音器所占资源
	 */
	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		// 重置属性
		record_time = 0L;
		voice_temp = null;
		instance = null;
		status = RECORD_STOP;
	}

	/**
	 * 获取文件名
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'AUDIO'_yyyyMMddHHmmss");
		// Gives "AUDIO_", then the 14-digit local time to the second, then ".amr".
		return dateFormat.format(date) + "." + VOICE_TYPE;
	}
}
