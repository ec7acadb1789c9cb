package com.quavenor

import android.app.Application
import com.quavenor.hor.Preferences

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Preferences.init(this)
    }
}
