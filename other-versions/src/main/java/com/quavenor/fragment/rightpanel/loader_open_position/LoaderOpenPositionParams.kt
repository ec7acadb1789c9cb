package com.quavenor.fragment.rightpanel.loader_open_position

import com.quavenor.core.data.model.InstrumentType
import q2.b_2

/**
 * The instrument list is read from the "instruments" key.
 */
data class LoaderOpenPositionParams(
    @b_2("instruments") val instruments: List<InstrumentType>
)
