/*
 * Tests the custom Gson deserializers for the profile-save reply and the keyed buyback reply. Each
 * Gson instance registers just one deserializer, so only that type takes the custom path. profile
 * and buyback parse raw JSON strings; the private result field of a buyback response is read by
 * reflection. The cases cover the well-formed shapes and the malformed ones that must yield
 * defaults or, for a top-level array buyback reply, an exception.
 */
package com.quavenor.mobbtech.connect.response

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quavenor.dto.entity.result.BuybackResult
import model.ProfileSaveDataResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResponseDeserializersTest {

    private val profileGson: Gson = GsonBuilder()
        .registerTypeAdapter(ProfileSaveDataResponse::class.java, ProfileSaveDataResponseDeserializer())
        .create()

    private val buybackGson: Gson = GsonBuilder()
        .registerTypeAdapter(ArrayBuybackResponse::class.java, ArrayBuybackResponse.BuybackResponseDeserializer())
        .create()

    private fun profile(json: String) = profileGson.fromJson(json, ProfileSaveDataResponse::class.java)

    private fun buyback(json: String) = buybackGson.fromJson(json, ArrayBuybackResponse::class.java)

    private fun result(response: ArrayBuybackResponse.BuybackResponse) =
        ArrayBuybackResponse.BuybackResponse::class.java.getDeclaredField("result")
            .apply { isAccessible = true }.get(response) as BuybackResult?

    @Test
    fun profileSaveMessageObjectValuesBecomeMessages() {
        // When message is an object, its values become the message list in field order and the
        // keys are dropped.
        val response = profile("""{"isSuccessful":false,"message":{"name":"too long","email":"taken"}}""")
        assertEquals(listOf("too long", "taken"), response.getMessages())
        assertTrue(response.toString().contains("isSuccessful: false"))
    }

    @Test
    fun profileSaveMessageArrayGoesThroughDefaultParsing() {
        // An array message is parsed into the list directly.
        val response = profile("""{"isSuccessful":true,"message":["saved"]}""")
        assertEquals(listOf("saved"), response.getMessages())
        assertTrue(response.toString().contains("isSuccessful: true"))
    }

    @Test
    fun profileSaveMalformedRepliesGiveEmptyResponse() {
        // The five inputs are: no isSuccessful, a non-boolean isSuccessful, no message, a string
        // message and a top-level array. Each one parses without throwing into isSuccessful false
        // with no messages.
        for (json in listOf("""{"message":{}}""", """{"isSuccessful":"yes","message":{}}""",
            """{"isSuccessful":true}""", """{"isSuccessful":true,"message":"text"}""", "[]")) {
            val response = profile(json)
            assertTrue(json, response.toString().contains("isSuccessful: false"))
            assertEquals(json, emptyList<String>(), response.getMessages())
        }
    }

    @Test
    fun buybackReplyGivesEachResponseWithQuotesAndMessages() {
        // Entries keyed "1" and "2" come back as a list in that order; only the first carries a
        // result with one quote.
        val response = buyback(
            """{"1":{"isSuccessful":true,"message":["ok"],"result":{"quotes":[{"active":76,"expiration":1700000000,"instant":1700000100}]}},
               "2":{"isSuccessful":false,"message":["closed"]}}"""
        )
        val responses = response.responses!!
        assertEquals(2, responses.size)
        assertEquals(listOf(BuyBackQuote(76, 1700000000, 1700000100)), result(responses[0])!!.quotes)
        assertEquals(listOf("ok"), responses[0].getMessages())
        assertTrue(responses[0].toString().contains("isSuccessful: true"))
        // An entry without a result field leaves result null while its messages still parse.
        assertNull(result(responses[1]))
        assertEquals(listOf("closed"), responses[1].getMessages())
    }

    @Test
    fun buybackErrorShapes() {
        // {} gives null responses, an entry that is not an object is skipped (so {"1":"bad"} gives
        // an empty list), and a top-level array makes parsing throw.
        assertNull(buyback("{}").responses)
        assertEquals(emptyList<Any>(), buyback("""{"1":"bad"}""").responses)
        assertEquals(1, buyback("""{"1":"bad","2":{"isSuccessful":true}}""").responses!!.size)
        assertTrue(runCatching { buyback("[]") }.isFailure)
    }
}
