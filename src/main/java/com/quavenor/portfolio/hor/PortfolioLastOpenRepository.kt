/*
 * Exposes one PublishProcessor of Long values; openLazy hands back that same processor instance.
 */
package com.quavenor.portfolio.hor

import io.reactivex.processors.PublishProcessor

class PortfolioLastOpenRepository {
    val openProcessor: PublishProcessor<Long> = PublishProcessor.create()

    val openLazy by lazy { openProcessor }

    companion object
}
