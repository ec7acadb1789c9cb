package com.quavenor.hor

import android.content.Context

/** The account as the horizontal screens see it: the core account, with isLimited as a property. */
class IQAccount private constructor(private val account: com.quavenor.core.IQAccount) {
    val isLimited: Boolean
        get() = account.isLimited()

    fun isVerified() = account.isVerified()

    companion object {
        fun getInstance(context: Context) = IQAccount(com.quavenor.core.IQAccount.instance)
    }
}
