package com.minovel.mapapi.rout;

/**
 * 路网节点
 */
public class Node {

	private String name;

	public Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
