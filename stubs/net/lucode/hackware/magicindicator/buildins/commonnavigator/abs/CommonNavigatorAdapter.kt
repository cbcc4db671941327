// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): supplies the titles and the indicator of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator

    /** Share of the width a title gets in adjust mode. */
    open fun getTitleWeight(context: Context?, index: Int): Float = 1f
}
