// Stand-in for Fresco's com.facebook.imagepipeline.request.ImageRequestBuilder: makes an
// ImageRequest for an address.
package com.facebook.imagepipeline.request;

import android.net.Uri;

/**
 * Builds each ImageRequest holding only the source address; Fresco's other request options are
 * absent.
 */
public class ImageRequestBuilder {

    private final Uri sourceUri;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequest build() {
        return new ImageRequest(sourceUri);
    }
}
