/*
 * Stand-in for the native map engine libSitemap behind com.minovel.mapapi.jni.JNIEngine: a plain
 * renderer. It reads the map folder given to loadMap0: every <layer>.MIF file there is a layer,
 * and in a plain-text MIF (MapInfo interchange) its Point objects are the layer's features, named
 * by the first column of the matching row in <layer>.MID, with the values of the columns its
 * Columns block names. The map bounds are the extent of all coordinates read. queryPOI answers the
 * features of a layer whose field holds the value asked, queryByRadiusLine those within a distance
 * (metres) of a line; the other queries answer with no results, labels are empty, and the drawing
 * calls return a plain background image (24-bit BMP) of the requested size and colour.
 */
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <iconv.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static char *layers;            /* "name||x,y,name;x,y,name!!name||..." */
static size_t layers_len, layers_cap;
static double bounds[4];        /* minx, miny, maxx, maxy */
static int has_bounds;

#define COLS 16
#define TEXT 256
struct feature {                /* a Point of a layer and its MID row */
	char layer[64];
	double x, y;
	int n;
	char col[COLS][64], val[COLS][TEXT];
};
static struct feature *features;
static size_t features_len, features_cap;
static char *answer;            /* the last query's records */
static size_t answer_len, answer_cap;

static void append(char **buf, size_t *len, size_t *cap, const char *s, size_t n)
{
	if (*len + n + 1 > *cap) {
		*cap = (*len + n + 1) * 2;
		*buf = realloc(*buf, *cap);
	}
	memcpy(*buf + *len, s, n);
	*len += n;
	(*buf)[*len] = 0;
}

static void put(const char *s, size_t n)
{
	append(&layers, &layers_len, &layers_cap, s, n);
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

/* The fields of the next row of the MID file, without quotes, and their number (0 at its end). */
static int mid_row(FILE *mid, char val[][TEXT])
{
	char row[1024], *s = row, *e;
	int n = 0;
	val[0][0] = 0;
	if (!mid || !fgets(row, sizeof row, mid))
		return 0;
	while (n < COLS) {
		if (*s == '"') {
			e = strchr(++s, '"');
		} else {
			e = s + strcspn(s, ",\t\r\n");
		}
		if (!e)
			e = s + strcspn(s, "\r\n");
		snprintf(val[n++], TEXT, "%.*s", (int)(e - s), s);
		if (*e == '"')
			e++;
		if (*e != ',' && *e != '\t')
			break;
		s = e + 1;
	}
	return n;
}

static void read_layer(const char *dir, const char *file)
{
	char path[4096], line[1024], item[700], col[COLS][64], val[COLS][TEXT], *name = val[0];
	size_t base = strlen(file) - 4;
	int data = 0, first = 1, cols = 0, ncol = 0, n, k;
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
			if (cols > 0 && ncol < COLS && sscanf(s, "%63s", col[ncol]) == 1)
				ncol++, cols--;   /* a column the Columns block names */
			else if (strncasecmp(s, "Columns", 7) == 0)
				cols = atoi(s + 7);
			continue;
		}
		if (strncasecmp(s, "Point", 5) == 0) {
			n = mid_row(mid, val);
			if (sscanf(s + 5, "%lf %lf", &x, &y) == 2) {
				extend(x, y);
				snprintf(item, sizeof item, "%s%.8f,%.8f,%s", first ? "" : ";", x, y, name);
				put(item, strlen(item));
				first = 0;
				if (features_len == features_cap)
					features = realloc(features, (features_cap = features_cap * 2 + 16) * sizeof *features);
				struct feature *f = &features[features_len++];
				snprintf(f->layer, sizeof f->layer, "%.*s", (int)base, file);
				f->x = x;
				f->y = y;
				f->n = n < ncol ? n : ncol;
				for (k = 0; k < f->n; k++) {
					strcpy(f->col[k], col[k]);
					strcpy(f->val[k], val[k]);
				}
			}
		} else if (strncasecmp(s, "Line", 4) == 0 && isspace((unsigned char)s[4])) {
			mid_row(mid, val);
			if (sscanf(s + 4, "%lf %lf %lf %lf", &x, &y, &x2, &y2) == 4) {
				extend(x, y);
				extend(x2, y2);
			}
		} else if (isalpha((unsigned char)*s)) {
			/* every other object takes a MID row; its style lines (Pen, Brush...) take none */
			if (strncasecmp(s, "Pline", 5) == 0 || strncasecmp(s, "Region", 6) == 0
					|| strncasecmp(s, "Text", 4) == 0 || strncasecmp(s, "Rect", 4) == 0)
				mid_row(mid, val);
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
	features_len = 0;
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

/* A Java string in GB2312, as the MIF and MID files hold their text. */
static void gb2312(JNIEnv *env, jstring js, char *out, size_t size)
{
	const char *s = (*env)->GetStringUTFChars(env, js, NULL);
	char *in = (char *)s, *o = out;
	size_t left = strlen(s), room = size - 1;
	iconv_t cd = iconv_open("GB2312", "UTF-8");

	if (cd == (iconv_t)-1) {
		snprintf(out, size, "%s", s);
	} else {
		iconv(cd, &in, &left, &o, &room);
		*o = 0;
		iconv_close(cd);
	}
	(*env)->ReleaseStringUTFChars(env, js, s);
}

/*
 * One feature as STEngine reads it, records joined by "!!" and fields by "||": for queryPoi
 * "layer||0||x,y||minx,maxx,miny,maxy||field:value;...", for the radius queries the same without
 * the layer and the point (type 0 is a point; a field with no value is left out).
 */
static void add_record(const struct feature *f, int poi)
{
	char s[512];
	int k, first = 1;

	if (answer_len)
		append(&answer, &answer_len, &answer_cap, "!!", 2);
	if (poi)
		snprintf(s, sizeof s, "%s||0||%.8f,%.8f||", f->layer, f->x, f->y);
	else
		snprintf(s, sizeof s, "0||");
	append(&answer, &answer_len, &answer_cap, s, strlen(s));
	snprintf(s, sizeof s, "%.8f,%.8f,%.8f,%.8f||", f->x, f->x, f->y, f->y);
	append(&answer, &answer_len, &answer_cap, s, strlen(s));
	for (k = 0; k < f->n; k++) {
		if (!f->val[k][0])
			continue;
		snprintf(s, sizeof s, "%s%s:%s", first ? "" : ";", f->col[k], f->val[k]);
		append(&answer, &answer_len, &answer_cap, s, strlen(s));
		first = 0;
	}
}

/* The features of the layer whose field (a MID column) holds the value asked. */
JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_queryPOI(JNIEnv *env, jclass c,
		jstring jlayer, jstring jkey, jstring jvalue)
{
	char layer[64], key[64], value[TEXT];
	size_t i;
	int k;

	gb2312(env, jlayer, layer, sizeof layer);
	gb2312(env, jkey, key, sizeof key);
	gb2312(env, jvalue, value, sizeof value);
	answer_len = 0;
	for (i = 0; i < features_len; i++) {
		if (strcasecmp(features[i].layer, layer) != 0)
			continue;
		for (k = 0; k < features[i].n; k++) {
			if (strcasecmp(features[i].col[k], key) == 0 && strstr(features[i].val[k], value)) {
				add_record(&features[i], 1);
				break;
			}
		}
	}
	return bytes(env, answer ? answer : "", answer_len);
}

/* The features of the layer within distance metres of the line "x,y,x,y,..." (or "x,y;x,y;..."). */
JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_queryByRadiusLine(JNIEnv *env, jclass c,
		jstring jlayer, jstring jline, jdouble distance)
{
	char layer[64], *end;
	const char *line = (*env)->GetStringUTFChars(env, jline, NULL), *s = line;
	double *p = NULL, v;
	size_t n = 0, cap = 0, i, j;

	gb2312(env, jlayer, layer, sizeof layer);
	while (*s) {
		v = strtod(s, &end);
		if (end == s) {
			s++;
			continue;
		}
		if (n == cap)
			p = realloc(p, (cap = cap * 2 + 16) * sizeof *p);
		p[n++] = v;
		s = end;
	}
	(*env)->ReleaseStringUTFChars(env, jline, line);
	answer_len = 0;
	for (i = 0; i < features_len && n >= 2; i++) {
		const struct feature *f = &features[i];
		double k = cos(f->y * M_PI / 180), best = -1;
		if (strcasecmp(f->layer, layer) != 0)
			continue;
		for (j = 0; j + 1 < n; j += 2) {   /* the nearest point of each segment, in degrees of latitude */
			double ax = (p[j] - f->x) * k, ay = p[j + 1] - f->y, bx = ax, by = ay, t = 0, d;
			if (j + 3 < n) {
				bx = (p[j + 2] - f->x) * k;
				by = p[j + 3] - f->y;
			}
			if ((bx - ax) * (bx - ax) + (by - ay) * (by - ay) > 0)
				t = -(ax * (bx - ax) + ay * (by - ay)) / ((bx - ax) * (bx - ax) + (by - ay) * (by - ay));
			t = t < 0 ? 0 : t > 1 ? 1 : t;
			d = hypot(ax + t * (bx - ax), ay + t * (by - ay));
			if (best < 0 || d < best)
				best = d;
		}
		if (best * M_PI / 180 * 6378137 <= distance)
			add_record(f, 0);
	}
	free(p);
	return bytes(env, answer ? answer : "", answer_len);
}

/* Empty answers: no labels, no other query hits, no point operations. */
#define EMPTY(name, ...) JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_JNIEngine_##name( \
		JNIEnv *env, jclass c, __VA_ARGS__) { return bytes(env, "", 0); }
EMPTY(getlabelsScale, jdouble a, jdouble b, jdouble d, jdouble e, jdouble f, jint g, jint h, jint i)
EMPTY(queryByRadius, jstring layer, jdouble x, jdouble y, jdouble distance)
EMPTY(queryByRadiusLineUser, jstring layer, jstring points, jdouble distance)
EMPTY(queryByXY, jdouble x, jdouble y)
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
