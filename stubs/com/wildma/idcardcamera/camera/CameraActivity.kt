// Stand-in for IDCardCamera's CameraActivity: writes a solid-colour ID-card-sized JPEG to the cache folder and returns its path.
package com.wildma.idcardcamera.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import java.io.File

class CameraActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra(IDCardCamera.TAKE_TYPE, IDCardCamera.TYPE_IDCARD_FRONT)
        val name = if (type == IDCardCamera.TYPE_IDCARD_BACK) "idCardBackCrop.jpg" else "idCardFrontCrop.jpg"
        val file = File(cacheDir, name)
        // A blank grey 856x540 image stands in for the photo that the library's activity takes and
        // crops.
        val bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        bitmap.recycle()
        setResult(IDCardCamera.RESULT_CODE, Intent().putExtra(IDCardCamera.IMAGE_PATH, file.path))
        finish()
    }
}
