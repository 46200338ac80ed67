/*
 * Tests the registration, phone sign-in, profile, drug suggestion and news screens by driving
 * their views, then checks the result in the test backend's tables, in its log of received
 * requests and in the app's preferences. Each test launches a screen through Host, fills it with
 * the type and pick helpers, taps, and then uses waitFor for the next activity, dialog, snackbar
 * or toast, because the requests complete off the main looper. Two tests hold the monitor of
 * Backend.instance across a recreate or a destroy, so the reply can only be handled afterwards.
 */
package com.talrira.dimsnepal

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.talrira.dimsnepal.db.IdName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account, suggestion and news jobs, each from its screen against the backend stand-in. */
class BackendJobsTest : AppTestBase() {
    /** Taps the field (Robolectric's activity learns of the focus only when told) and types into it. */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).let {
        it.requestFocus()
        shadowOf(this).setCurrentFocus(it)
        it.setText(text)
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.pick(id: Int, name: String) {
        val spinner = findViewById<Spinner>(id)
        // The selected position is the first adapter entry whose IdName name equals the given
        // name, and first throws if there is none. Selecting without animation and then idling
        // lets the spinner's listener run before the next step.
        spinner.setSelection((0 until spinner.count).first { (spinner.adapter.getItem(it) as IdName).name == name }, false)
        Host.idle()
    }

    /**
     * This gives null while the field shows no error.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    /** Waits for the activity this one starts, and starts it as Android would. */
    private fun next(from: Activity): Activity? {
        // The wait lasts at most 10 s. Host.follow then starts the recorded intent, and its result
        // stands in for the next activity.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return Host.follow(from)
    }

    /**
     * The result is null when no user row has that phone.
     */
    private fun user(phone: String) = Backend.instance.table("users").find("phone", phone)

    @Test
    fun registerKeepsTheUserAndOpensMainMenu() {
        val reg = Host.launch(RegisterActivity::class.java)
        reg.type(R.id.et_name, "Ram Prasad Adhikari")
        reg.type(R.id.et_email, "ram.adhikari@mail.example")
        reg.type(R.id.et_phone, "9841222333")
        reg.type(R.id.et_Organization, "Heart & Lung Care")
        reg.pick(R.id.spnOccupation, "Doctor")
        reg.pick(R.id.spnSpeciality, "Cardiology")
        reg.click(R.id.btnDone)

        assertTrue(next(reg) is MainActivity)
        val kept = user("9841222333")!!
        assertEquals(listOf("Ram Prasad Adhikari", "ram.adhikari@mail.example", "Heart & Lung Care", "Doctor", "Cardiology"),
            listOf(kept["name"], kept["email"], kept["organization"], kept["occupation"], kept["specialty"]))
        // The id that the backend gave the new row is the id the app keeps as userid.
        assertEquals(kept["id"], prefs.getString("userid", ""))
        assertEquals("Cardiology", prefs.getString("speciality", ""))
    }

    @Test
    fun registerFormRefusesEmptyOrMalformedFields() {
        // Each tap reports the first failing check in order: name, then email, then phone, and the
        // speciality toast once occupation is Doctor.
        val reg = Host.launch(RegisterActivity::class.java)
        reg.type(R.id.et_email, "ram@")
        reg.type(R.id.et_phone, "98")
        reg.click(R.id.btnDone)
        assertEquals("At least 3 characters", reg.error(R.id.txName))
        reg.type(R.id.et_name, "Ram Prasad")
        reg.click(R.id.btnDone)
        assertEquals("Enter a valid email address", reg.error(R.id.txEmail))
        reg.type(R.id.et_email, "ram@mail.example")
        reg.click(R.id.btnDone)
        assertEquals("Enter your valid phone number", reg.error(R.id.txPhone))
        reg.type(R.id.et_phone, "9841444555")
        reg.pick(R.id.spnOccupation, "Doctor")
        reg.click(R.id.btnDone)
        assertEquals("Doctor Should have Speciality", ShadowToast.getTextOfLatestToast())
        // No progress dialog may be left showing after a refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // After a second of idling, nothing has been started and no user row exists, so no request
        // went out.
        Host.idle(1000)
        assertNull(shadowOf(reg).nextStartedActivity)
        assertNull(user("9841444555"))
    }

    @Test
    fun alreadyRegisteredPhoneRestoresTheProfile() {
        val reg = Host.launch(RegisterActivity::class.java)
        reg.click(R.id.btnReg)
        val already = Host.follow(reg) as AlreadyActivity
        already.type(R.id.et_phone, "9841000005")
        already.click(R.id.button1)

        assertTrue(next(already) is MainActivity)
        // All four values come from the backend's existing row for that phone, so a fresh install
        // gets the profile back.
        assertEquals("5", prefs.getString("userid", ""))
        assertEquals("Anita Shrestha", prefs.getString("name", ""))
        assertEquals("Paediatrics", prefs.getString("speciality", ""))
        assertTrue(prefs.getBoolean("register", false))
    }

    @Test
    fun alreadyRegisteredRefusesUnknownAndShortPhones() {
        val already = Host.launch(AlreadyActivity::class.java)
        // Five digits fail the local check before any request is made.
        already.type(R.id.et_phone, "12345")
        already.click(R.id.button1)
        assertEquals("Enter your valid phone number", already.error(R.id.txPhone))

        already.type(R.id.et_phone, "9800000404")
        // The log size is noted so that only this tap's requests are compared below. Each log
        // entry carries method=NAME, followed by a comma.
        val sent = Backend.instance.received.size
        already.click(R.id.button1)
        waitFor { already.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("Wrong phone number, Please register.", already.findViewById<TextView>(R.id.snackbar_text).text.toString())
        // the GET is tried first, then the POST
        assertEquals(listOf("checkPhone", "checkPhonePost"),
            Backend.instance.received.drop(sent).map { it.substringAfter("method=").substringBefore(",") })
        assertNull(shadowOf(already).nextStartedActivity)
        // The register flag stays false after an unknown phone.
        assertTrue(!prefs.getBoolean("register", false))
    }

    @Test
    fun mainMenuSendsTokenAndVersion() {
        registeredUser()
        prefs.edit().putString("fcm", "fcm-token-7").commit()
        Host.launch(MainActivity::class.java)

        // The token and the version are sent by separate requests, so the wait covers both flags.
        waitFor { prefs.getBoolean("fcm_server", false) && prefs.getString("lastaccountinfo1", "0") == "1" }
        assertTrue(prefs.getBoolean("fcm_server", false))
        assertEquals("1", prefs.getString("lastaccountinfo1", "0"))
        val kept = Backend.instance.table("users").find("id", "7")!!
        assertEquals("fcm-token-7", kept["fcm"])
        assertEquals("2.1.1", kept["version"])
    }

    @Test
    fun editProfileSavesAndSendsTheChanges() {
        registeredUser()
        prefs.edit().putString("name", "Sita Gurung").putString("phone", "9861000007").putString("email", "sita.gurung@mail.example")
            .putString("occupation", "Doctor").putString("speciality", "General Practice").commit()
        val profile = Host.launch(MyProfile::class.java, Intent(app, MyProfile::class.java).setAction("deep_link_method"))
        profile.click(R.id.txEdit)
        val edit = Host.follow(profile) as EditMyProfile
        edit.type(R.id.et_Designation, "Medical Officer")
        edit.pick(R.id.spnSpeciality, "Dermatology")
        // Saving should return to MyProfile and update both the preferences and the backend row.
        edit.click(R.id.btnDone)

        assertTrue(next(edit) is MyProfile)
        assertEquals("Dermatology", prefs.getString("speciality", ""))
        assertEquals("Medical Officer", prefs.getString("designation", ""))
        val kept = Backend.instance.table("users").find("id", "7")!!
        assertEquals(listOf("Dermatology", "Medical Officer"), listOf(kept["specialty"], kept["designation"]))
    }

    @Test
    fun addDrugSendsTheSuggestion() {
        registeredUser()
        val main = Host.launch(MainActivity::class.java)
        main.click(R.id.btnAddDrug)
        // Host.follow starts the screen that the tap asked for.
        val add = Host.follow(main) as DrugByAdd
        add.type(R.id.etBrand, "Cetamol")
        add.type(R.id.etGeneric, "Paracetamol")
        add.type(R.id.etStrength, "500 mg")
        add.type(R.id.etForm, "Tablet")
        add.type(R.id.etCompany, "Nepal Pharma & Co")
        add.click(R.id.btnAdd)

        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Drug added successfully.Thanks for your contribution.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The newest suggestion row is the one this test sent. Its userid is 7, taken from
        // registeredUser.
        val kept = Backend.instance.table("drug_suggestions").rows().last()
        assertEquals(listOf("Cetamol", "Paracetamol", "500 mg", "Tablet", "Nepal Pharma & Co", "7"),
            listOf(kept["brand"], kept["generic"], kept["strength"], kept["form"], kept["company"], kept["userid"]))
        // The query holds the same fields as the form.
        assertTrue(Backend.instance.received.last { it.contains("addDrug") }.contains("companyName=Nepal Pharma & Co, userid=7}"))
    }

    @Test
    fun addDrugReplyAfterTheScreenIsRecreatedIsAToast() {
        registeredUser()
        // buildActivity is used instead of Host.launch because the test needs the controller's
        // recreate.
        val add = Robolectric.buildActivity(DrugByAdd::class.java).setup()
        add.get().type(R.id.etBrand, "Zincovit")
        // The stand-in answers only after the screen is recreated.
        synchronized(Backend.instance) {
            // The tap and the recreate both happen while the lock is held. The reply therefore
            // reaches the app only after the first instance is gone, and it must show as a toast
            // rather than an alert dialog.
            add.get().click(R.id.btnAdd)
            add.recreate()
        }
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Drug added successfully.Thanks for your contribution.", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun addDrugRefusesASuggestionWithoutBrandOrGeneric() {
        val add = Host.launch(DrugByAdd::class.java)
        add.type(R.id.etCompany, "Himal Remedies")
        add.click(R.id.btnAdd)
        // The alert appears at once, with no wait, so the check runs before any request.
        assertEquals("You must fill  brand name or generic name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // A second of idling gives any request time to arrive, and still no row exists for that
        // company.
        Host.idle(1000)
        assertNull(Backend.instance.table("drug_suggestions").find("company", "Himal Remedies"))
    }

    @Test
    fun medicalNewsListsThePostsAndOpensOne() {
        val news = Host.launch(MedicalNews::class.java, Intent(app, MedicalNews::class.java).setAction("deep_link_method"))
        val list = news.findViewById<ListView>(R.id.listView)
        // The adapter is set only once the feed has been parsed.
        waitFor { list.adapter != null }
        Host.idle()
        // The feed holds three posts. The first has a picture and the third has none, so its image
        // view is GONE.
        assertEquals(3, list.adapter.count)
        val first = list.getChildAt(0)
        assertEquals("Dengue season: early signs and fluid management", first.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("2026-02-10 09:30:00", first.findViewById<TextView>(R.id.date).text.toString())
        val picture = first.findViewById<ImageView>(R.id.image)
        waitFor { picture.drawable != null }
        assertEquals(View.VISIBLE, picture.visibility)
        assertTrue(picture.drawable != null)
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.image).visibility)
        list.performItemClick(first, 0, 0)

        val post = Host.follow(news) as ActivityPostDetails
        assertEquals("Dengue season: early signs and fluid management", post.findViewById<TextView>(R.id.title).text.toString())
        // The details screen shows only the date part of the post's timestamp, without the time.
        assertEquals("2026-02-10", post.findViewById<TextView>(R.id.date).text.toString())
    }

    @Test
    fun medicalNewsLeftBeforeTheFeedArrivesLeavesNoDialog() {
        val news = Robolectric.buildActivity(MedicalNews::class.java, Intent(app, MedicalNews::class.java))
        // The stand-in answers only after the screen is gone.
        synchronized(Backend.instance) {
            news.setup()
            // The progress dialog is showing while the feed is still pending.
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            news.get().finish()
            news.pause().stop().destroy()
        }
        // Destroying the screen must dismiss its dialog even though the reply has not yet come.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Once the lock is released, the late reply still sets the adapter on the finished
        // instance, and the test waits for that.
        waitFor { news.get().listView!!.adapter != null }
    }
}
