package com.jalvarel.soft.util;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco helpers.
 */
public class ImageLoader2 {

    /**
     * res:// URI of a drawable.
     */
    public static Uri resourceUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }

    /**
     * The id is a decimal resource id as text.
     */
    public static Uri resourceUri(String resId) {
        return resourceUri(Integer.parseInt(resId));
    }

    /**
     * Loads the image decoded down to sizePx x sizePx.
     */
    public static void setImage(SimpleDraweeView view, Uri uri, int sizePx) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(sizePx, sizePx))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }
}
