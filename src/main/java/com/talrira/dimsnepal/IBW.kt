/*
 * Calculates an ideal body weight from a height entered in feet and inches and a gender picked by
 * tapping one of two layouts. onCreate binds the views, sets English labels and fonts, and
 * attaches the listeners. The gender taps only update genderSelect and swap backgrounds. The
 * calculate button reads both fields, validates them, applies the formula for the chosen gender
 * and writes the result in kg. The back key and the toolbar home button both return to Calculator,
 * passing back the "activity" extra received at launch.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import java.text.DecimalFormat

class IBW : AppCompatActivity() {
    internal var togg: Boolean = false
    private var activity: String? = null

    lateinit var face: Typeface
    lateinit var awsom_face: Typeface

    lateinit var title: TextView
    lateinit var title_text: String

    private var txt_qa: TextView? = null

    private var et1: TextView? = null
    private var et2: TextView? = null

    internal var unit_adapter: ArrayAdapter<String>? = null
    internal var sex_adapter: ArrayAdapter<String>? = null

    internal var itemss = arrayOf("Male", "Female")

    /**
     * Stays "Male" until the female layout is tapped; the calculator compares it by exact string,
     * so only "Male" selects the male formula and any other value uses the female one.
     */
    internal var genderSelect = "Male"
    /**
     * Holds the result of the last calculation in kg.
     */
    internal var ibw: Double = 0.toDouble()
    private var TextView01: TextView? = null

    private var TextView03: TextView? = null
    lateinit var male: LinearLayout
    lateinit var female: LinearLayout
    lateinit var txtMale: TextView
    lateinit var txtFemale: TextView
    lateinit var feetLabel: TextView
    lateinit var inchLabel: TextView
    lateinit var height: TextView

    private var txNote: TextView? = null
    private var txResult: TextView? = null
    private var TextView12: TextView? = null
    lateinit var gender: TextView
    private var btnCal: Button? = null

    private var etFeet: EditText? = null
    private var etInch: EditText? = null
    private var textHeading: TextView? = null
    private var unit_spinner: Spinner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ibw)

        face = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        awsom_face = Typeface.createFromAsset(assets, "fonts/fontawesome-webfont.ttf")

        // Kept so that both back paths can hand the same extra back to Calculator.
        activity = intent.getStringExtra("activity")
        // Defaults to true when the "togg" preference has never been stored.
        togg = getSharedPreferences("PatientAid", Context.MODE_PRIVATE).getBoolean("togg", true)

        title_text = resources.getString(R.string.ibw_english) + " " + resources.getString(R.string.calculator_english)

        male = findViewById<View>(R.id.male_select) as LinearLayout
        female = findViewById<View>(R.id.female_select) as LinearLayout
        etFeet = findViewById<View>(R.id.et_feet) as EditText
        etInch = findViewById<View>(R.id.et_inc) as EditText
        btnCal = findViewById<View>(R.id.calculate) as Button
        txResult = findViewById<View>(R.id.txResult) as TextView
        txNote = findViewById<View>(R.id.txNote) as TextView
        textHeading = findViewById<View>(R.id.textHeading) as TextView
        TextView03 = findViewById<View>(R.id.TextView03) as TextView
        TextView12 = findViewById<View>(R.id.TextView12) as TextView
        gender = findViewById<View>(R.id.gender) as TextView
        txtMale = findViewById<View>(R.id.txt_male) as TextView
        txtFemale = findViewById<View>(R.id.txt_female) as TextView
        feetLabel = findViewById<View>(R.id.feet) as TextView
        inchLabel = findViewById<View>(R.id.inch) as TextView
        height = findViewById<View>(R.id.txt_height) as TextView




        title = findViewById(R.id.title)
        title.text = title_text

        gender.text = resources.getString(R.string.gender_english)
        txtMale.text = resources.getString(R.string.male_english)
        txtFemale.text = resources.getString(R.string.female_english)
        textHeading!!.text = resources.getString(R.string.enter_your_height_english)
        etFeet!!.hint =resources.getString(R.string.eg_english) + " 5"
        etInch!!.hint = resources.getString(R.string.eg_english) + " 7"
        btnCal!!.text = resources.getString(R.string.calculate_english)
        feetLabel.text = resources.getString(R.string.feet_full_english)
        inchLabel.text = resources.getString(R.string.inch_full_english)
        TextView03!!.text = "Ideal Body Weight(IBW)"
        txNote!!.text = resources.getString(R.string.ibw_note_english)
        height.text = resources.getString(R.string.height_english)

        etFeet!!.typeface = face
        etInch!!.typeface = face
        btnCal!!.typeface = face
        txNote!!.typeface = face


        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        hideKeyboard()

        // Changing gender does not recompute the result; the shown weight stays stale until
        // calculate is pressed again.
        male.setOnClickListener(View.OnClickListener {
            genderSelect = "Male"
            male.setBackgroundResource(R.drawable.ibw_select_gender)
            female.setBackgroundResource(R.drawable.ibw_deselect_gender)
        })

        female.setOnClickListener(View.OnClickListener {
            genderSelect = "Female"
            male.setBackgroundResource(R.drawable.ibw_deselect_gender)
            female.setBackgroundResource(R.drawable.ibw_select_gender)
        })

        btnCal!!.setOnClickListener(View.OnClickListener {
            val inc: String = etInch!!.getText().toString()
            val ft: String = etFeet!!.getText().toString()

            // Feet must parse as a double, otherwise the field gets an error and nothing is
            // computed.
            if (!isNumeric(ft)) {
                etFeet!!.setError("Enter Valid height")
            } else if (!isNumeric(inc)) {
                // A non-numeric inch value, such as an empty field, is replaced with "00" and no
                // result is shown on this press. The next press parses "00" as 0.
                etInch!!.setText("00")
            } else {
                val inch = java.lang.Double.parseDouble(inc)
                val feet = java.lang.Double.parseDouble(ft)
                // total height in inches
                val height = inch + feet * 12
                // Adds 2.3 kg per inch over 60 inches to a base of 50 (male) or 45.5 (female). For
                // example, 5 ft 7 in is 67 in, giving 50 + 7 × 2.3 = 66.1 for a male or 61.6 for a
                // female. Heights under 60 in subtract instead, so very short heights can yield a
                // negative weight.
                if (genderSelect == "Male") {
                    ibw = 50 + (height - 60) * 2.3

                } else {
                    ibw = 45.5 + (height - 60) * 2.3
                }
                // Always prints two decimals and drops a leading zero, so 66.1 shows as "66.10"
                // and 0.5 as ".50".
                val df = DecimalFormat("###.00")
                txResult!!.setText(df.format(ibw) + " kg")
                // Has an effect only if a view still holds focus.
                hideKeyboard()
            }

        })
    }

    /**
     * Closes whichever dialog it is attached to, whatever button index is passed.
     */
    private inner class OkOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Parses the value and, when the spinner's selected item reads "cm", converts it to inches by
     * dividing by 2.54. For example, 170 cm becomes about 66.93.
     */
    fun getHeight(strvalue: String): Double {
        var height = java.lang.Double.valueOf(strvalue)
        if (unit_spinner!!.selectedItem.toString() == "cm") height = height / 2.54

        return height
    }

    /**
     * currentFocus may be null, for instance before any field has focus; in that case nothing is
     * hidden.
     */
    private fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    companion object {
        /**
         * Returns true for anything Double.parseDouble accepts, including surrounding whitespace,
         * "NaN", "Infinity" and exponent forms like "1e2". An empty string throws and yields
         * false.
         */
        fun isNumeric(str: String): Boolean {
            return try {
                java.lang.Double.parseDouble(str)
                true
            } catch (e: NumberFormatException) {
                false
            }

        }
    }

    /**
     * Finishes explicitly after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * On the back key, opens Calculator with CLEAR_TOP so an existing Calculator in the task is
     * reused and the activities above it are removed. It then finishes this screen but still
     * returns the default key handling result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val mainIntent = Intent(this, Calculator::class.java)
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            mainIntent.putExtra("activity", activity)
            startActivity(mainIntent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow follows the same route back to Calculator as the back key.
            android.R.id.home -> {
                val mainIntent = Intent(this, Calculator::class.java)
                mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                mainIntent.putExtra("activity", activity)
                startActivity(mainIntent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
