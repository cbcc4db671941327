// Stand-in for MNImageBrowser: shows one picture full screen in a dialog, loaded through the given ImageEngine.
package com.maning.imagebrowserlibrary

import android.app.Dialog
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig

class MNImageBrowser private constructor(private val activity: FragmentActivity) {
    private var indicatorHide = false
    private var currentPosition = 0
    private var imageEngine: ImageEngine? = null
    private var imageUrl = ""
    private var orientation: ImageBrowserConfig.ScreenOrientationType? = null
    private var longClickListener: OnLongClickListener? = null

    fun setIndicatorHide(hide: Boolean) = apply { indicatorHide = hide }
    fun setCurrentPosition(position: Int) = apply { currentPosition = position }
    fun setImageEngine(engine: ImageEngine) = apply { imageEngine = engine }
    fun setImageUrl(url: String) = apply { imageUrl = url }
    fun setScreenOrientationType(type: ImageBrowserConfig.ScreenOrientationType) = apply { orientation = type }
    fun setOnLongClickListener(listener: OnLongClickListener) = apply { longClickListener = listener }

    /** view is the tapped thumbnail; a tap on the full-screen picture closes it. */
    fun show(view: View) {
        // The picture is shown in a dialog here; the library opens its own activity with a pager
        // over a list of images.
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = FrameLayout(activity).apply { setBackgroundColor(Color.BLACK) }
        val imageView = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { dialog.dismiss() }
            setOnLongClickListener {
                longClickListener?.onLongClick(activity, this, currentPosition, imageUrl)
                true
            }
        }
        val progress = ProgressBar(activity)
        root.addView(imageView, FrameLayout.LayoutParams(-1, -1))
        root.addView(progress, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        if (!indicatorHide) {
            // The count is always 1 here, so position 0 shows 1/1; the library counts the images
            // in its list.
            root.addView(TextView(activity).apply { setTextColor(Color.WHITE); text = "${currentPosition + 1}/1" },
                    FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        }
        dialog.setContentView(root)
        val before = activity.requestedOrientation
        orientation?.let { activity.requestedOrientation = it.orientation }
        dialog.setOnDismissListener { activity.requestedOrientation = before }
        dialog.show()
        imageEngine?.loadImage(activity, imageUrl, imageView, progress)
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = MNImageBrowser(activity)
    }
}
