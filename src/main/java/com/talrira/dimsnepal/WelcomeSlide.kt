/*
 * Runs a first-launch onboarding screen. onCreate opens the database, copies bundled asset images
 * once into app-specific external folders, then shows three slide layouts in a ViewPager with a
 * dot indicator and Skip/Next buttons. Both buttons, and a returning user, go through
 * launchHomeScreen. It opens RegisterActivity and finishes only when WRITE_EXTERNAL_STORAGE is
 * granted; otherwise it shows an in-layout yes/no overlay that leads to the system permission
 * request. onRequestPermissionsResult completes the same hand-off when every result is a grant, or
 * offers a dialog that restarts this screen, while PrefManager flags record across launches
 * whether onboarding finished and whether the images were copied.
 */
package com.talrira.dimsnepal

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.SQLException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.DatabaseOpenHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class WelcomeSlide : AppCompatActivity() {
    internal var launchIntent: Intent? = null
    /**
     * yes, no and alertDialog belong to the permission overlay; they are lateinit and bound in
     * onCreate, so any use before those findViewById calls throws.
     */
    lateinit var no: TextView
    lateinit var yes: TextView
    lateinit var alertDialog: LinearLayout
    /**
     * Holds isFirstTimeLaunch and IS_IMAGE_STORED across launches; it is set at the top of
     * onCreate, and every later !! on it relies on that order.
     */
    private var prefManager: PrefManager? = null
    private var viewPager: ViewPager? = null
    private var myViewPagerAdapter: MyViewPagerAdapter? = null
    private var dotsLayout: LinearLayout? = null
    /**
     * Rebuilt on each page change by addBottomDots, with one TextView per entry in layouts.
     */
    private var dots: Array<TextView?>? = null
    /**
     * Slide layout ids; their count drives the adapter's page count, the number of dots and the
     * last-page check, so they must be assigned before addBottomDots and the adapter run.
     */
    private var layouts: IntArray? = null
    private var btnSkip: Button? = null
    private var btnNext: Button? = null
    private var dbAdapter: DatabaseAdapter? = null
    private var dbHelper: DatabaseOpenHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_slide)
        Log.e("Position", "I am on welcome slide")
        launchIntent = intent
        prefManager = PrefManager(this)
        Log.e("wStatus", "" + prefManager!!.isFirstTimeLaunch)

        //Navigation bar color and layout flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // Together with LAYOUT_STABLE and LAYOUT_FULLSCREEN, this lets content draw under the
            // status bar, which changeStatusBarColor later makes transparent.
            window.navigationBarColor = resources.getColor(R.color.white)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        Log.e("here", "here")
        setContentView(R.layout.activity_welcome_slide)
        dbAdapter = DatabaseAdapter(this@WelcomeSlide)
        dbHelper = DatabaseOpenHelper(this@WelcomeSlide)
        // An IOException is rethrown as an Error, which the catch (ex: Exception) blocks elsewhere
        // in this class would not catch, so the activity fails to start.
        try {
            dbHelper!!.open()
        } catch (ioe: IOException) {
            throw Error("Unable to create database")
        }
        try {
            dbHelper!!.open()
        } catch (sqle: SQLException) {
            throw sqle
        }
        // Any exception from the asset copy escapes onCreate, because Kotlin has no checked
        // exceptions and nothing here catches it, so the views below are never bound.
        saveImageInExternalStorage()

        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        dotsLayout = findViewById<View>(R.id.layoutDots) as LinearLayout
        btnSkip = findViewById<View>(R.id.btn_skip) as Button
        btnNext = findViewById<View>(R.id.btn_next) as Button
        yes = findViewById(R.id.yes)
        no = findViewById(R.id.no)
        alertDialog = findViewById(R.id.alert_dialog)

        // Consume clicks on the overlay
        alertDialog.setOnClickListener { null }
        // launchHomeScreen() finishes this screen once the permission is held; otherwise the
        // overlay asks for it. finish() does not leave onCreate, so the setup below still runs.
        if (!prefManager!!.isFirstTimeLaunch) {
            launchHomeScreen()
        }

        // layouts of all welcome sliders
        // add few more layouts if you want
        layouts = intArrayOf(
            R.layout.welcome_slide1,
            R.layout.welcome_slide2,
            R.layout.welcome_slide3
        )
        // Page 0 is active at start; this has to come after layouts is assigned, or the !! inside
        // addBottomDots throws and is only printed.
        addBottomDots(0)
        Log.e("dd", "dd")
        changeStatusBarColor()
        try {
            Log.e("vp", "i am in view pager")
            myViewPagerAdapter = MyViewPagerAdapter()
            viewPager!!.adapter = myViewPagerAdapter
            viewPager!!.addOnPageChangeListener(viewPagerPageChangeListener)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        btnSkip!!.setOnClickListener {
            launchHomeScreen()
        }
        btnNext!!.setOnClickListener { // checking for last page
            // if last page home screen will be launched
            try {
                // Example with three slides: on page 1 this gives 2, which is below 3, so the
                // pager advances; on page 2 it gives 3, so the home screen is launched instead.
                val current = getItem(+1)
                if (current < layouts!!.size) {
                    // move to next screen
                    viewPager!!.currentItem = current
                } else {
                    launchHomeScreen()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Clears and recreates every dot on each call. All dots get colorsInactive[currentPage] and
     * the current dot gets colorsActive[currentPage], so both color arrays are indexed by page and
     * need at least layouts.size entries. For example, on page 2 of 3, three dots take inactive
     * color 2, then dot 2 takes active color 2. An out-of-range index is caught and printed, which
     * leaves the dots only partly built.
     */
    private fun addBottomDots(currentPage: Int) {
        try {
            dots = arrayOfNulls(layouts!!.size)
            val colorsActive = resources.getIntArray(R.array.array_dot_active)
            val colorsInactive = resources.getIntArray(R.array.array_dot_inactive)
            dotsLayout!!.removeAllViews()
            for (i in dots!!.indices) {
                dots!![i] = TextView(this)
                dots!![i]!!.text = Html.fromHtml("&#8226;")
                dots!![i]!!.textSize = 35f
                dots!![i]!!.setTextColor(colorsInactive[currentPage])
                dotsLayout!!.addView(dots!![i])
            }
            // With an empty layouts array there is no dot at currentPage, so the guard skips the
            // highlight.
            if (dots!!.size > 0) dots!![currentPage]!!.setTextColor(colorsActive[currentPage])
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns the current page plus an offset with no bounds check; the Next handler compares the
     * result against layouts.size.
     */
    private fun getItem(i: Int): Int {
        return viewPager!!.currentItem + i
    }

    /**
     * Has three outcomes. With the permission held, it marks onboarding done and hands off to
     * RegisterActivity. On API 23+ without it, it shows the overlay and waits for yes or no. Below
     * API 23 it hides the overlay and calls requestPerms, which issues no request on those
     * versions.
     */
    private fun launchHomeScreen() {
        if (hasPermissions()) {
            try {
                // Clearing the flag first means the next onCreate calls this method straight away
                // and skips the slides.
                prefManager!!.isFirstTimeLaunch = false
                startActivity(Intent(this@WelcomeSlide, RegisterActivity::class.java))
                finish()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog!!.visibility = View.VISIBLE
            // Both listeners are reassigned each time the overlay is shown, replacing the earlier
            // ones.
            yes.setOnClickListener {
                alertDialog.setVisibility(View.GONE)
                try {
                    requestPerms()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            no.setOnClickListener {
                alertDialog.setVisibility(View.GONE)
                // Declining starts a fresh WelcomeSlide and finishes this one, so the slides show
                // again from page 0.
                startActivity(Intent(this@WelcomeSlide, WelcomeSlide::class.java))
                finish()
            }
        } else {
            alertDialog!!.visibility = View.GONE
            try {
                requestPerms()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    // viewpager change listener
    internal var viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            // With three slides, page 0 uses white button text and pages 1 and 2 use the primary
            // color. The last-page test is position == 2, which swaps Next for the start text and
            // hides Skip.
            override fun onPageSelected(position: Int) {
                addBottomDots(position)
                if (position == 1 || position == 2) {
                    btnNext!!.setTextColor(getResources().getColor(R.color.primary))
                    btnSkip!!.setTextColor(getResources().getColor(R.color.primary))
                } else {
                    btnNext!!.setTextColor(getResources().getColor(R.color.white))
                    btnSkip!!.setTextColor(getResources().getColor(R.color.white))
                }

                // changing the next button text on the last page
                if (position == layouts!!.size - 1) {
                    // last page: show the start text and hide skip
                    btnNext!!.text = getString(R.string.start)
                    btnSkip!!.visibility = View.GONE
                } else {
                    // still pages are left
                    btnNext!!.text = getString(R.string.next)
                    btnSkip!!.visibility = View.VISIBLE
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(arg0: Int) {}
        }

    /**
     * Making notification bar transparent
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * View pager adapter
     */
    inner class MyViewPagerAdapter : PagerAdapter() {
        private var layoutInflater: LayoutInflater? = null
        /**
         * The layout is inflated with attachToRoot false and then added explicitly. The returned
         * view is the key object that isViewFromObject compares by identity and destroyItem
         * removes.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater!!.inflate(layouts!![position], container, false)
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return layouts!!.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }
    }

    /**
     * Returns false at the first permission not granted; an empty list would return true.
     */
    private fun hasPermissions(): Boolean {
        val perms = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (i in perms.indices) {
            if (checkCallingOrSelfPermission(perms[i]) != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    /**
     * The result arrives in onRequestPermissionsResult tagged with PERMS_REQUEST_CODE; below API
     * 23 nothing is requested.
     */
    private fun requestPerms() {
        val perms = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, PERMS_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Starts false when grantResults is empty, so the loop below can only keep or clear it.
        var allowed = grantResults.isNotEmpty()
        if (requestCode == PERMS_REQUEST_CODE) {
            // Each grant result is ANDed in, so one denial makes allowed false, and an empty
            // grantResults (an interrupted request) leaves it false.
            for (res in grantResults) allowed = allowed and (res == PackageManager.PERMISSION_GRANTED)
        } else {
            // Results for any other request code count as a denial.
            allowed = false
        }
        if (allowed) {
            // Repeats the success step of launchHomeScreen, so both paths leave the same flag
            // state.
            prefManager!!.isFirstTimeLaunch = false
            startActivity(Intent(this@WelcomeSlide, RegisterActivity::class.java))
            finish()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When this returns false, no dialog is shown and the screen stays as it is, with the
            // overlay hidden.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val builder = AlertDialog.Builder(
                    this@WelcomeSlide
                )
                builder.setTitle("DIMS Nepal")
                builder.setMessage("Permission to write information on your device is  required to continue using DIMS Nepal")
                // The dialog has only this button; it restarts WelcomeSlide with
                // FLAG_ACTIVITY_CLEAR_TOP and finishes the current instance.
                builder.setPositiveButton("OK") { dialog, which ->
                    val intent = Intent(this@WelcomeSlide, WelcomeSlide::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
                builder.show()
            }
        }
    }

    /**
     * IS_IMAGE_STORED is set only after all three copies return, so if one throws, the flag stays
     * false and every copy is retried on the next launch.
     */
    private fun saveImageInExternalStorage() {

        if (!prefManager!!.IS_IMAGE_STORED) {
            save720()
            savePopUp()
            saveBannars()
            prefManager!!.IS_IMAGE_STORED = true
        }
    }

    /**
     * Writes four files into the "banner" external files directory, each decoded from the same
     * asset and re-encoded as PNG.
     */
    private fun saveBannars() {
        val bannarDir = getExternalFilesDir("banner")

        val bannar125 = File(bannarDir, "banner.png")
        val bannar320 = File(bannarDir, "banner2.png")
        val bannar450 = File(bannarDir, "banner4.png")
        val bannar624 = File(bannarDir, "banner5.png")

        val banner125InputStream: InputStream = assets.open("banner/banner.png")
        val banner320InputStream: InputStream = assets.open("banner/banner.png")
        val banner450InputStream: InputStream = assets.open("banner/banner.png")
        val banner624InputStream: InputStream = assets.open("banner/banner.png")


        val bitmapBanner125: Bitmap = BitmapFactory.decodeStream(banner125InputStream)
        val bitmapBanner320: Bitmap = BitmapFactory.decodeStream(banner320InputStream)
        val bitmapBanner450: Bitmap = BitmapFactory.decodeStream(banner450InputStream)
        val bitmapBanner624: Bitmap = BitmapFactory.decodeStream(banner624InputStream)


        val outputStream = FileOutputStream(bannar125)
        val outputStream2 = FileOutputStream(bannar320)
        val outputStream3 = FileOutputStream(bannar450)
        val outputStream4 = FileOutputStream(bannar624)



        // For PNG, the quality argument is ignored because the format is lossless.
        bitmapBanner125.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        bitmapBanner320.compress(Bitmap.CompressFormat.PNG, 100, outputStream2)
        bitmapBanner450.compress(Bitmap.CompressFormat.PNG, 100, outputStream3)
        bitmapBanner624.compress(Bitmap.CompressFormat.PNG, 100, outputStream4)


        outputStream.close()
        Log.d("tag", "save Done");
    }


    /**
     * Decodes a bundled JPG and writes it PNG-encoded under the same .jpg file name in
     * advertisement/popup/300.
     */
    private fun savePopUp() {
        val advImgDir = getExternalFilesDir("advertisement/popup/300")

        val img = File(advImgDir, "Pantonix.jpg")
        val imgInputStream: InputStream = assets.open("advertisement/popup/300/Pantonix.jpg")
        val bitmap: Bitmap = BitmapFactory.decodeStream(imgInputStream)

        val outputStream = FileOutputStream(img)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

        outputStream.close()
        Log.d("tag", "save Done");
    }

    /**
     * Decodes the bundled 720 banner PNG and writes it JPEG-encoded at quality 100 under the name
     * banner.png.
     */
    private fun save720() {
        val advImgDir = getExternalFilesDir("advertisement/720")
        //img name
        val banner720 = File(advImgDir, "banner.png")
        val ad_720InputStream: InputStream = assets.open("advertisement/720/banner.png")
        val bitmap: Bitmap = BitmapFactory.decodeStream(ad_720InputStream)

        val outputStream = FileOutputStream(banner720)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

        outputStream.close()
        Log.d("tag", "save Done");
    }

    companion object {
        /**
         * This value only has to match between requestPerms and onRequestPermissionsResult; any
         * other code is treated as a denial there.
         */
        private val PERMS_REQUEST_CODE = 123
    }
}
