package provider

import android.app.Activity
import android.content.Context

/** Gives features the application context that their components are built from. */
class ComponentProvider private constructor(val context: Context) {

    companion object {
        fun from(activity: Activity): ComponentProvider = ComponentProvider(activity.applicationContext)
    }
}
