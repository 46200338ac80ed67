/*
 * Shows the user's favourite drugs and opens the details screen for the one tapped. onCreate reads
 * the favourite records through DataAdapter, then looks up each favourite's brand_id with
 * DatabaseAdapter.DrugsByBrand. It collects the results into the list given to BrandApater, one
 * row per favourite in the same order. A tap copies that drug's fields into an intent, reports the
 * view through SendAnalytics with profile values from PrefManager, starts DrugDetails and finishes
 * this screen. Both the back key and the toolbar home button return to MainActivity.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.talrira.dimsnepal.adapter.BrandApater
import com.talrira.dimsnepal.db.DataAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Drugs
import com.talrira.dimsnepal.flurry_analytics.SendAnalytics

class DrugByFavorite : AppCompatActivity() {
    /**
     * Set in onCreate before the click listener can run. It is read again inside the listener each
     * time an analytics payload is built.
     */
    lateinit var prefManager: PrefManager
    private var searchtype: String? = null
    private var searchKey: String? = null
    private var last: Boolean? = false
    /**
     * Becomes true only when the searchtype extra equals "generic", ignoring case. Any other
     * value, or a missing extra, leaves it false.
     */
    private var search: Boolean? = false
    private var generic_id: String? = null
    private var generic_name: String? = null
    private var therapitic_id: String? = null
    private var indication_id: String? = null
    private var indication_name: String? = null
    private var systemic_id: String? = null
    private var systemic_name: String? = null
    private var first_systemic_id: String? = null
    private var first_systemic_name: String? = null

    private var dbAdapter: DatabaseAdapter? = null
    private var druglist: ListView? = null
    /**
     * Raw favourite records from DataAdapter. Only their brand_id is used, to look up the full
     * rows kept in drug.
     */
    private var drugs: ArrayList<Drugs>? = null
    private var dbAdapt: DataAdapter? = null

    /**
     * Full drug rows, one per favourite, in favourite order. The list adapter and the click
     * handler both index this same list, so a row position is also the index here.
     */
    private var drug: ArrayList<Drugs>? = null
    private var adapter: BrandApater? = null
    lateinit var tp: Typeface
    lateinit var tp_light: Typeface
    private var tvNoFavourite: TextView? = null
    private var occupation: String? = null


    internal var tvName: TextView? = null
    internal var tvForm: TextView? = null
    internal var tvCompany: TextView? = null
    internal var tvStrength: TextView? = null
    internal var tvPrice: TextView? = null
    internal var tvGeneric: TextView? = null
    private var brandId: String? = null
    internal var txPreg: TextView? = null
    internal var ivForm: ImageView? = null
    internal var count: Int = 0
    private var finish: Boolean = false
    private var btnDbyGeneric: ImageView? = null
    private var btnDbyClass: ImageView? = null
    private var btnDbyCondition: ImageView? = null
    private var btnDbyBrand: ImageView? = null
    private var btnSearch: ImageView? = null
    private var btnFavouriteDrugs: ImageView? = null
    private var btnAboutus: ImageView? = null
    private var btnFeedback: ImageView? = null
    private var actionBar: ActionBar? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_favorite)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        prefManager = PrefManager(this)
        occupation = prefManager.occupation



        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")

        druglist = findViewById<View>(R.id.listView) as ListView
        tvNoFavourite = findViewById<View>(R.id.tvNoResult) as TextView

        dbAdapt = DataAdapter(this)
        // Getting the instance of DatabaseAdapter
        this.dbAdapter = DatabaseAdapter(this@DrugByFavorite)

        //Getting previous intent value
        val getprev = intent
        searchtype = getprev.getStringExtra("searchtype")
        if (searchtype != null && searchtype.equals("generic", ignoreCase = true)) {
            search = true
        }
        searchKey = getprev.getStringExtra("searchKey")
        generic_id = getprev.getStringExtra("generic_id")
        generic_name = getprev.getStringExtra("generic_name")
        therapitic_id = getprev.getStringExtra("therapitic_id")
        indication_id = getprev.getStringExtra("indication_id")
        indication_name = getprev.getStringExtra("indication_name")
        systemic_id = getprev.getStringExtra("systemic_id")
        systemic_name = getprev.getStringExtra("systemic_name")
        first_systemic_id = getprev.getStringExtra("first_systemic_id")
        first_systemic_name = getprev.getStringExtra("first_systemic_name")
        last = getprev.getBooleanExtra("last", false)

        supportActionBar!!.setTitle("Favourite Drugs")

        //Reading drugs from Favorite

        drug = ArrayList()
        // DataAdapter is opened only for the favourites read and closed before DatabaseAdapter is
        // opened, so the two are never open at the same time here.
        dbAdapt!!.open()
        drugs = dbAdapt!!.fevouriteDrugs
        Log.i("favoritDrugList", "favoritDrugList" + drugs!!)

        dbAdapt!!.close()
        this.dbAdapter!!.open()
        // Each favourite produces exactly one DrugsByBrand lookup and one added row, so a brand
        // saved twice appears twice. DatabaseAdapter must stay open for the whole loop; it is
        // closed only after the list adapter is set.
        for (brandid in drugs!!) {
            brandId = brandid.brand_id
            Log.i("favo", brandId.toString())
            val drugList = dbAdapter!!.DrugsByBrand(brandId)
            Log.d("newDrug", "" + drugList)
            drug!!.add(drugList)
        }
        this.adapter = BrandApater(this@DrugByFavorite, drug!!)
        Log.i("favorit", "favorit" + adapter!!)
        druglist!!.adapter = adapter

        this.dbAdapter!!.close()
        // The check uses the favourites list, and drug gains one entry per favourite, so the two
        // sizes match. With zero favourites the list shows nothing and the text is made visible;
        // nothing here hides it again.
        if (drugs!!.size <= 0) {
            tvNoFavourite!!.visibility = View.VISIBLE
        }


        druglist!!.isFastScrollEnabled = true

        druglist!!.onItemClickListener = AdapterView.OnItemClickListener { arg0, arg1, pos, id ->

            val send_drug_details = Intent()
            send_drug_details.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Together with "pi" below, this is one of only two fixed extras. Every other extra
            // comes from the tapped row.
            send_drug_details.putExtra("value", "r-favourite")
            send_drug_details.putExtra("brand_id", drug!![pos].brand_id)
            send_drug_details.putExtra("generic_id", drug!![pos].generic_id)
            send_drug_details.putExtra("generic_name", drug!![pos].generic_name)
            send_drug_details.putExtra("brand_name", drug!![pos].brand_name)
            send_drug_details.putExtra("company_name", drug!![pos].company_name)
            send_drug_details.putExtra("packsize", drug!![pos].packsize)
            send_drug_details.putExtra("price", drug!![pos].price)
            send_drug_details.putExtra("form", drug!![pos].form)
            send_drug_details.putExtra("strength", drug!![pos].strength)
            send_drug_details.putExtra("pi", "by_favourite")


            //analytics data
            val user_Details = "{\"analytics_version\":\"" + resources.getString(R.string.analytic_version) +
                    "\",\"page_name\":\"Drug By Brand Simple\"}"
            // The generic name serves as the event name and must be non-null, because it is read
            // with !!.
            val event_name = drug!![pos].generic_name!!
            val brand_Details = "{\"brand_name\":\"" + drug!![pos].brand_name +
                    "\",\"company_name\":\"" + drug!![pos].company_name +
                    "\",\"form\":\"" + drug!![pos].form +
                    "\",\"strength\":\"" + drug!![pos].strength + "\"}"
            val user_Informaiton = "{\"name\":\"" + prefManager.name +
                    "\",\"speciality\":\"" + prefManager.speciality +
                    "\",\"occupation\":\"" + prefManager.occupation +
                    "\",\"email\":\"" + prefManager.email +
                    "\",\"phone\":\"" + prefManager.phone +
                    "\",\"thana\":\"" + prefManager.THANA +
                    "\",\"district\":\"" + prefManager.DISTRICT +
                    "\"}"

            // Reported on every tap, before navigation, with empty strings in the fifth and sixth
            // arguments and the fixed tag "FD".
            SendAnalytics(user_Details, event_name, brand_Details, "", "", user_Informaiton, "FD")

            send_drug_details.setClass(this@DrugByFavorite, DrugDetails::class.java)
            startActivity(send_drug_details)

            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            // CLEAR_TOP removes any activities above an existing DrugDetails in the task. The
            // finish() call keeps this list off the back stack.
            finish()


        }

    }


    /**
     * Unlike in DrugByClass, back here always leads to MainActivity with the left-side animations,
     * and the event is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val i = Intent(this@DrugByFavorite, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * Home behaves like the back key. Returning false after finish() does not undo the navigation
     * already started.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val i = Intent(this@DrugByFavorite, MainActivity::class.java)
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
