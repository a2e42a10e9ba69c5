/*
 * Describes an item by category, URL and MD5, and compares two such items.
 */
package com.jf.qszy.entity;

public interface UrlPackage {
	
	String getCategory();
	String getUrl();
	String getMD5();
	boolean urlEqual(UrlPackage other);
	
}
