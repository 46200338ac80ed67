/*
 * Shows a menu of three tappable rows that open the IBW, BMI and EDD calculator screens. Each row
 * passes on the "activity" extra this screen received and then finishes this screen. onCreate
 * reads the stored "togg" flag, sets up the toolbar with an up button, fills in the English
 * labels, attaches the row listeners and loads two typefaces. The back key and the toolbar up
 * button both return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and a left slide animation, then
 * finish this screen.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class Calculator : AppCompatActivity() {

    private var btnCalculator: Button? = null
    private var btnTalika: Button? = null
    private var btnOjon: Button? = null
    private var btnTika: Button? = null
    private var tips_name_weight_male: String? = null
    private var tips_name_weight_female: String? = null
    private var tips_name_food_list: String? = null
    private var tips_name_women_imm: String? = null
    private var tips_name_child_imm: String? = null
    internal var maleWeight: LinearLayout? = null
    internal var femaleWeight: LinearLayout? = null
    internal var childimm: LinearLayout? = null
    internal var womenimm: LinearLayout? = null
    internal var foodL: LinearLayout? = null
    internal var calculator: TextView? = null
    internal var txt_male_weight: TextView? = null
    internal var txt_female_weight: TextView? = null
    internal var txt_child_imm: TextView? = null
    internal var txt_women_imm: TextView? = null
    internal var txt_food_list: TextView? = null
    internal var weightList: TextView? = null
    internal var vaccineList: TextView? = null
    internal var foodList: TextView? = null

    /**
     * Set in onCreate from preferences "DIMSNepal". It defaults to true when no "togg" value has
     * been stored.
     */
    internal var togg: Boolean = false
    /**
     * Holds the "activity" extra from the launching intent, or null if the launcher did not supply
     * it. It is forwarded unchanged to whichever calculator screen is opened.
     */
    private var activity: String? = null
    /**
     * These lateinit properties are assigned in onCreate. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title_text: String

    lateinit var title: TextView
    lateinit var txt_ibw: TextView
    lateinit var txt_bmi: TextView
    lateinit var txt_edd: TextView
    lateinit var ibw: LinearLayout
    lateinit var bmi: LinearLayout
    lateinit var edd: LinearLayout
    lateinit var face: Typeface
    lateinit var awsom_face: Typeface


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)

        val sp = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
        togg = sp.getBoolean("togg", true)
        title_text = resources.getString(R.string.chart_and_calculator_english)
        // This call must come before the supportActionBar lines below. Otherwise supportActionBar
        // would be null and the !! calls would throw.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) // Back button
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        activity = intent.getStringExtra("activity")
        txt_ibw = findViewById<View>(R.id.txt_ibw) as TextView
        txt_bmi = findViewById<View>(R.id.txt_bmi) as TextView
        txt_edd = findViewById<View>(R.id.txt_edd) as TextView

        ibw = findViewById<View>(R.id.ibw) as LinearLayout
        bmi = findViewById<View>(R.id.bmi) as LinearLayout
        edd = findViewById<View>(R.id.edd) as LinearLayout
        title = findViewById<View>(R.id.title) as TextView

        title!!.text = title_text
        txt_ibw!!.text = resources.getString(R.string.ibw_english)
        txt_bmi!!.text = resources.getString(R.string.bmi_english)
        txt_edd!!.text = resources.getString(R.string.edd_english)
        // The three listeners differ only in their target class. Each starts the target, slides it
        // in from the right, and calls finish() so this menu is not left on the back stack
        // underneath.
        ibw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val calc = Intent(this@Calculator, IBW::class.java)
                calc.putExtra("activity", activity)
                startActivity(calc)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
        })

        bmi!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val calc = Intent(this@Calculator, BMI::class.java)
                calc.putExtra("activity", activity)
                startActivity(calc)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
        })

        edd!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val calc = Intent(this@Calculator, EDD::class.java)
                calc.putExtra("activity", activity)
                startActivity(calc)
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
                finish()
            }
        })

        // Both typefaces are read from the app's assets folder each time the activity is created.
        face = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        awsom_face = Typeface.createFromAsset(assets, "fonts/fontawesome-webfont.ttf")
    }


    /**
     * For the back key this starts MainActivity and finishes this screen, but it still returns
     * super's result rather than true. Other keys go straight to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(this@Calculator, com.talrira.dimsnepal.MainActivity::class.java)
            // CLEAR_TOP removes any activities above an existing MainActivity in the task, so home
            // is reused rather than stacked again.
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(home)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This is the id reported by the up arrow enabled in onCreate. Returning true marks
            // the event consumed, and any other item falls through to super.
            android.R.id.home -> {
                val calc = Intent(this@Calculator, MainActivity::class.java)
                calc.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(calc)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
