/*
 * Static helpers for blank checks, locale checks, digit checks, HTML stripping, emoji-aware
 * deletion, relative date formatting, cache file names, jump URLs, random ids and coordinate
 * clamping. Several helpers use isBlank so that null and whitespace input behave the same.
 */
package cn.com.tx.android.util;

import android.text.Html;

import cn.com.tx.android.F;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtil {

	private static final Random RANDOM = new Random();

	public static boolean isBlank(String str) {
		// trim removes leading and trailing characters at or below a space, so null, "" and "  "
		// all count as blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 系统地区不是中国即为国外
	 */
	public static boolean isForeign() {
		// Only the country code is checked, so any locale whose country is not CN, including one
		// with an empty country, counts as foreign.
		return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
	}

	/**
	 * 系统语言是否中文
	 */
	public static boolean isZh() {
		return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
	}

	/**
	 * 全部是数字(空白不算)
	 */
	public static boolean isNumeric(String str) {
		if (isBlank(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits such as full-width ones.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 去掉HTML标签并还原转义字符
	 */
	public static String deHtml(String str) {
		// Blank input is returned as given, so null stays null.
		return isBlank(str) ? str : Html.fromHtml(str).toString();
	}

	/**
	 * 编辑框的删除键: 有选区删选区, 否则删光标前一个字符; 表情(代理对)整体删除。
	 */
	public static String delBiaoqingEdit(String text, int start, int end) {
		if (start == end) {
			// Stepping back one code point removes a surrogate-pair emoji whole: "a😀" with
			// start=end=3 gives start=1 and result "a". The caller must ensure end > 0 here, since
			// stepping back from 0 throws IndexOutOfBoundsException.
			start = text.offsetByCodePoints(end, -1);
		}
		return text.substring(0, start) + text.substring(end);
	}

	/**
	 * 时间显示: 当天 HH:mm, 当年 MM-dd HH:mm, 其它 yyyy-MM-dd HH:mm
	 */
	public static String getFormatDate(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		String pattern;
		// The year is compared first, so the same day-of-year in another year is not treated as
		// today.
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		// A new SimpleDateFormat is made on each call because instances are not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 网络文件对应的本地文件名: url 的 hashCode(FaceUpdate 改名头像、CacheUtil 存文件都按它)
	 */
	public static String getPicLocalUrl(String url) {
		if (isBlank(url)) {
			return url;
		}
		// hashCode may be negative, giving names such as "-12345". Different URLs can share a hash
		// and thus a file name.
		return String.valueOf(url.hashCode());
	}

	/**
	 * 经服务端跳转页打开网页
	 */
	public static String getJumpUrl3(String url, int type) {
		try {
			// If encoding throws, the unencoded URL is used.
			url = URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
		}
		return F.JUMP_URL3 + "?type=" + type + "&url=" + url
				+ (F.user == null ? "" : "&uid=" + F.user.getUid());
	}

	/**
	 * 随机id(毫秒时间*1000+随机数), 用作待发消息的 rid
	 */
	public static long randomId() {
		// Multiplying by 1000 leaves three decimal places for the random part. Two calls in the
		// same millisecond collide with a chance of 1 in 1000.
		return System.currentTimeMillis() * 1000 + RANDOM.nextInt(1000);
	}

	public static double verifyLongitude(double longitude) {
		// Clamps rather than wraps: 200 becomes 180 and -190 becomes -180.
		return Math.max(-180d, Math.min(180d, longitude));
	}

	public static double verifyLatitude(double latitude) {
		return Math.max(-90d, Math.min(90d, latitude));
	}
}
