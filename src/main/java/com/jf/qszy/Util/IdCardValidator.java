/*
 * Checks an 18-character ID number in three steps: the format, the birth date in characters 7 to
 * 14 parsed strictly and lying from the year 1900 up to today, and the weighted check character.
 * It returns false at the first step that fails.
 */
package com.jf.qszy.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18位居民身份证号码校验：前17位数字、出生日期有效、末位校验码（GB 11643）正确。
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValid(String id) {
        if (id == null || !id.trim().matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        id = id.trim().toUpperCase();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date()) || birth.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The first 17 digits are multiplied by WEIGHTS and summed, and sum mod 11 indexes
        // CHECK_CODES, so a remainder of 2 requires a final X. A lowercase x passes because the id
        // was upper-cased above.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
