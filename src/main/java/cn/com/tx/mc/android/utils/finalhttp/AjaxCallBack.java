package cn.com.tx.mc.android.utils.finalhttp;

/**
 * 下载回调：进度、成功、失败
 * 
 * @param <T> 成功时得到的结果类型
 */
public abstract class AjaxCallBack<T> {

	/** 是否回调进度 **/
	private boolean progress = true;

	/** 进度回调的间隔（毫秒） **/
	private int rate = 1000;

	/**
	 * 设置是否回调进度及回调间隔
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		// Returns this so the call can be chained onto construction.
		return this;
	}

	/**
	 * 下载进度
	 * 
	 * @param count 总量
	 * @param current 已完成
	 */
	public void onLoading(long count, long current) {
	}

	/**
	 * Default no-ops; subclasses override only the callbacks they need.
	 */
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
