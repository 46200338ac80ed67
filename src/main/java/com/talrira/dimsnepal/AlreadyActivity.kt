/*
 * Looks up an already registered user by phone number and, on a match, saves the profile to
 * preferences and opens MainActivity. A click on button1 checks connectivity and validates the
 * number, then calls registrationData, a GET on a background AsyncTask. That task reports to
 * RegistrationThreadhandler, whose failure branch calls registrationData1, a POST whose result
 * goes to RegistrationThreadhandler1. Both tasks write the profile into companion-object fields on
 * the worker thread, and the handlers read them on the main thread after the message arrives. The
 * companion also builds an X509TrustManager from certificate files.
 */
package com.talrira.dimsnepal

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.talrira.dimsnepal.api.ApiCall
import com.talrira.dimsnepal.api.RegistrationRequestBuilder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.URLEncoder
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

class AlreadyActivity : AppCompatActivity() {

    /**
     * Snackbar anchor used by the final failure message in RegistrationThreadhandler1.
     */
    lateinit var coordinatorLayout: LinearLayout
    private var txPhone: TextInputLayout? = null
    private var client: OkHttpClient? = null
    private var et_phone: EditText? = null
    private var button1: Button? = null
    private var button2: Button? = null
    /**
     * Assigned only in button1's click, before any request starts; the handlers dismiss it, so
     * they must not run before that click.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var prefManager: PrefManager
    private var register: Boolean? = null

    /**
     * Declared native; its returned string is appended to prefManager.BASE_URL to form the GET
     * lookup URL.
     */
    external fun stringSkip(): String

    /**
     * Declared native; its returned string is appended to prefManager.BASE_URL to form the POST
     * fallback URL.
     */
    external fun stringSkip1(): String

    internal var status: Int? = null

    /**
     * Returns true whenever the ConnectivityManager reports any active network, without checking
     * whether that network is actually connected.
     */
    internal fun isNetwork(): Boolean {
        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_already)
        prefManager = PrefManager(this)

        // Every phase (connect, read and write) may take up to 100 seconds before the call fails
        // with an IOException.
        client = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
            .build()

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)

        actionBar.title = "Phone Verify "

        coordinatorLayout = findViewById<View>(R.id.coordinatorLayout) as LinearLayout
        txPhone = findViewById<View>(R.id.txPhone) as TextInputLayout

        et_phone = findViewById<View>(R.id.et_phone) as EditText

        et_phone!!.addTextChangedListener(MyTextWatcher(et_phone!!))
        button1 = findViewById<View>(R.id.button1) as Button
        button2 = findViewById<View>(R.id.button2) as Button

        // A stored "register" flag of true skips this screen and goes straight to MainActivity.
        // finish() does not return from onCreate, so the listener setup and network check below
        // still run.
        val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        if (preferences != null) {
            register = preferences.getBoolean("register", false)
            if (register!!) {
                val intent = Intent(this@AlreadyActivity, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
        }
        button1!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When offline, only the dialog is shown and no request is made. The Settings
                // button opens the wireless settings screen.
                if (!isNetwork()) {
                    val builder = AlertDialog.Builder(this@AlreadyActivity)
                    builder.setTitle("No Internet Connection")
                    builder.setMessage("Please Connect to INTERNET and verify phone number.")
                    builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
                    builder.setPositiveButton("Settings", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                        }
                    })
                    builder.show()
                } else {
                    // Stops before the progress dialog is created, so an invalid number never
                    // starts a request.
                    if (!validatePhone()) {
                        return
                    }
                    progressDialog = ProgressDialog(
                        this@AlreadyActivity, R.style.AppTheme_Dark_Dialog
                    )
                    progressDialog.isIndeterminate = true
                    progressDialog.setMessage("Please wait...")
                    progressDialog.show()
                    hideSoftKeyboard()
                    // Starts the lookup chain: registrationData, then registrationData1 only if
                    // the first lookup reports failure.
                    registrationData(prefManager.BASE_URL + stringSkip())
                }
            }
        })
        // Switches to RegisterActivity and finishes this one, so Back does not return here.
        button2!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@AlreadyActivity, RegisterActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            }
        })

        // Warns once at launch when offline; button1 repeats this check on every click.
        if (!isNetwork()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("No Internet Connection")
            builder.setMessage("Please Connect to INTERNET and verify phone number.")
            builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
            })
            builder.setPositiveButton("Settings", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                }
            })
            builder.show()
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * the main thread and can touch views and start activities. Messages from the GET task end up
     * here.
     */
    internal var RegistrationThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                // The companion fields were filled by the worker before SUCCESS was sent. If
                // userid is null or empty, nothing is posted and the progress dialog is not
                // dismissed.
                if (userid != null && userid!!.length != 0) {
                    // After a 500 ms delay, copies every profile field into PrefManager and marks
                    // registration complete. The preference check in onCreate then skips this
                    // screen on later launches.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            val intent = Intent(this@AlreadyActivity, MainActivity::class.java)
                            Log.e("DN","Calling 1")
                            prefManager.regComplete = true
                            prefManager.register = true
                            prefManager.name = name
                            prefManager.email = email
                            prefManager.phone = phone
                            prefManager.userId = userid
                            prefManager.occupation = occupation
                            prefManager.organization = organization
                            prefManager.speciality = speciality
                            startActivity(intent)
                            overridePendingTransition(R.anim.right_in, R.anim.right_out)
                            finish()
                            progressDialog.dismiss()
                        }
                    }, 500)
                }
            } else {
                // Any FAILURE from the GET, including an IOException or a JSON error, falls back
                // to the POST lookup. The progress dialog stays visible throughout.
                registrationData1(prefManager.BASE_URL + stringSkip1())
            }
        }
    }

    /**
     * Handles the POST fallback. Its success path is the same as RegistrationThreadhandler's, and
     * failure here is final.
     */
    internal var RegistrationThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                if (userid != null && userid!!.length != 0) {
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            Log.e("DN","Calling 1")
                            val intent = Intent(this@AlreadyActivity, MainActivity::class.java)
                            prefManager.regComplete = true
                            prefManager.register = true
                            prefManager.name = name
                            prefManager.email = email
                            prefManager.phone = phone
                            prefManager.userId = userid
                            prefManager.occupation = occupation
                            prefManager.organization = organization
                            prefManager.speciality = speciality
                            startActivity(intent)
                            overridePendingTransition(R.anim.right_in, R.anim.right_out)
                            finish()
                            progressDialog.dismiss()
                        }
                    }, 500)
                }
            } else {
                // After 2 seconds, shows a long Snackbar with red action text and white message
                // text, then dismisses the progress dialog.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        val snackbar = Snackbar
                            .make(coordinatorLayout, "Wrong phone number, Please register.", Snackbar.LENGTH_LONG)
                            .setAction("RETRY", object : View.OnClickListener {
                                override fun onClick(v: View) {
                                }
                            })
                        snackbar.setActionTextColor(Color.RED)
                        val sbView = snackbar.view
                        val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
                        textView.setTextColor(Color.WHITE)
                        snackbar.show()
                        progressDialog.dismiss()
                    }
                }, 2000)
            }
        }
    }

    /**
     * Runs a GET to regURL on an AsyncTask worker thread and reports through
     * RegistrationThreadhandler. The companion phone is set here before execute, so its value goes
     * into the query string.
     */
    internal fun registrationData(regURL: String) {
        Log.e("url", "$regURL<-reg url")
        // Trims leading and trailing characters at or below a space, which covers spaces and
        // control characters. For example, " 9841000000\n" becomes "9841000000".
        phone = et_phone!!.text.toString().trim({ it <= ' ' })
        object : AsyncTask<String, Void, Void>() {
            protected override fun doInBackground(vararg params: String): Void? {
                try {
                    val response = ApiCall.GET(client!!, params[0])
                    Log.i("object", " object" + response)
                    val `object` = JSONObject(response)
                    Log.i(" object", " object" + `object`)
                    // If `json` doesn't throw a JSONException, it is valid.
                    val success = `object`.getString("success")
                    // The value is compared as a string. A "success" value other than "true" or
                    // "false" sends no message at all.
                    if (success == "true") {
                        Log.i(" object", " object" + `object`)
                        userid = `object`.getString("userid")
                        name = `object`.getString("name")
                        email = `object`.getString("email")
                        // Overwrites the typed number with the server's copy, so PrefManager
                        // stores the server value.
                        phone = `object`.getString("phone")
                        occupation = `object`.getString("occupation")
                        organization = `object`.getString("organization")
                        // Read from the JSON key "specialty" and stored in the speciality field.
                        speciality = `object`.getString("specialty")
                        RegistrationThreadhandler.sendEmptyMessage(SUCCESS)
                    } else if (success == "false") {
                        RegistrationThreadhandler.sendEmptyMessage(FAILURE)
                    }
                    Log.d("Response", response)
                } catch (e: IOException) {
                    RegistrationThreadhandler.sendEmptyMessage(FAILURE)
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    RegistrationThreadhandler.sendEmptyMessage(FAILURE)
                }

                return null
            }
        }.execute(regURL + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&checkreg=" + 1)
    }

    /**
     * Same flow as registrationData, but sends a POST with a body from
     * RegistrationRequestBuilder.AlreadyBody. The same phone and checkreg query parameters are
     * still appended to the URL.
     */
    internal fun registrationData1(regURL: String) {
        Log.e("url",regURL + "<-url")
        phone = et_phone!!.text.toString().trim({ it <= ' ' })
        object : AsyncTask<String, Void, Void>() {
            protected override fun doInBackground(vararg params: String): Void? {
                try {
                    // Uses phone as set on the main thread just before execute. The !! throws if
                    // it is null.
                    val response = ApiCall.POST(client!!, params[0], RegistrationRequestBuilder.AlreadyBody(phone!!))
                    Log.i("object", " object" + response)
                    val `object` = JSONObject(response)
                    Log.i(" object", " object" + `object`)
                    // If `json` doesn't throw a JSONException, it is valid.
                    val success = `object`.getString("success")
                    if (success == "true") {
                        Log.i(" object", " object" + `object`)
                        userid = `object`.getString("userid")
                        name = `object`.getString("name")
                        email = `object`.getString("email")
                        phone = `object`.getString("phone")
                        occupation = `object`.getString("occupation")
                        organization = `object`.getString("organization")
                        speciality = `object`.getString("specialty")
                        RegistrationThreadhandler1.sendEmptyMessage(SUCCESS)
                    } else if (success == "false") {
                        RegistrationThreadhandler1.sendEmptyMessage(FAILURE)
                    }
                    Log.d("Response", response)
                } catch (e: IOException) {
                    RegistrationThreadhandler1.sendEmptyMessage(FAILURE)
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    RegistrationThreadhandler1.sendEmptyMessage(FAILURE)
                }

                return null
            }
        }.execute(regURL + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&checkreg=" + 1)
    }

    /**
     * The soft keyboard is forced visible only if the view actually accepted focus.
     */
    private fun requestFocus(view: View) {
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Stores the raw, untrimmed text in the companion phone field. Lengths of 8 to 20 characters
     * pass: "98410" (5) fails, and "9841000000" (10) passes and clears the error.
     */
    internal fun validatePhone(): Boolean {
        if (et_phone!!.text.toString().also { phone = it }.isEmpty() || phone!!.length < 8 || phone!!.length > 20) {
            txPhone!!.error = "Enter your valid phone number"
            requestFocus(et_phone!!)
            return false
        } else {
            txPhone!!.isErrorEnabled = false
        }

        return true
    }

    /**
     * Revalidates the phone field after every edit, so the error appears or clears while the user
     * types.
     */
    private inner class MyTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        /**
         * The view id check limits validation to the et_phone field, the only field this watcher
         * is attached to.
         */
        override fun afterTextChanged(editable: Editable) {
            when (view.id) {
                R.id.et_phone -> validatePhone()
            }

        }
    }

    /**
     * Hides the keyboard for whichever view has focus. currentFocus!! throws if no view is
     * focused.
     */
    internal fun hideSoftKeyboard() {
        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    /**
     * Back opens RegisterActivity with the extra "last" set to true, then finishes this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@AlreadyActivity, RegisterActivity::class.java)
        intent.putExtra("last",true)
        startActivity(intent)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Clears activities above an existing RegisterActivity, then finishes this one. The
            // method returns false even though the home item was handled.
            android.R.id.home -> {
                val intent = Intent(this@AlreadyActivity, RegisterActivity::class.java)
                // clear the activities above it
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shared between the worker threads and the main-thread handlers. Each lookup overwrites the
     * profile fields before it sends SUCCESS.
     */
    companion object {

        /**
         * Message codes for the registration handlers: SUCCESS runs the navigation path, and
         * anything else counts as failure.
         */
        private val FAILURE = 0
        internal val SUCCESS = 1
        private val bmdc: String? = null
        private val designation: String? = null
        private val qualification: String? = null
        internal var userid: String? = null
        internal var name: String? = null
        internal var email: String? = null
        internal var phone: String? = null
        internal var occupation: String? = null
        internal var organization: String? = null
        /**
         * Non-null with an empty default, unlike the other profile fields; it is filled from the
         * "specialty" key.
         */
        internal var speciality: String = ""

        @Throws(
            NoSuchAlgorithmException::class, KeyStoreException::class, IOException::class,
            CertificateException::class, IllegalAccessException::class, InvocationTargetException::class
        )
        /**
         * Combines the two helpers below: builds a KeyStore from the certificate files, then
         * returns a trust manager backed by that store.
         */
        fun load(serverCerts: List<File>): X509TrustManager {
            return trustManagerForKeyStore(keyStoreForCerts(serverCerts))
        }

        @Throws(NoSuchAlgorithmException::class, KeyStoreException::class)
        fun trustManagerForKeyStore(ks: KeyStore): X509TrustManager {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(ks)
            return tmf.trustManagers[0] as X509TrustManager
        }

        @Throws(
            CertificateException::class, KeyStoreException::class, IOException::class,
            NoSuchAlgorithmException::class, IllegalAccessException::class, InvocationTargetException::class
        )
        /**
         * Builds an in-memory KeyStore trusting each file's X.509 certificate. ks.load(null)
         * creates the empty store, which must happen before any entry is added.
         */
        fun keyStoreForCerts(serverCerts: List<File>): KeyStore {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val ks = KeyStore.getInstance(KeyStore.getDefaultType())
            ks.load(null)
            var i = 0
            val size = serverCerts.size
            while (i < size) {
                // Each file is parsed as one certificate and stored under the alias "cacrt." plus
                // its index, so two files give cacrt.0 and cacrt.1. use closes each stream even
                // when parsing throws.
                FileInputStream(serverCerts[i]).use { cert ->
                    val certificate = certificateFactory.generateCertificate(cert) as X509Certificate
                    ks.setCertificateEntry("cacrt.$i", certificate)
                }
                ++i
            }
            return ks
        }
    }
}
