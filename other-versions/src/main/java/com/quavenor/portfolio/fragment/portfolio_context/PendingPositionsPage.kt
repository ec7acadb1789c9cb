/*
 * Pending-positions page contract that adds nothing but its own shared StableIdRegistry instance.
 */
package com.quavenor.portfolio.fragment.portfolio_context

import ids.StableIdRegistry
import pages.PageActions
import pages.PageContent

interface PendingPositionsPage : PageContent, PageActions {

    companion object {
        val STABLE_IDS: StableIdRegistry = StableIdRegistry()
    }
}
