/*
 * Passes each char through ChineseSpelling.spell: a non-null spelling adds its upper-cased first
 * letter, a null keeps the char, and null text returns an empty string.
 */
package com.jf.qszy.entity;

/**
 * 取汉字拼音首字母：一级汉字换成其拼音的大写首字母，其余字符原样保留。
 */
public class FirstLetterUtil {

	public static String getFirstLetter(String text) {
		if (text == null)
			return "";
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String spell = ChineseSpelling.spell(c);
			buffer.append(spell == null ? c : Character.toUpperCase(spell.charAt(0)));
		}
		return buffer.toString();
	}
}
