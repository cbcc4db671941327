// Stand-in for MNImageBrowser's ImageEngine: loads the picture at url into the browser's ImageView and hides progressView when done.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
