/*
 * Lists the classes under one top-level drug system, read from the local database, in a
 * fast-scrolling indexed list. onCreate reads the system's id and name from the launching intent,
 * loads its classes through DatabaseAdapter, and binds them to ClassAdapter. Tapping a row opens
 * DrugBySubClass with both the top-level and the tapped class's id and name, then finishes this
 * screen. Back and the toolbar home button both restart DrugByClass with a "last" flag and a
 * leftward slide. A note popup or dialog shows the text held in classesNote.
 */
package com.talrira.dimsnepal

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

import com.talrira.dimsnepal.adapter.ClassAdapter
import com.talrira.dimsnepal.db.Class
import com.talrira.dimsnepal.db.DatabaseAdapter

import java.util.ArrayList

class DrugByFirstSubClass : AppCompatActivity() {
    private var listView: IndexableListView? = null
    private var systemic_name: String? = null
    private var systemic_id: String? = null
    private var parent_id:String? = null
    private var systemic_id2: String? = null
    private var title: TextView? = null
    private var classes: ArrayList<Class>? = null
    private var adapter: ClassAdapter? = null
    private var child: String? = null
    private var classesNote: String? = null
    private var note: ImageView? = null

    /**
     * Kept as a field so the close button and cross listeners, created later in showPopup, can
     * dismiss the same popup.
     */
    private var pw: PopupWindow? = null
    private var dialog: AlertDialog? = null
    private var dbAdapter: DatabaseAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_first_sub_class)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Created once here, but opened and closed around each query.
        dbAdapter = DatabaseAdapter(this)
        listView = findViewById<View>(R.id.listView) as IndexableListView
        title = findViewById<View>(R.id.title) as TextView
        note = findViewById<View>(R.id.note) as ImageView
        note!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showPopup()
            }
        })

        val intent = intent
        child = intent.getStringExtra("child")
        parent_id = intent.getStringExtra("parent_id")
        systemic_id = intent.getStringExtra("first_systemic_id")
        systemic_name = intent.getStringExtra("first_systemic_name")
        // The toolbar title is blanked so the heading only appears in the layout's own title
        // TextView, e.g. "Class of Cardiovascular".
        supportActionBar!!.title = ""
        title!!.text = "Class of " + systemic_name!!
        // The connection is opened just for getAllClass and closed straight after, so the list is
        // held in memory and no cursor stays open while the screen is shown.
        dbAdapter!!.open()
        classes = dbAdapter!!.getAllClass(systemic_id)
        dbAdapter!!.close()
        // The adapter and the click handler share this same list, so a row position maps directly
        // to the entry in classes.
        adapter = ClassAdapter(this, classes!!)
        listView!!.adapter = adapter
        listView!!.isFastScrollEnabled = true
        // The note icon is hidden here, so its click listener that opens showPopup has no visible
        // target on this screen.
        note!!.visibility = View.GONE
        listView!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // Start new list activity
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.e("sys_id",classes!![position].systemic_id.toString())
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing DrugBySubClass in the back stack be
                // reused and the activities above it removed.
                val intent = Intent()
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("first_systemic_id", systemic_id)
                intent.putExtra("first_systemic_name", systemic_name)
                intent.putExtra("systemic_id", classes!![position].systemic_id)
                intent.putExtra("systemic_name", classes!![position].systemic_name)
                // Tells DrugBySubClass which screen launched it.
                intent.putExtra("from","FirstSubClass")
                startActivity (
                    intent.setClass(this@DrugByFirstSubClass, DrugBySubClass::class.java)
                )
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                // This screen is finished after starting the next one, so it is not left in the
                // back stack behind DrugBySubClass.
                finish()
            }
        })
    }

    private fun showPopup() {
        try {
            val layoutInflater  = layoutInflater
            getSystemService(LAYOUT_INFLATER_SERVICE)
            val viewGroup = findViewById<View>(R.id.popup_window) as ViewGroup
            val view  = layoutInflater.inflate(R.layout.pop_up_window_for_showing_details,viewGroup)
            // The popup takes the full display width and height, and the final true makes it
            // focusable so it takes input while shown.
            pw = PopupWindow(view,  windowManager.defaultDisplay.width- 0, windowManager.defaultDisplay.height - 0, true)
            pw!!.showAtLocation(view,Gravity.CENTER, 0, 0)
            val noteView = view.findViewById<TextView>(R.id.note_text)
            val close_popup = view.findViewById<Button>(R.id.close_popup)
            val title = view.findViewById<TextView>(R.id.note_title)
            val cross = view.findViewById<ImageView>(R.id.close)
            title!!.text = "System Note ($systemic_name)"

            // A null or empty note falls back to a message naming the system instead of showing a
            // blank popup.
            if (classesNote== null ||classesNote!!.isEmpty()) {
                noteView.text = "No note available for ${systemic_name!!}"
                Log.e("working", "Here")
            } else {
                noteView.text = classesNote
            }
            close_popup.setOnClickListener {
                pw!!.dismiss()
            }
            cross.setOnClickListener{
                pw!!.dismiss()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * Builds a dialog from the same details layout with the note text, stores it in dialog, and
     * lets its close button dismiss it.
     */
    fun showNote() {
        val inflater = layoutInflater
        val alertLayout = inflater.inflate(R.layout.pop_up_window_for_showing_details, null)
        val noteView = alertLayout.findViewById<TextView>(R.id.note_text)
        val close_popup = alertLayout.findViewById<Button>(R.id.close_popup)
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Class of ${systemic_name!!}")
        alert.setView(alertLayout)
        dialog = alert.create()
        noteView.text = classesNote
        close_popup.setOnClickListener {
            dialog!!.dismiss()
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this activity, then DrugByClass is started with "last" set
        // to true.
        super.onBackPressed()
        val intent = Intent(this, DrugByClass::class.java)
        intent.putExtra("last", true)
        startActivity(intent)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val intent = Intent(this, DrugByClass::class.java)
                intent.putExtra("last", true)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                // Returns false even though the home action has been handled here.
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
