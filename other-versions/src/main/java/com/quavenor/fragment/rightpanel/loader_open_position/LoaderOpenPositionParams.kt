/*
 * Request body holding the instrument types, serialized by Gson under the key "instruments".
 */
package com.quavenor.fragment.rightpanel.loader_open_position

import com.quavenor.core.data.model.InstrumentType
import com.google.gson.annotations.SerializedName

data class LoaderOpenPositionParams(
    @SerializedName("instruments") val instruments: List<InstrumentType>
)
