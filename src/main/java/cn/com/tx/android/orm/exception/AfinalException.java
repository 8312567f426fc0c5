/*
 * Unchecked exception; only the implicit no-argument constructor exists, so no message or cause.
 */
package cn.com.tx.android.orm.exception;

public class AfinalException extends RuntimeException {
	private static final long serialVersionUID = 1L;

}
