/*
 * Holder for one language entry: a name, a pinyin string and the sort letter string ContactAdapter
 * groups by; pinyin has a setter but no getter.
 */
package com.jf.qszy.iflytek.translate;

/**
 * 语言列表的一项：名称、拼音和分组字母
 */
public class ContactBean {
    private String name;
    private String pinyin;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
