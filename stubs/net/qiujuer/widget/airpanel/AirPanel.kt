// Stand-in for AirPanel (net.qiujuer.widget.airpanel): a panel under the input that opens in place of the keyboard.
package net.qiujuer.widget.airpanel

import android.view.View
import android.view.ViewGroup

interface AirPanel {

    interface PanelListener {
        fun requestHideSoftKeyboard()
    }

    /** The layout that holds the panel: the first AirPanelFrameLayout inside it. */
    interface Boss {
        fun setup(listener: PanelListener)
        fun openPanel()
        fun closePanel()
        fun isOpen(): Boolean
    }
}

/** The work of a Boss, shared by the Boss layouts. */
internal class PanelBoss(private val boss: ViewGroup) {

    private var listener: AirPanel.PanelListener? = null
    private var panel: View? = null

    private fun findPanel(group: ViewGroup): View? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is AirPanelFrameLayout) return child
            if (child is ViewGroup) findPanel(child)?.let { return it }
        }
        return null
    }

    /** Starts with the panel closed. */
    fun setup(listener: AirPanel.PanelListener) {
        this.listener = listener
        panel = findPanel(boss)
        closePanel()
    }

    /** The keyboard goes away before the panel takes its place. */
    fun openPanel() {
        listener?.requestHideSoftKeyboard()
        panel?.visibility = View.VISIBLE
    }

    fun closePanel() {
        panel?.visibility = View.GONE
    }

    fun isOpen() = panel?.visibility == View.VISIBLE

    /** The window shrinks when the keyboard opens; the panel then closes. */
    fun onHeightChanged(height: Int, oldHeight: Int) {
        if (oldHeight > 0 && height < oldHeight) closePanel()
    }
}
