package com.jf.qszy.entity;

/**
 * 省份。Places only declares a list of these.
 */
public class Province {
}
