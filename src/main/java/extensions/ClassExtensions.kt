package extensions

import kotlin.reflect.KClass

/** The tag that screens and logs use for a class: its full name. */
fun KClass<*>.tagName(): String = java.name

fun KClass<*>.toTag(): String = tagName()
