// Stand-in for AirPanel (net.qiujuer.widget.airpanel): a vertical Boss layout over the content, the input and the panel frame.
package net.qiujuer.widget.airpanel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class AirPanelLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), AirPanel.Boss {

    private val boss = PanelBoss(this)

    override fun setup(listener: AirPanel.PanelListener) = boss.setup(listener)

    override fun openPanel() = boss.openPanel()

    override fun closePanel() = boss.closePanel()

    override fun isOpen() = boss.isOpen()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        boss.onHeightChanged(h, oldh)
    }
}
