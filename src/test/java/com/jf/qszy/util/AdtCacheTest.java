/*
 * Puts two entries into an AdtCache in a temporary folder, one kept 60 seconds and one kept 1
 * second. It checks reads before and after expiry, including a read through a second AdtCache.get
 * on the same folder and name.
 */
package com.jf.qszy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The scenic screens cache server replies for GlobalVar.cacheTime seconds under url + spot id. */
public class AdtCacheTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aReplyIsServedFromTheCacheUntilItExpires() throws Exception {
        AdtCache cache = AdtCache.get(dir.getRoot().getPath() + "/", "cache");
        String key = "http://127.0.0.1:8084/Scenic/GetEssenceScenic?spId=42";
        // A key never stored reads as null.
        assertNull(cache.getAsString(key));

        cache.put(key, "{\"succflag\":\"success\",\"info\":\"张家界\"}", 60);
        cache.put("short", "soon gone", 1);
        assertEquals("{\"succflag\":\"success\",\"info\":\"张家界\"}",
                AdtCache.get(dir.getRoot().getPath() + "/", "cache").getAsString(key));
        assertEquals("soon gone", cache.getAsString("short"));

        // Sleeping 1.1 s passes the one-second lifetime of "short".
        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        // After the expired read only one file remains in the folder, the 60-second entry.
        assertEquals(1, new java.io.File(dir.getRoot(), "cache").list().length);
    }
}
