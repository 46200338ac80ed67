/*
 * Shows the splash screen and prepares app settings before handing off to WelcomeSlide. onCreate
 * creates prefManager first, because the messaging-token callback and firebaseConfig's fetch
 * callback both write into it when they complete later. It then builds the layout and queues the
 * timed reveals and the hand-off on one shared handler. onDestroy clears that handler's queue.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned only in firebaseConfig and read again inside its fetch callback, so firebaseConfig
     * must run before anything else touches it.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig
    lateinit var txA: TextView
    lateinit var txB: ImageView
    lateinit var txE: TextView
    lateinit var txF: TextView
    lateinit var imleft: ImageView
    lateinit var imcab: ImageView
    lateinit var imright: ImageView

    internal var launchIntent: Intent? = null

    internal var mVideoView: VideoView? = null
    internal var uri: Uri? = null
    internal var uriPath: String? = null
    /**
     * All three delayed steps go through this one Handler, so a single
     * removeCallbacksAndMessages(null) cancels every one of them.
     */
    internal var handler = Handler()
    private var animShow: Animation? = null
    private var animTrans: Animation? = null
    private var animRotate: Animation? = null
    private var txC: TextView? = null
    private var txD: TextView? = null
    internal var con: Context? = null
    lateinit var prefManager: PrefManager

    private val TAG = "SplashActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("tag", "tested")


        // Hides the navigation bar on API 21 and above; older devices skip this and keep it
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        prefManager = PrefManager(this)

        // One-time guard: once the flag is stored as true, later launches leave the two update
        // dates alone instead of resetting them.
        if (!prefManager.IS_DB_UPDATE_V3) {
            prefManager.LAST_GENERIC_UPDATE_DATE = "2019-12-11"
            prefManager.LAST_UPDATE_DATE = "2019-12-11"
            prefManager.IS_DB_UPDATE_V3 = true

        }

        // The token arrives asynchronously. On failure the listener only logs and returns, so
        // prefManager.fcm keeps whatever it held before. The empty catch only covers exceptions
        // thrown while starting the request.
        try {
            FirebaseMessaging.getInstance().token

                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                            return@addOnCompleteListener
                        }

                        val token = task.result
                        prefManager.fcm = token

                    }

        } catch (e: Exception) {

        }

          firebaseConfig()


        setContentView(R.layout.activity_splash)


        launchIntent = intent


        Log.v("tag", "Tested2")




        // Resets fulladdCounter to 1 on every launch. commit writes synchronously on the main
        // thread, unlike apply.
        val mypreference = "DIMSNepal" //Name of the file -.xml
        val settings = getSharedPreferences(mypreference, Context.MODE_PRIVATE)
        val editor = settings.edit() //Set the values

        editor.putInt("fulladdCounter", 1)


        editor.commit()


        animShow = AnimationUtils.loadAnimation(this, R.anim.view_show)

        animTrans = AnimationUtils.loadAnimation(this, R.anim.move)

        animRotate = AnimationUtils.loadAnimation(this, R.anim.rotate)
        imleft = findViewById<View>(R.id.imleft) as ImageView
        imright = findViewById<View>(R.id.imright) as ImageView
        imcab = findViewById<View>(R.id.imcab) as ImageView
        txA = findViewById<View>(R.id.txA) as TextView
        txB = findViewById<View>(R.id.txB) as ImageView
        txE = findViewById<View>(R.id.txE) as TextView
        txF = findViewById<View>(R.id.txF) as TextView
        txF.text = "Version 2.1.1"
        // The left and right images share one animation object, so they move in step.
        imleft.setAnimation(animTrans)
        imright.setAnimation(animTrans)
        imcab.setAnimation(animRotate)
        con = this@SplashActivity

        // All delays count from this same moment: txE and txF appear at 1500 ms, txA and txB fade
        // in at 1800 ms, and navigation happens at 2200 ms.
        handler.postDelayed({
            txE.visibility = View.VISIBLE
            txF.visibility = View.VISIBLE
        }, 1500)


        handler.postDelayed({
            txA.visibility = View.VISIBLE
            txB.visibility = View.VISIBLE

            // Show text with view show animation
            txA.setAnimation(animShow)
            txB.setAnimation(animShow)

        }, 1800)


        handler.postDelayed({
            // con was set to this activity before any step was posted, so it is non-null when this
            // runs.
            val i = Intent(this@SplashActivity.con, WelcomeSlide::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            // Finishing removes the splash from the back stack, so pressing back in WelcomeSlide
            // does not return here.
            finish()
        }, 2200)


    }

    override fun onDestroy() {
        // The reveals and the step to the slides above must not run once the splash is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Sets a one-hour minimum fetch interval and loads the XML defaults, so getString has a value
     * even before any fetch succeeds. It then fetches and activates in the background.
     */
    fun firebaseConfig(){
        remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        remoteConfig.setDefaultsAsync(R.xml.remote_cofig_defaults)

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val updated = task.result
                        Log.d(TAG, "Config params updated: $updated")

                    } else {
                        Log.d(TAG, "Config failed")
                    }

                    // This runs on both success and failure. On failure it reads the previously
                    // activated values or the defaults, so both URLs are written either way.
                    prefManager.BASE_URL = remoteConfig.getString("base_url")
                    prefManager.NEWS_URL = remoteConfig.getString("news_url")

                }


    }
}
