/*
 * Front end for map tiles: getBitmap returns a tile from the memory cache by view key, or returns
 * null while it asks MapFilesystemProvider to load the tile in the background. The Handler then
 * receives message 101 and can call getBitmap again.
 */
package com.minovel.mapapi.provider;

import android.os.Handler;

import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.STBitmap;

/**
 * 地图提供
 */
public class MapProvider {
	private MapCache mCache;
	private MapFilesystemProvider filesystemProvider;
	//回调handler
	private Handler mapHandler=null;
	/**
	 * 
	 * @param mapHandler
	 * @param cachesize 内存缓存的地图数据块大小
	 */
	public MapProvider(Handler mapHandler,int cachesize){
		this.mapHandler=mapHandler;
		mCache = new MapCache(cachesize);
		// The filesystem provider shares this MapCache, so the tiles it stores are visible here.
		filesystemProvider = new MapFilesystemProvider(mCache);
	}
	public void setCacheSize(int cachesize){
		filesystemProvider.setCacheSize(cachesize);
	}
	public void cleanCache(final Map map){
		this.filesystemProvider.cleanCache(map);
	}
	public void clearCache(){
		this.mCache.clearCache();
	}
	/**
	 * 获取内存中的图片
	 * @param map
	 * @return 
	 */
	public STBitmap getBitmap(Map map){
		String geoname="";
		if(map.getMappath().endsWith("/")){
			geoname=map.getMappath().substring(0,map.getMappath().length()-1);
		}else{
			geoname=map.getMappath();
		}
		geoname=geoname.substring(geoname.lastIndexOf("/")+1);
		String flag=geoname+","+map.getCx()+","+map.getCy()+","+map.getZoom()+","+map.getWidth()+","+map.getHeight();
		// The key must be built exactly as in MapFilesystemProvider, or loaded tiles are never
		// found.
		STBitmap ret=mCache.getMapTile(flag);
		if(ret==null){
			//开启异步任务载入数据
			try {
				this.filesystemProvider.loadMap(map,mapHandler);
			} catch (Exception e) {
			}
		}
		return ret;
	}
}
