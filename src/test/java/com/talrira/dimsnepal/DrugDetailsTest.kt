/*
 * Covers the brand details screen and the screens around it: a brand opened from search with its
 * header and sections, the favourite star and its persistence per brand, back navigation to
 * whichever list opened the brand, the generic details sections, the favourites list, and a timer
 * that writes to the app's preferences. Brands are reached through openBrand, which launches a
 * brand search pre-filled through the searchKey extra and taps its first row. The DrugSteps
 * helpers do the taps, row reads and section opening. The star's on or off state is read from the
 * drawable resource the ImageView was created from.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.talrira.dimsnepal.DrugSteps.aToZ
import com.talrira.dimsnepal.DrugSteps.brandsOf
import com.talrira.dimsnepal.DrugSteps.openSection
import com.talrira.dimsnepal.DrugSteps.rows
import com.talrira.dimsnepal.DrugSteps.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DrugDetailsTest : AppTestBase() {
    /** The brand search's first brand for [key], opened as a tap opens it. */
    private fun openBrand(key: String): DrugDetails {
        // The key reaches the search screen through the searchKey extra, so the list is already
        // filtered when row 0 is tapped.
        val search = Host.launch(DrugBySearch::class.java, Intent(app, DrugBySearch::class.java).putExtra("searchKey", key))
        return tap(search, search.findViewById(R.id.listView), 0) as DrugDetails
    }

    /**
     * The star's state is not exposed as a property, so it is read from the resource id that
     * Robolectric records for the ImageView's drawable; only btn_star_big_on counts as starred.
     */
    private fun starred(details: DrugDetails) =
        shadowOf(details.findViewById<ImageView>(R.id.ivStar).drawable).createdFromResId == android.R.drawable.btn_star_big_on

    private fun favourites(): DrugByFavorite =
        Host.launch(DrugByFavorite::class.java, Intent(app, DrugByFavorite::class.java).putExtra("last", true))

    @Test
    fun brandDetailsShowTheBrandWithItsGenericsSectionsAndAStar() {
        val details = openBrand("Paracet S")
        assertEquals("Paracet Syrup", details.supportActionBar!!.title)
        val header = listOf(R.id.tvName, R.id.tvGeneric, R.id.tvCompany, R.id.tvForm, R.id.tvStrength)
        assertEquals(listOf("Paracet Syrup", "Paracetamol", "Everest Healthcare", "Syrup", "125 mg/5 ml"),
            header.map { details.findViewById<TextView>(it).text.toString() })
        val sections = details.findViewById<ExpandableListView>(R.id.expandableListView)
        // Sections are addressed by group index: 0 begins with the indication text, 6 holds the
        // drug class and 9 joins pack size and price with a newline.
        assertTrue(openSection(sections, 0).startsWith("Mild to moderate pain"))
        assertEquals("Non-opioid Analgesics and Antipyretics", openSection(sections, 6))
        assertEquals("Pack Size : 60 ml\nPrice : 35.00", openSection(sections, 9))
        assertFalse(starred(details))
        details.findViewById<ImageView>(R.id.ivStar).performClick()
        assertTrue(starred(details))
        details.onBackPressed()
        val back = Host.follow(details) as DrugBySearch
        // Back returns to the search screen with the key it was opened with still in the search
        // field.
        assertEquals("Paracet S", back.findViewById<EditText>(R.id.etSearch).text.toString())
    }

    @Test
    fun starIsKeptPerBrandAndASecondTapRemovesTheFavourite() {
        openBrand("Amlo").findViewById<ImageView>(R.id.ivStar).performClick()
        // Each openBrand call starts new screens, so a star that survives it is stored outside the
        // activity, and the check on Vaso shows it is stored per brand.
        assertTrue(starred(openBrand("Amlo")))
        assertFalse(starred(openBrand("Vaso")))
        // A second tap on an already starred brand turns the star off.
        openBrand("Amlo").findViewById<ImageView>(R.id.ivStar).performClick()
        assertFalse(starred(openBrand("Amlo")))
        // The only brand starred in this test was unstarred again, so the favourites list ends up
        // empty.
        assertEquals(0, favourites().findViewById<ListView>(R.id.listView).adapter.count)
    }

    @Test
    fun backReturnsToTheListTheBrandWasOpenedFrom() {
        val list = aToZ()
        val fromAToZ = tap(list, list.druglist, 0) as DrugDetails
        fromAToZ.onBackPressed()
        // A brand opened from the A-Z list goes back to that list, titled "Drugs By Brand".
        assertEquals("Drugs By Brand", (Host.follow(fromAToZ) as DrugByBrandSimple).supportActionBar!!.title)

        val brands = brandsOf("5", "Amlodipine")
        val details = tap(brands, brands.druglist, 1) as DrugDetails
        details.onBackPressed()
        val back = Host.follow(details) as DrugByBrandSimple
        // Back from a generic's brand list restores the same two brands of that generic, not the
        // full A-Z list.
        assertEquals(listOf("Amlonep 5", "Vasodip 10"), rows(back.druglist, R.id.tvName))

        openBrand("Vaso").findViewById<ImageView>(R.id.ivStar).performClick()
        val favourites = favourites()
        // A brand opened from favourites goes back to the favourites screen.
        val favourite = tap(favourites, favourites.findViewById(R.id.listView), 0) as DrugDetails
        favourite.onBackPressed()
        assertTrue(Host.follow(favourite) is DrugByFavorite)
    }

    @Test
    fun genericDetailsOpenOneSectionAtATimeWithTheGenericsText() {
        val brands = brandsOf("7", "Atorvastatin")
        brands.findViewById<Button>(R.id.btnDrugDetails).performClick()
        val details = Host.follow(brands) as GenericDrugDetails
        assertEquals("Atorvastatin", details.supportActionBar!!.title)
        val sections = details.findViewById<ExpandableListView>(R.id.expandableListView)
        assertTrue(openSection(sections, 1).startsWith("Adult: 10 to 20 mg once daily"))
        assertTrue(openSection(sections, 5).startsWith("Pregnancy Category - X\n"))
        assertEquals("Statins", openSection(sections, 6))
        // Groups 0 to 9 are checked; after opening 1, 5 and then 6, only group 6 is still
        // expanded, so opening a section collapses the one open before it.
        assertEquals(listOf(6), (0 until 10).filter { sections.isGroupExpanded(it) })
    }

    @Test
    fun favouritesListTheStarredBrandsAndOpenTheTappedOne() {
        registeredUser()
        val none = DrugSteps.fromMainMenu(R.id.btnFavorite) as DrugByFavorite
        // With nothing starred the favourites screen shows its no-result view and an empty
        // adapter.
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.tvNoResult).visibility)
        assertEquals(0, none.findViewById<ListView>(R.id.listView).adapter.count)

        openBrand("Metf").findViewById<ImageView>(R.id.ivStar).performClick()
        openBrand("Cetin").findViewById<ImageView>(R.id.ivStar).performClick()
        val favourites = favourites()
        val list = favourites.findViewById<ListView>(R.id.listView)
        // The rows come in the order the brands were starred (Metforal before Cetinep), not in
        // alphabetical order.
        assertEquals(listOf("Metforal 500", "Cetinep 10"), rows(list, R.id.tvName))
        val details = tap(favourites, list, 1) as DrugDetails
        assertEquals("Cetinep 10", details.supportActionBar!!.title)
        assertTrue(starred(details))
    }

    @Test
    fun timerResetsTheFullAdCounterInTheAppsPrefs() {
        // The counter starts at 2 so that the later read of 0 can only come from the details
        // screen's timer.
        prefs.edit().putInt("fulladdCounter", 2).commit()
        openBrand("Himox")
        // waitFor returns quietly when the 25 seconds run out, so the assertion below is what
        // reports a timer that never reset the counter.
        DrugSteps.waitFor(25000) { prefs.getInt("fulladdCounter", -1) == 0 }
        assertEquals(0, prefs.getInt("fulladdCounter", -1))
    }
}
