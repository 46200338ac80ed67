/*
 * Tests the event screens end to end: the plain upcoming list with its discipline spinner, the
 * advanced filter form, the advanced result list, and the two detail screens. Helpers act the way
 * a user would. pick toggles rows in a multi-choice dialog and presses Ok, pickDate sets a date
 * dialog, and open taps a row and launches whatever activity that tap started, through
 * Host.follow. Host.idle runs after each step that posts work, so the main looper settles before
 * the list adapter or text fields are read. The expected names come from the seeded events and the
 * clock set in today().
 */
package com.talrira.dimsnepal

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** [events]: the event list and the advanced event search. Sample events: src/main/sql/02-data.sql. */
class EventsTest : AppTestBase() {

    /** The host's clock, which Android's own classes read, set to the date of today (it starts at 1970). */
    @Before
    fun today() {
        // Every test that asserts which events count as upcoming depends on this running first.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    /**
     * Reads names from the adapter rather than from laid-out rows, so rows off screen count too;
     * each item must be an Event and the adapter must already be set.
     */
    private fun names(activity: Activity): List<String?> {
        val list = activity.findViewById<ListView>(R.id.listView)
        return (0 until list.adapter.count).map { (list.adapter.getItem(it) as Event).name }
    }

    /**
     * The !! makes the test fail at once if the tap started no activity.
     */
    private fun open(list: Activity, row: Int): Activity {
        shadowOf(list.findViewById<ListView>(R.id.listView)).performItemClick(row)
        return Host.follow(list)!!
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Opens the picker of [field], toggles the rows at [rows] and presses Ok. */
    private fun pick(activity: Activity, field: Int, vararg rows: Int) {
        activity.findViewById<TextView>(field).performClick()
        Host.idle() // lays the list out, which checks the rows chosen before
        // clickOnItem toggles a row, so calling pick twice with the same row unchecks it again;
        // clearedPickersNoLongerFilter relies on this.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        for (row in rows) shadowOf(dialog).clickOnItem(row)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    private fun pickDate(activity: Activity, field: Int, year: Int, month: Int, day: Int) {
        activity.findViewById<TextView>(field).performClick()
        // The picker keeps months from 0, so month is shifted down by one: pickDate(…, 2027, 4, 5)
        // sets April 5, which the field then shows as 2027-04-05.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month - 1, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    /**
     * Builds the same extras the filter form sends, so the result screen can be tested without the
     * form; an empty string leaves that criterion open, dIDs and country take comma-separated
     * lists, and tIDs is left null.
     */
    private fun advanceList(dIds: String, country: String, sdate: String, edate: String): Activity {
        val intent = Intent(app, EventAdvanceListActivity::class.java).putExtra("discipline", "").putExtra("dIDs", dIds)
            .putExtra("eventtype", "").putExtra("tIDs", null as String?).putExtra("country", country)
            .putExtra("sdate", sdate).putExtra("edate", edate).putExtra("AdvanceSearch", "AdvanceSearch")
        return Host.launch(EventAdvanceListActivity::class.java, intent)
    }

    @Test
    fun eventListShowsUpcomingEventsByDisciplineAndOpensDetails() {
        val list = Host.launch(EventListActivity::class.java)
        // The September 2026 event is over (today is after it); the others start in 2027, soonest first.
        assertEquals(listOf("Diabetes Care CME", "Cardiology Update 2027", "Rational Use of Medicines Workshop",
            "Paediatric Emergency Care Seminar"), names(list))

        val spinner = list.findViewById<Spinner>(R.id.spinner)
        // The spinner's index counts the "Any Discipline" entry, so 4 selects the fifth entry in
        // that listed order.
        spinner.setSelection(4) // Any Discipline, Cardiology, Paediatrics, Pharmacology, Public Health
        Host.idle()
        assertEquals(listOf("Diabetes Care CME", "Rational Use of Medicines Workshop"), names(list))

        // Row 1 of the filtered two-row list is the Pokhara workshop.
        val details = open(list, 1)
        assertEquals(EventDetails::class.java, details.javaClass)
        assertEquals("Rational Use of Medicines Workshop", text(details, R.id.tvName))
        assertEquals("20-21 Mar, 2027", text(details, R.id.tvDate))
        assertEquals("Pokhara", text(details, R.id.tvLocation))
        assertEquals("Public Health", text(details, R.id.tvDiscipline))

        // Tapping the link must start an ACTION_VIEW intent carrying the stored address unchanged.
        details.findViewById<TextView>(R.id.tvWebLink).performClick()
        val browser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://drugs.example/events/rational-use-2027", browser.dataString)
    }

    @Test
    fun advanceFilterListsMatchingEventsAndOpensDetails() {
        val filter = Host.launch(EventAdvanceFilter::class.java)
        pick(filter, R.id.etDiscipline, 1, 2) // Paediatrics, Pharmacology (of 4, by name)
        pick(filter, R.id.etCountry, 0, 2) // Biratnagar, Lalitpur (of Biratnagar, Kathmandu, Lalitpur, Pokhara)
        // The range is inclusive at the end: the Paediatric seminar on 2027-04-05 is still listed
        // when the end date is 2027-04-05.
        pickDate(filter, R.id.etStart, 2027, 1, 1)
        pickDate(filter, R.id.etEnd, 2027, 4, 5)
        // Several picked names are joined with a comma and no space.
        assertEquals("Paediatrics,Pharmacology", text(filter, R.id.etDiscipline))
        assertEquals("2027-01-01", text(filter, R.id.etStart))

        filter.findViewById<TextView>(R.id.btnAdvanceSearch).performClick()
        // The search button starts the result list, and follow launches it with the form's own
        // intent and extras.
        val list = Host.follow(filter)!!
        assertEquals(listOf("Diabetes Care CME", "Paediatric Emergency Care Seminar"), names(list))

        val details = open(list, 1)
        assertEquals(EventAdvanceDetails::class.java, details.javaClass)
        assertEquals("Paediatric Emergency Care Seminar", text(details, R.id.tvName))
        assertEquals("Lalitpur", text(details, R.id.tvLocation))
        assertEquals("2027-04-05", text(details, R.id.tvDate))
    }

    @Test
    fun advanceSearchTakesOneDigitIdAndKeepsEveryCountryInTheDateRange() {
        // A single id with no comma is accepted and narrows the list to one event.
        assertEquals(listOf("Cardiology Update 2027"), names(advanceList("1", "", "", "")))
        // The Kathmandu event of September 2026 is outside the range, whichever country comes second.
        assertEquals(listOf("Cardiology Update 2027", "Rational Use of Medicines Workshop"),
            names(advanceList("", "Pokhara,Kathmandu", "2027-01-01", "2027-12-31")))
    }

    @Test
    fun clearedPickersNoLongerFilter() {
        val filter = Host.launch(EventAdvanceFilter::class.java)
        // Each pick opens a fresh dialog, which re-checks the rows already chosen, so the second
        // tap on row 0 clears it.
        pick(filter, R.id.etDiscipline, 0) // Cardiology
        pick(filter, R.id.etDiscipline, 0) // unchecked again
        assertEquals("", text(filter, R.id.etDiscipline))
        pick(filter, R.id.etEventType, 0) // Conference
        pick(filter, R.id.etEventType, 0)
        assertEquals("", text(filter, R.id.etEventType))

        filter.findViewById<TextView>(R.id.btnAdvanceSearch).performClick()
        // With every criterion empty, all 5 seeded events come back, including the past September
        // 2026 one that the plain list leaves out (it showed 4).
        assertEquals(5, names(Host.follow(filter)!!).size)
    }

    @Test
    fun anEventWithoutEndDateOrLinkSchemeIsListedAndOpens() {
        // Writes a sixth event straight into the database, with an empty end_date and a link
        // without a scheme; the two link rows give it a type and a discipline.
        DatabaseAdapter(app).apply { open() }.database.apply {
            execSQL("insert into event (id, name, location, venue, organizer, start_date, end_date, website_link, details, reg_deadline) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf("6", "Pharmacovigilance Day", "Dharan", "BPKIHS Hall", "Drug Safety Cell",
                "2027-05-10", "", "www.drugs.example/events/pv-day-2027", "Reporting adverse drug reactions.", "2027-05-01"))
            execSQL("insert into event_multi_type (event_id, type_id) values (?, ?)", arrayOf("6", "4"))
            execSQL("insert into event_multi_discipline (event_id, discipline_id) values (?, ?)", arrayOf("6", "2"))
        }
        val list = Host.launch(EventListActivity::class.java)
        // The row is looked up by name, since its place depends on the list's ordering by start
        // date.
        val row = names(list).indexOf("Pharmacovigilance Day")
        // getView renders the row as the adapter would, without relying on the ListView having
        // laid it out.
        val shown = list.findViewById<ListView>(R.id.listView).let { it.adapter.getView(row, null, it) }
        // An empty end date leaves the range as the start date followed by " - " and nothing after
        // it.
        assertEquals("2027-05-10 - ", shown.findViewById<TextView>(R.id.tvDate).text.toString())
        val details = open(list, row)
        assertEquals("2027-05-10 - ", text(details, R.id.tvDate))
        details.findViewById<TextView>(R.id.tvWebLink).performClick()
        assertEquals("http://www.drugs.example/events/pv-day-2027", shadowOf(details).nextStartedActivity.dataString)

        // With no app to open it, a missing link is tapped without harm.
        shadowOf(app).checkActivities(true)
        val advance = Host.launch(EventAdvanceDetails::class.java)
        advance.findViewById<TextView>(R.id.tvWebLink).performClick()
        assertNull(shadowOf(advance).nextStartedActivity)
    }
}
