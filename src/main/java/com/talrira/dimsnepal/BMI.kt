/*
 * Reads a height in feet and inches and a weight in kilograms, computes body mass index and shows
 * a weight category, a health-risk label and advice text. onCreate binds the views, fills the
 * labels and the reference range table with English strings, then attaches a click handler. The
 * handler validates input, resets the table styling and computes BMI. It then calls staBMI, deBMI
 * and detailsBMI, which each pick a band using the same thresholds. staBMI also enlarges and
 * whitens the matching table row, so the reset has to run before it on every click. Both the back
 * key and the toolbar's up button return to Calculator, passing back the "activity" extra this
 * screen was launched with.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

class BMI : AppCompatActivity() {

    // getTitle() is taken by Activity, so the getter gets its own JVM name
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    /**
     * Text placed into the toolbar title view during onCreate.
     */
    lateinit var title_text: String

    lateinit var awsom_face: Typeface
    lateinit var face: Typeface

    lateinit var bmiStatusIcon: ImageView
    lateinit var bmiDetailsIcon: ImageView


    private lateinit var note: TextView
    private lateinit var etAge: EditText
    private var etFeet: EditText? = null
    private var etInch: EditText? = null
    private lateinit var et_ft: EditText
    private lateinit var et_in: EditText
    private lateinit var etWeight: EditText
    private var etKg: EditText? = null
    private lateinit var btnCal: Button

    private lateinit var age: TextView
    private lateinit var weight: TextView
    private lateinit var height: TextView
    private lateinit var ft: TextView
    private lateinit var `in`: TextView
    private lateinit var kg: TextView

    private lateinit var tvRes: TextView
    private lateinit var bmiDet: TextView
    private lateinit var bmiStatus: TextView
    private lateinit var bmiDetails: TextView

    var bmifeet: Float = 0.toFloat()
    var bmifeetStatus: String? = null

    internal var togg: Boolean = false
    private var textHeading: TextView? = null
    private var textsubheading: TextView? =null
    private var TextView01: TextView? = null
    private var TextView02: TextView? = null
    private var TextView03: TextView? = null
    private var details: TextView? = null
    private var e1: TextView? = null
    private var e2: TextView? = null
    internal var valueT = ""
    lateinit var card: CardView


    private lateinit var obese: TextView
    private lateinit var obeseResult: TextView

    private lateinit var overWeight: TextView
    private lateinit var overWeightResult: TextView

    private lateinit var healthy: TextView
    private lateinit var healthyResult: TextView

    private lateinit var underWeight: TextView
    private lateinit var underWeightResult: TextView

    private lateinit var bmi: TextView
    private lateinit var bmiResult: TextView
    lateinit var noteText: TextView
    /**
     * Value of the "activity" extra from the launching intent, forwarded unchanged to Calculator
     * when navigating back; it is null if the extra was absent.
     */
    private var activity: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bmi)
        face = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        awsom_face = Typeface.createFromAsset(assets, "fonts/fontawesome-webfont.ttf")
        title_text = "BMI"
        activity = intent.getStringExtra("activity")

        overWeight = findViewById(R.id.over_weight)
        overWeightResult = findViewById<View>(R.id.over_weight_result) as TextView

        underWeight = findViewById(R.id.under_weight)
        underWeightResult = findViewById<View>(R.id.under_weight_result) as TextView

        healthy = findViewById(R.id.healthy)
        healthyResult = findViewById<View>(R.id.healthy_result) as TextView

        obese = findViewById(R.id.obese)
        obeseResult = findViewById<View>(R.id.obese_result) as TextView


        bmi = findViewById(R.id.bmi)
        bmiResult = findViewById<View>(R.id.bmi_result) as TextView

        age = findViewById(R.id.txt_age)
        weight = findViewById(R.id.txt_weight)
        height = findViewById(R.id.txt_height)
        ft = findViewById(R.id.txt_ft)
        `in` = findViewById(R.id.txt_in)
        kg = findViewById(R.id.txt_kg)
        note = findViewById<View>(R.id.note) as TextView

        etAge = findViewById<View>(R.id.et_age) as EditText
        et_ft = findViewById<View>(R.id.et_ft) as EditText
        et_in = findViewById<View>(R.id.et_in) as EditText
        etWeight = findViewById<View>(R.id.et_weight) as EditText

        btnCal = findViewById<View>(R.id.btnCal_new) as Button

        bmiStatusIcon = findViewById<View>(R.id.bmi_status_icon) as ImageView
        bmiDetailsIcon = findViewById<View>(R.id.bmi_details_icon) as ImageView

        noteText = findViewById<View>(R.id.note_text) as TextView

        card = findViewById<View>(R.id.card) as CardView
        tvRes = findViewById(R.id.tvRes)
        bmiDetails = findViewById(R.id.bmiDetails)

        bmiStatus = findViewById(R.id.bmiStatus)
        bmiDet = findViewById(R.id.bmiDet)


        title = findViewById(R.id.title)
        title.text = title_text

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The non-null assertions rely on setSupportActionBar having just installed the toolbar as
        // the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // BMI Default setText
        obese.text = resources.getString(R.string.obese_english)
        healthy.text = resources.getString(R.string.healthy_english)
        underWeight.text = resources.getString(R.string.underweight_english)
        overWeight.text = resources.getString(R.string.overweight_english)

        age.text = resources.getString(R.string.age_english)
        weight.text = resources.getString(R.string.weight_english)
        ft.text = resources.getString(R.string.feet_english)
        `in`.text = resources.getString(R.string.in_english)
        height.text = resources.getString(R.string.height_english)
        kg.text = resources.getString(R.string.kg_english)

        // These strings are plain display text and are not read by the calculation. The obese row
        // reads 30-40, but staBMI highlights that row for every BMI of 30 and above.
        underWeightResult.text = "-18.5"
        healthyResult.text = "18.5-25"
        overWeightResult.text = "25-30"
        obeseResult.text = "30-40"
        bmi.text = resources.getString(R.string.bmi_text_english)


        etAge.hint = resources.getString(R.string.eg_english) + " 50"
        et_ft.hint = resources.getString(R.string.eg_english) + " 5"
        et_in.hint = resources.getString(R.string.eg_english) + " 7"
        etWeight.hint = resources.getString(R.string.eg_english) + " 60"

        btnCal.text = resources.getString(R.string.calculate_english)
        kg.text = resources.getString(R.string.kg_english)

        // Each click reads all three fields again, so a result always reflects the current input
        // rather than any earlier calculation.
        btnCal.setOnClickListener {
            var mInch = et_in.text.toString()
            val mfoot = et_ft.text.toString()
            val mKg = etWeight.text.toString()



            hideKeyboard()
            // Feet are checked before weight, so one click flags at most one field. Inches are
            // optional and are not checked here.
            if (!isNumeric(mfoot)) {

                et_ft.error = "Enter Valid height"

            } else if (!isNumeric(mKg)) {

                etWeight.error = "Enter Valid weight"

            } else {


                // A blank or unparsable inch field is rewritten to "00", which parses as 0. For
                // example, 5 feet with no inches becomes 60 inches in total.
                if (!isNumeric(mInch)) {
                    et_in.setText("00")
                    mInch = et_in.text.toString()

                }
                // The card is shown first and may be hidden again a few lines below, once the
                // advice text is known.
                card.visibility = View.VISIBLE
                noteText.text = resources.getString(R.string.note_english)
                bmiStatusIcon.visibility = View.VISIBLE
                bmiDetailsIcon.visibility = View.VISIBLE



                // All eight table views go back to the shadow colour at 18sp. This clears the row
                // that was highlighted on the previous click before staBMI highlights the new
                // band.
                overWeight.setTextColor(resources.getColor(R.color.shadow_text))
                overWeight.textSize = 18f

                overWeightResult.setTextColor(resources.getColor(R.color.shadow_text))
                overWeightResult.textSize = 18f

                healthy.setTextColor(resources.getColor(R.color.shadow_text))
                healthy.textSize = 18f

                healthyResult.setTextColor(resources.getColor(R.color.shadow_text))
                healthyResult.textSize = 18f

                underWeight.setTextColor(resources.getColor(R.color.shadow_text))
                underWeight.textSize = 18f

                underWeightResult.setTextColor(resources.getColor(R.color.shadow_text))
                underWeightResult.textSize = 18f

                obese.setTextColor(resources.getColor(R.color.shadow_text))
                obese.textSize = 18f

                obeseResult.setTextColor(resources.getColor(R.color.shadow_text))
                obeseResult.textSize = 18f


                val inchInMeter = 0.0254
                val footInInch = 12



                // Worked example: 5 ft 7 in gives 67 inches, which is 1.7018 m, so the squared
                // height is about 2.8961. A weight of 60 kg then gives a BMI of about 20.72, which
                // is Normal. A total height of zero makes the double division produce Infinity, or
                // NaN if the weight is also zero. Both fail every band comparison and end in the
                // last branch of each classifier.
                val totalInInch = java.lang.Double.parseDouble(mInch) + footInInch.toDouble() * java.lang.Double.parseDouble(mfoot)
                val heightInMeterSquare = (totalInInch * inchInMeter) * (totalInInch * inchInMeter)
                val BMI = java.lang.Double.parseDouble(mKg) / heightInMeterSquare // weight divided by heightSquare

                // staBMI runs again a few lines below for bmiStatus. The second call re-applies
                // the same styling to the same row.
                tvRes.text = staBMI(BMI)
                bmiDet.text = detailsBMI(BMI)
                // detailsBMI returns an empty string only for the 18.5 to 25 band, so the advice
                // card is hidden for a Normal result.
                if (detailsBMI(BMI)=="") card.visibility=View.GONE

                bmiDetails.text="Health Risk :"+deBMI(BMI)
                // Formats with two decimals in the device's default locale, so 20.717 shows as
                // "20.72". Some locales use a decimal comma instead.
                bmiResult.text = String.format("%.2f", BMI)
                bmiStatus.text = "Weight Status : "+staBMI(BMI)



            }


        }

    }

    /**
     * Bands are half-open: below 18.5, then 18.5 to 25, 25 to 30, 30 to 35, 35 to 40, and
     * everything else. A BMI of exactly 25 is therefore Overweight. Besides returning the label,
     * this method styles the matching table row at 22sp in white.
     */
    private fun staBMI(BMI: Double): String {
        if (BMI < 18.5) {
            underWeight.textSize = 22f
            underWeight.setTextColor(resources.getColor(R.color.white))

            underWeightResult.textSize = 22f
            underWeightResult.setTextColor(resources.getColor(R.color.white))

            return "Underweight"

        } else if (BMI >= 18.5 && BMI < 25) {
            healthy.textSize = 22f
            healthy.setTextColor(resources.getColor(R.color.white))

            healthyResult.setTextColor(resources.getColor(R.color.white))
            healthyResult.textSize = 22f

            return " Normal"
        } else if (BMI >= 25 && BMI < 30) {

            overWeight.textSize = 22f
            overWeight.setTextColor(resources.getColor(R.color.white))

            overWeightResult.setTextColor(resources.getColor(R.color.white))
            overWeightResult.textSize = 22f

            return "Overweight"

        } else if (BMI >= 30 && BMI < 35) {

            obese.textSize = 22f
            obese.setTextColor(resources.getColor(R.color.white))

            obeseResult.textSize = 22f
            obeseResult.setTextColor(resources.getColor(R.color.white))

            return "Obese Class I (Moderately obese)"

        }
        else if (BMI >= 35 && BMI < 40) {

            obese.textSize = 22f
            obese.setTextColor(resources.getColor(R.color.white))

            obeseResult.textSize = 22f
            obeseResult.setTextColor(resources.getColor(R.color.white))

            return "Obese Class II (Severely obese)"

        }
        // Reached for a BMI of 40 or more, and also for NaN, since every comparison with NaN is
        // false. The obese row is highlighted here as well.
        obese.textSize = 22f
        obese.setTextColor(resources.getColor(R.color.white))

        obeseResult.textSize = 22f
        obeseResult.setTextColor(resources.getColor(R.color.white))

        return "Obese Class III (Very severely obese)"
    }

    /**
     * Uses the same thresholds as staBMI but changes no views, returning only the risk word that
     * is appended after "Health Risk :".
     */
    private fun deBMI(BMI: Double): String? {
        if (BMI < 18.5) {
            return "Increased"


        } else if (BMI >= 18.5 && BMI < 25) {
            return "Least"


        } else if (BMI >= 25 && BMI < 30) {


            return " Increased"


        } else if (BMI >= 30 && BMI < 35) {


            return " High "


        }
        else if (BMI >= 35 && BMI < 40) {


            return " Very High"


        }
        // Like staBMI, this last return catches both values of 40 and above and NaN.
        return " Extremely High "

    }
    /**
     * Every band from 25 upward returns the same advice text. The empty string for the 18.5 to 25
     * band acts as the signal the click handler uses to hide the card.
     */
    private fun detailsBMI(BMI: Double): String? {
        if (BMI < 18.5) {
            return "If you are underweight (BMI less than 18.5), you may be malnourished and develop: \n\n01.compromised immune function.\n02.respiratory disease .\n03.digestive diseases .\n04.cancer  .\n05.osteoporosis."


        } else if (BMI >= 18.5 && BMI < 25) {
            return ""


        } else if (BMI >= 25 && BMI < 30) {

            return "If you are overweight or obese and physically inactive, you may develop the following conditions:\n\n01. High blood pressure\n02. High level of cholesterol\n03. Diabetes\n04. Heart disease\n05. Stroke\n06. Arthritis\n07. Gallbladder disease\n08. Breathing problems\n09. Cancers\n10. Mental illness "


        } else if (BMI >= 30 && BMI < 35) {

            return "If you are overweight or obese and physically inactive, you may develop the following conditions:\n\n01. High blood pressure\n02. High level of cholesterol\n03. Diabetes\n04. Heart disease\n05. Stroke\n06. Arthritis\n07. Gallbladder disease\n08. Breathing problems\n09. Cancers\n10. Mental illness "


        }
        else if (BMI >= 35 && BMI < 40) {

            return "If you are overweight or obese and physically inactive, you may develop the following conditions:\n\n01. High blood pressure\n02. High level of cholesterol\n03. Diabetes\n04. Heart disease\n05. Stroke\n06. Arthritis\n07. Gallbladder disease\n08. Breathing problems\n09. Cancers\n10. Mental illness "


        }

        return "If you are overweight or obese and physically inactive, you may develop the following conditions:\n\n01. High blood pressure\n02. High level of cholesterol\n03. Diabetes\n04. Heart disease\n05. Stroke\n06. Arthritis\n07. Gallbladder disease\n08. Breathing problems\n09. Cancers\n10. Mental illness "

    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    private fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * The finish call ends this activity after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Handles the back key by opening Calculator directly, so back leads there regardless of what
     * sits below this screen in the stack. The key event is then still passed on to
     * super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val intent = Intent(this, Calculator::class.java)
            // With CLEAR_TOP, an existing Calculator instance in the task is brought forward and
            // the activities above it are removed, instead of a second copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("activity", activity)
            startActivity(intent)
            // overridePendingTransition is called right after startActivity so that the slide
            // animations apply to this transition.
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The up button repeats the back-key navigation. It returns false after finishing instead of
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                val intent = Intent(this, Calculator::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("activity", activity)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Accepts anything Double.parseDouble accepts, including surrounding whitespace, exponents
         * such as "1e2", "NaN", "Infinity" and a trailing d or f suffix. An empty string throws
         * NumberFormatException and so returns false.
         */
        fun isNumeric(str: String): Boolean {
            try {
                java.lang.Double.parseDouble(str)
            } catch (e: NumberFormatException) {
                return false
            }

            return true
        }
    }
}
