package com.talrira.dimsnepal

import android.app.IntentService
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.StrictMode
import android.util.Log
import com.talrira.dimsnepal.db.DatabaseAdapter

// The handlers below chain the sync threads: on success each one starts the next thread,
// on failure it sets the sync flag back and cleans up the downloaded files.
class ServiceForAutoSync : IntentService("ServiceForAutoSync") {

    private var pd: ProgressDialog? = null
    private var dlCancel: Boolean? = false
    private val isFresh: Boolean = true
    private var firstInstall: Boolean? = false
    private val needUpdate: Boolean = true
    private val tag = "DIMSNepal"
    /**
     * Assigned only in the init block, which runs after every handler below has been built. The
     * handlers read it only inside handleMessage, so by the time any message arrives it already
     * holds 1.
     */
    private val SUCCESS: Int
    /**
     * Set in init. If DatabaseAdapter construction throws there, the exception is only printed and
     * this stays unset, so the first dbAdapter.close() in a handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dbAdapter: DatabaseAdapter
    private var urls: String = ""
    /**
     * Handler() with no Looper argument takes the Looper of the thread that constructs the
     * service, so every handleMessage below runs on that thread, and the update threads only
     * deliver their outcome here.
     */
    private var T_COMPANY_NAME_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {

            // Only msg.what equal to SUCCESS (1) continues the chain. Any other value, 0 included,
            // takes the failure branch, and no further thread of this chain is started.
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_DRUG_BRAND_UpdateThread2")
                T_DRUG_BRAND_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                // commit() writes synchronously, so syncText is stored as "1" before the database
                // is closed and the downloads are removed.
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                // deleteDownloads is reached only when dFile is present on disk.
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }

    private var T_DRUG_BRAND_UpdateThreadHandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_UpdateThread2")
                T_INDICATION_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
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
     * Chain "2" runs in this order, each step started by the previous handler's success: generic,
     * company, brand, indication, indication-generic index, pregnancy category, systemic,
     * therapitic, therapitic-generic, sponsored brand, advirtise, ADVIRTISE. It then hands over to
     * the unsuffixed chain.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_GENERIC_UpdateThread2")
                T_COMPANY_NAME_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_INDICATION_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_GENERIC_INDEX_UpdateThread2")
                T_INDICATION_GENERIC_INDEX_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_PREGNANCY_CATEGORY_UpdateThread2")
                T_PREGNANCY_CATEGORY_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_PREGNANCY_CATEGORY_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_SYSTEMIC_UpdateThread2")
                T_SYSTEMIC_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_SYSTEMIC_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_UpdateThread2")
                T_THERAPITIC_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_THERAPITIC_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_GENERIC_UpdateThread2")
                T_THERAPITIC_GENERIC_UpdateThread2().start()
            } else {
                // Only this failure branch dismisses pd, and it does so first. The !! throws
                // NullPointerException when pd is null, and then syncText, the database and the
                // downloads below are left untouched.
                this@ServiceForAutoSync.pd!!.dismiss()
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_THERAPITIC_GENERIC_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_EVENT_UpdateThread2")
                T_SPONSORED_BRAND_UpdateThread_Update2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_SPONSORED_BRAND_UpdateThreadhandler_Update2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_ADVIRTISE_UpdateThread2")
                T_ADVIRTISE_UpdateThread2().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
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
     * This failure branch and the next one do not close dbAdapter, unlike the other failure
     * branches of chain "2".
     */
    private var T_ADVIRTISE_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("DIMS ", "Update Successful")
                ADVIRTISE_UpdateThread2().start()
            } else {
                Log.e("DIMS ", "Error in Update.")
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Success here bridges chain "2" into the unsuffixed chain, which runs the same table order
     * from generic through ADVIRTISE and then starts chain "1". Chain "2" itself records no update
     * dates.
     */
    private var ADVIRTISE_UpdateThreadhandler2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("DIMS ", "Update Successful")
                Log.e("DIMS_NEP", "staring generic table insertation")
                T_DRUG_GENERIC_UpdateThread().start()
            } else {
                Log.e("DIMS ", "Error in Update.")
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Unsuffixed chain, same step order as chain "2". Every failure branch writes syncText "1",
     * and all but the two advirtise ones also close dbAdapter before deleting the downloads.
     */
    private var T_COMPANY_NAME_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_DRUG_BRAND_UpdateThread")
                T_DRUG_BRAND_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_DRUG_BRAND_UpdateThreadHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_UpdateThread")
                T_INDICATION_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }

    private var T_DRUG_GENERIC_UpdateThreadHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_COMPANY_UpdateThread")
                T_COMPANY_NAME_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_INDICATION_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_GENERIC_INDEX_UpdateThread")
                T_INDICATION_GENERIC_INDEX_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_PREGNANCY_CATEGORY_UpdateThread")
                T_PREGNANCY_CATEGORY_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_PREGNANCY_CATEGORY_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_SYSTEMIC_UpdateThread")
                T_SYSTEMIC_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_SYSTEMIC_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_UpdateThread")
                T_THERAPITIC_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_THERAPITIC_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_GENERIC_UpdateThread")
                T_THERAPITIC_GENERIC_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_THERAPITIC_GENERIC_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_EVENT_UpdateThread")
                T_SPONSORED_BRAND_UpdateThread_Update().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_SPONSORED_BRAND_UpdateThreadhandler_Update: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_ADVIRTISE_UpdateThread")
                T_ADVIRTISE_UpdateThread().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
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
     * The next thread is started before the success line is logged, so "Update Successful" only
     * means this step finished, not the whole sync.
     */
    private var T_ADVIRTISE_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                ADVIRTISE_UpdateThread().start()
                Log.e("DIMS ", "Update Successful")
            } else {
                // Like the ADVIRTISE handler below, this failure branch leaves dbAdapter open.
                Log.e("DIMS ", "Error in Update.")
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Success starts chain "1" with its generic step. The log lines run after start(), while that
     * thread may already be working.
     */
    private var ADVIRTISE_UpdateThreadhandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("DIMS_NEP", "staring generic table update")
                T_DRUG_GENERIC_UpdateThread1().start()
                Log.e("DIMS ", "Update Successful")
            } else {
                Log.e("DIMS ", "Error in Update.")
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * Chain "1", the last of the three, again runs generic, company, brand, indication,
     * indication-generic index, pregnancy category, systemic, therapitic, therapitic-generic,
     * sponsored brand, advirtise and ADVIRTISE. Its final step is handled by
     * ADVIRTISE_UpdateThreadhandler1.
     */
    private var T_COMPANY_NAME_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_DRUG_BRAND_UpdateThread1")
                T_DRUG_BRAND_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_DRUG_BRAND_UpdateThreadHandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_UpdateThread1")
                T_INDICATION_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_DRUG_GENERIC_UpdateThreadHandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_COMPANY_UpdateThread1")
                T_COMPANY_NAME_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_INDICATION_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_INDICATION_GENERIC_INDEX_UpdateThread1")
                T_INDICATION_GENERIC_INDEX_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_PREGNANCY_CATEGORY_UpdateThread1")
                T_PREGNANCY_CATEGORY_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_PREGNANCY_CATEGORY_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_SYSTEMIC_UpdateThread1")
                T_SYSTEMIC_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_SYSTEMIC_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_UpdateThread1")
                T_THERAPITIC_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_THERAPITIC_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_THERAPITIC_GENERIC_UpdateThread1")
                T_THERAPITIC_GENERIC_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_THERAPITIC_GENERIC_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_EVENT_UpdateThread1")
                T_SPONSORED_BRAND_UpdateThread_Update1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    private var T_SPONSORED_BRAND_UpdateThreadhandler_Update1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "START T_ADVIRTISE_UpdateThread1")
                T_ADVIRTISE_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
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
     * Success here starts the final step of chain "1" without logging; the success log for the
     * whole sequence comes from ADVIRTISE_UpdateThreadhandler1.
     */
    private var T_ADVIRTISE_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                ADVIRTISE_UpdateThread1().start()
            } else {
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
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
     * End of chain "1" and so of the whole three-chain sequence.
     */
    private var ADVIRTISE_UpdateThreadhandler1: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Closed before the outcome is checked, so the database is released on both success
            // and failure.
            dbAdapter.close()
            if (msg.what == SUCCESS) {
                Log.e("DIMS ", "Update Successful")
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                // Both dates get the same currentTime value, and only on success. A failed final
                // step leaves the previous dates in place.
                prefManager.LAST_GENERIC_UPDATE_DATE = currentTime
                prefManager.LAST_UPDATE_DATE = currentTime
                // The downloads are removed on both outcomes at the end of chain "1".
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            } else {
                Log.e("DIMS ", "Error in Update.")
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }

    /**
     * Separate "_2" chain of two generic steps: T_DRUG_GENERIC_UpdateThread_2, then
     * T_DRUG_GENERIC_UpdateThread1_2, ending at T_DRUG_GENERIC_UpdateThreadHandler1_2.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler2_2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "2 START T_INDICATION_UpdateThread2")
                T_DRUG_GENERIC_UpdateThread_2().start()
            } else {
                // In this failure branch the database is closed and the downloads are deleted
                // before syncText is written, the reverse of the other handlers' order.
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
            }
        }
    }

    private var T_DRUG_GENERIC_UpdateThreadHandler_2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "2 START GENERIN update thread")
                T_DRUG_GENERIC_UpdateThread1_2().start()
            } else {
                // This failure branch does not write syncText, so the flag keeps whatever value it
                // held before.
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }
    /**
     * End of the "_2" chain. Success records only LAST_GENERIC_UPDATE_DATE, leaving
     * LAST_UPDATE_DATE unchanged. It also leaves dbAdapter open and dFile in place.
     */
    private var T_DRUG_GENERIC_UpdateThreadHandler1_2: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SUCCESS) {
                Log.e("Starting Thread : ", "2 T_DRUG_GENERIC update complete")
                val sp1: SharedPreferences
                sp1 = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)
                val editor = sp1.edit()
                editor.putString("syncText", "1")
                editor.commit()
                prefManager.LAST_GENERIC_UPDATE_DATE = currentTime
            } else {
                // As with the previous handler, failure here closes the database and removes the
                // downloads but does not write syncText.
                dbAdapter.close()
                if (dFile.exists()) {
                    deleteDownloads(dFile)
                }
            }
        }
    }



    /**
     * Runs after all property initializers above, in declaration order, so every handler already
     * exists when dbAdapter and SUCCESS are assigned.
     */
    init {
        try {
            // The StrictMode thread policy is per-thread. permitAll lifts the disk and network
            // checks only for the thread running this constructor.
            if (Build.VERSION.SDK_INT > 9) {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
            }
            dbAdapter = DatabaseAdapter(this)
        } catch (e: Exception) {
            // The exception is only printed and construction goes on, so the service can exist
            // with dbAdapter unset.
            e.printStackTrace()
        }

        // Kept outside the try block, so SUCCESS is set even when the StrictMode or
        // DatabaseAdapter steps throw.
        SUCCESS = 1
    }
}
