package com.talrira.dimsnepal

import android.app.Activity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The README's start: the backend stand-in, then the host's part only. Run on request (`-Dtest=StartApp`), not
 * inside `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() {
            backend.Backend.startOnce()
        }
    }

    @Test
    fun start() {
        Host.startProviders()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity? = Host.launch(Class.forName(launcher.component!!.className) as Class<Activity>, launcher)
        var count = 0
        while (activity != null && count < 12) {
            val name = activity.javaClass.simpleName
            count++
            Host.idle(500)
            // For example, a WelcomeSlide as the third screen is saved as "03-WelcomeSlide".
            val png = Host.screenshot(activity, "%02d-%s".format(count, name))
            println("screen $count: $name ($png)")
            Host.idle(3000)
            activity = Host.follow(activity)
        }
        // outDir holds requests.log and a .tsv for each table that changed.
        println("backend stand-in: requests and tables in ${backend.Backend.instance.outDir}")
    }
}
