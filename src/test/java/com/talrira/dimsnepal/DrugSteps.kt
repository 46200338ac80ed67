package com.talrira.dimsnepal

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment

/** What a user does and sees on the drug screens' lists. */
object DrugSteps {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The screen that main-menu button [button] opens. */
    fun fromMainMenu(button: Int): Activity {
        val main = Host.launch(MainActivity::class.java)
        main.findViewById<View>(button).performClick()
        return Host.follow(main)!!
    }

    /** The A-Z brand list as the main menu opens it, loaded. */
    fun aToZ(): DrugByBrandSimple {
        val intent = Intent(app, DrugByBrandSimple::class.java).putExtra("last", true).putExtra("from", "main")
        val screen = Host.launch(DrugByBrandSimple::class.java, intent)
        waitFor { screen.druglist.adapter.count > 0 }
        return screen
    }

    /** One generic's brands as DrugByGeneric opens them. */
    fun brandsOf(id: String, name: String): DrugByBrandSimple = Host.launch(DrugByBrandSimple::class.java,
        Intent(app, DrugByBrandSimple::class.java).putExtra("value1", "0").putExtra("generic_id", id)
            .putExtra("generic_name", name).putExtra("value", "r-generic"))

    /** The text of view [id] in each row the list's adapter shows. */
    fun rows(list: ListView, id: Int): List<String> =
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(id).text.toString() }

    /** Taps row [pos] and starts the screen the tap asked for. */
    fun tap(from: Activity, list: ListView, pos: Int): Activity? {
        list.performItemClick(list.getChildAt(pos - list.firstVisiblePosition), pos, list.adapter.getItemId(pos))
        return Host.follow(from)
    }

    /** Taps the title of section [group] and returns the section's text. */
    fun openSection(list: ExpandableListView, group: Int): String {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
        return list.expandableListAdapter.getChildView(group, 0, true, null, list).findViewById<TextView>(R.id.tvName).text.toString()
    }

    /** Lets a screen's background thread work, at most [millis]. */
    fun waitFor(millis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Host.idle()
            if (done()) return
            Thread.sleep(50)
        }
    }
}
