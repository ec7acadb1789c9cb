package com.quavenor.core.microservices.popupserver.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A popup that the popup server asks the app to show: its [id] and its [type]. */
data class PopupResponse(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("type") val type: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PopupResponse> {
        override fun createFromParcel(source: Parcel) = PopupResponse(source.readLong(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<PopupResponse>(size)
    }
}
