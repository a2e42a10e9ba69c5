package com.minovel.mapapi.provider;

import com.minovel.mapapi.entity.STBitmap;

import java.util.HashMap;

/**
 *【MapCache.java】
 *    图片缓存类，用已定义的数组大小对地图的缓存
 * 
 */
public class MapCache {
	
    /**
     * Static, so every MapCache shares one map and each new instance drops the earlier entries.
     */
    protected static HashMap<String, STBitmap> mCachedTiles;
	
	public MapCache() {
		this(10);
	}

	public MapCache(final int aMaximumCacheSize) {
		MapCache.mCachedTiles = new LRUMapCache(aMaximumCacheSize);
	}
    
	/**
	 * Not synchronized, unlike get and put.
	 */
	public void clearCache() {
		MapCache.mCachedTiles.clear();
	}


	/**
	 *获取图片
	 *@param [String] aTileURLString 地址
	 *@return [STBitmap] Bitmap对象
	 * */
	public synchronized STBitmap getMapTile(final String aTileURLString) {
		// The get also refreshes the entry's recency because the map is access-ordered.
		return MapCache.mCachedTiles.get(aTileURLString);
	}
   
	/**
	 *将图片放入到缓存
	 *@param [String] aTileURLString 地址
	 *@param [STBitmap] Bitmap对象
	 * */
	public synchronized void putTile(final String aTileURLString,
			final STBitmap aTile) {
		MapCache.mCachedTiles.put(aTileURLString, aTile);
	}
}
