package com.quavenor.toasts.types

import com.quavenor.toasts.Toast
import androidx.annotation.DrawableRes

/** The kinds of toast that the container shows; each one's [data] is its main text. */
class TextToast(id: Long, text: String) : Toast<String>(id, text)

class DefaultToast(id: Long, text: String) : Toast<String>(id, text)

class IconToast(id: Long, text: String, @DrawableRes val icon: Int) : Toast<String>(id, text)

class ImageToast(id: Long, text: String, @DrawableRes val image: Int) : Toast<String>(id, text)

/** Its [action] runs through the container's action handler when the toast is tapped. */
class RowToast(id: Long, text: String, val action: () -> Unit) : Toast<String>(id, text)

/** Shows [actionText]; tapping it runs [action] and closes the toast. */
class ActionToast(id: Long, text: String, val actionText: String, val action: () -> Unit) : Toast<String>(id, text)

/** Opens the veil at once and stays until its [buttonText] button or the veil is tapped. */
class ButtonToast(id: Long, text: String, val buttonText: String, val onButton: () -> Unit) : Toast<String>(id, text)

class HintToast(id: Long, title: String, val text: String) : Toast<String>(id, title)

class ComplexToast(id: Long, title: String, val message: String, @DrawableRes val icon: Int) : Toast<String>(id, title)

/** Tapped, it shows [stubText] above the veil; tapping that runs [onStub] and closes the toast. */
class StubToast(id: Long, text: String, val stubText: String, val onStub: () -> Unit) : Toast<String>(id, text)
