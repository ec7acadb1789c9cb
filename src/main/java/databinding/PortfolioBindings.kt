/*
 * Binds three portfolio layouts: the hor portfolio screen found in an existing view, its tab bar
 * inflated on its own, and the list container inflated under a parent. Each view is looked up with
 * requireViewById, so a missing id throws at once instead of leaving a null field.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.quavenor.R

/** Binds hor_fragment_portfolio. */
class HorFragmentPortfolioBinding(
    private val root: View,
    val toolbar: AppBarLayout,
    val close: View,
    val listTitle: TextView,
    val expandedTabsContainer: FrameLayout,
    val collapsedTabsContainer: FrameLayout,
    val listsContainer: FrameLayout,
    val noDealsText: TextView
) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun bind(view: View) = HorFragmentPortfolioBinding(
            view, ViewCompat.requireViewById(view, R.id.toolbar), ViewCompat.requireViewById(view, R.id.close),
            ViewCompat.requireViewById(view, R.id.list_title), ViewCompat.requireViewById(view, R.id.expanded_tabs_container),
            ViewCompat.requireViewById(view, R.id.collapsed_tabs_container), ViewCompat.requireViewById(view, R.id.lists_container),
            ViewCompat.requireViewById(view, R.id.no_deals_text)
        )
    }
}

/** Binds portfolio_tabs: one tab bar, in the order of the portfolio's tabs. */
class PortfolioTabsBinding(private val root: View, val tabs: List<TextView>) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater): PortfolioTabsBinding {
            // With a null parent the layout root's own layout parameters are dropped, so whoever
            // adds this view must give it new ones.
            val view = inflater.inflate(R.layout.portfolio_tabs, null, false)
            // The order of this list fixes the tab indices: 0 positions, 1 orders, 2 options, 3
            // invest.
            return PortfolioTabsBinding(view, listOf(R.id.tab_positions, R.id.tab_orders, R.id.tab_options, R.id.tab_invest)
                .map { ViewCompat.requireViewById(view, it) })
        }
    }
}

/** Binds hor_portfolio_lists. */
class HorPortfolioListsBinding(private val root: View, val list: RecyclerView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            inflater.inflate(R.layout.hor_portfolio_lists, parent, false).let { HorPortfolioListsBinding(it, it as RecyclerView) }
    }
}
