/*
 * Keeps one-time guide flags in PropertiesUtil, keyed by each Guide constant's name string.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.android.util.PropertiesUtil;

public class GuideUtil {
	
	public static enum Guide{
		MAP("MAP_GUIDE"),POI_DEFAULT("POI_DEFAULT_GUIDE"),POI("POI_GUIDE"),JOIN_ZHADUI("JOIN_ZHADUI"),ADD_ZHADUI("ADD_ZHADUI");
		public String name;
		public String getName() {
			return name;
		}

		/**
		 * Changing the name changes the key that both isShowGuide and setGuide read and write.
		 */
		public void setName(String name) {
			this.name = name;
		}
		Guide(String name){
			this.name=name;
		}
		
	}
	
	/**
	 * Reads false until setGuide has stored true under this key.
	 */
	public static boolean isShowGuide(Guide type){
		return PropertiesUtil.getInstance().getBoolean(type.getName(), false);
	}
	public static void setGuide(Guide type){
		PropertiesUtil.getInstance().setBoolean(type.getName(), true);
	}

}
