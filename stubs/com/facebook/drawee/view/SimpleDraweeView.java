// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView. Fresco's native image pipeline
// can't run here, so this is a plain ImageView that hands the loading of its picture on to Picasso,
// with the scale type of the hierarchy set on it. An empty or null address clears the picture.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.squareup.picasso.Picasso;

public class SimpleDraweeView extends ImageView {

    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageURI(String uri) {
        setImageURI(uri == null || uri.isEmpty() ? null : Uri.parse(uri));
    }

    /**
     * Leaves getController unchanged, unlike Fresco, whose setImageURI sets a new controller.
     */
    @Override
    public void setImageURI(Uri uri) {
        Picasso picasso = Picasso.with(getContext());
        picasso.cancelRequest(this);
        if (uri == null || uri.toString().isEmpty()) {
            setImageDrawable(null);
        } else {
            picasso.load(uri).into(this);
        }
    }

    /**
     * Applies only the scale type, unlike Fresco.
     */
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        if (hierarchy.getActualImageScaleType() != null) {
            setScaleType(hierarchy.getActualImageScaleType().toImageViewScaleType());
        }
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller instanceof PipelineDraweeController) {
            setImageURI(((PipelineDraweeController) controller).getImageRequest().getSourceUri());
        }
    }
}
