package com.quavenor.core

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quavenor.stubs.TradingBackend
import io.reactivex.Single

/** Sends a request (a JSON object with "name" and "params") and returns the JSON reply. */
fun interface Transport {
    fun send(request: String): String
}

class RequestBuilder<T>(private val transport: Transport, private val type: Class<T>, private val name: String) {
    private val params = JsonObject()

    fun param(value: Any?, key: String): RequestBuilder<T> = apply { params.add(key, gson.toJsonTree(value)) }

    /** Sends the request when subscribed to, and parses the reply as [type]. */
    fun exec(): Single<T> = Single.fromCallable {
        val request = JsonObject().apply {
            addProperty("name", name)
            add("params", params)
        }
        gson.fromJson(transport.send(request.toString()), type)
    }

    private companion object {
        val gson = Gson()
    }
}

class RequestFactory(private val transport: Transport) {
    fun <T> create(type: Class<T>, name: String) = RequestBuilder(transport, type, name)
}

object CoreServices {
    /** Where requests go: the in-process trading backend (stubs/), as the real one is not here. */
    var transport: Transport = TradingBackend

    fun requestFactory() = RequestFactory(transport)
}
