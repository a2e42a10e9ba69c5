/*
 * Tests ZipUtils against archives written with Apache Ant's zip classes in a JUnit temporary
 * folder. It covers unpacking GBK-named entries in subfolders and refusing an entry that climbs
 * out of the target. It also covers failing on a missing archive, deleting a folder tree, and a
 * zipFiles and unZipFileByApache round trip.
 */
package com.jf.qszy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Entries alternate name and content: zip("a.zip", "x.txt", "hi") makes one entry x.txt
     * holding "hi". An odd count would index past the array's end.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.setEncoding("GBK");
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    /** A data pack with GBK-named files in folders unpacks beside itself, then is deleted. */
    @Test
    public void dataPackUnzipsWithChineseNamesAndFolders() throws Exception {
        File pack = zip("hunan.zip", "audios/天门山.mp3", "mp3", "regiondoc.xml", "<doc/>");
        // The target is the folder that holds the pack, so it unpacks beside itself.
        assertTrue(ZipUtils.unZipFileByApache(pack.getPath(), tmp.getRoot().getPath()));
        assertEquals("mp3", read(new File(tmp.getRoot(), "audios/天门山.mp3")));
        assertEquals("<doc/>", read(new File(tmp.getRoot(), "regiondoc.xml")));
        // The audios folder still holds the mp3, so this shows deleteFile removes a non-empty
        // folder and returns true.
        assertTrue(ZipUtils.deleteFile(new File(tmp.getRoot(), "audios")));
        assertFalse(new File(tmp.getRoot(), "audios").exists());
    }

    @Test
    public void entryLeavingTheTargetFolderFailsTheUnzip() throws Exception {
        File target = tmp.newFolder("data");
        // "../outside.txt" would resolve to the temporary root, one level above data.
        File pack = zip("bad.zip", "../outside.txt", "x");
        assertFalse(ZipUtils.unZipFileByApache(pack.getPath(), target.getPath()));
        // The unzip must also keep the file from being written, not merely return false.
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
        // A missing archive gives false rather than an exception.
        assertFalse(ZipUtils.unZipFileByApache(new File(tmp.getRoot(), "missing.zip").getPath(), target.getPath()));
    }

    /** The track export zips the track files; the zip unpacks to the same files. */
    @Test
    public void zippedFilesUnzipToTheSameContent() throws Exception {
        File a = tmp.newFile("tracker.txt");
        // The CRLF ending is kept to show bytes come back unchanged, with no line-ending
        // conversion.
        Files.write(a.toPath(), "112.1,28.2,5.0\r\n".getBytes(StandardCharsets.UTF_8));
        File b = tmp.newFile("marker.txt");
        Files.write(b.toPath(), "标记".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "tracks.zip");
        ZipUtils.zipFiles(Arrays.asList(a, b), out);
        File dir = tmp.newFolder("back");
        assertTrue(ZipUtils.unZipFileByApache(out.getPath(), dir.getPath()));
        // The files land directly in dir, so zipFiles stores bare file names without their
        // temporary-folder path.
        assertEquals("112.1,28.2,5.0\r\n", read(new File(dir, "tracker.txt")));
        assertEquals("标记", read(new File(dir, "marker.txt")));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
