package com.quavenor.analytics

import com.google.gson.JsonObject

/** An analytics event: its [category], its [name] and its parameters. */
data class Event(val category: String, val name: String, val params: JsonObject? = null)
