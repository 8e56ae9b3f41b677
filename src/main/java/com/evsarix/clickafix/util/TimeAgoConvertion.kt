package com.evsarix.clickafix.util

import java.util.Date

/**
 * Says how long ago a moment was, e.g. "5 minutes ago", "yesterday", "3 days ago". A moment in
 * the future counts as "just now".
 */
object TimeAgoConvertion {
    private const val SECOND_MILLIS = 1000L
    private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
    private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
    private const val DAY_MILLIS = 24 * HOUR_MILLIS

    fun getTimeAgo(date: Date): String {
        val diff = System.currentTimeMillis() - date.time
        return when {
            // A negative difference (a moment in the future) also lands here.
            diff < MINUTE_MILLIS -> "just now"
            diff < 2 * MINUTE_MILLIS -> "a minute ago"
            // Integer division truncates: 59.9 minutes reads "59 minutes ago".
            diff < HOUR_MILLIS -> "${diff / MINUTE_MILLIS} minutes ago"
            diff < 2 * HOUR_MILLIS -> "an hour ago"
            diff < DAY_MILLIS -> "${diff / HOUR_MILLIS} hours ago"
            diff < 2 * DAY_MILLIS -> "yesterday"
            else -> "${diff / DAY_MILLIS} days ago"
        }
    }
}
