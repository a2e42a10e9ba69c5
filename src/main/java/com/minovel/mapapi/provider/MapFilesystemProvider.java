/*
 * Produces map images for a view on background threads and keeps them in a memory cache and in
 * compressed files on the SD card. loadMap builds a key from the map folder's last path segment
 * and the view's centre, zoom and size, and queues it in mPending. A pool worker then reads that
 * key's .std file or renders the view through JNIEngine, adds parsed labels, stores the tile in
 * mCache and sends message 101 to the caller's Handler. A second pool writes new renders to disk
 * and trims the folder, while cleanCache empties both caches; localcachepath is shared by all
 * workers and rewritten on each load.
 */
package com.minovel.mapapi.provider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.minovel.mapapi.entity.Label;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.STBitmap;
import com.minovel.mapapi.jni.JNIEngine;
import com.minovel.mapapi.projection.Projection;
import com.minovel.mapapi.rout.DataCompression;
import com.minovel.mapapi.threadpool.ThreadPool;
import com.minovel.mapapi.threadpool.ThreadPool4Cache;
import com.minovel.mapapi.tool.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapFilesystemProvider {

	/**
	 * Upper bound on the number of files kept in one map's tmp folder; setCacheSize keeps it at 10
	 * or more.
	 */
	private int cachesize=100;
	/**
	 * Keys of requests that are queued or running, guarded by synchronizing on the list itself.
	 */
	protected List<String> mPending = new ArrayList<String>();
	protected MapCache mCache=null;
	protected String localcachepath="";
	private FileUtils fu = new FileUtils();

	/**
	 * Ensures the sitemap and sitemap/tmp folders exist; the second path stays in localcachepath
	 * until a load sets a per-map folder.
	 */
	public MapFilesystemProvider(MapCache mCache){
		this.mCache=mCache;
		//sd支持
		localcachepath=fu.getSDCard_path()+"sitemap";
		if(!fu.isFileExist(localcachepath))
		fu.createSDDir(localcachepath);
		
		localcachepath=fu.getSDCard_path()+"sitemap/tmp/";
		if(!fu.isFileExist(localcachepath))
		fu.createSDDir(localcachepath);
	}
	
	public void cleanCache(Map map){
		String geoname="";
		if(map.getMappath().endsWith("/")){
			geoname=map.getMappath().substring(0,map.getMappath().length()-1);
		}else{
			geoname=map.getMappath();
		}
		// Keeps the last path segment, e.g. /sdcard/maps/city/ gives city, matching the key that
		// loadMap builds.
		geoname=geoname.substring(geoname.lastIndexOf("/")+1);
		final String key=geoname+","+map.getCx()+","+map.getCy()+","+map.getZoom()+","+map.getWidth()+","+map.getHeight();
		final String filepath=fu.getSDCard_path()+"sitemap/tmp/"+geoname+"/";
		// Runs on the cache pool: drops every memory tile, then removes this view's file and every
		// other file in the map's folder.
		ThreadPool4Cache.getThreadPool().execute(new Runnable(){
			public void run() {
				try {
					mCache.clearCache();
					if(fu.isFileExist(filepath+key+".std"))
					fu.deleteFile(filepath+key+".std");
					File[] files=fu.getChildFiles(filepath);
					for(int i=0;i<files.length;i++){
						files[i].delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void setCacheSize(int cachesize){
		this.cachesize=cachesize;
		if(this.cachesize<10)this.cachesize=10;
	}
	/**
	 * Returns null if decoding or encoding runs out of memory.
	 */
	private final byte[] bmpToPng(byte[] data,int q){
		byte[] bs=null;
		try{
			Bitmap b=BitmapFactory.decodeByteArray(data, 0, data.length);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, q, baos);
			bs=baos.toByteArray();
		}catch (OutOfMemoryError e) {
		}
		return bs;
	}
	private final byte[] bmpToJpg(byte[] data,int q){
		byte[] bs=null;
		try{
			Bitmap b=BitmapFactory.decodeByteArray(data, 0, data.length);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, q, baos);
			bs=baos.toByteArray();
		}catch (OutOfMemoryError e) {
		}
		return bs;
	}
	/**
	 * Converts a screen point to lon/lat by adding its pixel offset from the view centre, times
	 * zoom, in Mercator, with y negated because screen y grows downward; e.g. width 800 and cxx
	 * 500 move the point 100*zoom east.
	 */
	private double[] screenToEarth(double cx,double cy,double zoom,float cxx,float cxy,int width,int height){
		double[] mpx=Projection.lonlat2Mercator(cx, cy);
		double nmxx=mpx[0]+(cxx-width/2)*zoom;
		double nmxy=mpx[1]-(cxy-height/2)*zoom;
		return Projection.mercator2Lonlat(nmxx, nmxy);
	}
	public void loadMap(final Map map,final Handler callback) throws IOException {
		String geoname_="";
		if(map.getMappath().endsWith("/")){
			geoname_=map.getMappath().substring(0,map.getMappath().length()-1);
		}else{
			geoname_=map.getMappath();
		}
		final String geoname=geoname_.substring(geoname_.lastIndexOf("/")+1);
		final String key=geoname+","+map.getCx()+","+map.getCy()+","+map.getZoom()+","+map.getWidth()+","+map.getHeight();
		boolean queued;
		// Only one request per key is queued, so a repeat while it is still pending is ignored.
		synchronized(this.mPending){
			queued=!this.mPending.contains(key);
			if(queued)this.mPending.add(key);
		}
		if(queued){
			ThreadPool.getThreadPool().execute(new Runnable(){
	
				public void run() {
					try {
						// A worker whose key is no longer the newest in mPending gives up, so
						// during fast panning only the latest view is drawn.
						synchronized(mPending){
						int l=mPending.size()-1;
						if(!mPending.get(l).equals(key)){
							mPending.remove(key);
							return;
						}
						}
						long stm=System.currentTimeMillis();
						Bitmap bmp=null;
						byte[] data=null;
						localcachepath=fu.getSDCard_path()+"sitemap/tmp/"+geoname+"/";
						if(!fu.isFileExist(localcachepath))
						fu.createSDDir(localcachepath);
						if(fu.isFileExist(localcachepath+key+".std")){
							data=fu.write2ByteFromInput(new FileInputStream(localcachepath+key+".std"));
						}
						if(data==null){
							// Renders at width/scale pixels with zoom*scale units per pixel, which
							// covers the same area; e.g. a view 800 wide at scale 2 draws 400
							// pixels.
							int wd=(int)(map.getWidth()/map.getScale());
							int hd=(int)(map.getHeight()/map.getScale());
							data=JNIEngine.drawMapByteScale(map.getCx(), map.getCy(), map.getZoom()*map.getScale(), wd, hd, Color.red(0xFFF1F1F1), Color.green(0xFFF1F1F1), Color.blue(0xFFF1F1F1));
							Log.i("geek","JNIEngine.drawMapByteScale="+(System.currentTimeMillis()-stm));
							bmp=BitmapFactory.decodeByteArray(data, 0, data.length);

							final byte[] ndata=data;
							if(bmp!=null){
								ThreadPool4Cache.getThreadPool().execute(new Runnable(){
									public void run() {
										long tm=System.currentTimeMillis();
										byte[] nndata=ndata;
										// With compression on, the tile is re-encoded as JPEG at
										// quality 60, swapped into the memory tile, and the caller
										// is notified again; errors here are ignored so the disk
										// write still happens.
										if(map.isCompress()){
											try {
												nndata=bmpToJpg(ndata,60);
												Bitmap bp=BitmapFactory.decodeByteArray(nndata, 0, nndata.length);
												mCache.getMapTile(key).setBitmap(bp);
												//凑存的同时直接回调
												Message m=Message.obtain(callback, 101);
									    		m.sendToTarget();
											} catch (Exception e) {
											}
										}
										// Files hold DataCompression output, which the cache-hit
										// branch decompresses.
										byte[] cdata=DataCompression.compress(nndata);
										fu.create2SDFromInput(localcachepath, key+".std", new ByteArrayInputStream(cdata));
										tm=System.currentTimeMillis();
										File[] files=fu.getChildFilesOrderTime(localcachepath);
										// Deletes the first files beyond cachesize in
										// getChildFilesOrderTime order; e.g. 105 files with
										// cachesize 100 delete five.
										if(files.length>cachesize){
											for(int i=0;i<(files.length-cachesize);i++){
												files[i].delete();
											}
										}
									}
								});
							}
						}else{
							byte[] ndata=DataCompression.decompress(data);
							bmp=BitmapFactory.decodeByteArray(ndata, 0, ndata.length);
						}
						if(bmp!=null){
							STBitmap btmap=new STBitmap();
							btmap.setCx(map.getCx());
							btmap.setCy(map.getCy());
							btmap.setZoom(map.getZoom());
							btmap.setBitmap(bmp);
							try {
								// Labels are requested at the unscaled zoom and size. The text is
								// gb2312, with labels separated by ';' and fields by ',': name,
								// minx, maxx, miny, maxy, font, size, color, heiti, xieti.
								byte[] labels =JNIEngine.getlabelsScale(map.getCx(), map.getCy(), map.getZoom(), map.getWidth(), map.getHeight(), Color.red(0xFFF1F1F1), Color.green(0xFFF1F1F1), Color.blue(0xFFF1F1F1));
								String lb=new String(labels,"gb2312");
								String[] lbs=lb.split(";");
								for(int i=0;i<lbs.length;i++){
									String[] slb=lbs[i].split(",");
									Label lable=new Label();
									lable.setName(slb[0]);
									lable.setMinx(Float.parseFloat(slb[1]));
									lable.setMiny(Float.parseFloat(slb[3]));
									lable.setMaxx(Float.parseFloat(slb[2]));
									lable.setMaxy(Float.parseFloat(slb[4]));
									lable.setFont(slb[5]);
									lable.setSize(Integer.parseInt(slb[6]));
									lable.setColor(Integer.parseInt(slb[7]));
									lable.setHeiti(Integer.parseInt(slb[8]));
									lable.setXieti(Integer.parseInt(slb[9]));
									// Each label is placed on the map at its (minx, miny) corner.
									double[] exy=screenToEarth(map.getCx(), map.getCy(), map.getZoom(), lable.getMinx(), lable.getMiny(), map.getWidth(), map.getHeight());
									lable.setX(exy[0]);
									lable.setY(exy[1]);
									btmap.getList().add(lable);
								}
							} catch (Exception e) {
							}
							// A malformed label ends parsing, but the tile is still cached with
							// the labels read so far.
							mCache.putTile(key, btmap);
							//回调消息
							Message m=Message.obtain(callback, 101);
				    		m.sendToTarget();
				    		Log.i("geek","loadMap="+(System.currentTimeMillis()-stm));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}catch (OutOfMemoryError e) {
						e.printStackTrace();
					}finally{
						// Removes the key even after a failure, so the same view can be requested
						// again.
						synchronized(mPending){
							mPending.remove(key);
						}
					}
		        }
			});
		}
	}
}
