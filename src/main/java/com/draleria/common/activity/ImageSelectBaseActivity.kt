package com.draleria.common.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider

import com.draleria.common.dialog.ImageSelectDialog
import com.draleria.common.util.C_FILE_PROVIDER_AUTHORITIES
import com.wildma.idcardcamera.camera.IDCardCamera

import java.io.File
import java.io.FileOutputStream

/**
 * 选择图片的Activity：拍照或从相册选择，压缩后交给handleCompressedImageFile。
 * With type 1 (ID card front) or 2 (back), taking a photo opens IDCardCamera instead, whose result
 * the subclass reads itself under request code 1 or 2.
 */
abstract class ImageSelectBaseActivity : SimpleBaseActivity(), ImageSelectDialog.OnImageSelectDialogListener {

    private var mDialog: ImageSelectDialog? = null
    private var mType = 0
    private var mPhotoFile: File? = null

    /**
     * 处理压缩后的图片
     */
    abstract fun handleCompressedImageFile(file: File)

    fun showImageSelectDialog(type: Int = 0) {
        mType = type
        val dialog = ImageSelectDialog.newInstance()
        dialog.onImageSelectDialogListener = this
        dialog.show(supportFragmentManager, "ImageSelectDialog")
        mDialog = dialog
    }

    /**
     * Without the camera permission it is asked for, and the user taps again once it is granted.
     */
    override fun onTakePhotoClick() {
        mDialog?.dismiss()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            return
        }
        if (mType == 1 || mType == 2) {
            IDCardCamera.create(this).openCamera(if (mType == 1) IDCardCamera.TYPE_IDCARD_FRONT else IDCardCamera.TYPE_IDCARD_BACK)
            return
        }
        val file = File(externalCacheDir ?: cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        mPhotoFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, C_FILE_PROVIDER_AUTHORITIES, file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    override fun onChooseFromAlbumClick() {
        mDialog?.dismiss()
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM)
    }

    override fun onCancelClick() {
        mDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val uri = when (requestCode) {
            REQUEST_TAKE_PHOTO -> mPhotoFile?.let { Uri.fromFile(it) }
            REQUEST_ALBUM -> data?.data
            else -> null
        } ?: return
        compress(uri)?.let { handleCompressedImageFile(it) }
    }

    /**
     * Decodes at a power-of-two reduction that brings the longer side to at most MAX_SIDE, then
     * writes a JPEG into the cache. For example a 4000x3000 photo is decoded at 1/4, 1000x750.
     */
    private fun compress(uri: Uri): File? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return null
        val file = File(cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        bitmap.recycle()
        return file
    }

    companion object {
        private const val REQUEST_TAKE_PHOTO = 1001
        private const val REQUEST_ALBUM = 1002
        private const val REQUEST_CAMERA_PERMISSION = 1003
        private const val MAX_SIDE = 1280
        private const val JPEG_QUALITY = 80
    }
}
