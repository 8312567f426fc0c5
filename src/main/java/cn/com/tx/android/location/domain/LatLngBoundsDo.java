/*
 * Serializable holder for a rectangular map area given by its southwest and northeast corners,
 * each as a latitude plus a "Log" value. It has getters and setters only, with no check that the
 * southwest corner really lies south and west of the northeast one.
 */
package cn.com.tx.android.location.domain;

import java.io.Serializable;

public class LatLngBoundsDo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * All four corner values are plain doubles that read as 0.0 until a setter is called.
	 */
	private double southwestLat;
	private double southwestLog;
	
	private double northeastLat;
	private double northeastLog;
	
	public double getSouthwestLat() {
		return southwestLat;
	}
	
	public void setSouthwestLat(double southwestLat) {
		this.southwestLat = southwestLat;
	}
	
	public double getSouthwestLog() {
		return southwestLog;
	}
	
	public void setSouthwestLog(double southwestLog) {
		this.southwestLog = southwestLog;
	}
	
	public double getNortheastLat() {
		return northeastLat;
	}
	
	public void setNortheastLat(double northeastLat) {
		this.northeastLat = northeastLat;
	}
	
	public double getNortheastLog() {
		return northeastLog;
	}
	
	public void setNortheastLog(double northeastLog) {
		this.northeastLog = northeastLog;
	}
}
