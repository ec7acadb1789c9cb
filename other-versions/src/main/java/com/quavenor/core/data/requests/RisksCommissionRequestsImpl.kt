/*
 * Sends commission requests and subscribes to commission change events through the core builders,
 * with both scoped by user group and instrument type. getCommissions builds a single
 * GET_COMMISSIONS request, and observeCommissionChanges builds a COMMISSION_CHANGED event stream.
 * Both unwrap each response before emitting it. Both methods use the same parameter key names from
 * the companion.
 */
package com.quavenor.core.data.requests

import com.quavenor.core.CoreServices
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.microservices.risks.response.commission.CommissionEvent
import com.quavenor.core.microservices.risks.response.commission.CommissionsResult

import io.reactivex.Flowable
import io.reactivex.Single

import risks.RisksCommissionRequests

class RisksCommissionRequestsImpl : RisksCommissionRequests {
    override fun getCommissions(
        userGroupId: Long,
        instrumentType: InstrumentType
    ): Single<CommissionsResult> {
        val builder = CoreServices.requestBuilders().create(CommissionsResult::class.java, GET_COMMISSIONS)

        builder.param(userGroupId, USER_GROUP_ID)
        builder.param(instrumentType, INSTRUMENT_TYPE)

        return builder.build()
            .map { it.unwrap() }
    }

    override fun observeCommissionChanges(
        userGroupId: Long,
        instrumentType: InstrumentType
    ): Flowable<CommissionEvent> {
        val builder = CoreServices.eventBuilders().create(CommissionEvent::class.java, COMMISSION_CHANGED)

        // Any event whose instrument type or user group differs from the arguments is dropped.
        // This keeps the stream limited to this pair, whatever the subscription params let
        // through.
        builder.filter = { event ->
            event.instrumentType == instrumentType
                && event.userGroupId == userGroupId
        }

        builder.param(instrumentType, INSTRUMENT_TYPE)
        builder.param(userGroupId, USER_GROUP_ID)

        return builder.build()
            .map { it.unwrap() }
    }

    /**
     * These keys and operation names are shared by the request and the event subscription, so a
     * change here affects both.
     */
    private companion object {
        const val INSTRUMENT_TYPE = "instrument_type"
        const val USER_GROUP_ID = "user_group_id"

        const val GET_COMMISSIONS = "get-commissions"
        const val COMMISSION_CHANGED = "commission-changed"
    }
}
