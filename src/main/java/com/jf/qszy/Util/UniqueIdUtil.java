/*
 * Returns a random UUID as 32 hex characters, with the dashes removed.
 */
package com.jf.qszy.Util;

import java.util.UUID;

/**
 * 唯一编号（如即时消息的消息号）。
 */
public class UniqueIdUtil {

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generate() {
        return newId();
    }
}
