/*
 * Holds one pushed price-movement signal as read from JSON under snake_case keys, and converts it
 * into a Signal. fromJson is the way in, and toSignal passes on eight of the twelve fields,
 * leaving level, optionTypeId, optionType and subType behind. Only activeId and optionType are
 * exposed directly. equals, hashCode and toString cover the same twelve fields, so two instances
 * match only when every field does.
 */
package com.quavenor.core.microservices.pricemovements.response

import com.quavenor.core.data.model.AssetType
import com.quavenor.core.util.ApiModel
import json.JsonParser
import serialization.JsonKey

@ApiModel
class PushSignal(
    @JsonKey("id")
    private val id: Long,

    @JsonKey("type")
    private val type: Int,

    @JsonKey("created")
    private val created: Long,

    @JsonKey("active_id")
    private val activeId: Int,

    @JsonKey("start_time")
    private val startTime: Long,

    @JsonKey("finish_time")
    private val finishTime: Long,

    @JsonKey("start_value")
    private val startValue: Long,

    @JsonKey("finish_value")
    private val finishValue: Long,

    @JsonKey("level")
    private val level: Int,

    @JsonKey("option_type_id")
    private val optionTypeId: Int,

    @JsonKey("option_type")
    private val optionType: AssetType,

    @JsonKey("subtype")
    private val subType: Int
) {
    companion object {
        /**
         * A null string short-circuits to null without reaching the parser; any other string is
         * passed to JsonParser unchanged.
         */
        fun fromJson(jsonString: String?): PushSignal? =
            if (jsonString != null) JsonParser.fromJson(PushSignal::class.java, jsonString) else null
    }

    fun getActiveId(): Int = activeId

    fun getOptionType(): AssetType = optionType

    /**
     * Arguments are passed by name, so their order here does not need to follow Signal's parameter
     * order.
     */
    fun toSignal(): Signal = Signal(
        id = id,
        type = type,
        activeId = activeId,
        startTime = startTime,
        finishTime = finishTime,
        startValue = startValue,
        finishValue = finishValue,
        created = created
    )

    /**
     * Checks fields one at a time and returns at the first mismatch; optionType is compared with
     * its own equals, and the rest are compared as primitives.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushSignal) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (created != other.created) return false
        if (activeId != other.activeId) return false
        if (startTime != other.startTime) return false
        if (finishTime != other.finishTime) return false
        if (startValue != other.startValue) return false
        if (finishValue != other.finishValue) return false
        if (level != other.level) return false
        if (optionTypeId != other.optionTypeId) return false
        if (optionType != other.optionType) return false
        if (subType != other.subType) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds in the fields in the same order that equals checks them. Multiplying by 31 at each
        // step usually makes swapped values, such as exchanged start and finish times, give
        // different codes. An Int's hash is its own value, so Int fields are added directly, and
        // overflow simply wraps.
        var result = id.hashCode()
        result = 31 * result + type
        result = 31 * result + created.hashCode()
        result = 31 * result + activeId
        result = 31 * result + startTime.hashCode()
        result = 31 * result + finishTime.hashCode()
        result = 31 * result + startValue.hashCode()
        result = 31 * result + finishValue.hashCode()
        result = 31 * result + level
        result = 31 * result + optionTypeId
        result = 31 * result + optionType.hashCode()
        result = 31 * result + subType.hashCode()
        return result
    }

    override fun toString(): String {
        return "PushSignal(" +
            "id=$id, " +
            "type=$type, " +
            "created=$created, " +
            "activeId=$activeId, " +
            "startTime=$startTime, " +
            "finishTime=$finishTime, " +
            "startValue=$startValue, " +
            "finishValue=$finishValue, " +
            "level=$level, " +
            "optionTypeId=$optionTypeId, " +
            "optionType=$optionType, " +
            "subType=$subType" +
        ")"
    }

}
