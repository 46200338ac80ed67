package com.talrira.dimsnepal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.db.DataAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Drugs

/**
 * Details of one brand: the brand named by the caller's extras, its generic's sections from the
 * database and the favourite star. Back rebuilds the screen it came from, as "value" tells.
 */
class DrugDetails : AppCompatActivity() {
    private var drugs: ArrayList<Drugs>? = null

    private var expandableListView: ExpandableListView? = null

    private var t_class: String? = null

    lateinit var dbAdapter: DatabaseAdapter
    private var dbAdap: DataAdapter? = null
    private var brand_id: String? = null
    private var generic_id: String? = null
    private var company_id: String? = null
    private var brand_name: String? = null
    private var generic_name: String? = null
    private var company_name: String? = null
    private var packsize: String? = null
    private var price: String? = null
    private var form: String? = null
    private var strength: String? = null
    private var tvName: TextView? = null
    private var tvGeneric: TextView? = null
    private var tvCompany: TextView? = null
    private var tvForm: TextView? = null
    private var tvStrength: TextView? = null
    private var ivStar: ImageView? = null
    private var favourite: Boolean = false

    private var value: String? = null
    private var value1: String? = null
    private var companyName_text: String? = null
    private var indication_id: String? = null
    private var indication_name: String? = null
    private var therapitic_id: String? = null
    private var therapetic_name: String? = null
    private var systemic_id: String? = null
    private var systemic_name: String? = null
    private var first_systemic_id: String? = null
    private var first_systemic_name: String? = null
    private var searchKey: String? = null
    private var searchtype: String? = null
    private var a2z: Boolean = false
    private var pi: String? = null
    private var advanceSearch: String? = null
    private var brandName: String? = null
    private var genericName: String? = null
    private var companyName: String? = null
    private var conditionName: String? = null
    private var from: String? = null
    private var selectedindex: String? = null
    private var cNameKey: String? = null
    private var mode_of_action: String? = null

    private var adapter: CustomAdapter? = null
    private var timerThread: TimerThread? = null
    // Counted by TimerThread: 0 after start, 1 after the first tick.
    var reCount: Int = 0
    var details = arrayOf(
        "Indications",
        "Dosage & administrations",
        "Contraindications",
        "Side effects",
        "Precautions & warnings",
        "Pregnancy category",
        "Therapeutic Class",
        "Mode of Action",
        "Interaction",
        "Pack size & Price"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_drug_details)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        drugs = ArrayList()
        val i = intent

        brand_id = i.getStringExtra("brand_id")
        generic_id = i.getStringExtra("generic_id")
        company_id = i.getStringExtra("company_id")
        brand_name = i.getStringExtra("brand_name")
        generic_name = i.getStringExtra("generic_name")
        company_name = i.getStringExtra("company_name")
        packsize = i.getStringExtra("packsize")
        price = i.getStringExtra("price")
        form = i.getStringExtra("form")
        strength = i.getStringExtra("strength")
        // The extras below only say where this screen was opened from, for the way back.
        value = i.getStringExtra("value")
        value1 = i.getStringExtra("value1")
        companyName_text = i.getStringExtra("companyName_text")
        indication_id = i.getStringExtra("indication_id")
        indication_name = i.getStringExtra("indication_name")
        therapitic_id = i.getStringExtra("therapitic_id")
        therapetic_name = i.getStringExtra("therapetic_name")
        systemic_id = i.getStringExtra("systemic_id")
        systemic_name = i.getStringExtra("systemic_name")
        first_systemic_id = i.getStringExtra("first_systemic_id")
        first_systemic_name = i.getStringExtra("first_systemic_name")
        searchKey = i.getStringExtra("searchKey")
        searchtype = i.getStringExtra("searchtype")
        a2z = i.getBooleanExtra("a2z", false)
        pi = i.getStringExtra("pi")
        advanceSearch = i.getStringExtra("AdvanceSearch")
        brandName = i.getStringExtra("BrandName")
        genericName = i.getStringExtra("GenericName")
        companyName = i.getStringExtra("CompanyName")
        conditionName = i.getStringExtra("Condition")
        from = i.getStringExtra("from")
        selectedindex = i.getStringExtra("selectedindex")
        cNameKey = i.getStringExtra("cNameKey")
        mode_of_action = i.getStringExtra("mode_of_action")
        supportActionBar!!.title = brand_name

        tvName = findViewById<View>(R.id.tvName) as TextView
        tvGeneric = findViewById<View>(R.id.tvGeneric) as TextView
        tvCompany = findViewById<View>(R.id.tvCompany) as TextView
        tvForm = findViewById<View>(R.id.tvForm) as TextView
        tvStrength = findViewById<View>(R.id.tvStrength) as TextView
        ivStar = findViewById<View>(R.id.ivStar) as ImageView
        tvName!!.text = brand_name
        tvGeneric!!.text = generic_name
        tvCompany!!.text = company_name
        tvForm!!.text = form
        tvStrength!!.text = strength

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

        expandableListView = findViewById<View>(R.id.expandableListView) as ExpandableListView
        dbAdapter = DatabaseAdapter(this@DrugDetails)
        dbAdapter.open()
        drugs = dbAdapter.getDrugsDetailsByGenericId(generic_id)
        t_class = dbAdapter.getTherapeuticClassByGenericId(generic_id)
        dbAdapter.close()

        adapter = CustomAdapter(this@DrugDetails, details)
        expandableListView!!.setAdapter(adapter)
        // Keeps at most one section expanded by collapsing the previously expanded one.
        expandableListView!!.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            // -1 means no section has been expanded yet.
            internal var previousGroup = -1
            override fun onGroupExpand(groupPosition: Int) {
                if (groupPosition != previousGroup)
                    expandableListView!!.collapseGroup(previousGroup)
                previousGroup = groupPosition
            }
        })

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
        when (item.itemId) {
            android.R.id.home -> {
                backToList()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every caller finishes itself, so the screen it came from is started again: "r-brand" is the
     * brand search, "r-favourite" the favourites, and "r-generic" or "a2z" the brand list of
     * DrugByBrandSimple, rebuilt with the extras it was opened with.
     */
    private fun backToList() {
        val i: Intent
        if (value == "r-brand") {
            i = Intent(this@DrugDetails, DrugBySearch::class.java)
            i.putExtra("searchKey", searchKey)
            i.putExtra("searchtype", searchtype)
        } else if (value == "r-favourite") {
            i = Intent(this@DrugDetails, DrugByFavorite::class.java)
            i.putExtra("last", true)
        } else if (value == "r-generic" || a2z) {
            i = Intent(this@DrugDetails, DrugByBrandSimple::class.java)
            i.putExtra("value", value)
            i.putExtra("value1", value1)
            i.putExtra("searchKey", searchKey)
            i.putExtra("searchtype", searchtype)
            i.putExtra("indication_id", indication_id)
            i.putExtra("indication_name", indication_name)
            i.putExtra("therapitic_id", therapitic_id)
            i.putExtra("therapetic_name", therapetic_name)
            i.putExtra("systemic_id", systemic_id)
            i.putExtra("systemic_name", systemic_name)
            i.putExtra("first_systemic_id", first_systemic_id)
            i.putExtra("first_systemic_name", first_systemic_name)
            // DrugByBrandSimple sends "by_generic_id" when it listed one generic's brands.
            if (pi == "by_generic_id") {
                i.putExtra("generic_id", generic_id)
                i.putExtra("generic_name", generic_name)
            } else if (advanceSearch != null) {
                i.putExtra("AdvanceSearch", advanceSearch)
                i.putExtra("BrandName", brandName)
                i.putExtra("GenericName", genericName)
                i.putExtra("CompanyName", companyName)
                i.putExtra("Condition", conditionName)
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

    /**
     * Adapter over the fixed section titles. Views are built directly from drugs, t_class,
     * packsize and price.
     */
    inner class CustomAdapter(context: Activity, lists: Array<String>) :
        BaseExpandableListAdapter() {

        var lists: Array<String>
        var context: Context

        init {
            this.lists = lists
            this.context = context
        }

        override fun getGroupCount(): Int {
            return lists.size
        }

        override fun getGroup(groupPosition: Int): Any? {
            return null
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null) {
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(R.layout.row_parent, parent, false)
            }
            val movienames = view!!.findViewById<View>(R.id.tvName) as TextView
            movienames.text = lists[groupPosition]

            return view
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getGroupId(groupPosition: Int): Long {
            return 0
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any? {
            return null
        }

        /**
         * Each section has exactly one child, which holds that section's text.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            return 1
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return 0
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isFirstChild: Boolean, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null) {
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                view = inflater.inflate(R.layout.row_childname_details, parent, false)
            }

            val name = view!!.findViewById<View>(R.id.tvName) as TextView

            // Positions must match the order of details.
            when (groupPosition) {
                0 -> name.text = drugs!![0].indication
                1 -> name.text = drugs!![0].dose
                2 -> name.text = drugs!![0].contra_indication
                3 -> name.text = drugs!![0].side_effect
                4 -> name.text = drugs!![0].precaution
                5 -> {
                    val pregnancycat = drugs!![0].pregnancy_name
                    name.text = "Pregnancy Category - " + pregnancycat + "\n" + drugs!![0].pregnancy_description
                }
                6 -> {
                    // getTherapeuticClassByGenericId gives "" when the generic has no class.
                    if (t_class!!.length > 1) {
                        name.text = t_class
                    } else {
                        name.text = "No Therapeutic Class Available"
                    }
                }
                7 -> name.text = drugs!![0].mode_of_action
                8 -> {
                    val inter = drugs!![0].interaction
                    // The literal string "null" is treated like a missing value.
                    if ((inter == null) || (inter.length == 0) || (inter == "null")) {
                        name.text = "There are no known drug interactions and none well documented."
                    } else {
                        name.text = inter
                    }
                }
                9 -> name.text = "Pack Size : $packsize\nPrice : $price"
                else -> {
                }
            }
            return view
        }

    }

}
