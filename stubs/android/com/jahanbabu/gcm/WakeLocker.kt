// Stand-in for com.jahanbabu.gcm.WakeLocker, an outside library the app uses that no registry
// serves. It keeps the library's calls, acquire(Context) and release(), and holds a real partial
// wake lock through PowerManager between them (the manifest needs android.permission.WAKE_LOCK).
package com.jahanbabu.gcm

import android.content.Context
import android.os.PowerManager

object WakeLocker {
    private var wakeLock: PowerManager.WakeLock? = null

    @JvmStatic
    fun acquire(context: Context) {
        release()
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLocker:wakelock")
        wakeLock!!.acquire()
    }

    @JvmStatic
    fun release() {
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock!!.release()
        }
        wakeLock = null
    }
}
