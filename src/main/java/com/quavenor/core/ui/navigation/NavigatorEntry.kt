/*
 * Describes a screen to open and builds its fragment: createFragment, or its alias instantiate,
 * makes a fresh instance by reflection and attaches the arguments, and setupTransaction prepares
 * the transaction that shows it.
 */
package com.quavenor.core.ui.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentTransaction

/** What a screen needs to be opened: its fragment class, arguments and tag. */
class NavigatorEntry(
    val fragmentClass: Class<out Fragment>,
    val arguments: Bundle?,
    val tag: String,
) {
    /**
     * The class is loaded by name through the context's class loader and needs a public
     * no-argument constructor.
     */
    fun createFragment(context: Context): Fragment =
        FragmentFactory.loadFragmentClass(context.classLoader, fragmentClass.name).getConstructor().newInstance()
            .also { it.arguments = arguments }

    fun instantiate(context: Context): Fragment = createFragment(context)

    fun setupTransaction(transaction: FragmentTransaction) {
        transaction.setReorderingAllowed(true)
    }

    companion object {
        /**
         * The tag defaults to the class's full name.
         */
        fun from(fragmentClass: Class<out Fragment>, arguments: Bundle? = null, tag: String = fragmentClass.name) =
            NavigatorEntry(fragmentClass, arguments, tag)
    }
}
