/*
 * Collects a user's name, email, phone, occupation, optional specialty and organization, validates
 * them, and registers them with a server, or goes straight to MainActivity when PrefManager
 * already records a registration. onCreate fills both spinners from DatabaseAdapter, each with a
 * placeholder row at index 0, and wires the validation watchers and buttons. The Done button
 * validates the form, shows a progress dialog, then picks a JSON POST (registrationData1) or a
 * query-string GET (registrationData), depending on whether the native stringRegistration returns
 * null. Both requests run on AsyncTask background threads, store the returned userid in the
 * "DIMSNepal" preferences, and post SUCCESS or FAILURE to registrationThreadhandler. On the main
 * thread, the handler then either saves the form to PrefManager and opens MainActivity, or
 * dismisses the dialog and shows an error.
 */
package com.talrira.dimsnepal

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.talrira.dimsnepal.adapter.SpinnerAdapter
import com.talrira.dimsnepal.api.ApiCall
import com.talrira.dimsnepal.api.RegistrationRequestBuilder
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.IdName
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : AppCompatActivity() {

    /**
     * Form values shared across threads: the validators, spinner listeners and registrationData
     * write them on the main thread, and the background requests and the success handler read
     * them.
     */
    internal var name: String? = null
    internal var email: String? = null
    internal var phone: String? = null
    internal var occupation: String? = null
    /**
     * Starts as an empty string rather than null. The speciality spinner listener overwrites it
     * with the selected row's name.
     */
    internal var specialty: String? = ""
    internal var organization: String? = null
    private var firstinstall: Boolean? = null
    private var register: Boolean? = null

    lateinit var coordinatorLayout: LinearLayout
    private lateinit var et_name: EditText
    private lateinit var et_email: EditText
    private lateinit var et_phone: EditText
    private lateinit var et_Organization: EditText
    private lateinit var txName: TextInputLayout
    private lateinit var txEmail: TextInputLayout
    private lateinit var txPhone: TextInputLayout
    private lateinit var txOrganization: TextInputLayout

    lateinit var spnOccupation: Spinner
    lateinit var spnSpeciality: Spinner
    private lateinit var progressDialog: ProgressDialog

    /**
     * Raw occupation rows from the database. occupationlist is this list with the placeholder
     * prepended, so its indices match spinner positions.
     */
    private lateinit var idNames: ArrayList<IdName>
    private lateinit var idNames1: ArrayList<IdName>
    private lateinit var occupationlist: ArrayList<IdName>
    private lateinit var specialtylist: ArrayList<IdName>

    private lateinit var specialityLayout: LinearLayout

    private lateinit var dbAdapter: DatabaseAdapter
    private lateinit var occupationAdapter: SpinnerAdapter
    private lateinit var specialtyAdapter: SpinnerAdapter

    private lateinit var btnReg: Button
    lateinit var checkBox: CheckBox
    private lateinit var btnDone: Button
    internal var prefManager: PrefManager? = null
    private lateinit var client: OkHttpClient
    private lateinit var textPrivacy: TextView

    /**
     * Message.what codes. The handler treats any value other than SUCCESS as a failure.
     */
    private val SUCCESS = 1
    private var FAILURE = 0

    /**
     * Keeps the starting intent so that its status/title/body extras can be forwarded to
     * MainActivity.
     */
    internal var launchIntent: Intent? = null

    /**
     * Runs when the activity object is constructed, so the native library that implements
     * stringRegistration is loaded before any click can call it.
     */
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * True whenever the system reports an active network. This does not check whether the
     * registration server can be reached.
     */
    private fun isNetwork(): Boolean {
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null
    }

    // Receives the result of the registration request on the main thread.
    internal var registrationThreadhandler: Handler = object : Handler() {
        // On SUCCESS, copies the validated form values into PrefManager, sets register and
        // firstInstall to true, opens MainActivity and finishes. The progress dialog exists here
        // because btnDone creates it before starting either request.
        override fun handleMessage(msg: Message) {

            if (msg.what == SUCCESS) {
                prefManager!!.register = true
                prefManager!!.name = name
                prefManager!!.email = email
                prefManager!!.phone = phone
                prefManager!!.occupation = occupation
                prefManager!!.speciality = specialty
                prefManager!!.organization = organization
                prefManager!!.firstInstall = true

                val intent1 = Intent(this@RegisterActivity, MainActivity::class.java)
                startActivity(intent1)
                this@RegisterActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
                // finish() only schedules the activity's destruction, so this line still runs
                // afterwards.
                prefManager!!.regComplete = true
            } else {
                progressDialog.dismiss()
                Toast.makeText(applicationContext, "Registration Error", Toast.LENGTH_LONG).show()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Setup HTTP Client for communicating with the server.
        client = OkHttpClient.Builder()
            .connectTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .build()

        // Create PrefManager
        prefManager = PrefManager(this)

        launchIntent = intent

        dbAdapter = DatabaseAdapter(this)
        occupationlist = ArrayList()
        specialtylist = ArrayList()
        coordinatorLayout = findViewById<View>(R.id.coordinatorLayout) as LinearLayout
        txName = findViewById<View>(R.id.txName) as TextInputLayout
        txEmail = findViewById<View>(R.id.txEmail) as TextInputLayout
        txPhone = findViewById<View>(R.id.txPhone) as TextInputLayout
        txOrganization = findViewById<View>(R.id.txOrganization) as TextInputLayout

        et_name = findViewById<View>(R.id.et_name) as EditText
        et_email = findViewById<View>(R.id.et_email) as EditText
        et_phone = findViewById<View>(R.id.et_phone) as EditText
        et_Organization = findViewById<View>(R.id.et_Organization) as EditText
        textPrivacy = findViewById<View>(R.id.textPrivacy) as TextView
        // Each watcher re-runs its field's validator after every edit, so an error message appears
        // or clears while the user types.
        et_phone.addTextChangedListener(MyTextWatcher(et_phone))
        et_name.addTextChangedListener(MyTextWatcher(et_name))
        et_email.addTextChangedListener(MyTextWatcher(et_email))

        getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

        //Workflow: if already registered then start Main Menu activity but if does not register then start register Activity.
        if (prefManager != null) {

            register = prefManager!!.register
            // For a registered user, forwards the extras and finishes. The rest of onCreate still
            // runs, because finish() does not return from this method.
            if (register!!) {
                Log.e("Leaving", "I am going to Main")
                val intent = Intent(this@RegisterActivity, MainActivity::class.java)

                // getBooleanExtra returns false when the launching intent has no "status" extra.
                intent.putExtra("status", launchIntent!!.getBooleanExtra("status", false))
                intent.putExtra("title", launchIntent!!.getStringExtra("title"))
                intent.putExtra("body", launchIntent!!.getStringExtra("body"))
                startActivity(intent)
                this@RegisterActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out)

                finish()
            }

        }
        // The privacy link replaces this screen with PrivacyActivity and finishes this activity.
        textPrivacy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@RegisterActivity, PrivacyActivity::class.java)
                startActivity(intent)
                this@RegisterActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
        })

        spnOccupation = findViewById<View>(R.id.spnOccupation) as Spinner
        spnSpeciality = findViewById<View>(R.id.spnSpeciality) as Spinner
        checkBox = findViewById<View>(R.id.checkBox1) as CheckBox
        btnReg = findViewById<View>(R.id.btnReg) as Button
        btnDone = findViewById<View>(R.id.btnDone) as Button
        specialityLayout = findViewById<View>(R.id.ss2) as LinearLayout

        idNames = ArrayList()
        // Database errors are printed and swallowed, which leaves idNames empty, so the spinner
        // then shows only the placeholder.
        try {
            dbAdapter!!.open()
            idNames = dbAdapter!!.getOccupation()
            Log.i("EVENT TYPES : ", "" + idNames.toString())
            dbAdapter!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Placeholder with id "0" at position 0, so real rows start at position 1. For example,
        // with 3 occupations the list holds 4 items, and position 2 is idNames[1].
        val idName = IdName("0", "Select Occupation")
        occupationlist.add(idName)

        // When idNames is empty the range is 0..-1, so the loop does nothing.
        for (location in 0..idNames.size - 1) {
            occupationlist.add(idNames[location])
        }

        Log.i("District : ", "" + occupationlist.toString())
        occupationAdapter = SpinnerAdapter(applicationContext, occupationlist)
        spnOccupation.adapter = occupationAdapter
        spnOccupation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Stores the row's display name, including "Select Occupation" when the
                // placeholder is chosen.
                occupation = occupationlist[position].name

                // An exact text match on "Doctor" controls whether the speciality section is
                // visible. The same match decides whether submission requires a speciality.
                if (occupation == "Doctor") {

                    specialityLayout.visibility = View.VISIBLE
                } else {

                    specialityLayout.visibility = View.GONE

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }


        idNames1 = ArrayList()
        try {
            dbAdapter!!.open()
            idNames1 = dbAdapter!!.getDoctorSpecialty()
            Log.i("EVENT TYPES : ", "" + idNames.toString())
            dbAdapter!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same placeholder scheme as occupations: position 0 means no speciality has been chosen.
        val idName1 = IdName("0", "Select Speciality")
        specialtylist.add(idName1)

        for (location in 0..idNames1.size - 1) {
            specialtylist.add(idNames1[location])
        }
        Log.i("blood : ", "" + specialtylist.toString())
        specialtyAdapter = SpinnerAdapter(applicationContext, specialtylist)
        spnSpeciality.adapter = specialtyAdapter
        spnSpeciality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                specialty = specialtylist[position].name
            }
            override fun onNothingSelected(parent: AdapterView<*>) {


            }
        }


        // Sends the user to AlreadyActivity instead of registering here.
        btnReg.setOnClickListener {
            val redIntent = Intent(this@RegisterActivity, AlreadyActivity::class.java)
            startActivity(redIntent)
            this@RegisterActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        // Validators run in the order name, email, phone, and the first failure returns. Only that
        // one field gets its error and focus.
        btnDone.setOnClickListener(View.OnClickListener {

            Log.e("Submit", "I am pressing a button")

            if (!validateName()) {
                return@OnClickListener
            }
            if (!validateEmail()) {
                return@OnClickListener
            }
            if (!validatePhone()) {
                return@OnClickListener
            }

            // A new dialog is built on each valid tap. The handler's failure branch or the
            // speciality check below dismisses it.
            progressDialog = ProgressDialog(this@RegisterActivity)
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.isIndeterminate = true
            progressDialog.setMessage("Registering, Please Wait...")
            progressDialog.show()

            this@RegisterActivity.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )

            if (isNetwork()) {

                Log.e("870", "I am here")

                // A doctor must pick a speciality other than the placeholder at position 0.
                // Otherwise the dialog closes and no request is sent.
                if (occupation == "Doctor") {
                    if (spnSpeciality.selectedItemPosition == 0) {
                        progressDialog.dismiss()
                        Toast.makeText(applicationContext, "Doctor Should have Speciality", Toast.LENGTH_LONG).show()
                    } else {


                        Log.e("877", "I am here too")
                        // A null from the native call selects the JSON POST to the fixed endpoint.
                        // A non-null value is used as the base URL for the query-string GET.
                        if (stringRegistration() == null) {
                            Log.e("878", "I am not null")
                            registrationData1("https://registration.example/androidapifile/register.php")

                        } else {    //First Registration

                            Log.e("882", "I am here in second loop")
                            registrationData(stringRegistration()!!)
                        }


                    }

                } else {

                    Log.e("891", "I am here ")
                    if (stringRegistration() == null) {
                        registrationData1("https://registration.example/androidapifile/register.php")
                    } else {    //First Registration
                        registrationData(stringRegistration()!!)
                    }




                }
            } else {

                progressDialog.dismiss()
                Toast.makeText(
                    applicationContext,
                    "Please check your internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }


        })

    }


    /**
     * Reads the organization on the main thread, then sends a JSON body built from the current
     * form fields and a fixed version literal. The URL passed to execute arrives as params[0].
     */
    private fun registrationData1(regURL: String) {

        Log.e("688", "I am on registration data 1")

        organization = et_Organization.text.toString()


        object : AsyncTask<String, Void, Void>() {

            override fun doInBackground(vararg params: String): Void? {
                try {
                    // Build up the json object with the given information.
                    val json = RegistrationRequestBuilder.RegistrationBody(
                        name, email, phone, occupation, specialty, organization, "2.1.1"
                    )
                    // Blocking network call. Running it in doInBackground keeps it off the main
                    // thread.
                    val s = ApiCall.POST(client, params[0], json)
                    Log.i("object", " object" + s)
                    val `object` = JSONObject(s)
                    Log.i(" object", " object" + `object`)
                    // getString throws JSONException when "success" is missing, which is reported
                    // as FAILURE. A JSON boolean true is returned as the string "true".
                    val result = `object`.getString("success")
                    if (result == "true") {

                        val obj = JSONObject(s)
                        val userid = obj.getString("userid")
                        val editor =
                            getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE).edit()
                        editor.putString("userid", userid)
                        editor.putString("reregistration","1")
                        // commit() writes synchronously, so userid and the reregistration flag are
                        // stored before SUCCESS is posted and MainActivity starts.
                        editor.commit()

                        registrationThreadhandler.sendEmptyMessage(SUCCESS)
                    } else if (result == "false") {
                        registrationThreadhandler.sendEmptyMessage(FAILURE)
                    }
                    Log.d("Response", s)
                } catch (e: IOException) {
                    registrationThreadhandler.sendEmptyMessage(FAILURE)
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    registrationThreadhandler.sendEmptyMessage(FAILURE)
                }

                return null
            }
        }.execute(regURL)


    }


    /**
     * Implemented in the native library loaded in init. Null and non-null results select different
     * registration paths in the Done handler.
     */
    external fun stringRegistration() : String?

    private fun registrationData(regURL: String) {
        Log.e("749", "I am on reg data")

        getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

        name = et_name.text.toString()
        email = et_email.text.toString()
        phone = et_phone.text.toString()
        organization = et_Organization.text.toString()
        val requestURL = regURL+"email=" + Uri.encode(email) + "&phone=" + Uri.encode(phone) + "&name=" + Uri.encode(name) + "&organization=" + Uri.encode(organization) + "&occupation=" + Uri.encode(occupation) + "&specialty=" + Uri.encode(specialty) + "&reg=1"
        val registrationDataTask = RegistrationDataTask(this@RegisterActivity)
        registrationDataTask.execute(
            requestURL
        )
    }

    // Sends the registration URL (its fields are in the query) and reports to the activity's
    // handler as registrationData1 does.
    private class RegistrationDataTask(private val activity: RegisterActivity) : AsyncTask<String, Void, Void>() {

        /**
         * Here any "success" value other than "true" posts FAILURE. IOException and JSONException
         * also post FAILURE, so every completed run sends exactly one message.
         */
        override fun doInBackground(vararg params: String): Void? {
            try {
                val s = ApiCall.GET(activity.client, params[0])
                Log.d("Response", s)
                val `object` = JSONObject(s)
                val result = `object`.getString("success")
                if (result == "true") {
                    val editor = activity.getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE).edit()
                    editor.putString("userid", `object`.getString("userid"))
                    editor.putString("reregistration", "1")
                    editor.commit()

                    // Being nested in RegisterActivity, the task can reach the activity's private
                    // client, SUCCESS and FAILURE through its reference.
                    activity.registrationThreadhandler.sendEmptyMessage(activity.SUCCESS)
                } else {
                    activity.registrationThreadhandler.sendEmptyMessage(activity.FAILURE)
                }
            } catch (e: IOException) {
                activity.registrationThreadhandler.sendEmptyMessage(activity.FAILURE)
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
                activity.registrationThreadhandler.sendEmptyMessage(activity.FAILURE)
            }

            return null
        }
    }


    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private fun requestFocus(view: View) {
        if (view.requestFocus()) {
            this@RegisterActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Accepts 4 to 20 characters inclusive and counts characters, not digits. For example "123"
     * fails and "1234" passes. The isEmpty test is already covered by the length check.
     */
    private fun validatePhone(): Boolean {

        phone = et_phone.text.toString()

        if (phone!!.isEmpty() || phone!!.length < 4 || phone!!.length > 20) {
            txPhone.error = "Enter your valid phone number"
            requestFocus(et_phone)
            return false
        } else {
            // Disabling the error clears the message set by an earlier failed check.
            txPhone.isErrorEnabled = false
        }
        return true
    }

    /**
     * Stores the current text in email even when it fails, so the field always holds the last
     * checked value.
     */
    private fun validateEmail(): Boolean {
        email = et_email.text.toString()
        if (email!!.isEmpty() || !isValidEmail(email!!)) {
            txEmail.error = "Enter a valid email address"
            requestFocus(et_email)
            return false
        } else {
            txEmail.isErrorEnabled = false
        }
        return true
    }

    /**
     * Requires at least 3 characters, and whitespace counts, so "Al " passes.
     */
    private fun validateName(): Boolean {
        name = et_name.text.toString()
        if (name!!.isEmpty() || name!!.length < 3) {
            txName.error = "At least 3 characters"
            requestFocus(et_name)
            return false
        } else {
            txName.isErrorEnabled = false
        }
        return true
    }

    /**
     * An inner class, so it can call the activity's validators. It picks one by the watched view's
     * id, and views with other ids are ignored.
     */
    private inner class MyTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {


        }

        override fun afterTextChanged(editable: Editable) {
            when (view.id) {
                R.id.et_name -> validateName()
                R.id.et_email -> validateEmail()
                R.id.et_phone -> validatePhone()
            }
        }
    }

    companion object {

        /**
         * Returns true only when the whole string matches the platform's EMAIL_ADDRESS pattern.
         * Empty input is rejected before matching.
         */
        private fun isValidEmail(email: String): Boolean {
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }

}
