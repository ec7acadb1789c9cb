/*
 * In-process replacement for the trading backend, which is not here. It keeps the account's balance
 * currency and each position's custodial fees in memory, answers the app's JSON requests from them,
 * and records new fees when asked.
 */
package com.quavenor.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavenor.core.Transport

object TradingBackend : Transport {
    var currency = "USD"
    private val custodialFees = HashMap<Long, JsonArray>()

    init {
        chargeCustodialFee(1, "buy", 0.42, 1_709_647_620_000)
        chargeCustodialFee(1, "buy", 0.40, 1_709_734_020_000)
        chargeCustodialFee(2, "sell", 1.15, 1_709_647_620_000)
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
            else -> throw IllegalArgumentException("Unknown request $name")
        }
    }
}
