// Stand-in for MNImageBrowser's OnLongClickListener: told when the shown picture is long-pressed.
package com.maning.imagebrowserlibrary.listeners

import android.support.v4.app.FragmentActivity
import android.widget.ImageView

interface OnLongClickListener {
    fun onLongClick(activity: FragmentActivity, imageView: ImageView, position: Int, url: String)
}
