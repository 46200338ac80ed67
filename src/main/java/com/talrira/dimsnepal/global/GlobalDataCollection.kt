package com.talrira.dimsnepal.global

// Holds notification data shared across the app
object GlobalDataCollection {
    /**
     * These values live only in memory and return to their defaults when the process restarts.
     */
    var isNotificationStatus = false
    var notificationTitle = ""
    var notificationBody = ""
}
