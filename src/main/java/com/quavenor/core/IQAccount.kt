package com.quavenor.core

/** The signed-in account: whether it is limited and whether it is verified. */
class IQAccount(private var limited: Boolean, private var verified: Boolean) {
    fun isLimited() = limited

    fun isVerified() = verified

    fun update(limited: Boolean, verified: Boolean) {
        this.limited = limited
        this.verified = verified
    }

    companion object {
        /** A new account is limited and unverified until the profile says otherwise. */
        val instance = IQAccount(limited = true, verified = false)
    }
}
