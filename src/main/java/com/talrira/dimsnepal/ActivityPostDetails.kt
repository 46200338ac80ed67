/*
 * Displays one news post passed in through the launching Intent's string extras title, date,
 * short_content and image_link. onCreate reads those extras, loads two Roboto faces and finds the
 * views. It then fills each view on its own, hiding any view whose extra is null or empty so the
 * layout closes up around it. The post body is rendered as HTML in a WebView, the image is fetched
 * through Picasso, and the date is cut to its first ten characters. The back key and the toolbar
 * up arrow both return to MedicalNews with CLEAR_TOP and a left slide, then finish.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.squareup.picasso.Picasso

class ActivityPostDetails : AppCompatActivity() {
    /**
     * Raw extras, each of which is null when the sender did not put it, so each is checked before
     * use.
     */
    private var title: String? = null
    private var date: String? = null
    private var short_content: String? = null
    private var image_link: String? = null
    lateinit var txtitle: TextView
    lateinit var txdate: TextView
    lateinit var tp: Typeface
    lateinit var tp_light: Typeface
    lateinit var webview: WebView
    lateinit var imageView: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_post_details)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "Medical News Details"
        val intent = intent
        title = intent.getStringExtra("title")
        date = intent.getStringExtra("date")
        short_content = intent.getStringExtra("short_content")
        image_link = intent.getStringExtra("image_link")


        tp = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
        webview = findViewById<View>(R.id.content) as WebView
        txtitle = findViewById<View>(R.id.title) as TextView
        txdate = findViewById<View>(R.id.date) as TextView
        imageView = findViewById<View>(R.id.image) as ImageView


        // A non-empty link is loaded asynchronously by Picasso. Otherwise a bundled placeholder is
        // set, but the view is hidden in the same branch, so the placeholder is not seen.
        if (image_link != null && !image_link!!.isEmpty()) {
            Picasso.get().load(image_link).into(imageView)
        } else {
            imageView.setImageResource(R.drawable.medical_news)
            imageView.visibility = View.GONE
        }

        if (title != null && !title!!.isEmpty()) {
            // The title is parsed as HTML, so entities and tags become styled text instead of
            // showing raw.
            txtitle.text = Html.fromHtml(title)
            txtitle.typeface = tp
        } else {
            txtitle.visibility = View.GONE
        }

        if (short_content != null && !short_content!!.isEmpty()) {
            // The prepended CSS keeps embedded images and iframes within the WebView width, so
            // wide media does not force horizontal scrolling. height:auto keeps each image's
            // aspect ratio.
            val style = "<style>img{max-width:100%;height:auto;} iframe{width:100%;}</style> "
            val data = style + short_content
            webview.settings.javaScriptEnabled = true
            webview.settings
            webview.settings.builtInZoomControls = true
            // A transparent background lets the activity layout show behind the HTML.
            webview.setBackgroundColor(Color.TRANSPARENT);
            webview.webChromeClient = WebChromeClient()
            // The charset goes in the MIME type and the encoding argument is null, so the markup
            // is passed as plain text, not base64.
            webview.loadData(data, "text/html; charset=UTF-8", null)
        } else {
            webview.visibility = View.GONE
        }

        if (date != null && !date!!.isEmpty()) {
            // Keeps the first ten characters, so a twenty-character timestamp becomes its leading
            // ten. A non-empty date shorter than ten characters makes substring throw.
            val d = date!!.substring(0, 10)
            txdate.text = (Html.fromHtml(d))
            txdate.typeface = tp_light
        } else {
            txdate.visibility = View.GONE
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Starts the list screen explicitly instead of popping the back stack, so the user
            // lands on MedicalNews however this screen was reached.
            val i = Intent(this@ActivityPostDetails, MedicalNews::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)

            this@ActivityPostDetails.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                // Mirrors the back-key path above, so change both together.
                val i = Intent(this@ActivityPostDetails, MedicalNews::class.java)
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
