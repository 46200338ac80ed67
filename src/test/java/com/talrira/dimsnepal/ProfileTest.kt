/*
 * Tests the profile screens reached from banners: MyProfile showing the stored profile and opening
 * the editor, ShareApp saving a chamber for doctors and turning other occupations away, and back
 * navigation from the privacy and about screens. doctor() writes the registered user and profile
 * fields into the prefs these screens read, and fromBanner imitates a banner start by adding the
 * deep_link_method action. Chamber saves are checked by opening the app's database separately in
 * read-only mode.
 */
package com.talrira.dimsnepal

import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProfileTest : AppTestBase() {
    /** A registered doctor, as the profile screens read it from the prefs. */
    private fun doctor(occupation: String = "Doctor") {
        registeredUser()
        // The empty designation is why its view is expected to be GONE in the profile.
        prefs.edit().putString("name", "Asha Rai").putString("email", "asha@example.org").putString("phone", "9800000001")
            .putString("occupation", occupation).putString("speciality", "Cardiology").putString("organization", "Bir Hospital")
            .putString("qualification", "MBBS").putString("designation", "").putString("bmdc", "1234").commit()
    }

    /** Started as a banner starts it: by class name, with the deep-link action. */
    private fun <T : android.app.Activity> fromBanner(type: Class<T>) = Host.launch(type, Intent(app, type).setAction("deep_link_method"))

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun myProfileShowsStoredProfileAndOpensEditor() {
        doctor()
        val profile = fromBanner(MyProfile::class.java)
        val root = profile.window.decorView
        assertEquals(listOf("Asha Rai", "asha@example.org", "9800000001", "Doctor", "Cardiology", "Bir Hospital", "MBBS", "1234"),
            listOf(R.id.txUserName, R.id.tvEmail, R.id.tvPhone, R.id.tvOccupation, R.id.txUserSpeciality, R.id.tvOrganization, R.id.txQualification1, R.id.txBmdc1).map { text(root, it) })
        assertEquals(View.GONE, profile.findViewById<View>(R.id.txDesignation1).visibility)
        profile.findViewById<View>(R.id.txEdit).performClick()
        val edit = shadowOf(profile).nextStartedActivity
        assertEquals(EditMyProfile::class.java.name, edit.component!!.className)
        // The editor is opened with visiting set to "0" and the stored fields passed along.
        assertEquals("0", edit.getStringExtra("visiting"))
        assertEquals("Asha Rai", edit.getStringExtra("name"))
    }

    @Test
    fun shareAppSavesAChamberForDoctorsAndTurnsOthersAway() {
        doctor()
        val share = fromBanner(ShareApp::class.java)
        assertEquals("Asha Rai", share.findViewById<TextView>(R.id.txDoctor).text.toString())
        // The second line joins the qualification and the speciality with a newline.
        assertEquals("MBBS\nCardiology", share.findViewById<TextView>(R.id.txDesignation).text.toString())
        share.findViewById<View>(R.id.btn_add).performClick()
        val form = ShadowDialog.getLatestDialog()
        for ((id, value) in listOf(R.id.et_name to "City Clinic", R.id.et_Address to "Putalisadak", R.id.et_Phone to "01-4000000", R.id.et_Time to "5-7 pm"))
            form.findViewById<EditText>(id).setText(value)
        form.findViewById<Button>(R.id.btnSave).performClick()
        // Opened read-only alongside the app's own connection; moveToLast takes the newest chamber
        // row.
        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("dimsnepal.db").path, null, SQLiteDatabase.OPEN_READONLY)
        db.rawQuery("select chamber_name, address, phone, time from chamber_info", null).use {
            assertTrue(it.moveToLast())
            assertEquals(listOf("City Clinic", "Putalisadak", "01-4000000", "5-7 pm"), (0..3).map { c -> it.getString(c) })
        }
        db.close()
        // After saving, ShareApp starts itself again, and the list's first entry joins the four
        // fields with newlines.
        val again = Host.follow(share)!!
        assertEquals("City Clinic\nPutalisadak\n01-4000000\n5-7 pm", again.findViewById<ListView>(R.id.listView).adapter.getItem(0))

        // The occupation is rewritten to Nurse, which makes ShareApp show a dialog whose Ok sends
        // the user to MainActivity.
        doctor("Nurse")
        val nurse = fromBanner(ShareApp::class.java)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals(MainActivity::class.java.name, shadowOf(nurse).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyAndAboutShowTheirTextAndGoBack() {
        val register = Host.launch(RegisterActivity::class.java)
        register.findViewById<View>(R.id.textPrivacy).performClick()
        val privacy = Host.follow(register)!!
        assertTrue(privacy.findViewById<TextView>(R.id.TextView01).text.isNotEmpty())
        back(privacy)
        // Back from privacy does not simply finish; it restarts RegisterActivity with "last" set
        // to true.
        val again = shadowOf(privacy).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, again.component!!.className)
        assertTrue(again.getBooleanExtra("last", false))

        registeredUser()
        val about = Host.launch(AboutUsActivity::class.java, Intent(app, AboutUsActivity::class.java).putExtra("last", true))
        assertTrue(about.findViewById<TextView>(R.id.textView1).text.isNotEmpty())
        back(about)
        // Opened with "last", back from About leads to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
    }
}
