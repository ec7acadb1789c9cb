package com.quavenor.core.util

import com.google.gson.Gson
import com.google.gson.JsonObject

object JsonUtils {
    private val gson = Gson()

    /** Builds a JSON object a property at a time. */
    class JsonPropertyBuilder private constructor() {
        val json = JsonObject()

        fun add(value: Any?, key: String): JsonPropertyBuilder = apply { json.add(key, gson.toJsonTree(value)) }

        companion object {
            fun create() = JsonPropertyBuilder()
        }
    }
}
