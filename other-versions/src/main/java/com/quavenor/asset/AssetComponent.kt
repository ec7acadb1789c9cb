/*
 * Exposes the asset API as a Dagger component; create builds the graph from a router and core
 * dependencies.
 */
package com.quavenor.asset

import assetapi.AssetApi
import assetapi.AssetRouter
import assets.AssetManager
import assets.QuotesManager
import coredeps.CoreDependencies

interface AssetComponent : AssetApi {

    companion object {
        fun create(router: AssetRouter, coreDependencies: CoreDependencies): AssetComponent {
            val component = DaggerAssetComponent.builder()
                    .router(router)
                    .coreDependencies(coreDependencies)
                    .build()

            // The quote and asset managers get the finished component before the caller does.
            QuotesManager.init(component)
            AssetManager.init(component)

            return component
        }
    }
}
