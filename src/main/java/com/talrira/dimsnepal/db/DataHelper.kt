/*
 * Defines the SQLite helper for the app's own writable database and holds the SQL and column names
 * used for it. The framework calls onCreate for a fresh file and onUpgrade when the stored version
 * is older than DATABASE_VERSION. Every CREATE statement uses IF NOT EXISTS, so running one again
 * against an existing table does nothing.
 */
package com.talrira.dimsnepal.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DataHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs four CREATE statements, so the favourite, prescription, prescription_drug and fcm
     * tables all start empty.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(FAVOURITE_TEBLE_SQL)
        db.execSQL(Prescription_Sql)
        db.execSQL(Prescription_Drug_Sql)
        db.execSQL(fcm_table)
        Log.i("mydata", "hello$FAVOURITE_TEBLE_SQL")
        Log.i("mydatavasenewtable", "hello$Prescription_Sql")
    }

    /**
     * Reached for a file made under version 1. Only the two prescription tables are created here,
     * and any table already present keeps its rows.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(Prescription_Sql)
        db.execSQL(Prescription_Drug_Sql)
        Log.i("mydatavasenewtable", "hello$Prescription_Sql")
    }

    companion object {
        private val DATABASE_NAME = "Fa_Drug"
        /**
         * Raising this number makes the framework call onUpgrade on devices that hold an older
         * file.
         */
        private val DATABASE_VERSION = 2
        val BRAND_ID = "brand_id"
        val BRAND_NAME = "brand_name"
        val COMPANY_ID = "company_id"
        val COMPANY_NAME = "company_name"
        val FAVOURITE_DRUGS = "favourite"
        val CHAMBER_INFO = "chamber_info"
        val FCM = "fcm"
        val FAVOURITE_TEBLE_SQL = "CREATE TABLE IF NOT EXISTS " + FAVOURITE_DRUGS + " (" +
                "id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL, " +
                BRAND_ID + " TEXT);"

        /**
         * id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid: an insert may
         * set it, or leave it out and let SQLite pick one.
         */
        val Prescription_Sql = "CREATE TABLE IF NOT EXISTS " + "prescription" + " (" +
                "id INTEGER PRIMARY KEY , " +
                "patient_name" + " TEXT," +
                "patient_age" + " TEXT," +
                "patient_sex" + " TEXT," +
                "patient_date" + " TEXT" +
                ");"

        val Prescription_Drug_Sql = "CREATE TABLE IF NOT EXISTS " + "prescription_drug" + " (" +
                "id INTEGER PRIMARY KEY  AUTOINCREMENT, " +
                "brand_name" + " TEXT," +
                "generic_name" + " TEXT," +
                "form" + " TEXT," +
                "strength" + " TEXT," +
                "dose" + " TEXT," +
                "duration" + " TEXT," +
                "notes" + " TEXT," +
                "patient_id" + " INTEGER" +
                ");"

        val fcm_table = "create table if not exists $FCM (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT)"

        val FORM = "form"
        val GENERIC_ID = "generic_id"
        val GENERIC_NAME = "generic_name"
        val PACKSIZE = "packsize"
        val PRICE = "price"
        val STRENGTH = "strength"

    }
}
