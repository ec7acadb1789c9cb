package com.quavenor.asset.repository.favorite

import q2.b_2

data class FavoriteAssetConfig(
    @b_2("favoriteAssets")
    val favoriteAsset: List<FavoriteAssetEntry> = emptyList()
)
