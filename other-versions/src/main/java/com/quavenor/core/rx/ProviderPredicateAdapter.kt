/*
 * Implements Do.n_2 by testing each value with the shared ProviderCheck.INSTANCE.
 */
package com.quavenor.core.rx

import providers.ProviderCheck

class ProviderPredicateAdapter : Do.n_2<Any?> {
    override fun test(t: Any?): Boolean = ProviderCheck.INSTANCE(t)
}
