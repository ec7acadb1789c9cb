/*
 * Names the two sides an order can take: buy or sell.
 */
package com.quavenor.core.microservices.trading.response.order

enum class OrderSide { BUY, SELL }
