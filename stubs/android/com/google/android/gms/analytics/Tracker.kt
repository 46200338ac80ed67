// Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics.kt): it keeps the screen name set
// last and every hit sent, each with the screen name ("&cd") it was sent on.
package com.google.android.gms.analytics

class Tracker internal constructor(val trackingId: String) {

    var screenName: String? = null

    val hits = ArrayList<Map<String, String?>>()

    fun send(params: Map<String, String?>) {
        val hit = HashMap(params)
        if (screenName != null) hit["&cd"] = screenName
        hits.add(hit)
    }
}
