// Stand-in for IDCardCamera: with no camera here, "taking" an ID-card photo returns a placeholder image through CameraActivity.
package com.wildma.idcardcamera.camera

import android.app.Activity
import android.content.Intent

class IDCardCamera private constructor(private val activity: Activity) {

    /** The result reaches the activity's onActivityResult with requestCode = type and resultCode = RESULT_CODE. */
    fun openCamera(type: Int) {
        activity.startActivityForResult(Intent(activity, CameraActivity::class.java).putExtra(TAKE_TYPE, type), type)
    }

    companion object {
        const val TYPE_IDCARD_FRONT = 1
        const val TYPE_IDCARD_BACK = 2
        const val RESULT_CODE = 0x11
        const val TAKE_TYPE = "take_type"
        const val IMAGE_PATH = "image_path"

        @JvmStatic
        fun create(activity: Activity) = IDCardCamera(activity)

        @JvmStatic
        fun getImagePath(data: Intent?): String = data?.getStringExtra(IMAGE_PATH) ?: ""
    }
}
