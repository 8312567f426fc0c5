/*
 * Serializable result of a coordinate-to-address lookup, holding country, province, city,
 * district, township, a preformatted address string, a road list and a street number.
 * getFormatAddre builds its own address line from four of these fields, ordered by the display
 * language.
 */
package cn.com.tx.android.location.domain;

import cn.com.tx.android.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class RegeocodeAddressDo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String country;
	/**
	 * Returned as stored by getFormatAddress; getFormatAddre never reads it.
	 */
	private String formatAddress;
	private String province;
	private String city;
	private String district;
	private String township;
	private List<RegeocodeRoadDo> roads;
	private StreetNumberDo streetNumber;
	
	/**
	 * Joins province, city, district and township with no separators, skipping blank ones. In
	 * Chinese (StringUtil.isZh) it goes from largest to smallest, otherwise smallest to largest.
	 * Example: province "P", city "C", blank district, township "T" gives "PCT" in Chinese and
	 * "TCP" otherwise. If all four are blank it returns "", never null. Country, roads and
	 * streetNumber are not used.
	 */
	public String getFormatAddre() {
		String address = "";
		if(StringUtil.isZh()){
			if(StringUtil.isNotBlank(province)){ address+=province; }
			if(StringUtil.isNotBlank(city)){ address+=city; }
			if(StringUtil.isNotBlank(district)){ address+=district; }
			if(StringUtil.isNotBlank(township)){ address+=township; }
		}else{
			if(StringUtil.isNotBlank(township)){ address+=township; }
			if(StringUtil.isNotBlank(district)){ address+=district; }
			if(StringUtil.isNotBlank(city)){ address+=city; }
			if(StringUtil.isNotBlank(province)){ address+=province; }
		}
		return address;
	}
	
	public String getFormatAddress() {
		return formatAddress;
	}
	
	public void setFormatAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}
	
	public String getProvince() {
		return province;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getDistrict() {
		return district;
	}
	
	public void setDistrict(String district) {
		this.district = district;
	}
	
	public String getTownship() {
		return township;
	}
	
	public void setTownship(String township) {
		this.township = township;
	}
	
	public List<RegeocodeRoadDo> getRoads() {
		return roads;
	}
	
	public void setRoads(List<RegeocodeRoadDo> roads) {
		this.roads = roads;
	}
	
	public StreetNumberDo getStreetNumber() {
		return streetNumber;
	}
	
	public void setStreetNumber(StreetNumberDo streetNumber) {
		this.streetNumber = streetNumber;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
}
