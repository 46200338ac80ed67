/*
 * Runs a search screen for generic drug names and lets the user open a matching generic on a brand
 * screen. onCreate reads the "searchKey" and "searchtype" extras, and runs one search at once if
 * the key is non-empty. It then wires the listeners: each edit of the search field queries
 * DatabaseAdapter again, the three tab labels restart a search screen with the current key, and a
 * list tap forwards the chosen generic. The generics list is shared by the search code and the
 * click handler, so a tapped position indexes the list from the last query that found something.
 * Each query opens the database first and closes it afterwards.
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
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.adapter.GenericAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Generic
import com.talrira.dimsnepal.flurry_analytics.SendAnalytics

class GenericBySearch : AppCompatActivity() {
    /**
     * Current query text. Each edit of the field overwrites it, and it is passed to the tab
     * screens, the detail screen and analytics.
     */
    var searchKey: String? = null
    var searchtype: String? = null
    private lateinit var etSearch: EditText
    lateinit var tp_light: Typeface
    lateinit var tp: Typeface
    lateinit var tp_aw: Typeface
    private lateinit var txBrand: TextView
    private lateinit var txGeneric: TextView
    private lateinit var txIndication: TextView
    private lateinit var tvNoResult: TextView
    private lateinit var s2: LinearLayout
    private lateinit var druglist: ListView
    /**
     * Result of the latest query, and the source the click handler reads by position. It is
     * replaced only when a query of two or more characters runs.
     */
    private var generics: ArrayList<Generic>? = null
    private var dbAdapter: DatabaseAdapter? = null
    private var adapter: GenericAdapter? = null
    private lateinit var txClose: TextView
    lateinit var mainLayout: RelativeLayout
    /**
     * Read once from preferences in onCreate, so a later change to the stored value is not seen
     * until the screen is recreated.
     */
    var occupation: String? = null
    lateinit var prefManager: PrefManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_by_search)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        dbAdapter = DatabaseAdapter(this)
        prefManager = PrefManager(this)

        generics = ArrayList()
        occupation = prefManager.occupation

        val intent = intent
        searchtype = intent.getStringExtra("searchtype")
        searchKey = intent.getStringExtra("searchKey")

        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
        tp_aw = Typeface.createFromAsset(assets, "fonts/fontawesome-webfont.ttf")

        etSearch = findViewById(R.id.etSearch)
        txBrand = findViewById(R.id.txBrand)

        txGeneric = findViewById(R.id.txGeneric)

        txIndication = findViewById(R.id.txIndication)

        tvNoResult = findViewById(R.id.tvNoResult)

        s2 = findViewById<View>(R.id.s2) as LinearLayout
        s2.setBackgroundColor(resources.getColor(R.color.primary))

        druglist = findViewById(R.id.listView)

        txClose = findViewById(R.id.txClose)
        mainLayout = findViewById(R.id.main_layout)
        txClose.typeface = tp_aw
        txClose.setOnClickListener {
            etSearch.setText("")
        }
        // The TextWatcher is attached further down, so this setText does not fire it. That is why
        // the initial search is run here explicitly. Without a usable key, the main layout is made
        // non-focusable in touch mode instead.
        if (searchKey != null && searchKey!!.isNotEmpty()) {
            etSearch.setText(searchKey)
            // Moves the cursor to the end of the prefilled key so typing appends to it.
            etSearch.setSelection(etSearch.text.length)

            // The database must be open before SearchDrugsByGeneric and is closed right after the
            // adapter is set.
            dbAdapter!!.open()
            generics = dbAdapter!!.SearchDrugsByGeneric(searchKey)

            adapter = GenericAdapter(this, generics!!)

            druglist.adapter = adapter
            dbAdapter!!.close()
        } else {
            mainLayout.isFocusableInTouchMode = false
        }
        // Each tab starts its screen with the current key and then finishes this one, so this
        // screen does not stay under the new one.
        txBrand.setOnClickListener {
            val intent = Intent(this@GenericBySearch, DrugBySearch::class.java)
            intent.putExtra("searchKey", searchKey)
            startActivity(intent)
            finish()
        }


        // Restarts this same activity with the current key, so the fresh instance runs the initial
        // search for it.
        txGeneric.setOnClickListener {
            val intent = Intent(this@GenericBySearch, GenericBySearch::class.java)
            intent.putExtra("searchKey", searchKey)
            startActivity(intent)
            finish()
        }

        txIndication.setOnClickListener {
            val intent = Intent(this@GenericBySearch, IndicationBySearch::class.java)
            intent.putExtra("searchKey", searchKey)
            startActivity(intent)
            finish()
        }


        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                searchKey = s.toString()

                // Three cases. Empty text hides the list and shows tvNoResult, keeping whatever
                // text it already had. One character shows a minimum-length prompt. Two or more
                // characters query the database; for example "p" shows the prompt and "pa" runs a
                // search.
                if (!searchKey!!.equals("", ignoreCase = true)) {

                    if (searchKey!!.length > 1) {
                        druglist.visibility = View.VISIBLE
                        tvNoResult.visibility = View.GONE
                        dbAdapter!!.open()
                        generics = dbAdapter!!.SearchDrugsByGeneric(searchKey)
                        // When the query finds nothing, the adapter is left as it was and only the
                        // visibility changes, so the list is hidden behind "No Result".
                        if (generics!!.size > 0) {

                            adapter = GenericAdapter(this@GenericBySearch, generics!!)

                            druglist.adapter = adapter
                        } else {
                            tvNoResult.visibility = View.VISIBLE
                            tvNoResult.typeface = tp
                            tvNoResult.text = "No Result"
                            druglist.visibility = View.GONE

                        }

                        dbAdapter!!.close()
                    } else {
                        tvNoResult.visibility = View.VISIBLE
                        tvNoResult.text = "Please write minimum two character"
                        tvNoResult.typeface = tp
                        druglist.visibility = View.GONE
                    }
                } else {
                    tvNoResult.visibility = View.VISIBLE
                    tvNoResult.typeface = tp
                    druglist.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Builds the extras from the tapped row of generics, matched by list position, and tags
        // the request as a generic search with fixed marker values.
        druglist.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("searchKey", searchKey)
            intent.putExtra("searchtype", "generic")
            intent.putExtra("value1", "0")
            intent.putExtra("generic_id", generics!![position].generic_id)
            intent.putExtra("generic_name", generics!![position].generic_name)
            intent.putExtra("value", "r-generic")

            // The comparison is exact and case-sensitive; a null occupation gives false, and no
            // analytics are sent.
            if (occupation.equals("Doctor")) {
                // The page and user descriptions are assembled by string concatenation into
                // JSON-shaped text, with the preference values inserted as they are.
                val page = "{\"analytics_version\":\"" + resources.getString(R.string.analytic_version) + "\",\"page_name\":\"Generic by search\"}"
                val value = generics!![position].generic_name!!
                val user = "{\"name\":\"" + prefManager.name + "\",\"speciality\":\"" +
                        prefManager.speciality + "\",\"occupation\":\"" +
                        prefManager.occupation + "\",\"email\":\"" +
                        prefManager.email + "\",\"phone\":\"" +
                        prefManager.phone + "\",\"thana\":\"" +
                        prefManager.THANA + "\",\"district\":\"" +
                        prefManager.DISTRICT + "\"}"
                SendAnalytics(page, value, "", user, searchKey!!, "GS")
            }
            // The target class is set only now, after all extras are attached. Finishing
            // afterwards keeps this search screen off the back stack.
            startActivity(intent.setClass(this@GenericBySearch, DrugByBrandSimple::class.java))
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }


    }

    /**
     * Back goes to MainActivity with CLEAR_TOP and a left slide. Returning true stops the default
     * back handling, so the activity is not also popped by the framework.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val in2 = Intent(this@GenericBySearch, MainActivity::class.java)
            in2.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(in2)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        // The toolbar home arrow takes the same route as the back key. Any other item falls
        // through to the default handling.
        return when (item.itemId) {
            android.R.id.home -> {
                val intent = Intent(this@GenericBySearch, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }


    }


}
