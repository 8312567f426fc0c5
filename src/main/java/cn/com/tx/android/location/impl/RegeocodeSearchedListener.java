/*
 * Callback for lookup results: one RegeocodeAddressDo for a coordinate search, or a list of
 * GeocodeAddressDo for an address search.
 */
package cn.com.tx.android.location.impl;

import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;

import java.util.List;

public interface RegeocodeSearchedListener {
	
	public void onRegeocodeSearched(RegeocodeAddressDo ra);
	
	public void onGeocodeSearched(List<GeocodeAddressDo> ras);
	
}
