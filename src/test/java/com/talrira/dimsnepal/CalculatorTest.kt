/*
 * Exercises the rapid calculators menu and its three calculators through their real screens,
 * pressing buttons and reading result views the way a user would. Each test reaches a calculator
 * through menu() and open(), which start at MainActivity, press the rapid calculators button and
 * use Host.follow to get the screen that each click started. The BMI and IBW tests type into
 * EditTexts and check the formatted results and the field errors. The EDD test drives the date
 * dialog and the cycle spinner through the edd helper, and one of its checks is computed from
 * today's date.
 */
package com.talrira.dimsnepal

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Presses and releases the back key, as a user does. */
fun back(a: Activity) {
    // Both events are sent because an Activity starts tracking the back key on the down event and
    // calls onBackPressed only on the matching up event, so a lone down event would leave the
    // screen where it is.
    a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
}

class CalculatorTest : AppTestBase() {
    /**
     * Starts from a fresh MainActivity on every call, so each test or loop pass gets a Calculator
     * screen with no earlier input; the cast fails if the rapid calculators button starts any
     * other screen.
     */
    private fun menu(): Calculator {
        registeredUser()
        val main = Host.launch(MainActivity::class.java)
        main.findViewById<Button>(R.id.btn_rapid_rx).performClick()
        return Host.follow(main) as Calculator
    }

    /**
     * Opens a new menu each time and clicks the given row; the !! makes the test fail at once if
     * the click started no activity.
     */
    private fun open(row: Int): Activity {
        val calc = menu()
        calc.findViewById<View>(row).performClick()
        return Host.follow(calc)!!
    }

    /**
     * The helper only sets text; nothing is calculated until the test clicks the screen's
     * calculate button.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun menuOpensEachCalculatorAndBackReturns() {
        var calc: Activity = menu()
        // Each pair couples a menu row id with the activity class its click should start, so one
        // loop checks the forward and back navigation of all three calculators.
        for ((row, type) in listOf(R.id.ibw to IBW::class.java, R.id.bmi to BMI::class.java, R.id.edd to EDD::class.java)) {
            calc.findViewById<View>(row).performClick()
            val screen = Host.follow(calc)!!
            assertEquals(type, screen.javaClass)
            back(screen)
            // The screen shown after back is read again from Host.follow, and the next row is
            // clicked on that screen.
            calc = Host.follow(screen)!!
            assertEquals(Calculator::class.java, calc.javaClass)
        }
        // Back from the calculator menu itself must return to MainActivity, the screen that menu()
        // started from.
        back(calc)
        assertEquals(MainActivity::class.java, Host.follow(calc)!!.javaClass)
    }

    @Test
    fun bmiGivesValueAndClassOrFieldErrors() {
        val bmi = open(R.id.bmi)
        type(bmi, R.id.et_ft, "5"); type(bmi, R.id.et_in, "7"); type(bmi, R.id.et_weight, "70")
        bmi.findViewById<Button>(R.id.btnCal_new).performClick()
        // 5 ft 7 in is 67 in, or 1.7018 m, and 70 / 1.7018² ≈ 70 / 2.8961 ≈ 24.17, printed with
        // two decimals.
        assertEquals("24.17", text(bmi, R.id.bmi_result))
        assertEquals("Weight Status :  Normal", text(bmi, R.id.bmiStatus))
        assertEquals("Health Risk :Least", text(bmi, R.id.bmiDetails))
        // For a normal result the extra card stays hidden; it appears only once the class changes,
        // as the 90 kg case below shows.
        assertEquals(View.GONE, bmi.findViewById<View>(R.id.card).visibility)

        type(bmi, R.id.et_weight, "90")
        bmi.findViewById<Button>(R.id.btnCal_new).performClick()
        assertEquals("31.08", text(bmi, R.id.bmi_result))
        assertEquals("Obese Class I (Moderately obese)", text(bmi, R.id.tvRes))
        assertEquals(View.VISIBLE, bmi.findViewById<View>(R.id.card).visibility)

        // An empty feet field is rejected before any calculation, and the message is set as the
        // EditText's error rather than shown in a toast.
        type(bmi, R.id.et_ft, "")
        bmi.findViewById<Button>(R.id.btnCal_new).performClick()
        assertEquals("Enter Valid height", bmi.findViewById<EditText>(R.id.et_ft).error)
        // Feet is filled in again so that only the weight, a non-numeric string, fails validation.
        type(bmi, R.id.et_ft, "5"); type(bmi, R.id.et_weight, "abc")
        bmi.findViewById<Button>(R.id.btnCal_new).performClick()
        assertEquals("Enter Valid weight", bmi.findViewById<EditText>(R.id.et_weight).error)
    }

    @Test
    fun ibwGivesDevineWeightPerGenderOrFeetError() {
        val ibw = open(R.id.ibw)
        type(ibw, R.id.et_feet, "5"); type(ibw, R.id.et_inc, "10")
        ibw.findViewById<Button>(R.id.calculate).performClick()
        // The expected values fit the Devine formula with male selected: 5 ft 10 in is 10 in over
        // 60 in, so 50 + 2.3 × 10 = 73.00 kg.
        assertEquals("73.00 kg", text(ibw, R.id.txResult))
        ibw.findViewById<View>(R.id.female_select).performClick()
        ibw.findViewById<Button>(R.id.calculate).performClick()
        // Selecting female changes the base weight only: 45.5 + 2.3 × 10 = 68.50 kg.
        assertEquals("68.50 kg", text(ibw, R.id.txResult))

        type(ibw, R.id.et_feet, "")
        ibw.findViewById<Button>(R.id.calculate).performClick()
        assertEquals("Enter Valid height", ibw.findViewById<EditText>(R.id.et_feet).error)
    }

    /** Picks the LMP in the date dialog and the cycle in the spinner, then presses Calculate. */
    private fun edd(edd: Activity, lmp: LocalDate, cycle: String) {
        // Reset is pressed first so that each call starts from the screen's reset state rather
        // than from the previous date and cycle.
        edd.findViewById<Button>(R.id.btnReset).performClick()
        edd.findViewById<View>(R.id.etDate).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero while LocalDate's monthValue counts from one, hence
        // the minus one.
        dialog.updateDate(lmp.year, lmp.monthValue - 1, lmp.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val spinner = edd.findViewById<Spinner>(R.id.spinner)
        // The spinner is set by the adapter position of the cycle text, so the cycle string must
        // match an adapter entry exactly.
        spinner.setSelection((spinner.adapter as android.widget.ArrayAdapter<String>).getPosition(cycle))
        // Spinner selection callbacks are delivered through the message queue, so the queue is run
        // before Calculate is pressed.
        Host.idle()
        edd.findViewById<Button>(R.id.btnCal).performClick()
    }

    @Test
    fun eddGivesDueDateAndGestationOrAsksForDate() {
        val edd = open(R.id.edd)
        // Calculate is pressed with no date chosen, and the screen answers with a toast instead of
        // a result.
        edd.findViewById<Button>(R.id.btnCal).performClick()
        assertEquals("Please enter last menstrual period date", ShadowToast.getTextOfLatestToast())

        edd(edd, LocalDate.of(2024, 1, 24), "28")
        // The expected dates fit LMP plus nine months and seven days: 24 Jan 2024 gives 31 Oct
        // 2024, written day/month/year.
        assertEquals("31/10/2024", text(edd, R.id.txresult))
        edd(edd, LocalDate.of(2024, 3, 28), "30")
        // With a 30-day cycle two more days are added: 28 Mar 2024 plus nine months and seven days
        // is 4 Jan 2025, plus 2 gives 6/1/2025; the day and month are not zero-padded.
        assertEquals("6/1/2025", text(edd, R.id.txresult))

        // Gestation is measured from today, so the LMP is set relative to now: 73 days is 10 weeks
        // and 3 days.
        val lmp = LocalDate.now().minusDays(73)
        edd(edd, lmp, "28")
        assertEquals("10 Weeks, 3 Days", text(edd, R.id.txresult2))
        assertEquals(View.VISIBLE, edd.findViewById<View>(R.id.result_part).visibility)
    }
}
