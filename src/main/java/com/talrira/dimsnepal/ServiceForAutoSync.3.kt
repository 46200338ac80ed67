package com.talrira.dimsnepal

import android.app.IntentService
import android.content.Context
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Handler
import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.DatabaseOpenHelper

/**
 * The name passed to IntentService names its worker thread; queued intents are handled there one
 * at a time.
 */
class ServiceForAutoSync : IntentService("ServiceForAutoSync") {
    var cDate: String? = null
    var choice: String? = ""

    var urls: String = ""
    var lastAdUpdate2: String? = null
    /*Generic update date part*/
    var lastAdUpdateGeneric: String? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var dbAdapter: DatabaseAdapter
    internal var dbHelper: DatabaseOpenHelper? = null
    internal var mRegisterTask: AsyncTask<Void, Void, Void>? = null
    /**
     * Backticks are needed because val is a Kotlin keyword.
     */
    internal var `val`: Int = 0
    private var dlCancel: Boolean? = null

    lateinit var prefManager: PrefManager

    /**
     * Handler() with no arguments binds to the looper of the thread building the service, which is
     * the main thread. Work posted through any of these handlers runs there, not on the
     * IntentService worker thread.
     */
    internal var T_COMPANY_NAME_UpdateThreadhandler2: Handler = Handler()
    internal var T_DRUG_BRAND_UpdateThreadHandler2: Handler = Handler()
    internal var T_DRUG_GENERIC_UpdateThreadHandler2: Handler = Handler()
    internal var T_INDICATION_UpdateThreadhandler2: Handler = Handler()
    internal var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2: Handler = Handler()
    internal var T_PREGNANCY_CATEGORY_UpdateThreadhandler2: Handler = Handler()
    internal var T_SYSTEMIC_UpdateThreadhandler2: Handler = Handler()
    internal var T_THERAPITIC_UpdateThreadhandler2: Handler = Handler()
    internal var T_THERAPITIC_GENERIC_UpdateThreadhandler2: Handler = Handler()
    internal var T_SPONSORED_BRAND_UpdateThreadhandler_Update2: Handler = Handler()
    internal var T_ADVIRTISE_UpdateThreadhandler2: Handler = Handler()
    internal var ADVIRTISE_UpdateThreadhandler2: Handler = Handler()

    /*** Following is the UpdateThreadHander declaration ***/
    internal var T_COMPANY_NAME_UpdateThreadhandler: Handler = Handler()
    internal var T_DRUG_BRAND_UpdateThreadHandler: Handler = Handler()
    internal var T_DRUG_GENERIC_UpdateThreadHandler: Handler = Handler()
    internal var T_INDICATION_UpdateThreadhandler: Handler = Handler()
    internal var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler: Handler = Handler()
    internal var T_PREGNANCY_CATEGORY_UpdateThreadhandler: Handler = Handler()
    internal var T_SYSTEMIC_UpdateThreadhandler: Handler = Handler()
    internal var T_THERAPITIC_UpdateThreadhandler: Handler = Handler()
    internal var T_THERAPITIC_GENERIC_UpdateThreadhandler: Handler = Handler()
    internal var T_SPONSORED_BRAND_UpdateThreadhandler_Update: Handler = Handler()

    internal var T_ADVIRTISE_UpdateThreadhandler: Handler = Handler()
    internal var ADVIRTISE_UpdateThreadhandler: Handler = Handler()

    /*** Following is the UpdateThreadHander declaration - 1 ***/
    internal var T_COMPANY_NAME_UpdateThreadhandler1: Handler = Handler()
    internal var T_DRUG_BRAND_UpdateThreadHandler1: Handler = Handler()
    internal var T_DRUG_GENERIC_UpdateThreadHandler1: Handler = Handler()
    internal var T_INDICATION_UpdateThreadhandler1: Handler = Handler()
    internal var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1: Handler = Handler()
    internal var T_PREGNANCY_CATEGORY_UpdateThreadhandler1: Handler = Handler()
    internal var T_SYSTEMIC_UpdateThreadhandler1: Handler = Handler()
    internal var T_THERAPITIC_UpdateThreadhandler1: Handler = Handler()
    internal var T_THERAPITIC_GENERIC_UpdateThreadhandler1: Handler = Handler()
    internal var T_SPONSORED_BRAND_UpdateThreadhandler_Update1: Handler = Handler()

    internal var T_ADVIRTISE_UpdateThreadhandler1: Handler = Handler()
    internal var ADVIRTISE_UpdateThreadhandler1: Handler = Handler()
    internal var T_DRUG_GENERIC_UpdateThreadHandler2_2: Handler = Handler()
    internal var T_DRUG_GENERIC_UpdateThreadHandler_2: Handler = Handler()
    internal var T_DRUG_GENERIC_UpdateThreadHandler1_2: Handler = Handler()

    /**
     * Needs the ACCESS_NETWORK_STATE permission. Only checks that a default network exists;
     * whether it is connected or can reach a server is not tested.
     */
    private fun isNetwork(): Boolean {
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo

        // activeNetworkInfo is null when no default network is active, so this returns false then.
        return activeNetInfo != null
    }

}
