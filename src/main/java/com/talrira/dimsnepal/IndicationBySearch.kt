/*
 * Lets the user search for drugs by indication, showing the matches from DatabaseAdapter in a
 * ListView through IndicationAdapter. onCreate takes an optional search key from the launching
 * Intent and runs a first query with it, then attaches a TextWatcher that re-runs the query as the
 * user types. The shared indications list is written by each query and read by the item-click
 * handler, so the row clicked maps to the list that was last shown. Tapping a row opens
 * DrugByGeneric with the chosen indication, the tab labels switch to the other search screens, and
 * back or up returns to MainActivity.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.adapter.IndicationAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Indication
import com.talrira.dimsnepal.flurry_analytics.SendAnalytics

class IndicationBySearch : AppCompatActivity() {
    private var dbAdapter: DatabaseAdapter? = null
    lateinit var tp: Typeface
    lateinit var tp_light: Typeface
    lateinit var tp_aw: Typeface
    private var txGeneric: TextView? = null
    private var txIndication: TextView? = null
    private var txBrand: TextView? = null
    private var tvNoResult: TextView? = null
    private var s3: LinearLayout? = null
    private var druglist: ListView? = null
    private var etSearch: EditText? = null
    private var txClose: TextView? = null
    lateinit var mainLayout: RelativeLayout
    lateinit var prefManager: PrefManager
    var occupation: String? = null
    var searchKey: String? = null
    var searchtype: String? = null
    /**
     * Holds the rows of the last query. The click handler indexes it by list position, so it must
     * be the same list the current adapter was built from.
     */
    private var indications: ArrayList<Indication>? = null
    private var adapter: IndicationAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_indication_by_search)
        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
        tp_aw = Typeface.createFromAsset(assets, "fonts/fontawesome-webfont.ttf")
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        dbAdapter = DatabaseAdapter(this@IndicationBySearch)
        prefManager = PrefManager(this@IndicationBySearch)
        indications = ArrayList()
        occupation = prefManager.occupation
        val intent = intent
        searchtype = intent.getStringExtra("searchtype")
        searchKey = intent.getStringExtra("searchKey")
        etSearch = findViewById<View>(R.id.etSearch) as EditText
        txBrand = findViewById<View>(R.id.txBrand) as TextView
        txGeneric = findViewById<View>(R.id.txGeneric) as TextView
        txIndication = findViewById<View>(R.id.txIndication) as TextView
        tvNoResult = findViewById<View>(R.id.tvNoResult) as TextView
        s3 = findViewById<View>(R.id.s3) as LinearLayout
        s3!!.setBackgroundColor(resources.getColor(R.color.primary))
        druglist = findViewById<View>(R.id.listView) as ListView
        txClose = findViewById<View>(R.id.txClose) as TextView
        mainLayout = findViewById<View>(R.id.main_layout) as RelativeLayout
        txClose!!.typeface = tp_aw
        // Clearing the field fires onTextChanged with an empty string, which hides the list.
        txClose!!.setOnClickListener { etSearch!!.setText("") }
        // This first query runs before the TextWatcher is attached further down, so setText here
        // does not trigger the watcher. The key is searched directly, without the two-character
        // minimum or the empty-result message.
        if (searchKey != null && !searchKey!!.isEmpty()) {
            etSearch!!.setText(searchKey)
            // Puts the cursor after the prefilled key so typing continues from its end.
            etSearch!!.setSelection(etSearch!!.text.length)
            // The database is opened only for the length of one query and closed right after it,
            // here and in the watcher.
            dbAdapter!!.open()
            indications = dbAdapter!!.SearchDrugsByIndication(searchKey)
            adapter = IndicationAdapter(this@IndicationBySearch, indications!!)
            druglist!!.adapter = adapter
            dbAdapter!!.close()
        } else {
            mainLayout.isFocusableInTouchMode = false
        }
        // Each tab passes on the current searchKey, which the watcher keeps equal to the typed
        // text, then finishes this screen so it is not left on the back stack.
        txBrand!!.setOnClickListener {
            val drugSearch = Intent(this@IndicationBySearch, DrugBySearch::class.java)
            drugSearch.putExtra("searchKey", searchKey)
            startActivity(drugSearch)
            finish()
        }
        txGeneric!!.setOnClickListener {
            val indicationSearch = Intent(this@IndicationBySearch, GenericBySearch::class.java)
            indicationSearch.putExtra("searchKey", searchKey)
            startActivity(indicationSearch)
            finish()
        }
        // Starts a new instance of this same screen with the current key, which goes through the
        // initial-query path above.
        txIndication!!.setOnClickListener {
            val indicationSearch = Intent(this@IndicationBySearch, IndicationBySearch::class.java)
            indicationSearch.putExtra("searchKey", searchKey)
            startActivity(indicationSearch)
            finish()
        }
        etSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Three outcomes: empty text hides the list; one character, e.g. "a", shows the
            // minimum-length prompt; two or more, e.g. "ab", queries the database. Every keystroke
            // of two or more characters runs a new query.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchKey = s.toString()
                if (!searchKey.equals("", ignoreCase = true)) {
                    if (searchKey!!.length > 1) {
                        druglist!!.visibility = View.VISIBLE
                        tvNoResult!!.visibility = View.GONE
                        dbAdapter!!.open()
                        indications = dbAdapter!!.SearchDrugsByIndication(searchKey)
                        // The adapter is replaced only when rows came back. On zero rows,
                        // indications still holds the empty result and the list is hidden, so no
                        // stale row can be clicked.
                        if (indications!!.size > 0) {
                            adapter = IndicationAdapter(this@IndicationBySearch, indications!!)
                            druglist!!.adapter = adapter
                        } else {
                            tvNoResult!!.visibility = View.VISIBLE
                            tvNoResult!!.typeface = tp
                            tvNoResult!!.text = "No Result"
                            druglist!!.visibility = View.GONE
                        }
                        dbAdapter!!.close()
                    } else {
                        tvNoResult!!.visibility = View.VISIBLE
                        tvNoResult!!.text = "Please write minimum two character"
                        tvNoResult!!.typeface = tp
                        druglist!!.visibility = View.GONE
                    }
                } else {
                    // The text is left unchanged here, so tvNoResult shows whatever message it
                    // last held.
                    tvNoResult!!.visibility = View.VISIBLE
                    tvNoResult!!.typeface = tp
                    druglist!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The position is used to index indications, which is the list the adapter was built from,
        // so the id and name match the tapped row.
        druglist!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, l ->
            val bundle = Intent()
            // CLEAR_TOP removes any activities above an existing DrugByGeneric instance rather
            // than stacking a duplicate of it.
            bundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            bundle.putExtra("searchKey", searchKey)
            // Fixed to "condition" so the next screen knows the search came from this indication
            // screen, whatever searchtype this screen was launched with.
            bundle.putExtra("searchtype", "condition")
            bundle.putExtra("indication_id", indications!![position].indication_id)
            bundle.putExtra("indication_name", indications!![position].indication_name)
            // occupation is read once in onCreate, so a change made in preferences after this
            // screen opens does not take effect here.
            if (occupation == "Doctor") {
                // Both payloads are JSON built by string concatenation from preference values.
                val page_info = "{\"analytics_version\":\"" + resources.getString(R.string.analytic_version) + "\",\"page_name\":\"Indication by search\"}"
                val user_info = "{\"name\":\"" + prefManager.name + "\",\"speciality\":\"" + prefManager.speciality + "\",\"occupation\":\"" + prefManager.occupation + "\",\"email\":\"" + prefManager.email + "\",\"phone\":\"" + prefManager.phone + "\",\"thana\":\"" + prefManager.THANA + "\",\"district\":\"" + prefManager.DISTRICT + "\"}"
                val indication_name = indications!![position].indication_name
                SendAnalytics(page_info, "indication_name", indication_name!!, user_info, searchKey!!, "IS", 1)
            }
            // The target class is set after the extras, and then this screen finishes, so back
            // from DrugByGeneric does not return here.
            bundle.setClass(this@IndicationBySearch, DrugByGeneric::class.java)
            startActivity(bundle)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key goes to MainActivity with CLEAR_TOP rather than returning to the previous
        // screen. Returning true consumes the event so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intents = Intent(this@IndicationBySearch, MainActivity::class.java)
            intents.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intents)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow does the same navigation as the back key.
        if (item.itemId == android.R.id.home) {
            val intents = Intent(this@IndicationBySearch, MainActivity::class.java)
            intents.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intents)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
            return false
        }
        return super.onOptionsItemSelected(item)
    }
}
