/*
 * Builds a ProfileSaveDataResponse from JSON without ever throwing: any failure is logged with the
 * raw JSON and an empty ProfileSaveDataResponse is returned instead.
 */
package com.quavenor.mobbtech.connect.response

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonArray

import java.lang.reflect.Type

import logging.Logger

import model.ProfileSaveDataResponse

class ProfileSaveDataResponseDeserializer : JsonDeserializer<ProfileSaveDataResponse> {
    companion object {
        val TAG: String = ProfileSaveDataResponseDeserializer::class.java.name
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): ProfileSaveDataResponse {
        return try {
            val jsonSave = json!!.asJsonObject
            // isSuccessful must be present and boolean; a missing field throws here and falls
            // through to the catch.
            val success = jsonSave.get("isSuccessful").asBoolean
            val errorDetail = jsonSave.get("message")

            // When message is an array the whole object goes through default Gson parsing; otherwise
            // message must be a JSON object whose values are copied as strings into the messages
            // list.
            if (errorDetail is JsonArray)
                Gson().fromJson(jsonSave, ProfileSaveDataResponse::class.java)
            else
                ProfileSaveDataResponse().apply {
                    setSuccess(success)
                    errorDetail.asJsonObject.entrySet().forEach {
                        getMessages()?.add(it.value.asString)
                    }
                }
        } catch (e: Exception) {
            Logger.log(
                TAG,
                "error during deserialization save data response ${json?.toString() ?: "null"}",
                e,
            )
            ProfileSaveDataResponse()
        }
    }
}
