/*
 * In-process replacement for the trading backend and the popup server, which are not here. It keeps
 * the account's balance currency, the open positions, each one's custodial fees and each popup's
 * deposit banks in memory, answers the app's JSON requests from them, and records new ones when asked.
 */
package com.quavenor.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavenor.core.Transport

object TradingBackend : Transport {
    var currency = "USD"
    private val custodialFees = HashMap<Long, JsonArray>()
    private val depositBanks = HashMap<Long, JsonArray>()
    private val openPositions = JsonArray()

    init {
        chargeCustodialFee(1, "buy", 0.42, 1_709_647_620_000)
        chargeCustodialFee(1, "buy", 0.40, 1_709_734_020_000)
        chargeCustodialFee(2, "sell", 1.15, 1_709_647_620_000)
        openPosition(1, 2)
        openPosition(2, 3)
        addDepositBank(7, "First Bank", "https://banks.example/first.png", 101)
        addDepositBank(7, "Harbour Bank", "https://banks.example/harbour.png", 102)
        addDepositBank(7, "Card transfer", "https://banks.example/card.png", null)
    }

    fun openPosition(id: Long, assetId: Long) {
        openPositions.add(JsonObject().apply {
            addProperty("id", id)
            addProperty("asset_id", assetId)
        })
    }

    fun addDepositBank(popupId: Long, title: String, url: String, paymentMethodId: Long?) {
        depositBanks.getOrPut(popupId) { JsonArray() }.add(JsonObject().apply {
            addProperty("title", title)
            addProperty("url", url)
            addProperty("payment_method_id", paymentMethodId)
        })
    }

    fun chargeCustodialFee(positionId: Long, side: String, amount: Double, time: Long) {
        custodialFees.getOrPut(positionId) { JsonArray() }.add(JsonObject().apply {
            addProperty("side", side)
            addProperty("amount", amount)
            addProperty("created_at", time)
        })
    }

    override fun send(request: String): String {
        val json = JsonParser.parseString(request).asJsonObject
        val params = json.getAsJsonObject("params")
        return when (val name = json.get("name").asString) {
            "get-balance" -> JsonObject().apply { addProperty("currency", currency) }.toString()
            "get-custodial-history" -> (custodialFees[params.get("position_id").asLong] ?: JsonArray()).toString()
            "get-open-positions" -> openPositions.toString()
            "get-deposit-banks" -> (depositBanks[params.get("popup_id").asLong] ?: JsonArray()).toString()
            else -> throw IllegalArgumentException("Unknown request $name")
        }
    }
}
