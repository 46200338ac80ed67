/*
 * Reacts to any broadcast it receives by starting ServiceForAutoSync with the extra "foo" set to
 * "bar". Every exception is caught and printed, so onReceive never throws to the system.
 */
package com.talrira.dimsnepal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

class MyAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            Log.e("helloUpdate", "onReceive: ")
            val i = Intent(context, ServiceForAutoSync::class.java)
            i.putExtra("foo", "bar")
            // From Android 8.0, apps in the background must use startForegroundService. The
            // started service must then call startForeground quickly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                try {
                    context.startForegroundService(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            else {
                try {
                    context.startService(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    companion object {
        /**
         * Public constant; it is not read anywhere in this class.
         */
        val REQUEST_CODE = 12345678
    }

}
