/*
 * Holds one result shape: a success flag string, two untyped payloads and a further string, each
 * with a getter and setter. The fields are package-private, so same-package code can also set them
 * directly.
 */
package com.jf.qszy.entity;

public class JsonDatas {

	String succflag;
	Object info;
	Object info2;
	String info3;
	public String getSuccflag() {
		return succflag;
	}
	public void setSuccflag(String succflag) {
		this.succflag = succflag;
	}
	public Object getInfo() {
		return info;
	}
	public void setInfo(Object info) {
		this.info = info;
	}
	public Object getInfo2() {
		return info2;
	}
	public void setInfo2(Object info2) {
		this.info2 = info2;
	}
	public String getInfo3() {
		return info3;
	}
	public void setInfo3(String info3) {
		this.info3 = info3;
	}
	
}
