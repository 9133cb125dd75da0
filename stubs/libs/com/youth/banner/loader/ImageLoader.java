// Stand-in for the youth banner library's ImageLoader (the library is not served): the app
// subclasses it to make and fill the banner's image views.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image at path in imageView, a view made by createImageView. */
    public abstract void displayImage(Context context, Object path, View imageView);

    /** Makes the view for one banner page. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
