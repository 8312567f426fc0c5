/*
 * Stand-in (not the vendor's code) for Tencent XG push's com.tencent.android.tpush.XGIOperateCallback:
 * the result callback of a push operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
