/*
 * Shows the profile values kept by PrefManager as read-only text and leads either to the edit
 * screen or back to MainActivity. onCreate copies each stored value into companion-object
 * variables, then binds the layout's TextViews. It hides every value that is missing and applies
 * two asset fonts: fontawesome to txEdit, the TextView0x views and the paired label views, and
 * Roboto to the views that show values. The edit button forwards those companion values, plus the
 * "p_path" extra this activity was started with, to EditMyProfile. The back key and the toolbar up
 * arrow both start MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class MyProfile : AppCompatActivity() {

    /**
     * Assigned at the top of onCreate; it must be set before any of its profile properties are
     * read, or lateinit throws.
     */
    lateinit var prefManager: PrefManager
    private var tvOccupation: TextView? = null
    private var tvEmail: TextView? = null
    private var tvPhone: TextView? = null
    private var tvOrganization: TextView? = null
    private var txBmdc: TextView? = null
    private var txBmdc1: TextView? = null
    private var txDesignation: TextView? = null
    private var txDesignation1: TextView? = null
    private var txQualification: TextView? = null
    private var txQualification1: TextView? = null
    private var txUserName1: TextView? = null
    private var txUserSpeciality1: TextView? = null
    private var txEdit: TextView? = null
    private var txUserSpeciality: TextView? = null
    private var txUserName: TextView? = null
    private var TextView08: TextView? = null
    private var TextView13: TextView? = null
    private var TextView12: TextView? = null
    private var TextView02: TextView? = null
    private var tp: Typeface? = null
    private var tp_aw: Typeface? = null

    /**
     * Held in the companion object, so these values belong to the class rather than one screen
     * instance and stay in memory after the activity finishes. Each onCreate overwrites them from
     * PrefManager before use.
     */
    companion object {
        private var p_path: String? = null
        private val userid: String? = null

        private var name: String? = null
        private var occupation: String? = null
        /**
         * Starts as an empty string instead of null, but both hit the same hiding branch below, so
         * the starting value makes no visible difference.
         */
        private var speciality: String? = ""
        private var email: String? = null
        private var phone: String? = null
        private var organization: String? = null
        private var qualification: String? = null

        private var designation: String? = null

        private var bmdc: String? = null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_my_profile)
        prefManager = PrefManager(this)
        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_aw = Typeface.createFromAsset(assets, "fonts/fontawesome-webfont.ttf")
        if (getSharedPreferences("DIMSNepal", MODE_PRIVATE) != null) {
            // Every profile field is reloaded here on each creation, so edits saved through
            // PrefManager elsewhere appear the next time this screen opens.
            name = prefManager.name
            occupation = prefManager.occupation
            speciality = prefManager.speciality
            email = prefManager.email
            phone = prefManager.phone
            organization = prefManager.organization
            qualification = prefManager.qualification
            designation = prefManager.designation
            bmdc = prefManager.bmdc
        }
        // setSupportActionBar has to run before the supportActionBar!! calls below; without it
        // those calls would find no action bar and throw.
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "My Profile Information"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The value is null when the launching Intent carries no "p_path" extra. It is never shown
        // here, only passed on by the edit button.
        p_path = intent.getStringExtra("p_path")
        txEdit = findViewById<View>(R.id.txEdit) as TextView
        txUserName = findViewById<View>(R.id.txUserName) as TextView
        txUserSpeciality = findViewById<View>(R.id.txUserSpeciality) as TextView
        txUserName1 = findViewById<View>(R.id.txUserName1) as TextView
        txUserSpeciality1 = findViewById<View>(R.id.txUserSpeciality1) as TextView
        tvOccupation = findViewById<View>(R.id.tvOccupation) as TextView
        TextView02 = findViewById<View>(R.id.TextView02) as TextView
        TextView12 = findViewById<View>(R.id.TextView12) as TextView
        tvOrganization = findViewById<View>(R.id.tvOrganization) as TextView
        TextView13 = findViewById<View>(R.id.TextView13) as TextView
        tvEmail = findViewById<View>(R.id.tvEmail) as TextView
        TextView08 = findViewById<View>(R.id.TextView08) as TextView
        txQualification1 = findViewById<View>(R.id.txQualification1) as TextView
        txQualification = findViewById<View>(R.id.txQualification) as TextView
        txDesignation = findViewById<View>(R.id.txDesignation) as TextView
        txDesignation1 = findViewById<View>(R.id.txDesignation1) as TextView
        txBmdc = findViewById<View>(R.id.txBmdc) as TextView
        txBmdc1 = findViewById<View>(R.id.txBmdc1) as TextView
        tvPhone = findViewById<View>(R.id.tvPhone) as TextView
        // Values stored as empty or as the text "null" are hidden
        if (name != null) {
            // For example, a stored name of "null" or "" sets the view to GONE, and any other text
            // is shown as is. Only the value view is hidden; txUserName1 stays visible.
            if (name!!.isEmpty() || name == "null") {
                txUserName!!.visibility = View.GONE
            } else {
                txUserName!!.text = name
            }
        } else {
            // A null value ends up in the same state as an empty one: the view is hidden and keeps
            // no text.
            txUserName!!.visibility = View.GONE
        }
        if (email != null) {
            if (email!!.isEmpty() || email == "null") {
                tvEmail!!.visibility = View.GONE
            } else {
                tvEmail!!.text = email
            }
        } else {
            tvEmail!!.visibility = View.GONE
        }
        if (phone != null) {
            if (phone!!.isEmpty() || phone == "null") {
                tvPhone!!.visibility = View.GONE
            } else {
                tvPhone!!.text = phone
            }
        } else {
            tvPhone!!.visibility = View.GONE
        }
        if (occupation != null) {
            if (occupation!!.isEmpty() || occupation == "null") {
                tvOccupation!!.visibility = View.GONE
            } else {
                tvOccupation!!.text = occupation
            }
        } else {
            tvOccupation!!.visibility = View.GONE
        }
        if (speciality != null) {
            if (speciality!!.isEmpty() || speciality == "null") {
                txUserSpeciality!!.visibility = View.GONE
            } else {
                txUserSpeciality!!.text = speciality
            }
        } else {
            txUserSpeciality!!.visibility = View.GONE
        }
        if (organization != null) {
            if (organization!!.isEmpty() || organization == "null") {
                tvOrganization!!.visibility = View.GONE
            } else {
                tvOrganization!!.text = organization
            }
        } else {
            tvOrganization!!.visibility = View.GONE
        }
        if (qualification != null) {
            if (qualification!!.isEmpty() || qualification == "null") {
                // The view that shows the value here is txQualification1, while txQualification is
                // the one styled with the icon font. The same pairing holds for designation and
                // bmdc, the reverse of the name and speciality pairs.
                txQualification1!!.visibility = View.GONE
            } else {
                txQualification1!!.text = qualification
            }
        } else {
            txQualification1!!.visibility = View.GONE
        }
        if (designation != null) {
            if (designation!!.isEmpty() || designation == "null") {
                txDesignation1!!.visibility = View.GONE
            } else {
                txDesignation1!!.text = designation
            }
        } else {
            txDesignation1!!.visibility = View.GONE
        }
        if (bmdc != null) {
            if (bmdc!!.isEmpty() || bmdc == "null") {
                txBmdc1!!.visibility = View.GONE
            } else {
                txBmdc1!!.text = bmdc
            }
        } else {
            txBmdc1!!.visibility = View.GONE
        }
        // These ten views get the fontawesome typeface loaded in onCreate. The nine value views
        // below get Roboto.
        txEdit!!.typeface = tp_aw
        TextView02!!.typeface = tp_aw
        TextView12!!.typeface = tp_aw
        TextView13!!.typeface = tp_aw
        TextView08!!.typeface = tp_aw
        txUserName1!!.typeface = tp_aw
        txUserSpeciality1!!.typeface = tp_aw
        txQualification!!.typeface = tp_aw
        txDesignation!!.typeface = tp_aw
        txBmdc!!.typeface = tp_aw
        txUserName!!.typeface = tp
        tvEmail!!.typeface = tp
        tvPhone!!.typeface = tp
        tvOccupation!!.typeface = tp
        txUserSpeciality!!.typeface = tp
        tvOrganization!!.typeface = tp
        txQualification1!!.typeface = tp
        txDesignation1!!.typeface = tp
        txBmdc1!!.typeface = tp
        // Sends the raw stored values, not the visible text, so a null or "null" value reaches
        // EditMyProfile unchanged. Speciality travels under the key "specialty", so the receiving
        // screen must read that spelling.
        txEdit!!.setOnClickListener { v ->
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("p_path", p_path)
            intent.putExtra("visiting", "0")
            intent.putExtra("name", name)
            intent.putExtra("occupation", occupation)
            intent.putExtra("specialty", speciality)
            intent.putExtra("email", email)
            intent.putExtra("phone", phone)
            intent.putExtra("qualification", qualification)
            intent.putExtra("organization", organization)
            intent.putExtra("designation", designation)
            intent.putExtra("bmdc", bmdc)
            // setClass fills in the target after the extras are added. finish then removes this
            // screen, so leaving the edit screen does not return to an outdated copy of the
            // profile.
            startActivity(intent.setClass(this@MyProfile, EditMyProfile::class.java))
            // Must be called right after startActivity for the slide animation to apply to this
            // transition.
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }
    }

    /**
     * Only the back key is intercepted; every other key goes to the default handling. Returning
     * true consumes the event, so the default back behaviour does not also run after MainActivity
     * is started.
     */
    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent)
        }
        val intent = Intent(this@MyProfile, MainActivity::class.java)
        // CLEAR_TOP reuses an existing MainActivity in the task and drops the screens above it
        // instead of stacking another copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
        return true
    }

    /**
     * Handles the toolbar up arrow enabled in onCreate, following the same path as the back key.
     * Every other menu item is passed to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem)
        }
        val intent = Intent(this@MyProfile, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
        // By this point MainActivity has been started and this activity is finishing, whatever
        // value is returned.
        return false
    }
}
