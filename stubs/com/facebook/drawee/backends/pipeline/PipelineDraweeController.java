// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController: holds the
// image request that SimpleDraweeView hands on to Picasso.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController {

    private final ImageRequest request;

    PipelineDraweeController(ImageRequest request) {
        this.request = request;
    }

    public ImageRequest getImageRequest() {
        return request;
    }
}
