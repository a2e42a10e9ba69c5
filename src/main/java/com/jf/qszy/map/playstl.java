package com.jf.qszy.map;

import java.io.Serializable;

/**
 * 玩法线路中一步的一段线：起止点坐标 {x1, y1, x2, y2} 和线型
 */
public class playstl implements Serializable {
	private static final long serialVersionUID = 1L;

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
