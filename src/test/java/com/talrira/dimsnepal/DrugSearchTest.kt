/*
 * Covers the three search screens (brands, generics, indications): typing a key, reading the rows
 * that match, switching tabs, and opening a tapped result. The type helper sets the search text
 * and runs the message queue for 500 ms before handing back the list, so the screen has reacted to
 * the text change by the time rows are read. Screens are either reached from the main menu or
 * launched with a searchKey extra.
 */
package com.talrira.dimsnepal

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.talrira.dimsnepal.DrugSteps.rows
import com.talrira.dimsnepal.DrugSteps.tap
import org.junit.Assert.assertEquals
import org.junit.Test

class DrugSearchTest : AppTestBase() {
    private fun type(screen: Activity, key: String): ListView {
        screen.findViewById<EditText>(R.id.etSearch).setText(key)
        // The list is read only after Host.idle(500) has run the message queue for that long, so
        // the screen has reacted to the changed text.
        Host.idle(500)
        return screen.findViewById(R.id.listView)
    }

    private fun <T : Activity> open(type: Class<T>, key: String): T =
        Host.launch(type, Intent(app, type).putExtra("searchKey", key))

    @Test
    fun brandSearchListsBrandsStartingWithTheKeyAndOpensTheTappedOne() {
        registeredUser()
        val search = DrugSteps.fromMainMenu(R.id.btnSearch) as DrugBySearch
        // "pa" matches "Paracet 500" and "Paracet Syrup" even though the case differs.
        assertEquals(listOf("Paracet 500", "Paracet Syrup"), rows(type(search, "pa"), R.id.tvName))
        val list = type(search, "Him")
        assertEquals(listOf("Himox 250", "Himox 500"), rows(list, R.id.tvName))
        val details = tap(search, list, 1) as DrugDetails
        assertEquals("Himox 500", details.supportActionBar!!.title)
    }

    @Test
    fun tabsSearchGenericsAndIndicationsAndOpenWhatIsTapped() {
        val search = open(DrugBySearch::class.java, "met")
        // The generics tab takes the key typed on the brand tab with it, so Metformin is listed
        // without typing again.
        search.findViewById<TextView>(R.id.txGeneric).performClick()
        val generics = Host.follow(search) as GenericBySearch
        val list = generics.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("Metformin"), rows(list, R.id.tvGeneric))
        // Generic search also matches inside a name: "Am" finds Paracetamol through its "am".
        assertEquals(listOf("Amlodipine", "Amoxicillin", "Paracetamol"), rows(type(generics, "Am"), R.id.tvGeneric))
        // The same ListView now holds the "Am" results, so row 1 is Amoxicillin.
        val brands = tap(generics, list, 1) as DrugByBrandSimple
        assertEquals("Brands of Amoxicillin", brands.supportActionBar!!.title)
        assertEquals(listOf("Amoxinep Suspension", "Himox 250", "Himox 500"), rows(brands.findViewById(R.id.listView), R.id.tvName))

        val search2 = open(DrugBySearch::class.java, "hyp")
        search2.findViewById<TextView>(R.id.txIndication).performClick()
        val indications = Host.follow(search2) as IndicationBySearch
        val found = indications.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("Hypercholesterolaemia", "Hypertension"), rows(found, R.id.tvIndication))
        // Row 1 is Hypertension, and its generics screen titles itself with the indication.
        val byIndication = tap(indications, found, 1) as DrugByGeneric
        assertEquals("Generics of Hypertension", byIndication.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf("Amlodipine"), rows(byIndication.findViewById(R.id.listView), R.id.tvGeneric))
    }

    @Test
    fun searchWithNoMatchShowsNoResultInsteadOfAList() {
        // Each search screen is opened with "pa" and then given a key that matches nothing, so the
        // no-result state is checked after the list has first been filled.
        for (type in listOf(DrugBySearch::class.java, GenericBySearch::class.java, IndicationBySearch::class.java)) {
            val screen = open(type, "pa")
            val list = type(screen, "zzq")
            assertEquals(View.GONE, list.visibility)
            val noResult = screen.findViewById<TextView>(R.id.tvNoResult)
            assertEquals(View.VISIBLE, noResult.visibility)
            assertEquals("No Result", noResult.text.toString())
        }
    }
}
