/*
 * Gson model for the entries under the "favoriteAssets" key, defaulting to an empty list.
 */
package com.quavenor.asset.repository.favorite

import com.google.gson.annotations.SerializedName

data class FavoriteAssetConfig(
    @SerializedName("favoriteAssets")
    val favoriteAsset: List<FavoriteAssetEntry> = emptyList()
)
