// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.utility.IMSmilyCache: turns smiley codes in a
// text into pictures. The kit's smiley pictures are not here, so texts stay as they are.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMSmilyCache {

    private static final IMSmilyCache INSTANCE = new IMSmilyCache();

    public static IMSmilyCache getInstance() {
        return INSTANCE;
    }

    public CharSequence getSmilySpan(Context context, String text, int smilySize, boolean ellipsize) {
        return text;
    }
}
