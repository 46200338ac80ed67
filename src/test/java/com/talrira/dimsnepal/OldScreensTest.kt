/*
 * Tests the drug screens: the brand list by letter, by generic, by typed company and by advanced
 * search; the advanced search form; favourites; and the add-drug form, whose request lands in
 * backend.Backend.instance. These screens load rows on another thread, so brands() polls until a
 * new non-empty adapter appears. tapDrug checks that a row tap targets DrugDetails and returns
 * that intent for its extras. The add-drug tests read the drug_suggestions table to see what was
 * sent, and one holds Backend.instance's lock to order the reply after leaving the screen.
 */
package com.talrira.dimsnepal

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.talrira.dimsnepal.db.Drugs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** [old-screens]: the Java drug screens of another version. Sample brands: src/main/sql/02-data.sql. */
class OldScreensTest : AppTestBase() {

    /** The brand names the list shows, once a loader thread has handed over rows in place of [before]'s. */
    private fun brands(activity: Activity, listId: Int, before: Any? = null): List<String?> {
        // The loop runs at most 100 rounds of idle plus a 20 ms sleep, about two seconds. If no
        // fresh adapter turns up, it falls through and reads whatever adapter is set, and a null
        // adapter throws on the last line.
        val list = activity.findViewById<ListView>(listId)
        for (i in 0 until 100) {
            Host.idle()
            // The identity check against before tells a reloaded list from the adapter that was
            // showing, as with letterA after tapping H.
            if (list.adapter != null && list.adapter !== before && list.adapter.count > 0) break
            Thread.sleep(20)
        }
        return (0 until list.adapter.count).map { (list.adapter.getItem(it) as Drugs).brand_name }
    }

    /** Taps [row] of the list and returns the DrugDetails request it makes. */
    private fun tapDrug(activity: Activity, listId: Int, row: Int): Intent {
        shadowOf(activity.findViewById<ListView>(listId)).performItemClick(row)
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(DrugDetails::class.java.name, details.component!!.className)
        return details
    }

    /**
     * setText fires the field's text watchers, so a typed filter takes effect the way typing
     * would.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    @Test
    fun drugByBrandListsByLetterGenericAndSearchAndOpensTheTappedBrand() {
        val byLetter = Host.launch(DrugByBrand::class.java)
        assertEquals(listOf("Allerfree Syrup", "Amlonep 5", "Amoxinep Suspension"), brands(byLetter, R.id.detailslistView))
        val letterA = byLetter.findViewById<ListView>(R.id.detailslistView).adapter
        shadowOf(byLetter.findViewById<ListView>(R.id.indexlistView)).performItemClick(7) // H
        assertEquals(listOf("Himox 250", "Himox 500", "Histafree 10"), brands(byLetter, R.id.detailslistView, letterA))

        val search = Intent(app, DrugByBrand::class.java).putExtra("AdvanceSearch", "AdvanceSearch")
            .putExtra("BrandName", "").putExtra("GenericName", "Ome").putExtra("CompanyName", "").putExtra("Condition", "")
        // Sorted, so the check does not depend on the order in which the search returns rows.
        assertEquals(listOf("Gastrosafe 20", "Omeprinep 20"), brands(Host.launch(DrugByBrand::class.java, search), R.id.detailslistView).sortedBy { it })

        val intent = Intent(app, DrugByBrand::class.java).putExtra("generic_id", "1").putExtra("generic_name", "Paracetamol")
        val byGeneric = Host.launch(DrugByBrand::class.java, intent)
        assertEquals(listOf("Paracet 500", "Paracet Syrup", "Pyrexa 650"), brands(byGeneric, R.id.detailslistView))
        assertEquals("Pyrexa 650", byGeneric.findViewById<TextView>(R.id.tvSdrugName).text.toString())

        type(byGeneric, R.id.etCompanyName, "ever")
        // No earlier adapter is passed here, so the check assumes the filtered rows are in place
        // as soon as the loop sees a non-empty adapter.
        assertEquals(listOf("Paracet Syrup"), brands(byGeneric, R.id.detailslistView))
        val details = tapDrug(byGeneric, R.id.detailslistView, 0)
        // The tap carries the brand id, and the typed company text as cNameKey.
        assertEquals("103", details.getStringExtra("brand_id"))
        assertEquals("ever", details.getStringExtra("cNameKey"))
        type(byGeneric, R.id.etCompanyName, "")
        // Clearing the field brings back all three rows; row 2 is the third brand.
        assertEquals("Pyrexa 650", tapDrug(byGeneric, R.id.detailslistView, 2).getStringExtra("brand_name"))
    }

    @Test
    fun advancedSearchListsTheMatchingBrands() {
        val form = Host.launch(DrugBySearchAdvance::class.java)
        type(form, R.id.etGenericName, "amox")
        type(form, R.id.etCompanyName, "Annapurna")
        type(form, R.id.etCondition, "Resp")
        form.findViewById<TextView>(R.id.btnAdvanceSearch).performClick()

        val list = Host.follow(form)!!
        // The advanced form hands its search to DrugByBrandSimple, whose list has a different id.
        assertEquals(DrugByBrandSimple::class.java, list.javaClass)
        assertEquals(listOf("Himox 250", "Himox 500"), brands(list, R.id.listView).sortedBy { it })
    }

    @Test
    fun favouritesStarredInDetailsAreListedAndOpen() {
        for ((id, name) in listOf("601" to "Cetinep 10", "202" to "Himox 500")) {
            // generic_id is the first character of the brand id: "601" gives "6", and "202" gives
            // "2".
            val intent = Intent(app, DrugDetails::class.java).putExtra("brand_id", id).putExtra("generic_id", id.take(1))
                .putExtra("brand_name", name)
            Host.launch(DrugDetails::class.java, intent).findViewById<View>(R.id.ivStar).performClick()
        }

        // Opened with "last" set, then later without it, to show the two different back
        // behaviours.
        val favourites = Host.launch(DrugByFavourite::class.java, Intent(app, DrugByFavourite::class.java).putExtra("last", true))
        assertEquals(listOf("Cetinep 10", "Himox 500"), brands(favourites, R.id.listView))
        val details = tapDrug(favourites, R.id.listView, 1)
        assertEquals("202", details.getStringExtra("brand_id"))
        // Only ids and the brand name were passed to details, yet the favourite row carries the
        // generic name.
        assertEquals("Amoxicillin", details.getStringExtra("generic_name"))
        // Opened without "last", back leaves the screen.
        val plain = Host.launch(DrugByFavourite::class.java)
        back(plain)
        assertTrue(plain.isFinishing)
    }

    @Test
    fun addDrugRefusesAnEmptyBrandAndGeneric() {
        val form = Host.launch(AddDrugActivity::class.java)
        type(form, R.id.etCompany, "Himal Pharmaceuticals")
        form.findViewById<TextView>(R.id.btnAdd).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // A company alone is not enough; the dialog's text is compared exactly as shown.
        assertEquals("You must fill  brand name or generic name", shadowOf(dialog).message.toString())
    }

    @Test
    fun addDrugSendsTheSuggestionToTheAddressItNames() {
        val form = Host.launch(AddDrugActivity::class.java)
        type(form, R.id.etBrand, "Zincnep")
        type(form, R.id.etGeneric, "Zinc sulphate")
        type(form, R.id.etCompany, "Himal Pharmaceuticals")
        form.findViewById<TextView>(R.id.btnAdd).performClick()
        // The reply comes from another thread, so the dialog is polled for.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Drug added successfully.Thanks for your contribution.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
        val kept = backend.Backend.instance.table("drug_suggestions").find("brand", "Zincnep")!!
        // The stored row keeps the generic and company as typed and records the sending screen
        // under via.
        assertEquals(listOf("Zinc sulphate", "Himal Pharmaceuticals", "AddDrugActivity"), listOf(kept["generic"], kept["company"], kept["via"]))
    }

    @Test
    fun addDrugLeftBeforeTheReplyShowsNoDialog() {
        val form = Host.launch(AddDrugActivity::class.java)
        type(form, R.id.etBrand, "Ferronep")
        // The stand-in answers only after the screen is left.
        synchronized(backend.Backend.instance) {
            form.findViewById<TextView>(R.id.btnAdd).performClick()
            back(form)
        }
        // First waits until the suggestion is stored, proving the request went through after the
        // screen was left.
        waitFor { backend.Backend.instance.table("drug_suggestions").find("brand", "Ferronep") != null }
        // Then gives a dialog up to 1.5 seconds to appear; none may show.
        DrugSteps.waitFor(1500) { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
