/*
 * Getter-only pair of a tag name and an int count, with no setter.
 */
package com.jf.qszy.apimodel.companionInfo;

/**
 * 向导的一个评价标签和它被选的次数（向导列表、收藏、向导资料共用）。
 */
public class TagsBean {

    private String tagName;
    private int amount;

    public String getTagName() {
        return tagName;
    }

    public int getAmount() {
        return amount;
    }
}
