// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco: the entry point that makes
// controller builders. Loading itself is Picasso's (see SimpleDraweeView), which needs no set-up.
package com.facebook.drawee.backends.pipeline;

public class Fresco {

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
