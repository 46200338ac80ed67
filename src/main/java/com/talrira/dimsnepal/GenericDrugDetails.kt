/*
 * Shows a generic drug's monograph as ten collapsible sections and records which sections the user
 * opened. onCreate reads the generic id and display strings from the launching Intent, loads the
 * drug rows and therapeutic class from the database, and binds a CustomAdapter over the details
 * titles to the ExpandableListView. Building a section's child view marks that section in
 * openedFlags. onStop turns those flags into JSON-like strings and passes them, with profile
 * fields from PrefManager, to SendAnalytics when the stored occupation is "Doctor". The back key
 * and every toolbar item return to DrugByBrandSimple with the same extras and finish this
 * activity.
 */
package com.talrira.dimsnepal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.db.Advirtise
import com.talrira.dimsnepal.db.DataAdapter
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.Drugs
import com.talrira.dimsnepal.db.Sponsor
import com.talrira.dimsnepal.flurry_analytics.SendAnalytics

import java.util.Locale

/**
 * Expects the extras generic_id, generic_name, value, value1, packsize and price; generic_name is
 * force-unwrapped in onStop for doctors, so launching it without that extra fails at stop time.
 */
open class GenericDrugDetails : AppCompatActivity() {
    /**
     * Rows from getDrugsDetailsByGenericId; only row 0 is ever read, by getChildView, so opening
     * any database-backed section needs at least one row.
     */
    private var drugs: ArrayList<Drugs>? = null

    private var expandableListView: ExpandableListView? = null

    /**
     * Holds one 0 or 1 per section, index-aligned with details; an entry becomes 1 once that
     * section's child view has been built, and never returns to 0 while the activity lives.
     */
    private var openedFlags: ArrayList<Int>? = null

    /**
     * Therapeutic class text shown in section 6; values that are null or at most one character
     * long are replaced by a fallback message there.
     */
    private var t_class: String? = null

    lateinit var prefManager: PrefManager
    internal var btnGeneric: TextView? = null
    lateinit var dbAdapter: DatabaseAdapter
    private var generic_id: String? = null
    private var generic_name: String? = null
    private var brand_id: String? = null
    private var company_id: String? = null
    private var brandName: String? = null
    private var genericName: String? = null
    private var companyName: String? = null
    private var tvName: TextView? = null
    private var tvCompany: TextView? = null
    private var tvGeneric: TextView? = null
    private var tvForm: TextView? = null
    private var tvStrength: TextView? = null
    private var tvPrice: TextView? = null
    private var ivWeb: WebView? = null
    private var conditionName: String? = null
    private var webd: LinearLayout? = null
    private var cNameKey: String? = null
    private var tvSdrugName: TextView? = null
    private var tvSgenericName: TextView? = null
    private var tvScompanyName: TextView? = null
    private var tvSForm: TextView? = null
    private var tvSStrength: TextView? = null

    private var first_systemic_id: String? = null
    private var systemic_id: String? = null
    private var therapitic_id: String? = null
    private var indication_id: String? = null

    private var adapter: CustomAdapter? = null
    private var first_systemic_name: String? = null
    private var systemic_name: String? = null
    private var therapitic_details: ArrayList<Drugs>? = null
    private var indication_name: String? = null
    private var brand_details: ArrayList<Drugs>? = null
    private var brand_name: String? = null
    private var company_name: String? = null
    private var price: String? = null
    private var form: String? = null
    private var strength: String? = null
    private var advanceSearch: String? = null
    private var tvNoResult: TextView? = null
    private var ivStar: ImageView? = null
    private var search: Boolean = false
    private var favourite: Boolean = false
    private var sponsordrugs: ArrayList<Drugs>? = null
    private var dbAdap: DataAdapter? = null
    internal var sheight: Int = 0
    private var ivBanner: ImageView? = null
    private var ivForm: ImageView? = null
    private var ads: ArrayList<Advirtise>? = null
    private var sponsorLayout: LinearLayout? = null
    private var sponsors: ArrayList<Sponsor>? = null
    private var Addvirtise: Boolean = false
    internal var addCounter = 0
    private var fulladvirtises: ArrayList<Advirtise>? = null
    private var advirtises: ArrayList<Advirtise>? = null
    internal var fulladdCounter = 0
    private var adRunnable: Runnable? = null
    private var isAddvirtise = false
    private var adHandler: Handler? = null

    private var occupation: String? = null

    private val searchtype = ""
    private val searchKey = ""
    /**
     * Both come straight from the Intent and are shown verbatim in section 9; a missing extra
     * appears as the text "null" through the string template.
     */
    private var packsize: String? = null
    private var nprice: String? = null

    internal var swidth = 230

    internal var mydpi = "LDPI"
    internal var selectedindex = "0"
    /**
     * value is sent as the "root" key in the analytics payload, and value1 is only passed back to
     * DrugByBrandSimple on navigation.
     */
    private var value: String? = null
    private var value1: String? = null
    private var ok: String? = null
    private var mode_of_action: String? = null
    private var pi: String? = null
    /**
     * Group titles; their order fixes the positions handled in getChildView and the analytics
     * keys, which are the titles lowercased with spaces turned into underscores, e.g. "Side
     * effects" becomes "side_effects" and "Pack size & Price" becomes "pack_size_&_price".
     */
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

        setContentView(R.layout.activity_generic_drug_details)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // Safe to unwrap only because setSupportActionBar was called just above with the layout's
        // toolbar.
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(true)
        prefManager = PrefManager(this@GenericDrugDetails)
        occupation = prefManager.occupation



        drugs = ArrayList()
        val i = intent

        generic_id = i.getStringExtra("generic_id")
        generic_name = i.getStringExtra("generic_name")
        value = i.getStringExtra("value")
        value1 = i.getStringExtra("value1")
        packsize = i.getStringExtra("packsize")
        nprice = i.getStringExtra("price")
        // The action bar title is the generic name from the Intent, not a value read from the
        // database.
        supportActionBar!!.title = generic_name

        // One "opened" flag per details section, reported on stop
        openedFlags = ArrayList(details.size)
        // openedFlags must be filled to details.size before any child view is built, because getChildView
        // writes by index.
        for (i1 in details.indices) {
            openedFlags!!.add(0)
        }
        expandableListView = findViewById<View>(R.id.expandableListView) as ExpandableListView
        dbAdapter = DatabaseAdapter(this@GenericDrugDetails)
        dbAdapter.open()
        // Opens the database only for these queries and closes it right after.
        drugs = dbAdapter.getDrugsDetailsByGenericId(generic_id)
        t_class = dbAdapter.getTherapeuticClassByGenericId(generic_id)
        dbAdapter.close()

        adapter =
            CustomAdapter(this@GenericDrugDetails, R.layout.row_name, R.id.tvName, details)
        expandableListView!!.setAdapter(adapter)
        // Keeps at most one section open: previousGroup remembers the last expanded position, so
        // expanding group 3 after group 1 collapses 1, while re-expanding the same group skips the
        // collapse.
        expandableListView!!.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            internal var previousGroup = -1
            override fun onGroupExpand(groupPosition: Int) {
                if (groupPosition != previousGroup)
                    expandableListView!!.collapseGroup(previousGroup)
                previousGroup = groupPosition
            }
        })
    }


    /**
     * Builds the analytics payload from openedFlags every time the activity stops, so a screen
     * that stops more than once reports more than once.
     */
    override fun onStop() {
        super.onStop()
        var firstFlags = ""
        var lastFlags = ""
        // wm starts at 1 and adds each flag, so it ends above 1 exactly when at least one section
        // was opened; e.g. flags 0,0,1,0,... give wm = 2.
        var wm = 1
        var j = 0
        // Flags are consumed in details order: the first seven (indices 0..6) go into firstFlags and the
        // last three into lastFlags. Reordering or resizing details moves keys between the two payloads.
        for (i in openedFlags!!) {
            if (j < 7) {
                try {
                    // For j = 3 with flag 1 this appends "side_effects":1 followed by a comma, so
                    // the string ends with a trailing comma after the loop.
                    firstFlags =
                        firstFlags + "\"" + details[j].replace(" ", "_").lowercase(Locale.getDefault()) + "\":" + i + ","

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    lastFlags =
                        lastFlags + "\"" + details[j].replace(" ", "_").lowercase(Locale.getDefault()) + "\":" + i + ","

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            wm += i
            j++
        }

        // "Detailed" when any section was opened, otherwise "Picked", meaning the user only
        // reached the page without expanding anything.
        var picked = if (wm > 1) {
            "Detailed"
        } else {
            "Picked"
        }

        // Send Analytics
        if (occupation == "Doctor") {
            val pageInfo =
                "{\"analytics_version\":\"" + resources.getString(R.string.analytic_version) + "\"" + ", \"page_name\":\"Generic Drug Details\"}"
            val ev1 = generic_name!!
            // substring drops the trailing comma left by the loop. This relies on firstFlags being
            // non-empty, which holds because details has ten entries, so firstFlags always gets seven.
            val firstSections = "{" + firstFlags.substring(0, firstFlags.length - 1) + "}"
            // After its trailing comma is removed, the last three section keys are followed by
            // "root" and "picked", e.g. the keys mode_of_action, interaction and
            // pack_size_&_price, then root set to value and picked set to "Detailed"; values are
            // concatenated unescaped.
            val lastSections =
                "{" + lastFlags.substring(0, lastFlags.length - 1) + ",\"root\":\"" + value + "\",\"picked\":\"" + picked + "\"}"
            // Profile fields are read from PrefManager at stop time, so they reflect whatever is
            // stored then.
            val userInfo =
                "{\"name\":\"" + prefManager.name + "\",\"speciality\":\"" + prefManager.speciality + "\",\"occupation\":\"" + prefManager.occupation + "\",\"email\":\"" + prefManager.email + "\",\"phone\":\"" + prefManager.phone + "\",\"thana\":\"" + prefManager.THANA + "\",\"district\":\"" + prefManager.DISTRICT + "\"}"
            SendAnalytics(
                pageInfo,
                ev1,
                "",
                firstSections,
                lastSections,
                userInfo, "NLB"
            )
        }
    }

    /**
     * The default back handling runs first, then DrugByBrandSimple is started with "last" set to
     * true and the same generic id, name and value1, using the left slide animation before this
     * activity finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val i = Intent(this@GenericDrugDetails, DrugByBrandSimple::class.java)

        i.putExtra("generic_id", generic_id)
        i.putExtra("generic_name", generic_name)
        i.putExtra("last", true)
        i.putExtra("value1", value1)

        startActivity(i)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
    }

    /**
     * Every menu item, including the home/up arrow, performs the same navigation as the back key
     * and returns true, so no item reaches the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = Intent(this@GenericDrugDetails, DrugByBrandSimple::class.java)

        i.putExtra("generic_id", generic_id)
        i.putExtra("generic_name", generic_name)
        i.putExtra("last", true)
        i.putExtra("value1", value1)
        startActivity(i)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
        return true
    }

    /**
     * Each of the ten groups has exactly one child holding that section's text; getGroup and
     * getChild return null and every id is 0, so nothing looks items up by object or id.
     */
    inner class CustomAdapter(context: Activity, rowLayout: Int, rowTextId: Int, lists: Array<String>) :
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

        /**
         * Reuses convertView when the list supplies one and inflates row_parent only otherwise;
         * the header text is the title at the same index in lists.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null) {
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(R.layout.row_parent, parent, false)
            }
            val groupTitle = view!!.findViewById<View>(R.id.tvName) as TextView
            groupTitle.text = lists[groupPosition]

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
         * Always one child per group: the section body built in getChildView.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            return 1
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return 0
        }

        /**
         * Child rows are not selectable, so only the group headers react to taps.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        /**
         * Reuses or inflates row_childname_details and fills its text by group position; this is
         * the only place openedFlags is set to 1, so a section counts as opened only after its
         * body is laid out.
         */
        override fun getChildView(groupPosition: Int, childPosition: Int, isFirstChild: Boolean, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null) {
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                view = inflater.inflate(R.layout.row_childname_details, parent, false)
            }

            val name = view!!.findViewById<View>(R.id.tvName) as TextView

            // Positions must match the order of details. Each branch also sets the section's flag
            // in openedFlags, so a section counts as opened once its child view is built.
            when (groupPosition) {
                0 -> {
                    name.text = drugs!![0].indication
                    openedFlags!![0] = 1
                }
                1 -> {
                    name.text = drugs!![0].dose
                    openedFlags!![1] = 1
                }
                2 -> {
                    name.text = drugs!![0].contra_indication
                    openedFlags!![2] = 1
                }
                3 -> {
                    name.text = drugs!![0].side_effect
                    openedFlags!![3] = 1
                }
                4 -> {
                    name.text = drugs!![0].precaution
                    openedFlags!![4] = 1
                }
                5 -> {
                    // Section 5 joins the category and its description on two lines, e.g.
                    // "Pregnancy Category - " plus the name, then a newline and the description.
                    val pregnancycat = drugs!![0].pregnancy_name
                    name.text = "Pregnancy Category - " + pregnancycat + "\n" + drugs!![0].pregnancy_description
                    openedFlags!![5] = 1
                }
                6 -> {
                    try {

                        // A null t_class makes the unwrap throw, which the catch turns into the
                        // same fallback text, so an empty, one-character or missing class all show
                        // "No Therapeutic Class Available".
                        if (t_class!!.length > 1) {
                            name.text = t_class
                        } else {
                            name.text = "No Therapeutic Class Available"
                        }
                    } catch (e: Exception) {
                        name.text = "No Therapeutic Class Available"
                        e.printStackTrace()
                    }
                    openedFlags!![6] = 1
                }
                7 -> {
                    name.text = drugs!![0].mode_of_action
                    openedFlags!![7] = 1
                }
                8 -> {
                    val interaction = drugs!![0].interaction
                    // An interaction counts as absent when it is null, empty or the literal string
                    // "null", and the standard no-interaction sentence is shown instead.
                    if ((interaction == null) || (interaction.length == 0) || (interaction == "null")) {
                        name.text = "There are no known drug interactions and none well documented."
                    } else {
                        name.text = interaction
                    }
                    openedFlags!![8] = 1
                }
                9 -> {
                    // Section 9 is built from the Intent extras rather than from the database
                    // rows, so it does not depend on drugs being non-empty.
                    name.text = "Pack Size : $packsize\nPrice : $nprice"
                    openedFlags!![9] = 1
                }
                else -> {
                }
            }
            return view
        }

    }

}
