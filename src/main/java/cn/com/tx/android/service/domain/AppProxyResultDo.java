/*
 * Serializable bean for a server reply: an error flag, an error message, and a payload whose type
 * depends on the call.
 */
package cn.com.tx.android.service.domain;

import java.io.Serializable;

/**
 * 服务端应答: {"error":bool,"errorMessage":"…","resut":…}
 * resut 为应答数据(对象、数组或简单值), 调用方用 getResut().toString() 取其JSON/文本。
 */
public class AppProxyResultDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean error;

	private String errorMessage;

	/**
	 * The field name must match the reply key "resut" as spelled. Being an Object, it holds
	 * whatever value the JSON parser produced for the payload.
	 */
	private Object resut;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getResut() {
		return resut;
	}

	public void setResut(Object resut) {
		this.resut = resut;
	}
}
