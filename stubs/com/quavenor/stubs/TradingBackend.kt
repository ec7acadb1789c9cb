/*
 * In-process replacement for the trading backend and the popup server, which are not here. It keeps
 * the account's balance currency, the open positions, options and investments (it sells the first two when asked), each one's custodial fees, the pending orders and
 * each popup's deposit banks in memory, answers the app's JSON requests from them, records new ones when
 * asked, and changes a pending order's price, count, take profit and stop loss.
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
    private val pendingOrders = LinkedHashMap<String, JsonObject>()
    private val options = JsonArray()
    private val investments = JsonArray()

    init {
        chargeCustodialFee(1, "buy", 0.42, 1_709_647_620_000)
        chargeCustodialFee(1, "buy", 0.40, 1_709_734_020_000)
        chargeCustodialFee(2, "sell", 1.15, 1_709_647_620_000)
        openPosition(1, 2)
        openPosition(2, 3, "Gold", "MARGIN_CFD", 5.0)
        placePendingOrder("pending-1", "buy", 1.1, 1.15, null)
        options.add(holding("option-1", "EUR/USD", 25.0))
        investments.add(holding("invest-1", "Apple", 250.0))
        addDepositBank(7, "First Bank", "https://banks.example/first.png", 101)
        addDepositBank(7, "Harbour Bank", "https://banks.example/harbour.png", 102)
        addDepositBank(7, "Card transfer", "https://banks.example/card.png", null)
    }

    fun openPosition(id: Long, assetId: Long, name: String = "EUR/USD", instrumentType: String = "MARGIN_FOREX", count: Double = 1.0) {
        openPositions.add(JsonObject().apply {
            addProperty("id", id.toString())
            addProperty("asset_id", assetId)
            addProperty("asset_name", name)
            addProperty("instrument_type", instrumentType)
            addProperty("count", count)
        })
    }

    fun placePendingOrder(id: String, side: String, price: Double, takeProfit: Double?, stopLoss: Double?) {
        pendingOrders[id] = JsonObject().apply {
            addProperty("id", id)
            addProperty("instrument_type", "MARGIN_FOREX")
            addProperty("side", side.uppercase())
            addProperty("price", price)
            addProperty("step", 0.0001)
            addProperty("precision", 4)
            addProperty("time", 1_709_647_620_000)
            addProperty("take_profit", takeProfit)
            addProperty("stop_loss", stopLoss)
            addProperty("min_amount", 1.0)
            addProperty("max_amount", 1000.0)
            addProperty("currency", currency)
            addProperty("volume", 1000.0)
            addProperty("leverage", 100)
        }
    }

    private fun pendingOrder(params: JsonObject): JsonObject {
        val id = params.get("order_id").asString
        return pendingOrders[id] ?: throw IllegalArgumentException("No pending order $id")
    }

    private fun holding(id: String, name: String, amount: Double) = JsonObject().apply {
        addProperty("id", id)
        addProperty("asset_name", name)
        addProperty("amount", amount)
    }

    private fun error(code: String, message: String) = JsonObject().apply {
        add("error", JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
        })
    }.toString()

    /** The pending orders as the portfolio lists them. */
    private fun orders() = JsonArray().apply {
        pendingOrders.values.forEach { order ->
            add(JsonObject().apply {
                add("id", order.get("id"))
                add("order_id", order.get("id"))
                add("instrument_type", order.get("instrument_type"))
            })
        }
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
            "get-pending-order" -> pendingOrder(params).toString()
            "change-pending-order" -> pendingOrder(params).apply {
                for (key in listOf("price", "count", "take_profit", "stop_loss")) add(key, params.get(key))
            }.toString()
            "get-options" -> options.toString()
            "get-investments" -> investments.toString()
            "get-balances" -> JsonArray().apply {
                add(JsonObject().apply { addProperty("type", "real"); addProperty("amount", 1000.0); addProperty("currency", currency) })
                add(JsonObject().apply { addProperty("type", "invest"); addProperty("amount", 250.0); addProperty("currency", currency) })
            }.toString()
            "get-orders" -> orders().toString()
            "cancel-pending-order" -> pendingOrders.remove(params.get("order_id").asString)?.toString()
                ?: error("ORDER_CANCELLATION_ERROR", "No pending order ${params.get("order_id").asString} to cancel")
            "sell-positions" -> JsonArray().apply {
                val ids = params.getAsJsonArray("ids").map { it.asString }
                for (held in listOf(openPositions, options)) held.removeAll { position ->
                    (position.asJsonObject.get("id").asString in ids).also { sold -> if (sold) add(position.asJsonObject.get("id")) }
                }
            }.let { sold -> if (sold.isEmpty) error("POSITION_NOT_FOUND", "No open position ${params.get("ids")}") else sold.toString() }
            "get-deposit-banks" -> (depositBanks[params.get("popup_id").asLong] ?: JsonArray()).toString()
            else -> throw IllegalArgumentException("Unknown request $name")
        }
    }
}
