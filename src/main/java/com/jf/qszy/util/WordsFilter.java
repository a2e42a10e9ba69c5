/*
 * Loads sensitive_words.txt from the class's resource path on the first getInstance call. The
 * words go into a trie of nested HashMaps keyed by Character, where a node holding the key isEnd
 * marks the last char of a word. isContaintSensitiveWord tries each start position and asks
 * checkSensitiveWord for the length of a word that begins there.
 */
package com.jf.qszy.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤：敏感词表（sensitive_words.txt，UTF-8，一行一个词）建成DFA树后逐字匹配
 */
public class WordsFilter {
	/** 最小匹配：匹配到最短的一个敏感词即止 */
	public static int minMatchTYpe = 1;

	/**
	 * A String key never equals a Character key, so this marker cannot collide with a child char
	 * in the same node.
	 */
	private static final String END = "isEnd";
	private static WordsFilter sInstance = null;
	private final Map<Object, Object> mWordMap = new HashMap<Object, Object>();

	private WordsFilter() {
		InputStream in = WordsFilter.class.getResourceAsStream("sensitive_words.txt");
		// Without the resource the trie stays empty and every check returns false.
		if (in == null) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				addWord(line.trim());
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized WordsFilter getInstance() {
		if (sInstance == null) {
			sInstance = new WordsFilter();
		}
		return sInstance;
	}

	@SuppressWarnings("unchecked")
	private void addWord(String word) {
		if (word.length() == 0) {
			return;
		}
		Map<Object, Object> node = mWordMap;
		for (int i = 0; i < word.length(); i++) {
			Character c = word.charAt(i);
			Map<Object, Object> next = (Map<Object, Object>) node.get(c);
			if (next == null) {
				next = new HashMap<Object, Object>();
				node.put(c, next);
			}
			node = next;
		}
		node.put(END, Boolean.TRUE);
	}

	/**
	 * 文字中是否含有敏感词
	 *
	 * @param matchType 匹配规则，minMatchTYpe为最小匹配，其他为最大匹配
	 */
	public boolean isContaintSensitiveWord(String txt, int matchType) {
		if (txt == null) {
			return false;
		}
		for (int i = 0; i < txt.length(); i++) {
			if (checkSensitiveWord(txt, i, matchType) > 0) {
				return true;
			}
		}
		return false;
	}

	/** @return 从beginIndex起匹配到的敏感词长度，没有为0 */
	@SuppressWarnings("unchecked")
	private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
		Map<Object, Object> node = mWordMap;
		int matched = 0;
		for (int i = beginIndex; i < txt.length(); i++) {
			node = (Map<Object, Object>) node.get(txt.charAt(i));
			if (node == null) {
				break;
			}
			if (node.containsKey(END)) {
				// With the words "ab" and "abc" and the text "xabcd" starting at index 1, minimum
				// matching stops at length 2; any other matchType keeps walking and returns 3.
				matched = i - beginIndex + 1;
				if (matchType == minMatchTYpe) {
					break;
				}
			}
		}
		return matched;
	}
}
