/*
 * Holds one shared voice player. getInstance lazily creates the single PlayerManager, startPlayer
 * stops any current player before preparing a new MediaPlayer on the cached voice file, and
 * stopPlayer releases the player. Both methods are synchronized on the instance, so a start and a
 * stop cannot interleave.
 */
package cn.com.tx.mc.android.activity.widget.media;

import android.media.MediaPlayer;

import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.utils.cache.CacheUtil;

/**
 * 语音播放管理: 同一时间只播放一条语音(播放缓存目录中已下载的文件)
 */
public class PlayerManager {

	private static PlayerManager instance = null;

	/**
	 * Null whenever no player is held; stopPlayer resets it after each release.
	 */
	private MediaPlayer player = null;

	private MediaPlayer.OnCompletionListener onCompletionListener;

	private PlayerManager() {
	}

	public static synchronized PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	/**
	 * 播放一条语音消息; 消息处于暂停状态(play_status 1)时从 position 处继续
	 */
	public synchronized void startPlayer(MessageDo bean, RadioDo radioDo) {
		// Stops the previous voice first so only one plays at a time.
		stopPlayer();
		try {
			player = new MediaPlayer();
			player.setDataSource(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (onCompletionListener != null) {
						onCompletionListener.onCompletion(mp);
					}
					// The shared listener runs before the release, so it still gets a usable
					// player.
					stopPlayer();
				}
			});
			// prepare blocks until the file is ready; startPlayer is synchronized, so a stopPlayer
			// call from another thread waits meanwhile.
			player.prepare();
			// Resumes from the saved offset only for a paused message with a positive position;
			// otherwise playback starts from the beginning.
			if (bean.play_status == 1 && bean.position > 0) {
				player.seekTo(bean.position);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure releases the half-built player, so player goes back to null.
			stopPlayer();
		}
	}

	/**
	 * 停止播放并释放播放器
	 * 
	 * @return 停止时的播放位置(毫秒), 未在播放时为 0
	 */
	public synchronized int stopPlayer() {
		int position = 0;
		if (player != null) {
			try {
				// The position is read before stop and release, since it cannot be read after
				// release.
				position = player.getCurrentPosition();
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Release runs even if reading the position or stopping threw.
			player.release();
			player = null;
		}
		return position;
	}

	/**
	 * 设置播放完成监听(共用, 后设置的替换先前的)
	 */
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}
}
