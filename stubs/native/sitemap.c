/*
 * Stand-in for the native map engine libSitemap behind com.minovel.mapapi.jni.JNIEngine: a plain
 * renderer. It reads the map folder given to loadMap0: every <layer>.MIF file there is a layer,
 * and in a plain-text MIF (MapInfo interchange) its Point objects are the layer's features, named
 * by the first column of the matching row in <layer>.MID. The map bounds are the extent of all
 * coordinates read. Queries answer with no results, labels are empty, and the drawing calls
 * return a plain background image (24-bit BMP) of the requested size and colour.
 */
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static char *layers;            /* "name||x,y,name;x,y,name!!name||..." */
static size_t layers_len, layers_cap;
static double bounds[4];        /* minx, miny, maxx, maxy */
static int has_bounds;

static void put(const char *s, size_t n)
{
	if (layers_len + n + 1 > layers_cap) {
		layers_cap = (layers_len + n + 1) * 2;
		layers = realloc(layers, layers_cap);
	}
	memcpy(layers + layers_len, s, n);
	layers_len += n;
	layers[layers_len] = 0;
}

static void extend(double x, double y)
{
	if (!has_bounds) {
		bounds[0] = bounds[2] = x;
		bounds[1] = bounds[3] = y;
		has_bounds = 1;
	}
	if (x < bounds[0]) bounds[0] = x;
	if (y < bounds[1]) bounds[1] = y;
	if (x > bounds[2]) bounds[2] = x;
	if (y > bounds[3]) bounds[3] = y;
}

/* The first field of the next row of the MID file, without quotes, or "" at its end. */
static void mid_name(FILE *mid, char *name, size_t size)
{
	char row[1024], *s = row, *e;
	name[0] = 0;
	if (!mid || !fgets(row, sizeof row, mid))
		return;
	if (*s == '"') {
		e = strchr(++s, '"');
	} else {
		e = s + strcspn(s, ",\t\r\n");
	}
	if (!e)
		e = s + strcspn(s, "\r\n");
	if ((size_t)(e - s) >= size)
		e = s + size - 1;
	memcpy(name, s, e - s);
	name[e - s] = 0;
}

static void read_layer(const char *dir, const char *file)
{
	char path[4096], line[1024], name[512], item[700];
	size_t base = strlen(file) - 4;
	int data = 0, first = 1;
	double x, y, x2, y2;
	FILE *mif, *mid;

	snprintf(path, sizeof path, "%s/%s", dir, file);
	mif = fopen(path, "r");
	if (!mif)
		return;
	memcpy(path + strlen(path) - 4, file[base + 1] == 'M' ? ".MID" : ".mid", 4);
	mid = fopen(path, "r");

	if (layers_len)
		put("!!", 2);
	put(file, base);
	put("||", 2);
	while (fgets(line, sizeof line, mif)) {
		char *s = line;
		while (isspace((unsigned char)*s))
			s++;
		if (!data) {
			data = strncasecmp(s, "Data", 4) == 0;
			continue;
		}
		if (strncasecmp(s, "Point", 5) == 0) {
			mid_name(mid, name, sizeof name);
			if (sscanf(s + 5, "%lf %lf", &x, &y) == 2) {
				extend(x, y);
				snprintf(item, sizeof item, "%s%.8f,%.8f,%s", first ? "" : ";", x, y, name);
				put(item, strlen(item));
				first = 0;
			}
		} else if (strncasecmp(s, "Line", 4) == 0 && isspace((unsigned char)s[4])) {
			mid_name(mid, name, sizeof name);
			if (sscanf(s + 4, "%lf %lf %lf %lf", &x, &y, &x2, &y2) == 4) {
				extend(x, y);
				extend(x2, y2);
			}
		} else if (isalpha((unsigned char)*s)) {
			/* every other object takes a MID row; its style lines (Pen, Brush...) take none */
			if (strncasecmp(s, "Pline", 5) == 0 || strncasecmp(s, "Region", 6) == 0
					|| strncasecmp(s, "Text", 4) == 0 || strncasecmp(s, "Rect", 4) == 0)
				mid_name(mid, name, sizeof name);
		} else if (sscanf(s, "%lf %lf", &x, &y) == 2) {
			extend(x, y);   /* a vertex of a Pline or Region */
		}
	}
	fclose(mif);
	if (mid)
		fclose(mid);
}

static jbyteArray bytes(JNIEnv *env, const char *s, size_t n)
{
	jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
	if (a && n)
		(*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)s);
	return a;
}

JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_loadMap0(JNIEnv *env, jclass c, jstring jpath)
{
	const char *dir = (*env)->GetStringUTFChars(env, jpath, NULL);
	DIR *d = opendir(dir);
	struct dirent *e;

	layers_len = 0;
	put("", 0);
	has_bounds = 0;
	while (d && (e = readdir(d))) {
		size_t n = strlen(e->d_name);
		if (n > 4 && strcasecmp(e->d_name + n - 4, ".MIF") == 0)
			read_layer(dir, e->d_name);
	}
	if (d)
		closedir(d);
	(*env)->ReleaseStringUTFChars(env, jpath, dir);
}

JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_getLayerList(JNIEnv *env, jclass c)
{
	return bytes(env, layers, layers_len);
}

/* "minx,miny,maxx,maxy", or empty when the folder held no coordinates */
JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_getMapBounds(JNIEnv *env, jclass c)
{
	char s[128] = "";
	if (has_bounds)
		snprintf(s, sizeof s, "%.8f,%.8f,%.8f,%.8f", bounds[0], bounds[1], bounds[2], bounds[3]);
	return bytes(env, s, strlen(s));
}

/*
 * MapFilesystemProvider passes the centre x and y, the zoom (Mercator metres per pixel), the
 * width and height in pixels and the red, green and blue of the background in these slots.
 */
JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_drawMapByteScale(JNIEnv *env, jclass c,
		jdouble cx, jdouble cy, jdouble zoom, jdouble width, jdouble height, jint r, jint g, jint b)
{
	int w = (int)width, h = (int)height, row = (w * 3 + 3) & ~3, i;
	size_t size = 54 + (size_t)row * (h > 0 ? h : 0);
	unsigned char *bmp;
	jbyteArray a;

	if (w <= 0 || h <= 0)
		return bytes(env, "", 0);
	bmp = calloc(1, size);
	unsigned int head[] = { (unsigned int)size, 0, 54, 40, (unsigned int)w, (unsigned int)h,
		1 | 24 << 16, 0, (unsigned int)(size - 54), 2835, 2835, 0, 0 };
	bmp[0] = 'B';
	bmp[1] = 'M';
	for (i = 0; i < 13; i++) {   /* little-endian header words after "BM" */
		bmp[2 + i * 4] = head[i];
		bmp[3 + i * 4] = head[i] >> 8;
		bmp[4 + i * 4] = head[i] >> 16;
		bmp[5 + i * 4] = head[i] >> 24;
	}
	for (i = 0; i < h; i++) {
		unsigned char *p = bmp + 54 + (size_t)row * i;
		int x;
		for (x = 0; x < w; x++, p += 3) {
			p[0] = (unsigned char)b;
			p[1] = (unsigned char)g;
			p[2] = (unsigned char)r;
		}
	}
	a = bytes(env, (const char *)bmp, size);
	free(bmp);
	return a;
}

/* Empty answers: no labels, no query hits, no point operations. */
#define EMPTY(name, ...) JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_##name( \
		JNIEnv *env, jclass c, __VA_ARGS__) { return bytes(env, "", 0); }
EMPTY(getlabelsScale, jdouble a, jdouble b, jdouble d, jdouble e, jdouble f, jint g, jint h, jint i)
EMPTY(queryByRadius, jstring layer, jdouble x, jdouble y, jdouble distance)
EMPTY(queryByRadiusLine, jstring layer, jstring line, jdouble distance)
EMPTY(queryByRadiusLineUser, jstring layer, jstring points, jdouble distance)
EMPTY(queryByXY, jdouble x, jdouble y)
EMPTY(queryPOI, jstring layer, jstring key, jstring value)
EMPTY(drawMapByte, jint opt, jdouble l, jdouble b, jdouble r, jdouble t)
EMPTY(ptsOptMap, jstring points, jint opt)

JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_getLabels(JNIEnv *env, jclass c)
{
	return bytes(env, "", 0);
}

/* Layer visibility and the engine's own lines change nothing in a plain background. */
JNIEXPORT jboolean JNICALL Java_com_minovel_mapapi_jni_JNIEngine_setLayerVisible(JNIEnv *env, jclass c,
		jstring layer, jint visible)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_addPlines(JNIEnv *env, jclass c,
		jstring key, jstring layer, jstring points, jstring attributes, jstring value) {}
JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_deletePlines(JNIEnv *env, jclass c, jstring key) {}
JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_drawMap(JNIEnv *env, jclass c,
		jint opt, jdouble l, jdouble b, jdouble r, jdouble t) {}
JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_loadMap(JNIEnv *env, jclass c, jint xys, jstring server) {}
JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_setMapConfig(JNIEnv *env, jclass c, jstring k, jstring v) {}
JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_setMapVisible(JNIEnv *env, jclass c,
		jdouble l, jdouble r, jdouble b, jdouble t) {}
JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_entireMap(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_minovel_mapapi_jni_JNIEngine_invoke(JNIEnv *env, jclass c, jobject view) {}
