package com.talrira.dimsnepal.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Every query and write method reads `database`, so open() or open1() must run first. Otherwise
 * the lateinit property throws UninitializedPropertyAccessException.
 */
class DatabaseAdapter(context: Context) {

    lateinit var database: SQLiteDatabase
    internal var dbHelper = DatabaseOpenHelper(context)

    companion object {
        // Formats the current instant in the device's default time zone and locale on a 24-hour
        // clock, as "yyyy-MM-dd HH:mm:ss".
        fun getCurrentTime(): String {
            val time = Calendar.getInstance()
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(time.time)
        }
    }

    /**
     * Returns one Generic per distinct generic_name, sorted by name. The list is empty when the
     * table has no rows.
     */
    fun getAllGeneric(): ArrayList<Generic> {
        val generics: ArrayList<Generic> = ArrayList()
        // GROUP BY collapses rows that share a generic_name. The id kept for such a group comes
        // from one of its rows, so duplicate names yield a single id.
        val cursor: Cursor? =
            database.rawQuery(
                "SELECT * FROM t_drug_generic group by generic_name ORDER BY t_drug_generic.generic_name ASC",
                arrayOfNulls(
                    0
                )
            )
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val genericId = cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_ID))
                val genericName =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.GENERIC_NAME))
                val generic = Generic(genericId, genericName)
                generics.add(generic)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return generics
    }

    /**
     * Builds one Drugs per brand, sorted by brand_name. The inner joins drop any brand whose
     * company_id has no t_company_name row or whose generic_id has no t_drug_generic row.
     */
    fun getDrugsByBrand(): ArrayList<Drugs> {
        val drugList: ArrayList<Drugs> = ArrayList()
        // The inner GROUP BY brand_id keeps one row per brand even if the company join matches
        // more than once. pregnancy_category_id is selected but not read into Drugs.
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


                val drugs =
                    Drugs(brandId, genericId, companyId, brandName, genericName, companyName, price, packsize, form, strength)
                drugList.add(drugs)
                cursor.moveToNext()
            }
        }
        cursor.close()
        // Logs the whole list, which grows with the drug table.
        Log.i("drugsd", "drugs" + drugList)
        return drugList
    }

    /**
     * Lists only top-level classes, those whose systemic_parent_id is the text '0', sorted by
     * name.
     */
    fun getAllClass(): ArrayList<Class> {
        val classes: ArrayList<Class> = ArrayList()
        // The left join adds one row per direct child. "child" is that row count minus one, so a
        // class with no children yields 0. Grouping by systemic_name merges top-level classes that
        // share a name.
        val cursor: Cursor? =
            database.rawQuery(
                "SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(t_systemic.systemic_id)-1 as child " +
                        "FROM t_systemic left join (SELECT * FROM t_systemic " +
                        "where systemic_parent_id != '0') as lol on t_systemic.systemic_id = lol.systemic_parent_id WHERE t_systemic.systemic_parent_id = '0' " +
                        "group by t_systemic.systemic_name " +
                        "ORDER BY t_systemic.systemic_name ASC",
                arrayOfNulls(
                    0
                )
            )
        // This logged text is a separate literal from the executed query and compares against an
        // unquoted 0. Editing one does not change the other.
        Log.e(
            "T-Query", "SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(t_systemic.systemic_id)-1 as child" +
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
                // "child" is the alias from the query, not a DatabaseOpenHelper constant. Renaming
                // the alias requires changing this lookup.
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
     * One entry per distinct indication_name. When names repeat, the id comes from one row of that
     * group.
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
                val indicationTitle =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.INDICATION_ID))
                val indication =
                    cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.INDICATION_NAME))
                val containInd = Indication(indicationTitle, indication)
                indications.add(containInd)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return indications
    }

    /**
     * Only ads whose type equals the text '4' are returned. Column names here are literals and
     * must match the query's select list.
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
     * A null companyId becomes the string "null" through toString(). Returns an empty string when
     * no company row matches; with several matches, the first row's name is used.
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
     * Reads the whole t_sponsored_brand table without ordering, so the list follows SQLite's row
     * order.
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
     * Columns "id" and "name" are looked up by name, so SELECT * must keep them in event_type.
     */
    fun getEventType(): ArrayList<IdName> {
        val eventtype: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery("select * FROM event_type", arrayOfNulls(0))
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val location = cursor.getString(cursor.getColumnIndex("name"))
                val eventtype1 = IdName(id, location)

                eventtype.add(eventtype1)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return eventtype
    }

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
     * One entry per distinct location. The id is taken from one event at that location, not a
     * location key.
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
     * Duplicate specialty names collapse to one entry, keeping one of their ids.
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

    fun getDistrict(): ArrayList<IdName> {
        val districts: ArrayList<IdName> = ArrayList()
        val cursor: Cursor? =
            database.rawQuery(
                "select * from  location_province ORDER BY name"
                , arrayOfNulls(
                    0
                )
            )
        // Rows are read only when the cursor exists and is non-empty. The close below still
        // asserts non-null.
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
     * Returns every name/value pair from t_dims as Version objects, in table order.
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
     * No ORDER BY here, so the order of distinct names is whatever SQLite's grouping yields.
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
     * Replaces `database` with whatever dbHelper.open() returns. A previously held handle is not
     * closed here.
     */
    fun open() {
        database = dbHelper.open()
    }

    fun open1() {
        database = dbHelper.open()
    }

    // Close a database
    fun close() {
        // Requires a prior open(). Any query after this needs open() to run again.
        database.close()
    }


    fun insertAddV5(query: String) {
        // The caller supplies the full SQL text, and no bind arguments are passed.
        database.rawQuery(query, null)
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
     * Matches the row by id and also writes id into the values, so the key is rewritten to the
     * same value. Returns the number of rows changed, 0 when no row has that id.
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
     * The count of deleted rows is discarded, so a missing id goes unnoticed by the caller.
     */
    fun Delete_chamber(id: String) {
        database.delete(DatabaseOpenHelper.CHAMBER_INFO, "id = ?", arrayOf(id))
    }
    //**************************    chamber end ********************************************************
}
