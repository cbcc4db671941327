// Stand-in for AirPanel (net.qiujuer.widget.airpanel): keyboard helper.
package net.qiujuer.widget.airpanel

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object Util {
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
