/*
 * Tests MainActivity: the first-run area dialog, the drawer's feedback, share, rate and about
 * items, the back prompt, and the banner pager, with SlidingImage_Adapter also driven on its own.
 * main() saves a registered user before launch, and drawer() runs a navigation item and returns
 * the intent it started, or null. The shadow package manager is changed partway through the tests
 * to control whether a mail app, and a screen in it that sends, can be found. nextStartedActivity
 * is consumed on each read, so every check sees only the intent started since the previous one.
 */
package com.talrira.dimsnepal

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.talrira.dimsnepal.db.Advirtise
import com.talrira.dimsnepal.db.IdName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainMenuTest : AppTestBase() {
    /**
     * The prefs are written before launch, so the activity starts with the user already in place.
     */
    private fun main(): MainActivity {
        registeredUser()
        return Host.launch(MainActivity::class.java)
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would, without opening the drawer.
     */
    private fun drawer(main: MainActivity, item: Int): Intent? {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun firstRunAreaDialogRefusesDoneUntilBothArePickedThenStoresThem() {
        // Registered, but with no area saved, so launching is expected to show the area dialog.
        prefs.edit().putBoolean("register", true).putString("userid", "7").commit()
        Host.launch(MainActivity::class.java)
        Host.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val province = dialog.findViewById<Spinner>(R.id.spnDist)
        val district = dialog.findViewById<Spinner>(R.id.spnThana)
        val done = dialog.findViewById<Button>(R.id.btnDone)
        // Index 0 of each spinner is a placeholder, and Done refuses while either spinner still
        // shows one.
        assertEquals(listOf("Select Province", "Bagmati", "Gandaki"), (0..2).map { (province.getItemAtPosition(it) as IdName).name })

        done.performClick()
        assertEquals("Please select your area", ShadowToast.getTextOfLatestToast())
        // Choosing Bagmati loads its districts once the looper runs: the placeholder, then four
        // names.
        province.setSelection(1)
        Host.idle()
        assertEquals(listOf(" Select District", "Bhaktapur", "Chitwan", "Kathmandu", "Lalitpur"),
            (0 until district.count).map { (district.getItemAtPosition(it) as IdName).name })
        // The toast is reset first, so this assertion cannot pass on the toast left by the earlier
        // tap.
        ShadowToast.reset()
        done.performClick()
        assertEquals("Please select your area", ShadowToast.getTextOfLatestToast())

        // Index 3 is Kathmandu. The province name is stored under district_name and the district
        // name under thana_name.
        district.setSelection(3)
        Host.idle()
        done.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("Bagmati", prefs.getString("district_name", null))
        assertEquals("Kathmandu", prefs.getString("thana_name", null))
    }

    @Test
    fun feedbackNeedsTheMailAppShareRateAndAbout() {
        val main = main()
        main.findViewById<Button>(R.id.btn_feedback).performClick()
        // With no mail package installed, feedback only shows this toast.
        assertEquals("Gmail is not installed om your android", ShadowToast.getTextOfLatestToast())
        // The mail app without a screen that sends: nothing opens.
        installGmail()
        main.findViewById<Button>(R.id.btn_feedback).performClick()
        assertNull(drawer(main, R.id.feedback))
        val gmail = ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail")
        // Registering a compose screen with an ACTION_SEND filter for text/html lets the feedback
        // intent resolve, and the started intent then names exactly that component.
        shadowOf(app.packageManager).addActivityIfNotPresent(gmail)
        shadowOf(app.packageManager).addIntentFilterForActivity(gmail, IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/html") })
        val mail = drawer(main, R.id.feedback)!!
        assertEquals(gmail, mail.component)
        assertEquals("feedback@dimsnepal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        // Share starts a chooser; the intent that carries the text sits inside it under
        // EXTRA_INTENT.
        val share = drawer(main, R.id.share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com/store/apps/details?id=com.talrira.dimsnepal"))
        assertEquals("market://details?id=com.talrira.dimsnepal", drawer(main, R.id.rateus)!!.dataString)
        assertEquals(AboutUsActivity::class.java.name, drawer(main, R.id.aboutus)!!.component!!.className)
    }

    /**
     * Installs a package with no activities, so a send intent still finds nothing to open.
     */
    private fun installGmail() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.google.android.gm"
        applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gm" }
    })

    @Test
    fun eachBannerTapFollowsItsOwnPage() {
        val main = main()
        installGmail()
        // Three banners with the same picture and different targets: a class name, an "em=" mail
        // target and a market URI.
        val pages = listOf("com.talrira.dimsnepal.MyProfile", "em=feedback@dimsnepal.example", "market://details?id=com.talrira.dimsnepal")
            .map { Advirtise("1", "banner_x", "3", "banner/banner.png", "banner/banner.png", "banner/banner.png", it) }
        val adapter = SlidingImage_Adapter(main, ArrayList(pages), main)
        // Each page is instantiated into a throwaway FrameLayout to get its ImageView.
        val images = pages.indices.map { (adapter.instantiateItem(FrameLayout(main), it) as View).findViewById<ImageView>(R.id.image) }
        images[0].performClick()
        assertEquals(MyProfile::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The mail app without a screen that sends: nothing opens.
        images[1].performClick()
        // The mail page starts nothing while the installed mail package has no screen that sends.
        assertNull(shadowOf(main).nextStartedActivity)
        images[2].performClick()
        assertEquals("market://details?id=com.talrira.dimsnepal", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = main()
        back(main)
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Are you sure you want to leave this app?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs the dialog's click handling before isFinishing is checked.
        Host.idle()
        assertFalse(main.isFinishing)
        back(main)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun shippedBannersShowTheirPicturesAndTapsOpenLinksOrScreens() {
        // Decodes the shipped asset directly, so each page's bitmap can be compared with the
        // asset's full width.
        val width = BitmapFactory.decodeStream(app.assets.open("banner/banner.png")).width
        val main = main()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        assertEquals(5, pager.adapter!!.count)
        val opened = HashSet<String>()
        for (i in 0 until 5) {
            val image = bannerPage(pager, i)
            assertEquals(width, (image.drawable as BitmapDrawable).bitmap.width)
            image.performClick()
            // Pages whose tap starts nothing are skipped.
            val next = shadowOf(main).nextStartedActivity ?: continue
            // Component intents are keyed by class name and action, all others by action and data.
            opened.add(next.component?.className?.plus(" " + next.action) ?: "${next.action} ${next.dataString}")
        }
        // Five pages give four keys, so at least one tap started nothing or matched another page's
        // key.
        assertEquals(setOf("android.intent.action.VIEW http://drugs.example/", "com.talrira.dimsnepal.MyProfile deep_link_method",
            "com.talrira.dimsnepal.ShareApp deep_link_method", "com.talrira.dimsnepal.MedicalNews deep_link_method"), opened)
    }
}
