/*
 * Finds the launcher activity through the package manager, starts it with Robolectric, drains the
 * main looper, then prints the text of every visible, non-empty `TextView` on screen. The view
 * walk is depth-first, in child order.
 */
package com.talratia.keralalotteryleadingstar

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. Robolectric starts the manifest's launcher activity as
 * Android does, and this prints the text that the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The `!!` fails at once if the manifest declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launcher.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("${activity.localClassName} shows:")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A view that is not visible ends the walk for its whole subtree, since its children
        // cannot show either.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        // Children are visited in index order, so printed lines follow the layout's order.
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
