/*
 * Serializable route segment: line holds the endpoint array and style holds the line style, which
 * has a setter only.
 */
package com.jf.qszy.map;

import java.io.Serializable;

/**
 * 路线步骤中的一段：两端点坐标{x1,y1,x2,y2}及线型
 */
public class playstl implements Serializable {
	private double[] line;
	private String style;

	public double[] getLine() {
		return line;
	}

	public void setLine(double[] line) {
		this.line = line;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
