/*
 * Lists generic drugs filtered by therapeutic class, filtered by indication, or unfiltered, and
 * opens DrugByBrandSimple for the generic that is tapped. onCreate copies the navigation context
 * from the launching Intent's extras into fields. It picks the query by which id is present,
 * checking the therapeutic id before the indication id, and fills an IndexableListView through
 * GenericAdapter. The same fields are forwarded on item click and sent back on back-key or toolbar
 * navigation, so the next or previous screen receives the same context. Each database query is
 * wrapped in its own open/close pair on DatabaseAdapter.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.adapter.GenericAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Generic

import java.util.ArrayList

class DrugByGeneric : AppCompatActivity() {
    private var listView: IndexableListView? = null
    private var adapter: GenericAdapter? = null
    private var generics: ArrayList<Generic>? = null
    private var dbAdapter: DatabaseAdapter? = null
    /**
     * Set only from the "therapitic_id" extra; when non-null it selects the therapeutic-class
     * query, attaches the note popup listener and routes back navigation to DrugBySubClass.
     */
    private var therapitic_id: String? = null
    private var systemic_id: String? = null
    private var systemic_name: String? = null
    /**
     * The first_systemic values are not used for any query here; they are only passed on to
     * DrugByBrandSimple and back to DrugBySubClass.
     */
    private var first_systemic_id: String? = null
    private var first_systemic_name: String? = null
    private var note: ImageView? = null
    private var brand_id: String? = null
    private var therapetic_name: String? = null
    private var mode_of_action: String? = null
    private var indication_id: String? = null
    private var finish: Boolean = false
    /**
     * Text shown in the note popup; a null or empty value makes the popup show a fallback message
     * instead.
     */
    private var classesNote:String? =null
    private var parent_id: String? = null
    private val child: String? = null
    private var indication_name: String? = null
    private var pw: PopupWindow? = null
    /**
     * True when the launcher set the "last" extra; it is checked before every other back target
     * and sends the user to MainActivity.
     */
    private var last: Boolean? = false
    private var searchtype: String? = null
    private var searchKey: String? = null
    private var title: TextView? = null
    /**
     * Becomes true only when searchtype equals "condition", ignoring case; back navigation checks
     * it right after last.
     */
    private var search: Boolean? = false // means from search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_generic)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        dbAdapter = DatabaseAdapter(this)
        title = findViewById<View>(R.id.title) as TextView
        note = findViewById<View>(R.id.note) as ImageView
        val i = intent
        searchtype = i.getStringExtra("searchtype")
        // Any other searchtype, or none, leaves search false, but searchtype is still forwarded on
        // item click.
        if (searchtype != null) {
            if (searchtype!!.equals("condition", ignoreCase = true)) {
                search = true
            }
        }
        searchKey = i.getStringExtra("searchKey")
        indication_id = i.getStringExtra("indication_id")
        indication_name = i.getStringExtra("indication_name")
        therapitic_id = i.getStringExtra("therapitic_id")
        systemic_id = i.getStringExtra("systemic_id")
        systemic_name = i.getStringExtra("systemic_name")
        first_systemic_id = i.getStringExtra("first_systemic_id")
        first_systemic_name = i.getStringExtra("first_systemic_name")
        mode_of_action = i.getStringExtra("mode_of_action")
        therapetic_name = i.getStringExtra("therapetic_name")
        last = i.getBooleanExtra("last", false)
        // Branch order matters: if both therapitic_id and indication_id arrive, the therapeutic
        // query wins and indication_id is never forwarded.
        if (therapitic_id != null) {
            supportActionBar!!.title = ""
            dbAdapter!!.open()
            // The name from the "therapetic_name" extra is replaced by the database value, and
            // that value is the one forwarded on click.
            therapetic_name = dbAdapter!!.getTherapeuticNameByTherapeuticId(therapitic_id)
            dbAdapter!!.close()
            title!!.text = "Generics of ${therapetic_name!!}"
            dbAdapter!!.open()
            generics = dbAdapter!!.getAllGeneric(therapitic_id)
            dbAdapter!!.close()
        } else if (indication_id != null) {
            supportActionBar!!.title = ""
            // indication_name comes only from the extra, and the !! throws if the launcher did not
            // send it.
            title!!.text = "Generics of ${indication_name!!}"
            dbAdapter!!.open()
            generics = dbAdapter!!.getGenericByIndicationId(indication_id)
            dbAdapter!!.close()
        } else {
            supportActionBar!!.title = ""
            title!!.text = "Drugs By Generic"
            dbAdapter!!.open()
            generics = dbAdapter!!.getAllGeneric()
            dbAdapter!!.close()
        }
        listView = findViewById<View>(R.id.listView) as IndexableListView
        // Click positions index directly into generics, so the adapter must show the list in the
        // same order.
        adapter = GenericAdapter(this, generics!!)
        listView!!.adapter = adapter
        listView!!.setFastScrollEnabled(true)
        // The lambda's i is the clicked position and shadows the Intent val i declared earlier in
        // onCreate.
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, lo ->
            val intent = Intent()
            // This screen finishes right after launching, so the next screen cannot return here
            // through the back stack; only the forwarded extras carry the context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // "value1" and "value" are fixed strings, sent the same on every click.
            intent.putExtra("value1", "0")
            intent.putExtra("generic_id", generics!![i].generic_id)
            intent.putExtra("generic_name", generics!![i].generic_name)
            intent.putExtra("searchKey", searchKey)
            intent.putExtra("searchtype", searchtype)
            intent.putExtra("value", "r-generic")
            // The therapeutic context takes priority, as in the query choice; with neither id set,
            // only the generic and search extras are sent.
            if (therapitic_id != null) {
                intent.putExtra("therapitic_id", therapitic_id)
                intent.putExtra("therapetic_name", therapetic_name)
                intent.putExtra("systemic_id", systemic_id)
                intent.putExtra("systemic_name", systemic_name)
                intent.putExtra("first_systemic_id", first_systemic_id)
                intent.putExtra("first_systemic_name", first_systemic_name)
            } else if (indication_id != null) {
                intent.putExtra("indication_id", indication_id)
                intent.putExtra("indication_name", indication_name)
            }
            startActivity(intent.setClass(this@DrugByGeneric, DrugByBrandSimple::class.java))
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }
        // The note icon starts hidden, and the popup listener is attached only in therapeutic
        // mode.
        note!!.visibility = View.GONE
        if (therapitic_id != null) {
            note!!.setOnClickListener {
                showPopup()
            }
        }
    }

    /**
     * Inflates the details layout into the popup_window container and shows it in a full-screen,
     * focusable PopupWindow centred on screen. It titles the popup with therapetic_name and fills
     * the body from classesNote. Any exception is printed, and the popup may already be showing in
     * a partly filled state.
     */
    private fun showPopup() {
        try {
            val inflater = layoutInflater
            val inflater2 = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val container = findViewById<View>(R.id.popup_window) as ViewGroup
            val layoutView = inflater.inflate(R.layout.pop_up_window_for_showing_details, container)
            // Subtracting 0 leaves the full display size, so the popup covers the whole screen.
            val width = windowManager.defaultDisplay.width - 0
            val height = windowManager.defaultDisplay.height - 0
            // The true argument makes the popup focusable, so it takes touch and key input until
            // it is dismissed.
            pw = PopupWindow(layoutView, width, height, true)
            pw!!.showAtLocation(layoutView, Gravity.CENTER, 0, 0)
            val note_text = layoutView.findViewById<View>(R.id.note_text) as TextView
            val close_popup = layoutView.findViewById<View>(R.id.close_popup) as Button
            val note_title = layoutView.findViewById<View>(R.id.note_title) as TextView
            val close = layoutView.findViewById<ImageView>(R.id.close)
            note_title.text = "Therapeutic Note ($therapetic_name)"


                if (classesNote==null || classesNote!!.isEmpty()) {

                    // The !! throws if systemic_name is null; the catch below then absorbs the
                    // error after the popup is already shown.
                    note_text.text = "No note available for ${systemic_name!!}"
                    Log.e("working","Here")
                } else {
                    note_text.text = classesNote
                }



            // pw holds the most recent popup, and either button dismisses it.
            close_popup.setOnClickListener { pw!!.dismiss() }
            close.setOnClickListener { pw!!.dismiss() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The back key is always consumed (returns true), so the default back behaviour never runs.
     * The target is chosen in a fixed order: last, search, therapeutic, indication; if none
     * applies, nothing happens. Example: opened from a "condition" search with last false, it goes
     * to IndicationBySearch with searchtype, searchKey and last=true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (last == true) {
                val i1 = Intent(this@DrugByGeneric, MainActivity::class.java)
                i1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i1)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else if (search!!) {
                val i2 = Intent(this@DrugByGeneric, IndicationBySearch::class.java)
                i2.putExtra("searchtype", searchtype)
                i2.putExtra("searchKey", searchKey)
                i2.putExtra("last", true)
                startActivity(i2)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else if (therapitic_id != null) {
                // DrugBySubClass receives only the systemic and first_systemic values, not
                // therapitic_id.
                val i3 = Intent(this@DrugByGeneric, DrugBySubClass::class.java)
                i3.putExtra("systemic_id", systemic_id)
                i3.putExtra("systemic_name", systemic_name)
                i3.putExtra("first_systemic_id", first_systemic_id)
                i3.putExtra("first_systemic_name", first_systemic_name)
                startActivity(i3)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else if (indication_id != null) {
                // last=true makes DrugByIndication's own back key return to MainActivity;
                // indication_id is not sent because that screen lists all indications.
                val i4 = Intent(this@DrugByGeneric, DrugByIndication::class.java)
                i4.putExtra("indication_name", indication_name)
                i4.putExtra("last", true)
                startActivity(i4)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Every toolbar item, not just Home, runs the same chain as the back key, and the method
     * returns false in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (last == true) {
            val i1 = Intent(this@DrugByGeneric, MainActivity::class.java)
            i1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i1)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        } else if (search!!) {
            val i2 = Intent(this@DrugByGeneric, IndicationBySearch::class.java)
            i2.putExtra("searchtype", searchtype)
            i2.putExtra("searchKey", searchKey)
            i2.putExtra("last", true)
            startActivity(i2)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        } else if (therapitic_id != null) {
            val i3 = Intent(this@DrugByGeneric, DrugBySubClass::class.java)
            i3.putExtra("systemic_id", systemic_id)
            i3.putExtra("systemic_name", systemic_name)
            i3.putExtra("first_systemic_id", first_systemic_id)
            i3.putExtra("first_systemic_name", first_systemic_name)
            startActivity(i3)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        } else if (indication_id != null) {
            val i4 = Intent(this@DrugByGeneric, DrugByIndication::class.java)
            i4.putExtra("indication_name", indication_name)
            i4.putExtra("last", true)
            startActivity(i4)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        }
        return false
    }
}
