// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a title view that shows whether its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerTitleView {
    fun onSelected()
    fun onDeselected()
}
