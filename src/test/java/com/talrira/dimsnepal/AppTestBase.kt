package com.talrira.dimsnepal

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every test runs on the app as the host starts it: providers first, prefs of a fresh install. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTestBase {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences get() = app.getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

    @Before
    fun startHost() {
        Host.startProviders()
    }

    /** A user who registered and picked an area: the main menu opens straight away. */
    fun registeredUser() {
        prefs.edit().putBoolean("register", true).putString("userid", "7").putString("district_name", "Kathmandu")
            .putString("thana_name", "Bagmati").putBoolean("IsFirstTimeLaunch", false).commit()
    }

    /** Lets the main looper and the app's background requests run until [done] holds (at most 10 s). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { Host.idle(100); Thread.sleep(20) }
    }

    /** Turns the main menu's banner [pager] to page [i] and waits (at most 2 s) for its picture (every banner here is 720 px wide); gives the page's image. */
    fun bannerPage(pager: ViewPager, i: Int): ImageView {
        pager.setCurrentItem(i, false)
        Host.idle()
        val image = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.findViewById<ImageView>(R.id.image)
        for (wait in 1..100) {
            if ((image.drawable as? BitmapDrawable)?.bitmap?.width == 720) break
            Thread.sleep(20); Host.idle()
        }
        return image
    }

    @After
    fun clearFirebase() {
        FirebaseApp.clearInstancesForTest()
    }

    companion object {
        /** The backend stand-in, started once per JVM; the JVM's proxy points the app's addresses at it. */
        @JvmStatic @BeforeClass
        fun startBackend() {
            backend.Backend.startOnce()
        }
    }
}
