// Stand-in for Fresco's com.facebook.drawee.drawable.ScalingUtils: the scale types the app names,
// each with the ImageView scale type that SimpleDraweeView uses for it.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

    public enum ScaleType {
        FIT_CENTER(ImageView.ScaleType.FIT_CENTER);

        private final ImageView.ScaleType imageViewScaleType;

        ScaleType(ImageView.ScaleType imageViewScaleType) {
            this.imageViewScaleType = imageViewScaleType;
        }

        public ImageView.ScaleType toImageViewScaleType() {
            return imageViewScaleType;
        }
    }
}
