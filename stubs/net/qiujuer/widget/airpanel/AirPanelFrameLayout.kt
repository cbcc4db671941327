// Stand-in for AirPanel (net.qiujuer.widget.airpanel): the frame of the panel that a Boss opens and closes.
package net.qiujuer.widget.airpanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AirPanelFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
