/*
 * Plain holder for a filled region overlay's drawing data: an alpha value, a color, a second saved
 * color, and a flat array of coordinates, with no checks on any value.
 */
package com.minovel.mapapi.entity;

public class Regoin extends Overlay{
		private int alpha;  //透明度
		private int color;  //颜色
		private int  savecolor;  //透明色                            0x00XXXXXX
		private double[] xy;   //面集合
		public int getColor() {
			return color;
		}
		public void setColor(int color) {
			this.color = color;
		}
		public int getSavecolor() {
			return savecolor;
		}
		public void setSavecolor(int savecolor) {
			this.savecolor = savecolor;
		}
		public int getAlpha() {
			return alpha;
		}
		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}
		public double[] getXy() {
			return xy;
		}
		/**
		 * The caller's array itself is stored, so later changes to it show through getXy.
		 */
		public void setXy(double[] xy) {
			this.xy = xy;
		}
	}
