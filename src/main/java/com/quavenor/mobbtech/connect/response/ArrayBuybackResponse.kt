/*
 * Holds a list of buyback responses parsed from a JSON object whose values are each one response.
 * The nested deserializer walks the object's entries, parses each value with a fresh Gson into
 * BuybackResponse and keeps the ones that parse; the entry keys are discarded.
 */
package com.quavenor.mobbtech.connect.response

import com.google.common.base.MoreObjects
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.quavenor.dto.entity.result.BuybackResult

import java.lang.reflect.Type

import logging.Logger

import com.google.gson.annotations.SerializedName

class ArrayBuybackResponse {
    var responses: ArrayList<BuybackResponse>? = null

    class BuybackResponse : SimpleResponseArrayMessage() {
        @SerializedName("result")
        private var result: BuybackResult? = null
    }

    class BuybackResponseDeserializer : JsonDeserializer<ArrayBuybackResponse> {
        companion object {
            val TAG: String = BuybackResponseDeserializer::class.java.name
        }

        override fun deserialize(json: JsonElement, typeOfT: Type, ctx: JsonDeserializationContext): ArrayBuybackResponse {
            val arrayBuybackResponse = ArrayBuybackResponse()

            // A plain Gson with no registered adapters parses the inner values, so this
            // deserializer is not re-entered for them.
            val gson = GsonBuilder().create()

            // The input must be a JSON object; asJsonObject throws for arrays or primitives.
            json.asJsonObject.entrySet().forEach {
                var response: BuybackResponse? = null
                // A value that fails to parse is logged and skipped, so one bad entry does not
                // fail the whole response.
                try {
                    response = gson.fromJson(it.value, BuybackResponse::class.java)
                } catch (e: Exception) {
                    Logger.log(TAG, e.toString(), null)
                }
                // The list is created on the first entry even if it fails to parse: {} leaves
                // responses null, while {"1": bad} gives an empty list.
                if (arrayBuybackResponse.responses == null) {
                    arrayBuybackResponse.responses = ArrayList()
                }
                response?.let {
                    arrayBuybackResponse.responses?.add(it)
                }
            }

            return arrayBuybackResponse
        }
    }

    override fun toString(): String = MoreObjects.toStringHelper(this).add("super", super.toString()).toString()
}
