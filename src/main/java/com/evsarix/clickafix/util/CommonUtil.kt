package com.evsarix.clickafix.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stateless helpers shared by the screens: connectivity, multipart text parts, permissions,
 * keyboard, validation, map marker icons and server date conversion.
 */
object CommonUtil {

    /**
     * True when the active network can reach the internet. Callers show the network dialog on
     * false and make no request.
     */
    fun isOnline(context: Context): Boolean {
        // A null system service counts as offline rather than throwing.
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Only checks that the network declares internet capability, not that it is validated. A
        // captive-portal network can still return true.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Plain text part for multipart requests.
     */
    fun createPartFromString(value: String): RequestBody {
        // "text/plain" always parses, so the media type is never null here.
        return value.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    /**
     * Asks for the camera and storage permissions the image pickers need; callback gets true only
     * when all of them are granted.
     */
    fun checkPermission(activity: Activity, callback: (Boolean) -> Unit) {
        Dexter.withActivity(activity)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // False as soon as any one permission is denied, including a permanent denial.
                    callback(report.areAllPermissionsGranted())
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                    // Continues the request without showing the user a rationale.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The user name here is the e-mail address.
     */
    fun isUserNameValid(text: String): Boolean {
        // The whole text must match, with no trimming, so leading or trailing spaces make it
        // invalid.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    /**
     * Draws a (vector) drawable into a bitmap so it can serve as a map marker icon.
     */
    fun bitmapDescriptorFromVector(context: Context, @DrawableRes id: Int): BitmapDescriptor? {
        val drawable = ContextCompat.getDrawable(context, id) ?: return null
        // intrinsicWidth and intrinsicHeight are -1 for drawables with no size. createBitmap
        // throws on 0 or less, so 1 is used instead.
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        drawable.setBounds(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Reads a server timestamp, which is in UTC.
     */
    fun toDate(s: String): Date? {
        // The fraction and 'Z' are fixed literals. A timestamp without ".SSS" or with a numeric
        // offset throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        // Because 'Z' is quoted it is not read as a zone, so UTC must be set here. Otherwise the
        // time would be read as device-local.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.parse(s)
    }

    /**
     * Writes the date in the device time zone.
     */
    fun formatTo(date: Date?, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.timeZone = TimeZone.getDefault()
        // Throws on a null date. Example: 12:00 UTC prints as 13:00 on a device at UTC+1.
        return format.format(date!!)
    }
}
