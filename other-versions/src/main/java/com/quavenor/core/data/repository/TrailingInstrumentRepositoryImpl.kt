/*
 * Exposes the trailing instrument stream by delegating to a TrailingInstrumentCache, which is
 * built from the brand images repository on first use.
 */
package com.quavenor.core.data.repository

import repositories.AssetBrandImagesRepository
import repositories.TrailingInstrumentRepository

class TrailingInstrumentRepositoryImpl(
    assetBrandImagesRepository: AssetBrandImagesRepository
): TrailingInstrumentRepository {
    private val liveStreamSupplier by lazy { TrailingInstrumentCache(assetBrandImagesRepository) }

    override fun observeTrailingInstruments() =
        liveStreamSupplier.observeStream()
}
