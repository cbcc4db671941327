// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the frame that shows a navigator.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicIndicator(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var navigator: CommonNavigator? = null
        set(value) {
            // Removes only the old navigator; MagicIndicator removes all its child views.
            field?.let { removeView(it) }
            field = value
            value?.let {
                it.build()
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }
}
