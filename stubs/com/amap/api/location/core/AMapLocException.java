/*
 * Stand-in (not the vendor's code) for the AMap location SDK's location error, written from the
 * app's callers: only getErrorCode() is read, 0 meaning a good fix.
 */
package com.amap.api.location.core;

public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
