/*
 * Converts between time strings of the form yyyy-MM-dd HH:mm:ss and epoch milliseconds, grabs a
 * scaled first frame from a video URL, and copies text to the clipboard with a toast. A shared
 * SimpleDateFormat must not be used by several threads at once, so each call builds its own and
 * the time methods can run on any thread.
 */
package com.jf.qszy.Util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 时间串（yyyy-MM-dd HH:mm:ss）与毫秒互换、网络视频的缩略图、复制文字。
 */
public class BitmapDecoder {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 解析不了（或为空）时为0
     */
    public static long parseTime(String text) {
        // Null, empty or blank text returns 0 without parsing, so the caller sees the same value
        // as for unparseable text.
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            // DateFormat.parse reads only as much of the text as matches the pattern, so extra
            // characters after the seconds are ignored rather than rejected.
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String currentTimeString() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime() {
        return currentTimeString();
    }

    /**
     * 视频第一帧缩成 width x height，取不到时为null
     */
    public static Bitmap getVideoThumbnail(String url, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is passed with the URL. Any failure here or in getFrameAtTime
            // surfaces as a RuntimeException and gives null.
            retriever.setDataSource(url, new HashMap<String, String>());
            Bitmap frame = retriever.getFrameAtTime();
            // OPTIONS_RECYCLE_INPUT frees the full-size frame once the thumbnail is made, so only
            // the scaled bitmap stays in memory.
            return frame == null ? null
                    : ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Release runs on every path, including failures, and its own errors are swallowed
                // so they never replace the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }
}
