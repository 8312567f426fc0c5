/*
 * Process-wide static state for the map screen: last known and centre coordinates, zoom, place
 * names, visible bounds and the current Lbs and LocationImpl. It also holds a language-dependent
 * address message and a once-per-day check for showing the ACT marker. Enums map marker-type codes
 * and background drawables. Every field is static and public or settable, so any caller sees and
 * changes the same values.
 */
package cn.com.tx.android.location.util;

import cn.com.tx.android.R;
import cn.com.tx.android.location.Lbs;
import cn.com.tx.android.location.domain.LatLngBoundsDo;
import cn.com.tx.android.location.impl.LocationImpl;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MapUtil {
	
	public static LatLngBoundsDo LAT_LNG_BOUNDS;//地图范围
	public static float zoom = 16f;
	/**
	 * Both coordinates start at 0 until something assigns them; 0,0 therefore also means "not yet
	 * located".
	 */
	public static double LON = 0d;
	public static double LAT = 0d;
	public static double CENTER_LON = 0d;//地图中心
	public static double CENTER_LAT = 0d;
	public static String LOCATION_NAME;
	public static String CENTER_LOCATION_NAME;
	
	/**
	 * Null until assigned elsewhere; callers must check before use.
	 */
	public static Lbs lbs;
	public static LocationImpl locationImpl;
	
	public static final char LOC_ZH_SEP = '♪';
	public static final char LOC_NOT_CHINA_SEP = '⊱';
	private static String formattendAddress = "";
	public static String MSG_LOCATION = "";
	public static String getFormattendAddressMsg(){ return formattendAddress; }
	public static void setFormattendAddressMsg(String formattendAddressMsg){
		formattendAddress = formattendAddressMsg;
	}
	/**
	 * Puts the separator between the two parts and flips their order for non-Chinese display. With
	 * top "A" and tail "B", Chinese gives A, LOC_ZH_SEP, B; otherwise B, LOC_NOT_CHINA_SEP, A.
	 */
	public static void setFormattendAddressMsg(String top, String tail){
		if(StringUtil.isZh()){
			formattendAddress = top+LOC_ZH_SEP+tail;
		}else{
			formattendAddress = tail+LOC_NOT_CHINA_SEP+top;
		}
	}
	
	private static final String ACT_OPEN_TIME = "@ACT_OPEN_TIME";//ACT上次打开的时间，每天只显示1次
	/**
	 * Formats the stored time and now as yyyyMMdd in the default time zone and compares them as
	 * integers. It returns false only if the stored day is today or later. A missing value (0) or
	 * any exception leaves the result true.
	 */
	public static boolean isShowAct(){
		boolean ias = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long resutTime = PropertiesUtil.getInstance().getLong(ACT_OPEN_TIME, 0l);
		if(resutTime!=0){
			try{
				String oldH = sdf.format(resutTime);
				String newH = sdf.format(new Date());
				int newHInt = new Integer(newH);
				int oldHInt =0;
				if(StringUtil.isNotBlank(oldH)){
					oldHInt = new Integer(oldH);
				}
				if(newHInt>oldHInt){
				}else{
					ias = false;
				}
			}catch(Exception e){ }
		}
		return ias;
	}
	
	/**
	 * Must be called when ACT is shown, otherwise isShowAct keeps returning true.
	 */
	public static void setOpenActTime(){
		PropertiesUtil.getInstance().setLong(ACT_OPEN_TIME, System.currentTimeMillis());
	}
	
	public static enum MapMarkerType {
		ACT(1, "宝箱"), MSG(2, "单条广播"), MSG_LIST(3, "多条广播");
		
		MapMarkerType(int type, String name) {
			this.type = type;
			this.name = name;
		}
		
		public int type;
		public String name;
		
		/**
		 * Unknown codes fall back to ACT, so getType(7) returns ACT rather than null.
		 */
		public static MapMarkerType getType(int type) {
			for(MapMarkerType mt : values()) {
				if(mt.type == type) {
					return mt;
				}
			}
			return ACT;
		}
	}
	
	/**
	 * 1~3 光柱 xml
	 * 4~6 点击坐标
	 */
	public static enum MapType{
		bg1(0, R.drawable.map_marker_bg1),
		bg2(1, R.drawable.map_marker_bg2),
		bg3(2, R.drawable.map_marker_bg3),
		bg4(3, R.drawable.map_marker_bg4),
		bg5(4, R.drawable.map_marker_bg5),
		bg6(5, R.drawable.map_marker_bg6);
		
		/**
		 * id equals the declaration position, 0 through 5.
		 */
		MapType(int id, int resid) {
			this.id = id;
			this.resId = resid;
		}
		
		/**
		 * nextInt(3) yields 0 to 2, so only bg1 to bg3 can be chosen.
		 */
		public static int randomBg2(){
			MapType[] bgs = MapType.values();
			return bgs[new Random().nextInt(3)].getResId();
		}
		
		/**
		 * nums is 0 to 2, so the index is 3 to 5 and the result is the drawable of bg4, bg5 or
		 * bg6.
		 */
		public static int randomBg1(){
			MapType[] bgs = MapType.values();
			Random r = new Random();
			int nums = r.nextInt(3);
			if(nums>3){
				nums=3;
			}
			return bgs[nums+3].getResId();
		}
		
		private int id;
		private int resId;
		
		public int getId() {
			return id;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public int getResId() {
			return resId;
		}
		
		public void setResId(int resId) {
			this.resId = resId;
		}
	}
}
