// Stand-in for MNImageBrowser's ImageBrowserConfig: the screen orientation the browser is shown in.
package com.maning.imagebrowserlibrary.model

import android.content.pm.ActivityInfo

class ImageBrowserConfig {
    enum class ScreenOrientationType(val orientation: Int) {
        ScreenOrientation_Portrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}
