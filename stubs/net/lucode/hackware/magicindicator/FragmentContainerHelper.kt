// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): moves an indicator to the selected page.
package net.lucode.hackware.magicindicator

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

class FragmentContainerHelper(private val magicIndicator: MagicIndicator) {

    private var interpolator: Interpolator = AccelerateDecelerateInterpolator()
    private var duration = 150L

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    fun handlePageSelected(selectedIndex: Int) {
        magicIndicator.navigator?.select(selectedIndex, duration, interpolator)
    }
}
