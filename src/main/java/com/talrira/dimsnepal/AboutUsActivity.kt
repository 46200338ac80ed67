/*
 * Shows a static about screen. onCreate inflates the layout, installs the toolbar as the action
 * bar with an up arrow and a fixed title, and applies two Roboto faces loaded from assets to six
 * text views. The hardware back key and the toolbar up arrow leave by the same route: they start
 * MainActivity with CLEAR_TOP and a left slide animation, then finish this screen.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class AboutUsActivity : AppCompatActivity() {

    /**
     * Regular and light faces, created once in onCreate from files under assets/fonts.
     */
    private var tp: Typeface? = null
    private var tp_light: Typeface? = null
    private var tx1: TextView? = null
    private var tx2: TextView? = null
    private var tx3: TextView? = null
    private var tx4: TextView? = null
    private var tx5: TextView? = null
    private var tx6: TextView? = null
    private var tx7: TextView? = null
    private var tx8: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "About DIMS Nepal"


        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")

        // View ids do not follow field order: tx1 is textView2 and tx2 is textView1, so check the
        // layout before moving fonts between fields.
        tx1 = findViewById<View>(R.id.textView2) as TextView
        tx2 = findViewById<View>(R.id.textView1) as TextView
        tx3 = findViewById<View>(R.id.TextView01) as TextView
        tx4 = findViewById<View>(R.id.TextView02) as TextView
        tx5 = findViewById<View>(R.id.TextView03) as TextView
        tx6 = findViewById<View>(R.id.TextView04) as TextView

        // The regular face goes to tx1 and tx5, and the other four found views get the light face.
        tx1!!.typeface = tp
        tx5!!.typeface = tp


        tx2!!.typeface = tp_light
        tx3!!.typeface = tp_light
        tx4!!.typeface = tp_light
        tx6!!.typeface = tp_light

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With CLEAR_TOP, an existing MainActivity in the task comes forward and everything
            // above it is dropped, instead of a new copy stacking on top of this screen.
            val i = Intent(this@AboutUsActivity, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
            // Called right after startActivity so that the slide replaces the default transition
            // for this launch.
            overridePendingTransition(R.anim.left_in, R.anim.left_out)

            this@AboutUsActivity.finish()
            // Returning true consumes the back press, so the default back handling does not also
            // run.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                // Same exit path as the back key, kept in step by hand, so change both together.
                val i = Intent(this@AboutUsActivity, MainActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)

                finish()
                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

}
