/*
 * Handles Firebase Cloud Messaging events. New tokens are passed to the chat SDK for push
 * delivery, and messages from that SDK are handed back to it. Any other message that carries a
 * data payload is shown as a system notification and then announced through an in-process local
 * broadcast. Showing a notification builds an intent that opens MainActivity, recreates the
 * notification channel on Android 8 and later, and posts the notification under an ID taken from
 * the current time. Messages without data are not acted on here.
 */
package com.evsarix.clickafix.firebase

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.views.activities.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * The builder in pingNotification and createNotificationChannel both use this ID, so the
         * two must stay identical.
         */
        const val CHANNEL_ID = "fcm_default_channel"
        const val CHANNEL_NAME = "ClickAFix Notifications"
    }

    /**
     * Called whenever FCM issues a new token or replaces the current one.
     */
    override fun onNewToken(token: String) {
        sendRegistrationToServer(token)
    }

    fun sendRegistrationToServer(token: String?) {
        Freshchat.getInstance(this).setPushRegistrationToken(token!!)
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        Log.e("TAG", "FCM $msg")
        // Checked first, so chat messages go only to the chat SDK and are not also shown as a
        // generic notification.
        if (Freshchat.isFreshchatNotification(msg)) {
            Freshchat.handleFcmMessage(this, msg)
        } else {
            // The "title" and "message" data keys supply the notification text.
            if (msg.data.isNotEmpty()) {
                pingNotification(
                    title = "" + msg.data["title"],
                    description = "" + msg.data["message"],
                )
                // Sent after the notification is posted, so in-app receivers can refresh while the
                // notification is already visible.
                handelmessage()
            }
        }
    }

    private fun handelmessage() {
        // Only receivers registered with LocalBroadcastManager for this action in the same process
        // get it.
        val intent = Intent(Constant.STR_PUSH)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
    private fun pingNotification(title: String, description: String) {
        val intent = Intent(this, MainActivity::class.java)
        // Request code from the current millis, truncated to Int; it keeps only the low 32 bits
        // and can be negative, and distinct codes keep earlier PendingIntents from being
        // overwritten by FLAG_UPDATE_CURRENT.
        val pendingIntent = PendingIntent.getActivity(
            this,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val defaultSoundUri =
            Uri.parse("android.resource://" + applicationContext.packageName + "/" + R.raw.newnoti)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(description)
            .setStyle(NotificationCompat.BigTextStyle())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources,
                    R.mipmap.ic_launcher
                )
            )
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(pendingIntent)
            .setSound(defaultSoundUri)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setAutoCancel(false)

            // From Android 8 on, a notification is posted only to an existing channel, and the
            // channel's sound and importance take the place of the builder's priority, sound and
            // vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(applicationContext)
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC)
        }

        val notification = notificationBuilder.build()
        // This assignment replaces every flag the builder set, so the notification is dismissed
        // when tapped even though setAutoCancel(false) is set above.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        notify(applicationContext, notification)

    }

    /**
     * Using the time as the ID makes each post a new notification instead of replacing the last
     * one; two posts in the same millisecond would share an ID.
     */
    protected fun notify(context: Context?, notification: Notification?) {
        val smnc = NotificationManagerCompat.from(context!!)
        val notifId = System.currentTimeMillis().toInt()
        smnc.notify(notifId, notification!!)
    }

    /**
     * Deletes and recreates the channel on every call, because a channel's sound cannot change
     * after creation; this also resets any changes the user made to the channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val soundUri =
                Uri.parse("android.resource://" + applicationContext.packageName + "/" + R.raw.newnoti)
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(CHANNEL_ID)
                // create android channel
                val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                mChannel.setSound(
                    soundUri,
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
                // Sets whether notifications posted to this channel appear on the lockscreen or not
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }
}
