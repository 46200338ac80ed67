/*
 * Tests MyFirebaseMessagingService.onMessageReceived, built through Robolectric so its creation
 * runs first. A message must be stored in the fcm table of the Fa_Drug database, posted as a
 * notification with its title and text, and shown in a dialog when MainActivity is launched with
 * the notification's saved intent. The second test posts three messages and checks that each
 * content intent carries its own message extra, including one with none.
 */
package com.talrira.dimsnepal

import android.app.Notification
import android.app.NotificationManager
import android.database.sqlite.SQLiteDatabase
import com.google.firebase.messaging.RemoteMessage
import com.talrira.dimsnepal.firebase.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class PushTest : AppTestBase() {
    @Test
    fun pushIsStoredNotifiedAndShownWhenTapped() {
        registeredUser()
        val text = "Paracetamol 650 mg is now listed"
        val push = RemoteMessage.Builder("dims@fcm.googleapis.com").addData("title", "DIMS news").addData("message", text).build()
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push)

        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("Fa_Drug").path, null, SQLiteDatabase.OPEN_READONLY)
        // generateSequence reads every row, so the list proves exactly one message was stored.
        db.rawQuery("select message from fcm", null).use { assertEquals(listOf(text), generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()) }
        db.close()

        val note = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("DIMS news", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(text, note.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the intent wrapped in the notification's PendingIntent, and launching
        // with it plays out the tap.
        Host.launch(MainActivity::class.java, shadowOf(note.contentIntent).savedIntent)
        assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun eachNotificationOpensItsOwnMessageAndOneWithoutMessageStillShows() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val texts = listOf("Paracetamol 650 mg is now listed", "Cetirizine syrup price changed", null)
        for (text in texts) service.onMessageReceived(RemoteMessage.Builder("dims@fcm.googleapis.com").addData("title", "DIMS news")
            .apply { if (text != null) addData("message", text) }.build())

        val notes = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Three distinct values, null included, appear only if no notification's intent took
        // another's message.
        assertEquals(texts.toSet(), notes.map { shadowOf(it.contentIntent).savedIntent.getStringExtra("message") }.toSet())
    }
}
