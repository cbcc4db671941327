/*
 * Shows a dialog with three text options (take photo, choose from album, cancel) and passes each
 * tap to an optional listener. The dialog inflates its own layout, and onViewCreated routes all
 * three views through one shared onClick.
 */
package com.draleria.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.draleria.common.R

class ImageSelectDialog: BaseDialog(), View.OnClickListener {

    companion object {
        fun newInstance(): ImageSelectDialog {
            return ImageSelectDialog()
        }
    }

    /**
     * Set by the host. While it is null, taps do nothing, because every call goes through ?.;
     * onClick never dismisses the dialog itself.
     */
    var onImageSelectDialogListener: OnImageSelectDialogListener? = null

    interface OnImageSelectDialogListener {
        fun onTakePhotoClick()
        fun onChooseFromAlbumClick()
        fun onCancelClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_image_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val txtTakePhoto = view.findViewById<TextView>(R.id.txtTakePhoto)
        val txtChooseFromAlbum = view.findViewById<TextView>(R.id.txtChooseFromAlbum)
        val txtCancel = view.findViewById<TextView>(R.id.txtCancel)

        // One listener serves all three views, and onClick tells them apart by view id.
        txtTakePhoto.setOnClickListener(this)
        txtChooseFromAlbum.setOnClickListener(this)
        txtCancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch and is ignored.
        when(v?.id) {
            R.id.txtTakePhoto -> onImageSelectDialogListener?.onTakePhotoClick()
            R.id.txtChooseFromAlbum -> onImageSelectDialogListener?.onChooseFromAlbumClick()
            R.id.txtCancel -> onImageSelectDialogListener?.onCancelClick()
        }
    }

}
