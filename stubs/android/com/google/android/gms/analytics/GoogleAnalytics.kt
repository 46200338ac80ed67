// Stand-in for Google Analytics v4 (com.google.android.gms.analytics, play-services-analytics), which
// no registry serves in a usable form. It keeps only what the app calls: getInstance(Context) and
// newTracker(propertyId). Nothing is sent anywhere; each Tracker keeps the hits it was given.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {

    fun newTracker(trackingId: String): Tracker = Tracker(trackingId)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = GoogleAnalytics()
    }
}
