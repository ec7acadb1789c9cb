/*
 * Bundles the collaborators an AppsFlyer link listener works with: a repository, the request set,
 * the application's auth manager, the shared config and a handler.
 */
package com.quavenor.appsflyer.data

import Ao.a_2
import appsflyerlink.AppsFlyerLinkListener
import appsflyerlink.AppsFlyerLinkRepository
import appsflyerlink.AppsFlyerLinkRequests
import auth.AuthManager
import com.quavenor.config.Config
import com.quavenor.core.Core
import com.quavenor.hor.app.IQHorApplication

class AppsFlyerLinkSender {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val repo = AppsFlyerLinkRepository()

    val requests: AppsFlyerLinkRequests = AppsFlyerLinkRequests

    val authManager: AuthManager = (Core.getInstance() as IQHorApplication).authManager()

    val config: Config = Config.getInstance()

    val linkHandler = a_2()
    /**
     * Declared last, so every other property is already set when the listener receives this
     * sender.
     */
    val linkClient = AppsFlyerLinkListener(this)
}
