/*
 * Base for responses with an isSuccessful flag, false until parsed or set through setSuccess, and
 * shown by toString.
 */
package com.quavenor.mobbtech.connect.response

import com.google.gson.annotations.SerializedName

abstract class SimpleResponseBase {
    @SerializedName("isSuccessful")
    private var success: Boolean = false

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    override fun toString(): String = "isSuccessful: $success"
}
