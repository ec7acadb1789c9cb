/*
 * Supplies a fixed set of feature toggles and feature versions, with no overrides. The features
 * map is built once per instance. It joins two explicit entries, one of them carrying a JSON array
 * parsed at construction, with the names given to featuresOf and one featureOf entry.
 * getFeatureVersion answers from its own name table and never reads that map. As a result, a name
 * can have a version without being a feature, or the reverse.
 */
package com.quavenor.core.features

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.quavenor.core.microservices.features.response.Feature

import json.JsonUtils

import toggles.FeatureToggleDelegate
import toggles.feature
import toggles.featureOf
import toggles.featuresOf

/**
 * Built-in feature set, keyed by feature name.
 */
class DefaultFeatureToggleDelegate : FeatureToggleDelegate {
    /**
     * Map plus lets the right-hand side win when keys clash, so a name repeated in featuresOf or
     * featureOf would replace the explicit entry. Within the first list, associateBy also keeps
     * the last feature for a duplicate key. The cast to JsonElement matches the params type, since
     * JsonArray is a JsonElement.
     */
    private val features: Map<String, Feature> = listOf(
        feature("analytics-key", "optimal"),
        feature(
            "cashback-faq",
            params = JsonUtils.fromJson(
                JsonArray::class.java,
                "[{\"question\":\"front.cb_faq_question_1\",\"description\":\"front.cb_faq_description_1\"},{\"question\":\"front.cb_faq_question_2\",\"description\":\"front.cb_faq_description_2\"},{\"question\": \"front.cb_faq_question_3\",\"description\": \"front.cb_faq_description_3\"},{\"question\": \"front.cb_faq_question_4\",\"description\": \"front.cb_faq_description_4\"},{\"question\": \"front.cb_faq_question_5\",\"description\": \"front.cb_faq_description_5\"},{\"question\": \"front.cb_faq_question_6\",\"description\": \"front.cb_faq_description_6\"},{\"question\": \"front.cb_faq_question_7\",\"description\": \"front.cb_faq_description_7\"},{\"question\":\"front.cb_faq_question_8\",\"description\":\"front.cb_faq_description_8\"}]"
            ) as JsonElement
        )
    ).associateBy { it.key } + featuresOf(
        "sla",
        "show-social-login",
        "blinking-sell-button",
        "use-native-calc-lib",
        "balance-selector",
        "traderoom-tabs",
        "network-profile",
        "deposit",
        "withdrawal",
        "verification",
        "traders-sentiment",
        "settings-show-high-low",
        "settings-investment-amount",
        "settings-notification-calls",
        "settings-notification-privacy",
        "menu-cards-settings",
        "menu-security-settings",
        "menu-notification-settings",
        "menu-transaction-history",
        "profile-screen",
        "profile-nickname",
        "profile-phone",
        "profile-personal-details",
        "profile-delete-account",
        "welcome-registration",
        "reset-password",
        "open-balance-selector",
        "trading-settings-cluster-bo",
        "trading-settings-cluster-do",
        "trading-settings-cluster-blitz",
        "trading-settings-cluster-fx",
        "trading-settings-cluster-forex",
        "trading-settings-cluster-cfd",
        "trading-settings-cluster-crypto"
    ) + featureOf("open-login-first")

    /**
     * Examples: "network-profile" gives 4, "show-social-login" gives 3, and "leaderboard" gives 2
     * even though it is not in the features map. A feature such as "deposit" gives null.
     */
    override fun getFeatureVersion(name: String): Int? = when (name) {
        "trading-settings-cluster-crypto",
        "trading-settings-cluster-bo",
        "trading-settings-cluster-do",
        "trading-settings-cluster-fx",
        "leaderboard",
        "trading-settings-cluster-cfd",
        "forex-instrument",
        "options-onboarding",
        "balance-selector",
        "fx-options-instrument",
        "islamic-account",
        "margin-trading",
        "arabic-platform-localization",
        "start-kyc-screen",
        "margin-forex-instrument",
        "open-login-first",
        "margin-crypto-instrument",
        "price-alerts",
        "split-phone-email-on-welcome",
        "trading-settings-cluster-blitz",
        "trading-settings-cluster-forex",
        "margin-cfd-instrument" -> 2

        "price-movements",
        "google-pay",
        "blitz-option",
        "new-user-flow",
        "phone-reg",
        "show-additional-social-login",
        "cashback",
        "show-social-login" -> 3

        "network-profile",
        "margin-add-on" -> 4

        else -> null
    }

    /**
     * Returns the same map built at construction on every call.
     */
    override fun getFeatures() = features

    /**
     * Matches getOverrides below: no name is ever overridden, so callers see only the built-in
     * features.
     */
    override fun hasOverride(name: String): Boolean = false

    override fun getOverrides(): Map<String, Feature> = emptyMap()

    private companion object
}
