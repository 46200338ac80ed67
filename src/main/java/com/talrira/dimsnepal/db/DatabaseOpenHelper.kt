/*
 * Opens a prebuilt SQLite database shipped in the app's assets, copying it into the app's database
 * directory the first time. The file name comes from dburl(), a native method, so the native
 * library is loaded at construction, before open() can ask for it. open() checks for the file,
 * creates an empty database at that path, overwrites it byte for byte from the asset, then opens
 * it read-write. A failed copy deletes the file. The companion holds the table and column names of
 * that prebuilt schema for building queries.
 */
package com.talrira.dimsnepal.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DatabaseOpenHelper(
    private val myContext: Context
) {

    init {
        // dburl() is implemented in the native library
        System.loadLibrary("native-lib")
    }

    fun open(): SQLiteDatabase {
        val databasePath = myContext.getDatabasePath(dburl())

        // The copy runs only when no file exists, so a later asset with different contents does
        // not replace a file that was already copied.
        if (!databasePath.exists()) {
            try {
                // Creating and closing an empty database first leaves a file, and its directory,
                // in place for FileOutputStream to overwrite.
                myContext.openOrCreateDatabase(dburl(), Context.MODE_PRIVATE, null)?.close()
                copyDatabase(databasePath)
            } catch (e: IOException) {
                e.printStackTrace()
                // An empty or partial copy is not kept, so the next open copies again.
                databasePath.delete()
            }

        }
        // Opens the copied file read-write, so rows written through this handle change the local
        // copy and never the asset.
        return SQLiteDatabase.openDatabase(databasePath.path, null, SQLiteDatabase.OPEN_READWRITE)
    }

    @Throws(IOException::class)
    private fun copyDatabase(dbFile: File) {

        // The asset is read from the fonts folder, under the same name as the local database file.
        val input = myContext.assets.open("fonts/" + dburl())
        val os = FileOutputStream(dbFile)


        // Copies in 1024-byte chunks. A 2500-byte asset is written as 1024, 1024 and 452 bytes;
        // the next read then returns -1 and the loop ends.
        val buffer = ByteArray(1024)
        var read = input.read(buffer)
        while (read > 0) {
            os.write(buffer, 0, read)
            // Logs once per chunk, so the 2500-byte example above logs three times.
            Log.e("DB", "Database writing>>")
            read = input.read(buffer)
        }
        // The output is flushed and closed before open() reads the file back through SQLite.
        os.flush()
        os.close()
        input.close()
        Log.e("DB", "Copied successfully")
    }

    external fun dburl(): String

    /**
     * Several names hold the same string because the same column appears in more than one table.
     * For example, GENERIC_ID, F_GENERIC_ID and D_B_GENERIC_ID are all generic_id.
     */
    companion object {

        //==========================main table=====================
        val PRODUCT_DESCRIPTION = "product_description"

        val CHAMBER_INFO = "chamber_info"
        val T_COMPANY_NAME = "t_company_name"
        val T_DRUG_BRAND = "t_drug_brand"
        val T_DRUG_GENERIC = "t_drug_generic"
        val T_INDICATION = "t_indication"
        val T_INDICATION_GENERIC = "t_indication_generic_index"
        val T_PREGNANCY_CATEGORY = "t_pregnancy_category"
        val T_SYSTEMIC = "t_systemic"

        val T_THERAPITIC = "t_therapitic"
        val T_THERAPITIC_GENERIC = "t_therapitic_generic"
        val T_FAVOURITE_DRUGS = "t_favourite"
        val T_ADVIRTISEMENT = "t_addvertisement"

        val ADVIRTISEMENT = "addvertisement"
        val T_SPONSORED_BRAND = "t_sponsored_brand"

        //=================================Event =============================
        val T_EVENT = "event"
        /**
         * The event tables carry no t_ prefix, unlike most of the main tables.
         */
        val T_EVENT_DISCIPLINE = "event_discipline"

        val T_EVENT_MULTI_DESCIPLINE = "event_multi_discipline"
        val T_EVENT_MULTI_TYPE = "event_multi_type"
        val T_EVENT_TYPE = "event_type"

        //DRUG_TABLE
        val F_GENERIC_ID = "generic_id"
        val F_GENERIC_NAME = "generic_name"
        val F_COMPANY_NAME = "company_name"
        val F_BRAND_NAME = "brand_name"
        val F_FORM = "form"
        val F_STRENGTH = "strength"
        val F_PRICE = "price"
        val F_PACKSIZE = "packsize"
        val MODE_OF_ACTION = "mode_of_action"

        //=========================================================
        //companyName tabel
        val COMPANY_ID = "company_id"
        val COMPANY_NAME = "company_name"
        val COMPANY_ORDER = "company_order"

        //===========================drug_brand_table==============================
        val BRAND_ID = "brand_id"
        val D_B_GENERIC_ID = "generic_id"
        val D_B_COMPANY_ID = "company_id"
        val BRAND_NAME = "brand_name"
        val FORM = "form"
        val STRENGTH = "strength"
        val PRICE = "price"
        val PACKSIZE = "packsize"

        //============================generic_drug_table============
        val GENERIC_ID = "generic_id"
        val GENERIC_NAME = "generic_name"
        val PRECAUTION = "precaution"
        val INDICATION = "indication"
        val CONTRA_INDICATION = "contra_indication"
        val DOSE = "dose"
        val SIDE_EFFECT = "side_effect"
        val PREGNANCY_CATEGORY_ID = "pregnancy_category_id"
        val INTERACTION = "interaction"

        //======================indication Table=============================
        val INDICATION_ID = "indication_id"
        val INDICATION_NAME = "indication_name"
        val I_G_I_GENERIC_ID = "generic_id"
        val I_G_I_INDICATION_ID = "indication_id"

        //===========================pregnancy_table=======================
        val PREGNANCY_ID = "pregnancy_id"
        val PREGNANCY_NAME = "pregnancy_name"
        val PREGNANCY_DESCRIPTION = "pregnancy_description"
        //=======================================================
        val SYSTEMIC_ID = "systemic_id"
        val SYSTEMIC_NAME = "systemic_name"
        val SYSTEMIC_PARENT_ID = "systemic_parent_id"

        //============therapitic=======================
        val THERAPITIC_ID = "therapitic_id"
        val THERAPITIC_NAME = "therapitic_name"
        val T_S_CLASS_ID = "therapitic_systemic_class_id"
        //=========================================
        val T_G_I_GENERIC_ID = "generic_id"
        val T_G_I_THERAPITIC_ID = "therapitic_id"
        val NURSING_ACTION = "nursing_action"

        // =========
        val PHARMACOLOGY = "pharmacology"
        val PHARMACOVIGILANCE = "pharmacovigilance"
        val ADVICE_TO_PATIENTS = "advice_to_patients"
        val NAFDAC = "NAFDAC"
        val STORAGE_RECOMMENDATIONS = "storage_recommendations"
        val SYSTEMIC_NOTE = "systemic_note"
        val NOTE = "note"
    }
}
