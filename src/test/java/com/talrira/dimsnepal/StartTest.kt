/*
 * Checks three steps of the app's start under Robolectric. The splash leads to the welcome slides.
 * A splash left early starts nothing. A registered user's search button opens the brand search.
 */
package com.talrira.dimsnepal

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTestBase() {
    @Test
    fun splashLeadsToWelcomeSlides() {
        val splash = Host.launch(SplashActivity::class.java)
        // Idling 2.5 s lets the splash's delayed step run before the next activity is read.
        Host.idle(2500)
        val next = Host.follow(splash)
        assertEquals(WelcomeSlide::class.java, next!!.javaClass)
    }

    @Test
    fun splashLeftEarlyOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().onBackPressed()
        // The splash is destroyed before that delay has passed, so nextStartedActivity stays null
        // only if the pending start is dropped.
        splash.pause().stop().destroy()
        Host.idle(2500)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun mainMenuOpensBrandSearch() {
        registeredUser()
        val main = Host.launch(MainActivity::class.java)
        (main.findViewById<Button>(R.id.btnSearch)).performClick()
        val next = Host.follow(main)
        assertTrue(next is DrugBySearch)
    }
}
