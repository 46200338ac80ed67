/*
 * Searches drugs by brand name as the user types, lists the matches, and opens a detail screen for
 * the tapped row. onCreate reads an optional "searchKey" extra, runs an immediate query if it is
 * present, and wires the listeners. Every edit of the search box goes through MyTextWatcher to
 * validateName, which posts a delayed query against DatabaseAdapter. The drugs field holds the
 * latest results, and the click handler indexes into it by list position. CustomBrandAdapter
 * renders each row, choosing an icon from the drug's form and using the activity-level packsize
 * and price fields as scratch space.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Drugs
import com.talrira.dimsnepal.flurry_analytics.SendAnalytics

class DrugBySearch : AppCompatActivity() {
    lateinit var mainLayout: RelativeLayout
    private var etSearch: EditText? = null
    /**
     * Latest search results. Each query replaces this list, and row clicks read it by position, so
     * it must match what the list view shows.
     */
    private var drugs: ArrayList<Drugs>? = null
    private var druglist: ListView? = null
    private var adapter: CustomBrandAdapter? = null
    private var s1: LinearLayout? = null
    private var txBrand: TextView? = null
    private var txGeneric: TextView? = null
    private var txIndication: TextView? = null
    private var tvNoResult: TextView? = null
    private var dbAdapter: DatabaseAdapter? = null
    lateinit var tp: Typeface
    lateinit var tp_light: Typeface
    lateinit var tp_aw: Typeface
    var searchtype: String? = null
    var searchKey: String? = null
    /**
     * Created during activity construction with no looper argument, so it binds to the main thread
     * and posted runnables may touch views.
     */
    internal val handler = Handler()
    /**
     * Reassigned on every edit by validateName. Earlier posts are never removed, so each one still
     * runs.
     */
    lateinit var runnable: Runnable
    private var txClose: TextView? = null
    lateinit var prefManager: PrefManager
    var occupation: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_search)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        dbAdapter = DatabaseAdapter(this)
        prefManager = PrefManager(this)
        drugs = ArrayList()
        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
        tp_aw = Typeface.createFromAsset(assets, "fonts/fontawesome-webfont.ttf")
        val intent = intent
        searchtype = intent.getStringExtra("searchtype")
        searchKey = intent.getStringExtra("searchKey")
        s1 = findViewById(R.id.s1)
        s1!!.setBackgroundColor(resources.getColor(R.color.primary))
        etSearch = findViewById(R.id.etSearch)
        txBrand = findViewById(R.id.txBrand)
        txGeneric = findViewById(R.id.txGeneric)
        txIndication = findViewById(R.id.txIndication)
        tvNoResult = findViewById(R.id.tvNoResult)
        druglist = findViewById(R.id.listView)
        txClose = findViewById(R.id.txClose)
        mainLayout = findViewById(R.id.main_layout)

        occupation = prefManager.occupation

        txClose!!.typeface = tp_aw
        txClose!!.setOnClickListener { etSearch!!.setText("") }
        etSearch!!.addTextChangedListener(MyTextWatcher(etSearch!!))
        // The watcher is attached on the line above, so the setText below also schedules a delayed
        // search of the same key, which repeats this immediate query 500 ms later.
        if (searchKey != null && searchKey!!.length != 0) {
            etSearch!!.setText(searchKey)
            // Puts the cursor after the prefilled text so typing continues at the end.
            etSearch!!.setSelection(etSearch!!.text.length)
            // The database is opened only for the query and closed right after the adapter is set.
            dbAdapter!!.open()
            drugs = dbAdapter!!.SearchDrugsByBrand(searchKey)
            adapter = CustomBrandAdapter(this, R.layout.brand_list, R.id.tvName, drugs!!)
            druglist!!.adapter = adapter
            dbAdapter!!.close()
        } else {
            // With no starting key, the root layout is kept from taking focus in touch mode.
            mainLayout.isFocusableInTouchMode = false
        }
        // Restarts this same screen with the current key and finishes this one. searchKey holds
        // the latest typed text because validateName updates it on every edit.
        txBrand!!.setOnClickListener {
            val filter = Intent(this@DrugBySearch, DrugBySearch::class.java)
            filter.putExtra("searchKey", searchKey)
            startActivity(filter)
            finish()
        }

        // Hands the same key to the generic-name search screen and closes this one.
        txGeneric!!.setOnClickListener {
            val filter = Intent(this@DrugBySearch, GenericBySearch::class.java)
            filter.putExtra("searchKey", searchKey)
            startActivity(filter)
            finish()
        }

        // Hands the same key to the indication search screen and closes this one.
        txIndication!!.setOnClickListener {
            val filter =
                Intent(this@DrugBySearch, IndicationBySearch::class.java)
            filter.putExtra("searchKey", searchKey)
            startActivity(filter)
            finish()
        }

        // Builds the detail intent from drugs[position]. The target class is set only after the
        // optional analytics step.
        druglist!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val intent = Intent()
                // CLEAR_TOP removes any activities above an existing DrugDetails instance instead
                // of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("searchKey", searchKey)
                intent.putExtra("searchtype", "brand")
                intent.putExtra("value", "r-brand")
                intent.putExtra("brand_id", drugs!![position].brand_id)
                intent.putExtra("generic_id", drugs!![position].generic_id)
                intent.putExtra("company_id", drugs!![position].company_id)
                intent.putExtra("brand_name", drugs!![position].brand_name)
                intent.putExtra("company_name", drugs!![position].company_name)
                intent.putExtra("generic_name", drugs!![position].generic_name)
                intent.putExtra("packsize", drugs!![position].packsize)
                intent.putExtra("price", drugs!![position].price)
                intent.putExtra("form", drugs!![position].form)
                intent.putExtra("strength", drugs!![position].strength)
                intent.putExtra("from", "search")

                // The nullable String equals extension returns false when occupation is null, so
                // analytics are sent only for a stored occupation of "Doctor" in any letter case.
                if (occupation.equals("Doctor", ignoreCase = true)) {
                    // The JSON strings here are built by plain concatenation, with each value
                    // inserted between quotes as it stands.
                    val page_info = "{\"analytics_version\":\"" + resources.getString(R.string.analytic_version) + "\",\"page_name\":\"Drug by search\"}"

                    // generic_name!! throws if the tapped drug has no generic name.
                    val generic_name = drugs!![position].generic_name!!
                    val brand_name = drugs!![position].brand_name
                    val company_name = drugs!![position].company_name
                    val form = drugs!![position].form
                    val strength = drugs!![position].strength

                    val selected_item = "{\"brand_name\":\"$brand_name\",\"company_name\":\"$company_name\",\"form\":\"$form\",\"strength\":\"$strength\"}"
                    val hp_info = "{\"name\":\"" + prefManager.name + "\",\"speciality\":\"" + prefManager.speciality + "\",\"occupation\":\"" + prefManager.occupation + "\",\"email\":\"" + prefManager.email + "\",\"phone\":\"" + prefManager.phone + "\",\"thana\":\"" + prefManager.THANA + "\",\"district\":\"" + prefManager.DISTRICT + "\"}"
                    val srch_kwd = searchKey!!
                    // The page info, generic name, selection, profile and keyword go to
                    // SendAnalytics together with the tag "BS".
                    SendAnalytics(page_info, generic_name, selected_item, hp_info, srch_kwd, "BS")
                }
                intent.setClass(this@DrugBySearch, DrugDetails::class.java)
                startActivity(intent)
                // Slide-in animation for the forward move to the detail screen.
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
    }

    /**
     * Always returns true, and afterTextChanged ignores the result. Its real work is the delayed
     * runnable it posts.
     */
    private fun validateName(): Boolean {

        // Captured at edit time, but the runnable reads this field when it runs. A burst of edits
        // therefore makes every pending runnable query the newest text.
        searchKey = etSearch!!.text.toString()

        // Search runs after a short delay following the text change
        runnable = Runnable {
            // Both tests reject only the empty string. For example, "a" falls to the two-character
            // prompt and "pa" runs a query.
            if (searchKey != "" && !searchKey!!.equals("", ignoreCase = true)) {
                if (searchKey!!.length > 1) {
                    druglist!!.visibility = View.VISIBLE
                    tvNoResult!!.visibility = View.GONE

                    dbAdapter!!.open()
                    drugs = dbAdapter!!.SearchDrugsByBrand(searchKey)

                    // On zero matches the old adapter is left in place but hidden, while drugs
                    // becomes the empty list.
                    if (drugs!!.size > 0) {
                        adapter = CustomBrandAdapter(this, R.layout.brand_list, R.id.tvName, drugs!!)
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
                    // Shown for single-character input. No query runs until the text is at least
                    // two characters.
                    tvNoResult!!.text = "Please write minimum two character"
                    tvNoResult!!.typeface = tp
                    druglist!!.visibility = View.GONE
                }

            } else {
                // For empty input the message view is shown without new text, so it keeps whatever
                // it last displayed or its layout default.
                tvNoResult!!.visibility = View.VISIBLE
                tvNoResult!!.typeface = tp
                druglist!!.visibility = View.GONE
            }
        }
        // Runs the search 500 ms after the edit rather than inside the text callback.
        handler.postDelayed(runnable, 500.toLong())

        return true
    }

    /**
     * Keeps the watched view so afterTextChanged can dispatch on its id. Only etSearch triggers a
     * search.
     */
    private inner class MyTextWatcher constructor(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            when (view.id) {
                R.id.etSearch -> {
                    validateName()
                }
            }
        }
    }

    /**
     * The Up button returns to MainActivity with CLEAR_TOP and a reverse slide, and finishes this
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                return false
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back is handled like Up and consumed by returning true, so the default back handling never
     * runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val filter = Intent(this, MainActivity::class.java)
            filter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(filter)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Rows read from lists, the list handed in at construction, not from the drugs field. Each new
     * search builds a new adapter.
     */
    inner class CustomBrandAdapter(context: Context, resource: Int, textViewResourceId: Int, var lists: ArrayList<Drugs>) : ArrayAdapter<Drugs>(context, resource, textViewResourceId, lists) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // Recycled rows are reused, and a layout is inflated only when no view is supplied.
            if (convertView == null) {
                val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.brand_list, parent, false)
            }
            val tvName = convertView!!.findViewById<View>(R.id.tvName) as TextView
            val tvStrength = convertView
                .findViewById<View>(R.id.tvStrength) as TextView
            val tvForm = convertView.findViewById<View>(R.id.tvForm) as TextView
            val ivForm = convertView.findViewById<View>(R.id.ivForm) as ImageView
            val tvGeneric = convertView
                .findViewById<View>(R.id.tvGeneric) as TextView
            val tvCompany = convertView
                .findViewById<View>(R.id.tvCompany) as TextView
            val tvPrice = convertView.findViewById<View>(R.id.tvPrice) as TextView
            val txPreg = convertView.findViewById<View>(R.id.txPreg) as TextView
            val item = lists[position]

            // Clears the icon first so a recycled row never shows the previous item's image if the
            // lookup below fails.
            ivForm.setImageResource(android.R.color.transparent)

            try {
                // Matching is exact and case-sensitive, which is why spelling and case variants
                // are listed separately. For example, "Film Coated Tablet" gets the tablet icon,
                // while "Tablets" falls to default_drug. A null form throws here and is caught
                // below, leaving the icon transparent.
                when (item.form!!) {
                    "Ointment", "Cream/Ointment", "Oro-dental Gel", "Dental Gel", "Gel", "Emulgel", "Eye Ointment", "Eye Gel", "Eye gel", "Scalp Ointment", "Rectal Ointment", "Vaginal Gel", "Oral Gel", "Eye/Ear Ointment" -> ivForm.setImageResource(R.drawable.ointment)

                    "SC Injection", "Injection", "IM/IV Injection", "Pre-filled Syringe Injection", "SC/IM/IV Injection", "IM Injection", "Subcutaneous Injection", "Doriject Powder for IV Injection", "injection", "IM/IV injection", "IV Injection", "IV/IM Injection", "PenSet injection" -> ivForm.setImageResource(R.drawable.injection)

                    "Capsule", "Timed Release Capsule", "DPI Capsule", "Dry Powder Inhalation Capsule", "Sr Capsule", "Inhalation Capsule", "Soft Gelatin Vag Capsule", "Soft Gelatin Capsule", "Soft Capsule", "M R Capsule", "Dry powder inhalation capsule", "Sprinkle Capsule", "Soft gel Capsule" -> ivForm.setImageResource(R.drawable.capsule)

                    "E/E Drops", "Eye/Ear Drops", "Eye Drop", "Eye, Ear & Nasal Drops", "Oral Drop", "Ear Drop", "Powder for Paediatric Drops", "Pediatric Drops", "Pediatric drops", "Drop", "Drops", "Nasal Drop", "Ear Drops", "Pediatric Drop", "Paedriatric Drops", "Eye Drops", "Eye drops", "E/E Drop", "Paediatric Drop", "Paediatric Nasal Drops", "Oral drops", "Paediatric Drops", "Nasal Drops" -> ivForm.setImageResource(R.drawable.drop)

                    "Obs. Cream", "Vaginal Cream", "Rectal Cream", "Cream", "Eye Cream" -> ivForm.setImageResource(R.drawable.cream)

                    "Lotion", "lotion" -> ivForm.setImageResource(R.drawable.lotion_icon)

                    "Granules for suspension", "Powder for suspension", "Granules For Suspension", "Pellets For Suspension", "Dry Syrup", "DR Suspension", "Dry Suspension", "Powder For Suspension", "Kids syrup", "suspension", "Granules for Suspension", "Syrup", "syrup", "Topical Suspension", "Powder for Suspension", "Paediatric Suspension", "Dry Powder for Suspension", "Powder Of Suspension", "Intratracheal suspension", "Suspension", "Dry Powder for Syrup" -> ivForm.setImageResource(R.drawable.syrap)

                    "Inhaler", "Dry Powder Inhaler" -> ivForm.setImageResource(R.drawable.inhaler)

                    "Effervescent Tablet", "SR Tablet", "Extented Release Tablet", "Vaginal Tablet", "Tablet", "Chewable Tablet", "Film Coated Tablet", "Pr Tablet", "Continued Release Tablet", "Sublingual Tablet", "Orodispersible Tablet", "Dr Tablet", "DR Tablet", "Dispersible Tablet", "DRTablet", "Buccal Tablet", "Extended Release Tablet", "Retard Tablet", "Sustained Release Tablet", "Rapid Tablet", "Er Tablet", "Orally Dispersible Tablet", "D-R Tablet", "Xr Tablet", "ER Tablet", "XR Tablet" -> ivForm.setImageResource(R.drawable.tablet)

                    else -> try {
                        ivForm.setImageResource(R.drawable.default_drug)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (eg: Exception) {
                eg.printStackTrace()
            }

            tvName.text = item.brand_name
            tvStrength.text = item.strength
            tvForm.text = item.form
            tvGeneric.text = item.generic_name
            tvCompany.text = item.company_name

            // packsize and price are activity fields shared by all rows, so they are overwritten
            // on every getView call.
            if (item.packsize != null) {
                packsize = item.packsize
            } else {
                packsize = " "
            }

            if (item.price != null) {
                // A price of "120" becomes " 120 BDT". A single space marks a missing value.
                price = " " + item.price + " BDT"
            } else {
                price = " "
            }
            // Both branches leave the price view hidden. The combined pack-and-price text is set
            // only when both values are present.
            if (packsize!!.equals(" ", ignoreCase = true) || price.equals(" ", ignoreCase = true)) {
                tvPrice.visibility = View.GONE
            } else {
                tvPrice.text = packsize!! + price!!
                tvPrice.visibility = View.GONE
            }


            // Regular font for the brand name, light font for the secondary fields.
            tvName.typeface = tp
            tvStrength.typeface = tp_light
            tvGeneric.typeface = tp_light
            tvCompany.typeface = tp_light
            tvPrice.typeface = tp_light
            txPreg.typeface = tp_light
            return convertView
        }

    }

    /**
     * Scratch values written by CustomBrandAdapter.getView for the row it is currently binding.
     */
    var packsize: String? = null
    var price: String? = null
}
