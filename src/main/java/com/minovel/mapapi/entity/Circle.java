package com.minovel.mapapi.entity;

/**
 * 地图内的圆形围栏
 */
public class Circle extends Overlay {
}
