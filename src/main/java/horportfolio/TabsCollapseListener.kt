package horportfolio

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import databinding.HorPortfolioListsBinding
import databinding.PortfolioTabsBinding
import kotlin.math.abs

/** As the toolbar collapses the expanded tabs fade; once it is collapsed the collapsed tabs show above the list. */
class TabsCollapseListener(
    private val expanded: PortfolioTabsBinding,
    private val collapsed: PortfolioTabsBinding,
    private val lists: HorPortfolioListsBinding
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        val fraction = if (range > 0) abs(verticalOffset).toFloat() / range else 0f
        expanded.root.alpha = 1 - fraction
        val isCollapsed = fraction >= 1f
        (collapsed.root.parent as? View)?.visibility = if (isCollapsed) View.VISIBLE else View.GONE
        lists.list.isVerticalFadingEdgeEnabled = isCollapsed
    }
}
