/*
 * Tests `MyFirebaseMessagingService` by calling `onMessageReceived` directly with a
 * `RemoteMessage` built from a Bundle, then inspecting what the notification manager recorded. A
 * message carrying notification keys must post one notification that opens `MainActivity`. A
 * message with only data keys must post nothing.
 */
package com.talratia.keralalotteryleadingstar.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.talratia.keralalotteryleadingstar.MainActivity
import com.talratia.keralalotteryleadingstar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    /**
     * `create()` runs the service's `onCreate` before any message arrives.
     */
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    private val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    @Test
    fun notificationMessageIsShownAndOpensTheMainScreen() {
        // The `gcm.n.` keys make up the message's notification part, and `gcm.n.e` set to 1 marks
        // it as a notification message.
        receive("gcm.n.e" to "1", "gcm.n.title" to "Result out", "gcm.n.body" to "Today's draw")
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Result out", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Today's draw", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.mipmap.ic_launcher_foreground, notification.smallIcon.resId)
        // Auto-cancel removes the notification once it is tapped.
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
        assertEquals(MyFirebaseMessagingService.NOTIFICATION_CHANNEL_ID, notification.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(notification.channelId).importance)
        // `savedIntent` is the intent wrapped inside the notification's `PendingIntent`.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun dataOnlyMessagePostsNothing() {
        // No `gcm.n.` keys means no notification part.
        receive("draw" to "today")
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
