package com.talrira.dimsnepal

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.StrictMode
import android.util.Log
import androidx.core.app.NotificationCompat

import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.DatabaseOpenHelper

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

// Background service that keeps the local drug database in sync.
/**
 * Runs one sync check per intent. It compares the stored update dates with today and, when an
 * update is due, starts a chain of AsyncTasks. Each task downloads one server table into a
 * numbered JSON file under Android/data/com.talrira.dimsnepal/temp on external storage.
 *
 * The name passed to IntentService names its worker thread; queued intents are handled there one
 * at a time.
 *
 * This covers IntentService and the no-argument Handler constructor, both deprecated on Android.
 */
@Suppress("DEPRECATION")
class ServiceForAutoSync:IntentService("ServiceForAutoSync") {

    private var dbHelper: DatabaseOpenHelper? = null
    private var regComplete:Boolean = false
    private var updated_at:String? = null
    private var created_at:String? = null
    /**
     * brand_name and the other nullable String fields named after table columns are scratch space
     * for the insert and update threads: each row's values are written here just before the
     * DatabaseAdapter call, so after a pass they hold only the last row read. Threads of one chain
     * run one after another, so within a chain no two threads write these fields at the same time.
     */
    private var brand_name:String? = null
    private var therapitic_id: String? = null
    private var side_effect:String? = null
    private var form:String? = null
    private var brand_id:String? = null
    private var pregnancy_description:String? = null
    private var pregnancy_category_id:String? = null
    private var fileno:Int = 0;
    private var regToServer:Boolean = false
    /**
     * Read from the firstInstall2 preference, with true when the key is absent, so a fresh install
     * starts the full chain; it is assigned on the line before its first !! read, so it is
     * non-null wherever UpdateAd dereferences it.
     */
    private var firstInstall: Boolean? = null
    private var pd: ProgressDialog? = null
    /**
     * Today's date as yyyy-MM-dd, written by UpdateAd and parsed straight back into toDay, so
     * toDay is midnight of the current day in the default time zone, the same form the stored
     * dates parse to.
     */
    private var cDate:String? = null
    private var register:Boolean = false
    private var indication:String? = null
    private var pregnancy_id:String? = null
    private var mRegisterTask: AsyncTask<Void?, Void?, Void?>? = null
    private var dose:String? = null
    private var systemic_id: String? = null
    private var strength:String? = null
    private var running:Boolean = false
    /**
     * Assigned in onCreate, so any member that reads it before onCreate has run throws
     * UninitializedPropertyAccessException. It supplies BASE_URL and both last-update dates, and
     * the two end-of-chain handlers write the new dates back through it.
     */
    lateinit var prefManager: PrefManager
    private var res: Resources? = null
    private var choice:String? = null
    private var pregnancy_name: String? = null
    private var t_s_class_id: String? = null
    private var packsize:String? = null
    /**
     * Counts the runs of T_DRUG_GENERIC_UpdateThread2; it is only logged.
     */
    private var genericDeleteRuns:Int = 0
    private var isAddvirtise:Boolean = false;
    private var therapitic_name: String? = null
    private var systemic_name:String? = null
    /**
     * Date string sent as the time parameter for the generic table only (file2.json), by both
     * DownloadGenericTable and DownloadGenericTable2; the final handler of either chain moves
     * LAST_GENERIC_UPDATE_DATE forward, and this field picks it up on the next UpdateAd run.
     */
    private var lastAdUpdateGeneric:String? = null
    /**
     * Date string sent as the time parameter for the eleven tables other than the generic one;
     * UpdateAd also parses it into lastDay to decide whether the full chain is due.
     */
    private var lastAdUpdate2:String? = null
    /**
     * Set to true by the download tasks whenever a request throws an IOException or a step's file
     * is missing afterwards. The chain stops by not starting its next step, which is decided from
     * the file's presence, not from this flag.
     */
    private var dlCancel: Boolean? = null
    private var generic_id:String? = null
    private var mode_of_action:String? = null
    private var indication_name:String? = null
    private var generic_name:String? = null
    private var interaction:String? = null
    private var precaution:String? = null
    private var price:String? = null
    private var systemic_parent_id: String? = null
    private var contra_indication:String? = null
    private var company_name: String? = null
    private val isFresh:Boolean = false;
    private val needUpdate  = false;
    private val tag  = ""
    /**
     * Posted as what = 0 by a worker thread when loadJSONFromAsset returned null for its file.
     * Every handler tests only for what == SUCCESS, so any other value, this one included, takes
     * the failure branch.
     */
    private var FAILURE = 0
    /**
     * Base URL read from PrefManager in onCreate. Each request appends
     * Sync/?method=getUpdateByTable&table=...&time=... directly to it, so the stored base has to
     * end with its own '/'.
     */
    private var urls: String? = null
    private var indication_id: String? = null
    private var company_order:String? = null
    private var company_id:String? = null

    // The handlers below chain the sync threads: on success each one starts the next thread,
    // on failure it sets the sync flag back and cleans up the downloaded files.
    private val SUCCESS: Int
    /**
     * Created in init and shared by every worker thread and handler. Each worker opens it before
     * its row loop and closes it after, and most failure handlers close it again before clearing
     * the temp folder.
     */
    lateinit var dbAdapter: DatabaseAdapter
    /**
     * Delete pass, step after file0.json: on success it starts T_DRUG_BRAND_UpdateThread2 for
     * file1.json. Like every handler here it is built with the no-argument Handler constructor
     * while the service object is constructed, which Android does on the main thread, so
     * handleMessage runs on the main looper and not on the worker thread that posted the message.
     */
    private var T_COMPANY_NAME_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            // The worker posts SUCCESS even after a JSONException or a success value other than 1,
            // so reaching the else branch means only that file0.json could not be read at all.
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_DRUG_BRAND_UpdateThread2")
                T_DRUG_BRAND_UpdateThread2().start()
            } else {
                // The failure path runs on the handler's thread: syncText is set to "1" with
                // commit, which writes to disk before returning, then the database is closed and
                // the temp folder is deleted, which also discards every file the later steps would
                // have read.
                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                // dFile is the whole temp folder, so after a failure the next run has to download
                // all twelve files again; the exists check skips deleteDownloads when an earlier
                // failure already removed the folder.
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }

    /**
     * Delete pass, after file1.json: starts T_INDICATION_UpdateThread2 for file3.json. A failure
     * here means file1.json was unreadable; the deletes already applied from file2.json and
     * file0.json stay applied, because the stored dates are not moved and nothing is rolled back.
     */
    private var T_DRUG_BRAND_UpdateThreadHandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_UpdateThread2")
                T_INDICATION_UpdateThread2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * First handler of the delete pass, reached from T_DRUG_GENERIC_UpdateThread2 after
     * file2.json's delete rows. It continues with T_COMPANY_NAME_UpdateThread2 on file0.json, so
     * the generic table leads each pass and the others follow in the order 0, 1, 3, 4 and so on up
     * to 11.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_GENERIC_UpdateThread2")
                // The thread started is the company-name delete step for file0.json; no generic
                // thread is started from this handler.
                T_COMPANY_NAME_UpdateThread2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                // A failure here means file2.json could not be read when the first worker started,
                // so no row of this run has been applied yet when the folder is removed.
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file3.json: starts T_INDICATION_GENERIC_INDEX_UpdateThread2 on
     * file4.json. By the time this handler fails, the deletes from files 2, 0 and 1 are already in
     * the database.
     */
    private var T_INDICATION_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_GENERIC_INDEX_UpdateThread2")
                T_INDICATION_GENERIC_INDEX_UpdateThread2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file4.json, whose delete rows carry two keys: starts
     * T_PREGNANCY_CATEGORY_UpdateThread2 for file5.json.
     */
    private var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_PREGNANCY_CATEGORY_UpdateThread2")
                T_PREGNANCY_CATEGORY_UpdateThread2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file5.json: starts T_SYSTEMIC_UpdateThread2 for file6.json. Each handler
     * only knows its own successor, so changing the order of the pass means editing the handler
     * before and after the step being moved.
     */
    private var T_PREGNANCY_CATEGORY_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_SYSTEMIC_UpdateThread2")
                T_SYSTEMIC_UpdateThread2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file6.json: starts T_THERAPITIC_UpdateThread2 for file7.json.
     */
    private var T_SYSTEMIC_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_UpdateThread2")
                T_THERAPITIC_UpdateThread2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file7.json: starts T_THERAPITIC_GENERIC_UpdateThread2 for file8.json.
     */
    private var T_THERAPITIC_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_GENERIC_UpdateThread2")
                T_THERAPITIC_GENERIC_UpdateThread2().start()
            } else {
                // Only this failure branch dismisses pd, and it does so first. The ?. skips the
                // dismiss while pd is null, and syncText, the database and the downloads below are
                // still handled.
                this@ServiceForAutoSync.pd?.dismiss()
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file8.json: starts T_SPONSORED_BRAND_UpdateThread_Update2, the
     * sponsored-brand delete step that reads file9.json.
     */
    private var T_THERAPITIC_GENERIC_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_EVENT_UpdateThread2")
                T_SPONSORED_BRAND_UpdateThread_Update2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file9.json: starts T_ADVIRTISE_UpdateThread2 for file10.json, the
     * second-to-last delete step.
     */
    private var T_SPONSORED_BRAND_UpdateThreadhandler_Update2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_ADVIRTISE_UpdateThread2")
                T_ADVIRTISE_UpdateThread2().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Delete pass, after file10.json: starts ADVIRTISE_UpdateThread2, the last delete step, on
     * file11.json. The failure branch here resets syncText and clears the temp folder but leaves
     * dbAdapter as it is.
     */
    private var T_ADVIRTISE_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("DIMS ", "Update Successful")
                ADVIRTISE_UpdateThread2().start()
            } else {
                Log.e("DIMS ", "Error in Update.")
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * End of the delete pass: success begins the insert pass with T_DRUG_GENERIC_UpdateThread,
     * which reads file2.json again, this time its insert array. Files are deleted only on failure
     * or when the whole chain ends, so all twelve are still in the temp folder for this pass and
     * the update pass after it.
     */
    private var ADVIRTISE_UpdateThreadhandler2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("DIMS ", "Update Successful")
                Log.e("DIMS_NEP", "staring generic table insertation")
                T_DRUG_GENERIC_UpdateThread().start()
            } else {
                Log.e("DIMS ", "Error in Update.")
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file0.json: starts T_DRUG_BRAND_UpdateThread on file1.json. A failure at
     * this point means file0.json disappeared after the delete pass read it, since both passes
     * read the same file and nothing in between removes it.
     */
    private var T_COMPANY_NAME_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_DRUG_BRAND_UpdateThread")
                T_DRUG_BRAND_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file1.json: starts T_INDICATION_UpdateThread for the insert rows of
     * file3.json.
     */
    private var T_DRUG_BRAND_UpdateThreadHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_UpdateThread")
                T_INDICATION_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }

    /**
     * First handler of the insert pass, after file2.json's insert rows: it continues with company
     * names from file0.json, the same order the delete pass used.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_COMPANY_UpdateThread")
                T_COMPANY_NAME_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file3.json: starts T_INDICATION_GENERIC_INDEX_UpdateThread for
     * file4.json.
     */
    private var T_INDICATION_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_GENERIC_INDEX_UpdateThread")
                T_INDICATION_GENERIC_INDEX_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file4.json: starts T_PREGNANCY_CATEGORY_UpdateThread for file5.json.
     */
    private var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_PREGNANCY_CATEGORY_UpdateThread")
                T_PREGNANCY_CATEGORY_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file5.json: starts T_SYSTEMIC_UpdateThread for file6.json.
     */
    private var T_PREGNANCY_CATEGORY_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_SYSTEMIC_UpdateThread")
                T_SYSTEMIC_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file6.json: starts T_THERAPITIC_UpdateThread for file7.json.
     */
    private var T_SYSTEMIC_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_UpdateThread")
                T_THERAPITIC_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file7.json: starts T_THERAPITIC_GENERIC_UpdateThread for file8.json.
     */
    private var T_THERAPITIC_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_GENERIC_UpdateThread")
                T_THERAPITIC_GENERIC_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file8.json: starts T_SPONSORED_BRAND_UpdateThread_Update, the
     * sponsored-brand insert step on file9.json.
     */
    private var T_THERAPITIC_GENERIC_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_EVENT_UpdateThread")
                T_SPONSORED_BRAND_UpdateThread_Update().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file9.json: starts T_ADVIRTISE_UpdateThread, which inserts file10.json's
     * rows and also downloads one poster image per row, so this step can take much longer than the
     * others.
     */
    private var T_SPONSORED_BRAND_UpdateThreadhandler_Update: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_ADVIRTISE_UpdateThread")
                T_ADVIRTISE_UpdateThread().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Insert pass, after file10.json: starts ADVIRTISE_UpdateThread for file11.json before
     * logging. Like the other handlers around the image steps, its failure branch does not close
     * dbAdapter.
     */
    private var T_ADVIRTISE_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                ADVIRTISE_UpdateThread().start()
                Log.e("DIMS ", "Update Successful")
            } else {
                Log.e("DIMS ", "Error in Update.")
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * End of the insert pass: starts the update pass with T_DRUG_GENERIC_UpdateThread1, which
     * reads the update array of file2.json. Three threads have now read file2.json in this chain,
     * one per array.
     */
    private var ADVIRTISE_UpdateThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("DIMS_NEP", "staring generic table update")
                T_DRUG_GENERIC_UpdateThread1().start()
                Log.e("DIMS ", "Update Successful")
            } else {
                Log.e("DIMS ", "Error in Update.")
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file0.json: starts T_DRUG_BRAND_UpdateThread1 for file1.json's update
     * rows.
     */
    private var T_COMPANY_NAME_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_DRUG_BRAND_UpdateThread1")
                T_DRUG_BRAND_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file1.json: starts T_INDICATION_UpdateThread1 for file3.json.
     */
    private var T_DRUG_BRAND_UpdateThreadHandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_UpdateThread1")
                T_INDICATION_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * First handler of the update pass, after the generic update rows: continues with company
     * updates from file0.json.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_COMPANY_UpdateThread1")
                T_COMPANY_NAME_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file3.json: starts T_INDICATION_GENERIC_INDEX_UpdateThread1 for
     * file4.json.
     */
    private var T_INDICATION_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_GENERIC_INDEX_UpdateThread1")
                T_INDICATION_GENERIC_INDEX_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file4.json: starts T_PREGNANCY_CATEGORY_UpdateThread1 for file5.json.
     */
    private var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_PREGNANCY_CATEGORY_UpdateThread1")
                T_PREGNANCY_CATEGORY_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file5.json: starts T_SYSTEMIC_UpdateThread1 for file6.json.
     */
    private var T_PREGNANCY_CATEGORY_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_SYSTEMIC_UpdateThread1")
                T_SYSTEMIC_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file6.json: starts T_THERAPITIC_UpdateThread1 for file7.json.
     */
    private var T_SYSTEMIC_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_UpdateThread1")
                T_THERAPITIC_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file7.json: starts T_THERAPITIC_GENERIC_UpdateThread1 for file8.json.
     */
    private var T_THERAPITIC_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_GENERIC_UpdateThread1")
                T_THERAPITIC_GENERIC_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file8.json: starts T_SPONSORED_BRAND_UpdateThread_Update1, the
     * sponsored-brand update step on file9.json.
     */
    private var T_THERAPITIC_GENERIC_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_EVENT_UpdateThread1")
                T_SPONSORED_BRAND_UpdateThread_Update1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file9.json: starts T_ADVIRTISE_UpdateThread1, which updates file10.json's
     * rows and downloads their images again.
     */
    private var T_SPONSORED_BRAND_UpdateThreadhandler_Update1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_ADVIRTISE_UpdateThread1")
                T_ADVIRTISE_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Update pass, after file10.json: starts ADVIRTISE_UpdateThread1, the last of the 36 worker
     * steps of the full chain (twelve files, three passes each).
     */
    private var T_ADVIRTISE_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                ADVIRTISE_UpdateThread1().start()
            } else {
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }

    /**
     * Final handler of the full chain. Only its success branch marks the sync as done: it clears
     * the first-install flag, stamps both dates with today and removes the downloaded files.
     */
    private var ADVIRTISE_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Closing before the outcome is checked releases the database on both paths; on
            // success the last worker has already closed it after its loop.
            dbAdapter.close()
            if (msg.what == SUCCESS) {
                Log.e("DIMS ", "Update Successful")
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                // Clearing firstInstall2 here means the next UpdateAd run takes the date-based
                // branches instead of starting another full download.
                editor.putBoolean("firstInstall2", false)
                editor.commit()
                // Both dates get today's yyyy-MM-dd string, the format UpdateAd parses, so the
                // next full sync is due once more than 7 whole days have passed: a gap of exactly
                // 7 days gives 7, which is not > 7, and a gap of 8 gives 8, which is.
                prefManager.LAST_GENERIC_UPDATE_DATE = getCurrentTime()
                prefManager.LAST_UPDATE_DATE = getCurrentTime()
                // After success the temp folder is removed, so every later chain starts from fresh
                // downloads rather than reusing these files.
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            } else {
                // Failure here means file11.json could not be read for the update pass. The dates
                // and firstInstall2 are left unchanged, so the conditions that started this chain
                // still hold on the next run.
                Log.e("DIMS ", "Error in Update.")
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }

    /**
     * First handler of the generic-only chain: after file2.json's delete rows it starts
     * T_DRUG_GENERIC_UpdateThread_2, which reads the insert rows of the same file.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler2_2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "2 START T_INDICATION_UpdateThread2")
                T_DRUG_GENERIC_UpdateThread_2().start()
            } else {
                // This failure branch closes the database and removes the temp folder before
                // writing syncText; nothing else is queued after it, so the order of these three
                // steps does not affect the outcome.
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
            }
        }
    }

    /**
     * Second handler of the generic-only chain: after the insert rows it starts
     * T_DRUG_GENERIC_UpdateThread1_2 for the update rows. Its failure branch closes the database
     * and clears the temp folder without writing syncText.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler_2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "2 START GENERIN update thread")
                T_DRUG_GENERIC_UpdateThread1_2().start()
            } else {
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Last handler of the generic-only chain. Success sets syncText and moves only
     * LAST_GENERIC_UPDATE_DATE to today; LAST_UPDATE_DATE is untouched, so the full-chain check in
     * UpdateAd still counts from its older date, and the temp folder is left in place.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler1_2: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "2 T_DRUG_GENERIC update complete")
                                val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("syncText", "1")
                editor.commit()
                // With the generic date reset, the generic branch of UpdateAd stays quiet until
                // more than 7 days pass: a run 8 days later gives 8 > 7 and fetches file2.json
                // again.
                prefManager.LAST_GENERIC_UPDATE_DATE = getCurrentTime()
            } else {
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }



    init {
        try {
            // permitAll clears the StrictMode thread policy only for the calling thread, the one
            // constructing the service, which is also where the handlers run; the check skips API
            // level 9 and below.
            if (Build.VERSION.SDK_INT > 9) {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
            }
            // If the DatabaseAdapter constructor throws, the exception is printed and dbAdapter
            // stays unassigned, so its first later use throws
            // UninitializedPropertyAccessException.
            dbAdapter = DatabaseAdapter(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // SUCCESS is assigned here, after every handler above was built. That order holds up
        // because handleMessage reads SUCCESS only when a message arrives, once construction has
        // finished; workers post 1 for success and FAILURE's 0 otherwise.
        SUCCESS = 1
    }

    /**
     * Returns true whenever the ConnectivityManager reports an active network, without testing
     * whether the server can be reached; with no active network UpdateAd starts no download on the
     * date-based branches.
     */
    private fun isNetwork(): Boolean {
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo

        return activeNetInfo != null
    }

    override fun onCreate() {
        super.onCreate()
        try {
            // From API 26 a notification needs an existing channel, so the "DIMSNepal" channel is
            // created first; creating a channel with an id that already exists does not add a
            // second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Log.e("u", "updating data")
                    val channel = NotificationChannel(
                        "DIMSNepal", "Data Update progress",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    manager.createNotificationChannel(channel)
                    val notification = NotificationCompat.Builder(this, "DIMSNepal")
                        .setContentTitle("")
                        .setContentText("").build()
                    // startForeground with id 1 puts the service in the foreground with an empty
                    // title and text. Any exception from it or from the channel setup is printed
                    // and onCreate carries on, with the service left in the background.
                    startForeground(1, notification)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // prefManager and urls are set at the end of onCreate; the framework calls onHandleIntent
        // only after onCreate returns, so both are ready when UpdateAd runs.
        prefManager = PrefManager(this)
        // The base is read once per service instance; a later change to BASE_URL is not seen by
        // requests built from this field.
        urls = prefManager.BASE_URL.toString()

    }


    /**
     * Runs on the IntentService worker thread and does not read the intent. UpdateAd only queues
     * the first AsyncTask and returns, so this method ends long before the sync does, and the rest
     * continues on AsyncTask callbacks, Handler callbacks and plain threads.
     */
    protected override fun onHandleIntent(intent: Intent?) {
        UpdateAd()
        val msgText = "Service running"
        Log.e("MyTestService", msgText)
    }


    fun UpdateAd() {
        val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

        if (prefs != null) {
            // Both dates come from PrefManager as yyyy-MM-dd strings and are copied into fields,
            // because the download tasks started below build their URLs from these fields rather
            // than from the preferences.
            lastAdUpdate2 = prefManager.LAST_UPDATE_DATE
            lastAdUpdateGeneric = prefManager.LAST_GENERIC_UPDATE_DATE
            firstInstall = prefs.getBoolean("firstInstall2", true)
            // The same pattern is used for writing and parsing, and a date-only string parses to
            // midnight in the default time zone, so the gaps computed below are whole days except
            // across a daylight-saving change: 8 calendar days over a spring-forward change is 191
            // hours, which truncates to 7.
            val timeStamp = SimpleDateFormat("yyyy-MM-dd")
            cDate = timeStamp.format(Date())
            Log.e("SP", cDate + " <- today -- lastAdUpdate -> " + lastAdUpdate2)
            try {
                // A ParseException from any of the three parses jumps to the catch below, and no
                // download starts on this run.
                toDay = timeStamp.parse(cDate)
                lastDay = timeStamp.parse(lastAdUpdate2)
                lastDayGeneric = timeStamp.parse(lastAdUpdateGeneric)
                Log.e("DATE COMPARE : ", "" + getDaysDifference(lastDay, toDay).toString())
                // On a first install the full chain starts regardless of network state or dates;
                // the date checks below still run afterwards.
                if (firstInstall!!) {
                    Log.e("DIMS_Nep", "Full update process")
                    DownloadGenericTable()
                }
                // Worked example: lastDay 8 days before toDay gives 8 > 7, so a non-first install
                // with an active network starts the full chain; at 7 days control falls through to
                // the generic check.
                if (getDaysDifference(lastDay, toDay) > 7) {
                    if (!firstInstall!!) {
                        Log.e("DATE COMPARE", "toDay is after 7 Day")
                        if (isNetwork()) {
                            Log.e("DN", firstInstall!!.toString() + "<- val")

                            DownloadGenericTable()
                        }
                    }
                } else if (getDaysDifference(lastDayGeneric, toDay) > 7) {
                    // This branch is reached only when the full sync is not due. Example: lastDay
                    // 3 days back and lastDayGeneric 10 days back gives 3, not > 7, then 10 > 7,
                    // so only file2.json is fetched through DownloadGenericTable2.
                    if (!firstInstall!!) {
                        Log.e("DATE COMPARE", "toDay is after 7 Day")
                        if (isNetwork()) {


                            DownloadGenericTable2()

                        }
                    }

                    // The flag is cleared in this branch and when a full sync ends
                    // (ADVIRTISE_UpdateThreadhandler1), so later runs go by the dates.
                    // commit() writes to disk before returning.
                    val editor = prefs.edit()
                    editor.putBoolean("firstInstall2", false)
                    editor.commit()

                } else {
                    // Neither gap exceeds 7 days, so this run downloads nothing and firstInstall2
                    // keeps its value.
                    Log.e("DATE COMPARE", "toDay is not after 15 Day")
                }
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }


        }
    }


    /**
     * Second download of the full chain, run after file2.json exists: fetches the
     * mims_company_name table with lastAdUpdate2 as the time parameter, saves it as file0.json and
     * then starts DownloadBrandTable. doInBackground runs on AsyncTask's background executor;
     * onPostExecute runs on the main thread and decides whether the chain goes on.
     */
    fun DownloadCompanyTable() {

        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_company_name&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)
                        val conn = aurl.openConnection() as HttpURLConnection
                        conn.setDoOutput(true)
                        var  filenamepath = "file0.json";
                        // openStream blocks the background thread until the server answers; an
                        // HTTP error status surfaces here as an IOException before any file is
                        // created, so the missing file then stops the chain in onPostExecute.
                        val input = aurl.openStream()
                        // mkdirs creates every missing folder of the temp path and returns false
                        // without error when the folder already exists.
                        var PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 0.toString() + " " + filenamepath)
                        // FileOutputStream truncates any file0.json left by an earlier run, so the
                        // copy below starts from an empty file.
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            // Copies in 1024-byte chunks until read returns -1: a 2500-byte
                            // response is written as 1024 + 1024 + 452 bytes, and a read of 0
                            // bytes simply loops again.
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }

                        } finally {
                            // Runs even when a read or write throws, so the file is closed before
                            // the IOException reaches the catch below.
                            fos.close()
                        }
                        input.close()
                        Log.e("Downloaded file : ", 0.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        // An IOException only marks dlCancel; whether the chain continues is
                        // decided by whether file0.json exists, so a copy that fails after the
                        // file was created still lets the next step start with a partial file.
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {

                    // onPostExecute runs on the main thread, where this existence check picks the
                    // chain's next step.
                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file0.json")

                    // When file0.json is missing, the whole temp folder is deleted, including
                    // file2.json from the previous step, and no later step starts; syncText is not
                    // touched on this path.
                    if (!check.exists()) {
                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        // Each download starts the next one only from here, so the twelve requests
                        // run one after another rather than in parallel.
                        DownloadBrandTable()
                    }
                    super.onPostExecute(result)
                }
            }
        // execute() uses AsyncTask's serial executor, so this task also waits behind any other
        // AsyncTask already queued in the process.
        p!!.execute()
    }

    /**
     * Third download of the full chain: the mims_drug_brand table into file1.json, then
     * DownloadIndicationTable. Apart from the table, the file name and the next step, it works
     * like DownloadCompanyTable.
     */
    fun DownloadBrandTable() {
        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        // The date is appended without URL encoding; a yyyy-MM-dd value holds only
                        // digits and hyphens, which need no encoding in a query string.
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_drug_brand&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)
                        var  filenamepath = "file1.json";
                        val input = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 1.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        input.close()

                        Log.e("Downloaded file : ", 1.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null

                }

                override fun onPostExecute(result: Void?) {
                    val check: File = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file1.json")
                    // A missing file1.json clears the temp folder, ending the chain after two
                    // completed downloads.
                    if (!check.exists()) {

                        dlCancel = true
                        val bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadIndicationTable()
                    }
                    super.onPostExecute(result)
                }
            }

        p!!.execute()

    }

    // First step of the table download chain; each step starts the next one when its file exists.
    fun DownloadGenericTable() {
        // Called from UpdateAd on the IntentService thread, so this first task is created and
        // executed off the main thread; every later download is started from an onPostExecute.
        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        Log.e("DIMS_NEPAl", "generic table json file")
                        // The generic table alone is requested with lastAdUpdateGeneric, so the
                        // generic-only chain can bring it up to date without moving the date used
                        // for the other eleven tables.
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_drug_generic&time=" + lastAdUpdateGeneric)

                            Log.e("DIMS_Nep", lastAdUpdateGeneric!! + "<- generic table update date")

                        Log.e("REQUEST URL : ", "" + aurl)
                        // file2.json is the generic table's slot in both chains:
                        // DownloadGenericTable2 writes the same name, and the three generic
                        // threads of each chain read it.
                        var  filenamepath = "file2.json";
                        val input = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 2.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        input.close()

                        Log.e("Downloaded file : ", 2.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {
                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file2.json")

                    // If file2.json is missing, nothing else has been downloaded yet, so deleting
                    // the folder only removes files left from earlier runs.
                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        // Once file2.json exists the chain moves to the company table, so files
                        // are downloaded in the order 2, 0, 1, 3, 4 and so on up to 11 rather than
                        // by number.
                        DownloadCompanyTable()
                    }
                    super.onPostExecute(result)
                }
            }

        p!!.execute()


    }



    /**
     * Fourth download: the mims_indication table into file3.json, then
     * DownloadIndicationGenericTable.
     */
    fun DownloadIndicationTable() {
        val p: AsyncTask<String, Void, Void>? =


            object : AsyncTask<String, Void, Void>() {


                override fun onPreExecute() {
                    super.onPreExecute()

                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_indication&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)
                        var  filenamepath = "file3.json";
                        val input = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 3.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))
                        try {
                            val buffer = ByteArray(1024)
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        input.close()

                        Log.e("Downloaded file : ", 3.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {


                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file3.json")
                    // A missing file3.json removes the three files already written (2, 0 and 1)
                    // and ends the chain.
                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadIndicationGenericTable()
                    }


                    super.onPostExecute(result)
                }
            }

        p!!.execute()


    }

    /**
     * Fifth download: the mims_indication_generic_index table into file4.json, then
     * DownloadPregnencyTable. Its rows link two ids, which is why the threads reading this file
     * pass two keys to DatabaseAdapter.
     */
    fun DownloadIndicationGenericTable() {
        val p: AsyncTask<String, Void, Void>? =


            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_indication_generic_index&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)


                        var  filenamepath = "file4.json";
                        val input = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 4.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))
                        try {
                            val buffer = ByteArray(1024)
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        input.close()

                        Log.e("Downloaded file : ", 4.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }


                    return null

                }

                override fun onPostExecute(result: Void?) {

                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file4.json")

                    // A missing file4.json removes the four earlier files and stops the chain
                    // here.
                    if (!check.exists()) {
                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadPregnencyTable()
                    }

                    super.onPostExecute(result)
                }
            }

        p!!.execute()
    }

    /**
     * Sixth download: the mims_pregnancy_category table into file5.json, then
     * DownloadSnapticTable.
     */
    fun DownloadPregnencyTable() {
        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {
                override fun onPreExecute() {
                    super.onPreExecute()

                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_pregnancy_category&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)

                        var  filenamepath = "file5.json";
                        val input = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 5.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))
                        try {
                            val buffer = ByteArray(1024)
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        input.close()

                        Log.e("Downloaded file : ", 5.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true
                        e.printStackTrace()
                    }

                    return null
                }


                override fun onPostExecute(result: Void?) {


                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file5.json")

                    // A missing file5.json clears the folder and no later download starts.
                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadSnapticTable()
                    }


                    super.onPostExecute(result)
                }
            }

        p!!.execute()


    }

    /**
     * Seventh download: the mims_systemic_class table into file6.json, then
     * DownloadTherapticTable.
     */
    fun DownloadSnapticTable() {
        val p: AsyncTask<String, Void, Void>? =

            object : AsyncTask<String, Void, Void>() {
                override fun onPreExecute() {
                    super.onPreExecute()

                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_systemic_class&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)

                        var  filenamepath = "file6.json";
                        val input = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 6.toString() + " " + filenamepath)

                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }

                        } finally {
                            fos.close()
                        }
                        input.close()
                        Log.e("Downloaded file : ", 6.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true
                        e.printStackTrace()
                    }


                    return null
                }

                override fun onPostExecute(result: Void?) {

                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file6.json")

                    // A missing file6.json removes the six earlier files with the folder.
                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadTherapticTable()
                    }

                    super.onPostExecute(result)
                }
            }

        p!!.execute()

    }

    /**
     * Eighth download: the mims_therapitic_class table into file7.json, then
     * DownloadTherapticGenericTable.
     */
    fun DownloadTherapticTable() {
        val p: AsyncTask<String, Void, Void>? =


            object : AsyncTask<String, Void, Void>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_therapitic_class&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)


                        var  filenamepath = "file7.json";

                        val input = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 7.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead = input.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = input.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        input.close()
                        Log.e("Downloaded file : ", 7.toString() + " " + filenamepath)

                    } catch (e: IOException) {
                        dlCancel = true
                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {


                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file7.json")

                    // A missing file7.json removes the seven files written so far.
                    if (!check.exists()) {
                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadTherapticGenericTable()
                    }

                    super.onPostExecute(result)
                }
            }

        p!!.execute()

    }

    // Download tasks for the sync tables, the file check and cleanup helpers, and the background
    // threads that apply the delete lists to the local database.

    // Checks that all downloaded sync files file0.json .. file11.json are present.
    fun checkFiles(): Boolean {
        // step becomes true at the first file found and the loop returns false at the first gap,
        // so true comes back only when all twelve exist. Example: file0 to file4 present and file5
        // missing logs five "Exists" lines and one "NOT Exists" and returns false without checking
        // file6 to file11.
        var step = false
        for (i in 0..11) {
            var file = "file" + i + ".json"
            if (File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/" + file).exists()) {
                Log.e(tag, "$file - Exists")
                step = true
            } else {
                Log.e(tag, "$file - NOT Exists")
                return false
            }
        }
        return step
    }


    /**
     * Deletes depth-first because File.delete fails on a non-empty directory: for the temp folder
     * each fileN.json goes first, then the folder itself. A failed delete is only logged and the
     * method carries on.
     */
    fun deleteDownloads(f: File) {
        if (f.isDirectory) {
            for (c in f.listFiles()) {
                deleteDownloads(c)
            }
        }
        // The result of delete is only logged; a file that could not be removed stays on disk and
        // no caller is told.
        if (f.delete())
            Log.e(tag, "$f DELETE SUCESSFULL")

        else
            Log.e(tag, "$f DELETE UNSUCESSFULL")
    }

    /**
     * Delete pass for file0.json: each object in the "delete" array gives a company id under key1,
     * passed to Update_T_COMPANY_NAME2. The thread reports FAILURE only when the file could not be
     * read; a JSON error or a success value other than 1 still sends SUCCESS, so the chain moves
     * on with nothing applied from this file.
     */
    inner class T_COMPANY_NAME_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file0.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    // An empty file skips parsing and still counts as success.
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(servResponse)
                        if (jobj.getInt("success") == 1) {
                            val jsonArray = jobj.getJSONArray("delete")
                            Log.e("SIZE", jsonArray.length().toString())
                            val size = jsonArray.length()
                            // The adapter is opened only for a response whose success is 1 and
                            // closed right after the loop; a JSONException inside the loop jumps
                            // past the close to the catch below.
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val jsonobj = jsonArray.getJSONObject(i)
                                val company_id = jsonobj.getString("key1")
                                Log.e(tag, "delete company name $i")
                                // Each row has its own try, so one failing database call is
                                // printed and the next row still runs.
                                try {
                                    dbAdapter.Update_T_COMPANY_NAME2(company_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // sendEmptyMessage posts to the handler's looper, where the next thread is
                // started; this thread ends right after posting.
                T_COMPANY_NAME_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_COMPANY_NAME_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Delete pass for file1.json: brand ids from key1 go to Update_T_DRUG_BRAND2 one by one. It is
     * started by the company step's handler and reports to T_DRUG_BRAND_UpdateThreadHandler2.
     */
    inner class T_DRUG_BRAND_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file1.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(servResponse)
                        if (jobj.getInt("success") == 1) {
                            val jsonArray = jobj.getJSONArray("delete")
                            Log.e("SIZE", jsonArray.length().toString())
                            val size = jsonArray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val jsonobj = jsonArray.getJSONObject(i)
                                val brand_id = jsonobj.getString("key1")
                                Log.e(tag, "delete BRAND row $i")
                                try {
                                    dbAdapter.Update_T_DRUG_BRAND2(brand_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_BRAND_UpdateThreadHandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_BRAND_UpdateThreadHandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * First worker of the full chain, started from AdvirtiseTable's onPostExecute once checkFiles
     * has found all twelve files. It applies the delete array of file2.json, passing each key1 to
     * Update_T_DRUG_GENERIC2.
     */
    inner class T_DRUG_GENERIC_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file2.json")
            // The count is logged before the increment, so the first run in a service instance
            // logs 0 and the second logs 1.
            Log.e("DMN", "${genericDeleteRuns}<-")
            genericDeleteRuns++

            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(servResponse)
                        if (jobj.getInt("success") == 1) {
                            val jsonArray = jobj.getJSONArray("delete")
                            Log.e("SIZE", jsonArray.length().toString())
                            val size = jsonArray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val jsonobj = jsonArray.getJSONObject(i)
                                val generic_id = jsonobj.getString("key1")
                                Log.e(tag, "delete GENERIC row $i")
                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC2(generic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_GENERIC_UpdateThreadHandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_GENERIC_UpdateThreadHandler2.sendEmptyMessage(FAILURE)
            }
        }
    }



    /**
     * Ninth download: the mims_therapitic_generic_index table into file8.json, then
     * DownloadSponsorTable. File(parent, child) here builds the same temp path that the earlier
     * steps built by string concatenation.
     */
    fun DownloadTherapticGenericTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_therapitic_generic_index&time=$lastAdUpdate2")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    // The temp folder sits under external storage, so these downloads depend on
                    // that storage being mounted and writable when the task runs.
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("f_path", "" + f_path.toString())
                    Log.e("Downloading file : ", "8 " + "file8.json")
                    val output = FileOutputStream(File(f_path, "file8.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "8 " + "file8.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file8.json")
                // Same rule as the earlier steps: only the file's presence decides, and its
                // absence removes the eight files already written (2, 0, 1 and 3 to 7).
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else {
                    DownloadSponsorTable()
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    /**
     * Tenth download: the mims_sponsored_brand table into file9.json, then DownloadAdvirtiseTable.
     */
    fun DownloadSponsorTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_sponsored_brand&time=$lastAdUpdate2")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "9 " + "file9.json")
                    val output = FileOutputStream(File(f_path, "file9.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "9 " + "file9.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file9.json")
                // A missing file9.json clears the folder and the chain ends before the two
                // advertisement tables.
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else {
                    DownloadAdvirtiseTable()
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    /**
     * Eleventh download: the mims_addvertisement table into file10.json, then AdvirtiseTable. The
     * rows of this file carry image URLs that T_ADVIRTISE_UpdateThread and
     * T_ADVIRTISE_UpdateThread1 fetch later, during the database passes.
     */
    fun DownloadAdvirtiseTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    // Like the other tables, this request uses lastAdUpdate2, so it returns the
                    // rows the server reports for that date.
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_addvertisement&time=$lastAdUpdate2")
                    Log.e("Add req URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "10 " + "file10.json")
                    val output = FileOutputStream(File(f_path, "file10.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "10 " + "file10.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file10.json")
                // A missing file10.json removes the ten earlier files with the folder.
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else {
                    AdvirtiseTable()
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    /**
     * Last download of the full chain: the mims_addvertisement_random table into file11.json. Its
     * onPostExecute hands control from the download chain to the database passes.
     */
    fun AdvirtiseTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    // This is the twelfth request of the chain; its file completes the set that
                    // checkFiles expects.
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_addvertisement_random&time=$lastAdUpdate2")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "11 " + "file11.json")
                    val output = FileOutputStream(File(f_path, "file11.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "11 " + "file11.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file11.json")
                // A missing file11.json clears the folder just like the earlier steps, and the
                // database passes never start.
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else if (checkFiles()) {
                    // This branch runs only when file11.json exists and checkFiles has confirmed
                    // all twelve files, so the passes begin with the full set in place.
                    dbAdapter.open()
                    Log.e("DIMS_nep", "starting generic delete thread")
                    // From here each worker's handler starts the next worker, so control
                    // alternates between a new worker thread and the main thread until the final
                    // handler runs.
                    T_DRUG_GENERIC_UpdateThread2().start()
                    Log.e("uu", "........uu")
                } else {
                    Log.e("uuu", ".......uuu")
                    // checkFiles failing while file11.json exists means one of the earlier files
                    // has gone missing since its own step passed; the folder is cleared and
                    // nothing is applied.
                    if (dFile.exists())
                        deleteDownloads(dFile)
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    /**
     * Generic-only download, started by UpdateAd when only the generic date is more than 7 days
     * old. It fetches file2.json with lastAdUpdateGeneric and then, instead of starting further
     * downloads, checks the files and starts the three generic threads.
     */
    fun DownloadGenericTable2() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    // Same request as the first step of the full chain, so both chains write their
                    // generic data to file2.json and read it back the same way.
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_drug_generic&time=$lastAdUpdateGeneric")
                    Log.e("DIMS_Nep", lastAdUpdateGeneric!! + "<- generic table update date")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "2 " + "file2.json")
                    val output = FileOutputStream(File(f_path, "file2.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "2 " + "file2.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file2.json")
                // If the download left no file2.json, the folder is cleared and the generic dates
                // stay as they were, so the next run retries.
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists()) {
                        Log.e("dfile", " file exist")
                        deleteDownloads(dFile)
                    }
                } else if (checkFiles()) {
                    // checkFiles requires all twelve files, so this chain goes on only when
                    // file0.json to file11.json, apart from file2.json, are already in the temp
                    // folder; otherwise the else branch deletes the folder, including the file
                    // just fetched.
                    dbAdapter.open()
                    // T_DRUG_GENERIC_UpdateThread2_2 applies the delete rows; its handler then
                    // starts the insert and update threads for the same file.
                    T_DRUG_GENERIC_UpdateThread2_2().start()
                    Log.e("uu", "........uu")
                } else {
                    Log.e("uuu", ".......uuu")
                    // This removal also takes the other eleven files, so the next generic-only run
                    // meets the same checkFiles condition again.
                    if (dFile.exists()) {
                        Log.e("dFile", " file exist")
                        deleteDownloads(dFile)
                    }
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    /**
     * Delete pass for file3.json: key1 of each row is an indication id passed to
     * Update_T_INDICATION2. It reports to T_INDICATION_UpdateThreadhandler2, which moves on to
     * file4.json.
     */
    inner class T_INDICATION_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file3.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(servResponse)
                        if (jobj.getInt("success") == 1) {
                            val jsonArray = jobj.getJSONArray("delete")
                            Log.e("SIZE", jsonArray.length().toString())
                            val size = jsonArray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val jsonobj = jsonArray.getJSONObject(i)
                                val indication_id = jsonobj.getString("key1")
                                Log.e(tag, "delete indication row $i")
                                try {
                                    dbAdapter.Update_T_INDICATION2(indication_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Delete pass for file4.json: each row names a link by two keys, key1 read as the generic id
     * and key2 as the indication id, and both go to Update_T_INDICATION_GENERIC_INDEX2 in that
     * order.
     */
    inner class T_INDICATION_GENERIC_INDEX_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file4.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(servResponse)
                        if (jobj.getInt("success") == 1) {
                            val jsonArray = jobj.getJSONArray("delete")
                            Log.e("SIZE", jsonArray.length().toString())
                            val size = jsonArray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val jsonobj = jsonArray.getJSONObject(i)
                                // getString throws JSONException when key2 is absent, which ends
                                // the loop for this and all later rows; the thread still posts
                                // SUCCESS.
                                val generic_id = jsonobj.getString("key1")
                                val indication_id = jsonobj.getString("key2")
                                Log.e(tag, "delete indication_generic_index  row $i")
                                try {
                                    dbAdapter.Update_T_INDICATION_GENERIC_INDEX2(generic_id,
                                            indication_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    // Reads a downloaded sync file from the temp folder; null if it is missing or unreadable.
    fun loadJSONFromAsset(filename: String): String? {
        // json is assigned only on the read path; the other two paths return null directly.
        // Callers treat null as FAILURE and any string, even an empty one, as a file they can
        // read.
        val json: String?

        val sdcard_path = Environment.getExternalStorageDirectory()
        // The path is built from the external storage root each call, matching the folder the
        // download tasks write to and the folder dFile points at.
        val myFile = File(sdcard_path.toString() + "/Android/data/com.talrira.dimsnepal/temp/" + filename)
        if (myFile.exists()) {
            try {
                val input = FileInputStream(myFile)
                // The buffer is sized from available() and filled by one read call, then decoded
                // as UTF-8: a 3000-byte file gives a 3000-byte array, and a zero-byte file yields
                // an empty string.
                val size = input.available()
                val buffer = ByteArray(size)
                input.read(buffer)
                input.close()
                json = String(buffer, Charset.forName("UTF-8"))
            } catch (ex: IOException) {
                ex.printStackTrace()
                return null
            }

        } else {
            Log.e("NO FILE", "$filename File not Found")
            // A missing file is logged and reported as null, which the calling thread turns into a
            // FAILURE message.
            return null
        }

        return json
    }

    // Inner worker threads read a JSON file from assets, apply its insert or delete rows to the
    // database, and then post a success or failure message to the matching handler.
    internal inner class T_PREGNANCY_CATEGORY_UpdateThread2 : Thread() {

        /**
         * Delete pass for file5.json, read from the temp folder on external storage: each key1 is
         * a pregnancy category id for Update_T_PREGNANCY_CATEGORY2, and the handler then starts
         * the file6.json delete step.
         */
        override fun run() {
            val json = loadJSONFromAsset("file5.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val pregnancy_category_id = jsonobj.getString("key1")
                                Log.e(tag, "delete pregnancy row $i")
                                try {
                                    dbAdapter.Update_T_PREGNANCY_CATEGORY2(pregnancy_category_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_PREGNANCY_CATEGORY_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_PREGNANCY_CATEGORY_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Delete pass for file6.json: key1 values go to Update_T_SYSTEMIC2; the handler then starts
     * the file7.json delete step.
     */
    internal inner class T_SYSTEMIC_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file6.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val systemic_id = jsonobj.getString("key1")

                                Log.e(tag, "delete systemic row $i")
                                try {
                                    dbAdapter.Update_T_SYSTEMIC2(systemic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SYSTEMIC_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_SYSTEMIC_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Delete pass for file7.json: each key1 is passed to Update_T_THERAPITIC2, then the handler
     * starts the two-key delete step for file8.json.
     */
    internal inner class T_THERAPITIC_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file7.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val therapitic_id = jsonobj.getString("key1")
                                Log.e(tag, "delete therapitic row $i")
                                try {
                                    dbAdapter.Update_T_THERAPITIC2(therapitic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_THERAPITIC_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }


    /**
     * Delete pass for file8.json: key1 is read as the therapitic id and key2 as the generic id,
     * passed in that order to Update_T_THERAPITIC_GENERIC2, the reverse of file4.json's rows,
     * where key1 is the generic id.
     */
    internal inner class T_THERAPITIC_GENERIC_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file8.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                // A maintainer adding a key here has to keep this order, since the
                                // adapter call takes the therapitic id first.
                                val therapitic_id = jsonobj.getString("key1")
                                val generic_id = jsonobj.getString("key2")
                                Log.e(tag, "delete therapitic_generic row $i")
                                try {
                                    dbAdapter.Update_T_THERAPITIC_GENERIC2(therapitic_id, generic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_GENERIC_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_THERAPITIC_GENERIC_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Delete pass for file9.json: each key1 goes to Update_T_SPONSORED_BRAND2, and the handler
     * then starts the advertisement delete step.
     */
    internal inner class T_SPONSORED_BRAND_UpdateThread_Update2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file9.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val sponsored_brand_id = jsonobj.getString("key1")
                                Log.e(tag, "delete sponsored_brand row $i")
                                try {
                                    dbAdapter.Update_T_SPONSORED_BRAND2(sponsored_brand_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SPONSORED_BRAND_UpdateThreadhandler_Update2.sendEmptyMessage(SUCCESS)
            } else {
                T_SPONSORED_BRAND_UpdateThreadhandler_Update2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Delete pass for file10.json: each key1 goes to Update_T_ADVIRTISE2. Only the database rows
     * are touched here; poster images on disk are handled by the insert and update threads.
     */
    internal inner class T_ADVIRTISE_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file10.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()

                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val advirtise_id = jsonobj.getString("key1")
                                Log.e(tag, "delete advirtise $i")
                                try {
                                    dbAdapter.Update_T_ADVIRTISE2(advirtise_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_ADVIRTISE_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_ADVIRTISE_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Delete pass for file11.json, the last delete step: each key1 goes to dbAdapter.ADVIRTISE2,
     * and on success its handler starts the insert pass from file2.json.
     */
    internal inner class ADVIRTISE_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file11.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val advirtise_id = jsonobj.getString("key1")
                                Log.e(tag, "delete advirtise $i")
                                try {
                                    dbAdapter.ADVIRTISE2(advirtise_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                ADVIRTISE_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                ADVIRTISE_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of T_COMPANY_NAME and insert into local database
    internal inner class T_COMPANY_NAME_UpdateThread : Thread() {

        /**
         * Insert pass for file0.json: reads the "insert" array of the same file the delete pass
         * used and passes company_id, company_name and company_order from each row to
         * Update_T_COMPANY_NAME. A row missing any of the three keys throws JSONException, which
         * ends the loop for all later rows and still reports SUCCESS.
         */
        override fun run() {
            val json = loadJSONFromAsset("file0.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            // The same file holds separate "delete", "insert" and "update" arrays;
                            // getJSONArray throws JSONException when "insert" is absent, which
                            // skips straight to the SUCCESS message.
                            val jsonArray = jObj.getJSONArray("insert")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                // These assignments write the service's shared fields, not locals;
                                // no other worker of this chain is running here, because the next
                                // one starts only from this thread's handler.
                                company_id = jsonobj.getString("company_id")
                                company_name = jsonobj.getString("company_name")
                                company_order = jsonobj.getString("company_order")
                                try {
                                    dbAdapter.Update_T_COMPANY_NAME(company_id, company_name, company_order)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // SUCCESS is posted even when nothing was inserted, so the pass goes on to
                // file1.json either way.
                T_COMPANY_NAME_UpdateThreadhandler.sendEmptyMessage(SUCCESS)
            } else {
                T_COMPANY_NAME_UpdateThreadhandler.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of Brand and insert into local database
    internal inner class T_DRUG_BRAND_UpdateThread : Thread() {

        /**
         * Insert pass for file1.json: eight string fields per row go through the shared fields to
         * Update_T_DRUG_BRAND in the order brand, generic, company, name, form, strength, price,
         * packsize.
         */
        override fun run() {
            val json = loadJSONFromAsset("file1.json")
            if (json != null) {
                try {

                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("insert")

                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                brand_id = jsonobj.getString("brand_id")
                                generic_id = jsonobj.getString("generic_id")
                                company_id = jsonobj.getString("company_id")
                                brand_name = jsonobj.getString("brand_name")
                                form = jsonobj.getString("form")
                                strength = jsonobj.getString("strength")
                                price = jsonobj.getString("price")
                                packsize = jsonobj.getString("packsize")
                                Log.e(tag, "Insert BRAND row $i")
                                try {
                                    dbAdapter.Update_T_DRUG_BRAND(brand_id, generic_id, company_id, brand_name, form, strength, price, packsize)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_BRAND_UpdateThreadHandler.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_BRAND_UpdateThreadHandler.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of GENERIC and insert into local database
    internal inner class T_DRUG_GENERIC_UpdateThread : Thread() {

        /**
         * First worker of the insert pass, started by ADVIRTISE_UpdateThreadhandler2 after the
         * delete pass ends; ten fields per generic row are passed to Update_T_DRUG_GENERIC.
         */
        override fun run() {
            val json = loadJSONFromAsset("file2.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {

                            // This is the second read of file2.json in the chain; the delete pass
                            // used the "delete" array of the same file.
                            val jsonArray = jObj.getJSONArray("insert")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                //IMPORTANT:Fetch data from json object with field name of json and store on variable
                                generic_id = jsonobj.getString("generic_id")
                                generic_name = jsonobj.getString("generic_name")
                                precaution = jsonobj.getString("precaution")
                                indication = jsonobj.getString("indication")
                                contra_indication = jsonobj.getString("contra_indication")
                                dose = jsonobj.getString("dose")
                                side_effect = jsonobj.getString("side_effect")
                                pregnancy_category_id = jsonobj.getString("pregnancy_category_id")
                                mode_of_action = jsonobj.getString("mode_of_action")
                                interaction = jsonobj.getString("interaction")
                                Log.e(tag, "Insert GENERIC row $i")
                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_GENERIC_UpdateThreadHandler.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_GENERIC_UpdateThreadHandler.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of INDICATION and insert into local database
    internal inner class T_INDICATION_UpdateThread : Thread() {

        /**
         * Insert pass for file3.json: rows use the keys id and name rather than indication_id, and
         * both values go to Update_T_INDICATION.
         */
        override fun run() {
            val json = loadJSONFromAsset("file3.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("insert")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                // The JSON key is id, while the same value is read from key1 in
                                // the delete pass; each pass has its own key names.
                                indication_id = jsonobj.getString("id")
                                indication_name = jsonobj.getString("name")
                                Log.e(tag, "Insert indication row $i")
                                try {
                                    dbAdapter.Update_T_INDICATION(indication_id, indication_name)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_UpdateThreadhandler.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_UpdateThreadhandler.sendEmptyMessage(FAILURE)
            }

        }
    }

    // This part of ServiceForAutoSync holds the inner worker threads that each read one JSON asset
    // file, write its rows to the database, then notify a handler with SUCCESS or FAILURE.
    // T_ADVIRTISE_UpdateThread also downloads each poster image to external storage.
    inner class T_INDICATION_GENERIC_INDEX_UpdateThread : Thread() {
        /**
         * Insert pass for file4.json: unlike the delete rows, insert rows name their keys
         * generic_id and indication_id, passed in that order to Update_T_INDICATION_GENERIC_INDEX.
         */
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file4.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            // Only the "insert" array is read here; the update rows of this file
                            // wait for T_INDICATION_GENERIC_INDEX_UpdateThread1 in the third pass.
                            val jsonArray = jsonObject.getJSONArray("insert")
                            val size = jsonArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = jsonArray.getJSONObject(i)
                                generic_id = jsonObjectdata.getString("generic_id")
                                indication_id = jsonObjectdata.getString("indication_id")
                                Log.e(tag, "Insert indication_generic_index  row $i")
                                try {
                                    dbAdapter.Update_T_INDICATION_GENERIC_INDEX(generic_id, indication_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Insert pass for file5.json: id, name and description of each row go to
     * Update_T_PREGNANCY_CATEGORY, then the handler starts the file6.json insert step.
     */
    inner class T_PREGNANCY_CATEGORY_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file5.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val jsonArray = jsonObject.getJSONArray("insert")
                            val size = jsonArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = jsonArray.getJSONObject(i)
                                pregnancy_id = jsonObjectdata.getString("id")
                                pregnancy_name = jsonObjectdata.getString("name")
                                pregnancy_description = jsonObjectdata.getString("description")
                                Log.e(tag, "Insert pregnancy row $i")
                                try {
                                    dbAdapter.Update_T_PREGNANCY_CATEGORY(pregnancy_id, pregnancy_name,pregnancy_description)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_PREGNANCY_CATEGORY_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_PREGNANCY_CATEGORY_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }


    /**
     * Insert pass for file6.json: id, name and parent_id go to Update_T_SYSTEMIC as strings
     * exactly as the JSON gives them.
     */
    inner class T_SYSTEMIC_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file6.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val jsonArray = jsonObject.getJSONArray("insert")
                            val size = jsonArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = jsonArray.getJSONObject(i)
                                systemic_id = jsonObjectdata.getString("id")
                                systemic_name = jsonObjectdata.getString("name")
                                systemic_parent_id = jsonObjectdata.getString("parent_id")
                                Log.e(tag, "Insert systemic row $i")
                                try {
                                    dbAdapter.Update_T_SYSTEMIC(systemic_id, systemic_name, systemic_parent_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SYSTEMIC_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_SYSTEMIC_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Insert pass for file7.json: id, name and systemic_class_id (held in t_s_class_id) go to
     * Update_T_THERAPITIC.
     */
    inner class T_THERAPITIC_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file7.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val jsonArray = jsonObject.getJSONArray("insert")
                            val size = jsonArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = jsonArray.getJSONObject(i)
                                therapitic_id = jsonObjectdata.getString("id")
                                therapitic_name = jsonObjectdata.getString("name")
                                t_s_class_id = jsonObjectdata.getString("systemic_class_id")
                                Log.e(tag, "Insert therapitic row $i")
                                try {
                                    dbAdapter.Update_T_THERAPITIC(therapitic_id, therapitic_name, t_s_class_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_THERAPITIC_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Insert pass for file8.json: insert rows pass generic_id first and therapitic_id second to
     * Update_T_THERAPITIC_GENERIC, the reverse of the key order the delete rows use.
     */
    inner class T_THERAPITIC_GENERIC_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file8.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val jsonArray = jsonObject.getJSONArray("insert")
                            val size = jsonArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = jsonArray.getJSONObject(i)
                                generic_id = jsonObjectdata.getString("generic_id")
                                therapitic_id = jsonObjectdata.getString("therapitic_id")
                                Log.e(tag, "Insert therapitic_generic row $i")
                                try {
                                    dbAdapter.Update_T_THERAPITIC_GENERIC(generic_id, therapitic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_GENERIC_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_THERAPITIC_GENERIC_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Insert pass for file9.json: brand_id and generic_id go to Update_T_SPONSORED_BRAND; the
     * handler then starts the poster step for file10.json.
     */
    inner class T_SPONSORED_BRAND_UpdateThread_Update : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file9.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val jsonArray = jsonObject.getJSONArray("insert")
                            val size = jsonArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = jsonArray.getJSONObject(i)
                                brand_id = jsonObjectdata.getString("brand_id")
                                generic_id = jsonObjectdata.getString("generic_id")
                                Log.e(tag, "Insert sponsored_brand row $i")
                                try {
                                    dbAdapter.Update_T_SPONSORED_BRAND(brand_id, generic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SPONSORED_BRAND_UpdateThreadhandler_Update
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_SPONSORED_BRAND_UpdateThreadhandler_Update
                        .sendEmptyMessage(FAILURE)
            }
        }
    }


    inner class T_ADVIRTISE_UpdateThread : Thread() {
        /**
         * Insert pass for file10.json. For each row it downloads the image at the XHDPI URL into
         * .DIMSNepalposters/temp on external storage, moves it to .DIMSNepalposters/<name>.jpg,
         * then inserts the row with all nine fields. Downloads run on this worker thread, one row
         * at a time, before each database call.
         */
        override fun run() {

            var success: Int
            val jsondata = loadJSONFromAsset("file10.json")
            if (jsondata != null) {

                try {
                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {

                            val jsonArray = jsonObject.getJSONArray("insert")
                            val size = jsonArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = jsonArray.getJSONObject(i)
                                // These local vals shadow the service's company_id and generic_id
                                // fields, so this thread leaves those fields untouched.
                                val company_id = jsonObjectdata.getString("company_id")
                                val generic_id = jsonObjectdata.getString("generic_id")
                                val poster_name = jsonObjectdata.getString("name")
                                val poster_type = jsonObjectdata.getString("type")
                                val url_mdpi = jsonObjectdata.getString("MDPI")
                                val url_hdpi = jsonObjectdata.getString("HDPI")
                                val url_xhdpi = jsonObjectdata.getString("XHDPI")
                                val poster_url = jsonObjectdata.getString("url")
                                val ads_id = jsonObjectdata.getString("ads_id")

                                // Only the XHDPI image is fetched here; the MDPI and HDPI URLs are
                                // stored in the row but not downloaded.
                                val posters_image_url = url_xhdpi
                                // Takes the text between the last '/' and the last '.', so
                                // .../p/banner_01.png gives banner_01. If the last '.' comes
                                // before the last '/', as in a URL whose only dot is in the host,
                                // substring throws StringIndexOutOfBoundsException, which none of
                                // the catch clauses covers, so the thread ends without posting to
                                // its handler.
                                val filename = posters_image_url.substring(posters_image_url.lastIndexOf('/') + 1, posters_image_url.lastIndexOf('.'))
                                val url = URL(posters_image_url)
                                // openStream runs before the try, so if it throws IOException
                                // nothing is written, the outer catch ends the loop for all
                                // remaining rows, and the handler still receives SUCCESS.
                                val inputStream = url.openStream()
                                // The image is downloaded into the temp folder first
                                try {
                                    val dirOne = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters")
                                    dirOne.mkdirs()
                                    val saveFilePath = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    saveFilePath.mkdirs()
                                    // existingImg is only logged: the image is downloaded whether
                                    // or not a poster with this name is already stored.
                                    val existingImg = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + poster_name+ ".jpg")
                                    val mFileImg1 = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + filename)

                                    if(existingImg.exists()) {
                                        Log.e("IMAGE", "Already Exist ")
                                    }

                                    if (mFileImg1.exists()) {
                                        mFileImg1.delete()
                                    }

                                    // The download goes to the temp folder under the URL's file
                                    // stem, not straight to the poster file, so an interrupted
                                    // download never truncates the stored poster.
                                    val outputStream = FileOutputStream(File(saveFilePath, filename))
                                    try {
                                        val buffer = ByteArray(1024)
                                        var nLength: Int

                                        nLength = inputStream.read(buffer, 0, buffer.size)
                                        while (nLength >= 0) {
                                            outputStream.write(buffer, 0, nLength)
                                            nLength = inputStream.read(buffer, 0, buffer.size)
                                        }
                                    } finally {
                                        outputStream.close()
                                    }
                                } finally {
                                    // The network stream is closed on every path, even when
                                    // creating or writing the temp file throws.
                                    inputStream.close()
                                }
                                // A non-empty download replaces the stored poster
                                val tempImg = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + filename)
                                val f1 = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + poster_name + ".jpg")
                                try {
                                    // length() is 0 both for an empty download and for a temp file
                                    // that does not exist, and in either case the old poster stays
                                    // in place.
                                    if (tempImg.length() > 0) {
                                        f1.delete()
                                        // copyTo with overwrite = true replaces f1 even if the
                                        // delete above failed, and the temp copy is removed only
                                        // after the copy returns.
                                        tempImg.copyTo(f1, overwrite = true)
                                        tempImg.delete()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                Log.e("Downloaded image : ", "$i $poster_name")
                                Log.e(tag, "Insert advirtise $i")

                                try {
                                    // The database row is written whether or not the image move
                                    // worked; a failure in the move is only printed.
                                    dbAdapter.Update_T_ADVIRTISE(company_id, generic_id, poster_name, poster_type, url_mdpi, url_hdpi, url_xhdpi, poster_url, ads_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                T_ADVIRTISE_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_ADVIRTISE_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }


    // Background threads that read the JSON asset files and apply updates or inserts to the
    // local database, plus the image download for advertisements.
    inner class ADVIRTISE_UpdateThread : Thread() {
        /**
         * Insert pass for file11.json: for each row it downloads the image URL, stores it as
         * .DIMSNepalposters/<name>.jpg, and passes name, the image file stem, link and valid_till
         * to dbAdapter.ADVIRTISE. On success its handler starts the update pass.
         */
        override fun run() {

            val loadedJson = loadJSONFromAsset("file11.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(loadedJson)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jobj.getJSONArray("insert")
                            val len = jsonArray.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val name = jsonObject.getString("name")
                                val url = jsonObject.getString("image")
                                val website_link = jsonObject.getString("link")
                                val valid_till = jsonObject.getString("valid_till")



                                // image_name is the file name without its extension, so
                                // .../ads/top.png gives top; the same substring rule, and the same
                                // StringIndexOutOfBoundsException when the last '.' comes before
                                // the last '/', apply as in T_ADVIRTISE_UpdateThread.
                                val start_position = url.lastIndexOf('/') + 1
                                val end_position = url.lastIndexOf('.')
                                val image_name = url.substring(start_position, end_position)



                                // The stream is opened before the try; an IOException here skips
                                // every later row of the file and still leads to a SUCCESS
                                // message.
                                val input = URL(url).openStream()
                                try {

                                    File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters").mkdirs()
                                    val dirTemp = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    dirTemp.mkdirs()

                                    val posterFile = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                    // Both branches end the same way: any stale temp/<image_name>
                                    // is removed and the image is written there fresh. Whether a
                                    // poster already exists changes only the log lines.
                                    if (posterFile.exists()) {
                                        Log.e("IMAGE", "Already Exist ")



                                        val tempFile = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + image_name)
                                        if (tempFile.exists()) {

                                            tempFile.delete()
                                            val output = FileOutputStream(File(dirTemp, image_name))
                                            try {
                                                val data = ByteArray(1024)
                                                var bytesRead = input.read(data, 0, data.size)
                                                while (bytesRead >= 0) {
                                                    output.write(data, 0, bytesRead)
                                                    bytesRead = input.read(data, 0, data.size)
                                                }
                                            } finally {
                                                output.close()
                                            }

                                        } else {

                                            val output = FileOutputStream(File(dirTemp, image_name))
                                            try {
                                                val data = ByteArray(1024)
                                                var bytesRead = input.read(data, 0, data.size)
                                                while (bytesRead >= 0) {
                                                    output.write(data, 0, bytesRead)
                                                    bytesRead = input.read(data, 0, data.size)
                                                }
                                            } finally {
                                                output.close()
                                            }
                                        }

                                    } else {
                                        Log.e("IMAGE", "Need to download")


                                        Log.e("Downloading image : ", i.toString() + " " + name)
                                        val tempFile = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + image_name)
                                        if (tempFile.exists()) {
                                            tempFile.delete()
                                        }


                                        val output = FileOutputStream(File(dirTemp, image_name))
                                        try {
                                            val data = ByteArray(1024)
                                            var bytesRead = input.read(data, 0, data.size)
                                            while (bytesRead >= 0) {
                                                output.write(data, 0, bytesRead)
                                                bytesRead = input.read(data, 0, data.size)
                                            }
                                        } finally {
                                            output.close()
                                        }


                                    }
                                } finally {
                                    input.close()
                                }


                                // Move the downloaded temp file over the poster, if anything was downloaded
                                val from = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + image_name)
                                // The poster keeps the row's name with a .jpg suffix whatever the
                                // extension of the downloaded image was.
                                val to = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                try {


                                    // from.length() is 0 when the download wrote nothing or the
                                    // temp file is absent, and the old poster then stays;
                                    // otherwise it is replaced and the temp file removed.
                                    if (from.length() > 0) {
                                        if (to.exists()) {
                                            to.delete()
                                        }
                                        to.delete()
                                        from.copyTo(to, true)
                                        from.delete()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                                Log.e("Downloaded image : ", i.toString() + " " + image_name + " " + name + " ")
                                Log.e(tag, "Insert advirtise " + i)
                                try {
                                    // image_name, the stem without extension, is stored in the
                                    // row, while the file on disk is named name + ".jpg".
                                    dbAdapter.ADVIRTISE(name, image_name, website_link, valid_till)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // SUCCESS follows even after an image or JSON error, so the update pass starts
                // whatever this pass managed to insert.
                ADVIRTISE_UpdateThreadhandler.sendEmptyMessage(SUCCESS)
            } else {
                ADVIRTISE_UpdateThreadhandler.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file0.json: the "update" array carries full company rows that go to
     * Update_T_COMPANY_NAME1; the handler then starts the brand update step.
     */
    inner class T_COMPANY_NAME_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file0.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jobj.getJSONArray("update")
                            val len = jsonArray.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            // 0..len - 1 is an empty range when len is 0, so an empty update array
                            // skips the loop and the adapter is closed straight away.
                            for (i in 0..len - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                company_id = jsonObject.getString("company_id")
                                company_name = jsonObject.getString("company_name")
                                company_order = jsonObject.getString("company_order")
                                try {
                                    dbAdapter.Update_T_COMPANY_NAME1(company_id, company_name, company_order)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_COMPANY_NAME_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_COMPANY_NAME_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file1.json: the same eight fields as the insert pass go to
     * Update_T_DRUG_BRAND1.
     */
    inner class T_DRUG_BRAND_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file1.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jobj.getJSONArray("update")
                            val len = jsonArray.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                brand_id = jsonObject.getString("brand_id")
                                generic_id = jsonObject.getString("generic_id")
                                company_id = jsonObject.getString("company_id")
                                brand_name = jsonObject.getString("brand_name")
                                form = jsonObject.getString("form")
                                strength = jsonObject.getString("strength")
                                price = jsonObject.getString("price")
                                packsize = jsonObject.getString("packsize")
                                Log.e(tag, "update BRAND row " + i)

                                try {
                                    dbAdapter.Update_T_DRUG_BRAND1(brand_id, generic_id, company_id, brand_name, form, strength, price, packsize)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_BRAND_UpdateThreadHandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_BRAND_UpdateThreadHandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * First worker of the update pass, started by ADVIRTISE_UpdateThreadhandler after the insert
     * pass; update rows of file2.json go to Update_T_DRUG_GENERIC1 with the same ten fields as the
     * insert rows.
     */
    inner class T_DRUG_GENERIC_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file2.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jobj.getJSONArray("update")
                            val len = jsonArray.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                generic_id = jsonObject.getString("generic_id")
                                generic_name = jsonObject.getString("generic_name")
                                precaution = jsonObject.getString("precaution")
                                indication = jsonObject.getString("indication")
                                contra_indication = jsonObject.getString("contra_indication")
                                dose = jsonObject.getString("dose")
                                side_effect = jsonObject.getString("side_effect")
                                pregnancy_category_id = jsonObject.getString("pregnancy_category_id")
                                mode_of_action = jsonObject.getString("mode_of_action")
                                interaction = jsonObject.getString("interaction")
                                Log.e(tag, "update GENERIC row " + i)

                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC1(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_GENERIC_UpdateThreadHandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_GENERIC_UpdateThreadHandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file3.json: id and name of each row go to Update_T_INDICATION1.
     */
    inner class T_INDICATION_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file3.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jobj.getJSONArray("update")
                            val len = jsonArray.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                indication_id = jsonObject.getString("id")
                                indication_name = jsonObject.getString("name")
                                Log.e(tag, "update indication row " + i)

                                try {
                                    dbAdapter.Update_T_INDICATION1(indication_id, indication_name)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file4.json: rows keyed generic_id and indication_id go to
     * Update_T_INDICATION_GENERIC_INDEX1 in that order.
     */
    inner class T_INDICATION_GENERIC_INDEX_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file4.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jobj.getJSONArray("update")
                            val len = jsonArray.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                generic_id = jsonObject.getString("generic_id")
                                indication_id = jsonObject.getString("indication_id")
                                Log.e(tag, "update indication_generic_index  row " + i)

                                try {
                                    dbAdapter.Update_T_INDICATION_GENERIC_INDEX1(generic_id, indication_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file5.json: id, name and description go to Update_T_PREGNANCY_CATEGORY1,
     * then the handler starts the file6.json update step.
     */
    inner class T_PREGNANCY_CATEGORY_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file5.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jobj.getJSONArray("update")
                            val len = jsonArray.length()
                            Log.e("SIZE", "" + len)

                            dbAdapter.open()
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                pregnancy_id = jsonObject.getString("id")
                                pregnancy_name = jsonObject.getString("name")
                                pregnancy_description = jsonObject.getString("description")
                                Log.e(tag, "update pregnancy row " + i)

                                try {
                                    dbAdapter.Update_T_PREGNANCY_CATEGORY1(pregnancy_id, pregnancy_name, pregnancy_description)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_PREGNANCY_CATEGORY_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_PREGNANCY_CATEGORY_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file6.json: id, name and parent_id go to Update_T_SYSTEMIC1.
     */
    inner class T_SYSTEMIC_UpdateThread1 : Thread() {
        override fun run() {

            // this@ServiceForAutoSync names the service explicitly; the call is the same
            // loadJSONFromAsset the other threads use.
            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file6.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(jsonStr)
                        val result = jobj.getInt("success")

                        if (result == 1) {
                            val jsonArray = jobj.getJSONArray("update")

                            val arrayLength = jsonArray.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonObject = jsonArray.getJSONObject(i)

                                systemic_id = jsonObject.getString("id")
                                systemic_name = jsonObject.getString("name")
                                systemic_parent_id = jsonObject.getString("parent_id")

                                Log.e(tag, "update systemic row $i")

                                try {
                                    dbAdapter.Update_T_SYSTEMIC1(
                                        systemic_id, systemic_name, systemic_parent_id
                                    )

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SYSTEMIC_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                T_SYSTEMIC_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file7.json: id, name and systemic_class_id go to Update_T_THERAPITIC1.
     */
    inner class T_THERAPITIC_UpdateThread1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file7.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(jsonStr)
                        val result = jobj.getInt("success")

                        if (result == 1) {
                            val jsonArray = jobj.getJSONArray("update")

                            val arrayLength = jsonArray.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonObject = jsonArray.getJSONObject(i)

                                therapitic_id = jsonObject.getString("id")
                                therapitic_name = jsonObject.getString("name")
                                t_s_class_id = jsonObject.getString("systemic_class_id")
                                Log.e(tag, "update therapitic row $i")


                                try {

                                    dbAdapter.Update_T_THERAPITIC1(
                                        therapitic_id, therapitic_name, t_s_class_id
                                    )

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                T_THERAPITIC_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file8.json: generic_id then therapitic_id go to
     * Update_T_THERAPITIC_GENERIC1, the same order as the insert pass.
     */
    inner class T_THERAPITIC_GENERIC_UpdateThread1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file8.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(jsonStr)
                        val result = jobj.getInt("success")

                        if (result == 1) {
                            val jsonArray = jobj.getJSONArray("update")

                            val arrayLength = jsonArray.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonObject = jsonArray.getJSONObject(i)

                                // Update rows use the insert rows' key names, not key1 and key2 as
                                // the delete rows do.
                                generic_id = jsonObject.getString("generic_id")
                                therapitic_id = jsonObject.getString("therapitic_id")


                                Log.e(tag, "update therapitic_generic row $i")


                                try {
                                    dbAdapter.Update_T_THERAPITIC_GENERIC1(
                                        generic_id, therapitic_id
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_GENERIC_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                T_THERAPITIC_GENERIC_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file9.json: brand_id and generic_id go to Update_T_SPONSORED_BRAND1; the
     * handler then starts the poster update step.
     */
    inner class T_SPONSORED_BRAND_UpdateThread_Update1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file9.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(jsonStr)
                        val result = jobj.getInt("success")

                        if (result == 1) {
                            val jsonArray = jobj.getJSONArray("update")

                            val arrayLength = jsonArray.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonObject = jsonArray.getJSONObject(i)

                                brand_id = jsonObject.getString("brand_id")
                                generic_id = jsonObject.getString("generic_id")

                                Log.e(tag, "update sponsored_brand row $i")


                                try {

                                    dbAdapter.Update_T_SPONSORED_BRAND1(
                                        brand_id, generic_id
                                    )

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SPONSORED_BRAND_UpdateThreadhandler_Update1.sendEmptyMessage(SUCCESS)

            } else {
                T_SPONSORED_BRAND_UpdateThreadhandler_Update1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Update pass for file10.json: like the insert thread it fetches each row's XHDPI image and
     * moves it to <name>.jpg under .DIMSNepalposters before calling Update_T_ADVIRTISE1 with the
     * nine fields.
     */
    inner class T_ADVIRTISE_UpdateThread1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file10.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(jsonStr)
                        val result = jobj.getInt("success")

                        if (result == 1) {
                            val jsonArray = jobj.getJSONArray("update")

                            val arrayLength = jsonArray.length()
                            Log.e("SIZE", "" + arrayLength.toString())


                            dbAdapter.open()
                            // i counts from 0 up to arrayLength - 1: with 3 rows the body runs for
                            // 0, 1 and 2 and stops when i reaches 3. An exception that leaves the
                            // loop skips the increment, but the loop is left anyway.
                            var i = 0
                            while (i < arrayLength) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val company_id = jsonObject.getString("company_id")
                                val generic_id = jsonObject.getString("generic_id")
                                val name = jsonObject.getString("name")
                                val type = jsonObject.getString("type")
                                val MDPI = jsonObject.getString("MDPI")
                                val HDPI = jsonObject.getString("HDPI")
                                val XHDPI = jsonObject.getString("XHDPI")
                                val url = jsonObject.getString("url")
                                val ads_id = jsonObject.getString("ads_id")
                                // fileName follows the same rule as in T_ADVIRTISE_UpdateThread:
                                // the part of the XHDPI URL between the last '/' and the last '.'.
                                val fileName = XHDPI.substring(XHDPI.lastIndexOf('/') + 1, XHDPI.lastIndexOf('.'))



                                // An IOException from opening the image stream ends the row loop
                                // through the outer catch, and the handler still gets SUCCESS.
                                val input = URL(XHDPI).openStream()

                                try {
                                    val dimsImage = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters")
                                    dimsImage.mkdirs()
                                    val dimsImageTemp = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    dimsImageTemp.mkdirs()


                                    //download image//
                                    val v = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")

                                    if (v.exists()) {
                                        Log.e("IMAGE", "Already Exist ")
                                        val output = FileOutputStream(File(dimsImageTemp, fileName))
                                        val data = ByteArray(1024)

                                        val f = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + fileName)
                                        if (f.exists()) {
                                            f.delete()
                                        }
                                        try {
                                            var count = input.read(data, 0, 1024)
                                            while (count >= 0) {
                                                output.write(data, 0, count)
                                                count = input.read(data, 0, 1024)
                                            }
                                        } finally {
                                            // Close failures are caught and printed here, so only
                                            // an exception from the copy itself leaves this block.
                                            try {
                                                output.close()
                                            } catch (e2: Exception) {
                                                e2.printStackTrace()
                                            }

                                        }


                                    } else {
                                        Log.e("IMAGE", "Need to download")
                                        Log.e("Downloading image : ", "$i $fileName")


                                        val output = FileOutputStream(File(dimsImageTemp, fileName))

                                        val ff = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + fileName)
                                        if (ff.exists()) {
                                            ff.delete()
                                        }
                                        try {
                                            val data = ByteArray(1024)
                                            var count = input.read(data, 0, 1024)
                                            while (count >= 0) {
                                                output.write(data, 0, count)
                                                count = input.read(data, 0, 1024)
                                            }
                                        } finally {
                                            try {
                                                output.close()
                                            } catch (e2: Exception) {
                                                e2.printStackTrace()
                                            }

                                        }

                                    }
                                } finally {
                                    try {
                                        input.close()
                                    } catch (e2: Exception) {
                                        e2.printStackTrace()
                                    }
                                }


                                val f = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + fileName)
                                val tt = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                try {
                                    // As in the insert thread, only a non-empty temp file replaces
                                    // the stored poster; a missing temp file has length 0.
                                    if (f.length() > 0) {
                                        if (tt.exists()) {
                                            tt.delete()
                                        }
                                        tt.delete()
                                        f.copyTo(tt, true)
                                        f.delete()
                                    }
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                }


                                Log.e("Downloaded image : ", "$i $name")


                                Log.e(tag, "update advirtise $i")

                                try {
                                    // The row is updated whether or not the image was replaced;
                                    // all nine values come from this row's locals.
                                    dbAdapter.Update_T_ADVIRTISE1(
                                        company_id,
                                        generic_id,
                                        name,
                                        type,
                                        MDPI,
                                        HDPI,
                                        XHDPI,
                                        url,
                                        ads_id
                                    )
                                } catch (f1: Exception) {
                                    f1.printStackTrace()
                                }

                                Log.e("jj", "update advirtise $company_id$generic_id$name$type$MDPI$HDPI$XHDPI$url$ads_id")

                                i++
                            }
                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                T_ADVIRTISE_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                T_ADVIRTISE_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    // Background threads that read bundled JSON updates for advertisements and drug generics
    // and write them into the database.
    internal inner class ADVIRTISE_UpdateThread1 : Thread() {
        /**
         * Last worker of the full chain: applies the update rows of file11.json, downloading each
         * row's image, then passes name, img_name, link and valid_till to dbAdapter.ADVIRTISE1.
         * Its handler, ADVIRTISE_UpdateThreadhandler1, finishes the sync.
         */
        override fun run() {
            val jsonString = loadJSONFromAsset("file11.json")
            if (jsonString != null) {
                try {
                    Log.e("RESPONSE", jsonString)
                    // In Kotlin != compares string content, the same test the other threads write
                    // with equals(ignoreCase = true).
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        if (jsonObj.getInt("success") == 1) {
                            val jsonArray = jsonObj.getJSONArray("update")
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            dbAdapter.open()
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)

                                val name = c.getString("name")
                                val image = c.getString("image")
                                val link = c.getString("link")
                                val valid_till = c.getString("valid_till")

                                // Unlike the other image threads, img_name keeps a .jpg suffix:
                                // .../ads/top.png gives top.jpg.
                                val img_name = image.substring(image.lastIndexOf('/') + 1, image.lastIndexOf('.')) + ".jpg"
                                val input = URL(image).openStream()

                                try {
                                    val postersDir = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters")
                                    postersDir.mkdirs()
                                    val tempFile = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    tempFile.mkdirs()

                                    val file_check = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + img_name).exists()

                                    if (file_check) {

                                        Log.e("IMAGE", "Already Exist ")

                                        val os_download = FileOutputStream(File(tempFile, img_name))
                                        val buffer = ByteArray(1024)
                                        var bufferLength = 0
                                        val temp_file = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + img_name)
                                        if (temp_file.exists()) {
                                            temp_file.delete()
                                        }

                                        try {
                                            bufferLength = input.read(buffer, 0, 1024)
                                            while (bufferLength >= 0) {
                                                os_download.write(buffer, 0, bufferLength)
                                                bufferLength = input.read(buffer, 0, 1024)
                                            }
                                        } finally {
                                            try {
                                                os_download.close()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                        }
                                    } else {
                                        Log.e("IMAGE", "Need to download")
                                        Log.e("Downloading image : ", i.toString() + " " + name)

                                        val os_download = FileOutputStream(File(postersDir, img_name))

                                        val temp_file = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + img_name)
                                        if (temp_file.exists()) {
                                            temp_file.delete()
                                        }

                                        try {
                                            val buffer = ByteArray(1024)
                                            var bufferLength = 0
                                            bufferLength = input.read(buffer, 0, 1024)
                                            while (bufferLength >= 0) {
                                                os_download.write(buffer, 0, bufferLength)
                                                bufferLength = input.read(buffer, 0, 1024)
                                            }
                                        } finally {
                                            try {
                                                os_download.close()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }

                                } finally {
                                    try {
                                        input.close()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                                Log.e("Downloaded image : ", i.toString() + " " + name)

                                Log.e(tag, "Insert advirtise " + i)

                                //move file from temp dir to original
                                val temp_loc = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + img_name)
                                val new_loc = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                try {
                                    if (temp_loc.length() > 0) {
                                        if (new_loc.exists()) {
                                            new_loc.delete()
                                        }
                                        new_loc.delete()
                                        // 8 * 1024 = 8192 bytes is also copyTo's default buffer
                                        // size, so this copy matches the other image threads.
                                        temp_loc.copyTo(new_loc, true, 8 * 1024)
                                        temp_loc.delete()
                                    }
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                                try {
                                    // img_name with its .jpg suffix is stored in the row, while
                                    // the file on disk is named name + ".jpg".
                                    dbAdapter.ADVIRTISE1(name, img_name, link, valid_till)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()

                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()

                }

                ADVIRTISE_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {

                ADVIRTISE_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }


    /**
     * Generic-only chain, step one: applies the delete rows of file2.json through
     * Update_T_DRUG_GENERIC2, the same call the full chain's delete pass uses.
     */
    internal inner class T_DRUG_GENERIC_UpdateThread2_2 : Thread() {
        override fun run() {
            val jsonString = loadJSONFromAsset("file2.json")
            if (jsonString != null) {
                try {
                    Log.e("RESPONSE", jsonString)
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        if (jsonObj.getInt("success") == 1) {

                            val jsonArray = jsonObj.getJSONArray("delete")
                            // Here the adapter is opened before the row count is read, so it is
                            // opened even for an empty delete array and closed after the empty
                            // loop.
                            dbAdapter.open()
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)
                                val key1 = c.getString("key1")

                                Log.e(tag, "delete GENERIC row " + i)
                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC2(key1)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_GENERIC_UpdateThreadHandler2_2.sendEmptyMessage(SUCCESS)
            } else {

                T_DRUG_GENERIC_UpdateThreadHandler2_2.sendEmptyMessage(FAILURE)
            }
        }
    }


    /**
     * Generic-only chain, step two: the insert rows of file2.json go to Update_T_DRUG_GENERIC with
     * the same ten fields as the full chain's insert pass.
     */
    internal inner class T_DRUG_GENERIC_UpdateThread_2 : Thread() {
        override fun run() {
            val jsonString = loadJSONFromAsset("file2.json")
            if (jsonString != null) {
                try {
                    Log.e("RESPONSE", jsonString)
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        if (jsonObj.getInt("success") == 1) {

                            val jsonArray = jsonObj.getJSONArray("insert")
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            dbAdapter.open()
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)
                                generic_id = c.getString("generic_id")
                                generic_name = c.getString("generic_name")
                                precaution = c.getString("precaution")
                                indication = c.getString("indication")
                                contra_indication = c.getString("contra_indication")
                                dose = c.getString("dose")
                                side_effect = c.getString("side_effect")
                                pregnancy_category_id = c.getString("pregnancy_category_id")
                                mode_of_action = c.getString("mode_of_action")
                                interaction = c.getString("interaction")

                                Log.e(tag, "Insert GENERIC row " + i)

                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                            }
                        }

                        // This close sits outside the success check, so it runs for any non-empty
                        // file that parses, even when success is not 1.
                        dbAdapter.close()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_GENERIC_UpdateThreadHandler_2.sendEmptyMessage(SUCCESS)
            } else {

                T_DRUG_GENERIC_UpdateThreadHandler_2.sendEmptyMessage(FAILURE)
            }
        }
    }


    /**
     * Generic-only chain, step three: update rows go to Update_T_DRUG_GENERIC1; on success its
     * handler records the new generic date.
     */
    internal inner class T_DRUG_GENERIC_UpdateThread1_2 : Thread() {
        override fun run() {
            val jsonString = loadJSONFromAsset("file2.json")
            if (jsonString != null) {
                try {
                    Log.e("RESPONSE", jsonString)
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        if (jsonObj.getInt("success") == 1) {

                            val jsonArray = jsonObj.getJSONArray("update")
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            dbAdapter.open()
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)
                                generic_id = c.getString("generic_id")
                                generic_name = c.getString("generic_name")
                                precaution = c.getString("precaution")
                                indication = c.getString("indication")
                                contra_indication = c.getString("contra_indication")
                                dose = c.getString("dose")
                                side_effect = c.getString("side_effect")
                                pregnancy_category_id = c.getString("pregnancy_category_id")
                                mode_of_action = c.getString("mode_of_action")
                                interaction = c.getString("interaction")

                                Log.e(tag, "update GENERIC row " + i)
                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC1(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()

                                }

                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()

                }

                // Posting SUCCESS here is what moves LAST_GENERIC_UPDATE_DATE forward, even when
                // the update array was empty.
                T_DRUG_GENERIC_UpdateThreadHandler1_2.sendEmptyMessage(SUCCESS)
            } else {

                T_DRUG_GENERIC_UpdateThreadHandler1_2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Companion members are shared by every instance of the service in the process; UpdateAd
     * writes toDay, lastDay and lastDayGeneric on each run.
     */
    companion object {
        private var toDay: Date? = null
        /**
         * Built once, when the companion is first used, from the external storage path at that
         * moment; every failure branch and the end of a chain delete this folder recursively.
         */
        private var dFile = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp")
        private var gcm_name: String? = "DIMSNepal"
        private var gcm_email: String? = "sync.user@mail.example"
        private var lastDayGeneric: Date? = null
        private var lastDay: Date? = null

        //to get days difference
        fun getDaysDifference(fromDate: Date?, toDate: Date?): Int {
            // A null date gives 0, which is not > 7, so a missing date on its own does not start a
            // download.
            if (fromDate == null || toDate == null)
                return 0

            // The millisecond gap is divided by 86,400,000 (1000 * 60 * 60 * 24, which fits in
            // Int) in Long arithmetic and truncated toward zero: 8 days is 691,200,000 ms, giving
            // 8; 7 days and 23 hours gives 7; a toDate before fromDate gives a negative count.
            return ((toDate.time - fromDate.time) / (1000 * 60 * 60 * 24)).toInt()
        }

        /**
         * Returns today's date as yyyy-MM-dd in the default time zone, the form UpdateAd parses
         * and the requests send as the time parameter.
         */
        fun getCurrentTime(): String {
            val cal = Calendar.getInstance()
            // A new SimpleDateFormat per call means no formatter instance is shared between the
            // handler thread and other threads.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val currentTime = sdf.format(cal.time)
            return currentTime
        }
    }

}
