package com.talrira.dimsnepal

import android.app.IntentService
import android.app.ProgressDialog
import android.content.res.Resources
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler

import com.talrira.dimsnepal.db.DatabaseAdapter
import com.talrira.dimsnepal.db.DatabaseOpenHelper

import java.io.File
import java.util.Date

// Background service that keeps the local drug database in sync.
class ServiceForAutoSync:IntentService("ServiceForAutoSync") {

    private var dbHelper: DatabaseOpenHelper? = null
    @JvmField
    var dbAdapter: DatabaseAdapter? = null
    private var regComplete:Boolean = false
    private var updated_at:String? = null
    private var created_at:String? = null
    private var brand_name:String? = null
    private var therapitic_id: String? = null
    private var side_effect:String? = null
    private var form:String? = null
    private var brand_id:String? = null
    private var pregnancy_description:String? = null
    private var pregnancy_category_id:String? = null
    private var fileno:Int = 0;
    private val SUCCESS = 0
    private var regToServer:Boolean = false
    /**
     * Nullable Boolean gives three states; null means the value has not been decided yet, distinct
     * from false.
     */
    private var firstInstall: Boolean? = null
    private var pd: ProgressDialog? = null
    private var cDate:String? = null
    private var register:Boolean = false
    private var indication:String? = null
    private var pregnancy_id:String? = null
    /**
     * Stays null until a task is created, so callers must null-check before cancelling or querying
     * it.
     */
    private var mRegisterTask: AsyncTask<Void?, Void?, Void?>? = null
    private var dose:String? = null
    private var systemic_id: String? = null
    private var strength:String? = null
    private var running:Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException rather than
     * yielding null.
     */
    lateinit var prefManager: PrefManager
    private var res: Resources? = null
    private var choice:String? = null
    private var pregnancy_name: String? = null
    private var t_s_class_id: String? = null
    private var packsize:String? = null
    /**
     * Backticks are needed because val is a Kotlin keyword.
     */
    private var `val`:Int = 0
    private var isAddvirtise:Boolean = false;
    private var therapitic_name: String? = null
    private var systemic_name:String? = null
    private var lastAdUpdateGeneric:String? = null
    private var lastAdUpdate2:String? = null
    /**
     * Starts as null, so checks must handle null separately from true and false.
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
    private var FAILURE = 0
    private var urls: String? = null
    private var indication_id: String? = null
    private var company_order:String? = null
    private var company_id:String? = null
    /**
     * Every Handler field below starts null and must be assigned before a message is posted to it.
     */
    private  var T_COMPANY_NAME_UpdateThreadhandler2: Handler? = null
    private  var T_DRUG_BRAND_UpdateThreadHandler2: Handler? = null
    private  var T_DRUG_GENERIC_UpdateThreadHandler2: Handler? = null
    private  var T_INDICATION_UpdateThreadhandler2: Handler? = null
    private  var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2: Handler? = null
    private  var T_PREGNANCY_CATEGORY_UpdateThreadhandler2: Handler? = null
    private  var T_SYSTEMIC_UpdateThreadhandler2: Handler? = null
    private  var T_THERAPITIC_UpdateThreadhandler2: Handler? = null
    private  var T_THERAPITIC_GENERIC_UpdateThreadhandler2: Handler? = null
    private  var T_SPONSORED_BRAND_UpdateThreadhandler_Update2: Handler? = null
    private  var T_ADVIRTISE_UpdateThreadhandler2: Handler? = null
    private  var ADVIRTISE_UpdateThreadhandler2: Handler? = null

    private  var T_COMPANY_NAME_UpdateThreadhandler: Handler? = null
    private  var T_DRUG_BRAND_UpdateThreadHandler: Handler? = null
    private  var T_DRUG_GENERIC_UpdateThreadHandler: Handler? = null
    private  var T_INDICATION_UpdateThreadhandler: Handler? = null
    private  var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler: Handler? = null
    private  var T_PREGNANCY_CATEGORY_UpdateThreadhandler: Handler? = null
    private  var T_SYSTEMIC_UpdateThreadhandler: Handler? = null
    private  var T_THERAPITIC_UpdateThreadhandler: Handler? = null
    private  var T_THERAPITIC_GENERIC_UpdateThreadhandler: Handler? = null
    private  var T_SPONSORED_BRAND_UpdateThreadhandler_Update: Handler? = null
    private  var T_ADVIRTISE_UpdateThreadhandler: Handler? = null
    private  var ADVIRTISE_UpdateThreadhandler: Handler? = null

    private  var T_COMPANY_NAME_UpdateThreadhandler1: Handler? = null
    private  var T_DRUG_BRAND_UpdateThreadHandler1: Handler? = null
    private  var T_DRUG_GENERIC_UpdateThreadHandler1: Handler? = null
    private  var T_INDICATION_UpdateThreadhandler1: Handler? = null
    private  var T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1: Handler? = null
    private  var T_PREGNANCY_CATEGORY_UpdateThreadhandler1: Handler? = null
    private  var T_SYSTEMIC_UpdateThreadhandler1: Handler? = null
    private  var T_THERAPITIC_UpdateThreadhandler1: Handler? = null
    private  var T_THERAPITIC_GENERIC_UpdateThreadhandler1: Handler? = null
    private  var T_SPONSORED_BRAND_UpdateThreadhandler_Update1: Handler? = null
    private  var T_ADVIRTISE_UpdateThreadhandler1: Handler? = null
    private  var ADVIRTISE_UpdateThreadhandler1: Handler? = null

    private  var T_DRUG_GENERIC_UpdateThreadHandler2_2: Handler? = null
    private  var T_DRUG_GENERIC_UpdateThreadHandler_2: Handler? = null
    private  var T_DRUG_GENERIC_UpdateThreadHandler1_2: Handler? = null

    /**
     * These values are shared by every instance of the service, so they survive from one service
     * start to the next while the process stays alive.
     */
    companion object {
        private var toDay: Date? = null
        /**
         * The companion's fields compile to static fields, so this path is built once, when the
         * class first loads, and keeps that value for the life of the process even if the external
         * storage mount changes later.
         */
        private var dFile = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp")
        private var gcm_name: String? = "DIMSNepal"
        private var gcm_email: String? = "sync.user@mail.example"
        private var lastDayGeneric: Date? = null
        private var lastDay: Date? = null
    }

}
