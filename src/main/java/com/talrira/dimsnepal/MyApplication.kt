/*
 * Runs before any activity. attachBaseContext installs MultiDex, then onCreate starts the Flurry
 * agent with logging on and uncaught-exception capture off. getTracker lazily caches Google
 * Analytics trackers in a map keyed by TrackerId.
 */
package com.talrira.dimsnepal

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.flurry.android.FlurryAgent
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

/**
 * Custom application class that initialises Flurry analytics and MultiDex.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FlurryAgent.Builder()
            .withLogEnabled(true)
            .withCaptureUncaughtExceptions(false)
            .build(this, "YOUR_FLURRY_API_KEY")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext is the earliest hook, so secondary dex files are loaded before other
        // code needs their classes.
        MultiDex.install(this)
    }

    /**
     * Identifies a tracker.
     */
    enum class TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    private val trackers = HashMap<TrackerId, Tracker>()

    /**
     * One Google Analytics tracker per id, made for PROPERTY_ID on first use.
     */
    @Synchronized
    fun getTracker(trackerId: TrackerId): Tracker {
        // The map is touched only inside this synchronized method, so two threads asking for the
        // same id at the same time get one shared tracker.
        return trackers.getOrPut(trackerId) { GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID) }
    }

    companion object {

        private const val PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID"
        private const val TAG = "DIMSNepal"
    }
}
