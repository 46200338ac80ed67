package com.talrira.dimsnepal.firebase

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talrira.dimsnepal.MainActivity

class NotificationActivity : Activity() {

    /**
     * This cancels the notification named by the NOTIFICATION_ID extra and then finishes without
     * showing anything.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val manager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // This is -1 when the extra is absent, and cancel then targets id -1.
        val notificationId = intent.getIntExtra(NOTIFICATION_ID, -1)
        manager.cancel(notificationId)
        finish()
    }

    companion object {

        val NOTIFICATION_ID = "NOTIFICATION_ID"

        /**
         * Returns a [PendingIntent] that opens [MainActivity] with the given message
         * @param notificationId id of the notification
         * @param context application context
         * @return the PendingIntent, or null when the message is null or empty
         */
        fun getDismissIntent(
            notificationId: Int,
            context: Context,
            message: String?
        ): PendingIntent? {
            if (message == null || message.length == 0) {
                return null
            } else {
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("message", message)

                // The request code notificationId keeps each notification's own intent;
                // FLAG_CANCEL_CURRENT drops an earlier one of the same id, so the newest message
                // extra is delivered.
                return PendingIntent.getActivity(
                    context, notificationId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }
        }
    }
}
