package com.quavenor.core

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavenor.stubs.TradingBackend
import io.reactivex.Single

/** Sends a request (a JSON object with "name" and "params") and returns the JSON reply. */
fun interface Transport {
    fun send(request: String): String
}

/** A request that the server refused, with the server's error [code]. */
class RequestError(val code: String, message: String) : RuntimeException(message)

class RequestBuilder<T>(private val transport: Transport, private val type: Class<T>, private val name: String) {
    private val params = JsonObject()

    /** The version of the request that the microservice answers. */
    var version = "1.0"

    fun param(value: Any?, key: String): RequestBuilder<T> = apply { params.add(key, gson.toJsonTree(value)) }

    /** Sends the request when subscribed to, and parses the reply as [type]. */
    fun exec(): Single<T> = Single.fromCallable {
        val request = JsonObject().apply {
            addProperty("name", name)
            addProperty("version", version)
            add("params", params)
        }
        val reply = JsonParser.parseString(transport.send(request.toString()))
        val error = if (reply.isJsonObject) reply.asJsonObject.getAsJsonObject("error") else null
        if (error != null) throw RequestError(error.get("code").asString, error.get("message").asString)
        gson.fromJson(reply, type)
    }

    private companion object {
        val gson = Gson()
    }
}

class RequestFactory(private val transport: Transport) {
    fun <T> create(type: Class<T>, name: String) = RequestBuilder(transport, type, name)

    /** A request named [name] whose reply [parser] reads. */
    fun <T> create(name: String, parser: Class<T>) = RequestBuilder(transport, parser, name)
}

/** The app's core services, as the trading code asks for them. */
object Core {
    fun requests() = CoreServices.requestFactory()
}

object CoreServices {
    /** Where requests go: the in-process trading backend (stubs/), as the real one is not here. */
    var transport: Transport = TradingBackend

    fun requestFactory() = RequestFactory(transport)
}
