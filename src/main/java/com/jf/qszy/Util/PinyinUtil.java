/*
 * Sets the text on ChineseSpelling.getInstance() and reads back its spelling. The method is
 * synchronized so concurrent calls never interleave those two steps.
 */
package com.jf.qszy.Util;

import com.jf.qszy.entity.ChineseSpelling;

/**
 * 汉字转拼音，交给entity.ChineseSpelling。
 */
public class PinyinUtil {

    public static synchronized String getPinyin(String text) {
        ChineseSpelling spelling = ChineseSpelling.getInstance();
        spelling.setResource(text);
        return spelling.getSpelling();
    }
}
