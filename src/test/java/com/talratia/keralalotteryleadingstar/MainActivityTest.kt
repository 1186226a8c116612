/*
 * Robolectric tests for `MainActivity`: list titles and colours, link taps, each menu item, the
 * exit dialog and the update prompt. `launch` starts the activity as the launcher would, then
 * drains the main looper so queued work such as list delivery and dialogs has run. `startUpWith`
 * controls the Remote Config values served at start-up, and the `@After` hook serves none so later
 * tests start from empty values.
 */
package com.talratia.keralalotteryleadingstar

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talratia.keralalotteryleadingstar.app.MyApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This is the store page the share text ends with, and the page that rate falls back to.
     */
    private val store = "https://play.google.com/store/apps/details?id=com.talratia.keralalotteryleadingstar"

    private fun launch(): MainActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        // Drains main-thread work queued during start-up before any assertion runs.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Serves [values] from the Remote Config server, then runs the app's own start-up again. */
    private fun startUpWith(vararg values: Pair<String, Any>) {
        // `serverValues` is a shared companion map, so clearing it first stops values from an
        // earlier call from leaking into this one.
        FirebaseRemoteConfig.serverValues.clear()
        FirebaseRemoteConfig.serverValues.putAll(values)
        (RuntimeEnvironment.getApplication() as MyApplication).onCreate()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Calling with no pairs serves nothing.
     */
    @After
    fun resetRemoteConfig() = startUpWith()

    @Test
    fun mainScreenShowsTheRowsWithTheirIdColours() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val titles = listOf("Kerala Lottery Results", "Lottery Results Archive", "Kerala Lottery Results Live")
        val colours = listOf(R.color.clr1, R.color.clr2, R.color.clr3)
        // The adapter holds five items; only the first three rows have their titles and colours
        // checked.
        assertEquals(5, list.adapter!!.itemCount)
        for (i in titles.indices) {
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(titles[i], row.findViewById<TextView>(R.id.title).text.toString())
            // The cast fails unless the row's background is a plain `ColorDrawable`.
            assertEquals(ContextCompat.getColor(activity, colours[i]), (row.background as ColorDrawable).color)
        }
        // With no values served, the update check must not open a dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun tappingARowOpensItsLink() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Position 1 is the archive row, whose link is the site checked below.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://www.keralalotteries.com/"), opened.data)
    }

    @Test
    fun boxCreatorMenuItemOpensBoxCreator() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.nav_box_creator)
        assertEquals(BoxCreatorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rateOpensTheStoreAppElseItsWebPage() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.nav_rate)
        // By default Robolectric records any started intent, so the market URI is taken first.
        assertEquals(Uri.parse("market://details?id=${activity.packageName}"), shadowOf(activity).nextStartedActivity.data)

        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser)
        // Once activities are checked, starting an intent that nothing resolves throws. Only the
        // web page is made to resolve, so rate falls back to it.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity).clickMenuItem(R.id.nav_rate)
        assertEquals(Uri.parse(store), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun shareSendsTheShareTextAndTheStoreLink() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.nav_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(activity.getString(R.string.share_text) + store, send.getStringExtra(Intent.EXTRA_TEXT))
        // The trailing space keeps the link from being joined onto the last word.
        assertTrue(activity.getString(R.string.share_text).endsWith(" "))
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun exitDialogNoKeepsTheAppYesClosesIt() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.nav_exit)
        val dialog = latestAlert()
        assertEquals("Exit", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(activity.getString(R.string.exit_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // "No" must close the dialog and leave the activity running.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        shadowOf(activity).clickMenuItem(R.id.nav_exit)
        // "Yes" must finish the activity.
        latestAlert().getButton(Dialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun updateCheckAsksOnlyWhenAnotherVersionIsServed() {
        // A served version equal to this build's version name means no prompt.
        startUpWith("is_update" to true, "version" to BuildConfig.VERSION_NAME)
        launch()
        assertNull(ShadowDialog.getLatestDialog())

        // Any other served version prompts. The dialog cannot be cancelled, so only its buttons
        // close it, and its negative button finishes the activity.
        startUpWith("is_update" to true, "version" to "2.0")
        val activity = launch()
        val dialog = latestAlert()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
