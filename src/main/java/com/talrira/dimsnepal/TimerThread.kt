/*
 * Background thread that wakes every ten seconds and toggles DrugDetails.reCount on the UI thread.
 * A tick at zero raises it to one. The next tick sets it back to zero, writes fulladdCounter 0 to
 * the DIMSNepal shared preferences and calls stopTimerThread. An interrupt during sleep ends the
 * loop through the caught InterruptedException.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.util.Log

/**
 * Every ten seconds either counts up once or resets the full ad counter and stops the timer.
 */
internal class TimerThread(
        private val details: DrugDetails) : Thread() {


    override fun run() {
        try {
            while (!isInterrupted) {
                sleep(10000)
                details.runOnUiThread {
                    Log.e("timer", "I am calling timer")
                    if (details.reCount == 0) {
                        details.reCount = details.reCount + 1
                    } else {
                        Log.e("reset", "I am reset timer")
                        details.reCount = 0
                        val sharedPref = details.getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                        val editor = sharedPref.edit()
                        editor.putInt("fulladdCounter", 0)
                        editor.commit()
                        details.stopTimerThread()
                    }
                }
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    override fun interrupt() {
        super.interrupt()
    }
}
