/*
 * Handles each incoming push message. It stores the data's "message" value through DataAdapter,
 * then posts a notification whose tap and whose action button both open MainActivity with that
 * message as an extra. onMessageReceived must create the adapter before the insert. It must also
 * store the NotificationManager field before setupChannels reads it. On Android O and later the
 * notification goes to the channel that setupChannels creates.
 */
package com.talrira.dimsnepal.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talrira.dimsnepal.MainActivity
import com.talrira.dimsnepal.R
import com.talrira.dimsnepal.db.DataAdapter
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Null until onMessageReceived assigns it; while it is null, setupChannels creates no channel.
     */
    internal var notificationManager: NotificationManager? = null
    /**
     * The builder and the channel both use this id, so on Android O and later the notification is
     * posted to the channel created here.
     */
    internal var ADMIN_CHANNEL_ID = "My Chanel ID"

    lateinit var dataAdapter: DataAdapter

    internal var notificationSerial: String? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {


        // A new adapter is made for each message. It must exist before notificationInsertation
        // runs, or the lateinit field throws.
        dataAdapter = DataAdapter(this)

        Log.e("status", "I am going to insert data")
        notificationInsertation(remoteMessage.data.get("message"))

        val intent: Intent
        if (MainActivity.isAppRunning) {
            intent = Intent(this, MainActivity::class.java).putExtra(
                "message",
                remoteMessage.getData().get("message")
            )
        } else {
            intent = Intent(this, MainActivity::class.java).putExtra(
                "message",
                remoteMessage.getData().get("message")
            )
        }
        Log.e("not_value", "remote message-> " + remoteMessage.getData().get("message"))

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // notificationId falls in 0..59999. Two messages drawing the same notificationId post under one id, so the later
        // replaces the earlier.
        val notificationId = Random().nextInt(60000)
        // The request code notificationId keeps each notification's own intent and message. FLAG_ONE_SHOT lets
        // this intent be sent only once.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent,
            PendingIntent.FLAG_ONE_SHOT
        )

        // The request code is one past the tap intent's (for example, 41 for the tap and 42 here),
        // so the two do not share a PendingIntent. The result is null when the message is null or
        // empty.
        val negativePendingIntent = NotificationActivity.getDismissIntent(
            notificationId + 1, this,
            remoteMessage.data.get("message")
        )
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Stored in the field rather than a local, because setupChannels reads the field.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels()
        }

        // On Android O and later the channel's low importance governs how the notification shows;
        // PRIORITY_MAX applies only below O.
        val notificationBuilder = NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
            .setPriority(NotificationCompat.PRIORITY_MAX)//notification will pop up
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setSmallIcon(R.mipmap.emdex_icon)
            .setContentTitle(remoteMessage.data.get("title"))
            .setContentText(remoteMessage.data.get("message"))
            .setAutoCancel(true)
            .addAction(0, "Click", negativePendingIntent)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(notificationId, notificationBuilder.build())

    }


    /**
     * Creating a channel whose id already exists keeps the importance it was first given, so
     * calling this on every message leaves the first setting in place.
     */
    private fun setupChannels() {
        val adminChannelName: CharSequence = "Doe"
        val adminChannelDescription = "I am here to say something"

        val adminChannel = NotificationChannel(
            ADMIN_CHANNEL_ID,
            adminChannelName,
            NotificationManager.IMPORTANCE_LOW
        )
        adminChannel.setDescription(adminChannelDescription)
        adminChannel.enableLights(true)
        adminChannel.setLightColor(Color.RED)
        adminChannel.enableVibration(true)
        if (notificationManager != null) {
            notificationManager!!.createNotificationChannel(adminChannel)
        }
    }

    /**
     * Opens the adapter, inserts the message, then closes it, so the write is done before the
     * notification is built. A null message is passed to insertFCM as it is.
     */
    private fun notificationInsertation(message: String?) {
        dataAdapter.open()
        Log.e("Insert", "I am inserting")
        dataAdapter.insertFCM(message)
        dataAdapter.close()
    }

    companion object {
        private val NOTIFICATION_ID_EXTRA = "notificationId"
        private val IMAGE_URL_EXTRA = "imageUrl"
    }

}
