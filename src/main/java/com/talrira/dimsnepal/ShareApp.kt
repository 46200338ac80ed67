/*
 * Shows the signed-in user's card. The name and designation come from the "DIMSNepal" shared
 * preferences, and a list of chambers comes from the local chamber_info table. Users whose
 * occupation is not "Doctor" or "Diploma Doctor" get a non-cancelable warning that sends them back
 * to MainActivity. The add button opens a dialog whose Save writes the chamber to both preferences
 * and the database, then restarts this activity so onCreate rebuilds the list. registrationData
 * posts the stored chamber on a background thread and reports through postHandler, which on
 * success stores "gochamber" as "1", the flag onCreate reads back.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talrira.dimsnepal.api.ApiCall
import com.talrira.dimsnepal.api.RegistrationRequestBuilder
import com.talrira.dimsnepal.db.DatabaseAdapter
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ShareApp : AppCompatActivity() {
    /**
     * Message codes that postHandler compares with msg.what; init assigns them 1 and 0, so SUCCESS
     * is 1 and FAILURE is 0.
     */
    val SUCCESS: Int
    val FAILURE: Int
    /**
     * Built in onCreate; registrationData dereferences it with !!, so that method must only run
     * after onCreate.
     */
    private var client: OkHttpClient? = null
    /**
     * Opened and closed around each use rather than held open for the activity's lifetime.
     */
    internal var dbAdapter: DatabaseAdapter? = null
    private var day: Int = 0
    private var month: Int = 0
    private var year: Int = 0
    private var calendar: Calendar? = null
    internal var userid: String? = null
    /**
     * These lateinit fields are bound only when the add button is tapped; reading them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: AlertDialog
    lateinit var et_name: EditText
    lateinit var et_Address: EditText
    lateinit var et_Phone: EditText
    lateinit var et_Time: EditText
    private lateinit var listView: ListView
    private lateinit var btnAddChamber: FloatingActionButton
    internal var dialog1: AlertDialog? = null
    lateinit var tp: Typeface
    lateinit var tp_light: Typeface
    internal var name: String? = null
    internal var occupation: String? = null
    internal var speciality: String? = null
    internal var qualification: String? = null
    internal var email: String? = null
    internal var phone: String? = null

    internal var address: String? = null
    internal var chamber_name: String? = null
    /**
     * Defaults to "0" when the key is absent; postHandler stores "1" once the server reports
     * success.
     */
    internal var gochamber: String? = null


    private lateinit var txDesignation: TextView
    private lateinit var txDoctor: TextView
    private lateinit var txResult: TextView
    private lateinit var txEdit: TextView


    internal var searchKey: String? = null

    /**
     * Set only by the Save button, from the time field of the chamber dialog.
     */
    lateinit var time: String

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread, so handleMessage runs there even though registrationData sends from a background
     * thread. FAILURE messages arrive here but change nothing.
     */
    internal var postHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                val prefs = getSharedPreferences(
                        "DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("gochamber", "1")
                // commit writes to disk synchronously before returning; its boolean result is
                // ignored.
                editor.commit()
            }
        }
    }

    companion object {}

    /**
     * Runs at construction, before onCreate; if the library cannot be loaded, loadLibrary throws
     * and the activity is never created.
     */
    init {
        // Loads the 'native-lib' library whenever this activity is constructed.
        System.loadLibrary("native-lib")
        FAILURE = 0
        SUCCESS = 1
    }


    //check network
    internal fun isNetworkAvaailable(): Boolean {
        // Returns true only when there is an active network that reports both available and
        // connected; with no active network it returns false.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_app)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "My Card Information"

        // Connect, read and write each allow up to 90 seconds before OkHttp gives up.
        client =
                OkHttpClient.Builder().connectTimeout(90, TimeUnit.SECONDS).readTimeout(90, TimeUnit.SECONDS).writeTimeout(90, TimeUnit.SECONDS).build()

        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
        txDoctor = findViewById<View>(R.id.txDoctor) as TextView
        txResult = findViewById<View>(R.id.txResult) as TextView
        txEdit = findViewById<View>(R.id.txEdit) as TextView
        txDesignation = findViewById<View>(R.id.txDesignation) as TextView
        btnAddChamber = findViewById<View>(R.id.btn_add) as FloatingActionButton
        listView = findViewById<View>(R.id.listView) as ListView


        dbAdapter = DatabaseAdapter(this)
        dbAdapter!!.open()
        val chambers = ArrayList<String>()
        // Column order matters because the rows are read by index. Each row becomes one four-line
        // list entry, for example "City Clinic", "Main Rd", "0123", "5-7pm" give "City
        // Clinic\nMain Rd\n0123\n5-7pm". use closes the cursor even if reading throws.
        dbAdapter!!.database.rawQuery("select chamber_name, address, phone, time from chamber_info", null).use {
            while (it.moveToNext()) chambers.add(it.getString(0) + "\n" + it.getString(1) + "\n" + it.getString(2) + "\n" + it.getString(3))
        }
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, chambers)
        // The database can be closed here because the cursor has already been fully copied into
        // chambers.
        dbAdapter!!.close()

        val sharedPreferences = getSharedPreferences("DIMSNepal", MODE_PRIVATE)
        if (sharedPreferences != null) {
            // Missing keys read as "", so a user with no saved profile shows a blank name.
            name = sharedPreferences.getString("name", "")
            occupation = sharedPreferences.getString("occupation", "")
            speciality = sharedPreferences.getString("speciality", "")
            qualification = sharedPreferences.getString("qualification", "")


            txDoctor.text = name
            // Only the exact strings "Doctor" and "Diploma Doctor" pass. Any other occupation,
            // including the empty default, opens the warning dialog and shows the occupation
            // itself.
            if (occupation == "Doctor" || occupation == "Diploma Doctor") {
                txDesignation.text = qualification + "\n" + speciality
            } else {
                showLocationDialog()
                txDesignation.text = occupation
            }
        }

        // chamber_name defaults to "" and gochamber to "0" when the keys have never been written.
        chamber_name = sharedPreferences.getString("chamber_name", "")
        gochamber = sharedPreferences.getString("gochamber", "0")
        if (isNetworkAvaailable()) {
            if (gochamber == "0") {
                if (chamber_name != null && chamber_name!!.isNotEmpty()) {
                }
            }
        }


        txEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {


                // Opens EditMyProfile with the extra "visiting" set to "1"; CLEAR_TOP and finish
                // remove this screen, so it is recreated fresh on return.
                val intent = Intent(this@ShareApp, EditMyProfile::class.java)
                intent.putExtra("visiting", "1")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()


            }
        })


        btnAddChamber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val inflater = layoutInflater
                // The layout is inflated anew on each tap, so the et_ fields are rebound to the
                // new dialog's views every time.
                val dialogLayout = inflater.inflate(R.layout.chamber_information, null)
                et_name = dialogLayout.findViewById<View>(R.id.et_name) as EditText
                et_Address = dialogLayout.findViewById<View>(R.id.et_Address) as EditText
                et_Phone = dialogLayout.findViewById<View>(R.id.et_Phone) as EditText
                et_Time = dialogLayout.findViewById<View>(R.id.et_Time) as EditText
                val btnSave = dialogLayout.findViewById<View>(R.id.btnSave) as Button
                val builder = AlertDialog.Builder(this@ShareApp)
                builder.setIcon(R.drawable.my_chamber)
                builder.setTitle("Fill up your chamber details")

                builder.setView(dialogLayout)
                dialog = builder.create()
                // Forces the soft keyboard to show when the name field gains focus; dialog must be
                // created first because the listener reads dialog.window.
                et_name.onFocusChangeListener = object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        if (hasFocus) {
                            dialog.window!!
                                    .setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                        }
                    }
                }

                btnSave.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Restarting ShareApp itself makes onCreate run again, so the list picks
                        // up the newly inserted row.
                        val intent = Intent(this@ShareApp, ShareApp::class.java)

                        chamber_name = et_name.text.toString()
                        address = et_Address.text.toString()
                        phone = et_Phone.text.toString()

                        time = et_Time.text.toString()

                        // The phone is stored under "serial_phone", the same key registrationData
                        // reads; these preference values are what that method later posts.
                        val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                        val editor = prefs.edit()
                        editor.putString("chamber_name", chamber_name)
                        editor.putString("address", address)
                        editor.putString("serial_phone", phone)

                        editor.putString("time", time)

                        editor.commit()

                        // Insert_Chamber runs between open and close, matching the open-use-close
                        // pattern in onCreate.
                        dbAdapter!!.open()
                        dbAdapter!!.Insert_Chamber(chamber_name, address, phone, time)


                        dbAdapter!!.close()
                        dialog.dismiss()

                        if (isNetworkAvaailable()) {
                        }


                        // finish after startActivity leaves only the new instance on the stack.
                        startActivity(intent)
                        finish()
                    }
                })
                dialog.show()

            }
        })

    }


    /**
     * Copies the user id and chamber fields from preferences into member fields; the anonymous
     * task reads those fields when it runs, not values captured at call time.
     */
    private fun registrationData(regURL: String) {

        val sharedPreferences = getSharedPreferences("DIMSNepal", MODE_PRIVATE)
        userid = sharedPreferences.getString("userid", "")
        chamber_name = sharedPreferences.getString("chamber_name", "")
        address = sharedPreferences.getString("address", "")
        phone = sharedPreferences.getString("serial_phone", "")

        object : AsyncTask<String, Void, Void>() {
            override fun doInBackground(vararg params: String): Void? {
                try {

                    // params[0] is regURL, passed through execute.
                    val response = ApiCall.POST(client!!, params[0], RegistrationRequestBuilder.AddChamberBody(userid, "1", chamber_name, address, phone))
                    Log.i("object", " object" + response)
                    // Non-JSON text makes JSONObject throw, and a missing "success" key makes
                    // getString throw; both land in the JSONException catch and send FAILURE. A
                    // value other than "true" or "false" sends no message at all.
                    val responseObject = JSONObject(response)
                    Log.i(" object", " object" + responseObject)
                    val success = responseObject.getString("success")
                    if (success == "true") {

                        postHandler.sendEmptyMessage(SUCCESS)
                    } else if (success == "false") {

                        postHandler.sendEmptyMessage(FAILURE)

                    }
                    Log.d("Response", response)
                } catch (e: IOException) {

                    postHandler.sendEmptyMessage(FAILURE)

                    e.printStackTrace()
                } catch (e: JSONException) {

                    e.printStackTrace()

                    postHandler.sendEmptyMessage(FAILURE)

                }

                // The task produces no result; its outcome reaches the activity only through
                // postHandler.
                return null
            }
        }.execute(regURL)
    }

    /**
     * Shown to users without a doctor occupation from onCreate.
     */
    private fun showLocationDialog() {
        val builder = AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog)
        builder.setTitle("Warning")
        builder.setMessage("Yor are not authorise to access this feature.\n" +
                "\nFor any complain please contact info@support.example")

        // OK is the only way out of the dialog; it opens MainActivity and finishes this screen.
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->

            val intent = Intent(this@ShareApp, MainActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()


            dialog.dismiss()


        }


        val alert = builder.create()
        // Not cancelable, so back or a touch outside cannot dismiss it and leave the user on this
        // screen.
        alert.setCancelable(false)
        alert.show()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed and always returns to MainActivity instead
        // of the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(this@ShareApp, MainActivity::class.java)
            // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
            // above it. Keys other than back fall through to the default handling.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow, enabled in onCreate, navigates the same way as the back key.
            android.R.id.home -> {
                val intent = Intent(this@ShareApp, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
