/*
 * Shows a list of drug brands from the local database and opens DrugDetails for the tapped row.
 * onCreate copies the intent extras into fields and then picks one of three paths. A generic id
 * fills the list at once. A company name filters it by generic and company. Otherwise
 * GetDrugByBrandThread loads the full or advanced-search list off the main thread and posts to
 * GetDrugByBrandThreadhandler, which dismisses the progress dialog and rebinds the adapter. With a
 * generic id the screen may also show one randomly picked sponsored brand and one banner, sending
 * analytics for each. The back key and the toolbar item run the same chain of checks to choose the
 * screen to return to.
 */
package com.talrira.dimsnepal

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.adapter.BrandApater
import com.talrira.dimsnepal.adapter.ListAdapter
import com.talrira.dimsnepal.db.Advirtise
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Drugs
import com.talrira.dimsnepal.db.IdName
import com.talrira.dimsnepal.db.Sponsor
import com.talrira.dimsnepal.flurry_analytics.SendAnalytics

import java.io.IOException
import java.util.ArrayList
import java.util.Random

/**
 * The fields mostly hold intent extras copied in onCreate, so that the click listeners and the
 * back navigation can forward them to the next screen. Most are nullable and stay null when the
 * caller did not send that extra.
 */
class DrugByBrandSimple : AppCompatActivity() {

    lateinit var druglist: ListView
    lateinit var companyList: ListView
    lateinit var et_Company: EditText
    /**
     * The default adapter and the default row listener read this list. The generic path sets it
     * from getDrugsByGenricId; the all-brands path swaps it on the loader thread.
     */
    private lateinit var drugs: ArrayList<Drugs>
    /**
     * Filled only when companyName_text is non-empty; the company row listener indexes into this
     * list, not into drugs.
     */
    lateinit var drugsByCompany: ArrayList<Drugs>
    lateinit var dbAdapter: DatabaseAdapter
    lateinit var idCompany: ArrayList<IdName>
    private var generic_name: String? = null
    var generic_id: String? = null
    var searchtype: String? = null
    /**
     * Taken from the "last" extra. When true, back and up go straight to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, ahead of every other check.
     */
    private var last = false
    /**
     * True only when searchtype equals "generic", ignoring case. When value1 is "0", it sends back
     * navigation to GenericBySearch.
     */
    private var search = false
    var searchKey: String? = null
    var therapetic_name: String? = null
    var therapitic_id: String? = null
    var indication_id: String? = null
    var indication_name: String? = null
    var systemic_id: String? = null
    var systemic_name: String? = null
    var first_systemic_id: String? = null
    var first_systemic_name: String? = null
    var companyName_text: String? = null
    var value1: String? = null
    var value: String? = null
    var advanceSearch: String? = null
    var brandName: String? = null
    var genericName: String? = null
    var companyName: String? = null
    var conditionName: String? = null
    /**
     * Width bucket set in onCreate from swidth; it stays "LDPI" for widths below 480.
     */
    internal var mydpi = "LDPI"
    /**
     * The starting value is replaced in onCreate by the display width in pixels.
     */
    internal var swidth: Int = 230
    internal var sheight: Int = 0
    private var fulladdCounter: Int = 0
    private var length: Int = 0
    /**
     * onPause removes adRunnable's pending posts from this handler. If either one is null, the !!
     * throws and the empty catch swallows it.
     */
    private var adHandler: Handler? = null
    private var adRunnable: Runnable? = null
    /**
     * Read from shared preferences. True takes the banner bitmap from a file on external storage;
     * false takes it from the app's assets.
     */
    private var isAddvirtise: Boolean = false
    private lateinit var advirtises: ArrayList<Advirtise>
    private lateinit var fulladvirtises: ArrayList<Advirtise>
    private lateinit var ivBanner: ImageView
    lateinit var prefManager: PrefManager
    private lateinit var sponsorLayout: LinearLayout
    private lateinit var sponsors: ArrayList<Sponsor>
    private lateinit var sponsordrugs: ArrayList<Drugs>
    private lateinit var btnDrugDetails: Button
    private lateinit var tvDrug: TextView
    private lateinit var tvSdrugName: TextView
    private lateinit var tvSStrength: TextView
    private lateinit var tvSgenericName: TextView
    private lateinit var tvSForm: TextView
    private lateinit var tvScompanyName: TextView
    private val packsize = ""
    private val price = ""
    /**
     * Only its nullness is used: when it is set, the handler writes companyName_text back into
     * et_Company after loading.
     */
    var cNameKey: String? = null
    private var finish: Boolean = false
    var adapter: BrandApater? = null
    var listAdapter: ListAdapter? = null
    /**
     * Created only on the all-brands path. The handler dismisses it through !!, so it must be set
     * before the loader thread is started.
     */
    private var pd: ProgressDialog? = null
    var from: String? = null
    private var brand_id: String? = null
    // call handler at the end of the thread.
    internal var GetDrugByBrandThreadhandler: Handler = object : Handler() {
        // Handler() with no Looper binds to the thread that builds the activity, so this runs on
        // the UI thread and may touch views after the loader thread sends its message.
        override fun handleMessage(msg: Message) {
            pd!!.dismiss()
            // Closes the database the all-brands path opened just before it started the thread.
            dbAdapter.close()
            // A new adapter is needed because the thread assigned a new list to drugs, and the
            // adapter built in onCreate still holds the earlier empty list.
            adapter = BrandApater(this@DrugByBrandSimple, drugs)
            druglist.adapter = adapter
            druglist.isFastScrollEnabled = true
            if (cNameKey != null) {
                et_Company.setText(companyName_text)
            }

        }
    }

    /**
     * The extras must be read before the company and generic branches, because those branches and
     * the listeners they install read the copied fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drug_by_brand_simple)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val size = Point()
        val w = windowManager
        // getSize is used from API 13 up; older systems fall back to Display width and height.
        if (Build.VERSION.SDK_INT >= 13) {
            w.defaultDisplay.getSize(size)
            swidth = size.x
            sheight = size.y
        } else {
            val d = w.defaultDisplay
            swidth = d.width
            sheight = d.height
        }

        // The nested checks keep the highest threshold reached. For example, width 700 passes 320,
        // 480 and 600 but not 720, so it ends at HDPI.
        if (swidth >= 320) {
            mydpi = "LDPI"
            if (swidth >= 480) {
                mydpi = "MDPI"
                if (swidth >= 600) {
                    mydpi = "HDPI"
                    if (swidth >= 720) {
                        mydpi = "XHDPI"
                    }
                }
            }
        }
        prefManager = PrefManager(this)

        companyList = findViewById<View>(R.id.lsCompany) as ListView
        et_Company = findViewById<View>(R.id.et_Company) as EditText
        sponsorLayout = findViewById<View>(R.id.sponsorLayout) as LinearLayout
        tvSdrugName = findViewById<View>(R.id.tvSdrugName) as TextView
        tvSStrength = findViewById<View>(R.id.tvSStrength) as TextView
        tvSgenericName = findViewById<View>(R.id.tvSgenericName) as TextView
        tvSForm = findViewById<View>(R.id.tvSForm) as TextView
        tvScompanyName = findViewById<View>(R.id.tvScompanyName) as TextView
        btnDrugDetails = findViewById<View>(R.id.btnDrugDetails) as Button
        tvDrug = findViewById<View>(R.id.tvDrug) as TextView
        druglist = findViewById<View>(R.id.listView) as ListView
        dbAdapter = DatabaseAdapter(this)
        idCompany = ArrayList()
        drugs = ArrayList()
        drugsByCompany = ArrayList()
        val intent = intent
        searchtype = intent.getStringExtra("searchtype")

        // Only "generic" (in any case) sets search, which later routes back navigation to
        // GenericBySearch.
        if (searchtype != null) {
            if (searchtype.equals("generic", ignoreCase = true)) {
                search = true
            }
        }

        advanceSearch = intent.getStringExtra("AdvanceSearch")
        brandName = intent.getStringExtra("BrandName")
        genericName = intent.getStringExtra("GenericName")
        companyName = intent.getStringExtra("CompanyName")
        conditionName = intent.getStringExtra("Condition")

        generic_id = intent.getStringExtra("generic_id")
        generic_name = intent.getStringExtra("generic_name")
        therapitic_id = intent.getStringExtra("therapitic_id")
        indication_id = intent.getStringExtra("indication_id")
        indication_name = intent.getStringExtra("indication_name")
        systemic_id = intent.getStringExtra("systemic_id")
        systemic_name = intent.getStringExtra("systemic_name")
        first_systemic_id = intent.getStringExtra("first_systemic_id")
        first_systemic_name = intent.getStringExtra("first_systemic_name")
        therapetic_name = intent.getStringExtra("therapetic_name")
        from = intent.getStringExtra("from")
        // Defaults to "main" when the caller sends no origin.
        if (from == null) {
            from = "main"
        }
        this.value = intent.getStringExtra("value")
        this.value1 = intent.getStringExtra("value1")
        companyName_text = intent.getStringExtra("companyName_text")
        cNameKey = intent.getStringExtra("cNameKey")
        searchKey = intent.getStringExtra("searchKey")

        // A non-empty company name means the company is already chosen. The brand list is filtered
        // by generic_id and that company, shown at once, and the company list is hidden. A null or
        // empty name attaches a CompanyNameWatcher to et_Company instead.
        if (companyName_text != null) {
            if (companyName_text!!.isNotEmpty()) {
                et_Company.setText(companyName_text)
                // Puts the cursor after the prefilled company text.
                et_Company.setSelection(et_Company.text.length)
                // The query runs on the main thread between open and close.
                dbAdapter.open()
                drugsByCompany = dbAdapter.getDrugsByBrandForCompany(generic_id, companyName_text)
                dbAdapter.close()
                adapter = BrandApater(this@DrugByBrandSimple, drugsByCompany)
                druglist.adapter = adapter
                druglist.visibility = View.VISIBLE
                companyList.visibility = View.GONE
                // Rows here come from drugsByCompany. The later default listener is skipped for
                // this case, so this one stays in place.
                druglist.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    val screen = Intent()
                    // CLEAR_TOP reuses an existing DrugDetails in the task, if there is one, and
                    // clears the activities above it.
                    screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    screen.putExtra("value", value)
                    screen.putExtra("value1", value1)
                    screen.putExtra("companyName_text", companyName_text)
                    screen.putExtra("brand_id", drugsByCompany[position].brand_id)
                    screen.putExtra("generic_id", drugsByCompany[position].generic_id)
                    screen.putExtra("company_id", drugsByCompany[position].company_id)
                    screen.putExtra("brand_name", drugsByCompany[position].brand_name)
                    screen.putExtra("company_name", drugsByCompany[position].company_name)
                    screen.putExtra("generic_name", drugsByCompany[position].generic_name)
                    screen.putExtra("packsize", drugsByCompany[position].packsize)
                    screen.putExtra("price", drugsByCompany[position].price)
                    screen.putExtra("form", drugsByCompany[position].form)
                    screen.putExtra("strength", drugsByCompany[position].strength)
                    screen.putExtra("indication_id", indication_id)
                    screen.putExtra("indication_name", indication_name)
                    screen.putExtra("therapitic_id", therapitic_id)
                    screen.putExtra("therapetic_name", therapetic_name)
                    screen.putExtra("systemic_id", systemic_id)
                    screen.putExtra("systemic_name", systemic_name)
                    screen.putExtra("first_systemic_id", first_systemic_id)
                    screen.putExtra("first_systemic_name", first_systemic_name)
                    screen.putExtra("searchKey", searchKey)
                    screen.putExtra("searchtype", searchtype)
                    screen.putExtra("companyName_text", companyName_text)
                    screen.putExtra("a2z", true)

                    // The analytics payloads are JSON strings built by interpolation. They hold
                    // the page name, the tapped row's brand, company text, company, form and
                    // strength, and the user profile from PrefManager.
                    val screen_name = "{\"analytic_version\":\"${resources.getString(R.string.analytic_version)}\",\"page_name\":\"Drug By Brand Simple\"}"
                    // The !! throws if the tapped row has no generic name.
                    val next_screen_name = drugsByCompany[position].generic_name!!
                    val category = drugsByCompany[position].brand_name
                    val sub_category = companyName_text
                    val action = drugsByCompany[position].company_name
                    val meta = "{\"brand_name\":\"$category\",\"company_text\":\"$sub_category\",\"company_name\":\"$action\",\"form\":\"${drugsByCompany[position].form}\",\"strength\":\"${drugsByCompany[position].strength}\"}"
                    val userinfo =
                            "{\"name\":\"${prefManager.name}\",\"speciality\":\"${prefManager.speciality}\",\"occupation\":\"${prefManager.occupation}\"," +
                            "\"email\":\"${prefManager.email}\",\"phone\":\"${prefManager.phone}\",\"thana\":\"${prefManager.THANA}\",\"district\":\"${prefManager.DISTRICT}\"}"
                    val levelInfo = "GBCF"
                    SendAnalytics(screen_name, next_screen_name, meta, "", "", userinfo, levelInfo)

                    // Both checks can run. When generic_id and advanceSearch are both set, the
                    // second put replaces "pi", so "by_AdvanceSearch" is what DrugDetails
                    // receives.
                    if (generic_id != null) {
                        screen.putExtra("pi", "by_generic_id")
                    }

                    if (advanceSearch != null) {
                        screen.putExtra("AdvanceSearch", advanceSearch)
                        screen.putExtra("pi", "by_AdvanceSearch")
                        screen.putExtra("BrandName", brandName)
                        screen.putExtra("GenericName", genericName)
                        screen.putExtra("CompanyName", companyName)
                        screen.putExtra("Condition", conditionName)
                    }

                    screen.setClass(this@DrugByBrandSimple, DrugDetails::class.java)
                    startActivity(screen)
                    overridePendingTransition(R.anim.right_in, R.anim.right_out)
                    // Finishing here means back from DrugDetails does not return to this list.
                    finish()

                }
            } else {
                et_Company.addTextChangedListener(CompanyNameWatcher(this@DrugByBrandSimple))
            }
        } else {
            et_Company.addTextChangedListener(CompanyNameWatcher(this@DrugByBrandSimple))
        }

        // Read after the list setup and used only by the back and up navigation.
        last = intent.getBooleanExtra("last", false)
        Log.e("last", "$last<-value")
        // The generic path queries brands, sponsors and later banners for this generic id on the
        // main thread.
        if (generic_id != null) {

            // The !! throws if a generic id arrives without a generic_name extra.
            supportActionBar!!.title = "Brands of ${generic_name!!}"

            dbAdapter.open()
            drugs = dbAdapter.getDrugsByGenricId(generic_id)
            sponsors = dbAdapter.getSponsorDrugs(generic_id)
            // nextInt(size) returns 0 to size-1; with 3 sponsors, i1 is 0, 1 or 2, each equally
            // likely. The chosen sponsor's brand is looked up and the first returned row fills the
            // sponsor card.
            if (sponsors.size > 0) {
                val r = Random()
                val i1 = r.nextInt(sponsors.size)
                dbAdapter.open()
                sponsordrugs = dbAdapter.getDrugsByBrand(sponsors[i1].brand_id)
                sponsorLayout.visibility = View.VISIBLE
                // Reading index 0 assumes getDrugsByBrand returned at least one row for the
                // sponsor's brand_id.
                tvSdrugName.text = sponsordrugs[0].brand_name
                tvSgenericName.text = sponsordrugs[0].generic_name
                tvSStrength.text = sponsordrugs[0].strength
                tvSForm.text = sponsordrugs[0].form
                tvScompanyName.text = sponsordrugs[0].company_name

                val screen_name = "{\"analytics_version\":\"${resources.getString(R.string.analytic_version)}\",\"page_name\":\"Other Brand\"}"
                val next_screen_name = sponsordrugs[0].generic_name.toString()
                val category = sponsordrugs[0].brand_name
                val action = sponsordrugs[0].company_name
                val action2 = sponsordrugs[0].form
                val action3 = sponsordrugs[0].strength
                val meta = "{\"brand_name:\":\"$category\",\"company_name\":\"$action\",\"form\":\"$action2\",\"strength\":\"$action3\"}"
                val userinfo =
                        "{\"name\":\"${prefManager.name}\",\"speciality\":\"${prefManager.speciality}\",\"occupation\":\"${prefManager.occupation}\"," +
                        "\"email\":\"${prefManager.email}\",\"phone\":\"${prefManager.phone}\",\"thana\":\"${prefManager.THANA}\",\"district\":\"${prefManager.DISTRICT}\"}"
                val marketing_banner = "true"
                // Records that the sponsored card was shown, using the nine-argument SendAnalytics
                // call.
                SendAnalytics(screen_name, next_screen_name, meta, userinfo, "", "sponsored_shown", "", marketing_banner, 0)

                // Each tap opens DrugDetails for the sponsored brand and sends a sponsored_clicked
                // event.
                sponsorLayout.setOnClickListener {
                    val screen = Intent(this@DrugByBrandSimple, DrugDetails::class.java)
                    screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    screen.putExtra("value", value)
                    screen.putExtra("value1", value1)
                    screen.putExtra("brand_id", sponsordrugs[0].brand_id)
                    screen.putExtra("generic_id", sponsordrugs[0].generic_id)
                    screen.putExtra("company_id", sponsordrugs[0].company_id)
                    screen.putExtra("brand_name", sponsordrugs[0].brand_name)
                    screen.putExtra("company_name", sponsordrugs[0].company_name)
                    screen.putExtra("generic_name", sponsordrugs[0].generic_name)
                    screen.putExtra("packsize", sponsordrugs[0].packsize)
                    screen.putExtra("price", sponsordrugs[0].price)
                    screen.putExtra("form", sponsordrugs[0].form)
                    screen.putExtra("strength", sponsordrugs[0].strength)
                    screen.putExtra("indication_id", indication_id)
                    screen.putExtra("indication_name", indication_name)
                    screen.putExtra("therapetic_name", therapetic_name)
                    screen.putExtra("therapitic_id", therapitic_id)
                    screen.putExtra("systemic_id", systemic_id)
                    screen.putExtra("systemic_name", systemic_name)
                    screen.putExtra("first_systemic_id", first_systemic_id)
                    screen.putExtra("first_systemic_name", first_systemic_name)
                    screen.putExtra("searchKey", searchKey)
                    screen.putExtra("searchtype", searchtype)
                    screen.putExtra("a2z", true)

                    val screen_name = "{\"analytics_version\":\"${resources.getString(R.string.analytic_version)}\",\"page_name\":\"Other Brand\"}"
                    val next_screen_name = sponsordrugs[0].generic_name.toString()
                    val category = sponsordrugs[0].brand_name
                    val action = sponsordrugs[0].company_name
                    val action2 = sponsordrugs[0].form
                    val action3 = sponsordrugs[0].strength
                    val meta = "{\"brand_name:\":\"$category\",\"company_name\":\"$action\",\"form\":\"$action2\",\"strength\":\"$action3\"}"
                    val userinfo =
                            "{\"name\":\"${prefManager.name}\",\"speciality\":\"${prefManager.speciality}\",\"occupation\":\"${prefManager.occupation}\"," +
                            "\"email\":\"${prefManager.email}\",\"phone\":\"${prefManager.phone}\",\"thana\":\"${prefManager.THANA}\",\"district\":\"${prefManager.DISTRICT}\"}"
                    val levelInfo = "clicked"
                    val marketingBanner = "true"
                    SendAnalytics(screen_name, next_screen_name, meta, userinfo, levelInfo, "sponsored_clicked", "", marketingBanner, 0)

                    if (generic_id != null) {
                        screen.putExtra("pi", "by_generic_id")
                    }

                    // As with the row taps, an advanced search replaces "pi" set by the generic_id
                    // check above.
                    if (advanceSearch != null) {
                        screen.putExtra("AdvanceSearch", advanceSearch)
                        screen.putExtra("pi", "by_AdvanceSearch")
                        screen.putExtra("BrandName", brandName)
                        screen.putExtra("GenericName", genericName)
                        screen.putExtra("CompanyName", companyName)
                        screen.putExtra("Condition", conditionName)
                    }

                    // Unlike the row taps, this does not call finish, so this screen stays below
                    // DrugDetails.
                    startActivity(screen)
                    overridePendingTransition(R.anim.right_in, R.anim.right_out)
                }

            }
            // The close comes after the whole generic block, so the sponsor queries above still
            // run on an open database.
            dbAdapter.close()
        } else {
            // The empty-generic notice and its button only apply to the generic path.
            tvDrug.visibility = View.GONE
            btnDrugDetails.visibility = View.GONE

            supportActionBar!!.title = "Drugs By Brand"

            // Left open for the loader thread, which queries dbAdapter; the handler closes it.
            dbAdapter.open()
            pd = ProgressDialog.show(this@DrugByBrandSimple, "", "Please Wait\nLoading Drugs By Brand.....")
            // load the brand list on a background thread
            GetDrugByBrandThread().start()
        }
        // For the all-brands path this adapter starts on the list created in onCreate. The handler
        // replaces the adapter when loading finishes. A company list set above keeps its adapter.
        if (companyName_text.isNullOrEmpty()) adapter = BrandApater(this@DrugByBrandSimple, drugs)
        druglist.adapter = adapter
        // On the all-brands path drugs is still empty here because the thread has not finished,
        // but generic_id is null, so no notice appears. On the generic path, no brands shows the
        // notice and a button to the generic's own details.
        if (drugs.size > 0) {
            tvDrug.visibility = View.GONE
            btnDrugDetails.visibility = View.GONE
        } else if (generic_id != null) {
            tvDrug.visibility = View.VISIBLE
            btnDrugDetails.visibility = View.VISIBLE

            // The extras forwarded here cover the generic only, not the search or classification
            // fields.
            btnDrugDetails.setOnClickListener {
                val genericDrugDetail = Intent(this@DrugByBrandSimple, GenericDrugDetails::class.java)
                genericDrugDetail.putExtra("generic_id", generic_id)
                genericDrugDetail.putExtra("generic_name", generic_name)
                genericDrugDetail.putExtra("value1", value1)
                startActivity(genericDrugDetail)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
        }
        // The lambda reads the drugs field at click time, not when it is created, so once the
        // loader thread has swapped in the full list, clicks index into that list. A company list
        // set above keeps its own listener.
        if (companyName_text.isNullOrEmpty()) druglist.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val screen = Intent()
            screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            screen.putExtra("value", value)
            screen.putExtra("value1", value1)
            screen.putExtra("brand_id", drugs[position].brand_id)
            screen.putExtra("generic_id", drugs[position].generic_id)
            screen.putExtra("company_id", drugs[position].company_id)
            screen.putExtra("brand_name", drugs[position].brand_name)
            screen.putExtra("company_name", drugs[position].company_name)
            screen.putExtra("generic_name", drugs[position].generic_name)
            screen.putExtra("packsize", drugs[position].packsize)
            screen.putExtra("price", drugs[position].price)
            screen.putExtra("form", drugs[position].form)
            screen.putExtra("strength", drugs[position].strength)
            screen.putExtra("indication_id", indication_id)
            screen.putExtra("indication_name", indication_name)
            screen.putExtra("therapitic_id", therapitic_id)
            screen.putExtra("therapetic_name", therapetic_name)
            screen.putExtra("systemic_id", systemic_id)
            screen.putExtra("systemic_name", systemic_name)
            screen.putExtra("first_systemic_id", first_systemic_id)
            screen.putExtra("first_systemic_name", first_systemic_name)
            screen.putExtra("searchKey", searchKey)
            screen.putExtra("searchtype", searchtype)
            screen.putExtra("a2z", true)

            val screen_name = "{\"analytic_version\":\"${resources.getString(R.string.analytic_version)}\",\"page_name\":\"Drug By Brand Simple\"}"
            val next_screen_name = drugs[position].generic_name!!
            val category = drugs[position].brand_name
            val sub_category = companyName_text
            val action = drugs[position].company_name
            val meta = "{\"brand_name\":\"$category\",\"company_text\":\"$sub_category\",\"company_name\":\"$action\"," +
                    "\"form\":\"${drugs[position].form}\",\"strength\":\"${drugs[position].strength}\"}"
            val userinfo =
                    "{\"name\":\"${prefManager.name}\",\"speciality\":\"${prefManager.speciality}\",\"occupation\":\"${prefManager.occupation}\"," +
                    "\"email\":\"${prefManager.email}\",\"phone\":\"${prefManager.phone}\",\"thana\":\"${prefManager.THANA}\",\"district\":\"${prefManager.DISTRICT}\"}"
            val levelInfo = "GBCF"
            SendAnalytics(screen_name, next_screen_name, meta, "", "", userinfo, levelInfo)

            // This listener forwards no AdvanceSearch extras, so "pi" is set only when generic_id
            // is present.
            if (generic_id != null) {
                screen.putExtra("pi", "by_generic_id")
            }

            screen.setClass(this@DrugByBrandSimple, DrugDetails::class.java)
            startActivity(screen)
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
            finish()
        }
        // Also runs on the company path, where the text was already set; setting the same text
        // again moves the cursor back to the start.
        if (companyName_text != null) {
            et_Company.setText(companyName_text)
        }
        ivBanner = findViewById<View>(R.id.ivBanner) as ImageView
        // The isAddvirtise flag and fulladdCounter come from the "DIMSNepal" preferences and
        // default to false and 0.
        val preferences = this@DrugByBrandSimple.getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        if (preferences != null) {
            isAddvirtise = preferences.getBoolean("isAddvirtise", false)
            fulladdCounter = preferences.getInt("fulladdCounter", 0)
        }
        adHandler = Handler()
        // Opened again for the banner and full-screen ad queries that follow.
        dbAdapter.open()

        // Banners are only looked up for a generic id; other paths skip straight to the
        // full-screen ad list.
        if (generic_id != null) {
            advirtises = dbAdapter.getAdvirtises(generic_id, "2")
            Log.e("gen", "$generic_id<- value")
            if (advirtises.size > 0) {
                val r = Random()
                // Picks one banner at random in the same way as the sponsor card, from 0 to
                // size-1.
                val i1 = r.nextInt(advirtises.size)
                val url = advirtises[i1].url
                // Both branches send the same banner_shown event; they differ only in where the
                // user profile and the image come from.
                if (isAddvirtise) {
                    val imgname = advirtises[i1].name
                    dbAdapter.open()

                    val screen_name = "{\"analytics_version\":\"${resources.getString(R.string.analytic_version)}\",\"page_name\":\"Other Brand\"}"
                    val category = advirtises[i1].name
                    val action = dbAdapter.getCompanyNameById(advirtises[i1].company_id)
                    val meta = "{\"banner_name:\":\"$category\",\"company_name\":\"$action\"}"
                    val userinfo =
                            "{\"name\":\"${prefManager.name}\",\"speciality\":\"${prefManager.speciality}\",\"occupation\":\"${prefManager.occupation}\"," +
                            "\"email\":\"${prefManager.email}\",\"phone\":\"${prefManager.phone}\",\"thana\":\"${prefManager.THANA}\",\"district\":\"${prefManager.DISTRICT}\"}"
                    val nxtScreenName = generic_name.toString()
                    val marketingBanner = "true"
                    SendAnalytics(screen_name, meta, "not clicked", "banner", userinfo, "banner_shown",
                            nxtScreenName, "", marketingBanner)

                    // The database is closed 500 ms later on the main thread rather than at once.
                    Handler().postDelayed({ dbAdapter.close() }, 500)

                    // The file sits in a dot-prefixed folder under external storage. decodeFile
                    // returns null if the file is missing or unreadable, and a null bitmap leaves
                    // the image view empty.
                    val bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + imgname)
                    ivBanner.visibility = View.VISIBLE
                    ivBanner.setImageBitmap(bmp)
                } else {
                    dbAdapter.open()

                    val screen_name = "{\"analytics_version\":\"${resources.getString(R.string.analytic_version)}\",\"page_name\":\"Other Brand\"}"
                    val category = advirtises[i1].name
                    val action = dbAdapter.getCompanyNameById(advirtises[i1].company_id)
                    val meta = "{\"banner_name:\":\"$category\",\"company_name\":\"$action\"}"
                    val userinfo =
                            "{\"name\":\"${preferences.getString("name", "")}\",\"speciality\":\"${preferences.getString("speciality", "")}\",\"occupation\":\"${preferences.getString("occupation", "")}\"," +
                            "\"email\":\"${preferences.getString("email", "")}\",\"phone\":\"${preferences.getString("phone", "")}\",\"thana\":\"${preferences.getString("thana_name", "")}\",\"district\":\"${preferences.getString("district_name", "")}\"}"
                    val nxtScreenName = generic_name.toString()
                    val marketingBanner = "true"
                    SendAnalytics(screen_name, meta, "not clicked", "banner", userinfo, "banner_shown",
                            nxtScreenName, "", marketingBanner)

                    Handler().postDelayed({ dbAdapter.close() }, 500)

                    ivBanner.visibility = View.VISIBLE
                    try {
                        // get input stream
                        val ims = assets.open(advirtises[i1].xhdpi!!)
                        Log.e("xhdpi", "${advirtises[i1].xhdpi!!}<- value")
                        // load image as Bitmap
                        val d = BitmapFactory.decodeStream(ims)
                        // 0 is Bitmap.DENSITY_NONE, so the framework does not rescale the asset by
                        // screen density.
                        d.density = 0
                        ivBanner.setImageBitmap(d)
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }
                // A click-through is attached only for a non-null, non-empty url; otherwise taps
                // on the banner do nothing.
                if (url != null) {
                    if (!url.equals("", ignoreCase = true)) {
                        ivBanner.setOnClickListener {
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(browserIntent)
                        }
                    }
                }
            }
        }
        // Loaded for every path, after the banner block.
        fulladvirtises = dbAdapter.getAdvirtises("1")
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stops any pending ad callbacks when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        try {
            adHandler!!.removeCallbacks(adRunnable!!)
        } catch (ex: Exception) {
        }

    }

    /**
     * Back is always consumed. When last is false and value1 is neither "1" nor "0", no branch
     * runs and the screen stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // last is checked before value1, so a true last always goes to MainActivity with the
            // task cleared above it.
            if (last == true) {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else if (value1 == "1") {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else if (value1 == "0") {
                // When value1 is "0", the order of checks decides the target: a generic search
                // first, then indication, then therapeutic class, then a generic-name fallback.
                if (search) {
                    val i = Intent(this, GenericBySearch::class.java)
                    i.putExtra("searchtype", searchtype)
                    i.putExtra("searchKey", searchKey)
                    i.putExtra("last", true)
                    startActivity(i)
                    overridePendingTransition(R.anim.left_in, R.anim.left_out)
                    finish()
                } else if (indication_id != null) {
                    val i = Intent(this, DrugByGeneric::class.java)
                    Log.i("test", "here by indication_id ok")
                    i.putExtra("searchKey", searchKey)
                    i.putExtra("searchtype", searchtype)
                    i.putExtra("indication_id", indication_id)
                    i.putExtra("indication_name", indication_name)
                    startActivity(i)
                    overridePendingTransition(R.anim.left_in, R.anim.left_out)
                    finish()
                } else if (therapitic_id != null) {
                    val i = Intent(this, DrugByGeneric::class.java)
                    i.putExtra("therapitic_id", therapitic_id)
                    i.putExtra("therapetic_name", therapetic_name)
                    i.putExtra("systemic_id", systemic_id)
                    i.putExtra("systemic_name", systemic_name)
                    i.putExtra("first_systemic_id", first_systemic_id)
                    i.putExtra("first_systemic_name", first_systemic_name)
                    startActivity(i)
                    overridePendingTransition(R.anim.left_in, R.anim.left_out)
                    finish()
                } else {
                    Log.i("test", "here by else")
                    val intent = Intent(this@DrugByBrandSimple, DrugByGeneric::class.java)
                    intent.putExtra("generic_name", generic_name)
                    intent.putExtra("last", true)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_in, R.anim.left_out)
                    finish()
                }
            }
            return true
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Loads the brand list off the main thread, then hands control back to the UI thread through
     * GetDrugByBrandThreadhandler. It depends on dbAdapter having been opened by onCreate before
     * start.
     */
    inner class GetDrugByBrandThread : Thread() {

        /**
         * The four !! throw if AdvanceSearch is present while any of its companion extras is
         * missing. In that case no message is sent and the progress dialog stays up.
         */
        override fun run() {
            // The advanced-search form (DrugBySearchAdvance) sends its four fields with AdvanceSearch.
            drugs = if (advanceSearch != null) dbAdapter.getDrugsByBrand(brandName!!, genericName!!, companyName!!, conditionName!!) else dbAdapter.getDrugsByBrand()
            // notify the handler that loading has finished
            GetDrugByBrandThreadhandler.sendEmptyMessage(0)
        }
    }

    /**
     * Handles every menu item, including the toolbar's up arrow, with the same chain as the back
     * key. It returns true even when no branch matches.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (last == true) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        } else if (value1 == "1") {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        } else if (value1 == "0") {
            if (search) {
                val i = Intent(this, GenericBySearch::class.java)
                i.putExtra("searchtype", searchtype)
                i.putExtra("searchKey", searchKey)
                i.putExtra("last", true)
                startActivity(i)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else if (indication_id != null) {
                val i = Intent(this, DrugByGeneric::class.java)
                Log.i("test", "here by indication_id ok")
                i.putExtra("searchKey", searchKey)
                i.putExtra("searchtype", searchtype)
                i.putExtra("indication_id", indication_id)
                i.putExtra("indication_name", indication_name)
                startActivity(i)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else if (therapitic_id != null) {
                val i = Intent(this, DrugByGeneric::class.java)
                i.putExtra("therapitic_id", therapitic_id)
                i.putExtra("therapetic_name", therapetic_name)
                i.putExtra("systemic_id", systemic_id)
                i.putExtra("systemic_name", systemic_name)
                i.putExtra("first_systemic_id", first_systemic_id)
                i.putExtra("first_systemic_name", first_systemic_name)
                startActivity(i)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            } else {
                Log.i("test", "here by else")
                val intent = Intent(this@DrugByBrandSimple, DrugByGeneric::class.java)
                intent.putExtra("generic_name", generic_name)
                intent.putExtra("last", true)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            }

        }

        return true
    }

}
