// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy: the display options
// set on a drawee view; SimpleDraweeView applies the scale type (Picasso fades pictures in itself).
package com.facebook.drawee.generic;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ScalingUtils.ScaleType actualImageScaleType;

    GenericDraweeHierarchy(ScalingUtils.ScaleType actualImageScaleType) {
        this.actualImageScaleType = actualImageScaleType;
    }

    public ScalingUtils.ScaleType getActualImageScaleType() {
        return actualImageScaleType;
    }
}
