/*
 * Empty shell: neither the outer class nor its nested Info holds any field.
 */
package com.jf.qszy.apimodel;

/**
 * 游客信息的应答（各项未被读取）。
 */
public class TouristInfo {

    public static class Info {
    }
}
