// Stand-in for LoadingLayout (ezy.ui.layout): shows either its content children or an empty state with an image and a text.
package ezy.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class LoadingLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val emptyImage = ImageView(context)

    private val emptyView: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(emptyImage)
            addView(TextView(context).apply { text = "暂无数据" })
            this@LoadingLayout.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun setEmptyImage(resId: Int) {
        emptyImage.setImageResource(resId)
    }

    fun showEmpty() {
        show(emptyView)
    }

    fun showContent() {
        show(null)
    }

    private fun show(state: View?) {
        emptyView.visibility = GONE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != emptyView) child.visibility = if (state == null) VISIBLE else GONE
        }
        state?.visibility = VISIBLE
    }
}
