package com.jf.qszy.entity;

import java.io.Serializable;

/**
 * 景点。Scene and Guide only hold it; it serializes with them.
 */
public class Spot implements Serializable {
	/**
	 * Kept fixed so Spot serializes compatibly inside Scene and Guide.
	 */
	private static final long serialVersionUID = 1L;
}
