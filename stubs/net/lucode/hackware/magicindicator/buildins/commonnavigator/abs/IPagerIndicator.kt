// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a view that marks the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.view.View
import android.view.animation.Interpolator

interface IPagerIndicator {
    /** Moves to [title] over [duration] ms; [title] is a child of the titles row. */
    fun onPageSelected(title: View, duration: Long, interpolator: Interpolator?)
}
