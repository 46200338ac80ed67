/*
 * Shows all indications from the database in an indexed list and opens DrugByGeneric for the one
 * tapped, passing its id and name. The back key and toolbar Home both return to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP; the back key does this only when the "last" extra was true.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.adapter.IndicationAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Indication

import java.util.ArrayList

class DrugByIndication : AppCompatActivity() {
    private var listView: IndexableListView? = null
    private var adapter: IndicationAdapter? = null
    private var indications: ArrayList<Indication>? = null
    private var dbAdapter: DatabaseAdapter? = null
    /**
     * Read from the "last" extra; DrugByGeneric sends true when it navigates back here.
     */
    private var last: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_indication)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "Drugs By Indication "
        val i = intent
        last = i.getBooleanExtra("last", false)
        dbAdapter = DatabaseAdapter(this)
        dbAdapter!!.open()
        indications = dbAdapter!!.getAllIndication()
        dbAdapter!!.close()
        listView = findViewById<View>(R.id.listView) as IndexableListView
        adapter = IndicationAdapter(this, indications!!)
        listView!!.adapter = adapter
        listView!!.setFastScrollEnabled(true)
        // The position indexes into indications, so the adapter order must match. This screen
        // finishes after launching, and DrugByGeneric's back handling starts it again with
        // last=true.
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("indication_id", indications!![i].indication_id)
            intent.putExtra("indication_name", indications!![i].indication_name)
            startActivity(intent.setClass(this@DrugByIndication, DrugByGeneric::class.java))
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }
    }

    /**
     * The back key is always consumed; with last false it does nothing, and the screen stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (last == true) {
                val i1 = Intent(this@DrugByIndication, MainActivity::class.java)
                i1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i1)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only Home is handled: it always goes to MainActivity regardless of last and returns false,
     * while other items fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val i1 = Intent(this@DrugByIndication, MainActivity::class.java)
                i1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i1)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
