/*
 * Orders entries by plain string comparison of sortLetters, except that "#" sorts after every
 * other value; e.g. "#" against "A" gives 1, and two "#" give 0 through the equality check.
 */
package com.jf.qszy.iflytek.translate;

import java.util.Comparator;

/**
 * 按分组字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<ContactBean> {

    @Override
    public int compare(ContactBean o1, ContactBean o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
