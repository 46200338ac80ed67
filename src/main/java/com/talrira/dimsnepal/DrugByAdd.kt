/*
 * An Android screen where a user fills in a drug's brand, generic name, company, strength and form
 * and sends them to a server. Tapping Add checks connectivity, requires a brand or generic name,
 * then calls addDrugData. That method copies the trimmed inputs into fields and starts a
 * background AsyncTask that posts them with the shared OkHttpClient. The task turns the JSON reply
 * into a SUCCESS or FAILURE message for postHandler, which shows the result on the main thread.
 * postHandler shows a dialog while activityRunning is true and a Toast once it has been cleared.
 */
package com.talrira.dimsnepal

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.talrira.dimsnepal.api.ApiCall
import com.talrira.dimsnepal.api.RegistrationRequestBuilder
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

class DrugByAdd :AppCompatActivity(){

    /**
     * These are the message codes sent to postHandler; any code other than SUCCESS is treated as a
     * failure.
     */
    val SUCCESS = 1
    val FAILURE = 0
    internal var name: String? = null
    internal var accountinfo: String? = null
    private var brandName: String? = null
    private var btnAdd: Button? = null
    /**
     * Built in onCreate; the background task dereferences it with !!, so onCreate must run before
     * addDrugData.
     */
    private var client: OkHttpClient? = null
    private var companyName: String? = null
    internal var count = 0
    private var etBrand: EditText? = null
    private var etCompany: EditText? = null
    private var etForm: EditText? = null
    private var etGeneric: EditText? = null
    private var etStrength: EditText? = null
    private var form: String? = null
    private var genericName: String? = null
    lateinit var prefManager: PrefManager
    private var strength: String? = null
    private var userid: String? = null
    lateinit var container:RelativeLayout
    /**
     * Its result is appended to prefManager.BASE_URL to form the add endpoint.
     */
    external fun stringAdd(): String
    internal var cpass: Boolean? = false
    /**
     * Decides whether postHandler shows a dialog, which needs a live window, or a Toast on
     * applicationContext.
     */
    internal  var  activityRunning=true

    // Loads the 'native-lib' library that provides stringAdd()
    init {
        System.loadLibrary("native-lib")
    }

    companion object {
        /**
         * Returns true when parseDouble accepts the text, such as "12.5" or "1e3", and false for
         * text like "5mg".
         */
        fun isNumeric(str: String): Boolean {
            return try {
                java.lang.Double.parseDouble(str)
                true
            } catch (e: NumberFormatException) {
                false
            }

        }
    }
    /**
     * False when there is no active network at all, such as in airplane mode, or when it is not
     * both available and connected.
     */
    fun isNetworkAvaailable():Boolean{
        val connectivityManager:ConnectivityManager=
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo!=null && networkInfo.isAvailable && networkInfo.isConnected
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_add)
        activityRunning=true


        prefManager=PrefManager(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title="Add Drug info"

        // All three limits are 90 seconds, so a stalled server keeps the task waiting for up to
        // that long per phase.
        val connectTimeoutSec = 90
        val readTimeoutSec = 90
        val writeTimeoutSec = 90

        client = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutSec.toLong(), TimeUnit.SECONDS)
            .readTimeout(readTimeoutSec.toLong(), TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSec.toLong(), TimeUnit.SECONDS)
            .build()

        etBrand=findViewById(R.id.etBrand)
        etGeneric=findViewById(R.id.etGeneric)
        etCompany=findViewById(R.id.etCompany)
        etStrength=findViewById(R.id.etStrength)
        etForm=findViewById(R.id.etForm)
        container=findViewById(R.id.container)
        btnAdd=findViewById(R.id.btnAdd)



        btnAdd!!.setOnClickListener {
            // Connectivity is checked again on every tap; the Settings button opens the system
            // wireless settings.
            if (!isNetworkAvaailable()) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("No Internet Connection")
                builder.setMessage("Please Connect to INTERNET ")
                        .setNegativeButton("Cancel") { dialog, which ->
                            dialog.dismiss()
                        }.setPositiveButton("Settings") { dialogInterface, which ->
                            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                        }
                builder.show()

            } else{

            // The untrimmed text is compared here, so only a truly empty pair blocks the request;
            // company, strength and form are optional.
            if( etBrand!!.text.toString() == "" && etGeneric!!.text.toString() == "" ){
                // show alert dialog box
                val builder = AlertDialog.Builder(this)
                builder.setMessage("You must fill  brand name or generic name")
                        .setNegativeButton("Please fill up") { dialog, which ->
                            dialog.dismiss()
                        }
                builder.show()
                return@setOnClickListener
            }

            // This runs asynchronously, so the Snackbar appears at once, before any reply arrives.
            addDrugData(prefManager.BASE_URL + stringAdd())

            val snackbar = Snackbar.make(container, "Drug add in progress\nThank you", Snackbar.LENGTH_SHORT)
            snackbar.show()
        } }




        // A one-time check at startup that shows the same dialog; the form stays usable
        // afterwards.
        if (!isNetworkAvaailable()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("No Internet Connection")
            builder.setMessage("Please Connect to INTERNET .")
                .setNegativeButton("Cancel") { dialog, which ->
                    dialog.dismiss()
                }.setPositiveButton("Settings") { dialogInterface, which ->
                    startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                }
            builder.show()
        }
    }

    /**
     * Reads userid from the "DIMSNepal" preferences, using "" when it is absent. The trimmed
     * inputs are stored in fields that the task reads for the request body, and the same values
     * are URL-encoded into the request address.
     */
    fun addDrugData(addDrugUrl: String) {
        val sharedPreferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("userid", "")

        // Trimming with it <= ' ' also strips control characters, so " Paracetamol\n" becomes
        // "Paracetamol".
        brandName=etBrand!!.text.toString().trim { it <= ' ' }
        strength=etStrength!!.text.toString().trim({it <= ' '})
        form=etForm!!.text.toString().trim({it<= ' '})
        genericName=etGeneric!!.text.toString().trim({it<= ' '})
        companyName=etCompany!!.text.toString().trim({it<= ' '})



        // This local class reads the activity's fields directly. Because doInBackground runs off
        // the main thread, it only sends messages and never touches views.
        class AddDrugAsync : AsyncTask<String, Void, Void>() {
            override fun doInBackground(vararg params: String): Void? {

                try{
                    val  jsonString=ApiCall.POST(client!!,params[0],
                        RegistrationRequestBuilder.AddDrugBody(brandName,strength,form,genericName, companyName,userid))
                    Log.i("object204"," object"+jsonString)
                    // The reply must be a JSON object with a "success" key. "1" sends SUCCESS and
                    // any other value, such as "0", sends FAILURE. Non-JSON text or a missing key
                    // throws JSONException, which also ends as FAILURE.
                    var jsonObj = JSONObject(jsonString)

                    Log.i(" object208", " object"+jsonObj)
                    val success = jsonObj.getString("success")
                    if (success == "1") {
                        postHandler.sendEmptyMessage(SUCCESS)

                    }else{
                        postHandler.sendEmptyMessage(FAILURE)
                    }
                    Log.d("Response", jsonString)
                }catch (e:IOException){

                    postHandler.sendEmptyMessage(FAILURE)
                    e.printStackTrace()
                }catch (e: JSONException){
                    e.printStackTrace()
                    postHandler.sendEmptyMessage(FAILURE)
                }

                return null
            }
        }

        val addDrugTask = AddDrugAsync()
        // Each value is encoded separately, so a brand of "Cetamol 500" becomes
        // "brandName=Cetamol%20500". The parameters are appended straight after the endpoint
        // string, with no separator added here.
        addDrugTask.execute(addDrugUrl +"brandName="+ Uri.encode(etBrand!!.text.toString().trim({it<= ' '})) + "&strength=" + Uri.encode(etStrength!!.text.toString().trim({it<= ' '})) + "&form=" + Uri.encode(etForm!!.text.toString().trim({it<= ' '})) + "&genericName=" + Uri.encode(etGeneric!!.text.toString().trim({it<= ' '})) + "&companyName=" + Uri.encode(etCompany!!.text.toString().trim({it<= ' '})) + "&userid=" + Uri.encode(sharedPreferences.getString("userid", "")))
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage
     * runs on the UI thread where dialogs can be shown.
     */
    internal var postHandler: Handler = object : Handler() {
        // create anonymous inner-class
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                if (activityRunning){
                // The fields are cleared as soon as the dialog appears. Pressing Ok then opens
                // MainActivity and finishes this screen.
                val builder = AlertDialog.Builder(this@DrugByAdd)
                builder.setMessage("Drug added successfully.Thanks for your contribution.")
                    .setNegativeButton("Ok", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        startActivity(Intent(this@DrugByAdd,MainActivity::class.java))
                        finish()
                    })
                builder.show()
                etBrand!!.setText("")
                etGeneric!!.setText("")
                etCompany!!.setText("")
                etStrength!!.setText("")
                etForm!!.setText("")
            }
                else{
                    Toast.makeText(applicationContext,"Drug added successfully.Thanks for your contribution.",Toast.LENGTH_SHORT).show()
                }
            } else {
                // On failure the inputs are kept so the user can retry without retyping.
                if (activityRunning){
                val builder = AlertDialog.Builder(this@DrugByAdd)
                builder.setMessage("Drug add fail!!")
                    .setNegativeButton("Please try again", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                builder.show()
            }
                else{
                    Toast.makeText(applicationContext,"Drug add fail!!",Toast.LENGTH_SHORT).show()
                }
                }
        }
    }




    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            android.R.id.home->{
                // The flag is cleared before leaving, so a reply that arrives later is shown as a
                // Toast instead of a dialog on a finished activity.
                activityRunning = false
                val main = Intent(this, MainActivity::class.java)
                main.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(main)
                this.overridePendingTransition(R.anim.left_in,R.anim.left_out)
                finish()
                // Returns false even though the home press was handled here.
                false
            }
            else ->{
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * The default back handling already finishes the activity; the extra finish call is harmless.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        // A result that comes after this (a rotation, say) is shown as a Toast.
        activityRunning = false
        super.onDestroy()
    }
    /**
     * On Back this opens MainActivity with CLEAR_TOP and slide animations, then still passes the
     * key to super. Other keys go to super unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activityRunning = false
            val main = Intent(this, MainActivity::class.java)
            main.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(main)
            this.overridePendingTransition(R.anim.left_in,R.anim.left_out)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
