/*
 * Shows one screen of the app, named on the command line, inside a Robolectric test, then prints
 * its texts and saves a drawing of it. main passes its arguments through system properties because
 * the test that JUnitCore runs takes no parameters. It exits with 1 after printing each failure's
 * trace. ScreenHost builds the screen and idles the main looper. It then takes the dialog's window
 * if a DialogFragment is showing, and measures, lays out and draws that root into a PNG.
 */
package com.quavenor.start

import com.quavenor.toasts.Toast
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.quavenor.toasts.ToastProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts one screen of the app under Robolectric: an activity, or a fragment, dialog, bottom sheet
 * or view hosted in a plain activity. Prints the texts it shows and writes a picture of it to target/screen.png.
 * Usage: ScreenStart <class name> [key=value ...] (the fragment's arguments; a whole number is put as a Long,
 * and a class name followed by JSON as that Parcelable class read from the JSON; a toast so given is queued)
 */
object ScreenStart {
    @JvmStatic
    fun main(args: Array<String>) {
        // With no arguments the staking activity named here is shown.
        System.setProperty("screen", args.firstOrNull() ?: "com.quavenor.activity.StakingHorActivity")
        // The arguments are joined with spaces and split on spaces again in show(), so no single
        // key=value, JSON included, may contain a space.
        System.setProperty("screen.args", args.drop(1).joinToString(" "))
        // Makes Robolectric instrument the Android framework jar itself rather than load a
        // pre-instrumented one.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(ScreenHost::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * NATIVE graphics make Canvas drawing produce real pixels, which the saved PNG needs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenHost {

    @Test
    fun show() {
        val screen = Class.forName(System.getProperty("screen"))
        // An Activity subclass is built directly; any other class is hosted in a plain
        // AppCompatActivity and must be a View with a (Context, AttributeSet) constructor or a
        // Fragment with a no-argument one.
        val activity: Activity = if (Activity::class.java.isAssignableFrom(screen)) {
            Robolectric.buildActivity(screen.asSubclass(Activity::class.java)).setup().get()
        } else {
            Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also { host ->
                if (View::class.java.isAssignableFrom(screen)) {
                    host.setContentView(screen.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(host, null) as View)
                    return@also
                }
                val fragment = screen.getConstructor().newInstance() as Fragment
                fragment.arguments = Bundle().apply {
                    System.getProperty("screen.args").orEmpty().split(" ").filter { "=" in it }.forEach {
                        // limit = 2 keeps any later "=" in the value, and a token without "=" was
                        // dropped above. For example, count=5 is put as a Long and count=5.0 as a
                        // String. toast=some.Class{...} is read by Gson as some.Class from the
                        // first brace on.
                        val (key, value) = it.split("=", limit = 2)
                        val parsed = if ("{" in value) Gson().fromJson(value.substring(value.indexOf('{')),
                            Class.forName(value.substringBefore('{'))) else null
                        // a toast is queued on the app's toast provider instead
                        if (parsed is Toast<*>) ToastProvider.getInstance().show(parsed)
                        else if (parsed != null) putParcelable(key, parsed as Parcelable)
                        else value.toLongOrNull()?.let { number -> putLong(key, number) } ?: putString(key, value)
                    }
                }
                // show() commits its transaction asynchronously, and idleMainLooper below runs it;
                // a plain fragment is added at once with commitNow.
                if (fragment is DialogFragment) fragment.show(host.supportFragmentManager, screen.name)
                else host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            }
        }
        ShadowLooper.idleMainLooper()
        // Only the first DialogFragment counts, and a host that is not an AppCompatActivity gives
        // none, so the activity's own window is used then.
        val dialog = (activity as? AppCompatActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()?.firstOrNull()?.dialog
        val root = dialog?.window?.decorView ?: activity.window.decorView
        println("Screen: ${screen.name} (${activity.javaClass.simpleName})")
        printTexts(root)
        // A fixed 1080 by 1920 px frame, laid out exactly, whatever size Robolectric's display
        // has.
        val width = 1080
        val height = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        // PNG is lossless, so the quality of 100 does not change the output.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE hides its whole subtree, so none of its texts are printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  text: ${view.text}")
        // Compose content has no TextViews, so its texts come from the merged semantics nodes
        // under the Compose root; the recursion still goes on into its child views.
        if (view is ViewRootForTest) composeNodes(view).mapNotNull { it.text() }.forEach { println("  text: $it") }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
