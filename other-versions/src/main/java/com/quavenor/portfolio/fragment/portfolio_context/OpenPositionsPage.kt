/*
 * Page contract for open positions: on top of shared page content and actions, it adds per-item
 * checks for closing, selling, selecting and visibility.
 */
package com.quavenor.portfolio.fragment.portfolio_context

import com.quavenor.portfolio.component.data.open.OpenItem
import ids.StableIdRegistry
import pages.PageActions
import pages.PageContent
import positions.PositionVisibility

interface OpenPositionsPage : PageContent, PageActions {

    fun isCloseable(item: OpenItem): Boolean

    fun isSellable(item: OpenItem): Boolean

    fun isPositionVisible(item: PositionVisibility): Boolean

    fun isSelectable(item: OpenItem): Boolean

    companion object {
        /**
         * Created once with the companion and shared by all implementations, separate from the
         * pending page's registry.
         */
        val STABLE_IDS: StableIdRegistry = StableIdRegistry()
    }
}
