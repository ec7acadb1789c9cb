package parser

import com.google.gson.JsonElement

object ResponseParsers {
    /** Reads a reply as plain JSON. */
    val DEFAULT: Class<JsonElement> = JsonElement::class.java
}
