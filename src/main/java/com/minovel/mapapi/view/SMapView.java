/*
 * Keeps all view state in a Map object: center in longitude and latitude, zoom in Mercator metres
 * per pixel, rotation, and pixel size. earthToScreen and screenToEarth convert between screen and
 * earth coordinates from that state. Center and zoom changes end in changed(), which redraws and
 * reports the new view and a ruler to the listener. Drawing asks the MapProvider for a picture
 * made by the native engine, or else rescales the last picture to the current view, then draws
 * overlays in sorted order and the location mark on top. initialData loads the map into the engine
 * and builds the layer list and router, so it runs in the constructor and again in setMap.
 */
package com.minovel.mapapi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.minovel.mapapi.entity.Bounds;
import com.minovel.mapapi.entity.Label;
import com.minovel.mapapi.entity.Layer;
import com.minovel.mapapi.entity.Line;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.MyLocation;
import com.minovel.mapapi.entity.Overlay;
import com.minovel.mapapi.entity.Point;
import com.minovel.mapapi.entity.PoiResult;
import com.minovel.mapapi.entity.STBitmap;
import com.minovel.mapapi.jni.JNIEngine;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.projection.Projection;
import com.minovel.mapapi.provider.MapProvider;
import com.minovel.mapapi.rout.Router;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 地图视图：显示引擎为当前范围绘制的地图，及其上的标注、线、标签和我的位置，
 * 并把手势转成SMapViewListener的回调（单击、长按为经纬度，手指按下、移动、抬起为屏幕坐标）。
 * 地图的缩放级别是每像素的墨卡托米数。
 */
public class SMapView extends View {

	/**
	 * Replaced by setMap, which copies width and height into the new map because onSizeChanged
	 * runs only when the view itself resizes.
	 */
	private Map map;
	private SMapViewListener listener;
	private MapProvider provider;
	private STBitmap lastTile;                 //最近一幅绘好的地图，新图未到时移动、缩放它来显示
	private Bounds mapBounds;                  //地图数据的范围
	/**
	 * Set by setMapBounds while the view has no size yet. onSizeChanged applies it once width and
	 * height are positive.
	 */
	private Bounds pendingBounds;              //视图尺寸确定后要显示的范围
	private List<Layer> lyrList = new ArrayList<Layer>();
	/**
	 * Kept in insertion order. Drawing and hit testing use a sorted copy.
	 */
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MyLocation myLocation;
	/**
	 * While false, onDraw stops asking the provider for new pictures and keeps drawing the last
	 * one.
	 */
	private boolean running = true;
	/**
	 * Controls only pinch zoom; dragging still moves the map.
	 */
	private boolean zoomEnable = true;
	/**
	 * Keyed by the Integer drawable id or by ptype. A null result is cached too, so a missing
	 * style file is not looked up again.
	 */
	private final java.util.Map<Object, Drawable> icons = new HashMap<Object, Drawable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaling;

	public SMapView(Context context, Map map, SMapViewListener listener) {
		super(context);
		this.map = map;
		this.listener = listener;
		// 引擎绘好一幅图后发来101，重绘时从缓存取出
		provider = new MapProvider(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 101) {
					invalidate();
				}
			}
		}, 10);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what makes the detector go on to report taps, scrolls
				// and long presses.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A tap on a mark that has a listener goes only to that mark. The map click fires
				// only when no such mark is hit.
				if (!tapMark(e.getX(), e.getY())) {
					double[] xy = screenToEarth(e.getX(), e.getY());
					SMapView.this.listener.SMapView_mapClick(xy[0], xy[1]);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				double[] xy = screenToEarth(e.getX(), e.getY());
				SMapView.this.listener.SMapView_LongPress(xy[0], xy[1]);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scrolls that arrive during a pinch are ignored so the two gestures do not both
				// move the map.
				if (!scaling.isInProgress()) {
					// dx and dy are the previous finger position minus the current one. A finger
					// moving 10 px right gives dx -10, so the new center is the point 10 px left
					// of the old one, and the map follows the finger.
					double[] xy = screenToEarth(SMapView.this.map.getWidth() / 2f + dx,
							SMapView.this.map.getHeight() / 2f + dy);
					setCenter(xy[0], xy[1]);
				}
				return true;
			}
		});
		scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Zoom is metres per pixel, so spreading the fingers (factor 1.25) turns 2.0 into
				// 1.6 and shows more detail.
				zoomAt(d.getFocusX(), d.getFocusY(), SMapView.this.map.getZoom() / d.getScaleFactor());
				// The listener receives the raw factor even when zoomAt clamped the zoom.
				SMapView.this.listener.SMapView_mapScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		initialData();
		// Maps marked entire start fitted to their whole data range. Without bounds, the map's own
		// center and zoom are kept.
		if (map.isEntire() && mapBounds != null) {
			setMapBounds(mapBounds);
		}
	}

	/**
	 * 把地图目录载入引擎，读出地图范围和图层，并以各图层初始化路网
	 */
	public void initialData() {
		listener.SMapView_DataInitailStart();
		String path = map.getMappath();
		JNIEngine.loadMap0(path);
		mapBounds = null;
		// The engine returns "minx,miny,maxx,maxy". Any other number of fields leaves mapBounds
		// null.
		String[] b = text(JNIEngine.getMapBounds()).split(",");
		if (b.length == 4) {
			mapBounds = new Bounds();
			mapBounds.setMinx(Double.parseDouble(b[0]));
			mapBounds.setMiny(Double.parseDouble(b[1]));
			mapBounds.setMaxx(Double.parseDouble(b[2]));
			mapBounds.setMaxy(Double.parseDouble(b[3]));
		}
		// 图层以"!!"分隔，每层为"图层名||x,y,名称;x,y,名称..."
		lyrList = new ArrayList<Layer>();
		String names = "";
		// Empty entries, such as those from a leading or doubled separator, are skipped.
		for (String lyr : text(JNIEngine.getLayerList()).split("!!")) {
			if (lyr.length() == 0) {
				continue;
			}
			// Split only at the first "||". A layer with nothing after it gets an empty feature
			// list.
			String[] parts = lyr.split("\\|\\|", 2);
			List<PoiResult> features = new ArrayList<PoiResult>();
			if (parts.length > 1 && parts[1].length() > 0) {
				for (String f : parts[1].split(";")) {
					// The limit of 3 keeps any commas inside the name.
					String[] v = f.split(",", 3);
					PoiResult poi = new PoiResult();
					poi.setLyrname(parts[0]);
					poi.setX(Double.parseDouble(v[0]));
					poi.setY(Double.parseDouble(v[1]));
					poi.setName(v[2]);
					features.add(poi);
				}
			}
			lyrList.add(new Layer(parts[0], features));
			// Layer names are joined with commas for the router, e.g. "a,b".
			names += (names.length() == 0 ? "" : ",") + parts[0];
		}
		// A trailing slash is added when missing, so the router receives "dir/" for both "dir" and
		// "dir/".
		Router.initial(path.endsWith("/") ? path : path + "/", names);
		listener.SMapView_DataInitailFinished(lyrList.size());
	}

	private static String text(byte[] data) {
		try {
			// A null from the engine becomes an empty string, which yields no bounds and no
			// layers.
			return data == null ? "" : new String(data, "gb2312");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public void start() {
		running = true;
		invalidate();
	}

	public void stop() {
		running = false;
	}

	/**
	 * 不再使用地图：停止绘制，去掉所有标注和内存中的地图
	 */
	public void finishMap() {
		// Clears pictures, overlays and the location but keeps the map and layer data, so start
		// can draw again.
		stop();
		overlays.clear();
		myLocation = null;
		lastTile = null;
		provider.clearCache();
	}

	/**
	 * 清除内存中绘好的地图，下次重绘时由引擎重新绘制
	 */
	public void clearCache() {
		provider.clearCache();
		invalidate();
	}

	public void freshMap() {
		invalidate();
	}

	public void freshMyLocation() {
		invalidate();
	}

	/**
	 * @param center 是否把地图移到该位置
	 * @param unused 调用方都传false，不起作用
	 */
	public void setMyLocation(MyLocation location, boolean center, boolean unused) {
		myLocation = location;
		// When center is false, or the location has no point, it only redraws.
		if (center && location.getLocationPoint() != null) {
			setCenter(location.getLocationPoint().getX(), location.getLocationPoint().getY());
		} else {
			invalidate();
		}
	}

	public void setCenter(double x, double y) {
		// x is longitude and y is latitude, the same order screenToEarth returns.
		map.setCx(x);
		map.setCy(y);
		changed();
	}

	/**
	 * 地图按角度（度，顺时针为正）朝上显示，地图本身逆时针转过该角度
	 */
	public void setRotationAngle(int angle) {
		// Only redraws. changed() is not called, so the listener is not told about a rotation.
		map.setRotateAngle(angle);
		invalidate();
	}

	public void setMapZoomEnable(boolean enable) {
		zoomEnable = enable;
	}

	public Map getMap() {
		return map;
	}

	/**
	 * 换一幅地图（如室内另一层），载入它的数据
	 */
	public void setMap(Map newMap) {
		// The new map takes this view's current size, since no size-change event will set it.
		newMap.setWidth(map.getWidth());
		newMap.setHeight(map.getHeight());
		map = newMap;
		// Dropped so the old map's picture is not shown, rescaled, beneath the new map.
		lastTile = null;
		initialData();
		if (map.isEntire() && mapBounds != null) {
			setMapBounds(mapBounds);
		}
	}

	/**
	 * 地图数据的范围，地图目录中没有坐标时为null
	 */
	public Bounds getMapBounds() {
		return mapBounds;
	}

	/**
	 * 显示整个范围；视图尚无尺寸时，等有了尺寸再显示
	 */
	public void setMapBounds(Bounds bounds) {
		// The center is the midpoint in Mercator, not the average latitude, so the bounds sit
		// centered on screen.
		double[] min = Projection.lonlat2Mercator(bounds.getMinx(), bounds.getMiny());
		double[] max = Projection.lonlat2Mercator(bounds.getMaxx(), bounds.getMaxy());
		double[] c = Projection.mercator2Lonlat((min[0] + max[0]) / 2, (min[1] + max[1]) / 2);
		map.setCx(c[0]);
		map.setCy(c[1]);
		// For example, bounds 2000 m wide and 1000 m high in Mercator on a 1000 by 1000 view give
		// max(2, 1) × 1.1 = 2.2 metres per pixel before clamping.
		if (map.getWidth() > 0 && map.getHeight() > 0) {
			pendingBounds = null;
			// 四周留出一成空白
			map.setZoom(limitZoom(1.1 * Math.max((max[0] - min[0]) / map.getWidth(),
					(max[1] - min[1]) / map.getHeight())));
		} else {
			// onSizeChanged passes this back here once the view has a size.
			pendingBounds = bounds;
		}
		changed();
	}

	public List<Layer> getLyrList() {
		return lyrList;
	}

	public void layerVisible(String layer, int visible) {
		// Visibility is set in the engine, so cached pictures are dropped and drawn again.
		JNIEngine.setLayerVisible(layer, visible);
		clearCache();
	}

	/**
	 * @param fit 是否缩放地图以显示全部新加的标注
	 */
	public void addPoint(List<Point> points, boolean fit) {
		addOverlays(points, fit);
	}

	public void addMixMark(List<? extends Overlay> marks) {
		addOverlays(marks, false);
	}

	public void addMixMark(List<? extends Overlay> marks, boolean fit) {
		addOverlays(marks, fit);
	}

	public void addLine(List<Line> lines, boolean fit) {
		addOverlays(lines, fit);
	}

	private void addOverlays(List<? extends Overlay> list, boolean fit) {
		// Overlays are added whether or not fit is set.
		overlays.addAll(list);
		Bounds b = null;
		if (fit) {
			for (Overlay o : list) {
				// Only lines and points count toward the fitted range. Other overlay types are
				// drawn but ignored here.
				double[] xys = o instanceof Line ? ((Line) o).getXys()
						: o instanceof Point ? new double[] { ((Point) o).getX(), ((Point) o).getY() } : null;
				// Coordinates come in x,y pairs, and an odd last value is skipped.
				for (int i = 0; xys != null && i + 1 < xys.length; i += 2) {
					// The first pair seeds the range. A single point gives a zero-size range,
					// which setMapBounds turns into zoom 0 and then raises to the map's minimum
					// zoom.
					if (b == null) {
						b = new Bounds();
						b.setMinx(xys[i]);
						b.setMaxx(xys[i]);
						b.setMiny(xys[i + 1]);
						b.setMaxy(xys[i + 1]);
					}
					b.setMinx(Math.min(b.getMinx(), xys[i]));
					b.setMaxx(Math.max(b.getMaxx(), xys[i]));
					b.setMiny(Math.min(b.getMiny(), xys[i + 1]));
					b.setMaxy(Math.max(b.getMaxy(), xys[i + 1]));
				}
			}
		}
		if (b != null) {
			setMapBounds(b);
		} else {
			invalidate();
		}
	}

	public void clearSingleMark(Point point) {
		// Removal uses equals, and only the first matching entry is removed.
		overlays.remove(point);
		invalidate();
	}

	public void clearMultiMark(List<? extends Overlay> marks) {
		overlays.removeAll(marks);
		invalidate();
	}

	/**
	 * 把线交给引擎画进地图，以fkey为标识，deletePlines按它删除
	 */
	public void addLineToMap(Line line) {
		// Points are sent as "x,y;x,y", e.g. "1.0,2.0;3.0,4.0" for two pairs.
		double[] xys = line.getXys();
		StringBuilder pts = new StringBuilder();
		for (int i = 0; xys != null && i + 1 < xys.length; i += 2) {
			pts.append(i == 0 ? "" : ";").append(xys[i]).append(',').append(xys[i + 1]);
		}
		// The color is written in hex with no prefix, e.g. 0xff0000ff becomes "ff0000ff".
		JNIEngine.addPlines(line.getFkey(), line.getMarkType(), pts.toString(),
				"COLOR:" + Integer.toHexString(line.getColor()) + ";WEIGHT:" + line.getWeight()
						+ ";DASH:" + (line.isDash() ? 1 : 0) + ";STYLE:" + line.getStyle(), line.getName());
		// The line becomes part of the engine's picture, so the cache must be cleared for it to
		// appear.
		clearCache();
	}

	public void deletePlines(String fkey) {
		JNIEngine.deletePlines(fkey);
		clearCache();
	}

	/**
	 * 经纬度转为屏幕坐标
	 */
	public float[] earthToScreen(double x, double y) {
		// Both points are converted to Mercator metres. Dividing by zoom gives pixels, and y is
		// flipped because screen y grows downward. At zoom 2 with no rotation, a point 100 m east
		// of the center lands 50 px right of the view's middle.
		double[] m = Projection.lonlat2Mercator(x, y);
		double[] c = Projection.lonlat2Mercator(map.getCx(), map.getCy());
		double dx = (m[0] - c[0]) / map.getZoom();
		double dy = (c[1] - m[1]) / map.getZoom();
		double a = Math.toRadians(-map.getRotateAngle());
		return new float[] { (float) (map.getWidth() / 2.0 + dx * Math.cos(a) - dy * Math.sin(a)),
				(float) (map.getHeight() / 2.0 + dx * Math.sin(a) + dy * Math.cos(a)) };
	}

	private double[] screenToEarth(float sx, float sy) {
		double px = sx - map.getWidth() / 2.0;
		double py = sy - map.getHeight() / 2.0;
		double a = Math.toRadians(-map.getRotateAngle());
		// Applies the inverse of earthToScreen's rotation, which is its transpose, before scaling
		// pixels back to metres.
		double dx = px * Math.cos(a) + py * Math.sin(a);
		double dy = -px * Math.sin(a) + py * Math.cos(a);
		double[] c = Projection.lonlat2Mercator(map.getCx(), map.getCy());
		return Projection.mercator2Lonlat(c[0] + dx * map.getZoom(), c[1] - dy * map.getZoom());
	}

	private double limitZoom(double zoom) {
		// A max zoom of 0 or less means no upper limit. The minimum is always applied, even when
		// it is above the maximum.
		if (map.getMaxzoom() > 0 && zoom > map.getMaxzoom()) {
			zoom = map.getMaxzoom();
		}
		return Math.max(zoom, map.getMinzoom());
	}

	/**
	 * 缩放到zoom，屏幕点(fx,fy)下的地点不动
	 */
	private void zoomAt(float fx, float fy, double zoom) {
		// Clamped first so the center shift below uses the zoom actually applied.
		zoom = limitZoom(zoom);
		double[] g = screenToEarth(fx, fy);
		double[] f = Projection.lonlat2Mercator(g[0], g[1]);
		double[] c = Projection.lonlat2Mercator(map.getCx(), map.getCy());
		double k = zoom / map.getZoom();
		// Every Mercator offset from the focus point scales by k. With k 0.5, a center 100 m east
		// of the focus moves to 50 m east.
		double[] nc = Projection.mercator2Lonlat(f[0] + (c[0] - f[0]) * k, f[1] + (c[1] - f[1]) * k);
		// Zoom is set before setCenter so changed() reports the ruler at the new zoom.
		map.setZoom(zoom);
		setCenter(nc[0], nc[1]);
	}

	private void changed() {
		invalidate();
		listener.SMapView_MapChanged(map);
		// 比例尺：地图中心向右100像素
		float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
		// The listener receives the earth points at the middle of the view and 100 px to its
		// right, plus the pixel distance between them.
		listener.SMapView_Ruler(screenToEarth(cx, cy), screenToEarth(cx + 100, cy), 100);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stored in the map so every conversion uses the real size.
		map.setWidth(w);
		map.setHeight(h);
		if (pendingBounds != null && w > 0 && h > 0) {
			setMapBounds(pendingBounds);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw finger events go to the listener for every touch, before the detectors see them.
			listener.SMapView_mouseDown(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			listener.SMapView_mouseMove(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_UP:
			listener.SMapView_mouseUp(e.getX(), e.getY());
			break;
		default:
			break;
		}
		if (zoomEnable) {
			// The scale detector sees each event first, so onScroll knows whether a pinch is in
			// progress.
			scaling.onTouchEvent(e);
		}
		gestures.onTouchEvent(e);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 单击落在带监听的标注上时交给它，自上而下找第一个
	 */
	private boolean tapMark(float x, float y) {
		List<Overlay> sorted = sortedOverlays();
		// Searched from the end because later entries in sorted order are drawn on top.
		for (int i = sorted.size() - 1; i >= 0; i--) {
			Overlay o = sorted.get(i);
			// The hit area is the mark's unrotated rectangle.
			if (o instanceof Point && o.getListener() != null && markRect((Point) o).contains(x, y)) {
				o.getListener().onExcute(o, x, y);
				return true;
			}
		}
		return false;
	}

	private List<Overlay> sortedOverlays() {
		// Sorting a copy leaves the stored order unchanged. Collections.sort is stable, so
		// overlays that compare equal keep their insertion order.
		List<Overlay> sorted = new ArrayList<Overlay>(overlays);
		Collections.sort(sorted);
		return sorted;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the view has a size.
		if (map.getWidth() <= 0 || map.getHeight() <= 0) {
			return;
		}
		if (running) {
			// The provider may return null while a picture is still being made, and the previous
			// picture is then kept.
			STBitmap tile = provider.getBitmap(map);
			if (tile != null) {
				lastTile = tile;
			}
		}
		if (lastTile != null && lastTile.getBitmap() != null) {
			drawTile(canvas, lastTile);
		}
		for (Overlay o : sortedOverlays()) {
			if (o instanceof Line) {
				drawLine(canvas, (Line) o);
			} else if (o instanceof Point) {
				drawPoint(canvas, (Point) o);
			}
		}
		if (myLocation != null && myLocation.getLocationPoint() != null) {
			Point p = myLocation.getLocationPoint();
			if (myLocation.isShowRange()) {
				float[] s = earthToScreen(p.getX(), p.getY());
				paint.setColor(myLocation.getColor());
				paint.setAlpha(myLocation.getAlpha());
				// Mercator stretches distances by 1/cos(latitude), so the radius is divided by
				// zoom × cos(lat). A radius of 100 at latitude 60° and zoom 2 gives 100 / (2 ×
				// 0.5) = 100 px.
				canvas.drawCircle(s[0], s[1], (float) (myLocation.getRadius()
						/ (map.getZoom() * Math.cos(Math.toRadians(p.getY())))), paint);
				// Alpha is reset so later draws with the shared paint start out opaque.
				paint.setAlpha(255);
			}
			// Drawn last so the location mark sits above every overlay.
			drawPoint(canvas, p);
		}
	}

	/**
	 * 地图图片以其中心点对齐，按绘制时与现在的缩放比例缩放
	 */
	private void drawTile(Canvas canvas, STBitmap tile) {
		Bitmap bmp = tile.getBitmap();
		float[] c = earthToScreen(tile.getCx(), tile.getCy());
		// The picture is scaled by its zoom relative to the current one. A picture made at zoom 4
		// and shown at zoom 2 with scale 1 gives k 2, twice its size.
		float k = (float) (tile.getZoom() * map.getScale() / map.getZoom());
		canvas.save();
		// Rotated about the picture's own center so it turns with the map.
		canvas.rotate(-map.getRotateAngle(), c[0], c[1]);
		canvas.drawBitmap(bmp, null, new RectF(c[0] - bmp.getWidth() * k / 2, c[1] - bmp.getHeight() * k / 2,
				c[0] + bmp.getWidth() * k / 2, c[1] + bmp.getHeight() * k / 2), paint);
		canvas.restore();
		// Labels are placed from their earth points after restore, so their text stays upright on
		// a rotated map. y + size puts the baseline one text size below the point.
		for (Label l : tile.getList()) {
			float[] s = earthToScreen(l.getX(), l.getY());
			paint.setColor(l.getColor());
			paint.setTextSize(l.getSize());
			paint.setFakeBoldText(l.getHeiti() != 0);
			paint.setTextSkewX(l.getXieti() != 0 ? -0.25f : 0);
			canvas.drawText(l.getName(), s[0], s[1] + l.getSize(), paint);
		}
		// The shared paint is reset so text drawn later is neither bold nor slanted.
		paint.setFakeBoldText(false);
		paint.setTextSkewX(0);
	}

	private void drawLine(Canvas canvas, Line line) {
		double[] xys = line.getXys();
		// At least two coordinate pairs are needed to make a segment.
		if (xys == null || xys.length < 4) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i + 1 < xys.length; i += 2) {
			float[] s = earthToScreen(xys[i], xys[i + 1]);
			if (i == 0) {
				path.moveTo(s[0], s[1]);
			} else {
				path.lineTo(s[0], s[1]);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(line.getColor());
		paint.setStrokeWidth(line.getWeight());
		// Dash and gap are three times the weight, and at least 3. A weight of 4 gives 12 on and
		// 12 off.
		float dash = Math.max(line.getWeight(), 1) * 3;
		paint.setPathEffect(line.isDash() ? new DashPathEffect(new float[] { dash, dash }, 0) : null);
		canvas.drawPath(path, paint);
		// Reset to plain fill for the circle marks drawn with the same paint.
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 标注图片：自定义样式取drawableId，否则取样式目录下的ptype图片；都没有时为null
	 */
	private Drawable icon(Point pt) {
		// The drawable id is boxed so Integer keys and ptype keys stay apart in the cache. A
		// self-styled point with id 0 falls back to ptype.
		Object key = pt.isSelfStyle() && pt.getDrawableId() != 0 ? (Object) pt.getDrawableId() : pt.getPtype();
		if (!icons.containsKey(key)) {
			Drawable d = null;
			if (key instanceof Integer) {
				d = getResources().getDrawable(pt.getDrawableId());
			} else {
				// The style path and ptype are joined as given, with no separator added.
				File file = new File(map.getStylepath() + pt.getPtype());
				Bitmap bmp = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
				d = bmp == null ? null : new BitmapDrawable(getResources(), bmp);
			}
			icons.put(key, d);
		}
		return icons.get(key);
	}

	/**
	 * 标注在屏幕上的范围，以其位置为中心；没有图片时为半径markSize的圆点
	 */
	private RectF markRect(Point pt) {
		float[] s = earthToScreen(pt.getX(), pt.getY());
		Drawable d = icon(pt);
		// An explicit width and height take priority, then the image's own size, then a circle
		// whose diameter is twice the mark size.
		float w = 2 * pt.getMarkSize(), h = w;
		if (pt.getWidth() > 0 && pt.getHeight() > 0) {
			w = pt.getWidth();
			h = pt.getHeight();
		} else if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();
		}
		return new RectF(s[0] - w / 2, s[1] - h / 2, s[0] + w / 2, s[1] + h / 2);
	}

	private void drawPoint(Canvas canvas, Point pt) {
		RectF r = markRect(pt);
		Drawable d = icon(pt);
		canvas.save();
		// Only the image or circle is rotated; the label below uses the unrotated rectangle.
		canvas.rotate(pt.getRotate(), r.centerX(), r.centerY());
		if (d != null) {
			Rect bounds = new Rect();
			r.round(bounds);
			d.setBounds(bounds);
			d.draw(canvas);
		} else {
			paint.setColor(pt.getMarkColor());
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
		}
		canvas.restore();
		if (pt.isLabelMark() && pt.getName() != null) {
			// 标签位置：t上、b下、l左、r右，其余居中，如"bc"为图片下方居中
			String pos = pt.getLabelposition() == null ? "tc" : pt.getLabelposition();
			float off = pt.getLableoffset(), size = pt.getLabelsize();
			paint.setColor(pt.getLabelcolor());
			paint.setTextSize(size);
			float tw = paint.measureText(pt.getName());
			// 'l' is checked before 'r', and 't' before 'b'. With "tl", the text ends off pixels
			// left of the mark and its baseline is off pixels above the mark's top.
			float x = pos.indexOf('l') >= 0 ? r.left - off - tw : pos.indexOf('r') >= 0 ? r.right + off
					: r.centerX() - tw / 2;
			// Below the mark, the baseline is one text size lower so the text starts under the
			// mark. Centered text has its baseline half a size below the center.
			float y = pos.indexOf('t') >= 0 ? r.top - off : pos.indexOf('b') >= 0 ? r.bottom + off + size
					: r.centerY() + size / 2;
			canvas.drawText(pt.getName(), x, y, paint);
		}
	}
}
