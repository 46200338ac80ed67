/*
 * Wraps one SQLiteDatabase handle for the drug, company, classification, advertisement, event, job
 * and location tables, turning query rows into model objects and model fields into rows. The
 * handle lives in `database`, which open() or open1() fills from DatabaseOpenHelper; every
 * instance method apart from those two uses that field, so open() must run first, and close() ends
 * use until the next open(). Reads pass SQL to rawQuery, step a cursor from its first row for
 * count rows, look columns up by name and add one model object per row to a list that is empty
 * when nothing matches. Writes build ContentValues: several methods without a suffix insert only
 * after a lookup finds no row with the same key, the Update_ and ADVIRTISE methods ending in 1
 * update by key and return the changed-row count, and those ending in 2 delete by key. Brand
 * listings join brand rows to company and generic rows with inner joins, so deleting a company or
 * generic row hides its brands from them.
 */
package com.talrira.dimsnepal.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.text.format.Time
import android.util.Log
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.ADVICE_TO_PATIENTS
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.ADVIRTISEMENT
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.BRAND_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.BRAND_NAME
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.COMPANY_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.COMPANY_NAME
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.COMPANY_ORDER
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.CONTRA_INDICATION
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.D_B_COMPANY_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.D_B_GENERIC_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.FORM
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.GENERIC_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.GENERIC_NAME
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.INDICATION
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.INDICATION_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.INDICATION_NAME
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.INTERACTION
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.I_G_I_GENERIC_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.I_G_I_INDICATION_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.NAFDAC
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.NOTE
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.NURSING_ACTION
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.PACKSIZE
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.PHARMACOLOGY
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.PHARMACOVIGILANCE
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.PRECAUTION
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.PRICE
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.PRODUCT_DESCRIPTION
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.SIDE_EFFECT
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.STORAGE_RECOMMENDATIONS
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.STRENGTH
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.SYSTEMIC_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.SYSTEMIC_NAME
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.SYSTEMIC_NOTE
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.SYSTEMIC_PARENT_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.THERAPITIC_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.THERAPITIC_NAME
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_ADVIRTISEMENT
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_COMPANY_NAME
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_DRUG_BRAND
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_DRUG_GENERIC
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_G_I_GENERIC_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_G_I_THERAPITIC_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_INDICATION
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_INDICATION_GENERIC
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_SPONSORED_BRAND
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_SYSTEMIC
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_S_CLASS_ID
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_THERAPITIC
import com.talrira.dimsnepal.db.DatabaseOpenHelper.Companion.T_THERAPITIC_GENERIC
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * The Context is only handed to DatabaseOpenHelper when the adapter is built and is not stored as
 * a field. Nothing is opened in the constructor, so an adapter is usable only after open() or
 * open1() has run.
 */
class DatabaseAdapter(context: Context) {

    /**
     * lateinit handle shared by all query and write methods. Reading it before open() has assigned
     * it throws UninitializedPropertyAccessException. close() closes the database but leaves this
     * field pointing at the closed object, so methods called after close() and before the next
     * open() reach a closed handle.
     */
    lateinit var database: SQLiteDatabase
    /**
     * Created eagerly with the adapter; open() and open1() ask it for the database each time they
     * run, replacing whatever handle was stored before without closing that earlier one.
     */
    internal var dbHelper = DatabaseOpenHelper(context)

    companion object {
        // Formats the current moment, in the default time zone and locale, as a 19-character,
        // zero-padded, 24-hour stamp with the year first. Because each field is fixed-width and
        // ordered from largest to smallest unit, comparing two such stamps as strings gives the
        // same order as comparing the times. A new SimpleDateFormat is built on each call, so
        // concurrent callers share no formatter state.
        fun getCurrentTime(): String {
            val time = Calendar.getInstance()
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(time.time)
        }
    }

    /**
     * Returns one Generic per distinct generic_name, sorted by name. When several rows share a
     * name, GROUP BY keeps one; SQLite takes the generic_id for that bare column from one row of
     * the group, with no rule as to which. Duplicate names with different ids therefore come back
     * as a single entry carrying only one of the ids.
     */
    fun getAllGeneric(): ArrayList<Generic> {
        val generics: ArrayList<Generic> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery(
                "SELECT * FROM t_drug_generic group by generic_name ORDER BY t_drug_generic.generic_name ASC",
                arrayOfNulls(
                    0
                )
            )
        // Loop shape used by most readers here: the count check skips the empty case, moveToFirst
        // positions on row 0, and the for loop reads exactly count rows, calling moveToNext at the
        // end of each pass. Reading without moveToFirst would fail, because a fresh cursor sits
        // before the first row.
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                // Columns are looked up by the names held in DatabaseOpenHelper; these must equal
                // the names the SELECT produces. getColumnIndex returns -1 for an unknown name and
                // getString(-1) then throws, so renaming a column in the query without changing
                // the constant breaks the read of every row.
                val genericId = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val genericName =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val generic = Generic(genericId, genericName)
                generics.add(generic)
                cursor.moveToNext()
            }
        }
        // Reached on both the empty and the non-empty path, so the cursor is released whether or
        // not any rows were read.
        cursor.close()
        return generics
    }

    /**
     * Lists every brand with its company and generic, ordered by brand_name. The inner subquery
     * joins t_drug_brand to t_company_name and groups by brand_id, so a brand id gives one row
     * even when it is stored several times; the outer join then attaches the generic name. Inner
     * joins drop brands whose company_id has no company row or whose generic_id has no generic
     * row, and an empty catalogue gives an empty list.
     */
    fun getDrugsByBrand(): ArrayList<Drugs> {
        val drugList: ArrayList<Drugs> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery(
                "select form, brand_name, generic_name, price, company_name, brand_id, t_drug_generic.generic_id as generic_id, company_id, packsize, strength,pregnancy_category_id  from " +
                        "t_drug_generic inner join (SELECT strength,brand_id," +
                        "generic_id,t_drug_brand.company_id,brand_name,form,price," +
                        "packsize,company_name FROM t_drug_brand" +
                        " inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id group by t_drug_brand.brand_id ) as lol on " +
                        "t_drug_generic.generic_id = lol.generic_id" +
                        " order by brand_name"
                , arrayOfNulls(
                    0
                )
            )

        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val brandId = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val genericId =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val companyId =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val brandName =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val companyName =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val genericName =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))


                // The Drugs constructor takes ids first, then names, then price, packsize, form
                // and strength; this order differs from the SELECT column order, so arguments are
                // matched by variable, not by their position in the query.
                val drugs =
                    Drugs(brandId, genericId, companyId, brandName, genericName, companyName, price, packsize, form, strength)
                drugList.add(drugs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        Log.i("drugsd", "drugs" + drugList)
        return drugList
    }

    /**
     * Lists top-level classes, those stored with systemic_parent_id '0', each with its number of
     * direct children. Example: class 5 with parent 0 and two rows whose parent is 5 joins to two
     * rows, so child is 2. If a second top-level class of the same name had 3 children, the merged
     * row would show 5 together with just one of the two ids.
     */
    fun getAllClass(): ArrayList<Class> {
        val classes: ArrayList<Class> = ArrayList()
        // The left join adds one row per direct child. "child" counts the joined child rows, so a
        // class with no children yields 0. Grouping by systemic_name merges top-level classes that
        // share a name.
        val cursor: Cursor? =
            database.rawQuery(
                "SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(lol.systemic_id) as child " +
                        "FROM t_systemic left join (SELECT * FROM t_systemic " +
                        "where systemic_parent_id != '0') as lol on t_systemic.systemic_id = lol.systemic_parent_id WHERE t_systemic.systemic_parent_id = '0' " +
                        "group by t_systemic.systemic_name " +
                        "ORDER BY t_systemic.systemic_name ASC",
                arrayOfNulls(
                    0
                )
            )
        Log.e(
            "T-Query", "SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(lol.systemic_id) as child" +
                    " FROM t_systemic left join (SELECT * FROM t_systemic" +
                    " where systemic_parent_id != 0) as lol on t_systemic.systemic_id = lol.systemic_parent_id WHERE t_systemic.systemic_parent_id = 0" +
                    " group by t_systemic.systemic_name" +
                    " ORDER BY t_systemic.systemic_name ASC"
        )

        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val systemicId =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.SYSTEMIC_ID))
                val systemicName =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.SYSTEMIC_NAME))
                val systemicParentId =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.SYSTEMIC_PARENT_ID))
                // count() comes back as an integer column; getString converts it, so Class
                // receives the child count as text such as "0" or "2".
                val child = cursor.getString(cursor.getColumnIndex("child"))
                val classs = Class(systemicId, systemicName, systemicParentId, child)
                classes.add(classs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return classes
    }

    /**
     * One Indication per distinct indication_name in name order; when names repeat, the id comes
     * from one row of the group, and the query sets no rule for which.
     */
    fun getAllIndication(): ArrayList<Indication> {
        val indications: ArrayList<Indication> = ArrayList()
        val cursor: Cursor? = database.rawQuery(
            "SELECT " +
                    "indication_id,indication_name FROM t_indication" +
                    " group by indication_name order by indication_name"
            ,
            arrayOfNulls(0)
        )
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val indicationId =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.INDICATION_ID))
                val indicationName =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.INDICATION_NAME))
                val indication = Indication(indicationId, indicationName)
                indications.add(indication)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return indications
    }

    /**
     * Reads only rows whose type column equals the literal '4', giving ads_id, the HDPI value and
     * url per row, in no stated order. The table name is written directly in the SQL rather than
     * taken from a DatabaseOpenHelper constant.
     */
    fun getAdvirtisesDetails(): ArrayList<Advirtise> {
        val advirtise: ArrayList<Advirtise> = ArrayList()
        val cursor: Cursor? = database.rawQuery(
            "SELECT ads_id,HDPI,url  FROM  t_addvertisement where type='4'"
            , arrayOfNulls(
                0
            )
        )
        Log.e("Add data","SELECT ads_id,HDPI,url  FROM  t_addvertisement where type='4'")
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val adsId = cursor.getString(cursor.getColumnIndex("ads_id"))
                val hdpi = cursor.getString(cursor.getColumnIndex("HDPI"))
                val url = cursor.getString(cursor.getColumnIndex("url"))
                val adss = Advirtise(adsId, hdpi, url)
                advirtise.add(adss)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return advirtise
    }

    /**
     * Looks up a single company name by id and returns "" when none matches. A null id is turned
     * into the text "null" by toString() before binding, so it is compared as that string rather
     * than raising an error. When several rows share the id, only the first row's name is read.
     */
    fun getCompanyNameById(companyId: String?): String {
        val cursor : Cursor? = database.rawQuery(
            "select company_name from t_company_name where company_id = ?", arrayOf(companyId.toString()))
        var companyName: String = ""

        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            companyName = cursor.getString(cursor.getColumnIndex("company_name"))
        }

        cursor.close()
        return companyName

    }

    /**
     * Returns every t_sponsored_brand row as a Sponsor, unfiltered and in no stated order. The
     * constructor takes the brand id first and the generic id second, the reverse of the order in
     * which they are read.
     */
    fun getAllSponsor(): ArrayList<Sponsor> {
        val sponsors: ArrayList<Sponsor> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery("SELECT * FROM t_sponsored_brand", arrayOfNulls(0))

        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val genericId =
                    cursor.getString(cursor.getColumnIndex("generic_id"))
                val brandId = cursor.getString(cursor.getColumnIndex("brand_id"))
                val sponsor = Sponsor(brandId, genericId)
                sponsors.add(sponsor)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return sponsors
    }

    /**
     * Reads all event types through SELECT *; only the id and name columns are used, in whatever
     * order SQLite returns them.
     */
    fun getEventType(): ArrayList<IdName> {
        val eventtype: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery("select * FROM event_type", arrayOfNulls(0))
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val eventtype1 = IdName(id, name)

                eventtype.add(eventtype1)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return eventtype
    }

    /**
     * All disciplines sorted by name, each as an IdName of id and name.
     */
    fun getDisciplines(): ArrayList<IdName> {
        val disciplines: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery("select * FROM event_discipline ORDER BY name", arrayOfNulls(0))
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val discipline = IdName(id, name)
                disciplines.add(discipline)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return disciplines
    }

    /**
     * One IdName per distinct event location, sorted ascending. The id paired with a location
     * belongs to one of the events held there, taken from whichever row SQLite keeps for the
     * group, so it identifies an event rather than the location.
     */
    fun getEventLocation(): ArrayList<IdName> {
        val locations: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery(
                "SELECT id,location FROM event" +
                        " group by location ORDER BY event.location ASC",
                arrayOfNulls(
                    0
                )
            )
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val location = cursor.getString(cursor.getColumnIndex("location"))
                val idName = IdName(id, location)
                locations.add(idName)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return locations
    }

    /**
     * One entry per distinct specialty text, sorted; as with the other grouped lists, the id is
     * taken from one of the rows sharing that text.
     */
    fun getDoctorSpecialty(): ArrayList<IdName> {
        val doctorSpecialtys: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery(
                    "SELECT  id,specialty  FROM d_specialty" +
                            " group by specialty" +
                            " order by specialty"
                ,  arrayOfNulls(0)
            )
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val specialtyName = cursor.getString(cursor.getColumnIndex("specialty"))
                val idName = IdName(id, specialtyName)
                doctorSpecialtys.add(idName)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return doctorSpecialtys
    }

    /**
     * Reads the location_province table, ordered by name, as IdName pairs; getThana filters
     * location_district by one of these ids through province_id.
     */
    fun getDistrict(): ArrayList<IdName> {
        val districts: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery(
                "select * from  location_province ORDER BY name"
                , arrayOfNulls(
                    0
                )
            )
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val idName = IdName(id, name)
                districts.add(idName)
                cursor.moveToNext()
            }
        }
        cursor!!.close()
        return districts
    }

    /**
     * Returns every name/value pair stored in t_dims as Version objects, without filtering or
     * ordering.
     */
    fun getVersion(): ArrayList<Version> {
        val versions: ArrayList<Version> = ArrayList()
        val cursor: Cursor? = database.rawQuery(
            "SELECT name,value FROM t_dims",
            arrayOfNulls(0)
        )
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val value = cursor.getString(cursor.getColumnIndex("value"))
                val version = Version(name, value)
                versions.add(version)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return versions
    }

    /**
     * Occupations grouped by name, so a repeated name appears once. There is no ORDER BY, so the
     * list order is whatever SQLite produces for the grouping and is not promised by the query.
     */
    fun getOccupation(): ArrayList<IdName> {
        val occupationList: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery(
                    "SELECT  id,name  FROM occupation" +
                        " group by name"
                , arrayOfNulls(0)
            )
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val occupation = cursor.getString(cursor.getColumnIndex("name"))
                val idName = IdName(id, occupation)
                occupationList.add(idName)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return occupationList
    }

    /**
     * Must run before any other instance method, since it assigns the lateinit handle they all
     * use. Calling it again replaces the stored reference; the earlier handle is not closed here.
     */
    fun open() {
        database = dbHelper.open()
    }

    /**
     * Same body as open(); either one sets up the handle.
     */
    fun open1() {
        database = dbHelper.open()
    }

    // Close a database
    fun close() {
        // Ends use of the handle until open() or open1() assigns a new one; the field itself is
        // not cleared.
        database.close()
    }


    /**
     * Runs the given SQL text unchanged through execSQL, which executes one statement and returns
     * nothing; the caller owns the whole statement, including any quoting of values inside it. A
     * malformed statement surfaces as an SQLException from SQLite.
     */
    fun insertAddV5(query: String) {
        database.execSQL(query)
    }

    //**************************    chamber ********************************************************
    fun Insert_Chamber(chamber_name: String?, address: String?, phone: String?, time: String?): Long {
        val values = ContentValues()
        values.put("chamber_name", chamber_name)
        values.put("address", address)
        values.put("phone", phone)
        values.put("time", time)
        return database.insert(DatabaseOpenHelper.CHAMBER_INFO, null, values)
    }
    /**
     * Rewrites all four fields, and the id with its own value, on the row whose id matches. The
     * result is the number of rows changed, so 0 means no chamber had that id and nothing was
     * created in its place.
     */
    fun Update_Chamber(id: String, chamber_name: String, address: String, phone: String, time: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("chamber_name", chamber_name)
        values.put("address", address)
        values.put("phone", phone)
        values.put("time", time)
        return database.update(DatabaseOpenHelper.CHAMBER_INFO, values, "id = ?", arrayOf(id)).toLong()
    }
    /**
     * Removes the chamber rows with this id; an id that is not present is not an error and simply
     * deletes nothing.
     */
    fun Delete_chamber(id: String) {
        database.delete(DatabaseOpenHelper.CHAMBER_INFO, "id = ?", arrayOf(id))
    }
    //**************************    chamber end ********************************************************

    // Insert and update helpers for the job, occupation, drug, indication, systemic and therapeutic tables.
    /*
        *********************************    Job    *********************************
    */
    //job
    fun Insert_Job(id: String, qualification: String, position: String, company: String, job_type: String, job_category: String, salary: String, application_last_date: String, details: String, location: String, experience: String, phone: String, email: String, vacancy: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("qualification", qualification)
        values.put("position", position)
        values.put("company", company)
        values.put("job_type", job_type)
        values.put("job_category", job_category)
        values.put("salary", salary)
        values.put("application_last_date", application_last_date)
        values.put("details", details)
        values.put("location", location)
        values.put("experience", experience)
        values.put("phone", phone)
        values.put("email", email)
        values.put("vacancy", vacancy)

        return database.insert("job", null, values)
    }
    /**
     * Replaces every field of the job whose id matches, writing the id back unchanged. Returns the
     * count of updated rows; 0 means the id is unknown, and no row is created.
     */
    fun Update_Job(id: String, qualification: String, position: String, company: String, job_type: String, job_category: String, salary: String, application_last_date: String, details: String, location: String, experience: String, phone: String, email: String, vacancy: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("qualification", qualification)
        values.put("position", position)
        values.put("company", company)
        values.put("job_type", job_type)
        values.put("job_category", job_category)
        values.put("salary", salary)
        values.put("application_last_date", application_last_date)
        values.put("details", details)
        values.put("location", location)
        values.put("experience", experience)
        values.put("phone", phone)
        values.put("email", email)
        values.put("vacancy", vacancy)

        return database.update("job", values, "id=?", arrayOf(id)).toLong()
    }

    /**
     * Inserts a category with an explicit id and name. getJob joins job.job_category to this
     * table's id and filters on name, so a job is listed only once its category exists here.
     */
    fun Insert_job_category_type(id: String, name: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("name", name)

        return database.insert("job_category_type", null, values)
    }
    /**
     * Changes the name of the category with this id; returns 0 when the id is not present.
     */
    fun Update_job_category_type(id: String, name: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("name", name)

        return database.update("job_category_type", values, "id=?", arrayOf(id)).toLong()
    }
    /*
        *********************************    Occupation    *********************************
    */
    fun Insert_occupation(id: String, name: String) {
        val cursor = database.rawQuery("select * from occupation where id = ?", arrayOf(id))
        if (cursor.count > 0) {
            Log.e("occupation", name + " already exist")
        } else {
            Log.e("occupation", name + " inserting")
            val values = ContentValues()
            values.put("id", id)
            values.put("name", name.replace("'", ""))

            database.insert("occupation", null, values)
        }
        cursor.close()
    }
    /**
     * Overwrites the name for this id with the text as given. Unlike Insert_occupation it does not
     * strip apostrophes, so the same input can be stored differently depending on which path wrote
     * it. Returns rows changed.
     */
    fun Update_occupation(id: String, name: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("name", name)

        return database.update("occupation", values, "id=?", arrayOf(id)).toLong()
    }
    //T_COMPANY_NAME
    fun Update_T_COMPANY_NAME(company_id: String?, company_name: String?, company_order: String?) {
        val cursor = database.rawQuery("select * from " + DatabaseOpenHelper.T_COMPANY_NAME + " where " + DatabaseOpenHelper.COMPANY_ID + " = ?", arrayOf(company_id.toString()))
        if (cursor.count > 0) {
            Log.e(DatabaseOpenHelper.T_COMPANY_NAME, company_name + " already exist")
        } else {
            val values = ContentValues()
            values.put(DatabaseOpenHelper.COMPANY_ID, company_id)
            values.put(DatabaseOpenHelper.COMPANY_NAME, company_name)
            values.put(DatabaseOpenHelper.COMPANY_ORDER, company_order)

            database.insert(DatabaseOpenHelper.T_COMPANY_NAME, null, values)
        }
        cursor.close()
    }
    //T_DRUG_BRAND
    fun Update_T_DRUG_BRAND(brand_id: String, generic_id: String, company_id: String, brand_name: String, form: String, strength: String, price: String, packsize: String, productDescription: String, NAFDAC: String, storage_recommendations: String) {
        val cursor = database.rawQuery("select * from " + DatabaseOpenHelper.T_DRUG_BRAND + " where " + DatabaseOpenHelper.BRAND_ID + " = ? and " + DatabaseOpenHelper.GENERIC_ID + " = ?", arrayOf(brand_id, generic_id))
        if (cursor.count > 0) {
            Log.e(DatabaseOpenHelper.T_DRUG_BRAND, brand_id + " already exist")
        } else {
            val values = ContentValues()
            values.put(DatabaseOpenHelper.BRAND_ID, brand_id)
            values.put(DatabaseOpenHelper.D_B_GENERIC_ID, generic_id)
            values.put(DatabaseOpenHelper.D_B_COMPANY_ID, company_id)
            values.put(DatabaseOpenHelper.BRAND_NAME, brand_name)
            values.put(DatabaseOpenHelper.FORM, form)
            values.put(DatabaseOpenHelper.STRENGTH, strength)
            values.put(DatabaseOpenHelper.PRICE, price)
            values.put(DatabaseOpenHelper.PACKSIZE, packsize)
            values.put(DatabaseOpenHelper.PRODUCT_DESCRIPTION, productDescription)
            values.put(DatabaseOpenHelper.NAFDAC, NAFDAC)
            values.put(DatabaseOpenHelper.STORAGE_RECOMMENDATIONS, storage_recommendations)

            database.insert(DatabaseOpenHelper.T_DRUG_BRAND, null, values)
        }
        cursor.close()
    }
    //T_DRUG_GENERIC
    fun Update_T_DRUG_GENERIC(generic_id: String, generic_name: String, precaution: String, indication: String, contra_indication: String, side_effect: String, interaction: String,
                              adult_dose: String, child_dose: String, renal_dose: String, administration: String, nursingAction: String, pharmacology: String, pharmacovigilance: String,  adviceToPatients: String) {
        val cursor = database.rawQuery("select * from " + DatabaseOpenHelper.T_DRUG_GENERIC + " where " + DatabaseOpenHelper.GENERIC_ID + " = ?", arrayOf(generic_id))
        if (cursor.count > 0) {
            Log.e(DatabaseOpenHelper.T_DRUG_GENERIC, generic_name + " already exist")
        } else {
            val values = ContentValues()
            values.put(DatabaseOpenHelper.GENERIC_ID, generic_id)
            values.put(DatabaseOpenHelper.GENERIC_NAME, generic_name.replace("'", ""))
            values.put(DatabaseOpenHelper.PRECAUTION, precaution)
            values.put(DatabaseOpenHelper.INDICATION, indication)
            values.put(DatabaseOpenHelper.CONTRA_INDICATION, contra_indication)
            values.put(DatabaseOpenHelper.SIDE_EFFECT, side_effect)
            values.put(DatabaseOpenHelper.INTERACTION, interaction)
            values.put("adult_dose", adult_dose)
            values.put("child_dose", child_dose)
            values.put("renal_dose", renal_dose)
            values.put("administration", administration)
            values.put(DatabaseOpenHelper.NURSING_ACTION, nursingAction)
            values.put(DatabaseOpenHelper.PHARMACOLOGY, pharmacology)
            values.put(DatabaseOpenHelper.PHARMACOVIGILANCE, pharmacovigilance)
            values.put(DatabaseOpenHelper.ADVICE_TO_PATIENTS, adviceToPatients)
            database.insert(DatabaseOpenHelper.T_DRUG_GENERIC, null, values)
        }
        cursor.close()
    }

    /**
     * Adds the indication only when its id is not present yet; an existing id keeps its old name.
     * A null id is checked as the text "null".
     */
    fun Update_T_INDICATION(indication_id: String?, indication_name: String?) {
        val cursor = database.rawQuery("select * from " + DatabaseOpenHelper.T_INDICATION + " where " + DatabaseOpenHelper.INDICATION_ID + " = ?", arrayOf(indication_id.toString()))
        if (cursor.count > 0) {
            Log.e(DatabaseOpenHelper.T_INDICATION, indication_name + " already exist")
        } else {
            Log.e(DatabaseOpenHelper.T_INDICATION, indication_name + " inserting")
            val values = ContentValues()
            values.put(DatabaseOpenHelper.INDICATION_ID, indication_id)
            values.put(DatabaseOpenHelper.INDICATION_NAME, indication_name)

            database.insert(DatabaseOpenHelper.T_INDICATION, null, values)
        }
        cursor.close()
    }
    /**
     * Adds a generic-to-indication link when that exact pair is absent. Links are many-to-many, so
     * one generic may be linked to several indications and the reverse; getGenericByIndicationId
     * and the four-filter getDrugsByBrand read through this table.
     */
    fun Update_T_INDICATION_GENERIC_INDEX(generic_id: String?, indication_id: String?) {
        val cursor = database.rawQuery("select * from " + DatabaseOpenHelper.T_INDICATION_GENERIC + " where " + DatabaseOpenHelper.I_G_I_GENERIC_ID + " = ? and " + DatabaseOpenHelper.I_G_I_INDICATION_ID + " = ?", arrayOf(generic_id.toString(), indication_id.toString()))
        if (cursor.count > 0) {
            Log.e("ind_gen", generic_id + " already exist")
        } else {
            Log.e("ind_gen", generic_id + " inserting")
            val values = ContentValues()
            values.put(DatabaseOpenHelper.I_G_I_GENERIC_ID, generic_id)
            values.put(DatabaseOpenHelper.I_G_I_INDICATION_ID, indication_id)

            database.insert(DatabaseOpenHelper.T_INDICATION_GENERIC, null, values)
        }
        cursor.close()
    }
    /**
     * Insert-if-absent for a systemic class keyed on systemic_id. A systemic_parent_id of '0'
     * makes the class one of those listed by getAllClass(); any other value places it under that
     * parent, where getAllClass(id) finds it.
     */
    fun Update_T_SYSTEMIC(systemic_id: String?, systemic_name: String?, systemic_parent_id: String?, systemic_note: String?) {
        val cursor = database.rawQuery("select * from " + DatabaseOpenHelper.T_SYSTEMIC + " where " + DatabaseOpenHelper.SYSTEMIC_ID + " = ?", arrayOf(systemic_id.toString()))
        if (cursor.count > 0) {
            Log.e(DatabaseOpenHelper.T_SYSTEMIC, systemic_name + " already exist")
        } else {
            Log.e(DatabaseOpenHelper.T_SYSTEMIC, systemic_name + " inserting")
            val values = ContentValues()
            values.put(DatabaseOpenHelper.SYSTEMIC_ID, systemic_id)
            values.put(DatabaseOpenHelper.SYSTEMIC_NAME, systemic_name)
            values.put(DatabaseOpenHelper.SYSTEMIC_PARENT_ID, systemic_parent_id)
            values.put(DatabaseOpenHelper.SYSTEMIC_NOTE, systemic_note)

            database.insert(DatabaseOpenHelper.T_SYSTEMIC, null, values)
        }
        cursor.close()
    }
    /**
     * Insert-if-absent for a therapeutic class keyed on therapitic_id; the systemic class id it is
     * stored with is what getTherapiticByTherapiticSystemicId and getTherapiticNoteWithSystemID
     * filter on.
     */
    fun Update_T_THERAPITIC(therapitic_id: String, therapitic_name: String, therapitic_systemic_class_id: String, note: String) {
        val cursor = database.rawQuery("select * from " + DatabaseOpenHelper.T_THERAPITIC + " where " + DatabaseOpenHelper.THERAPITIC_ID + " = ?", arrayOf(therapitic_id))
        if (cursor.count > 0) {
            Log.e(DatabaseOpenHelper.T_THERAPITIC, therapitic_name + " already exist")
        } else {
            Log.e(DatabaseOpenHelper.T_THERAPITIC, therapitic_name + " inserting")
            val values = ContentValues()
            values.put(DatabaseOpenHelper.THERAPITIC_ID, therapitic_id)
            values.put(DatabaseOpenHelper.THERAPITIC_NAME, therapitic_name)
            values.put(DatabaseOpenHelper.T_S_CLASS_ID, therapitic_systemic_class_id)
            values.put(DatabaseOpenHelper.NOTE, note)

            database.insert(DatabaseOpenHelper.T_THERAPITIC, null, values)
        }
        cursor.close()
    }

    // Helpers that insert, update and delete rows in the drug, company, indication, systemic, therapeutic,
    // advertisement and job tables.
    fun Update_T_THERAPITIC_GENERIC(generic_id: String?, therapitic_id: String?) {
        var c = database.rawQuery(
            "select * from " + T_THERAPITIC_GENERIC +
                    " where " + T_G_I_GENERIC_ID + " = ? and " + T_G_I_THERAPITIC_ID + " = ?",
            arrayOf(generic_id.toString(), therapitic_id.toString())
        )
        if (c.count > 0) {
            Log.e("ther_gen", generic_id + " already exist")
        } else {
            Log.e("ther_gen", generic_id + " inserting " + therapitic_id)
            var values = ContentValues()
            values.put(T_G_I_GENERIC_ID, generic_id)
            values.put(T_G_I_THERAPITIC_ID, therapitic_id)
            database.insert(T_THERAPITIC_GENERIC, null, values)
        }
        c.close()
    }

    /**
     * Plain insert with no duplicate check: calling it twice with the same ads_id adds two rows
     * unless the table itself rejects the second. LDPI is always written as a single space and
     * cannot be set by the caller. Returns the new row id or -1.
     */
    fun Update_T_ADVIRTISE(
        company_id: String?,
        generic_id: String?,
        name: String?,
        type: String?,
        MDPI: String?,
        HDPI: String?,
        XHDPI: String?,
        url: String?,
        ads_id: String?
    ): Long {
        var values = ContentValues()
        values.put("company_id", company_id)
        values.put("generic_id", generic_id)
        values.put("name", name)
        values.put("type", type)
        values.put("MDPI", MDPI)
        values.put("HDPI", HDPI)
        values.put("XHDPI", XHDPI)
        values.put("LDPI", " ")
        values.put("url", url)
        values.put("ads_id", ads_id)
        return database.insert(T_ADVIRTISEMENT, null, values)
    }

    /**
     * Inserts into the table named by ADVIRTISEMENT, a separate constant from the T_ADVIRTISEMENT
     * used above, with name, image, link and valid_till. ADVIRTISE1 and ADVIRTISE2 use name as the
     * key, so rows sharing a name are later updated and deleted together.
     */
    fun ADVIRTISE(name: String?, image: String?,link:String?,valid_till:String?): Long {
        var values = ContentValues()
        values.put("name", name)
        values.put("image", image)
        values.put("link",link)
        values.put("valid_till",valid_till)
        return database.insert(ADVIRTISEMENT, null, values)
    }


    /**
     * Adds a sponsor row when this generic and brand pair is new; the lookup binds the generic
     * first and the brand second to follow the order of the WHERE clause.
     */
    fun Update_T_SPONSORED_BRAND(brand_id: String?, generic_id: String?) {
        var c = database.rawQuery(
            "select * from " + T_SPONSORED_BRAND +
                    " where generic_id = ? and brand_id = ?",
            arrayOf(generic_id.toString(), brand_id.toString())
        )
        if (c.count > 0) {
            Log.e(T_SPONSORED_BRAND, brand_id + " already exist")
        } else {
            Log.e(T_SPONSORED_BRAND, brand_id + " inserting")
            var values = ContentValues()
            values.put("generic_id", generic_id)
            values.put("brand_id", brand_id)
            database.insert(T_SPONSORED_BRAND, null, values)
        }
        c.close()
    }


    /**
     * Counterpart of Update_T_COMPANY_NAME: changes the name and order of an existing company and
     * returns rows changed, never inserting. A result of 0 signals that the id was not present.
     */
    fun Update_T_COMPANY_NAME1(
        company_id: String?,
        company_name: String?,
        company_order: String?
    ): Long {
        var values = ContentValues()
        values.put(COMPANY_ID, company_id)
        values.put(COMPANY_NAME, company_name)
        values.put(COMPANY_ORDER, company_order)
        return database.update(T_COMPANY_NAME, values, COMPANY_ID + "=?", arrayOf(company_id)).toLong()
    }


    /**
     * Updates by brand_id alone, so every row with that brand id is overwritten, its generic id
     * included. Example: brand 10 stored with generics 3 and 4 and updated with generic 4 leaves
     * two rows that both get generic id 4 in D_B_GENERIC_ID, and the method returns 2. The insert
     * path, by contrast, keys on the brand and generic pair.
     */
    fun Update_T_DRUG_BRAND1(
        brand_id: String?,
        generic_id: String?,
        company_id: String?,
        brand_name: String?,
        form: String?,
        strength: String?,
        price: String?,
        packsize: String?,
        productDescription: String?,
        nafdac: String?,
        storage_recommendations: String?
    ): Long {
        var values = ContentValues()
        values.put(BRAND_ID, brand_id)
        values.put(D_B_GENERIC_ID, generic_id)
        values.put(D_B_COMPANY_ID, company_id)
        values.put(BRAND_NAME, brand_name)
        values.put(FORM, form)
        values.put(STRENGTH, strength)
        values.put(PRICE, price)
        values.put(PACKSIZE, packsize)
        values.put(PRODUCT_DESCRIPTION, productDescription)
        values.put(NAFDAC, nafdac)
        values.put(STORAGE_RECOMMENDATIONS, storage_recommendations)
        return database.update(T_DRUG_BRAND, values, BRAND_ID + "=?", arrayOf(brand_id)).toLong()
    }


    /**
     * Touches only the description, NAFDAC and storage text, on all rows with this brand id;
     * price, form and the other columns stay as they are. Returns how many brand rows changed, 0
     * when the id is absent.
     */
    fun BRAND_DATA_RE_UPDATE(
        brand_id: String?,
        productDescription: String?,
        nafdac: String?,
        storage_recommendations: String?
    ): Long {
        Log.e(
            "ugrading", "Upgrading brand id" + brand_id
        )
        var values = ContentValues()
        values.put(PRODUCT_DESCRIPTION, productDescription)
        values.put(NAFDAC, nafdac)
        values.put(STORAGE_RECOMMENDATIONS, storage_recommendations)
        return database.update(T_DRUG_BRAND, values, BRAND_ID + "=?", arrayOf(brand_id)).toLong()
    }


    /**
     * Overwrites all fifteen fields of the generic whose id matches, writing the id back with its
     * own value. Unlike the insert path, the name is stored exactly as given, apostrophes kept.
     * Returns rows changed.
     */
    fun Update_T_DRUG_GENERIC1(
        generic_id: String?,
        generic_name: String?,
        precaution: String?,
        indication: String?,
        contra_indication: String?,
        side_effect: String?,
        interaction: String?,
        adult_dose: String?,
        child_dose: String?,
        renal_dose: String?,
        administration: String?,
        nursingAction: String?,
        pharmacology: String?,
        pharmacovigilance: String?,
        adviceToPatients: String?
    ): Long {
        var values = ContentValues()
        values.put(GENERIC_ID, generic_id)
        values.put(GENERIC_NAME, generic_name)
        values.put(PRECAUTION, precaution)
        values.put(INDICATION, indication)
        values.put(CONTRA_INDICATION, contra_indication)
        values.put(SIDE_EFFECT, side_effect)
        values.put(INTERACTION, interaction)
        values.put("adult_dose", adult_dose)
        values.put("child_dose", child_dose)
        values.put("renal_dose", renal_dose)
        values.put("administration", administration)
        values.put(NURSING_ACTION, nursingAction)
        values.put(PHARMACOLOGY, pharmacology)
        values.put(PHARMACOVIGILANCE, pharmacovigilance)
        values.put(ADVICE_TO_PATIENTS, adviceToPatients)
        return database.update(T_DRUG_GENERIC, values, GENERIC_ID + "=?", arrayOf(generic_id)).toLong()
    }


    /**
     * Sets the name for an indication id; returns 0 and inserts nothing when the id is absent.
     */
    fun Update_T_INDICATION1(indication_id: String?, indication_name: String?): Long {
        var values = ContentValues()
        values.put(INDICATION_ID, indication_id)
        values.put(INDICATION_NAME, indication_name)
        return database.update(T_INDICATION, values, INDICATION_ID + "=?", arrayOf(indication_id)).toLong()
    }


    /**
     * The values written are the same two ids used in the WHERE clause, so a matching row ends up
     * unchanged; the returned count tells how many rows hold this pair, which makes it usable as
     * an existence check.
     */
    fun Update_T_INDICATION_GENERIC_INDEX1(generic_id: String?, indication_id: String?): Long {
        val values = ContentValues()
        values.put(I_G_I_GENERIC_ID, generic_id)
        values.put(I_G_I_INDICATION_ID, indication_id)
        return database.update(
            T_INDICATION_GENERIC, values,
            "$I_G_I_GENERIC_ID = ? and $I_G_I_INDICATION_ID = ?", arrayOf(generic_id, indication_id)
        ).toLong()
    }


    /**
     * Changes the name, parent and note of a systemic class. Moving a class under another parent
     * changes which getAllClass call lists it, and the child counts of both parents follow, since
     * those counts are computed at query time.
     */
    fun Update_T_SYSTEMIC1(
        systemic_id: String,
        systemic_name: String,
        systemic_parent_id: String,
        systemic_note: String
    ): Long {
        var values = ContentValues()
        values.put(SYSTEMIC_ID, systemic_id)
        values.put(SYSTEMIC_NAME, systemic_name)
        values.put(SYSTEMIC_PARENT_ID, systemic_parent_id)
        values.put(SYSTEMIC_NOTE, systemic_note)
        return database.update(T_SYSTEMIC, values, SYSTEMIC_ID + "=?", arrayOf(systemic_id)).toLong()
    }


    /**
     * Updates the name, systemic class and note of a therapeutic class by id; returns rows
     * changed.
     */
    fun Update_T_THERAPITIC1(
        therapitic_id: String,
        therapitic_name: String,
        therapitic_systemic_class_id: String,
        note: String
    ): Long {
        var values = ContentValues()
        values.put(THERAPITIC_ID, therapitic_id)
        values.put(THERAPITIC_NAME, therapitic_name)
        values.put(T_S_CLASS_ID, therapitic_systemic_class_id)
        values.put(NOTE, note)
        return database.update(T_THERAPITIC, values, THERAPITIC_ID + "=?", arrayOf(therapitic_id)).toLong()
    }


    /**
     * As with the indication link update, this rewrites the matched pair with itself, so the
     * result is the number of rows holding that generic and therapeutic pair.
     */
    fun Update_T_THERAPITIC_GENERIC1(generic_id: String?, therapitic_id: String?): Long {
        var values = ContentValues()
        values.put(T_G_I_GENERIC_ID, generic_id)
        values.put(T_G_I_THERAPITIC_ID, therapitic_id)
        return database.update(
            T_THERAPITIC_GENERIC, values,
            "$T_G_I_GENERIC_ID=?" + " and " + T_G_I_THERAPITIC_ID + " = ?", arrayOf(generic_id, therapitic_id)
        ).toLong()
    }


    /**
     * Updates every field of the advertisement rows with this ads_id, resetting LDPI to a single
     * space as the insert does. Returns rows changed; an unknown ads_id creates nothing.
     */
    fun Update_T_ADVIRTISE1(
        company_id: String?,
        generic_id: String?,
        name: String?,
        type: String?,
        MDPI: String?,
        HDPI: String?,
        XHDPI: String?,
        url: String?,
        ads_id: String?
    ): Long {
        var values = ContentValues()
        values.put("company_id", company_id)
        values.put("generic_id", generic_id)
        values.put("name", name)
        values.put("type", type)
        values.put("MDPI", MDPI)
        values.put("HDPI", HDPI)
        values.put("XHDPI", XHDPI)
        values.put("LDPI", " ")
        values.put("url", url)
        values.put("ads_id", ads_id)
        return database.update(T_ADVIRTISEMENT, values, "ads_id=?", arrayOf(ads_id)).toLong()
    }

    /**
     * Matches on name and also writes name, so the name itself cannot change through this method;
     * image, link and valid_till are replaced on every row with that name.
     */
    fun ADVIRTISE1(name: String?, image: String?,link:String?,valid_till:String?): Long {
        var values = ContentValues()
        values.put("name", name)
        values.put("image", image)
        values.put("link",link)
        values.put("valid_till",valid_till)
        return database.update(ADVIRTISEMENT, values, "name=?", arrayOf(name)).toLong()
    }

    /**
     * Matches on generic_id only, so every sponsor row of the generic is given this brand id.
     * Example: generic 3 with sponsor rows for brands 10 and 11, updated with brand 12, leaves two
     * rows both naming brand 12 and returns 2.
     */
    fun Update_T_SPONSORED_BRAND1(brand_id: String?, generic_id: String?): Long {
        var values = ContentValues()
        values.put("generic_id", generic_id)
        values.put("brand_id", brand_id)
        return database.update(T_SPONSORED_BRAND, values, "generic_id=?", arrayOf(generic_id)).toLong()
    }


    /**
     * The delete helpers remove by key with bound arguments and no existence check, so an absent
     * id changes nothing. No related rows are removed: deleting a category leaves its jobs in
     * place, and getJob's inner join then skips jobs whose category is gone.
     */
    fun Delete_job(id: String) {
        database.delete("job", "id = ?", arrayOf(id))
    }

    /**
     * Removes the occupation with this id; after that, Insert_occupation will accept the same id
     * again.
     */
    fun Delete_occupation(id: String) {
        database.delete("occupation", "id = ?", arrayOf(id))
    }

    fun Delete_job_category_type(id: String) {
        database.delete("job_category_type", "id = ?", arrayOf(id))
    }

    /**
     * Deletes the company despite the Update prefix. Brands of that company stay in t_drug_brand,
     * but the brand listings join t_company_name with an inner join, so those brands drop out of
     * them until the company is added again.
     */
    fun Update_T_COMPANY_NAME2(company_id: String?) {
        database.delete(T_COMPANY_NAME, COMPANY_ID + " = ?", arrayOf(company_id))
    }

    /**
     * Removes every row of this brand id, across all generics it was stored with. Sponsor rows
     * naming the brand are not removed here.
     */
    fun Update_T_DRUG_BRAND2(brand_id: String?) {
        database.delete(T_DRUG_BRAND, BRAND_ID + " = ?", arrayOf(brand_id))
    }

    /**
     * Removes the generic row only; its brand rows, links and sponsor rows remain, but brand
     * listings inner-join t_drug_generic and so stop showing brands of this generic.
     */
    fun Update_T_DRUG_GENERIC2(generic_id: String?) {
        database.delete(T_DRUG_GENERIC, GENERIC_ID + " = ?", arrayOf(generic_id))
    }

    /**
     * Deletes the indication; link rows in t_indication_generic_index for it remain and no longer
     * match any indication name in the four-filter getDrugsByBrand.
     */
    fun Update_T_INDICATION2(indication_id: String?) {
        database.delete(T_INDICATION, INDICATION_ID + " = ?", arrayOf(indication_id))
    }

    /**
     * Removes one generic-indication link; both ids must match for a row to go.
     */
    fun Update_T_INDICATION_GENERIC_INDEX2(generic_id: String?, indication_id: String?) {
        database.delete(
            T_INDICATION_GENERIC, "generic_id=? and indication_id=?",
            arrayOf(generic_id, indication_id)
        )
    }


    /**
     * Deletes one systemic class by id. Its child classes are not removed and still carry the
     * deleted id as their parent.
     */
    fun Update_T_SYSTEMIC2(systemic_id: String?) {
        database.delete(T_SYSTEMIC, SYSTEMIC_ID + " = ?", arrayOf(systemic_id))
    }


    /**
     * Deletes the therapeutic class; its links in t_therapitic_generic stay, and the inner joins
     * in getTherapeuticDetailsByGenericId and getTherapeuticClassByGenericId simply stop matching
     * them.
     */
    fun Update_T_THERAPITIC2(therapitic_id: String?) {
        database.delete(T_THERAPITIC, THERAPITIC_ID + " = ?", arrayOf(therapitic_id))
    }


    /**
     * Removes one generic-therapeutic link, matched on both ids.
     */
    fun Update_T_THERAPITIC_GENERIC2(generic_id: String?, therapitic_id: String?) {
        database.delete(
            T_THERAPITIC_GENERIC, "generic_id=? and therapitic_id=?",
            arrayOf(generic_id, therapitic_id)
        )
    }

    /**
     * Deletes advertisement rows by ads_id in T_ADVIRTISEMENT; deleteBanner4 does the same for one
     * fixed id.
     */
    fun Update_T_ADVIRTISE2(ads_id: String?) {
        database.delete(T_ADVIRTISEMENT, "ads_id = ?", arrayOf(ads_id))
    }

    /**
     * Deletes by name in the ADVIRTISEMENT table, removing every row that shares the name.
     */
    fun ADVIRTISE2(name: String?) {
        database.delete(ADVIRTISEMENT, "name = ?", arrayOf(name))
    }


    /**
     * Removes the brand from sponsorship for every generic, because only brand_id is matched.
     */
    fun Update_T_SPONSORED_BRAND2(brand_id: String?) {
        database.delete(T_SPONSORED_BRAND, "brand_id = ?", arrayOf(brand_id))
    }

    // Holds the database handle and runs the queries for sponsored brands and for drugs
    // by brand, company and generic, returning the results as lists.
    fun getSponsorDrugs(gid: String?): ArrayList<Sponsor> {
        var sponsorDrugs = ArrayList<Sponsor>()
        val cursor = database.rawQuery("select * FROM t_sponsored_brand WHERE generic_id=?", arrayOf(gid))
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (j in 0 until cnt) {
                val generic_id = cursor.getString(cursor.getColumnIndex("generic_id"))
                val brand_id = cursor.getString(cursor.getColumnIndex("brand_id"))
                val sr = Sponsor(brand_id, generic_id)
                sponsorDrugs.add(sr)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return sponsorDrugs
    }

    /**
     * Lists the brands of one generic: the id argument filters generic_id inside the subquery,
     * then rows are grouped by brand_id and ordered by brand name. Each brand must have a company
     * row to appear.
     */
    fun getDrugsByBrandForCompany(id: String?, key: String?): ArrayList<Drugs> {
        var drugs = ArrayList<Drugs>()
        Log.e("calling", "call")
        val cursor = database.rawQuery("SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "WHERE generic_id=?) AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id ORDER BY lol.brand_name ASC", arrayOf(id.toString()))
        Log.e("filter", "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "WHERE generic_id= '" + id + "') AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id ORDER BY lol.brand_name ASC")
        Log.e("cursor", "" + cursor.count.toString())
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (i in 0 until cnt) {
                Log.e("i", i.toString())
                val drug_brand_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val drug_generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val company_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val drug_brand_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val company_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val drug_generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))
                val mydrugs = Drugs(drug_brand_id, drug_generic_id, company_id, drug_brand_name, drug_generic_name, company_name, price, packsize, form, strength)
                drugs.add(mydrugs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return drugs
    }

    /**
     * Same columns and grouping as getDrugsByBrandForCompany, but the subquery filters on
     * t_company_name.company_id, giving every brand of one company together with its generic name.
     * A null id is bound as the text "null" through toString().
     */
    fun getDrugsByCompanyIdForCompany(id: String?, key: String?): ArrayList<Drugs> {
        var drugs = ArrayList<Drugs>()
        Log.e("calling", "call")
        val cursor = database.rawQuery("SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "WHERE t_company_name.company_id=?) AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id ORDER BY lol.brand_name ASC", arrayOf(id.toString()))
        Log.e("filter", "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "WHERE generic_id= '" + id + "') AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id ORDER BY lol.brand_name ASC")
        Log.e("cursor", "" + cursor.count.toString())
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (i in 0 until cnt) {
                Log.e("i", i.toString())
                val drug_brand_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val drug_generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val company_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val drug_brand_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val company_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val drug_generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))
                val mydrugs = Drugs(drug_brand_id, drug_generic_id, company_id, drug_brand_name, drug_generic_name, company_name, price, packsize, form, strength)
                drugs.add(mydrugs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return drugs
    }

    /**
     * Brands of a company chosen by exact company_name, using = rather than LIKE, so case and
     * spacing must match the stored name. There is no GROUP BY here, so a brand id stored with
     * several generics appears once per stored row.
     */
    fun getDrugsForCompany(key: String): ArrayList<Drugs> {
        var sr = java.util.ArrayList<Drugs>()
        val cursor = database.rawQuery("SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "where company_name=?) AS lol ON t_drug_generic.generic_id = lol.generic_id ORDER BY lol.brand_name ASC", arrayOf(key))
        if (cursor.count > 0) {
            cursor.moveToFirst()

            val cnt = cursor.count
            for (i in 0 until cnt) {
                val drug_brand_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val drug_generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val company_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val drug_brand_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val company_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val drug_generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))
                val mydrugs = Drugs(drug_brand_id, drug_generic_id, company_id, drug_brand_name, drug_generic_name, company_name, price, packsize, form, strength)
                sr.add(mydrugs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return sr
    }

    /**
     * Returns brands whose brand name, company name, generic name and at least one linked
     * indication name start with the given texts. SQLite's LIKE ignores ASCII case by default, so
     * "par" matches "Paracetamol"; an empty argument becomes "%", which matches any non-null
     * value. The indication filter still needs a link, so a generic with no indication never
     * appears even when condition is empty. A % or _ in any input acts as a wildcard.
     */
    fun getDrugsByBrand(brand: String, generic: String, company: String, condition: String): ArrayList<Drugs> {
        val drugs = java.util.ArrayList<Drugs>()
        // Each filter is a prefix match: the bound value is the input followed by '%'
        val cursor = database.rawQuery("select form, brand_name, generic_name, price, company_name, brand_id," + " t_drug_generic.generic_id as generic_id, company_id, packsize,strength " +
                "from t_drug_generic inner join (SELECT strength, brand_id, generic_id, t_drug_brand.company_id, " +
                "brand_name, form, price, packsize, company_name FROM t_drug_brand inner join t_company_name" +
                " on t_drug_brand.company_id = t_company_name.company_id where brand_name like ? " +
                "and company_name like ? group by t_drug_brand.brand_id) as lol on t_drug_generic.generic_id = " +
                "lol.generic_id where t_drug_generic.generic_name like ? and " +
                "lol.generic_id IN (SELECT generic_id FROM t_indication INNER JOIN t_indication_generic_index" +
                " ON t_indication.indication_id = t_indication_generic_index.indication_id where " +
                "indication_name like ?)", arrayOf(brand + "%", company + "%", generic + "%", condition + "%"))
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (i in 0 until cnt) {
                val drug_brand_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val drug_generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val company_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val drug_brand_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val company_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val drug_generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))
                val mydrugs = Drugs(drug_brand_id, drug_generic_id, company_id, drug_brand_name, drug_generic_name, company_name, price, packsize, form, strength)
                drugs.add(mydrugs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return drugs
    }

    /**
     * Rows for one brand id, joined with its company and generic. The subquery groups by
     * brand_name, so if one id carried several names, each name gives one row. No ORDER BY is
     * applied.
     */
    fun getDrugsByBrand(bid: String): ArrayList<Drugs> {
        var drugs = ArrayList<Drugs>()
        val cursor = database.rawQuery("select form,strength,brand_name,generic_name,price,company_name, brand_id, t_drug_generic.generic_id as generic_id,company_id,packsize from t_drug_generic inner join (SELECT brand_id,generic_id,t_drug_brand.company_id,brand_name,form,strength,price,packsize,company_name FROM t_drug_brand inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id where brand_id=? group by t_drug_brand.brand_name ) as lol on t_drug_generic.generic_id = lol.generic_id", arrayOf(bid))
        Log.e("query", "select form,strength,brand_name,generic_name,price,company_name, brand_id, t_drug_generic.generic_id as generic_id,company_id,packsize from t_drug_generic inner join (SELECT brand_id,generic_id,t_drug_brand.company_id,brand_name,form,strength,price,packsize,company_name FROM t_drug_brand inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id where brand_id=" + bid + " group by t_drug_brand.brand_name ) as lol on t_drug_generic.generic_id = lol.generic_id")
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (i in 0 until cnt) {
                val drug_brand_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val drug_generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val company_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val drug_brand_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val company_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val drug_generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))
                val mydrugs = Drugs(drug_brand_id, drug_generic_id, company_id, drug_brand_name, drug_generic_name, company_name, price, packsize, form, strength)
                drugs.add(mydrugs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return drugs
    }

    // Query methods that read drug, brand, company and generic lists from the database.

    fun getDgrugsBrandDetailsByGenericID(id: String) : ArrayList<Drugs>? {
        val arrayList: ArrayList<Drugs> = arrayListOf<Drugs>()
        val selectQuery = "SELECT  storage_recommendations,product_description,NAFDAC FROM t_drug_brand WHERE generic_id = ?"
        val c = database.rawQuery(selectQuery, arrayOf(id))
        Log.e("query1085", "SELECT  storage_recommendations,product_description,NAFDAC FROM t_drug_brand WHERE generic_id like $id")
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val storage: String = c.getString(c.getColumnIndex("storage_recommendations"))
                val description: String = c.getString(c.getColumnIndex("product_description"))
                val nafdac: String = c.getString(c.getColumnIndex("NAFDAC"))
                val data = Drugs(storage, description, nafdac)
                arrayList.add(data)
                c.moveToNext()
            }
        }
        c.close()
        return arrayList
    }

    /**
     * Same three columns keyed by brand_id instead of generic_id. The list holds one entry per
     * t_drug_brand row with that brand id, so a brand stored under several generics yields several
     * entries.
     */
    fun getDgrugsBrandDetailsByBrandID(id: String):ArrayList<Drugs>? {
        val arrayList: ArrayList<Drugs> = arrayListOf<Drugs>()
        val selectQuery = "SELECT  storage_recommendations,product_description,NAFDAC FROM t_drug_brand WHERE brand_id = ?"
        val c = database.rawQuery(selectQuery, arrayOf(id))
        Log.e("query1085", "SELECT  storage_recommendations,product_description,NAFDAC FROM t_drug_brand WHERE brand_id = $id")
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val storage: String = c.getString(c.getColumnIndex("storage_recommendations"))
                val description: String = c.getString(c.getColumnIndex("product_description"))
                val nafdac: String = c.getString(c.getColumnIndex("NAFDAC"))
                val data = Drugs(storage, description, nafdac)
                arrayList.add(data)
                c.moveToNext()
            }
        }

        c.close()
        return arrayList
    }

    /**
     * Reads the clinical text of one generic joined to its pregnancy category; with the inner
     * join, a generic whose pregnancy_category_id has no row in t_pregnancy_category gives an
     * empty list. SELECT * over both tables supplies the pregnancy name and description columns
     * read below, and deleting a category through Update_T_PREGNANCY_CATEGORY2 hides the details
     * of every generic pointing at it.
     */
    fun getDrugsDetailsByGenericId(id: String?): ArrayList<Drugs>? {
        val arrayList: ArrayList<Drugs> = arrayListOf<Drugs>()
        val selectQuery =
            "SELECT * FROM t_drug_generic inner join t_pregnancy_category on t_drug_generic.pregnancy_category_id = t_pregnancy_category.pregnancy_id WHERE generic_id = ?"
        val c = database.rawQuery(selectQuery, arrayOf(id))
        Log.e("query1229", "SELECT * FROM t_drug_generic inner join t_pregnancy_category on t_drug_generic.pregnancy_category_id = t_pregnancy_category.pregnancy_id WHERE generic_id = ?$id")
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val precaution = c.getString(c.getColumnIndex(DatabaseOpenHelper.PRECAUTION))
                val indication = c.getString(c.getColumnIndex(DatabaseOpenHelper.INDICATION))
                val contra = c.getString(c.getColumnIndex(DatabaseOpenHelper.CONTRA_INDICATION))
                val dose = c.getString(c.getColumnIndex(DatabaseOpenHelper.DOSE))
                val sideEffect = c.getString(c.getColumnIndex(DatabaseOpenHelper.SIDE_EFFECT))
                val pregnancyCategoryName =
                    c.getString(c.getColumnIndex(DatabaseOpenHelper.PREGNANCY_NAME))
                val pregnancyCategoryDesc =
                    c.getString(c.getColumnIndex(DatabaseOpenHelper.PREGNANCY_DESCRIPTION))
                val modeOfAction =
                    c.getString(c.getColumnIndex(DatabaseOpenHelper.MODE_OF_ACTION))
                val interaction =
                    c.getString(c.getColumnIndex(DatabaseOpenHelper.INTERACTION))

                val data = Drugs(
                    precaution,
                    indication,
                    contra,
                    dose,
                    sideEffect,
                    pregnancyCategoryName,
                    pregnancyCategoryDesc,
                    modeOfAction,
                    interaction,
                    3
                )
                arrayList.add(data)
                c.moveToNext()
            }
        }
        c.close()
        return arrayList
    }

    /**
     * Companies that make brands of one generic, filtered by a company-name prefix. Example: key
     * A'B is escaped to 'A''B', every quote is then removed to give AB, and the query contains
     * company_name like 'AB%'. There is no GROUP BY, so a company with three matching brands of
     * the generic appears three times.
     */
    fun getCompanyName(id: String?, key: String?): ArrayList<IdName> {
        val dataListCompany = arrayListOf<IdName>()
        // sqlEscapeString wraps the key in single quotes and doubles any quote inside it; the next
        // line then removes all quotes, so only quote-free text is placed inside the LIKE literal.
        val escaped = DatabaseUtils.sqlEscapeString(key)
        val name = escaped.replace("'","",false)
        val c = database.rawQuery(
                "SELECT form, brand_name, generic_name, price, company_name, brand_id, t_drug_generic.generic_id as generic_id , company_id , packsize, strength FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id= ?) AS lol ON t_drug_generic.generic_id = lol.generic_id where company_name like '$name%' ORDER BY lol.brand_name ASC", arrayOf(id.toString())
        )
        Log.e("company", "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id , company_id , packsize, strength FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id= '$id') AS lol ON t_drug_generic.generic_id = lol.generic_id where company_name like '%$name%'ORDER BY lol.brand_name ASC")
        Log.e("size-1204", "" + c.count.toString())
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val companyId= c.getString(c.getColumnIndex("company_id"))
                val company= c.getString(c.getColumnIndex("company_name"))
                val idName = IdName(companyId,company)
                dataListCompany.add(idName)
                c.moveToNext()
            }
        }

        c.close()
        return dataListCompany
    }

    /**
     * Prefix search over all companies, sorted by name, with the same quote stripping as
     * getCompanyName; the name is written into the SQL, so no bind arguments are passed. An empty
     * key gives LIKE '%' and returns every company with a non-null name.
     */
    fun getCompanyNameByKey(key: String?): ArrayList<IdName> {
        val dataListCompany = arrayListOf<IdName>()
        val escaped = DatabaseUtils.sqlEscapeString(key)
        val name = escaped.replace("'","",false)
        val c = database.rawQuery(
            "select * from t_company_name where company_name like '$name%' order by company_name", arrayOf()
        )
        Log.e("company", "select * from t_company_name where company_name like \" +\n" +
                "                        '$name%' order by company_name")
        Log.e("size-1204", "" + c.count.toString())
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val companyId= c.getString(c.getColumnIndex("company_id"))
                val company= c.getString(c.getColumnIndex("company_name"))
                val idName = IdName(companyId,company)
                dataListCompany.add(idName)
                c.moveToNext()
            }
        }

        c.close()
        return dataListCompany
    }

    /**
     * Substring search bound as a parameter: "%$key%" matches the key anywhere, so "lab" finds
     * "Global Labs". Grouping by company_name collapses same-named companies into one entry with
     * one of their ids. The return type is nullable but a list is always returned.
     */
    fun getCompanyNameForBrand(key: String): ArrayList<IdName>? {
        val arrayList: ArrayList<IdName> = arrayListOf<IdName>()
        val selectQuery = "SELECT  company_id,company_name  FROM t_company_name  where company_name like ? group by company_name"
        val c = database.rawQuery(selectQuery, arrayOf("%$key%"))

        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val company_id = c.getString(c.getColumnIndex("company_id"))
                val company_name = c.getString(c.getColumnIndex("company_name"))
                val data = IdName(company_id, company_name)
                arrayList.add(data)
                c.moveToNext()
            }
        }

        c.close()
        return arrayList
    }

    /**
     * Generics linked to one therapeutic class through t_therapitic_generic, one per distinct
     * name. There is no ORDER BY, so the order is not set by this query.
     */
    fun getAllGeneric(id: String?): ArrayList<Generic>? {
        val arrayList = arrayListOf<Generic>()
        val selectQuery = "SELECT * FROM t_drug_generic inner join t_therapitic_generic on t_drug_generic.generic_id = t_therapitic_generic.generic_id WHERE t_therapitic_generic.therapitic_id =? group by generic_name "
        var c: Cursor = database.rawQuery(selectQuery, arrayOf(id))
        Log.e("gen", "SELECT * FROM t_drug_generic inner join t_therapitic_generic on t_drug_generic.generic_id = t_therapitic_generic.generic_id WHERE t_therapitic_generic.therapitic_id =? group by generic_name ")
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val genericId = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val genericName = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val data = Generic(genericId, genericName)
                arrayList.add(data)
                c.moveToNext()
            }
        }
        c.close()
        return arrayList
    }

    /**
     * Generics linked to one indication, one per distinct name and sorted by name; a list is
     * returned even though the declared type allows null.
     */
    fun getGenericByIndicationId(id: String?): ArrayList<Generic>? {
        val arrayList = arrayListOf<Generic>()
        val selectQuery = "SELECT * FROM t_drug_generic inner join t_indication_generic_index on t_drug_generic.generic_id = t_indication_generic_index.generic_id where t_indication_generic_index.indication_id = ? group by generic_name order by generic_name"
        var c: Cursor = database.rawQuery(selectQuery, arrayOf(id))
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val genericId = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val genericName = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val data = Generic(genericId, genericName)
                arrayList.add(data)
                c.moveToNext()
            }
        }
        c.close()

        return arrayList
    }

    /**
     * All brands of one generic with company and generic names, one row per brand id, ordered by
     * brand name. Brands without a company row are left out by the inner join.
     */
    fun getDrugsByGenricId(id: String?): ArrayList<Drugs> {
        val dataList: ArrayList<Drugs> = arrayListOf()
        val selectQuery = "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id AS generic_id, company_id , packsize, strength FROM t_drug_generic INNER JOIN (SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id=?) AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id Order BY brand_name"
        val c = database.rawQuery(selectQuery, arrayOf(id))
        Log.e("gdbgi","SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id AS generic_id, company_id , packsize, strength FROM t_drug_generic INNER JOIN (SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id=$id) AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id Order BY brand_name")
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val brandId = c.getString(c.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val genericId = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val companyId = c.getString(c.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val brandName = c.getString(c.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val companyName = c.getString(c.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val genericName = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = c.getString(c.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packSize = c.getString(c.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = c.getString(c.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = c.getString(c.getColumnIndex(DatabaseOpenHelper.STRENGTH))
                val data = Drugs(brandId,genericId,companyId,brandName,genericName,companyName,price,packSize,form,strength)
                dataList.add(data)
                c.moveToNext()
            }
        }
        c.close()
        return dataList
    }

    /**
     * Brands of one generic with company and generic names, grouped by brand_name inside the
     * subquery and returned without an ORDER BY.
     */
    fun getDrugsByGenricIdforSponsor(id: String): java.util.ArrayList<Drugs>? {
        val dataList: ArrayList<Drugs> = arrayListOf()
        val selectQuery = "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize , company_name FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id=? GROUP BY t_drug_brand.brand_name) AS lol ON t_drug_generic.generic_id = lol.generic_id"

        val c = database.rawQuery(selectQuery, arrayOf(id))
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val brandId = c.getString(c.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val genericId = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val companyId = c.getString(c.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val brandName = c.getString(c.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val companyName = c.getString(c.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val genericName = c.getString(c.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = c.getString(c.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packSize = c.getString(c.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = c.getString(c.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = c.getString(c.getColumnIndex(DatabaseOpenHelper.MODE_OF_ACTION))
                val data = Drugs(brandId,genericId,companyId,brandName,genericName,companyName,price,packSize,form,strength)
                dataList.add(data)
                c.moveToNext()
            }
        }
        c.close()
        return dataList
    }

    // Query methods that read therapitic, systemic class, note and event rows from the local database
    // and map them to model objects.

    fun getTherapiticByTherapiticSystemicId(id: String): ArrayList<Therapitic> {

        val data = ArrayList<Therapitic>()
        val cursor = database.rawQuery("SELECT therapitic_id, therapitic_name FROM t_therapitic WHERE therapitic_systemic_class_id=?  group by therapitic_name order by therapitic_name", arrayOf(id))
        Log.e("T3-Query", "SELECT therapitic_id, therapitic_name FROM t_therapitic WHERE therapitic_systemic_class_id like '$id'  group by therapitic_name order by therapitic_name")
        if (cursor.count > 0) {

            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val therapitic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.THERAPITIC_ID))
                val therapitic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.THERAPITIC_NAME))

                data.add(Therapitic(therapitic_id, therapitic_name))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return data
    }

    /**
     * Returns the note of one therapeutic class, or "" when the id is unknown. Only the first
     * matching row is read; the moveToNext after it has no effect on the result.
     */
    fun getClassNoteWithTherapeticId(classId: String): String {
        var classNote = ""
        val cursor = database.rawQuery("select note from t_therapitic where therapitic_id = ?", arrayOf(classId))

        if (cursor.count > 0) {

            cursor.moveToFirst()
            classNote = cursor.getString(cursor.getColumnIndex("note"))
            cursor.moveToNext()
        }
        cursor.close()
        return classNote
    }

    /**
     * Same pattern for a systemic class: the first systemic_note for the id, or "" when there is
     * none.
     */
    fun getClassNoteWithSystemicId(classId: String): String {
        var classNote = ""
        val cursor = database.rawQuery("select systemic_note from t_systemic where systemic_id = ?", arrayOf(classId))
        Log.e("que", "select systemic_note from t_systemic where systemic_id = '$classId'")
        if (cursor.count > 0) {

            cursor.moveToFirst()
            classNote = cursor.getString(cursor.getColumnIndex("systemic_note"))
            cursor.moveToNext()
        }
        cursor.close()
        return classNote
    }

    /**
     * Returns the note of the first therapeutic class found under a systemic class id, or "" if
     * there is none. With several classes under the id, which note comes first is not fixed,
     * because the query has no ORDER BY.
     */
    fun getTherapiticNoteWithSystemID(classId: String): String {
        var classNote = ""
        val cursor = database.rawQuery("select note from t_therapitic where therapitic_systemic_class_id= ?", arrayOf(classId))
        Log.e("q1675", "select note from t_therapitic where therapitic_systemic_class_id= " + classId)
        if (cursor.count > 0) {

            cursor.moveToFirst()
            classNote = cursor.getString(cursor.getColumnIndex("note"))
            cursor.moveToNext()
        }
        cursor.close()
        return classNote
    }

    /**
     * Wraps each systemic_note found for the id in a Class built from the note alone, one entry
     * per matching row, and an empty list when the id is unknown.
     */
    fun getClassNote(classId: String): ArrayList<Class> {
        val data = ArrayList<Class>()
        val cursor = database.rawQuery("select systemic_note from t_systemic where systemic_id = ?", arrayOf(classId))

        if (cursor.count > 0) {

            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val note = cursor.getString(cursor.getColumnIndex("systemic_note"))
                data.add(Class(note))
                cursor.moveToNext()
            }
        }
        cursor.close()

        return data
    }

    // Child classes of the given parent, with the number of their own children in "child"
    fun getAllClass(id: String?): ArrayList<Class> {
        val data = ArrayList<Class>()
        // Same query shape as getAllClass() but with the parent id bound instead of fixed to '0'.
        // Example: passing "5" lists classes whose parent is 5, and one of them with two children
        // of its own gets child "2". Grouping by name merges siblings that share a name.
        val cursor = database.rawQuery("SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(lol.systemic_id) as child FROM t_systemic left join (SELECT * FROM t_systemic where systemic_parent_id != 0) as lol on t_systemic.systemic_id = lol.systemic_parent_id WHERE t_systemic.systemic_parent_id=? group by t_systemic.systemic_name ORDER BY t_systemic.systemic_name", arrayOf(id))
        Log.e("T-Query", "SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(lol.systemic_id) as child FROM t_systemic left join (SELECT * FROM t_systemic where systemic_parent_id != 0) as lol on t_systemic.systemic_id = lol.systemic_parent_id WHERE t_systemic.systemic_parent_id like '" + id +
                "' group by t_systemic.systemic_name ORDER BY t_systemic.systemic_name")
        if (cursor.count > 0) {

            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val systemic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.SYSTEMIC_ID))
                val systemic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.SYSTEMIC_NAME))
                val systemic_parent_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.SYSTEMIC_PARENT_ID))
                var child = cursor.getString(cursor.getColumnIndex("child"))

                data.add(Class(systemic_id, systemic_name, systemic_parent_id, child))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return data
    }


    /**
     * Lists events starting strictly after today, earliest first, so an event starting today is
     * left out. Each event carries its type names and discipline names, each set joined into one
     * string by GROUP_CONCAT; the inner joins require at least one type link and one discipline
     * link. An etypeid of "0" means no filter; any other value is bound as an event_discipline id.
     * Today's date string is also passed into every Event.
     */
    fun SearchEvent(key: String, etypeid: String): ArrayList<Event> {
        val data = ArrayList<Event>()
        // Today's date is built as yyyy-MM-dd in the device time zone. Time.month counts from 0,
        // hence the +1, and single digits get a leading zero: month index 2 and day 7 give
        // "-03-07". The result is compared with start_date as text, which follows date order only
        // when start_date uses the same zero-padded form.
        val time = Time(Time.getCurrentTimezone())
        time.setToNow()
        var month = "" + (time.month + 1).toString()
        var date = "" + time.monthDay.toString()
        if (("" + (time.month + 1).toString()).length == 1) {
            month = "0" + (time.month + 1)
        }
        if (("" + time.monthDay.toString()).length == 1) {
            date = "0" + time.monthDay
        }
        val datee = time.year.toString() + "-" + month + "-" + date

        val query: String
        val queryArgs: Array<String>
        if (etypeid.equals("0", ignoreCase = true)) {
            query = "select id, name, discipline, location, type, venue, organizer, start_date, end_date, website_link, details, reg_deadline from event inner join (select type, discipline, typee.event_id from ( SELECT GROUP_CONCAT(name) as type,event_id FROM event_type inner join event_multi_type on event_type.id = event_multi_type.type_id group by event_id ) as typee inner join ( SELECT GROUP_CONCAT(name) as discipline, event_id FROM event_discipline inner join event_multi_discipline on event_discipline.id = event_multi_discipline.discipline_id group by event_id ) as disciplinee on typee.event_id = disciplinee.event_id) as str on str.event_id = event.id where start_date > '" + datee + "' order by start_date"
            queryArgs = arrayOf()
        } else {
            // With a filter, the discipline subquery keeps only links to the given id before
            // grouping, so events without that discipline drop out of the join, and the discipline
            // text of the remaining events names just that one discipline rather than all of
            // theirs.
            query = "select event.id as id, name, discipline, location, type, venue, organizer, start_date, end_date, website_link, details, reg_deadline from event inner join (select type, discipline, typee.event_id from ( SELECT GROUP_CONCAT(name) as type,event_id FROM event_type inner join event_multi_type on event_type.id = event_multi_type.type_id group by event_id ) as typee inner join ( SELECT GROUP_CONCAT(name) as discipline, event_id FROM event_discipline inner join event_multi_discipline on event_discipline.id = event_multi_discipline.discipline_id where event_discipline.id = ?  group by event_id ) as disciplinee on typee.event_id = disciplinee.event_id) as str on event.id = str.event_id  where start_date  > '" + datee + "' order by start_date"
            queryArgs = arrayOf(etypeid)
        }
        val cursor = database.rawQuery(query, queryArgs)
        if (cursor.count > 0) {

            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val discipline = cursor.getString(cursor.getColumnIndex("discipline"))
                val location = cursor.getString(cursor.getColumnIndex("location"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val venue = cursor.getString(cursor.getColumnIndex("venue"))
                val organizer = cursor.getString(cursor.getColumnIndex("organizer"))
                val startDate = cursor.getString(cursor.getColumnIndex("start_date"))
                val endDate = cursor.getString(cursor.getColumnIndex("end_date"))
                val webLink = cursor.getString(cursor.getColumnIndex("website_link"))
                val details = cursor.getString(cursor.getColumnIndex("details"))
                val regDeadline = cursor.getString(cursor.getColumnIndex("reg_deadline"))
                data.add(Event(id, name, discipline, type, organizer, location, startDate, endDate, venue, webLink, details, regDeadline, datee))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return data
    }

    /**
     * An empty id list adds no clause. Several countries are matched as one parenthesised group.
     */
    fun SearchAdvanceEvent(dids: String, tids: String, elocation: String, sdate: String, edate: String): ArrayList<Event> {
        // Builds a filtered event query from comma-separated id lists plus an optional date range
        // and location list, with each id as its own ? placeholder joined by OR. Unlike
        // SearchEvent, no lower bound of today is applied here, though today's date is still
        // computed and passed to each Event.
        val data = ArrayList<Event>()
        val time = Time(Time.getCurrentTimezone())
        time.setToNow()
        var month = "" + (time.month + 1).toString()
        var date = "" + time.monthDay.toString()
        if (("" + (time.month + 1).toString()).length == 1) {
            month = "0" + (time.month + 1)
        }
        if (("" + time.monthDay.toString()).length == 1) {
            date = "0" + time.monthDay
        }
        val datee = time.year.toString() + "-" + month + "-" + date
        var typestr = ""
        var disstr = ""
        var locationStr = ""
        // Bound values, kept per clause in the order the clauses appear in the query
        val typeArgs = ArrayList<String>()
        val disArgs = ArrayList<String>()
        val locationArgs = ArrayList<String>()
        if (dids.isNotEmpty()) {
            // The split trims spaces around commas, and dropLastWhile removes trailing empty
            // pieces: "3, 5," splits to ["3", "5", ""] and becomes ["3", "5"], giving "where
            // event_discipline.id = ? or event_discipline.id = ?" with two arguments.
            val items = dids.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in items.indices) {
                if (i == 0) {
                    disstr = "where event_discipline.id = ?"
                } else {
                    disstr = disstr + " or event_discipline.id = ?"
                }
                disArgs.add(items[i])
            }
        }
        if (tids.isNotEmpty()) {
            // Type ids follow the same rule. The OR chain sits inside the type subquery, so the
            // GROUP_CONCAT type text of each event lists only the requested types.
            val items = tids.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in items.indices) {
                if (i == 0) {
                    typestr = "where event_type.id = ?"
                } else {
                    typestr = typestr + " or event_type.id = ?"
                }
                typeArgs.add(items[i])
            }
        }
        // A range is used only when edate has more than one character; both bounds are bound as
        // text, and BETWEEN includes them, so events starting exactly on sdate or edate are kept.
        if (edate.length > 1) {
            locationStr = "where start_date between ? and ? "
            locationArgs.add(sdate)
            locationArgs.add(edate)
        }
        // Locations are appended as " and (location = ? or ...)" after the date clause, narrowing
        // the date range; the closing parenthesis is added once after the loop.
        if (elocation.length > 1) {
            val items = elocation.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in items.indices) {
                if (i == 0) {
                    locationStr = locationStr + " and (location = ?"
                } else {
                    locationStr = locationStr + " or location = ?"
                }
                locationArgs.add(items[i])
            }
            locationStr = locationStr + ")"
        }
        Log.i("QStrings : ", "$typestr\n$disstr\n$locationStr")
        val query = "select id, name, discipline, location, type, venue, organizer, start_date, end_date, website_link, details, reg_deadline from event inner join (select type, discipline, typee.event_id from ( SELECT GROUP_CONCAT(name) as type,event_id FROM event_type inner join event_multi_type on event_type.id = event_multi_type.type_id " + typestr + " group by event_id ) as typee inner join ( SELECT GROUP_CONCAT(name) as discipline, event_id FROM event_discipline inner join event_multi_discipline on event_discipline.id = event_multi_discipline.discipline_id " + disstr + " group by event_id ) as disciplinee on typee.event_id = disciplinee.event_id) as str on event.id = str.event_id  " + locationStr + " order by start_date"
        Log.i("QueryString : ", query)

        // Arguments are joined as type, then discipline, then location, because the placeholders
        // appear in that order in the SQL. Example: tids "1,2", dids "4", a date range and one
        // location give [1, 2, 4, sdate, edate, location]; reordering the lists would bind ids to
        // the wrong clauses.
        val cursor = database.rawQuery(query, (typeArgs + disArgs + locationArgs).toTypedArray())
        if (cursor.count > 0) {

            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val discipline = cursor.getString(cursor.getColumnIndex("discipline"))
                val location = cursor.getString(cursor.getColumnIndex("location"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val venue = cursor.getString(cursor.getColumnIndex("venue"))
                val organizer = cursor.getString(cursor.getColumnIndex("organizer"))
                val startDate = cursor.getString(cursor.getColumnIndex("start_date"))
                val endDate = cursor.getString(cursor.getColumnIndex("end_date"))
                val webLink = cursor.getString(cursor.getColumnIndex("website_link"))
                val details = cursor.getString(cursor.getColumnIndex("details"))
                val regDeadline = cursor.getString(cursor.getColumnIndex("reg_deadline"))
                data.add(Event(id, name, discipline, type, organizer, location, startDate, endDate, venue, webLink, details, regDeadline, datee))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return data
    }


    fun SearchDrugsByBrand(key: String?): ArrayList<Drugs> {
        // escaping and then dropping every quote keeps the key from leaving the LIKE literal
        var escapedstr = DatabaseUtils.sqlEscapeString(key);
        escapedstr = escapedstr.replace("'", "");

        // Example: key Am'x is escaped to 'Am''x', the quotes are removed to give Amx, and the SQL
        // contains brand_name like 'Amx%'. Matching is a prefix test that ignores ASCII case, and
        // % or _ in the key still act as wildcards. Rows are grouped by brand_id both inside and
        // outside the subquery, so each brand appears once, sorted by name.
        val list = ArrayList<Drugs>()
        val selectQuery = "select form,brand_name,generic_name,price,company_name, brand_id, t_drug_generic.generic_id,company_id,packsize,strength"+
                            " from t_drug_generic inner join ( "+
                            "SELECT brand_id,generic_id,t_drug_brand.company_id,brand_name,form,price,packsize,company_name,strength FROM t_drug_brand"+
                            " inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id"+
                            " where brand_name like '"+escapedstr+"%' group by t_drug_brand.brand_id) as lol on t_drug_generic.generic_id = lol.generic_id"+
                            " group by brand_id order by brand_name ASC"
        val cursor = database.rawQuery(selectQuery, arrayOf<String>())
        Log.e("query","select form,brand_name,generic_name,price,company_name, brand_id, t_drug_generic.generic_id,company_id,packsize,strength"+
                " from t_drug_generic inner join ( "+
                "SELECT brand_id,generic_id,t_drug_brand.company_id,brand_name,form,price,packsize,company_name,strength FROM t_drug_brand"+
                " inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id"+
                " where brand_name like '"+escapedstr+"%' group by t_drug_brand.brand_id) as lol on t_drug_generic.generic_id = lol.generic_id"+
                " order by brand_name ASC")

        // looping through all rows and adding to list
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val brand_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val company_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val brand_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val company_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))

                Log.e("pos"+i,brand_id+", "+brand_name+", "+generic_id)

                list.add(Drugs(brand_id, generic_id, company_id, brand_name, generic_name, company_name, price, packsize, form, strength))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }
    /**
     * Finds generics containing the key anywhere, then ranks them: 0 exact match, 1 key followed
     * by a space, 2 key as a prefix, 3 a later word starting with the key, 4 key elsewhere; ties
     * sort by name. For key "para": "Para" ranks 0, "para amino" 1, "Paracetamol" 2, "Sodium
     * paraben" 3 and "Amparax" 4. CASE takes the first true branch, so a name fitting both 1 and 2
     * ranks 1.
     */
    fun SearchDrugsByGeneric(key: String?): ArrayList<Generic> {
        var escapedstr = DatabaseUtils.sqlEscapeString(key);
        escapedstr = escapedstr.replace("'", "");

        val list = ArrayList<Generic>()
        val selectQuery = "SELECT * FROM t_drug_generic"+
                " WHERE `generic_name` like '%"+
                escapedstr+"%' group by generic_name  order by CASE \n"+
                "WHEN `generic_name` like ('"+escapedstr+"') THEN 0 \n" +
                "WHEN `generic_name` like ('"+escapedstr+" %') THEN 1 \n" +
                "WHEN `generic_name` like ('"+escapedstr+"%') THEN 2\n"+
                "WHEN `generic_name` like ('% "+escapedstr+"%') THEN 3\n"+
                "ELSE 4\n"+
                "END, `generic_name` "
        val cursor = database.rawQuery(selectQuery, arrayOf<String>())

        // looping through all rows and adding to list
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                list.add(Generic(generic_id, generic_name))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }
    /**
     * Prefix search on indication names with the same quote stripping as the brand search, one row
     * per distinct name, sorted by name.
     */
    fun SearchDrugsByIndication(key: String?): ArrayList<Indication> {
        var escapedstr = DatabaseUtils.sqlEscapeString(key);
        escapedstr = escapedstr.replace("'", "");
        val list = ArrayList<Indication>()
        val selectQuery = "SELECT * FROM t_indication"+
                           " where indication_name like '"+
                                     escapedstr+"%'  group by indication_name"+
                           " order by indication_name"
        val cursor = database.rawQuery(selectQuery, arrayOf<String>())
        // looping through all rows and adding to list
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val indication_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.INDICATION_ID))
                val indication_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.INDICATION_NAME))
                list.add(Indication(indication_id, indication_name))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Deletes every favourite row with this brand name and reports true when at least one row was
     * removed; false means nothing matched.
     */
    fun DeleteFavourite(brand_name: String): Boolean {
        val selection = DatabaseOpenHelper.F_BRAND_NAME + "=?"
        val selectionArgs = arrayOf(brand_name)
        return database.delete(DatabaseOpenHelper.T_FAVOURITE_DRUGS, selection, selectionArgs) > 0
    }

    /**
     * Advertisements of one type for one generic. The bind array lists key first and the generic
     * id second to follow type=? AND generic_id=?; swapping them would search types by generic id.
     * Rows are built with the eight-argument Advirtise constructor, which includes generic_id.
     */
    fun getAdvirtises(generi_id: String?,key : String?): ArrayList<Advirtise> {
        val list = ArrayList<Advirtise>()
        val selectQuery = "select company_id, generic_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                           DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type=? AND generic_id=?"

        val cursor = database.rawQuery(selectQuery, arrayOf(key, generi_id ))
        Log.e("add_data","select company_id, generic_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type="+key+" AND generic_id="+generi_id)

        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val company_id = cursor.getString(cursor.getColumnIndex("company_id"))
                val generic_id = cursor.getString(cursor.getColumnIndex("generic_id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val MDPI = cursor.getString(cursor.getColumnIndex("MDPI"))
                val HDPI = cursor.getString(cursor.getColumnIndex("HDPI"))
                val XHDPI = cursor.getString(cursor.getColumnIndex("XHDPI"))
                val url = cursor.getString(cursor.getColumnIndex("url"))

                val advirtise_data =  Advirtise(company_id,generic_id, name, type, MDPI, HDPI, XHDPI, url)
                list.add(advirtise_data)

                cursor.moveToNext()

            }
        }
        cursor.close()
        return list
    }
    /**
     * By type only, across all generics, built with the seven-argument Advirtise constructor that
     * takes no generic id.
     */
    fun getAdvirtises(key: String): ArrayList<Advirtise> {
        val list = ArrayList<Advirtise>()
        val selectQuery = "select company_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type=?"

        val cursor = database.rawQuery(selectQuery, arrayOf(key))

        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val company_id = cursor.getString(cursor.getColumnIndex("company_id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val MDPI = cursor.getString(cursor.getColumnIndex("MDPI"))
                val HDPI = cursor.getString(cursor.getColumnIndex("HDPI"))
                val XHDPI = cursor.getString(cursor.getColumnIndex("XHDPI"))
                val url = cursor.getString(cursor.getColumnIndex("url"))

                val advirtise_data =  Advirtise(company_id, name, type, MDPI, HDPI, XHDPI, url)
                list.add(advirtise_data)

                cursor.moveToNext()

            }
        }
        cursor.close()
        return list
    }
    /**
     * Same rows as getAdvirtises(key), shuffled by ORDER BY RANDOM(), so each call may return a
     * different order and a different first element.
     */
    fun getBanner(key: String): ArrayList<Advirtise> {
        val list = ArrayList<Advirtise>()
        val selectQuery = "select company_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type=? Order BY RANDOM()"
        val cursor = database.rawQuery(selectQuery, arrayOf(key))
        Log.e("image_val","select company_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type='"+key+"' Order BY RANDOM()")

        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val company_id = cursor.getString(cursor.getColumnIndex("company_id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val MDPI = cursor.getString(cursor.getColumnIndex("MDPI"))
                val HDPI = cursor.getString(cursor.getColumnIndex("HDPI"))
                val XHDPI = cursor.getString(cursor.getColumnIndex("XHDPI"))
                val url = cursor.getString(cursor.getColumnIndex("url"))

                val advirtise_data =  Advirtise(company_id, name, type, MDPI, HDPI, XHDPI, url)
                list.add(advirtise_data)

                cursor.moveToNext()

            }
        }
        cursor.close()
        return list
    }

    /**
     * Sponsored brands of a generic other than the given brand. Example: generic 3 sponsored with
     * brands 10 and 11 and bid 10 returns only brand 11; an empty list means there is no other
     * sponsor.
     */
    fun getSponsorDrugsforDetails(gid: String?,bid: String?): ArrayList<Sponsor> {
        val list = ArrayList<Sponsor>()
        val cursor = database.rawQuery("select * FROM t_sponsored_brand WHERE generic_id=? and brand_id!=?", arrayOf(gid,bid))
        Log.e("sponsor query","select * FROM t_sponsored_brand WHERE generic_id='"+gid+"' and brand_id!='"+bid+"'")

        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val generic_id = cursor.getString(cursor.getColumnIndex("generic_id"))
                val brand_id = cursor.getString(cursor.getColumnIndex("brand_id"))
  
                val sponsor =  Sponsor(brand_id, generic_id)
                list.add(sponsor)

                cursor.moveToNext()

            }
        }
        cursor.close()
        return list
    }

    /**
     * One Drugs per therapeutic class linked to the generic, built with the two-argument
     * constructor from the class name and its note; the SQL renames therapitic_name to
     * therapitic_class, which is the name read back.
     */
    fun getTherapeuticDetailsByGenericId(genericId: String): ArrayList<Drugs> {

        var therapeutic_class:String
        var note:String
        val list = ArrayList<Drugs>()
        val cursor = database.rawQuery("SELECT " +
                "generic_id, "+
                            "therapitic_name as therapitic_class,note "+
                             "FROM "+
                              "t_therapitic"+
                            " inner join t_therapitic_generic on t_therapitic.therapitic_id = t_therapitic_generic.therapitic_id "+
                            "WHERE t_therapitic_generic.generic_id = ?",arrayOf(genericId))
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                therapeutic_class = cursor.getString(cursor.getColumnIndex("therapitic_class"))
                note = cursor.getString(cursor.getColumnIndex("note"))

                val drugs_data =  Drugs(therapeutic_class, note)
                list.add(drugs_data)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns null, not "", when the therapeutic id is unknown; a null id is looked up as the text
     * "null".
     */
    fun getTherapeuticNameByTherapeuticId(therapitic_id: String?): String? {
        var therapeutic_class:String?=null
        val cursor = database.rawQuery("select therapitic_name from t_therapitic"+
        " where therapitic_id = ?", arrayOf(therapitic_id.toString()))
        if (cursor.count > 0) {
            cursor.moveToFirst()
            therapeutic_class = cursor.getString(cursor.getColumnIndex("therapitic_name"))
        }
        cursor.close()
        return therapeutic_class
    }

    /**
     * Joins the names of all therapeutic classes linked to the generic into one comma-separated
     * string with GROUP_CONCAT, so classes A and B give "A,B"; SQLite does not fix the order
     * inside the string. Grouping by generic_id leaves at most one row, so the loop runs at most
     * once, and "" comes back when no link exists.
     */
    fun getTherapeuticClassByGenericId(generic_id:String?) : String {

        var therapeutic_class = ""
        val cursor = database.rawQuery("SELECT " +
                "generic_id, "+
                "GROUP_CONCAT(therapitic_name) as therapitic_class "+
                "FROM t_therapitic"+
                " inner join t_therapitic_generic on t_therapitic.therapitic_id = t_therapitic_generic.therapitic_id "+
                "WHERE t_therapitic_generic.generic_id = ? group by t_therapitic_generic.generic_id",arrayOf(generic_id))
        Log.e("q2380","SELECT " +
                "generic_id, "+
                "GROUP_CONCAT(therapitic_name) as therapitic_class "+
                "FROM t_therapitic"+
                " inner join t_therapitic_generic on t_therapitic.therapitic_id = t_therapitic_generic.therapitic_id "+
                "WHERE t_therapitic_generic.generic_id = "+generic_id+" group by t_therapitic_generic.generic_id")
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                therapeutic_class = cursor.getString(cursor.getColumnIndex("therapitic_class"))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return therapeutic_class
    }

    /**
     * Starts from a Drugs built from the brand id alone, which is returned unchanged when no row
     * matches; otherwise its fields are overwritten from the cursor's current row. A null brand
     * throws at brand!! before any query runs.
     */
    fun DrugsByBrand(brand: String?): Drugs {
        var drugs_data = Drugs(brand!!)
        val selectQuery = "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength "+
                          "FROM t_drug_generic "+
                          "INNER JOIN ( "+
                          "SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength "+
                          "FROM t_drug_brand "+
                          "INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id "+
                          "WHERE brand_id= ?) AS lol ON t_drug_generic.generic_id = lol.generic_id "+
                          "ORDER BY lol.brand_name ASC"
        val cursor = database.rawQuery(selectQuery, arrayOf(brand))

        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val brand_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_ID))
                val generic_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val company_id = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_ID))
                val brand_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.BRAND_NAME))
                val company_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.COMPANY_NAME))
                val generic_name = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val price = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PRICE))
                val packsize = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.PACKSIZE))
                val form = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.FORM))
                val strength = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.STRENGTH))

                drugs_data.brand_id = brand_id
                drugs_data.brand_name = brand_name
                drugs_data.generic_id = generic_id
                drugs_data.generic_name = generic_name
                drugs_data.company_name = company_name
                drugs_data.company_id = company_id
                drugs_data.form = form
                drugs_data.price = price
                drugs_data.packsize = packsize
                drugs_data.strength = strength

            }
        }
        cursor.close()
        return drugs_data
    }


    /**
     * A pos of "0" selects every district; any other value is bound as a province id, giving only
     * that province's districts. Both branches sort by name.
     */
    fun getThana(pos: String): ArrayList<IdName> {
        val data = ArrayList<IdName>()
        val sql: String
        val args: Array<String>
        if (pos.equals("0", ignoreCase = true)) {
            sql = "select  id,name from location_district  ORDER BY name"
            args = arrayOf()
        } else {
            sql = "select  id,name from location_district where  province_id=?  ORDER BY name"
            args = arrayOf(pos)
        }
        Log.e("q", sql)
        val c = database.rawQuery(sql, args)
        val count = c.count
        if (count > 0) {
            c.moveToFirst()
            var i = 0
            while (i < count) {
                val id = c.getString(c.getColumnIndex("id"))

                val name = c.getString(c.getColumnIndex("name"))

                data.add(IdName(id, name))

                c.moveToNext()
                i++
            }
        }
        c.close()
        return data
    }

    /**
     * Lists jobs whose category name equals key and whose application_last_date is later than
     * key3. The date test compares text, so key3 must use the stored format for it to follow date
     * order. GROUP BY company keeps one job per company, chosen by SQLite from the group, and the
     * list is ordered by job id.
     */
    fun getJob(key: String, key3: String): ArrayList<DJob> {
        val d_jobArrayList = ArrayList<DJob>()
        val sql = "SELECT  job.id as id,qualification, position, company, job_type,job_category_type.name as job_category,salary, application_last_date, details, location, experience,phone, email,vacancy FROM  job  inner join job_category_type   on job_category_type.id= job.job_category  where job_category_type.name=? and application_last_date > ? group by company order by job.id"

        val c = database.rawQuery(sql, arrayOf(key, key3))


        Log.d("job", "getJob: " + key)

        val count = c.count
        if (count > 0) {
            c.moveToFirst()
            var i = 0
            while (i < count) {
                val id = c.getString(c.getColumnIndex("id"))
                val qualification = c.getString(c.getColumnIndex("qualification"))
                val position = c.getString(c.getColumnIndex("position"))
                val company = c.getString(c.getColumnIndex("company"))
                val job_type = c.getString(c.getColumnIndex("job_type"))
                val job_category = c.getString(c.getColumnIndex("job_category"))
                val salary = c.getString(c.getColumnIndex("salary"))
                val application_last_date = c.getString(c.getColumnIndex("application_last_date"))
                val details = c.getString(c.getColumnIndex("details"))
                val location = c.getString(c.getColumnIndex("location"))
                val experience = c.getString(c.getColumnIndex("experience"))
                val phone = c.getString(c.getColumnIndex("phone"))
                val email = c.getString(c.getColumnIndex("email"))
                val vacancy = c.getString(c.getColumnIndex("vacancy"))

                val d_job = DJob(id, qualification, position, company, job_type, job_category,
                        salary, application_last_date, details, location, experience, phone, email,
                        vacancy)
                d_jobArrayList.add(d_job)
                Log.d("job1", "getJob1: " + d_job)
                c.moveToNext()
                i++
            }
        }
        c.close()
        return d_jobArrayList
    }


    /**
     * Deletes a pregnancy category; generics still pointing at it stop appearing in
     * getDrugsDetailsByGenericId because of that method's inner join.
     */
    fun Update_T_PREGNANCY_CATEGORY2(pregnancy_id: String) {

        database.delete(DatabaseOpenHelper.T_PREGNANCY_CATEGORY, DatabaseOpenHelper.PREGNANCY_ID + " = ?",
                arrayOf(pregnancy_id))

    }

    /**
     * Overload taking dose, pregnancy category and mode of action in place of the fifteen detailed
     * fields; Kotlin selects it by the ten-argument call. It inserts straight away, with no
     * existence check and no apostrophe stripping, and returns the row id or -1.
     */
    fun Update_T_DRUG_GENERIC(generic_id: String?,
                              generic_name: String?,
                              precaution: String?,
                              indication: String?,
                              contra_indication: String?,
                              dose: String?,
                              side_effect: String?,
                              pregnancy_category_id: String?,
                              mode_of_action: String?,
                              interaction: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.GENERIC_ID, generic_id)
        cv.put(DatabaseOpenHelper.GENERIC_NAME, generic_name)
        cv.put(DatabaseOpenHelper.PRECAUTION, precaution)
        cv.put(DatabaseOpenHelper.INDICATION, indication)
        cv.put(DatabaseOpenHelper.CONTRA_INDICATION, contra_indication)
        cv.put(DatabaseOpenHelper.DOSE, dose)
        cv.put(DatabaseOpenHelper.SIDE_EFFECT, side_effect)
        cv.put(DatabaseOpenHelper.PREGNANCY_CATEGORY_ID, pregnancy_category_id)
        cv.put(DatabaseOpenHelper.MODE_OF_ACTION, mode_of_action)
        cv.put(DatabaseOpenHelper.INTERACTION, interaction)

        return database.insert(DatabaseOpenHelper.T_DRUG_GENERIC, null, cv)
    }


    /**
     * Three-argument insert of a systemic class with no note and no check for an existing id,
     * unlike the four-argument version.
     */
    fun Update_T_SYSTEMIC(systemic_id: String?,
                          systemic_name: String?,
                          systemic_parent_id: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.SYSTEMIC_ID, systemic_id)
        cv.put(DatabaseOpenHelper.SYSTEMIC_NAME, systemic_name)
        cv.put(DatabaseOpenHelper.SYSTEMIC_PARENT_ID, systemic_parent_id)

        return database.insert(DatabaseOpenHelper.T_SYSTEMIC, null, cv)
    }

    /**
     * Eight-field brand update by brand_id that leaves the description, NAFDAC and storage columns
     * untouched. A null id becomes the text "null" in the WHERE arguments. Returns rows changed.
     */
    fun Update_T_DRUG_BRAND1(brand_id: String?,
                             generic_id: String?,
                             company_id: String?,
                             brand_name: String?,
                             form: String?,
                             strength: String?,
                             price: String?,
                             packsize: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.BRAND_ID, brand_id)
        cv.put(DatabaseOpenHelper.D_B_GENERIC_ID, generic_id)
        cv.put(DatabaseOpenHelper.D_B_COMPANY_ID, company_id)
        cv.put(DatabaseOpenHelper.BRAND_NAME, brand_name)
        cv.put(DatabaseOpenHelper.FORM, form)
        cv.put(DatabaseOpenHelper.STRENGTH, strength)
        cv.put(DatabaseOpenHelper.PRICE, price)
        cv.put(DatabaseOpenHelper.PACKSIZE, packsize)

        return database.update(DatabaseOpenHelper.T_DRUG_BRAND, cv, DatabaseOpenHelper.BRAND_ID
                + "=?", arrayOf(brand_id.toString())).toLong()
    }

    /**
     * Updates the name and description of a pregnancy category by id, rewriting the id with
     * itself; 0 means the id is unknown.
     */
    fun Update_T_PREGNANCY_CATEGORY1(pregnancy_id: String?,
                                     pregnancy_name: String?,
                                     pregnancy_description: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.PREGNANCY_ID, pregnancy_id)
        cv.put(DatabaseOpenHelper.PREGNANCY_NAME, pregnancy_name)
        cv.put(DatabaseOpenHelper.PREGNANCY_DESCRIPTION, pregnancy_description)

        return database.update(DatabaseOpenHelper.T_PREGNANCY_CATEGORY, cv, DatabaseOpenHelper.PREGNANCY_ID
                + "=?", arrayOf(pregnancy_id.toString())).toLong()
    }

    /**
     * Three-field therapeutic update that leaves the note column as it was, unlike the
     * four-argument version.
     */
    fun Update_T_THERAPITIC1(therapitic_id: String?,
                             therapitic_name: String?,
                             therapitic_systemic_class_id: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.THERAPITIC_ID, therapitic_id)
        cv.put(DatabaseOpenHelper.THERAPITIC_NAME, therapitic_name)
        cv.put(DatabaseOpenHelper.T_S_CLASS_ID, therapitic_systemic_class_id)

        return database.update(DatabaseOpenHelper.T_THERAPITIC, cv, DatabaseOpenHelper.THERAPITIC_ID
                + "=?", arrayOf(therapitic_id.toString())).toLong()
    }


    /**
     * Eight-field brand insert with no pair lookup, so a repeated call can add a second identical
     * row unless the table refuses it; returns the row id or -1.
     */
    fun Update_T_DRUG_BRAND(brand_id: String?,
                            generic_id: String?,
                            company_id: String?,
                            brand_name: String?,
                            form: String?,
                            strength: String?,
                            price: String?,
                            packsize: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.BRAND_ID, brand_id)
        cv.put(DatabaseOpenHelper.D_B_GENERIC_ID, generic_id)
        cv.put(DatabaseOpenHelper.D_B_COMPANY_ID, company_id)
        cv.put(DatabaseOpenHelper.BRAND_NAME, brand_name)
        cv.put(DatabaseOpenHelper.FORM, form)
        cv.put(DatabaseOpenHelper.STRENGTH, strength)
        cv.put(DatabaseOpenHelper.PRICE, price)
        cv.put(DatabaseOpenHelper.PACKSIZE, packsize)

        return database.insert(DatabaseOpenHelper.T_DRUG_BRAND, null, cv)
    }

    /**
     * Plain insert of a pregnancy category; getDrugsDetailsByGenericId returns a generic only once
     * the category named by its pregnancy_category_id exists.
     */
    fun Update_T_PREGNANCY_CATEGORY(pregnancy_id: String?,
                                    pregnancy_name: String?,
                                    pregnancy_description: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.PREGNANCY_ID, pregnancy_id)
        cv.put(DatabaseOpenHelper.PREGNANCY_NAME, pregnancy_name)
        cv.put(DatabaseOpenHelper.PREGNANCY_DESCRIPTION, pregnancy_description)

        return database.insert(DatabaseOpenHelper.T_PREGNANCY_CATEGORY, null, cv)
    }

    /**
     * Plain insert of a therapeutic class with no note and no check for an existing id.
     */
    fun Update_T_THERAPITIC(therapitic_id: String?,
                            therapitic_name: String?,
                            therapitic_systemic_class_id: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.THERAPITIC_ID, therapitic_id)
        cv.put(DatabaseOpenHelper.THERAPITIC_NAME, therapitic_name)
        cv.put(DatabaseOpenHelper.T_S_CLASS_ID, therapitic_systemic_class_id)

        return database.insert(DatabaseOpenHelper.T_THERAPITIC, null, cv)
    }


    /**
     * The id is used only in the WHERE clause and is not put into the values, so the key cannot
     * change here. The count of changed rows is logged and returned, 0 when the generic is absent.
     */
    fun Update_T_DRUG_GENERIC1(generic_id: String?,
                               generic_name: String?,
                               precaution: String?,
                               indication: String?,
                               contra_indication: String?,
                               dose: String?,
                               side_effect: String?,
                               pregnancy_category_id: String?,
                               mode_of_action: String?,
                               interaction: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.GENERIC_NAME, generic_name)
        cv.put(DatabaseOpenHelper.PRECAUTION, precaution)
        cv.put(DatabaseOpenHelper.INDICATION, indication)
        cv.put(DatabaseOpenHelper.CONTRA_INDICATION, contra_indication)
        cv.put(DatabaseOpenHelper.DOSE, dose)
        cv.put(DatabaseOpenHelper.SIDE_EFFECT, side_effect)
        cv.put(DatabaseOpenHelper.PREGNANCY_CATEGORY_ID, pregnancy_category_id)
        cv.put(DatabaseOpenHelper.MODE_OF_ACTION, mode_of_action)
        cv.put(DatabaseOpenHelper.INTERACTION, interaction)
        val rowsChanged = database.update(DatabaseOpenHelper.T_DRUG_GENERIC, cv, DatabaseOpenHelper.GENERIC_ID
                + "=?", arrayOf(generic_id.toString())).toLong()

        Log.e("val", "" + rowsChanged.toString())
        return rowsChanged
    }


    /**
     * Three-field systemic update that leaves systemic_note untouched.
     */
    fun Update_T_SYSTEMIC1(systemic_id: String?,
                           systemic_name: String?,
                           systemic_parent_id: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.SYSTEMIC_ID, systemic_id)
        cv.put(DatabaseOpenHelper.SYSTEMIC_NAME, systemic_name)
        cv.put(DatabaseOpenHelper.SYSTEMIC_PARENT_ID, systemic_parent_id)

        return database.update(DatabaseOpenHelper.T_SYSTEMIC, cv, DatabaseOpenHelper.SYSTEMIC_ID
                + "=?", arrayOf(systemic_id.toString())).toLong()
    }

    /**
     * Deletes from T_ADVIRTISEMENT only the rows whose ads_id equals the fixed literal in the
     * WHERE text, with no arguments; Update_T_ADVIRTISE2 is the parameterised form.
     */
    fun deleteBanner4() {
        database.delete(DatabaseOpenHelper.T_ADVIRTISEMENT, " ads_id = '12'", null)
    }
}
