// Stand-in for ShareSDK's OnekeyShare: hands the title, text and url to Android's own share chooser.
package cn.sharesdk.onekeyshare

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.mob.MobSDK

class OnekeyShare {
    private var title: String? = null
    private var text: String? = null
    private var url: String? = null

    fun setTitle(title: String?) { this.title = title }
    fun setText(text: String?) { this.text = text }
    fun setUrl(url: String?) { this.url = url }

    /** The plain-text share of the system chooser carries no picture, so the image is not sent. */
    fun setImageData(bitmap: Bitmap?) {}

    /** Shares nothing until the user's grant of the privacy policy has been submitted to MobSDK. */
    fun show(context: Context?) {
        if (context == null || !MobSDK.policyGranted) return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, listOfNotNull(text, url).joinToString("\n"))
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
