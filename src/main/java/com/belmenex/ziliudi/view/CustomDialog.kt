package com.belmenex.ziliudi.view

import android.app.Dialog
import android.content.Context
import android.support.annotation.LayoutRes

/**
 * A dialog showing the given layout. The content is set here, so its views can be found before
 * show().
 */
class CustomDialog(context: Context, @LayoutRes layoutResId: Int) : Dialog(context) {
    init {
        setContentView(layoutResId)
    }
}
