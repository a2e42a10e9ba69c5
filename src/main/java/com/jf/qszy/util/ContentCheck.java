/*
 * Validates the length of user text and strips HTML to plain text. Both methods accept null.
 */
package com.jf.qszy.util;

/**
 * 用户输入内容的检测
 */
public class ContentCheck {

	/**
	 * 内容有效性检测：去掉首尾空白后的字数须在[min, max]之间
	 *
	 * @return 通过时为""，否则为给用户看的提示
	 */
	public static String contentValidityCheck(String content, int min, int max) {
		String text = content == null ? "" : content.trim();
		// Counts code points, so a character outside the BMP, such as an emoji, counts as one
		// character rather than two.
		int length = text.codePointCount(0, text.length());
		// Checked before the minimum so that empty input gets its own message.
		if (length == 0 && min > 0) {
			return "内容不能为空";
		}
		if (length < min) {
			return "内容不能少于" + min + "个字";
		}
		if (length > max) {
			return "内容不能超过" + max + "个字";
		}
		return "";
	}

	/**
	 * 去掉HTML标签（含script、style块），换行标签和段落结尾变为换行，&nbsp;等常用实体还原
	 */
	public static String delHTMLTag2(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks are removed before the generic tag pass so their inner text goes
		// with them. (?s) lets a block span several lines.
		String text = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		text = text.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		text = text.replaceAll("(?i)<br\\s*/?>|</p>", "\n");
		text = text.replaceAll("<[^>]+>", "");
		// &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
		return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
	}
}
