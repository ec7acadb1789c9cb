/*
 * Holds a PublishProcessor of Selection values next to the given PortfolioManager; selectionLazy
 * returns that same processor, so subscribers only receive later emissions.
 */
package com.quavenor.portfolio.hor

import com.quavenor.portfolio.PortfolioManager
import io.reactivex.processors.PublishProcessor

class PortfolioLastSelectionRepository(
    val portfolioManager: PortfolioManager
) {
    val selectionProcessor: PublishProcessor<Selection> = PublishProcessor.create()

    val selectionLazy by lazy { selectionProcessor }

    companion object
}
