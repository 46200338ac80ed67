/*
 * Covers the list screens that lead to a brand: the A-Z brand list and its company filter, a
 * generic's brand list with its sponsor and banner, the generics list and its alphabet index, the
 * list by indication, and the drug class tree down to a generic. Screens are either launched
 * directly with intent extras or reached by tapping rows, and every tap returns the screen it
 * started. The companies helper types into the company field and returns the company list, whose
 * tapped row then filters the main brand list of the same screen.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.SectionIndexer
import android.widget.TextView
import com.talrira.dimsnepal.DrugSteps.aToZ
import com.talrira.dimsnepal.DrugSteps.brandsOf
import com.talrira.dimsnepal.DrugSteps.rows
import com.talrira.dimsnepal.DrugSteps.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DrugListsTest : AppTestBase() {
    /**
     * Typing narrows the company list, and tapping one of its rows filters the main brand list on
     * the same screen.
     */
    private fun companies(list: DrugByBrandSimple, typed: String): ListView {
        list.findViewById<EditText>(R.id.et_Company).setText(typed)
        return list.findViewById(R.id.lsCompany)
    }

    @Test
    fun aToZListsEveryBrandAndThePickedCompanysBrands() {
        registeredUser()
        val list = DrugSteps.fromMainMenu(R.id.btnAtoZDrug) as DrugByBrandSimple
        // The A-Z list fills from a background thread, so the row count is read only after the
        // adapter has rows or the wait ends.
        DrugSteps.waitFor { list.druglist.adapter.count > 0 }
        assertEquals(15, list.druglist.adapter.count)
        // "Ev" matches exactly one company in this data.
        val found = companies(list, "Ev")
        assertEquals(listOf("Everest Healthcare"), rows(found, R.id.tvName))
        tap(list, found, 0)
        assertEquals(listOf("Amlonep 5", "Omeprinep 20", "Paracet Syrup"), rows(list.druglist, R.id.tvName))
        // The tap uses the filtered rows: row 1 of the three Everest brands is Omeprinep 20.
        val details = tap(list, list.druglist, 1) as DrugDetails
        assertEquals("Omeprinep 20", details.supportActionBar!!.title)
    }

    @Test
    fun aGenericsBrandsShowWithSponsorAndBannerAndABrandlessOneOffersGenericDetails() {
        val generics = Host.launch(DrugByGeneric::class.java, Intent(app, DrugByGeneric::class.java).putExtra("last", true).putExtra("value1", "0"))
        val names = rows(generics.findViewById(R.id.listView), R.id.tvGeneric)
        // The row is looked up by name so the test does not depend on the generics list's order.
        val brands = tap(generics, generics.findViewById(R.id.listView), names.indexOf("Paracetamol")) as DrugByBrandSimple
        assertEquals(listOf("Paracet 500", "Paracet Syrup", "Pyrexa 650"), rows(brands.druglist, R.id.tvName))
        assertEquals(View.VISIBLE, brands.findViewById<View>(R.id.sponsorLayout).visibility)
        // The sponsor slot shows Pyrexa 650, one of the three brands that are listed.
        assertEquals("Pyrexa 650", brands.findViewById<TextView>(R.id.tvSdrugName).text.toString())
        assertEquals(View.VISIBLE, brands.findViewById<View>(R.id.ivBanner).visibility)

        val none = brandsOf("7", "Atorvastatin")
        // Atorvastatin has no brands here, so its list is empty and the generic details button is
        // the way forward.
        assertEquals(0, none.druglist.adapter.count)
        none.findViewById<Button>(R.id.btnDrugDetails).performClick()
        assertTrue(Host.follow(none) is GenericDrugDetails)
    }

    @Test
    fun genericsIndicationsAndClassTreeListTheChildrenOfWhatIsTapped() {
        val generics = Host.launch(DrugByGeneric::class.java, Intent(app, DrugByGeneric::class.java).putExtra("last", true).putExtra("value1", "0"))
        val all = generics.findViewById<IndexableListView>(R.id.listView)
        val names = rows(all, R.id.tvGeneric)
        assertEquals(7, names.size)
        val index = all.adapter as SectionIndexer
        // The index's position for section "M" equals Metformin's row, so Metformin is the first
        // generic under M and sections map to row positions.
        assertEquals(names.indexOf("Metformin"), index.getPositionForSection(index.sections.indexOf("M")))

        val indications = Host.launch(DrugByIndication::class.java, Intent(app, DrugByIndication::class.java).putExtra("last", true))
        // Tapping an indication opens the generics list limited to that indication: Fever gives
        // only Paracetamol.
        val byIndication = tap(indications, indications.findViewById(R.id.listView), rows(indications.findViewById(R.id.listView), R.id.tvIndication).indexOf("Fever")) as DrugByGeneric
        assertEquals(listOf("Paracetamol"), rows(byIndication.findViewById(R.id.listView), R.id.tvGeneric))

        // A fresh class list is launched for each path, since each path starts with a tap on the
        // top level.
        fun classes() = Host.launch(DrugByClass::class.java, Intent(app, DrugByClass::class.java).putExtra("last", true))
        val top = classes()
        // Cardiovascular System has two first sub-classes, so the tap opens the first sub-class
        // level.
        val first = tap(top, top.findViewById(R.id.listView), rows(top.findViewById(R.id.listView), R.id.tvGeneric).indexOf("Cardiovascular System")) as DrugByFirstSubClass
        assertEquals(listOf("Antihypertensives and Antianginals", "Lipid-regulating Drugs"), rows(first.findViewById(R.id.listView), R.id.tvGeneric))
        // The second first sub-class, Lipid-regulating Drugs, leads to its sub-classes, here only
        // Statins.
        val sub = tap(first, first.findViewById(R.id.listView), 1) as DrugBySubClass
        assertEquals(listOf("Statins"), rows(sub.findViewById(R.id.listView), R.id.tvGeneric))
        val statins = tap(sub, sub.findViewById(R.id.listView), 0) as DrugByGeneric
        assertEquals(listOf("Atorvastatin"), rows(statins.findViewById(R.id.listView), R.id.tvGeneric))
        val top2 = classes()
        // Infections goes straight to the sub-class screen and skips the first sub-class level
        // that Cardiovascular System goes through.
        val infections = tap(top2, top2.findViewById(R.id.listView), rows(top2.findViewById(R.id.listView), R.id.tvGeneric).indexOf("Infections")) as DrugBySubClass
        assertEquals(listOf("Penicillins"), rows(infections.findViewById(R.id.listView), R.id.tvGeneric))
        // A class with a single first sub-class lists that sub-class.
        val top3 = classes()
        val gut = tap(top3, top3.findViewById(R.id.listView), rows(top3.findViewById(R.id.listView), R.id.tvGeneric).indexOf("Gastrointestinal System")) as DrugByFirstSubClass
        assertEquals(listOf("Antisecretory Drugs"), rows(gut.findViewById(R.id.listView), R.id.tvGeneric))
    }

    @Test
    fun companyFilterListsTheTappedCompanysBrandsAndKeepsItForTheBrandOpened() {
        val aToZ = aToZ()
        val both = companies(aToZ, "Him")
        assertEquals(listOf("Himal Pharmaceuticals", "Himalaya Remedies"), rows(both, R.id.tvName))
        // Row 1 is Himalaya Remedies, whose only brand is Histafree 10.
        tap(aToZ, both, 1)
        assertEquals(listOf("Histafree 10"), rows(aToZ.druglist, R.id.tvName))

        // Back from a brand picked by company in a generic's list brings the list back with that
        // company, and a tap on it opens the brand tapped, still filtered.
        val brands = brandsOf("1", "Paracetamol")
        // Everest Healthcare is the only match for "Ev", and tapping it filters Paracetamol's
        // brands to that company before row 2 is opened.
        tap(brands, companies(brands, "Ev"), 0)
        val picked = tap(brands, brands.druglist, 2) as DrugDetails
        picked.onBackPressed()
        val filtered = Host.follow(picked) as DrugByBrandSimple
        assertEquals("Everest Healthcare", filtered.findViewById<EditText>(R.id.et_Company).text.toString())
        val names = rows(filtered.druglist, R.id.tvName)
        val again = tap(filtered, filtered.druglist, 1) as DrugDetails
        // The title is checked against the row text read before the tap, so the tap must open
        // exactly the row shown in the filtered list.
        assertEquals(names[1], again.supportActionBar!!.title)
        // The company filter travels with the opened brand as the companyName_text extra.
        assertEquals("Everest Healthcare", again.intent.getStringExtra("companyName_text"))
    }
}
