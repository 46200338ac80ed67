/*
 * Drives the welcome slides. On a first run they copy the bundled images to external files, step
 * to "Start", then ask for storage in an overlay. Declining restarts the slides, and granting
 * opens RegisterActivity and clears IsFirstTimeLaunch. A returning user without storage sees the
 * overlay at once and goes on only once the permission is held.
 */
package com.talrira.dimsnepal

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class WelcomeTest : AppTestBase() {
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    @Test
    fun slidesCopyImagesAskForStorageThenRegister() {
        val welcome = Host.launch(WelcomeSlide::class.java)
        Host.idle()
        // The idle before this loop lets the copy finish, and each copied file must be non-empty.
        for (f in listOf("banner/banner.png", "banner/banner5.png", "advertisement/popup/300/Pantonix.jpg", "advertisement/720/banner.png"))
            assertTrue(f, File(app.getExternalFilesDir(null), f).length() > 0)
        val next = welcome.findViewById<Button>(R.id.btn_next)
        next.performClick(); next.performClick()
        assertEquals("Start", next.text.toString())
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.btn_skip).visibility)

        next.performClick()
        val overlay = welcome.findViewById<View>(R.id.alert_dialog)
        assertEquals(View.VISIBLE, overlay.visibility)
        welcome.findViewById<View>(R.id.no).performClick()
        assertEquals(View.GONE, overlay.visibility)
        // Choosing "no" hides the overlay and starts WelcomeSlide again.
        assertEquals(WelcomeSlide::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)

        val again = Host.launch(WelcomeSlide::class.java)
        again.findViewById<Button>(R.id.btn_skip).performClick()
        again.findViewById<View>(R.id.yes).performClick()
        assertArrayEquals(arrayOf(storage), shadowOf(again).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(storage)
        // The permission is granted first and then the result is delivered by hand with request
        // code 123, so the activity finds it held.
        again.onRequestPermissionsResult(123, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(RegisterActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // After this, IsFirstTimeLaunch is false, the same state the next test seeds.
        assertFalse(prefs.getBoolean("IsFirstTimeLaunch", true))
    }

    @Test
    fun returningUserWithoutStorageIsAskedAgainWithItGoesOn() {
        // commit writes the pref before the launch reads it.
        prefs.edit().putBoolean("IsFirstTimeLaunch", false).commit()
        val asked = Host.launch(WelcomeSlide::class.java)
        assertEquals(View.VISIBLE, asked.findViewById<View>(R.id.alert_dialog).visibility)
        assertNull(shadowOf(asked).nextStartedActivity)

        shadowOf(app).grantPermissions(storage)
        val welcome = Host.launch(WelcomeSlide::class.java)
        assertEquals(RegisterActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }
}
