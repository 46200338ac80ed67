package com.talrira.dimsnepal

import android.app.AlarmManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Environment
import android.view.View
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Drugs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.time.LocalDate
import java.util.concurrent.ThreadPoolExecutor

/** The background sync: the alarm reaches MyAlarmReceiver, which starts ServiceForAutoSync against the backend stand-in. */
class SyncTest : AppTestBase() {
    /**
     * Formatted as yyyy-MM-dd, the value compared against lastAdUpdate2 after a sync.
     */
    private val today = LocalDate.now().toString()

    /** The alarm's broadcast, as the AlarmManager sends it to MyAlarmReceiver. */
    private fun alarm() = MyAlarmReceiver().onReceive(app, Intent(app, MyAlarmReceiver::class.java))

    /** Runs the service the receiver started, as Android would. */
    private fun runStartedService() {
        // nextStartedService takes the service the receiver started, and !! fails the test if none
        // was started; handleIntent then runs it on this thread.
        val started = shadowOf(app).nextStartedService!!
        Robolectric.buildIntentService(ServiceForAutoSync::class.java, started).create().handleIntent()
    }

    /** The brand search, opened with a key as its own tabs open it. */
    private fun searchScreen(key: String) = Host.launch(DrugBySearch::class.java, Intent(app, DrugBySearch::class.java).putExtra("searchKey", key))

    private fun search(key: String): List<Drugs> {
        val list = searchScreen(key).findViewById<ListView>(R.id.listView)
        // Reads the rows from the list's adapter, so the result is what the screen loaded from the
        // database.
        return (0 until list.adapter.count).map { list.adapter.getItem(it) as Drugs }
    }

    /**
     * received logs one line per request, so this rises by one for each sync call made.
     */
    private fun syncRequests() = Backend.instance.received.count { it.contains("/app/Sync/") }

    @Test
    fun alarmSyncsTheStandInsChangesIntoTheDrugScreens() {
        registeredUser()
        Host.launch(MainActivity::class.java)
        // The alarm scheduled by MainActivity's launch is fired through its PendingIntent, as
        // AlarmManager would fire it.
        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        Host.idle()
        runStartedService()
        // The sync is done once lastAdUpdate2 reads today, so the screens are read only after
        // that.
        waitFor { prefs.getString("lastAdUpdate2", "") == today }

        val feverex = search("Feverex").single()
        assertEquals("Feverex 500 / Sagarmatha Pharma", feverex.brand_name + " / " + feverex.company_name)
        val himox = searchScreen("Himox 500")
        himox.findViewById<ListView>(R.id.listView).performItemClick(null, 0, 0)
        val details = Host.follow(himox) as DrugDetails
        val sections = details.findViewById<ExpandableListView>(R.id.expandableListView)
        // Group 9 of the details list holds pack size and price, and child 0 is its row.
        val packAndPrice = sections.expandableListAdapter.getChildView(9, 0, true, null, sections)
        assertEquals("Pack Size : 10's\nPrice : 12.50", packAndPrice.findViewById<TextView>(R.id.tvName).text.toString())
        // Allerfree is in the seeded database (the failed-sync test still finds it), so the sync
        // removed it.
        assertEquals(0, search("Allerfree").size)
        val db = DatabaseAdapter(app).apply { open() }
        assertTrue(db.getBanner("3").any { it.name == "banner_sagarmatha" })
        val poster = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/banner_sagarmatha.jpg")
        assertTrue(poster.length() > 0)
        val corner = poster.inputStream().use { BitmapFactory.decodeStream(it) }.getPixel(0, 0)
        fun showsPoster(main: MainActivity) = main.findViewById<ViewPager>(R.id.pager).let { pager ->
            (0 until pager.adapter!!.count).any { (bannerPage(pager, it).drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == corner }
        }
        // The new banner's page on the main menu shows its stored poster, and downloads it again once it is gone.
        poster.delete()
        // With the file gone, this launch must still show the poster, and it must also write the
        // file back, as the next assertion checks.
        assertTrue(showsPoster(Host.launch(MainActivity::class.java)))
        assertTrue(poster.length() > 0)
        val main = Host.launch(MainActivity::class.java)
        assertTrue(showsPoster(main))
        assertEquals("Database last updated on : $today", main.findViewById<TextView>(R.id.txMove2).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.txSync).visibility)

        // The next alarm finds nothing due: no download, no change.
        val requests = syncRequests()
        // lastAdUpdate2 already equals today, so no /app/Sync/ request should be made and the
        // count stays the same.
        alarm()
        runStartedService()
        assertEquals(requests, syncRequests())
        assertEquals(1, search("Feverex").size)
    }

    @Test
    fun syncButtonFetchesWhatChangedSinceTheLastSync() {
        registeredUser()
        // Yesterday as the last sync, with firstInstall2 false, makes this a follow-up sync.
        prefs.edit().putString("lastAdUpdate2", LocalDate.now().minusDays(1).toString()).putBoolean("firstInstall2", false)
            .putString("syncText", "1").commit()
        // This row's changed date is today, after yesterday's sync, so the sync must bring price
        // 1.65 for Paracet 500.
        Backend.instance.table("sync_mims_drug_brand").add(mapOf("changed" to today, "kind" to "updated", "brand_id" to "101",
            "generic_id" to "1", "company_id" to "1", "brand_name" to "Paracet 500", "form" to "Tablet", "strength" to "500 mg",
            "price" to "1.65", "packsize" to "10's"))
        // After the click, the test sends the alarm itself and runs the started service.
        Host.launch(MainActivity::class.java).findViewById<View>(R.id.txSync).performClick()
        alarm()
        runStartedService()
        waitFor { prefs.getString("lastAdUpdate2", "") == today }
        assertEquals("1.65", search("Paracet 500").single().price)
    }

    @Test
    fun withTheStandInDownTheServiceEndsWithoutChangingTheDatabase() {
        val port = System.getProperty("http.proxyPort")
        // ServerSocket(0) takes a free port and closes it again, so the proxy points at a port
        // where nothing listens and every request fails.
        System.setProperty("http.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        try {
            // A rise in the completed count of AsyncTask's pool shows the download task ended, and
            // one more second of idling lets its result settle.
            val pool = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
            val tasks = pool.completedTaskCount
            alarm()
            runStartedService()
            waitFor { pool.completedTaskCount > tasks }
            Host.idle(1000)
        } finally {
            System.setProperty("http.proxyPort", port)
        }
        val db = DatabaseAdapter(app).apply { open() }
        // The seeded rows stay as they were and neither sync pref gets written.
        assertEquals(0, db.SearchDrugsByBrand("Feverex").size)
        assertEquals("11.00", db.SearchDrugsByBrand("Himox 500").single().price)
        assertEquals(1, db.SearchDrugsByBrand("Allerfree").size)
        assertEquals(null, prefs.getString("lastAdUpdate2", null))
        assertEquals(null, prefs.getString("syncText", null))
    }
}
