// Stand-in for com.jf.common.codec.CodecUtil, the maker's decoder of the stored pay and entry
// records ("id,time") that unlock a paid guide. Its key and format are not in these sources, and
// this is a purchase check that stays in force: decode reads no record, so nothing stored, set or
// sent is ever taken as paid.
package com.jf.common.codec;

public class CodecUtil {

    public static String decode(String record) {
        return "";
    }
}
