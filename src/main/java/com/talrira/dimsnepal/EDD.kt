/*
 * Estimates a pregnancy due date and the time since the last menstrual period, from a date the
 * user picks and a cycle length chosen in a spinner. The date dialog's listener stores the picked
 * date in pY, pM and pD and writes it into edDate. The Calculate button then runs showDate2, which
 * measures weeks and days between that text and today, and showDate1, which derives the due date
 * from the stored fields and selectedDay. The results replace the input panel, and Reset swaps the
 * panels back and restores the 28-day default. The back key and the toolbar home button both
 * return to Calculator, passing on the incoming "activity" extra.
 */
package com.talrira.dimsnepal

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class EDD : AppCompatActivity() {
    lateinit var adapter: ArrayAdapter<String>
    /**
     * The due date written by showDate1, with a 1-based month, read by the Calculate handler to
     * fill txresult.
     */
    internal var dueMonth = 0
    internal var dueYear = 0
    internal var dueDay = 0
    internal var todayDay = 0
    internal var todayMonth = 0
    internal var todayYear = 0
    internal var togg = false
    /**
     * Set by showDate2 to the absolute gap in milliseconds, then reduced in place to the remainder
     * left after whole weeks and days.
     */
    internal var diff: Long = 0
    private var day = 0
    /**
     * The date chosen in the dialog, with the month already converted to 1-based; showDate1
     * converts it back for Calendar.
     */
    internal var pY = 0
    internal var pM = 0
    internal var pD = 0
    private var month: Int = 0
    private var year: Int = 0
    private var tvDate: TextView? = null
    private var tvEDD: TextView? = null
    private var edDate: TextView? = null
    private var txresult: TextView? = null
    private var txresult2: TextView? = null
    lateinit var title: TextView
    lateinit var header1: TextView
    private var textView12: TextView? = null
    private var btnReset: Button? = null
    private var btnCal: Button? = null
    lateinit var resultPart: LinearLayout
    lateinit var takingPart: LinearLayout
    private var datePicker: DatePicker? = null
    var dateShow: TextView? = null
    private var calendar: Calendar? = null
    lateinit var spinnerDay: Spinner
    /**
     * The cycle length as text, parsed by showDate1; it starts at "28" so a result can be computed
     * before the spinner listener has fired.
     */
    var selectedDay = "28"
    lateinit var header2: TextView
    lateinit var days: TextView
    /**
     * Cycle lengths of 20 through 35 days offered by the spinner, in order.
     */
    internal var date = arrayOf("20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35")
    lateinit var face:Typeface
    lateinit var awsom_face:Typeface
    lateinit var datePick: ImageView
    private var activity: String? = null
    private var title_text: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edd)

        getSharedPreferences("PatientAid", Context.MODE_PRIVATE)
        title_text=resources.getString(R.string.edd_english)+" "+resources.getString(R.string.calculator_english)
        activity = intent.getStringExtra("activity")
        face= Typeface.createFromAsset(assets,"fonts/Roboto-Regular.ttf")
        awsom_face= Typeface.createFromAsset(assets,"fonts/fontawesome-webfont.ttf")
        txresult = findViewById(R.id.txresult)
        txresult2 = findViewById(R.id.txresult2)
        tvEDD = findViewById(R.id.tvEDD)
        edDate = findViewById(R.id.etDate)
        btnReset = findViewById(R.id.btnReset)
        btnCal = findViewById(R.id.btnCal)
        textView12 = findViewById(R.id.textView12)
        datePick=findViewById(R.id.image_calander)
        takingPart = findViewById(R.id.taking_part)
        resultPart = findViewById(R.id.result_part)
        spinnerDay = findViewById(R.id.spinner)
        header1 = findViewById(R.id.txt_header1)
        header2 = findViewById(R.id.txt_header2)
        days = findViewById(R.id.txt_days)
        title = findViewById(R.id.title)
        title.setText(title_text)
        tvEDD!!.setTypeface(face)
        btnCal!!.setTypeface(face)
        btnReset!!.setTypeface(face)
        textView12!!.setTypeface(face)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Today's date is captured once here, with a zero-based month, to open the date dialog on
        // today and to pass into showDate2.
        calendar = Calendar.getInstance()
        year = calendar!!.get(Calendar.YEAR)
        month = calendar!!.get(Calendar.MONTH)
        day = calendar!!.get(Calendar.DAY_OF_MONTH)
        edDate!!.isFocusable = false

        // Id 998 is the only id onCreateDialog handles; the image next to the field opens the same
        // dialog.
        edDate!!.setOnClickListener { showDialog(998) }
        header1.setText(resources.getString(R.string.enter_last_menstrual_period_english))
        header2.setText(resources.getString(R.string.length_of_menstrual_cycle_english))
        btnCal!!.setText(resources.getString(R.string.calculate_english))
        edDate!!.setText(resources.getString(R.string.select_date_english))
        days.setText(resources.getString(R.string.days_english))
        textView12!!.setText(resources.getString(R.string.estimated_date_of_delivery_english))
        tvEDD!!.setText(resources.getString(R.string.period_of_gestation_english))
        btnReset!!.setText(resources.getString(R.string.reset_english))

        adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, date)
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        spinnerDay.adapter = adapter
        spinnerDay.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                selectedDay = date[i]
                Log.e("value", selectedDay)

            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        // Looks up the index of "28" in the adapter so the spinner opens on the default cycle
        // length.
        val pos = adapter.getPosition("28")
        spinnerDay.setSelection(pos)


        datePick.setOnClickListener { showDialog(998) }

        btnCal!!.setOnClickListener {
            // The field shows the placeholder until a date is set, so this guard only lets a
            // calculation run after a date has been picked.
            if (edDate!!.text.toString() != resources.getString(R.string.select_date_english)) {
                try {
                    // The month is shifted to 1-based before it is stored in todayMonth.
                    showDate2(year, month + 1, day)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                takingPart.visibility = View.GONE
                resultPart.visibility = View.VISIBLE
                // The due date comes from the stored dialog fields, not from the field's text, so
                // it matches the last date picked.
                showDate1(pY, pM, pD)
                txresult!!.text = ""+dueDay+"/"+dueMonth+"/"+dueYear
                txresult!!.setTypeface(face)

            } else {


                Toast.makeText(applicationContext, "Please enter last menstrual period date", Toast.LENGTH_LONG).show()
            }

        }

        btnReset!!.setOnClickListener {
            // selectedDay is reset directly so it holds "28" even before the spinner's listener
            // reports the change.
            spinnerDay.setSelection(adapter.getPosition("28"))
            selectedDay = "28"

            resultPart.visibility = View.GONE
            takingPart.visibility = View.VISIBLE
            edDate!!.text = resources.getString(R.string.select_date_english)
            txresult!!.setTypeface(face)
            txresult2!!.setTypeface(face)
        }


    }

    /**
     * Builds the date dialog for id 998, opened on today's date; any other id yields null.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        when (id) {
            998 -> return DatePickerDialog(this,
                    myDateListener1, year, month, day)
        }
        return null
    }

    @Throws(ParseException::class)
    private fun showDate2(year: Int, month: Int, day: Int) {
        todayDay = day
        todayMonth = month
        todayYear = year
        val c = Calendar.getInstance()
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat)
        // Today is formatted and parsed back so both dates fall at midnight and the gap counts
        // whole days only.
        val inputString2 = sdf.format(c.time)
        val date1 = sdf.parse(edDate!!.text.toString())
        Log.e("d1", "" + date1.toString())


        val d2 = sdf.parse(inputString2)
        Log.e("d2", "" + d2.toString())
        // The larger time minus the smaller, so a date picked in the future still gives a positive
        // count.
        if (d2.time > date1.time) {
            diff = d2.time - date1.time
            Log.e("diff1", "" + diff.toString())
        } else {
            diff = date1.time - d2.time
            Log.e("diff2", "" + diff.toString())
        }
        // The unit is one day of 24 hours, and a week is seven of them.
        val day:Long=1000*60*60*24L
        val weeks=day*7
        // For example, a last period on 1/1 and today on 20/2 of the same year is 50 days, which
        // gives 7 weeks and then 1 day.
        val diffWeeks=diff/weeks
        diff %= weeks
        val diffDays=diff/day
        diff %= day


        txresult2!!.text = ""+diffWeeks.toString()+" "+"Weeks"+", "+diffDays+" "+"Days"
        txresult2!!.setTypeface(face)

    }

    /**
     * Adds 9 months, then the cycle length minus 21 days, on the calendar. For example, day 15 of
     * month 2 with cycle 28 gives 15/11, then 22/11.
     */
    private fun showDate1(year: Int, month: Int, day: Int) {
        Log.e("dd", ""+year.toString()+" "+month+" "+day)
        val c = Calendar.getInstance()
        // The stored month is 1-based, while Calendar.set expects a zero-based month.
        c.set(year, month - 1, day)
        // Adding months keeps the day where it can and pins it to the month's last day otherwise.
        // For example, 31/5/2023 becomes 29/2/2024, and with a 28-day cycle adding 7 days then
        // gives 7/3/2024.
        c.add(Calendar.MONTH, 9)
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(selectedDay) - 21)
        dueYear = c.get(Calendar.YEAR)
        dueMonth = c.get(Calendar.MONTH) + 1
        dueDay = c.get(Calendar.DAY_OF_MONTH)
        Log.e("ym", "" + dueMonth.toString() + " " + dueYear)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The back key opens Calculator, clearing the activities above it, and finishes this screen
     * before the superclass also handles the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val intent = Intent(this@EDD, Calculator::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("activity", activity)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar's up arrow follows the same route back to Calculator as the back key.
            android.R.id.home -> {
                val intent = Intent(this@EDD, Calculator::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("activity", activity)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()

                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The dialog reports a zero-based month, so one is added here. The field is written as
     * day/month/year without zero padding, which showDate2's dd/MM/yyyy parser still reads.
     */
    private val myDateListener1 = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker,
                               year: Int, month: Int, dayOfMonth: Int) {

            pY = year
            pM = month + 1
            pD = dayOfMonth
            edDate!!.text="$pD/$pM/$pY"
            edDate!!.setTypeface(face)

        }
    }
}
