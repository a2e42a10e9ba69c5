package com.jf.qszy.util;

import android.graphics.Bitmap;

/**
 * 图片模糊处理过程的接口
 */

interface BlurProcess {

	/**
	 * 按给定的半径（单位像素）对给定图片进行高斯模糊处理
	 * 
	 * @param	oriBmp			要被模糊处理的图片
	 * @param	radius			高斯模糊的半径（单位像素）
	 * @return					模糊处理后的图片
	 */
	public	Bitmap	blur(Bitmap oriBmp, float radius);

}
