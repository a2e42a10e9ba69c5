// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchyBuilder: collects the
// options the app sets. The fade duration is taken and dropped: Picasso fades in on its own.
package com.facebook.drawee.generic;

import android.content.res.Resources;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchyBuilder {

    private ScalingUtils.ScaleType actualImageScaleType;

    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    /**
     * Ignored in this stub; Fresco fades images in over it.
     */
    public GenericDraweeHierarchyBuilder setFadeDuration(int millis) {
        return this;
    }

    public GenericDraweeHierarchyBuilder setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = scaleType;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(actualImageScaleType);
    }
}
