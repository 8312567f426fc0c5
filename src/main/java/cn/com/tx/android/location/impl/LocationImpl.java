/*
 * Two lookups, coordinates to address and address text to coordinates, each answering through a
 * listener.
 */
package cn.com.tx.android.location.impl;

public interface LocationImpl {
	public void getAddress(double lat, double lon, RegeocodeSearchedListener listener);
	public void getLatlon(String addr, RegeocodeSearchedListener listener);
}
