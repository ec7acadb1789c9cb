/*
 * Optional buyback quote fields, all null by default, mapped from the annotated JSON names.
 */
package com.quavenor.mobbtech.connect.response

import model.BaseModel

import s2.b

data class BuyBackQuote(
    @b("active")
    private val activeId: Int? = null,
    @b("expiration")
    private val expiration: Long? = null,
    @b("instant")
    private val instant: Long? = null,
) : BaseModel()
