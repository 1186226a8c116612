/*
 * Turns each incoming Firebase Cloud Messaging message that has a notification part into a system
 * notification, which opens MainActivity when tapped. For every such message it builds a one-shot
 * pending intent and a notification that cancels itself when tapped. On Android 8.0 and later it
 * first makes sure the channel exists. It then posts the notification under an id taken from the
 * current time. The new-token callback only defers to the superclass, so no token is stored here.
 */
package com.talratia.keralalotteryleadingstar.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talratia.keralalotteryleadingstar.MainActivity
import com.talratia.keralalotteryleadingstar.R

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        const val NOTIFICATION_CHANNEL_ID = "Kerala Lottery Leading Star"
        const val NOTIFICATION_CHANNEL_NAME = "Kerala Lottery Leading Star"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A data-only message carries no notification part, so there is nothing to show.
        remoteMessage.notification ?: return
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared, so the tap
        // returns to that instance.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val mNotificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        // The notification part is non-null here because of the early return above.
        mNotificationBuilder.setContentTitle(remoteMessage.notification!!.title)
        mNotificationBuilder.setContentText(remoteMessage.notification!!.body)
        mNotificationBuilder.setAutoCancel(true)
        mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher_foreground)
        mNotificationBuilder.setContentIntent(pendingIntent)

        val mNotificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26 on. Creating a channel that already exists
        // with the same id does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            mNotificationManager.createNotificationChannel(mNotificationChannel)
        }

        // Millisecond time cut to an Int gives each post a different id in most cases, so a new
        // notification is added instead of replacing the last one.
        mNotificationManager.notify(System.currentTimeMillis().toInt(),
            mNotificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
