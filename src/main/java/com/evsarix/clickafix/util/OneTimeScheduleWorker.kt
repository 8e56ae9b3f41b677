/*
 * Each run reads the title, text and id from its input data. It makes sure the push channel shared
 * with MyFirebaseMessagingService exists, then posts an auto-cancelling notification that opens
 * MainActivity. Nothing is kept between runs. The work always reports success, so WorkManager
 * never retries it.
 */
package com.evsarix.clickafix.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evsarix.clickafix.R
import com.evsarix.clickafix.firebase.MyFirebaseMessagingService
import com.evsarix.clickafix.views.activities.MainActivity

/**
 * Posts the job reminder scheduled by UpcomingJobsAdapter: input "title", "description" and
 * "notification_id" (the id the notification is posted under). Tapping it opens MainActivity.
 */
class OneTimeScheduleWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val title = inputData.getString("title")
        val description = inputData.getString("description")
        // A missing id reads as 0, so reminders scheduled without one replace each other.
        val notificationId = inputData.getInt("notification_id", 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Reminders use the push-message channel, which is created here only if no push has
            // created it yet.
            if (manager.getNotificationChannel(MyFirebaseMessagingService.CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        MyFirebaseMessagingService.CHANNEL_ID,
                        MyFirebaseMessagingService.CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
        }

        val intent = Intent(applicationContext, MainActivity::class.java)
        // The id doubles as the request code, which gives each reminder its own PendingIntent.
        // FLAG_IMMUTABLE is required from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // PRIORITY_MAX only counts below Android 8. From Android 8 the channel's high importance
        // applies instead.
        val notification = NotificationCompat.Builder(applicationContext, MyFirebaseMessagingService.CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(description))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(applicationContext).notify(notificationId, notification)
        return Result.success()
    }
}
