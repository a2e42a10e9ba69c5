/*
 * Stand-in for the native route engine libSTRout behind com.minovel.mapapi.jni.RoutEngine.
 * Router hands it the road graph (the vertex count and the segments "s,e,length;...", each usable
 * both ways) and asks for the shortest path between two vertices; this answers with Dijkstra's
 * algorithm as "s->v1->...->e" in the text Router parses, or an empty text when no path exists.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct edge { int to, len, next; };

static int count;           /* vertices */
static int *head;           /* first edge of each vertex, -1 for none */
static struct edge *edges;
static int nedges;

static void add(int s, int e, int len)
{
	edges[nedges].to = e;
	edges[nedges].len = len;
	edges[nedges].next = head[s];
	head[s] = nedges++;
}

static jbyteArray bytes(JNIEnv *env, const char *s, size_t n)
{
	jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
	if (a && n)
		(*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)s);
	return a;
}

JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_RoutEngine_initailRoutData(JNIEnv *env, jclass c,
		jint n, jstring jsegments)
{
	const char *segs = (*env)->GetStringUTFChars(env, jsegments, NULL);
	const char *p = segs;
	int s, e, len, i, max = 1;

	for (i = 0; segs[i]; i++)
		if (segs[i] == ';')
			max++;
	count = n > 0 ? n : 0;
	free(head);
	free(edges);
	head = malloc(sizeof(int) * (count + 1));
	edges = malloc(sizeof(struct edge) * 2 * max);
	nedges = 0;
	for (i = 0; i < count; i++)
		head[i] = -1;
	while (*p) {
		if (sscanf(p, "%d,%d,%d", &s, &e, &len) == 3 && s >= 0 && e >= 0 && s < count && e < count) {
			add(s, e, len);
			add(e, s, len);
		}
		p = strchr(p, ';');
		if (!p)
			break;
		p++;
	}
	(*env)->ReleaseStringUTFChars(env, jsegments, segs);
	return bytes(env, "", 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_minovel_mapapi_jni_RoutEngine_compute(JNIEnv *env, jclass c,
		jint start, jint end)
{
	long *dist;
	int *prev, *done, *path, i, k, u, n = 0;
	char *out;
	size_t len = 0;
	jbyteArray a;

	if (start < 0 || end < 0 || start >= count || end >= count)
		return bytes(env, "", 0);
	dist = malloc(sizeof(long) * count);
	prev = malloc(sizeof(int) * count);
	done = calloc(count, sizeof(int));
	for (i = 0; i < count; i++) {
		dist[i] = -1;
		prev[i] = -1;
	}
	dist[start] = 0;
	for (;;) {
		u = -1;
		for (i = 0; i < count; i++)
			if (!done[i] && dist[i] >= 0 && (u < 0 || dist[i] < dist[u]))
				u = i;
		if (u < 0 || u == end)
			break;
		done[u] = 1;
		for (k = head[u]; k >= 0; k = edges[k].next) {
			int v = edges[k].to;
			long d = dist[u] + edges[k].len;
			if (dist[v] < 0 || d < dist[v]) {
				dist[v] = d;
				prev[v] = u;
			}
		}
	}
	if (dist[end] < 0) {
		a = bytes(env, "", 0);
	} else {
		path = malloc(sizeof(int) * count);
		for (u = end; u >= 0; u = prev[u])
			path[n++] = u;
		out = malloc((size_t)n * 14 + 1);
		for (i = n - 1; i >= 0; i--)
			len += sprintf(out + len, i == n - 1 ? "%d" : "->%d", path[i]);
		a = bytes(env, out, len);
		free(out);
		free(path);
	}
	free(dist);
	free(prev);
	free(done);
	return a;
}
