// Stand-in for AirPanel (net.qiujuer.widget.airpanel): the frame of the panel, and a Boss for a panel frame inside it.
package net.qiujuer.widget.airpanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AirPanelFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), AirPanel.Boss {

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
