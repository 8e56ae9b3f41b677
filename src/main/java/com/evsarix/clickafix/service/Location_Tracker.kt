/*
 * The service is only started, never bound, and the intent action decides what each start does.
 * The start action posts an ongoing low-priority notification and registers a GPS listener. The
 * stop action unregisters the listener, removes the notification and stops the service. The
 * listener writes each fix into the companion's lastLocation, which other code can read without a
 * reference to the service. locationManager also serves as the "updates active" flag:
 * removeUpdates clears it. So a repeated start does not register a second listener, and onDestroy
 * after a stop has nothing left to remove.
 */
package com.evsarix.clickafix.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import com.evsarix.clickafix.R
import com.evsarix.clickafix.views.activities.MainActivity

/**
 * Foreground service that follows the provider's location while they are available for jobs.
 * Action "startlocationservice" shows the ongoing notification and starts location updates;
 * "stoplocationservice" (or stopService) ends them. lastLocation holds the latest fix.
 */
class Location_Tracker : Service() {

    companion object {
        const val ACTION_START = "startlocationservice"
        const val ACTION_STOP = "stoplocationservice"
        private const val CHANNEL_ID = "location_tracker_channel"
        private const val CHANNEL_NAME = "Location tracking"
        private const val NOTIFICATION_ID = 175
        private const val INTERVAL = 10000L

        /**
         * It lives in the companion, so it outlasts the service instance and still holds the last
         * fix after updates stop. It is null until the first GPS fix arrives.
         */
        var lastLocation: Location? = null
    }

    private var locationManager: LocationManager? = null

    /**
     * The listener is registered with the main looper, so lastLocation is written on the main
     * thread.
     */
    private val locationCallback = LocationListener { location ->
        lastLocation = location
        Log.d("Location_Tracker", "location: " + location.latitude + ", " + location.longitude)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> startLocationService()
            ACTION_STOP -> stopLocationService()
        }
        // START_STICKY lets the system recreate the service after killing it. That restart brings
        // a null intent, which matches neither action, so it starts nothing.
        return START_STICKY
    }

    @SuppressLint("MissingPermission")
    private fun startLocationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("You are available")
            .setContentText("Your location is used to find jobs near you.")
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // This runs on every start command, so a repeated start reposts the same notification
        // under id 175 instead of adding a second one.
        startForeground(NOTIFICATION_ID, notification)

        if (locationManager == null) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // With a minimum time of 10 s and a minimum distance of 0, fixes arrive no more often
            // than about every 10 seconds, whether or not the device moved.
            locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, 0f, locationCallback, Looper.getMainLooper())
        }
    }

    private fun stopLocationService() {
        removeUpdates()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    private fun removeUpdates() {
        locationManager?.removeUpdates(locationCallback)
        locationManager = null
    }

    override fun onDestroy() {
        // stopService ends the service without a "stoplocationservice" command.
        removeUpdates()
        super.onDestroy()
    }
}
