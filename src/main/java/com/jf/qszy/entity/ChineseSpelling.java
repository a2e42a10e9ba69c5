/*
 * Converts text to lowercase pinyin without tones by encoding each character in GB2312 and mapping
 * its first-level index to a syllable. STARTS and SPELLS are parallel: the syllable at position n
 * covers indexes from STARTS[n] up to just before STARTS[n+1]. A binary search for the largest
 * start not above an index therefore finds the syllable. The one shared instance holds the text to
 * convert, so setResource must come before getSpelling, and the text set last is the text spelled.
 */
package com.jf.qszy.entity;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 汉字转拼音：把一段文字中的一级汉字换成不带声调的小写全拼，其余字符原样保留。
 * The first level of GB2312 lists its 3755 characters in pinyin order, so a character's code
 * falls in the range of its syllable; the table holds where each syllable's range starts.
 */
public class ChineseSpelling {
	private static final Charset GB2312 = Charset.forName("GB2312");
	/** index of a character in the first level: (high byte - 0xB0) * 94 + (low byte - 0xA1) */
	private static final int[] STARTS = {
			0, 2, 15, 24, 27, 36, 54, 62, 77, 89, 106, 121, 125, 131, 155, 167,
			171, 175, 181, 190, 211, 220, 221, 232, 239, 244, 249, 254, 256, 267, 270, 280,
			293, 302, 308, 318, 333, 349, 354, 366, 382, 383, 390, 396, 401, 408, 410, 422,
			428, 429, 433, 436, 444, 447, 453, 459, 471, 486, 491, 503, 506, 513, 532, 548,
			557, 564, 573, 574, 584, 592, 606, 612, 616, 625, 637, 650, 651, 659, 667, 684,
			695, 707, 722, 738, 739, 784, 786, 792, 803, 812, 822, 839, 840, 842, 849, 864,
			873, 891, 897, 900, 911, 914, 930, 933, 939, 940, 947, 966, 969, 978, 996, 998,
			1002, 1007, 1016, 1023, 1041, 1050, 1055, 1069, 1083, 1104, 1110, 1120, 1173, 1190, 1230, 1243,
			1271, 1298, 1318, 1343, 1345, 1362, 1387, 1394, 1404, 1415, 1419, 1424, 1430, 1437, 1441, 1456,
			1460, 1462, 1466, 1470, 1477, 1482, 1486, 1488, 1496, 1507, 1511, 1515, 1522, 1525, 1540, 1547,
			1557, 1558, 1569, 1572, 1606, 1607, 1621, 1632, 1645, 1650, 1662, 1676, 1687, 1696, 1702, 1736,
			1742, 1744, 1751, 1763, 1772, 1778, 1787, 1793, 1805, 1806, 1822, 1825, 1833, 1847, 1856, 1864,
			1866, 1872, 1878, 1879, 1896, 1899, 1914, 1921, 1926, 1929, 1930, 1935, 1936, 1938, 1939, 1940,
			1951, 1958, 1960, 1962, 1969, 1970, 1976, 1980, 1984, 1988, 1989, 1991, 1995, 1996, 2003, 2009,
			2015, 2023, 2028, 2035, 2044, 2046, 2060, 2077, 2081, 2085, 2087, 2092, 2101, 2109, 2110, 2125,
			2161, 2164, 2186, 2194, 2209, 2214, 2225, 2238, 2240, 2248, 2261, 2272, 2280, 2282, 2286, 2291,
			2294, 2296, 2306, 2308, 2309, 2319, 2322, 2332, 2334, 2337, 2339, 2341, 2344, 2348, 2352, 2355,
			2359, 2362, 2363, 2364, 2373, 2375, 2391, 2399, 2410, 2422, 2438, 2449, 2496, 2506, 2539, 2541,
			2545, 2547, 2550, 2554, 2558, 2562, 2578, 2586, 2590, 2602, 2605, 2616, 2619, 2627, 2636, 2645,
			2663, 2676, 2687, 2688, 2692, 2707, 2715, 2720, 2723, 2733, 2746, 2750, 2761, 2763, 2769, 2772,
			2783, 2790, 2792, 2809, 2819, 2852, 2862, 2865, 2874, 2903, 2938, 2951, 2977, 2997, 3015, 3036,
			3046, 3061, 3068, 3077, 3096, 3106, 3112, 3126, 3142, 3175, 3192, 3207, 3222, 3275, 3291, 3309,
			3310, 3325, 3345, 3390, 3410, 3420, 3432, 3435, 3442, 3446, 3449, 3463, 3467, 3468, 3469, 3473,
			3487, 3493, 3510, 3525, 3535, 3545, 3561, 3576, 3619, 3630, 3644, 3670, 3672, 3673, 3679, 3687,
			3692, 3694, 3705, 3720, 3727, 3731, 3739, 3741, 3745, 3747
	};
	/**
	 * Splitting drops the empty string after the final space, so the array holds only syllables.
	 * Their order must match STARTS entry for entry.
	 */
	private static final String[] SPELLS = (
			"a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu ca cai "
			+ "can cang cao ce ceng cha chai chan chang chao che chen cheng chi chong chou chu chuai "
			+ "chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo da dai dan dang dao de deng "
			+ "di dian diao die ding diu dong dou du duan dui dun duo e en er fa fan fang fei fen feng "
			+ "fou fu ga gai gan gang gao ge gei gen geng gong gou gu gua guai guan guang gui gun guo ha "
			+ "hai han hang hao he hei hen heng hong hou hu hua huai huan huang hui hun huo ji jia jian "
			+ "jiang jiao jie jin jing jiong jiu ju juan jue jun ka kai kan kang kao ke ken keng kong "
			+ "kou ku kua kuai kuan kuang kui kun kuo la lai lan lang lao le lei leng li lia lian liang "
			+ "liao lie lin ling liu long lou lu luan lue lun luo ma mai man mang mao me mei men meng mi "
			+ "mian miao mie min ming miu mo mou mu na nai nan nang nao ne nei nen neng ni nian niang "
			+ "niao nie nin ning niu nong nu nuan nue nuo o ou pa pai pan pang pao pei pen peng pi pian "
			+ "piao pie pin ping po pou pu qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun "
			+ "ran rang rao re ren reng ri rong rou ru ruan rui run ruo sa sai san sang sao se sen seng "
			+ "sha shai shan shang shao she shen sheng shi shou shu shua shuai shuan shuang shui shun "
			+ "shuo si song sou su suan sui sun suo ta tai tan tang tao te teng ti tian tiao tie ting "
			+ "tong tou tu tuan tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian xiang xiao "
			+ "xie xin xing xiong xiu xu xuan xue xun ya yan yang yao ye yi yin ying yo yong you yu yuan "
			+ "yue yun za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhen zheng zhi "
			+ "zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui zun zuo ").split(" ");
	/**
	 * Indexes at or above this value belong to characters beyond the first level and produce null.
	 */
	private static final int LEVEL1_SIZE = 3755;

	private static ChineseSpelling _ChineseSpelling = null;

	/**
	 * Stays null until setResource is called, and getSpelling returns an empty string for null.
	 */
	private String mResource = null;

	private ChineseSpelling() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ChineseSpelling getInstance() {
		if (_ChineseSpelling == null) {
			_ChineseSpelling = new ChineseSpelling();
		}
		return _ChineseSpelling;
	}

	public void setResource(String resource) {
		mResource = resource;
	}

	/**
	 * 全拼，如“长沙”得“changsha”；非汉字原样保留，null得空串。
	 */
	public String getSpelling() {
		if (mResource == null)
			return "";
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < mResource.length(); i++) {
			char c = mResource.charAt(i);
			String spell = spell(c);
			// A null spelling keeps the character itself. Other characters pass through unchanged,
			// and syllables are joined with no separator.
			buffer.append(spell == null ? String.valueOf(c) : spell);
		}
		return buffer.toString();
	}

	/**
	 * 一个一级汉字的拼音，不是一级汉字时为null。
	 */
	static String spell(char c) {
		// ASCII is returned as-is without encoding.
		if (c < 0x80)
			return null;
		// A character GB2312 cannot map is encoded as a single replacement byte, so it fails the
		// length check just like any other single-byte result.
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2)
			return null;
		// For example, bytes 0xB0 0xA1 give index 0 and bytes 0xB1 0xA1 give index 94.
		int index = ((bytes[0] & 0xff) - 0xB0) * 94 + ((bytes[1] & 0xff) - 0xA1);
		// A low byte below 0xA1, or a high byte below 0xB0, falls outside the first level. Indexes
		// from LEVEL1_SIZE up are second-level characters.
		if ((bytes[1] & 0xff) < 0xA1 || index < 0 || index >= LEVEL1_SIZE)
			return null;
		// An exact hit is the first character of a syllable. Otherwise binarySearch returns
		// -(insertion point)-1, and -pos-2 picks the entry before that point. Index 1 lies between
		// STARTS[0]=0 and STARTS[1]=2, so pos is -2 and the result is position 0.
		int pos = Arrays.binarySearch(STARTS, index);
		return SPELLS[pos >= 0 ? pos : -pos - 2];
	}
}
