/*
 * Carries the hint's string resources, anchor view id and use case key through a Bundle using
 * hand-written Parcelable code.
 */
package com.quavenor.general_onboarding.ui.generic

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.IdRes
import androidx.annotation.StringRes

data class GenericHintState(
    @StringRes val title: Int,
    @StringRes val description: Int,
    @IdRes val leftPanelId: Int,
    val useCaseKey: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in createFromParcel, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(title)
        dest.writeInt(description)
        dest.writeInt(leftPanelId)
        dest.writeString(useCaseKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericHintState> = object : Parcelable.Creator<GenericHintState> {
            override fun createFromParcel(source: Parcel): GenericHintState = GenericHintState(
                title = source.readInt(),
                description = source.readInt(),
                leftPanelId = source.readInt(),
                useCaseKey = source.readString()!!
            )

            override fun newArray(size: Int): Array<GenericHintState?> = arrayOfNulls(size)
        }
    }
}
