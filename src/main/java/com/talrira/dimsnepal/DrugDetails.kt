package com.talrira.dimsnepal

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import com.talrira.dimsnepal.db.DataAdapter

/**
 * Details of one brand: the sections of GenericDrugDetails for the brand's generic, with the brand
 * named by the caller's extras and its favourite star above them. Back rebuilds the screen it came
 * from, as "value" tells.
 */
class DrugDetails : GenericDrugDetails() {
    private var brand_id: String? = null
    private var ivStar: ImageView? = null
    private var favourite: Boolean = false
    private var dbAdap: DataAdapter? = null
    private var timerThread: TimerThread? = null
    // Counted by TimerThread: 0 after start, 1 after the first tick.
    var reCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val i = intent
        brand_id = i.getStringExtra("brand_id")
        supportActionBar!!.title = i.getStringExtra("brand_name")

        // The brand sits above the generic's sections, as the list's header.
        val header = layoutInflater.inflate(R.layout.brand_details_header, null)
        (header.findViewById<View>(R.id.tvName) as TextView).text = i.getStringExtra("brand_name")
        (header.findViewById<View>(R.id.tvGeneric) as TextView).text = i.getStringExtra("generic_name")
        (header.findViewById<View>(R.id.tvCompany) as TextView).text = i.getStringExtra("company_name")
        (header.findViewById<View>(R.id.tvForm) as TextView).text = i.getStringExtra("form")
        (header.findViewById<View>(R.id.tvStrength) as TextView).text = i.getStringExtra("strength")
        ivStar = header.findViewById<View>(R.id.ivStar) as ImageView
        (findViewById<View>(R.id.expandableListView) as ExpandableListView).addHeaderView(header)

        // Favourites live in the private "Fa_Drug" database, keyed by brand_id.
        dbAdap = DataAdapter(this@DrugDetails)
        dbAdap!!.open()
        favourite = dbAdap!!.isFavourite(brand_id)
        dbAdap!!.close()
        showStar()
        ivStar!!.setOnClickListener {
            dbAdap!!.open()
            if (favourite) {
                dbAdap!!.DeleteFavourite(brand_id)
                favourite = false
            } else {
                dbAdap!!.Update_T_FAVOURITE_DRUGS(brand_id)
                favourite = true
            }
            dbAdap!!.close()
            showStar()
        }

        timerThread = TimerThread(this@DrugDetails)
        timerThread!!.start()
    }

    /**
     * Called by TimerThread on its second tick.
     */
    fun stopTimerThread() {
        timerThread!!.interrupt()
    }

    private fun showStar() {
        if (favourite) {
            ivStar!!.setImageResource(android.R.drawable.btn_star_big_on)
        } else {
            ivStar!!.setImageResource(android.R.drawable.btn_star_big_off)
        }
    }

    override fun onBackPressed() {
        backToList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        backToList()
        return true
    }

    /**
     * Every caller finishes itself, so the screen it came from is started again: "r-brand" is the
     * brand search, "r-favourite" the favourites, and "r-generic" or "a2z" the brand list of
     * DrugByBrandSimple, rebuilt with the extras it sent.
     */
    private fun backToList() {
        val from = intent
        val value = from.getStringExtra("value")
        val i: Intent
        if (value == "r-brand") {
            i = Intent(this@DrugDetails, DrugBySearch::class.java)
            i.putExtra("searchKey", from.getStringExtra("searchKey"))
        } else if (value == "r-favourite") {
            i = Intent(this@DrugDetails, DrugByFavorite::class.java)
            i.putExtra("last", true)
        } else if (value == "r-generic" || from.getBooleanExtra("a2z", false)) {
            i = Intent(this@DrugDetails, DrugByBrandSimple::class.java)
            for (key in arrayOf("value", "value1", "searchKey", "searchtype", "indication_id", "indication_name",
                    "therapitic_id", "therapetic_name", "systemic_id", "systemic_name", "first_systemic_id", "first_systemic_name")) {
                i.putExtra(key, from.getStringExtra(key))
            }
            // DrugByBrandSimple sends "by_generic_id" when it listed one generic's brands.
            if (from.getStringExtra("pi") == "by_generic_id") {
                i.putExtra("generic_id", from.getStringExtra("generic_id"))
                i.putExtra("generic_name", from.getStringExtra("generic_name"))
                i.putExtra("companyName_text", from.getStringExtra("companyName_text"))
            } else if (from.getStringExtra("AdvanceSearch") != null) {
                for (key in arrayOf("AdvanceSearch", "BrandName", "GenericName", "CompanyName", "Condition")) {
                    i.putExtra(key, from.getStringExtra(key))
                }
            } else {
                // The A-Z list, opened from the main menu.
                i.putExtra("last", true)
                i.putExtra("from", "main")
            }
        } else {
            i = Intent(this@DrugDetails, MainActivity::class.java)
        }
        // CLEAR_TOP also replaces a list still on the stack (the sponsor card does not finish it).
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
    }
}
