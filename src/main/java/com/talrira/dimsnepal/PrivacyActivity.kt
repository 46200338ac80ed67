/*
 * Shows the privacy and terms screen: it inflates the layout, installs a toolbar with an Up arrow,
 * and sets a regular Roboto typeface on every text view of the page. Both exits, the system Back
 * key and the toolbar Up button, start RegisterActivity with a left-slide animation and finish
 * this activity. Back also sets the boolean extra "last" to true, while Up instead clears anything
 * above an existing RegisterActivity in the task.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class PrivacyActivity : AppCompatActivity() {

    /**
     * References to the layout's text views, filled in onCreate; the mixed upper and lower case
     * names match their layout ids exactly.
     */
    private var TextView01: TextView? = null
    private var TextView02: TextView? = null
    private var TextView03: TextView? = null
    private var TextView04: TextView? = null
    private var TextView05: TextView? = null
    private var TextView06: TextView? = null
    private var TextView07: TextView? = null
    private var TextView08: TextView? = null
    private var TextView09: TextView? = null
    /**
     * Both faces are loaded from assets in onCreate; they are lateinit, so reading either before
     * onCreate throws.
     */
    lateinit var tp: Typeface
    lateinit var tp_light: Typeface
    private var TextView10: TextView? = null
    private var TextView11: TextView? = null
    private var TextView12: TextView? = null
    private var TextView13: TextView? = null
    private var TextView14: TextView? = null
    private var textView11: TextView? = null
    private var textView21: TextView? = null
    private var TextView22: TextView? = null
    private var TextView23: TextView? = null
    private var TextView24: TextView? = null
    private var TextView25: TextView? = null
    private var textView1: TextView? = null
    private var textView10: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // setSupportActionBar has just installed the toolbar, which is why supportActionBar is
        // dereferenced with !! here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle("Privacy & Terms")
        // Both font files must be present under assets/fonts, otherwise createFromAsset throws and
        // the screen fails to open.
        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
        // Each lookup is cast to a non-null TextView, so the layout must hold a TextView for every
        // one of these 22 ids; a missing id throws at the cast.
        TextView01 = findViewById<View>(R.id.TextView01) as TextView
        TextView02 = findViewById<View>(R.id.TextView02) as TextView
        TextView03 = findViewById<View>(R.id.TextView03) as TextView
        TextView04 = findViewById<View>(R.id.TextView04) as TextView
        TextView05 = findViewById<View>(R.id.TextView05) as TextView
        TextView06 = findViewById<View>(R.id.TextView06) as TextView
        TextView07 = findViewById<View>(R.id.TextView07) as TextView
        TextView08 = findViewById<View>(R.id.TextView08) as TextView
        TextView09 = findViewById<View>(R.id.TextView09) as TextView
        TextView10 = findViewById<View>(R.id.TextView10) as TextView
        TextView11 = findViewById<View>(R.id.TextView11) as TextView
        TextView12 = findViewById<View>(R.id.TextView12) as TextView
        TextView13 = findViewById<View>(R.id.TextView13) as TextView
        TextView14 = findViewById<View>(R.id.TextView14) as TextView
        textView11 = findViewById<View>(R.id.textView11) as TextView
        textView21 = findViewById<View>(R.id.textView21) as TextView
        TextView22 = findViewById<View>(R.id.TextView22) as TextView
        TextView23 = findViewById<View>(R.id.TextView23) as TextView
        TextView24 = findViewById<View>(R.id.TextView24) as TextView
        TextView25 = findViewById<View>(R.id.TextView25) as TextView
        textView1 = findViewById<View>(R.id.textView1) as TextView
        textView10 = findViewById<View>(R.id.textView10) as TextView

        // Every one of the 22 views found above receives the regular face.
        TextView01!!.setTypeface(tp)
        TextView02!!.setTypeface(tp)
        TextView03!!.setTypeface(tp)
        TextView04!!.setTypeface(tp)
        TextView05!!.setTypeface(tp)
        TextView06!!.setTypeface(tp)
        TextView07!!.setTypeface(tp)
        TextView08!!.setTypeface(tp)
        TextView09!!.setTypeface(tp)
        TextView10!!.setTypeface(tp)
        TextView11!!.setTypeface(tp)
        TextView12!!.setTypeface(tp)
        TextView13!!.setTypeface(tp)
        TextView14!!.setTypeface(tp)
        textView11!!.setTypeface(tp)
        textView21!!.setTypeface(tp)
        TextView22!!.setTypeface(tp)
        TextView23!!.setTypeface(tp)
        TextView24!!.setTypeface(tp)
        TextView25!!.setTypeface(tp)
        textView10!!.setTypeface(tp)
        textView1!!.setTypeface(tp)
    }

    override fun onBackPressed() {
        // The default Back handling runs first, and the code below still executes, opening
        // RegisterActivity with "last" set to true for it to read.
        super.onBackPressed()
        val intent = Intent(this, RegisterActivity::class.java)
        intent.putExtra("last", true)
        startActivity(intent)
        // Called right after startActivity so the slide-from-left animation applies to this
        // transition instead of the default one.
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                // Unlike Back, no "last" extra is added; FLAG_ACTIVITY_CLEAR_TOP closes every
                // activity above an existing RegisterActivity in the task.
                val upIntent = Intent(this, RegisterActivity::class.java)
                upIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(upIntent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the Up press as handled; every other item is passed to the
        // superclass instead.
        return true
    }

}
