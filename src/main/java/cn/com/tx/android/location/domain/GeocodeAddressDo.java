/*
 * Plain serializable bean for one address-to-coordinate result. It holds the formatted address,
 * its parts from province down to building, an area code, a match level, and a latitude/longitude
 * pair. It carries no logic: each field has a getter and setter with no checks, and starts at null
 * or 0.0 until a parser or caller fills it.
 */
package cn.com.tx.android.location.domain;

import java.io.Serializable;

/**
 * 地理编码(地址查坐标)的一条结果
 */
public class GeocodeAddressDo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String formatAddress;// 格式化地址
	/**
	 * province, city and the finer levels are independent strings; any of them may stay null when
	 * the result does not fill that level.
	 */
	private String province;
	private String city;
	private String district;// 区(县)
	private String township;// 乡镇
	private String neighborhood;// 社区
	private String building;// 建筑
	private String adCode;// 区域编码
	private String level;// 匹配级别
	/**
	 * An unset pair reads as 0.0/0.0, which looks the same as a real point at those coordinates,
	 * so callers check the other fields before trusting it.
	 */
	private double lat;// 纬度
	private double lon;// 经度

	/**
	 * The bean-style names let JSON libraries map keys to fields by property name; renaming a
	 * getter or setter changes the expected key.
	 */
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

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
