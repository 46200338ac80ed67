/*
 * Lists the therapeutic subclasses that belong to one systemic class, and opens the generic drug
 * list for the subclass the user picks. onCreate reads the class id and name from the launching
 * intent. It then loads the matching Therapitic rows in a single open, query and close pass and
 * binds them to an indexable list. Tapping a row passes the class ids and names and the chosen
 * subclass on to DrugByGeneric, then finishes this screen. Back and the toolbar action rebuild the
 * parent screen explicitly, choosing it by whether a first-level class id came in the intent.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.flurry.android.FlurryAgent
import com.talrira.dimsnepal.adapter.TherapiticAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Therapitic

class DrugBySubClass : AppCompatActivity() {

    private var listView: IndexableListView? = null

    private var pw: PopupWindow? = null

    /**
     * Read from PrefManager once in onCreate; it decides whether a row tap logs an analytics
     * event.
     */
    internal var occupation: String? = null
    lateinit var dialog: AlertDialog
    lateinit var titleView: TextView
    lateinit var note: ImageView
    private var dbAdapter: DatabaseAdapter? = null
    /**
     * Filled once in onCreate and shared by the adapter and the click handler, which index it by
     * list position, so its order must match the adapter's rows.
     */
    lateinit var therapitics: ArrayList<Therapitic>
    var systemic_id: String? = null
    var systemic_name: String? = null
    /**
     * Null when this screen was opened without a first-level class; back navigation uses that to
     * pick the parent screen.
     */
    internal var first_systemic_id: String? = null
    var first_systemic_name: String? = null
    private lateinit var adapter: TherapiticAdapter
    internal var child: String? = null
    internal var parent_id: String? = null
    var from: String? = null

    /**
     * Text shown by both note views; when it is null or empty, the popup shows a placeholder
     * message instead.
     */
    internal var classesNote: String? = null
    lateinit var prefManager: PrefManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_sub_class)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        supportActionBar!!.setDisplayShowHomeEnabled(true)

        prefManager = PrefManager(this)
        occupation = prefManager.occupation
        dbAdapter = DatabaseAdapter(this)
        listView = findViewById<View>(R.id.listView) as IndexableListView
        titleView = toolbar.findViewById<View>(R.id.title) as TextView
        note = toolbar.findViewById<View>(R.id.note) as ImageView

        val intent = intent
        from = intent.getStringExtra("from")
        first_systemic_id = intent.getStringExtra("first_systemic_id")
        first_systemic_name = intent.getStringExtra("first_systemic_name")
        // Any of these extras may be absent, but systemic_id is unwrapped with !! for the query
        // below, so it must be supplied.
        systemic_id = intent.getStringExtra("systemic_id")
        systemic_name = intent.getStringExtra("systemic_name")

        supportActionBar!!.title = ""
        titleView.text = "Subclass of $systemic_name"

        Log.e("sys", systemic_id.toString())

        // The database stays open only for this one query; the returned list is used after close.
        dbAdapter!!.open()
        therapitics = dbAdapter!!.getTherapiticByTherapiticSystemicId(systemic_id!!)

        dbAdapter!!.close()


        // The note icon starts hidden; the click listener set at the end of onCreate still wires
        // it to showPopup.
        note.visibility = View.GONE


        adapter = TherapiticAdapter(this, therapitics)
        listView!!.adapter = adapter
        listView!!.isFastScrollEnabled = true

        listView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                val intent = Intent()
                // CLEAR_TOP closes any activities above an existing DrugByGeneric in the task
                // instead of stacking a second copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("therapitic_id", therapitics.get(position).gettherapitic_id())
                intent.putExtra("systemic_id", systemic_id)
                intent.putExtra("systemic_name", systemic_name)
                intent.putExtra("first_systemic_id", first_systemic_id)
                intent.putExtra("first_systemic_name", first_systemic_name)
                // The key is spelled therapetic_name while the id key is therapitic_id; the
                // receiving screen must read these exact spellings.
                intent.putExtra("therapetic_name", therapitics[position].gettherapitic_name())

                // A null occupation makes this comparison false, so no event is logged for users
                // without a stored occupation.
                if (occupation.equals("Doctor", ignoreCase = true)) {
                    val eventParams = HashMap<String, String>()
                    // Each value is a JSON-shaped string built by concatenation, e.g.
                    // {"analytics_version":"<resource text>","page_name":"Drug By SubClass"}.
                    eventParams.put("info", "{\"analytics_version\":\"" + resources.getString(R.string.analytic_version) + "\",\"page_name\":\"Drug By SubClass\"}")
                    eventParams.put("systemic_info", "{\"therapitics_name\":\"" + therapitics[position].gettherapitic_name() + "\",\"systemic_name\":\"" + systemic_name + "\",\"first_systemic_name\":\"" + first_systemic_name + "\"}")
                    eventParams.put("user_info", "{\"name\":\"" + prefManager.name + "\",\"speciality\":\"" + prefManager.speciality + "\",\"occupation\":\"" + prefManager.occupation + "\",\"email\":\"" + prefManager.email + "\",\"phone\":\"" + prefManager.phone + "\",\"thana\":\"" + prefManager.THANA + "\",\"district\":\"" + prefManager.DISTRICT + "\"}")
                    FlurryAgent.logEvent("DTC", eventParams)
                }
                startActivity(intent.setClass(this@DrugBySubClass, DrugByGeneric::class.java))
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()


            }
        }

        note.setOnClickListener {
            showPopup()
        }
    }

    override fun onBackPressed() {
        // With a first-level class the parent is DrugByFirstSubClass, which gets its id and name
        // back; otherwise it is DrugByClass, flagged with last=true.
        if (first_systemic_id != null) {
            val intent = Intent(this, DrugByFirstSubClass::class.java)
            intent.putExtra("first_systemic_id", first_systemic_id)
            intent.putExtra("first_systemic_name", first_systemic_name)
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        } else {
            val intent = Intent(this, DrugByClass::class.java)
            intent.putExtra("last", true)
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        }
        super.onBackPressed()
    }

    /**
     * Handles every menu item the same way, not only home, using the same parent navigation as
     * back; returning false reports the item as unconsumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (first_systemic_id != null) {
            val intent = Intent(this, DrugByFirstSubClass::class.java)
            intent.putExtra("first_systemic_id", first_systemic_id)
            intent.putExtra("first_systemic_name", first_systemic_name)
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        } else {
            val intent = Intent(this, DrugByClass::class.java)
            intent.putExtra("last", true)
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        }
        return false
    }


    private fun showPopup() {

        try {

            val layoutInflater = layoutInflater
            getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            // Inflate the custom layout/view
            val customView = layoutInflater.inflate(R.layout.pop_up_window_for_showing_details, findViewById<View>(R.id.popup_window) as ViewGroup)

            // Both sizes come from the default display, so the popup spans the whole screen.
            val width = windowManager.defaultDisplay.width
            val height = windowManager.defaultDisplay.height
            val popuWidth = width - 0
            val popupHeight = height - 0


            // Passing true makes the popup focusable, so it receives touch and key input while
            // shown.
            pw = PopupWindow(customView,  popuWidth, popupHeight, true)

            pw!!.showAtLocation(customView, Gravity.CENTER, 0, 0)


            val noteTextView = customView.findViewById<View>(R.id.note_text) as TextView
            val closePopup = customView.findViewById<View>(R.id.close_popup) as Button
            val title = customView.findViewById<View>(R.id.note_title) as TextView
            val close = customView.findViewById<ImageView>(R.id.close)
            title.text = "Therapeutic Note ($systemic_name)"




            // For example, with classesNote null and systemic_name "Antacids", the text reads "No
            // note available for Antacids".
            if (classesNote != null && classesNote!!.isNotEmpty()) {
                noteTextView.text = classesNote
            } else {
                noteTextView.text = "No note available for $systemic_name"
            }

            // Both close controls dismiss the same stored popup instance.
            closePopup.setOnClickListener { this.pw!!.dismiss() }
            close.setOnClickListener { this.pw!!.dismiss() }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds an AlertDialog from the same layout and stores it in dialog without showing it;
     * dialog is lateinit, so reading it before this call throws.
     */
    fun showNote() {

        val inflater = layoutInflater
        val dialoglayout = inflater.inflate(R.layout.pop_up_window_for_showing_details, null)


        val noteText = dialoglayout.findViewById<View>(R.id.note_text) as TextView
        val closePopup = dialoglayout.findViewById<View>(R.id.close_popup) as Button
        val builder = AlertDialog.Builder(this@DrugBySubClass)
        builder.setTitle("Class of $systemic_name")
        builder.setView(dialoglayout)

        dialog = builder.create()

        noteText.text = classesNote
        closePopup.setOnClickListener { dialog.dismiss() }
    }
}
