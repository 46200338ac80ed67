/*
 * Shows a list of news posts downloaded from the URL stored in PrefManager. onCreate first checks
 * connectivity. When offline it only offers a Wi-Fi settings dialog. When online it shows a
 * progress dialog and starts NewsThread. That thread downloads the response off the main thread,
 * parses it into News objects appended to newslist, and reports SUCCESS or FAILURE through
 * NewsThreadhandler. The handler binds the list, dismisses the dialog and makes taps open
 * ActivityPostDetails. The back key and the up button both return to MainActivity.
 */
package com.talrira.dimsnepal

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talrira.dimsnepal.adapter.AdapterPostList
import com.talrira.dimsnepal.db.News

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class MedicalNews : AppCompatActivity() {
    /**
     * Created empty in onCreate before the thread starts. It is filled by NewsThread on the worker
     * thread and read by the handler and the item click listener on the main thread.
     */
    private var newslist: ArrayList<News>? = null
    /**
     * Message codes posted by NewsThread; handleMessage treats anything other than SUCCESS as
     * failure.
     */
    private val FAILURE = 0
    val SUCCESS = 1
    var listView: ListView? = null
    var adapterPostList: AdapterPostList? = null
    /**
     * Assigned only in the online branch of onCreate, which is the only path that starts
     * NewsThread, so the handler never sees it unassigned.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * A Handler built without a Looper binds to the thread creating the activity, the main thread,
     * so handleMessage may touch views.
     */
    internal var NewsThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                // Each SUCCESS builds a new adapter over the whole newslist, so the list shows
                // every post parsed so far.
                adapterPostList = AdapterPostList(this@MedicalNews, newslist!!)
                listView!!.adapter = adapterPostList
                progressDialog.dismiss()
                // The position i indexes newslist directly, because the adapter was built over
                // that same list in the same order.
                listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
                    val intent = Intent(this@MedicalNews, ActivityPostDetails::class.java)
                    intent.putExtra("title", newslist!![i].title)
                    intent.putExtra("short_content", newslist!![i].short_content)
                    intent.putExtra("date", newslist!![i].date)
                    intent.putExtra("image_link", newslist!![i].image_link)
                    startActivity(intent)
                    overridePendingTransition(R.anim.right_in, R.anim.right_out)
                    // Finishing here means leaving the details screen does not return to this list
                    // instance.
                    finish()
                }
            } else {
                // On failure the spinner is dismissed and the list keeps whatever adapter, if any,
                // it already had.
                progressDialog.dismiss()
            }
        }
    }
    /**
     * Returns false when there is no active network, and also when the active one is not both
     * available and connected.
     */
    private fun isNetworkAvaailable(): Boolean {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
    }

    private var tvNoResult: TextView? = null
    lateinit var prefManager: PrefManager
    private var newsURL = ""
    private lateinit var imageLink: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medical_news)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "News"
        prefManager = PrefManager(this)
        // The !! throws if no news URL is stored; NewsThread later reads newsURL.
        newsURL = prefManager.NEWS_URL!!
        listView = findViewById<View>(R.id.listView) as ListView
        newslist = ArrayList<News>()


        // Offline path: no thread and no progress dialog are started, so the list stays empty.
        if (!isNetworkAvaailable()) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("No Internet Connection")
            alertDialog.setMessage("Please Connect to INTERNET ")
            alertDialog.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
            alertDialog.setPositiveButton("Settings") { dialog, which ->
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))

            }

            alertDialog.show()
        }
        else {
            // Shown before the thread starts, so every message the handler receives has a dialog
            // to dismiss.
            progressDialog = ProgressDialog(this,R.style.AppTheme_Dark_Dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setMessage("Please wait ")
            progressDialog.show()
            NewsThread().start()
        }
    }

    override fun onDestroy() {
        // A reply that comes after this finds the dialog already gone.
        if (::progressDialog.isInitialized) progressDialog.dismiss()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity. Returning
        // true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)

            finish()

            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                finish()
                // The navigation has already been started and this activity finished before false
                // is returned.
                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * Network I/O runs here because Android forbids it on the main thread; results reach the UI
     * only through NewsThreadhandler.
     */
    inner class NewsThread : Thread() {

        override fun run() {
            var urlConnection: HttpURLConnection? = null
            var reader: BufferedReader? = null

            val url2 = newsURL
            Log.d("value333", "run: $url2")
            try {
                val url = URL(url2)
                Log.d("value333", "run: $url2")
                urlConnection = url.openConnection() as HttpURLConnection

                val statusCode = urlConnection!!.responseCode
                Log.d("value3333", "run: $statusCode$urlConnection")
                // Any status other than 200 sends a single FAILURE and reads nothing.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    reader = BufferedReader(InputStreamReader(urlConnection.inputStream))
                    // Each line of the body is judged on its own. Every line sends exactly one
                    // message, so a post list must sit on one line to be parsed.
                    var line: String? = reader.readLine()
                    while (line != null) {
                        // A line such as {"status":"ok","posts":[...]} is parsed; any line without
                        // that marker sends FAILURE instead.
                        if (line.contains("\"status\":\"ok\"")) {
                            val parentObject = JSONObject(line)
                            Log.d("value", "run: $parentObject")
                            val parentArray = parentObject.getJSONArray("posts")
                            val length = parentArray.length()
                            // An empty posts array adds nothing but still sends SUCCESS, which
                            // shows an empty list.
                            if (length > 0) {
                                var i = 0
                                while (i < length) {
                                    val finalObject = parentArray.getJSONObject(i)
                                    val title = finalObject.getString("title")
                                    val content = finalObject.getString("content")
                                    val date = finalObject.getString("date")
                                    // A null or empty thumbnail gives "". Otherwise the nested
                                    // object is turned into text and parsed again:
                                    // {"thumbnail_images":{"full":{"url":"X"}}} yields X. A
                                    // missing "full" or "url" throws JSONException, which leaves
                                    // posts added earlier in newslist.
                                    imageLink = if (finalObject.isNull("thumbnail_images")) {
                                        ""
                                    } else {
                                        val thumbnailsText = finalObject.getString("thumbnail_images")
                                        if (!thumbnailsText.isNullOrEmpty()) {
                                            val thumbnails = JSONObject(thumbnailsText)
                                            val fullText = thumbnails.getString("full")
                                            val fullImage = JSONObject(fullText)
                                            fullImage.getString("url")
                                        } else {
                                            ""
                                        }

                                    }

                                    val news = News(title, content, date, imageLink)
                                    // Appended from the worker thread, while the handler reads the
                                    // same list on the main thread.
                                    newslist!!.add(news)
                                    i++
                                }
                            }
                            NewsThreadhandler.sendEmptyMessage(SUCCESS)
                        } else {
                            NewsThreadhandler.sendEmptyMessage(FAILURE)
                        }
                        line = reader.readLine()
                    }
                } else {
                    NewsThreadhandler.sendEmptyMessage(FAILURE)

                }

            } catch (e: MalformedURLException) {
                // Each caught failure sends FAILURE so the spinner is dismissed, then prints the
                // stack trace.
                NewsThreadhandler.sendEmptyMessage(FAILURE)
                e.printStackTrace()
            } catch (e: IOException) {
                NewsThreadhandler.sendEmptyMessage(FAILURE)
                e.printStackTrace()
            } catch (e: JSONException) {
                NewsThreadhandler.sendEmptyMessage(FAILURE)
                e.printStackTrace()
            } finally {
                // Runs on both success and failure; a failure while closing the reader is only
                // printed.
                urlConnection?.disconnect()
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object
}
