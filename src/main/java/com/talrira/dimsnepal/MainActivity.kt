/*
 * Runs the app's home screen: it wires the toolbar, the navigation drawer, a row of buttons that
 * open the drug-browsing screens, and a banner ViewPager filled from the local database. It also
 * schedules a repeating 30-minute alarm. Network work, which posts the FCM token and the app
 * version, runs on AsyncTasks that report SUCCESS or FAILURE to Handlers on the main thread. Those
 * Handlers record the result in the "DIMSNepal" shared preferences and in PrefManager, which other
 * launches read to decide whether to post again. When no district is stored, a dialog that can't
 * be cancelled asks for province and district through two linked spinners. Server URLs come from
 * BASE_URL plus strings returned by external functions of the "native-lib" library, which is
 * loaded when the activity object is created.
 */
package com.talrira.dimsnepal

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.talrira.dimsnepal.api.ApiCall
import com.talrira.dimsnepal.api.RegistrationRequestBuilder
import com.talrira.dimsnepal.db.Advirtise
import com.talrira.dimsnepal.db.DataAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.IdName
import com.jahanbabu.gcm.WakeLocker
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Also acts as the drawer's item listener; onCreate registers it after initDrawerMenu, so its
 * onNavigationItemSelected handles menu taps.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    //intent info
    internal var intent: Intent? = null
    /**
     * Assigned first in onCreate; the handlers, topic chain and AsyncTasks all read it, so none of
     * them may run before onCreate.
     */
    lateinit var prefManager: PrefManager

    private var btnSearch: Button? = null
    private var btnGeneric: Button? = null
    private var btnAtoZDrug: Button? = null
    private var btnIndication: Button? = null
    private var btnClass: Button? = null
    private var btnFavorite: Button? = null
    private var btnAddDrug: Button? = null
    private var rapidRX: Button? = null
    private var feedBack: Button? = null

    //Textview
    lateinit var appversion: TextView
    private var user_name: TextView? = null
    private var user_email: TextView? = null
    private var txSync: TextView? = null
    private var txMove2: TextView? = null

    //GCM Messaging

    internal var mRegisterTask: AsyncTask<Void, Void, Void>? = null
    private var gcmMessage: String? = null
    /**
     * Copied from PrefManager.fcm just before each token post; a null value here skips the post in
     * onResume.
     */
    private var gcmID: String? = null
    private var userid: String? = null
    private var regComplete: Boolean = false
    private var regToServer: Boolean = false
    private var reregistration: String? = null

    //my version
    internal var myVersion: Int? = null

    //User Information
    private var syncText: String? = null
    private val Title: String = ""
    private val Body: String = ""
    private var name: String? = null
    private var occupation: String? = null
    private var speciality: String? = null

    //motion test
    private var txMove: TextView? = null
    private var animMove: Animation? = null
    private var llmove: LinearLayout? = null

    //User Information from server
    private var lastaccountinfo: String? = null
    /**
     * Stays "0" until SaveVersionHandler writes "1"; onCreate posts the version only while it
     * reads "0".
     */
    private var lastaccountinfo1: String? = null
    /**
     * Shown as its first 10 characters in two places, so any stored value must be at least 10
     * characters long or substring throws.
     */
    private var lastAdUpdate1: String? = null

    private var dataAdapter: DatabaseAdapter? = null

    /**
     * Reads the "message" extra with !!, so a broadcast with no extras throws here. It then takes
     * a wake lock and lets it go at once.
     */
    private val mHandleMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val newMessage = intent.extras!!.getString("message")

            WakeLocker.acquire(getApplicationContext())
            WakeLocker.release()
        }
    }

    /**
     * Holds the banner rows of type "3" that init() hands to the pager adapter.
     */
    private var adsList: ArrayList<Advirtise>? = null

    //database
    private var dialog: AlertDialog? = null
    lateinit var dAdapter: DataAdapter
    private var idNames: ArrayList<IdName>? = null
    private var eTypeList: ArrayList<IdName>? = null
    private var eType: ArrayList<IdName>? = null
    private var day: Int = 0
    private var year: Int = 0
    private var month: Int = 0
    internal var versionCode: Int? = null
    private var res: Resources? = null
    private var calendar: Calendar? = null
    private var spnDist: Spinner? = null
    private var spinnerAdapter: CustomSpinnerAdapter? = null
    /**
     * Created with the activity on the main thread, so delayed posts such as the progress-dialog
     * dismissal run on the UI thread.
     */
    internal var handler = Handler()
    /**
     * Filled from "sync_date_status2" each time the sync text is tapped.
     */
    internal var dateStatus = false
    private var pw: PopupWindow? = null
    private var spnThana: Spinner? = null
    private var district_name: String? = null
    private var dist_id: String? = null
    private var thana_name: String? = null
    private var btnDone: Button? = null
    /**
     * Built in onCreate with 90-second connect, read and write timeouts; both AsyncTasks
     * dereference it with !!, so they rely on onCreate having run.
     */
    private var client: OkHttpClient? = null
    private var phoneVersion: String? = null
    private var serverVersion: String? = null
    private var infoUpdate_alart: String? = null
    private var infoUpdate: String? = null
    private var status: Boolean = false

    //Navigation drawer
    private var layout: View? = null

    /**
     * Runs when the object is created, before onCreate. saveFcm and stringsaveURL bind to this
     * library, and if it can't be loaded the constructor throws UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * True whenever ConnectivityManager reports an active network. It doesn't check isConnected,
     * so a network that is still connecting also counts.
     */
    private val isNetwork: Boolean
        get() {
            val connectivityManager = getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo: NetworkInfo? = connectivityManager.activeNetworkInfo

            if (netInfo != null) return true else
                return false

        }

    lateinit var progressDialog: ProgressDialog
    private var navigationView: NavigationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val myToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(myToolbar)

        // PrefManager and DataAdapter are created before anything else because the banner cleanup,
        // the FCM check and the popup read from them.
        prefManager = PrefManager(this)
        dAdapter = DataAdapter(this)
        //initiate shared preferences
        val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        intent = getIntent()



        // Create instance of OKHTTP client to make http connection
        client = OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .build()

        //init resource
        res = getResources()
        dataAdapter = DatabaseAdapter(this)
        // One-time cleanup. Banner rows are deleted and the flag is set, so later launches skip
        // this block.
        if (!prefManager!!.IS_BANNER_DELETE) {
            dataAdapter!!.open()
            dataAdapter!!.deleteBanner4()
            dataAdapter!!.close()
            prefManager!!.IS_BANNER_DELETE = true
        }

        dataAdapter!!.open()
        adsList = ArrayList()
        // Called on every launch. FLAG_UPDATE_CURRENT with the same request code gives the same
        // PendingIntent, so AlarmManager replaces the earlier repeating alarm rather than adding a
        // second one.
        scheduleAlarm()

        // The token is posted here only while the "regToServer" preference is false. The URL is
        // BASE_URL plus the native saveFcm() string, and GcmData appends the query.
        if (isNetwork) {
            if (!preferences.getBoolean("regToServer", false))
                GcmData(prefManager!!.BASE_URL + saveFcm())
        } //check network for gcm ID

        //define button
        txSync = findViewById<View>(R.id.txSync) as TextView
        btnSearch = findViewById<View>(R.id.btnSearch) as Button
        btnAtoZDrug = findViewById<View>(R.id.btnAtoZDrug) as Button
        btnGeneric = findViewById<View>(R.id.btnGeneric) as Button
        btnClass = findViewById<View>(R.id.btnClass) as Button
        btnIndication = findViewById<View>(R.id.btnIndication) as Button
        btnFavorite = findViewById<View>(R.id.btnFavorite) as Button
        btnAddDrug = findViewById<View>(R.id.btnAddDrug) as Button
        feedBack = findViewById<View>(R.id.btn_feedback) as Button
        rapidRX = findViewById<View>(R.id.btn_rapid_rx) as Button
        txMove = findViewById<View>(R.id.txMove) as TextView
        txMove2 = findViewById<View>(R.id.txMove2) as TextView
        initDrawerMenu()

        // get values from preferences

        userid = preferences.getString("userid", userid)
        // "0" is the default that means no area was chosen, which opens the area dialog further
        // down.
        district_name = preferences.getString("district_name", "0")
        thana_name = preferences.getString("thana_name", "0")
        occupation = preferences.getString("occupation", "")
        phoneVersion = preferences.getString("version", "2.1.1")
        infoUpdate_alart = preferences.getString("infoUpdate_alart", "")
        infoUpdate = preferences.getString("infoUpdate", "0")

        // Any stored version other than "2.1.1" marks an update pending; UpdateInfoDataHandler
        // reads updateStatus to decide on a version post.
        if (phoneVersion != "2.1.1") {
            prefManager!!.updateStatus = true
        }
        if (occupation == "Medical student") {
            infoUpdate == "0"
        }

        if (infoUpdate_alart != null) {
            if (infoUpdate_alart!!.isNotEmpty()) {
                infoUpdate_alart == currentTime
            }
        }
        // Checks the "district_name" preference only; the dialog's Done button writes
        // PrefManager.DISTRICT and THANA.
        if (district_name == "0") { //checking district name
            initiatePopupWindow() //update user information
        }

        lastaccountinfo1 = preferences.getString("lastaccountinfo1", "0")

        // Posts the version once per install. For example, userid "42" with lastaccountinfo1 "0"
        // calls SaveVersionData; after a SUCCESS the handler writes "1", and the next launch skips
        // the post.
        if (isNetwork && userid != null && !userid!!.isEmpty() && lastaccountinfo1 == "0") {
            SaveVersionData(prefManager!!.BASE_URL + stringsaveURL())
        }

        lastAdUpdate1 = preferences.getString("lastAdUpdate2", "2018-12-22")
        reregistration = preferences.getString("reregistration", "0")
        if (lastAdUpdate1 == null || lastAdUpdate1!!.isEmpty()) {
            lastAdUpdate1 = preferences.getString("lastAdUpdate2", "2018-12-22")
        }

        // Keeps the first 10 characters, the "yyyy-MM-dd" part when the stored value also carries
        // a time, because substring(0, 10) cuts it there.
        txMove2!!.setText("Database last updated on : " + lastAdUpdate1!!.substring(0, 10))

        llmove = findViewById<View>(R.id.lvmove) as LinearLayout
        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move1)
        txMove!!.startAnimation(animMove)

        // Opens the store page for this package and marks updateStatus true, so the next
        // UpdateInfoDataHandler success posts the version.
        txMove!!.setOnClickListener {
            val goMarket = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.talrira.dimsnepal"))
            startActivity(goMarket)
            prefManager!!.updateStatus = true
        }

        // "1" shows the sync link and "0" hides it; any other value leaves the visibility the
        // layout gave it.
        syncText = preferences.getString("syncText", "0")

        if (syncText == "1") {
            txSync!!.setVisibility(View.VISIBLE)
        } else
            if (syncText == "0") {
                txSync!!.setVisibility(View.GONE)
            }

        //Main menu button click event
        txSync!!.setOnClickListener {
            //progress dialog is displayed during sync
            progressDialog = ProgressDialog(this@MainActivity, R.style.AppTheme_Dark_Dialog)
            progressDialog!!.setIndeterminate(true)
            progressDialog!!.setMessage("Data updated please wait...")
            progressDialog!!.show()
            progressDialog!!.setCancelable(false)


            // The sync tap reschedules the alarm and commits "sync"="1" and "firstInstall2"=true.
            // commit() writes at once, before the dialog shows.
            scheduleAlarm() //set time with alarm manger
            val editor = preferences.edit()
            editor.putString("sync", "1")
            editor.putBoolean("firstInstall2", true)
            editor.commit()
            dateStatus = preferences.getBoolean("sync_date_status2", false)

            // 1 × 60 × 1000 = 60 000 ms. The dialog closes after one minute whatever the sync did,
            // because it isn't cancelable and nothing else dismisses it.
            handler.postDelayed({ progressDialog!!.dismiss() }, (1 * 60 * 1000).toLong())



        }



        // Each menu button starts its screen with "last"=true and then calls finish(), so Back
        // from that screen doesn't return to this instance.
        btnSearch!!.setOnClickListener {
            val intent = Intent(this@MainActivity, DrugBySearch::class.java)
            intent.putExtra("last", true)

            startActivity(intent)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        btnAtoZDrug!!.setOnClickListener {
            val intent1 = Intent(this@MainActivity, DrugByBrandSimple::class.java)
            intent1.putExtra("last", true)
            // Only this screen also gets "from"="main".
            intent1.putExtra("from", "main");
            startActivity(intent1)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        btnGeneric!!.setOnClickListener {
            val intent1 = Intent(this@MainActivity, DrugByGeneric::class.java)
            intent1.putExtra("last", true)
            // Only the generic list gets "value1"="0".
            intent1.putExtra("value1", "0")
            startActivity(intent1)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        btnClass!!.setOnClickListener {
            val intent1 = Intent(this@MainActivity, DrugByClass::class.java)
            intent1.putExtra("last", true)
            startActivity(intent1)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        btnIndication!!.setOnClickListener {
            val intent1 = Intent(this@MainActivity, DrugByIndication::class.java)
            intent1.putExtra("last", true)
            startActivity(intent1)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        btnFavorite!!.setOnClickListener {
            val intent1 = Intent(this@MainActivity, DrugByFavorite::class.java)
            intent1.putExtra("last", true)
            startActivity(intent1)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        btnAddDrug!!.setOnClickListener {
            val intent1 = Intent(this@MainActivity, DrugByAdd::class.java)
            intent1.putExtra("last", true)
            startActivity(intent1)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }
        // Picks the first activity from the Gmail package that answers ACTION_SEND with type
        // text/html, so the mail opens straight in that app rather than a chooser.
        feedBack!!.setOnClickListener {
            if (appInstalledOrNot("com.google.android.gm")) {
                val emailIntent = Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/html");

                val resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);

                var className: String? = null;
                for (info in resInfo) {
                    if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                        className = info.activityInfo.name;
                        if (className != null && !className.isEmpty()) {
                            break;
                        }
                    }
                }
                // className is null when no Gmail activity answered the query; the tap then does nothing.
                emailIntent.setClassName("com.google.android.gm", className ?: return@setOnClickListener);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(resources.getString(R.string.complain_email)));

                // This subject has no parentheses around the version, unlike the drawer's feedback
                // subject.
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to DIMS Nepal 2.1.1");

                startActivity(emailIntent);
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
            } else {
                Toast.makeText(this, "Gmail is not installed om your android", Toast.LENGTH_LONG).show()
            }
        }

        // Unlike the other buttons, this screen gets no "last" extra; MainActivity still finishes.
        rapidRX!!.setOnClickListener {
            val intent12 = Intent(this, Calculator::class.java)
            startActivity(intent12)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }

        dAdapter.open() //open adapter
        dAdapter.close()


        // Builds the banner pager. It must run after dataAdapter was created, since init() opens
        // it again.
        init()
        // The topic chain runs only until topicGlobal sets IS_TOPIC.
        if (!prefManager!!.IS_TOPIC)
            initTopic()
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout

        val toggle = ActionBarDrawerToggle(this, drawer, myToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.setDrawerListener(toggle)
        toggle.syncState()

        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        // This replaces the listener initDrawerMenu attached, so drawer taps go to this activity's
        // onNavigationItemSelected, which closes the drawer itself.
        navigationView.setNavigationItemSelectedListener(this)


    }
    /**
     * Subscribes to a topic named by the stored occupation (a null occupation throws). On
     * completion, whether it succeeded or not, it chains to topicGlobal. The log says
     * "successfully" in both cases and only the appended word shows the result.
     */
    fun initTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic(prefManager!!.occupation!!)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        topicGlobal()
                        Log.e("topic","topic successfully subscribed to "+prefManager!!.occupation +" "+ if (task.isSuccessful) "success" else "failed")
                    }
                })


    }
    /**
     * Subscribes to "Global", then sets the analytics user properties and IS_TOPIC. The flag is
     * set whatever the task result, so onCreate doesn't start the chain again on later launches.
     */
    fun topicGlobal(){
        FirebaseMessaging.getInstance().subscribeToTopic("Global")
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        userProperty()
                        prefManager!!.IS_TOPIC = true
                        Log.e("topic","topic successfully subscribed to Global " + if (task.isSuccessful) "success" else "failed")
                    }
                })
    }
    /**
     * Copies four PrefManager values (area, district, occupation, designation) into analytics user
     * properties, so events can be grouped by them.
     */
    fun userProperty(){
        var analytics:FirebaseAnalytics = Firebase.analytics
        analytics.setUserProperty("area",prefManager!!.THANA)
        analytics.setUserProperty("district",prefManager!!.DISTRICT)
        analytics.setUserProperty("occupation",prefManager!!.occupation)
        analytics.setUserProperty("designation",prefManager!!.designation)

    }

    //  initiate drawer menu
    private fun initDrawerMenu() {
        // Runs from onCreate before lastAdUpdate1 is read. On that path the field is still null
        // and the else branch below reads the preference itself.
        val drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Init Navigation View
        navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        navigationView!!.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                menuItem.setChecked(true)
                drawerLayout.closeDrawers()
                return true
            }
        })
        // end Init Navigation view

        //User and App version
        user_name = navigationView!!.getHeaderView(0).findViewById<View>(R.id.user_name) as TextView
        // All header views come from header 0, the only header index used here.
        user_email = navigationView!!.getHeaderView(0).findViewById<View>(R.id.user_email) as TextView
        val db_update = navigationView!!.getHeaderView(0).findViewById<View>(R.id.db_update) as TextView

        appversion = navigationView!!.getHeaderView(0).findViewById<View>(R.id.app_version1) as TextView
        // The displayed version is the literal "2.1.1", not read from the package.
        appversion!!.setText("Version: 2.1.1")


        val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

        //UPDATE DATABASE UPDATE DATE in the HEADER
        if (lastAdUpdate1 != null && !lastAdUpdate1!!.isEmpty()) {

            // When called again after lastAdUpdate1 is set, the header shows the same 10-character
            // prefix as the main screen.
            db_update.setText("Database last updated on : " + lastAdUpdate1!!.substring(0, 10))
        } else {
            //get updated date
            lastAdUpdate1 = preferences.getString("lastAdUpdate2", "2018-12-22")
            //database update Date to display in the menu

            db_update.setText("Database last updated on : " + lastAdUpdate1!!.substring(0, 10))

        }//end database update date


    }


    //Show GCM message
    fun showGCMmessage(gcmMessage: String) {
        // Shows a pushed message text in a dialog with a single OK button.
        val banner = AlertDialog.Builder(this)
        banner.setTitle("DIMS NEPAL")
        banner.setIcon(R.mipmap.ic_launcher)
        banner.setMessage(gcmMessage)
        banner.setNegativeButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        })
        banner.show()
    }


    /**
     * Cancels mRegisterTask if one exists. The try swallows the exception unregisterReceiver
     * throws when this receiver isn't registered.
     */
    override fun onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask!!.cancel(true)
        }
        try {
            unregisterReceiver(mHandleMessageReceiver)
        } catch (e: Exception) {
        }

        super.onDestroy()
        // isAppRunning sits in the companion object, so it is shared by every instance and is
        // cleared when any instance is destroyed.
        isAppRunning = false
    }

    override fun onResume() {
        super.onResume()
        gcmMessage = null
        // getIntent() keeps the launch intent, so a "message" extra is shown again on each resume
        // while that intent is current. An empty string shows nothing.
        gcmMessage = getIntent().getStringExtra("message")
        // Null and empty strings both skip the dialog; only a non-empty message is shown.
        if (gcmMessage != null) {
            if (gcmMessage!!.length > 0) {
                showGCMmessage(gcmMessage!!)
            }
        }
        val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        if (preferences != null) {

            name = preferences.getString("name", "")
            occupation = preferences.getString("occupation", "")
            speciality = preferences.getString("speciality", "")
            user_name!!.setText(name)
            // "Doctor" shows the speciality. "Medical Assistant" is rewritten to "SACMO" in
            // preferences without setting the header text; on the next resume the stored "SACMO"
            // reaches the else branch and is shown. Any other value is shown as it is.
            if (occupation == "Doctor")
                user_email!!.setText(speciality)
            else if (occupation == "Medical Assistant") {
                var edit = preferences.edit()
                edit.putString("occupation", "SACMO")
                edit.commit()
                occupation = preferences.getString("occupation", "")
            } else
                user_email!!.setText(occupation)
        }
        //Check GCM Registration

        if (preferences != null) {
            // Reposts the token on every resume until GCMRegistrationThreadhandler sets fcmServer.
            // The "net error" log also appears when fcmServer is already true.
            if (!prefManager!!.fcmServer && isNetwork == true) {
                Log.e("savef", "I am saving fcm")
                gcmID = prefManager!!.fcm
                userid = prefManager!!.userId
                if (gcmID != null) {
                    GcmData(prefManager!!.BASE_URL + saveFcm())
                }
            } else {
                Log.e("error", "net error")
            }
        }
    }

    /**
     * On SUCCESS, reloads userid and token from PrefManager, reposts the token when one exists,
     * and commits "regComplete"=true. FAILURE does nothing.
     */
    internal var RegistrationThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == SUCCESS) {


                val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

                val editor1 = preferences.edit()


                if (preferences != null) {

                    gcmID = prefManager!!.fcm
                    userid = prefManager!!.userId
                }
                if (gcmID != null) {
                    GcmData(prefManager!!.BASE_URL + saveFcm())
                }

                editor1.putBoolean("regComplete", true)
                editor1.commit()
            }

        }
    }

    /**
     * Gets GcmData's result. SUCCESS sets fcmServer, which stops onResume from posting again;
     * FAILURE only logs.
     */
    internal var GCMRegistrationThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == SUCCESS) {
                Log.e("FCM ID SAVED", "FCM Saved On SERVER")
                prefManager!!.fcmServer = true

            } else {
                Log.i("FCM ID SAVED", "ERROR to Save FCMID")

            }

        }
    }

    /**
     * On SUCCESS writes "lastaccountinfo", a different key from the "lastaccountinfo1" that
     * onCreate checks.
     */
    internal var postHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == SUCCESS) {


                val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

                val editor1 = preferences.edit()


                editor1.putString("lastaccountinfo", "1")
                editor1.commit()
            }

        }
    }

    /**
     * Refreshes userid and token from PrefManager, then sends them both in the query string and in
     * the POST body. The query is appended with no separator, so a base "U" becomes
     * "Uuserid=7&fcmid=T&setfcm=1", and gcmURL must already end where parameters can start.
     */
    private fun GcmData(gcmURL: String) {
        userid = this.prefManager!!.userId
        gcmID = this.prefManager!!.fcm

        object : AsyncTask<String, Void, Void>() {

            override fun doInBackground(vararg params: String): Void? {
                try {
                    //Response Of HTTP request POST

                    var FCM_response = ApiCall.POST(client!!, params[0],
                            RegistrationRequestBuilder.GcmBody(userid, gcmID))
                    //Json parsing of response data
                    var success = JSONObject(FCM_response).getString("success")

                    // Only the strings "true" and "false" send a message; any other "success"
                    // value sends none, so fcmServer stays false and onResume retries.
                    if (success == "true") {
                        // Runs on the background thread and throws if the token was cleared after
                        // the request started.
                        val fcmID = prefManager!!.fcm!!
                        Log.e("savefcm", fcmID + " saved to database")
                        GCMRegistrationThreadhandler.sendEmptyMessage(SUCCESS)


                    } else if (success == "false") {
                        GCMRegistrationThreadhandler.sendEmptyMessage(FAILURE)
                    }

                } catch (e: IOException) {
                    // Network and JSON errors both count as FAILURE, so the token is posted again
                    // on a later resume.
                    GCMRegistrationThreadhandler.sendEmptyMessage(FAILURE)
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    GCMRegistrationThreadhandler.sendEmptyMessage(FAILURE)
                }

                return null
            }
        }.execute(gcmURL + "userid=" + userid + "&fcmid=" + prefManager!!.fcm + "&setfcm=1")
    }

    /**
     * An open drawer closes first; only a closed drawer passes Back on to the default handling.
     */
    override fun onBackPressed() {
        //Handle the case where the NavigationView is open
        if ((findViewById<View>(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(GravityCompat.START)) {
            (findViewById<View>(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {


        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        // No menu item is handled here; every selection falls through to the default.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles the drawer items. Feedback and share stay on this screen. About-us finishes this
     * activity, like the main buttons do.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        if (id == R.id.feedback) {
            if (appInstalledOrNot("com.google.android.gm")) {
                val emailIntent = Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/html");

                val resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);

                var className: String? = null;
                for (info in resInfo) {
                    if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                        className = info.activityInfo.name;
                        if (className != null && !className.isEmpty()) {
                            break;
                        }
                    }
                }
                // With no matching Gmail activity the method returns before the closing call
                // below, so the drawer stays open.
                emailIntent.setClassName("com.google.android.gm", className ?: return true);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(resources.getString(R.string.complain_email)));

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to DIMS Nepal (2.1.1)");

                startActivity(emailIntent);
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
            } else {
                Toast.makeText(this, "Gmail is not installed om your android", Toast.LENGTH_LONG).show()
            }
        } else if (id == R.id.share) {

            var share = Intent(Intent.ACTION_SEND)
            share.setType("text/plain");
            share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Get information about all Nepali drugs.");
            share.putExtra(android.content.Intent.EXTRA_TEXT, "DIMS Nepal - A Smart Approach to get information about Nepali drugs.\n\nDownload DIMS Nepal from google play:\n\n https://play.google.com/store/apps/details?id=com.talrira.dimsnepal");

            startActivity(Intent.createChooser(share, "Share DIMS Nepal"));
        } else if (id == R.id.rateus) {
            val goMarket = Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=com.talrira.dimsnepal"));
            startActivity(goMarket);
        } else if (id == R.id.aboutus) {

            val intent = Intent(this@MainActivity, AboutUsActivity::class.java)
            intent.putExtra("last", true)
            startActivity(intent)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }


        val drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Reached by every item except the early return above, so the drawer closes after share,
        // rate and feedback.
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }


    //App installed or not test
    fun appInstalledOrNot(uri: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that isn't installed, and that
        // turns into false.
        val pm = getPackageManager()
        var app_installed = false
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }

        return app_installed
    }

    /**
     * Loads banner type "3" into adsList, closing the database before building the pager.
     * NUM_PAGES holds the list size; an empty list gives 0 pages.
     */
    private fun init() {
        dataAdapter!!.open()
        adsList = dataAdapter!!.getBanner("3")
        dataAdapter!!.close()
        mPager = findViewById<View>(R.id.pager) as ViewPager
        // The activity is passed twice, once as context and once as a second argument to the
        // adapter.
        mPager!!.setAdapter(SlidingImage_Adapter(this@MainActivity, adsList!!, this@MainActivity))

        mPager!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

            }
        })


        val density = resources.displayMetrics.density

        NUM_PAGES = adsList!!.size

    }

    /**
     * Reads userid (default "") and version (default "2.1.1") again from preferences just before
     * posting, so the body uses the current stored values. The result goes to SaveVersionHandler.
     */
    private fun SaveVersionData(saveURL: String) {
        val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        userid = preferences.getString("userid", "")
        phoneVersion = preferences.getString("version", "2.1.1")
        Log.e("svd", "I am saving version with + $saveURL user_id+ $userid version+ $phoneVersion")
        object : AsyncTask<String, Void, Void>() {

            override fun doInBackground(vararg params: String): Void? {

                try {
                    var response = ApiCall.POST(client!!, params[0],
                            RegistrationRequestBuilder.SaveVersionBody(userid, phoneVersion))
                    Log.i("object", " object" + response)

                    val success = JSONObject(response).getString("success")

                    if (success == "true") {
                        SaveVersionHandler.sendEmptyMessage(SUCCESS)

                    } else if (success == "false") {
                        SaveVersionHandler.sendEmptyMessage(FAILURE)
                    }

                    Log.d("Response", response)

                } catch (e: IOException) {
                    SaveVersionHandler.sendEmptyMessage(FAILURE)
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    SaveVersionHandler.sendEmptyMessage(FAILURE)
                }

                return null
            }
        }.execute(saveURL)

    }

    //ask the user for district and thana
    private fun initiatePopupWindow() {
        // Builds the district dialog. Row 0 of each spinner is a placeholder ("Select Province"
        // with id "0", then " Select District" with a leading space), and Done accepts only when
        // neither placeholder is selected.
        val inflater = layoutInflater
        val popupView = inflater.inflate(R.layout.popup_layout, null)
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("Update profile information")
        builder.setView(popupView)
        dialog = builder.create()

        spnDist = popupView.findViewById<View>(R.id.spnDist) as Spinner
        spnThana = popupView.findViewById<View>(R.id.spnThana) as Spinner
        btnDone = popupView.findViewById<View>(R.id.btnDone) as Button

        dataAdapter!!.open()
        try {
            // An exception from getDistrict is only logged and leaves idNames as it was.
            idNames = dataAdapter!!.getDistrict()
            Log.i("EVENT TYPES : ", "" + idNames!!.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dataAdapter!!.close()

        eTypeList = ArrayList()
        val firstItem = IdName("0", "Select Province")
        eTypeList!!.add(firstItem)
        for (i in 0 until idNames!!.size) {
            eTypeList!!.add(idNames!![i])
        }

        spinnerAdapter = CustomSpinnerAdapter(applicationContext, R.layout.row_name, R.id.tvName, eTypeList!!)
        spinnerAdapter!!.setDropDownViewResource(R.layout.row_name)
        spnDist!!.setAdapter(spinnerAdapter)

        spnDist!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A Spinner reports its first selection when laid out, so this runs once for the
                // placeholder, with id "0" and name "Select Province", before the user picks
                // anything.
                dist_id = eTypeList!![position].id
                district_name = eTypeList!![position].name

                //load the thanas of the selected district
                dataAdapter!!.open()
                // Each province change reloads the district list from the database and replaces
                // the second spinner's adapter, which resets it to its placeholder.
                idNames = dataAdapter!!.getThana(dist_id!!)
                dataAdapter!!.close()

                eType = ArrayList()
                val firstThana = IdName("0", " Select District")
                eType!!.add(firstThana)
                for (i in 0 until idNames!!.size) {
                    eType!!.add(idNames!![i])
                }

                spinnerAdapter = CustomSpinnerAdapter(applicationContext, R.layout.row_name, R.id.tvName, eType!!)
                spinnerAdapter!!.setDropDownViewResource(R.layout.row_name)
                spnThana!!.setAdapter(spinnerAdapter)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

        spnThana!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Index 0 gives " Select District" with the leading space, the exact text Done
                // rejects.
                thana_name = eType!![position].name
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

        btnDone!!.setOnClickListener {
            // Both names start as "0" from preferences, but the spinners' first callbacks set them
            // to the placeholders, so Done only passes after real picks. For example, province
            // chosen but district left on row 0 shows the toast.
            if (district_name != "Select Province" && thana_name != " Select District") {
                prefManager!!.DISTRICT = district_name
                prefManager!!.THANA = thana_name
                dialog!!.dismiss()
            } else {
                Toast.makeText(this@MainActivity, "Please select your area", Toast.LENGTH_SHORT).show()
            }
        }

        // Not cancelable, so Back and outside taps leave it open; only a valid Done closes it.
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    /**
     * SaveVersionData sends SUCCESS or FAILURE. Only success records
     * "lastaccountinfo1" = "1" and clears the update mark.
     */
    internal var SaveVersionHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == SUCCESS) {

                val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor1 = preferences.edit()

                editor1.putString("lastaccountinfo1", "1")
                editor1.commit()
                // Clearing updateStatus keeps UpdateInfoDataHandler from posting the version
                // again.
                prefManager!!.updateStatus = false
                Log.e("ver_up", "version update successfully")
            }

        }
    }

    /**
     * On SUCCESS, shows the moving update strip when versionCode is greater than myVersion; both
     * are dereferenced with !!. When updateStatus is set, it commits "version"="2.1.1" and posts
     * the version.
     */
    internal var UpdateInfoDataHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == SUCCESS) {
                val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                serverVersion = preferences.getString("s_version", "")
                if (versionCode!! > myVersion!!) {
                    llmove!!.setVisibility(View.VISIBLE)

                }

                if (prefManager!!.updateStatus == true) {

                    Log.e("version", "I am going to save version")
                    var editor = preferences.edit()
                    editor.putString("version", "2.1.1")
                    editor.commit()
                    SaveVersionData(prefManager!!.BASE_URL + stringsaveURL())
                }
            }

        }
    }

    /**
     * Sends a broadcast to MyAlarmReceiver starting now and then about every 30 minutes.
     * RTC_WAKEUP wakes the device for it.
     */
    fun scheduleAlarm() {
        // Construct an intent that will execute the AlarmReceiver
        val intent = Intent(getApplicationContext(), MyAlarmReceiver::class.java)
        // Create a PendingIntent to be triggered when the alarm goes off
        val pIntent = PendingIntent.getBroadcast(this, MyAlarmReceiver.REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Setup periodic alarm every 30 minutes
        val firstMillis = System.currentTimeMillis() // first run of alarm is immediate
        val alarm = getSystemService(ALARM_SERVICE) as AlarmManager
        // 30 × 60 × 1000 = 1 800 000 ms.
        val intervalMillis = (30 * 60 * 1000).toLong()
        // setInexactRepeating lets the system shift each run to batch it with other alarms, so
        // runs aren't exactly 30 minutes apart.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis,
                intervalMillis, pIntent)
    }


    /**
     * Shows IdName.name in the row_name layout's tvName, both for the closed spinner and for its
     * dropdown rows.
     */
    inner class CustomSpinnerAdapter constructor(context: Context, resource: Int, textViewResourceId: Int, list: ArrayList<IdName>) : ArrayAdapter<IdName>(context, resource, textViewResourceId, list) {


        /**
         * Points to the same list passed to ArrayAdapter, so positions here match the adapter's
         * items.
         */
        var lists: ArrayList<IdName> = ArrayList()
        init {
            this.lists = list
        }

        // If view is null than inflate the custom spinner layout
        override fun getDropDownView(position: Int, convertViews: View?, parent: ViewGroup): View {
            // Inflate the layout

            var convertView = convertViews

            // Reuses a recycled row when the spinner gives one and inflates row_name only when it
            // doesn't.
            if (convertView == null) {
                val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.row_name, parent, false)
            }

            val textView = convertView!!.findViewById<View>(R.id.tvName) as TextView
            textView.setText(lists.get(position).name)


            return convertView
        }

        override fun getView(position: Int, convertViews: View?, parent: ViewGroup): View {


            // Inflate the layout

            var convertView = convertViews
            // Same recycling as the dropdown rows, so both views look the same.
            if (convertView == null) {
                val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.row_name, parent, false)
            }


            val tvName = convertView!!.findViewById<View>(R.id.tvName) as TextView
            tvName.setText(lists.get(position).name)
            return convertView
        }
    }

    //exit
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back shows a confirm dialog and returns true, which consumes the key. "Yes" removes
        // "fulladdCounter" and finishes; "No" only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            val alertExit = androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)
            alertExit.setIcon(R.mipmap.ic_launcher)
            alertExit.setTitle(getString(R.string.app_name))
            alertExit.setMessage("Are you sure you want to leave this app?")
            alertExit.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {

                    val preferences = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                    val editor = preferences.edit()
                    editor.remove("fulladdCounter")
                    editor.commit()
                    this@MainActivity.finish()
                }
            })
            alertExit.setNegativeButton("No", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {

                }
            })

            alertExit.setIcon(R.mipmap.ic_launcher)
            alertExit.show()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * Bound to native-lib; its string is appended to BASE_URL to form the token URL that GcmData
     * extends.
     */
    external fun saveFcm(): String

    /**
     * Bound to native-lib; its string is appended to BASE_URL to form the version-save URL.
     */
    external fun stringsaveURL(): String

    /**
     * Companion values are shared by every instance of the activity.
     */
    companion object {
        var isAppRunning = true
        /**
         * Set in init(); being in the companion, it outlives the instance that created it.
         */
        private var mPager: ViewPager? = null
        /**
         * The handlers compare msg.what with these values.
         */
        private val SUCCESS = 1
        private val FAILURE = 0
        private const val currentPage = 0

        /**
         * Updated by init() to the number of banners loaded.
         */
        private var NUM_PAGES = 0
        //Date and time
        val currentTime: String
            get() {
                // Formats today as "yyyy-MM-dd" in the device's default time zone.
                val calendar = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                return simpleDateFormat.format(calendar.time)
            }
    }


}
