/*
 * Lists every drug class from the local database and sends a tap to the next level of the class
 * hierarchy. onCreate loads the classes once through DatabaseAdapter and gives the same list to
 * ClassAdapter and the IndexableListView. The click listener reads that list by position, so row
 * positions and list indices line up. A tap chooses DrugBySubClass or DrugByFirstSubClass from the
 * row's child value, passes the class ids and names as extras, and finishes this screen.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.talrira.dimsnepal.adapter.ClassAdapter
import com.talrira.dimsnepal.db.Class
import com.talrira.dimsnepal.db.DatabaseAdapter

class DrugByClass : AppCompatActivity() {
    private var listView: IndexableListView? = null
    private var adapter: ClassAdapter? = null
    private var dbAdapter: DatabaseAdapter? = null
    private var classes: ArrayList<Class>? = null

    /**
     * Set from the "last" extra in onCreate. The back key leaves for MainActivity only when it is
     * true.
     */
    private var last: Boolean? = false
    private var finish: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_drug_by_class)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "Drugs By Class "

        val getprev = intent
        // A missing extra reads as false, so back does nothing unless the caller passed last =
        // true.
        last = getprev.getBooleanExtra("last", false)

        // Getting the instance of DatabaseAdapter
        this.dbAdapter = DatabaseAdapter(this@DrugByClass)
        // The adapter is opened only for the getAllClass read and closed right after. The list
        // therefore stays fixed for the life of this activity, and later database changes show
        // only after the screen is recreated.
        this.dbAdapter!!.open()
        this.classes = this.dbAdapter!!.getAllClass()
        this.dbAdapter!!.close()
        this.listView = findViewById<View>(R.id.listView) as IndexableListView

        this.adapter = ClassAdapter(this@DrugByClass, this.classes!!)

        this.listView!!.adapter = adapter

        listView!!.isFastScrollEnabled = true
        // Each row must carry a non-null child, because it is read with !! below. For example, a
        // row whose child is "0" goes to DrugBySubClass with from = "Class". Any other value, such
        // as "3", goes to DrugByFirstSubClass with first_systemic_id and first_systemic_name
        // copied from the same row.
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { arg0, arg1, pos, id ->

            val send = Intent()
            // CLEAR_TOP removes any activities above an existing instance of the target in the
            // task. The finish() call after startActivity keeps this list off the back stack.
            send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            send.putExtra("child", classes!![pos].child)
            send.putExtra("parent_id", classes!![pos].systemic_parent_id)
            send.putExtra("systemic_id", classes!![pos].systemic_id)
            send.putExtra("systemic_name", classes!![pos].systemic_name)
            if (classes!![pos].child!!.equals("0", ignoreCase = true)) {
                send.putExtra("systemic_id", classes!![pos].systemic_id)
                send.putExtra("systemic_name", classes!![pos].systemic_name)
                send.putExtra("from", "Class")
                Log.e("pos", "I am going to drug by subclass")

                send.setClass(this@DrugByClass, DrugBySubClass::class.java)
                startActivity(send)

                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            } else {
                send.putExtra("first_systemic_id", classes!![pos].systemic_id)
                send.putExtra("first_systemic_name", classes!![pos].systemic_name)
                // If this class doesn't end with the drug and contains another subclasses
                Log.e("pos", "I am going to drug by first sub class")

                send.setClass(this@DrugByClass, DrugByFirstSubClass::class.java)
                startActivity(send)

                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()

            }


        }


    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When last is false, the return below still consumes the back key, so the screen
            // stays open.
            if (last == true) {
                val i = Intent(this@DrugByClass, MainActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val i = Intent(this@DrugByClass, MainActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


}
