package com.quavenor.bloc.trading

import com.quavenor.core.RequestError

/** The trading service's error codes that the trading code tells apart. */
enum class MobileErrorCode { NOT_AUTHORIZED, PURCHASE_VALIDATION_ERROR, ORDER_CANCELLATION_ERROR }

enum class Reason { TIMEOUT, CANCEL }

/** A trading operation that failed, and why when that is known. */
class OperationFailed(cause: Throwable, val reason: Reason? = null) : RuntimeException(cause.message, cause)

fun Throwable.mobileErrorCode(): MobileErrorCode? =
    (this as? RequestError)?.code?.let { code -> MobileErrorCode.values().firstOrNull { it.name == code } }

fun Throwable.isNotAuthorized() = mobileErrorCode() == MobileErrorCode.NOT_AUTHORIZED

fun Throwable.isOrderCancellationError() = mobileErrorCode() == MobileErrorCode.ORDER_CANCELLATION_ERROR
