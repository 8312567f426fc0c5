/*
 * Keeps two grids of zodiac medals, one for the user and one for another user being viewed, each 3
 * levels by 12 treasures and built once at class load. Callers pass per-treasure collection counts
 * to initialization or otherInitialization, which overwrite every medal's total in that grid with
 * the count divided by the level's threshold. The getters hand out the live lists, so what is read
 * reflects the last fill. clear zeroes the other grid, otherHonor reports the highest level the
 * other user has completed for all 12 treasures, and getZodiacUtil picks one treasure's medal at
 * the highest threshold its count reaches. Images and names come from parallel tables indexed by
 * level and treasure.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.mc.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 十二生肖勋章：宝箱开出的生肖按收集数量分铜（1 个）、银（10 个）、金（100 个）三级，
 * 每级 12 枚。自己的勋章与正在查看的他人的勋章分开保存。
 */
public class ZodiacUtil {

	/**
	 * 三级勋章所需的收集数量
	 */
	private static final int[] THRESHOLD = { 1, 10, 100 };

	/**
	 * 生肖名称，按宝物序号（0 鼠 … 11 猪）
	 */
	private static final int[] NAME = { R.string.zodiac1, R.string.zodiac2, R.string.zodiac3,
			R.string.zodiac4, R.string.zodiac5, R.string.zodiac6, R.string.zodiac7, R.string.zodiac8,
			R.string.zodiac9, R.string.zodiac10, R.string.zodiac11, R.string.zodiac12 };

	/**
	 * 已获得的勋章图，[级别][宝物序号]
	 */
	private static final int[][] IMG = {
			{ R.drawable.zodiac_mouse_1, R.drawable.zodiac_cow_1, R.drawable.zodiac_tiger_1,
					R.drawable.zodiac_rabbit_1, R.drawable.zodiac_dragon_1, R.drawable.zodiac_snake_1,
					R.drawable.zodiac_horse_1, R.drawable.zodiac_sheep_1, R.drawable.zodiac_monkey_1,
					R.drawable.zodiac_chickens_1, R.drawable.zodiac_dog_1, R.drawable.zodiac_pig_1 },
			{ R.drawable.zodiac_mouse_10, R.drawable.zodiac_cow_10, R.drawable.zodiac_tiger_10,
					R.drawable.zodiac_rabbit_10, R.drawable.zodiac_dragon_10, R.drawable.zodiac_snake_10,
					R.drawable.zodiac_horse_10, R.drawable.zodiac_sheep_10, R.drawable.zodiac_monkey_10,
					R.drawable.zodiac_chickens_10, R.drawable.zodiac_dog_10, R.drawable.zodiac_pig_10 },
			{ R.drawable.zodiac_mouse_100, R.drawable.zodiac_cow_100, R.drawable.zodiac_tiger_100,
					R.drawable.zodiac_rabbit_100, R.drawable.zodiac_dragon_100, R.drawable.zodiac_snake_100,
					R.drawable.zodiac_horse_100, R.drawable.zodiac_sheep_100, R.drawable.zodiac_monkey_100,
					R.drawable.zodiac_chickens_100, R.drawable.zodiac_dog_100, R.drawable.zodiac_pig_100 } };

	/**
	 * 未获得的勋章图，[级别][宝物序号]
	 */
	private static final int[][] NOT_IMG = {
			{ R.drawable.zodiac1001, R.drawable.zodiac1002, R.drawable.zodiac1003, R.drawable.zodiac1004,
					R.drawable.zodiac1005, R.drawable.zodiac1006, R.drawable.zodiac1007, R.drawable.zodiac1008,
					R.drawable.zodiac1009, R.drawable.zodiac1010, R.drawable.zodiac1011, R.drawable.zodiac1012 },
			{ R.drawable.zodiac2001, R.drawable.zodiac2002, R.drawable.zodiac2003, R.drawable.zodiac2004,
					R.drawable.zodiac2005, R.drawable.zodiac2006, R.drawable.zodiac2007, R.drawable.zodiac2008,
					R.drawable.zodiac2009, R.drawable.zodiac2010, R.drawable.zodiac2011, R.drawable.zodiac2012 },
			{ R.drawable.zodiac3001, R.drawable.zodiac3002, R.drawable.zodiac3003, R.drawable.zodiac3004,
					R.drawable.zodiac3005, R.drawable.zodiac3006, R.drawable.zodiac3007, R.drawable.zodiac3008,
					R.drawable.zodiac3009, R.drawable.zodiac3010, R.drawable.zodiac3011, R.drawable.zodiac3012 } };

	/**
	 * 自己的勋章、他人的勋章，[级别] 下 12 枚
	 */
	private static final List<List<ZodiacUtil>> mine = build();
	/**
	 * Static fields are initialized in textual order, so both grids must be built after the tables
	 * they read. This grid holds separate objects from mine, so filling one never changes the
	 * other.
	 */
	private static final List<List<ZodiacUtil>> other = build();

	/** 级别：0 铜、1 银、2 金 **/
	private int level;

	/** 宝物序号 **/
	private int index;

	/** 该级勋章的个数（收集数量 / 门槛） **/
	private int total;

	/**
	 * total starts at 0, so every medal reads as not obtained until a fill runs.
	 */
	private ZodiacUtil(int level, int index) {
		this.level = level;
		this.index = index;
	}

	/**
	 * 已获得时显示的图
	 */
	public int getImg() {
		// level and index come only from build, so they stay within 0-2 and 0-11 and fit these
		// tables.
		return IMG[level][index];
	}

	/**
	 * 未获得时显示的图
	 */
	public int getNotImg() {
		return NOT_IMG[level][index];
	}

	/**
	 * 名称（字符串资源 id）
	 */
	public int getNameRes() {
		return NAME[index];
	}

	/**
	 * 该级勋章的个数，0 为未获得
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Makes THRESHOLD.length lists (3) of NAME.length medals (12) in treasure order, so a medal's
	 * position in its list equals its index.
	 */
	private static List<List<ZodiacUtil>> build() {
		List<List<ZodiacUtil>> levels = new ArrayList<List<ZodiacUtil>>();
		for (int level = 0; level < THRESHOLD.length; level++) {
			List<ZodiacUtil> list = new ArrayList<ZodiacUtil>();
			for (int index = 0; index < NAME.length; index++) {
				list.add(new ZodiacUtil(level, index));
			}
			levels.add(list);
		}
		return levels;
	}

	/**
	 * 按每种宝物的收集数量（按序号，null 为都没有）计算各级勋章的个数
	 */
	private static void fill(List<List<ZodiacUtil>> levels, List<Integer> treasures) {
		for (int level = 0; level < levels.size(); level++) {
			for (ZodiacUtil z : levels.get(level)) {
				int count = 0;
				// A null list, a list too short to reach this index, or a null entry each count as
				// 0 collected.
				if (treasures != null && z.index < treasures.size() && treasures.get(z.index) != null) {
					count = treasures.get(z.index);
				}
				// Integer division gives how many medals of this level the count buys: 25
				// collected gives 25 copper, 2 silver and 0 gold.
				z.total = count / THRESHOLD[level];
			}
		}
	}

	/**
	 * 设置自己的收集数量
	 */
	public static void initialization(List<Integer> treasures) {
		fill(mine, treasures);
	}

	/**
	 * 设置正在查看的他人的收集数量
	 */
	public static void otherInitialization(List<Integer> treasures) {
		fill(other, treasures);
	}

	/**
	 * 清除他人的勋章（查看另一个人之前）
	 */
	public static void clear() {
		// Passing null sets every total in the other grid to 0.
		fill(other, null);
	}

	public static List<ZodiacUtil> getCopperZodiac() {
		// Returns the shared list itself, so its totals change on the next initialization.
		return mine.get(0);
	}

	public static List<ZodiacUtil> getSilverZodiac() {
		return mine.get(1);
	}

	public static List<ZodiacUtil> getGoldZodiac() {
		return mine.get(2);
	}

	public static List<ZodiacUtil> getCopperZodiacOther() {
		return other.get(0);
	}

	public static List<ZodiacUtil> getSilverZodiacOther() {
		return other.get(1);
	}

	public static List<ZodiacUtil> getGoldZodiacOther() {
		return other.get(2);
	}

	/**
	 * 他人集齐 12 枚的最高级别：3 金、2 银、1 铜，没有集齐为 0
	 */
	public static int otherHonor() {
		// Levels are checked from gold down, so the first complete level is the highest: if all 12
		// treasures have a silver total but one lacks gold, the result is 2.
		for (int level = other.size() - 1; level >= 0; level--) {
			boolean all = true;
			for (ZodiacUtil z : other.get(level)) {
				if (z.total <= 0) {
					all = false;
					break;
				}
			}
			if (all) {
				return level + 1;
			}
		}
		return 0;
	}

	/**
	 * 开宝箱开出的勋章：按该宝物已收集的数量取达到的最高级别
	 * 
	 * @param treasureIndex 宝物序号
	 * @param treasureCount 已收集的数量
	 * @return 序号不对或数量为 0 时返回 null
	 */
	public static ZodiacUtil getZodiacUtil(int treasureIndex, int treasureCount) {
		// An index outside 0-11 returns null before any table lookup.
		if (treasureIndex < 0 || treasureIndex >= NAME.length) {
			return null;
		}
		// For a count of 10 the scan skips 100, matches 10 and returns the silver medal; a count
		// of 0 or less matches nothing and gives null. The returned medal's total comes from the
		// last initialization, not from treasureCount.
		for (int level = THRESHOLD.length - 1; level >= 0; level--) {
			if (treasureCount >= THRESHOLD[level]) {
				return mine.get(level).get(treasureIndex);
			}
		}
		return null;
	}
}
