/*
 * Lists eight built-in group avatars, each an id and a drawable, and converts between them and the
 * URL string stored for a group. getUrl appends the id to a fixed prefix, queryUrlBy goes back by
 * exact string match, and getPersonal looks up by id.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.mc.android.R;

/**
 * 扎堆（群组）的内置头像：创建、修改扎堆时可选，url 作为扎堆头像存到服务端，显示时再换回内置图片。
 */
public enum TogetherUril {

	PHOTO_1(1, R.drawable.group_photo_1), PHOTO_2(2, R.drawable.group_photo_2), PHOTO_3(3,
			R.drawable.group_photo_3), PHOTO_4(4, R.drawable.group_photo_4), PHOTO_5(5,
			R.drawable.group_photo_5), PHOTO_6(6, R.drawable.group_photo_6), PHOTO_7(7,
			R.drawable.group_photo_7), PHOTO_8(8, R.drawable.group_photo_8);

	/**
	 * 内置头像地址的前缀，后接 id
	 */
	private static final String URL_PREFIX = "mc://together/";

	private int id;

	private int resId;

	private TogetherUril(int id, int resId) {
		this.id = id;
		this.resId = resId;
	}

	public int getId() {
		return id;
	}

	public int getResId() {
		return resId;
	}

	public String getUrl() {
		return URL_PREFIX + id;
	}

	/**
	 * 全部内置头像
	 */
	public static TogetherUril[] togetherUrilAll() {
		return values();
	}

	/**
	 * 按 id 取内置头像，没有的 id 取第一个
	 */
	public static TogetherUril getPersonal(int id) {
		for (TogetherUril t : values()) {
			if (t.id == id) {
				return t;
			}
		}
		// An unknown id, such as 0 or 9, gives PHOTO_1 rather than null.
		return PHOTO_1;
	}

	/**
	 * 扎堆头像地址对应的内置头像，不是内置头像返回 null
	 */
	public static TogetherUril queryUrlBy(String url) {
		if (url == null) {
			return null;
		}
		for (TogetherUril t : values()) {
			if (url.equals(t.getUrl())) {
				return t;
			}
		}
		return null;
	}
}
