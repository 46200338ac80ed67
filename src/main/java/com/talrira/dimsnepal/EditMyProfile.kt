/*
 * Lets the user edit profile details cached in PrefManager and send them to the server. onCreate
 * copies the cached values into fields and form widgets, then fills the occupation and speciality
 * spinners from DatabaseAdapter, with the current value or a placeholder as the first entry. The
 * Done button validates name and phone, checks for a network and an occupation, and saves the
 * trimmed values back to PrefManager. It then shows a blocking dialog and calls registrationData,
 * which posts on an AsyncTask and reports SUCCESS or FAILURE to RegistrationThreadhandler. On
 * success the handler returns to MyProfile or ShareApp, chosen by the "visiting" extra; the back
 * key and toolbar Up use the same routing.
 */
package com.talrira.dimsnepal

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.talrira.dimsnepal.adapter.SpinnerAdapter
import com.talrira.dimsnepal.api.ApiCall
import com.talrira.dimsnepal.api.RegistrationRequestBuilder
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.IdName
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class EditMyProfile : AppCompatActivity() {
    /**
     * Filled only in registrationData, from the "userid" entry of the "DIMSNepal" preferences,
     * defaulting to an empty string.
     */
    internal var userid: String? = null
    internal var id: Int = 0
    internal var name: String? = null
    internal var speciality: String? = null
    internal var occupation: String? = null
    internal var email: String? = null
    /**
     * Used as Message.what codes between the background task and RegistrationThreadhandler: 0
     * means failure and 1 means success.
     */
    private var FAILURE: Int = 0
    private val SUCCESS: Int = 1

    internal var phone: String? = null
    internal var organization: String? = null
    internal var qualification: String? = null
    internal var designation: String? = null
    internal var bmdc: String? = null
    /**
     * Received from the launching intent and passed back unchanged when returning to MyProfile.
     */
    var p_path: String? = null
    lateinit var progressDialog: ProgressDialog

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    external fun stringupdateProfile(): String

    private lateinit var txName: TextInputLayout
    private lateinit var txEmail: TextInputLayout
    private lateinit var txPhone: TextInputLayout
    private lateinit var txOrganization: TextInputLayout
    private lateinit var et_name: EditText
    private lateinit var et_email: EditText
    private lateinit var et_phone: EditText
    private lateinit var et_Organization: EditText
    private lateinit var et_Qualification: EditText
    private lateinit var et_Designation: EditText
    private lateinit var et_Bmdc: EditText
    private lateinit var btnDone: Button
    lateinit var coordinatorLayout: RelativeLayout
    /**
     * Raw rows from DatabaseAdapter; they are copied into occupationlist and specialtylist after
     * the leading entry.
     */
    private lateinit var idNames: ArrayList<IdName>
    private lateinit var idNames1: ArrayList<IdName>
    /**
     * Expected to be "0" (return to MyProfile) or "1" (return to ShareApp); any other value makes
     * the success handler, back key and Up button do no navigation.
     */
    lateinit var visiting: String
    private lateinit var specialityLayout: LinearLayout
    /**
     * Index 0 holds the stored value or a placeholder, and indexes 1 onward hold the database
     * rows. Spinner positions map one to one onto these indexes in the selection listeners.
     */
    private lateinit var occupationlist: ArrayList<IdName>
    private lateinit var specialtylist: ArrayList<IdName>
    private lateinit var dbAdapter: DatabaseAdapter
    private lateinit var occupationAdapter: SpinnerAdapter
    private lateinit var specialtyAdapter: SpinnerAdapter
    lateinit var spnOccupation: Spinner
    lateinit var spnSpeciality: Spinner
    lateinit var prefManager: PrefManager

    /**
     * Reports only whether ConnectivityManager has an active network; activeNetworkInfo returns
     * null when there is none.
     */
    private val isNetwork: Boolean
        get() {
            val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo

            return networkInfo != null
        }
    /**
     * Built in onCreate with 90-second connect, read and write timeouts, and used by the
     * background POST.
     */
    private lateinit var client: OkHttpClient

    /**
     * Runs when each instance is constructed, before stringupdateProfile can be called; loading a
     * library that is already loaded has no further effect.
     */
    init {
        System.loadLibrary("native-lib")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_my_profile)

        val context = this@EditMyProfile
        prefManager = PrefManager(context)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle("Edit Profile Information")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        client = OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .build()


        val intent = intent
        // "visiting" is required (the !! throws if the caller omits it); "p_path" may be absent.
        p_path = intent.getStringExtra("p_path")
        visiting = intent.getStringExtra("visiting")!!
        val pref = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        // The field values come from PrefManager; pref is used only as the condition.
        if (pref != null) {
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
        dbAdapter = DatabaseAdapter(context)

        occupationlist = ArrayList()
        specialtylist = ArrayList()

        spnOccupation = findViewById<View>(R.id.spnOccupation) as Spinner
        spnSpeciality = findViewById<View>(R.id.spnSpeciality) as Spinner

        coordinatorLayout = findViewById<View>(R.id.coordinatorLayout) as RelativeLayout
        txName = findViewById<View>(R.id.txName) as TextInputLayout
        txEmail = findViewById<View>(R.id.txEmail) as TextInputLayout
        txPhone = findViewById<View>(R.id.txPhone) as TextInputLayout
        txOrganization = findViewById<View>(R.id.txOrganization) as TextInputLayout
        et_name = findViewById<View>(R.id.et_name) as EditText
        et_email = findViewById<View>(R.id.et_email) as EditText
        et_phone = findViewById<View>(R.id.et_phone) as EditText
        et_Organization = findViewById<View>(R.id.et_Organization) as EditText
        et_Qualification = findViewById<View>(R.id.et_Qualification) as EditText
        et_Designation = findViewById<View>(R.id.et_Designation) as EditText
        et_Bmdc = findViewById<View>(R.id.et_Bmdc) as EditText
        btnDone = findViewById<View>(R.id.btnDone) as Button
        idNames = ArrayList()

        specialityLayout = findViewById<View>(R.id.ss2) as LinearLayout

        // Null or empty stored values leave the matching EditText as it was inflated. These
        // setText calls run before the TextWatchers are attached, so prefilling shows no
        // validation errors.
        if (name != null) {
            if (name!!.isNotEmpty()) {
                et_name!!.setText(name)
            }
        }

        if (email != null) {
            if (email!!.isNotEmpty()) {
                et_email!!.setText(email)
            }
        }

        if (bmdc != null) {
            if (bmdc!!.isNotEmpty()) {
                et_Bmdc!!.setText(bmdc)
            }
        }

        if (phone != null) {
            if (phone!!.isNotEmpty()) {
                et_phone!!.setText(phone)
            }
        }

        if (organization != null) {
            if (organization!!.isNotEmpty()) {
                et_Organization!!.setText(organization)
            }
        }

        if (qualification != null) {
            if (qualification!!.isNotEmpty()) {
                et_Qualification!!.setText(qualification)
            }
        }

        if (designation != null) {
            if (designation!!.isNotEmpty()) {
                et_Designation!!.setText(designation)
            }
        }


        if (occupation != null && occupation!!.isNotEmpty()) {
                dbAdapter.open()
                idNames = dbAdapter.getOccupation()
                Log.i("EVENT TYPES : ", "" + idNames.toString())
                dbAdapter.close()
                // The stored occupation is repeated as a synthetic first entry with id "0" so the
                // spinner opens on it. For example, stored "Doctor" and rows [Doctor, Nurse] give
                // [Doctor, Doctor, Nurse], and the initial callback makes the speciality section
                // visible.
                val firstItem = IdName("0", occupation)
                occupationlist.add(firstItem)
                for (i in 0 until idNames.size) {
                    occupationlist.add(idNames!![i])
                }
                Log.i("District : ", "" + occupationlist!!.toString())
                occupationAdapter = SpinnerAdapter(applicationContext, occupationlist)

                spnOccupation.adapter = occupationAdapter
                spnOccupation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    // Spinner reports its initial selection (pos 0) once laid out. That first call
                    // sets occupation and the specialityLayout visibility to match the preselected entry. The
                    // match against "Doctor" is case-sensitive.
                    override fun onItemSelected(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
                        occupation = occupationlist!![pos].name
                        if (occupation == "Doctor") {
                            specialityLayout!!.visibility = View.VISIBLE
                        } else {
                            specialityLayout!!.visibility = View.GONE
                        }
                    }

                    override fun onNothingSelected(arg0: AdapterView<*>) {}
                }

        } else {

                dbAdapter.open()
                idNames = dbAdapter.getOccupation()
                Log.i("EVENT TYPES : ", "" + idNames.toString())
                dbAdapter.close()

                // This placeholder is what the Done handler refuses, compared ignoring case, so
                // the user must pick a real row first.
                val firstItem = IdName("0", "Select Occupation")
                occupationlist!!.add(firstItem)
                for (i in 0 until idNames!!.size) {
                    occupationlist!!.add(idNames!![i])
                }
                Log.i("District : ", "" + occupationlist!!.toString())
                occupationAdapter = SpinnerAdapter(applicationContext, occupationlist)

                spnOccupation.adapter = occupationAdapter
                spnOccupation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
                        occupation = occupationlist!![pos].name
                        if (occupation == "Doctor") {
                            specialityLayout!!.visibility = View.VISIBLE
                        } else {
                            specialityLayout!!.visibility = View.GONE
                        }
                    }

                    override fun onNothingSelected(arg0: AdapterView<*>) {}
                }
        }


        // Built the same way as the occupation list, but the Done handler has no placeholder check
        // for speciality. A "Select Speciality" selection is saved to PrefManager as it stands.
        if (speciality != null && speciality!!.isNotEmpty()) {
                idNames1 = ArrayList()
                dbAdapter.open()

                idNames1 = dbAdapter.getDoctorSpecialty()
                Log.i("EVENT TYPES : ", "" + idNames.toString())
                dbAdapter.close()
                val firstItem = IdName("0", speciality)
                specialtylist!!.add(firstItem)
                for (i in 0 until idNames1!!.size) {
                    specialtylist!!.add(idNames1!![i])
                }
                Log.i("blood : ", "" + specialtylist!!.toString())
                specialtyAdapter = SpinnerAdapter(applicationContext, specialtylist)

                spnSpeciality.adapter = specialtyAdapter
                spnSpeciality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
                        speciality = specialtylist!![pos].name

                    }

                    override fun onNothingSelected(arg0: AdapterView<*>) {}
                }
        } else {
                idNames1 = ArrayList()
                dbAdapter.open()
                idNames1 = dbAdapter.getDoctorSpecialty()
                Log.i("EVENT TYPES : ", "" + idNames.toString())

                dbAdapter.close()

                val firstItem = IdName("0", "Select Speciality")
                specialtylist!!.add(firstItem)
                for (i in 0 until idNames1!!.size) {
                    specialtylist!!.add(idNames1!![i])
                }
                Log.i("blood : ", "" + specialtylist!!.toString())
                specialtyAdapter = SpinnerAdapter(applicationContext, specialtylist)

                spnSpeciality.adapter = specialtyAdapter
                spnSpeciality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
                        speciality = specialtylist!![pos].name

                    }

                    override fun onNothingSelected(arg0: AdapterView<*>) {}
                }
        }

        // Each watcher re-runs the matching validator after every edit, so errors appear and clear
        // while the user types.
        et_phone.addTextChangedListener(MyTextWatcher(et_phone))


        et_name.addTextChangedListener(MyTextWatcher(et_name))
        et_email.addTextChangedListener(MyTextWatcher(et_email))
        btnDone!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only name and phone are checked here. Email errors are shown only by the watcher
                // while typing and do not block submission.
                if (!validateName()) {
                    return
                }

                if (!validatePhone()) {
                    return
                }
                // hideSoftKeyboard dereferences currentFocus with !!, so it throws if no view
                // holds focus at this point.
                hideSoftKeyboard()

                if (isNetwork) {

                    // occupation is set by the spinner's first selection callback; if that has not
                    // run yet, the !! throws.
                    if (occupation!!.equals("Select Occupation",ignoreCase = true)) {

                        val snackbar = Snackbar
                                .make(coordinatorLayout, "You must select an occupation", Snackbar.LENGTH_LONG)
                                .setAction("RETRY") { }

                        snackbar.setActionTextColor(Color.RED)
                        val sbView = snackbar.getView()
                        val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
                        textView.setTextColor(Color.YELLOW)
                        snackbar.show()
                    } else  if (!occupation!!.equals("Select Occupation",ignoreCase = true)){
                        // Values are trimmed of every character up to the space character before
                        // saving, while the validators count untrimmed text. For example, "  Al"
                        // passes the three-character name check but is stored as "Al".
                        name = et_name!!.text.toString().trim { it <= ' ' }

                        email= et_email!!.text.toString().trim { it <= ' ' }
                        phone = et_phone.text.toString().trim { it <= ' ' }

                        organization= et_Organization.text.toString().trim { it <= ' ' }
                        designation= et_Designation.text.toString().trim { it <= ' ' }

                        qualification= et_Qualification.text.toString().trim { it <= ' ' }

                        bmdc= et_Bmdc.text.toString().trim { it <= ' ' }

                        // The cache is updated and register is set to true before the request
                        // starts. The local values therefore persist even when the server later
                        // reports failure.
                        prefManager.name=name
                        prefManager.email=email
                        prefManager.phone=phone
                        prefManager.occupation=occupation
                        prefManager.organization=organization
                        prefManager.qualification=qualification
                        prefManager.designation=designation
                        prefManager.bmdc=bmdc
                        prefManager.speciality=speciality
                        prefManager.register = true

                        // The dialog is made non-cancelable so that RegistrationThreadhandler is
                        // the only code path that dismisses it.
                        progressDialog = ProgressDialog(this@EditMyProfile, R.style.AppTheme_Dark_Dialog)
                        progressDialog!!.isIndeterminate = true
                        progressDialog!!.setMessage("Please wait...")
                        progressDialog!!.show()
                        progressDialog!!.setCancelable(false)
                        // The endpoint is BASE_URL followed by the string returned by the native
                        // stringupdateProfile.
                        registrationData(prefManager.BASE_URL+stringupdateProfile())
                    }

                } else {
                    val snackbar = Snackbar
                            .make(coordinatorLayout, "Please connect internet", Snackbar.LENGTH_LONG)
                            .setAction("RETRY") { }

                    snackbar.setActionTextColor(Color.RED)
                    val sbView = snackbar.getView()
                    val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
                    textView.setTextColor(Color.YELLOW)
                    snackbar.show()
                }


            }
        })

    }

    /**
     * Re-reads the form fields, then posts them on an AsyncTask worker thread with regURL as
     * url[0]. The outcome is reported only through RegistrationThreadhandler messages, never as a
     * return value.
     */
    private fun registrationData(regURL: String) {
        val userpref=getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        userid = userpref.getString("userid","")
        // This replaces the spinner-selected speciality with the value stored under "speciality"
        // in the "DIMSNepal" preferences before the body is built.
        speciality = userpref.getString("speciality","")
        name = et_name!!.text.toString().trim { it <= ' ' }
        email= et_email!!.text.toString().trim { it <= ' ' }
        phone = et_phone.text.toString().trim { it <= ' ' }
        organization= et_Organization.text.toString().trim { it <= ' ' }
        designation= et_Designation.text.toString().trim { it <= ' ' }
        qualification= et_Qualification.text.toString().trim { it <= ' ' }
        bmdc= et_Bmdc.text.toString().trim { it <= ' ' }


        object : AsyncTask<String, Void, Void>() {
            override fun doInBackground(vararg url: String): Void? {
                try {
                    // ApiCall.POST runs on the worker thread with the shared client. The request
                    // body takes the activity fields as they stand when the task starts;
                    // occupation is the current spinner selection.
                    val s = ApiCall.POST(client, url[0], RegistrationRequestBuilder.UpdateProfileBody(userid, name, email, phone,occupation,speciality, organization, bmdc, qualification, designation))
                    Log.i("object", " object" + s)
                    // A response that is not a JSON object throws JSONException here, which is
                    // reported as FAILURE below.
                    val responseObject = JSONObject(s)
                    Log.i(" object", " object" +responseObject )



                    // getString throws JSONException when "success" is missing. Android's
                    // JSONObject coerces a JSON boolean, so true becomes "true".
                    val success = responseObject!!.getString("success")


                    // Only the exact strings "true" and "false" send a message. Any other value
                    // sends nothing, so the progress dialog stays on screen.
                    if (success == "true") {

                        RegistrationThreadhandler.sendEmptyMessage(SUCCESS)

                    } else if (success == "false") {
                        RegistrationThreadhandler.sendEmptyMessage(FAILURE)

                    }
                    Log.d("Response", s)

                } catch (e: IOException) {
                    // A network or I/O error from POST is reported as FAILURE, which lets the user
                    // retry.
                    RegistrationThreadhandler.sendEmptyMessage(FAILURE)

                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    RegistrationThreadhandler.sendEmptyMessage(FAILURE)

                }

                return null
            }
        }.execute(regURL)

    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it uses
     * the main thread's Looper. Dismissing the dialog, showing toasts and starting activities
     * therefore happen on the UI thread, while the worker thread only sends message codes.
     */
    internal var RegistrationThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == SUCCESS) {
                // visiting "0" returns to MyProfile with p_path and "1" returns to ShareApp; both
                // finish this activity. Any other value leaves the dialog showing.
                if (visiting=="0"){
                    progressDialog.dismiss()
                    Toast.makeText(applicationContext,"Profile updated successfully",Toast.LENGTH_LONG).show()
                    val i = Intent(this@EditMyProfile, MyProfile::class.java)
                    i.putExtra("p_path", p_path)
                    startActivity(i)
                    overridePendingTransition(R.anim.right_in, R.anim.right_out)
                    finish()}
                else if (visiting=="1"){
                    progressDialog.dismiss()
                    Toast.makeText(applicationContext,"Profile updated successfully",Toast.LENGTH_LONG).show()
                    val i = Intent(this@EditMyProfile, ShareApp::class.java)

                    startActivity(i)
                    overridePendingTransition(R.anim.right_in, R.anim.right_out)
                    finish()}
            }

            else {
                // On failure the user stays on this screen with the form intact and can press Done
                // again.
                progressDialog!!.dismiss()
                Toast.makeText(applicationContext,"Profile update Error . Please try again",Toast.LENGTH_LONG).show()


            }

        }
    }


    /**
     * Shows the keyboard only when the view actually accepted focus, so the user can correct the
     * field at once.
     */
    private fun requestFocus(view: View) {
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Accepts untrimmed text of 4 to 20 characters inclusive, with no digit check. For example,
     * "123" fails and "+977 1" (6 characters) passes. It also stores the raw text in phone as a
     * side effect.
     */
    private fun validatePhone(): Boolean {
        phone = et_phone!!.text.toString()
        if (phone!!.isEmpty() || phone!!.length < 4||phone!!.length > 20 ) {
            txPhone!!.error = "Enter your valid phone number"
            requestFocus(et_phone)
            return false
        } else {
            txPhone!!.isErrorEnabled = false
        }

        return true
    }

    /**
     * Requires at least 3 untrimmed characters; the isEmpty test is already covered by the length
     * check. It stores the raw text in name.
     */
    private fun validateName(): Boolean {
        name = et_name!!.text.toString()

        if (name!!.isEmpty() || name!!.length < 3) {
            txName!!.error = "At least 3 characters"
            requestFocus(et_name)
            return false
        } else {
            txName!!.isErrorEnabled = false
        }

        return true
    }

    /**
     * Requires a match against Android's Patterns.EMAIL_ADDRESS. An empty field fails, so clearing
     * the email field shows this error while typing.
     */
    private fun validateEmail(): Boolean {
        email = et_email!!.text.toString()
        if (email!!.isEmpty() || !isValidEmail(email!!)) {
            txEmail!!.error = "Enter a valid email address"
            requestFocus(et_email)
            return false
        } else {
            txEmail!!.isErrorEnabled = false
        }

        return true
    }



    /**
     * One instance is attached per EditText. It dispatches on the watched view's id, so a view
     * whose id is not listed in the when is never validated.
     */
    private inner class MyTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        /**
         * Runs after every change, including each keystroke and each deletion.
         */
        override fun afterTextChanged(editable: Editable) {
            when (view.id) {

                R.id.et_name -> validateName()
                R.id.et_email -> validateEmail()


                R.id.et_phone -> validatePhone()

            }
        }
    }

    /**
     * Uses the focused view's window token to close the soft keyboard, which keeps it from
     * covering the Snackbar or progress dialog.
     */
    private fun hideSoftKeyboard() {
        val inputMethodManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    /**
     * The back key is always consumed with true, even when visiting matches neither branch. In
     * that case the activity stays open and nothing happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (visiting=="1"){
                val i = Intent(this@EditMyProfile, ShareApp::class.java)

                startActivity(i)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
            else if(visiting=="0") {
                val i = Intent(this@EditMyProfile, MyProfile::class.java)
                i.putExtra("p_path", p_path)
                startActivity(i)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Up follows the same routing as the back key, and after navigating it returns false rather
     * than true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
            if (visiting=="1"){
                val i = Intent(this@EditMyProfile, ShareApp::class.java)

                startActivity(i)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
            else if(visiting=="0") {
                val i = Intent(this@EditMyProfile, MyProfile::class.java)
                i.putExtra("p_path", p_path)
                startActivity(i)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
            return false
            }
            else -> return super.onOptionsItemSelected(item)
        }


    }


    companion object {
        /**
         * Validating email
         */
        private fun isValidEmail(email: String): Boolean {
            // TextUtils.isEmpty treats both null and "" as empty, and the pattern must match the
            // whole string.
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }

}
