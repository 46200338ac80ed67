package com.talrira.dimsnepal.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Reads and writes rows on database, which must be assigned before any method is called. Otherwise
 * the lateinit access throws UninitializedPropertyAccessException.
 */
class DatabaseAdapter(private val context: Context) {
    lateinit var database: SQLiteDatabase

    fun getThana(pos: String): ArrayList<IdName> {
        val data = ArrayList<IdName>()
        val sql: String
        val args: Array<String>
        // "0" means no province filter, so every district is returned. Any other value is bound as
        // province_id.
        if (pos.equals("0", ignoreCase = true)) {
            sql = "select  id,name from location_district  ORDER BY name"
            args = arrayOf()
        } else {
            sql = "select  id,name from location_district where  province_id=?  ORDER BY name"
            args = arrayOf(pos)
        }
        Log.e("q", sql)
        val c = database.rawQuery(sql, args)
        var count: Int
        count = c.count
        // Rows are walked by count from the first row. An empty result skips the loop and yields
        // an empty list. getColumnIndex gives -1 for an absent column, and getString would then
        // throw.
        if (count > 0) {
            c.moveToFirst()
            var i: Int
            i = 0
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
     * Lists jobs whose category name equals key and whose application_last_date is after key3.
     * Returns an empty list when nothing matches.
     */
    fun getJob(key: String, key3: String): ArrayList<DJob> {
        val d_jobArrayList = ArrayList<DJob>()
        // The group by company clause returns one row per company, so several open jobs at one
        // company come back as a single entry. The application_last_date > ? filter compares
        // values, not parsed dates. Zero-padded "yyyy-MM-dd HH:mm:ss" strings, as produced by
        // currentTime, sort the same way as text and as time.
        val sql = "SELECT  job.id as id,qualification, position, company, job_type,job_category_type.name as job_category,salary, application_last_date, details, location, experience,phone, email,vacancy FROM  job  inner join job_category_type   on job_category_type.id= job.job_category  where job_category_type.name=? and application_last_date > ? group by company order by job.id"

        val c = database.rawQuery(sql, arrayOf(key, key3))

        var count: Int

        Log.d("job", "getJob: " + key)

        count = c.count
        if (count > 0) {
            c.moveToFirst()
            var i: Int
            i = 0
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
     * Removes every pregnancy category row whose PREGNANCY_ID equals pregnancy_id. It does not
     * update anything.
     */
    fun Update_T_PREGNANCY_CATEGORY2(pregnancy_id: String) {

        database.delete(DatabaseOpenHelper.T_PREGNANCY_CATEGORY, DatabaseOpenHelper.PREGNANCY_ID + " = ?",
                arrayOf(pregnancy_id))

    }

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

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The other
        // insert-based Update_ methods return the same.
        return database.insert(DatabaseOpenHelper.T_DRUG_GENERIC, null, cv)
    }


    fun Update_T_SYSTEMIC(systemic_id: String?,
                          systemic_name: String?,
                          systemic_parent_id: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.SYSTEMIC_ID, systemic_id)
        cv.put(DatabaseOpenHelper.SYSTEMIC_NAME, systemic_name)
        cv.put(DatabaseOpenHelper.SYSTEMIC_PARENT_ID, systemic_parent_id)

        return database.insert(DatabaseOpenHelper.T_SYSTEMIC, null, cv)
    }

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

        // A null brand_id becomes the text "null" through toString(), so the where clause matches
        // no row with a real id and the call returns 0.
        return database.update(DatabaseOpenHelper.T_DRUG_BRAND, cv, DatabaseOpenHelper.BRAND_ID
                + "=?", arrayOf(brand_id.toString())).toLong()
    }

    fun Update_T_PREGNANCY_CATEGORY1(pregnancy_id: String?,
                                     pregnancy_name: String?,
                                     pregnancy_description: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.PREGNANCY_ID, pregnancy_id)
        cv.put(DatabaseOpenHelper.PREGNANCY_NAME, pregnancy_name)
        cv.put(DatabaseOpenHelper.PREGNANCY_DESCRIPTION, pregnancy_description)

        // update returns the number of rows changed. A result of 0 means no row had this id and
        // nothing was written.
        return database.update(DatabaseOpenHelper.T_PREGNANCY_CATEGORY, cv, DatabaseOpenHelper.PREGNANCY_ID
                + "=?", arrayOf(pregnancy_id.toString())).toLong()
    }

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

    fun Update_T_PREGNANCY_CATEGORY(pregnancy_id: String?,
                                    pregnancy_name: String?,
                                    pregnancy_description: String?): Long {
        val cv = ContentValues()

        cv.put(DatabaseOpenHelper.PREGNANCY_ID, pregnancy_id)
        cv.put(DatabaseOpenHelper.PREGNANCY_NAME, pregnancy_name)
        cv.put(DatabaseOpenHelper.PREGNANCY_DESCRIPTION, pregnancy_description)

        return database.insert(DatabaseOpenHelper.T_PREGNANCY_CATEGORY, null, cv)
    }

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
     * Leaves GENERIC_ID out of the values, so the key column is only matched, never rewritten. The
     * returned row count is logged before it is returned.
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
        // The result is 0 when no row has this generic_id, and is then logged like any other
        // count.
        val val1 = database.update(DatabaseOpenHelper.T_DRUG_GENERIC, cv, DatabaseOpenHelper.GENERIC_ID
                + "=?", arrayOf(generic_id.toString())).toLong()

        Log.e("val", "" + val1.toString())
        return val1
    }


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

    fun deleteBanner4() {
        // Removes only the advertisement row whose ads_id is the text '12'. Other banners stay.
        database.delete(DatabaseOpenHelper.T_ADVIRTISEMENT, " ads_id = '12'", null)
    }

    companion object {

        /**
         * Each read builds a new Calendar and a new SimpleDateFormat, in the device's default time
         * zone and locale. No formatter is shared between threads.
         */
        val currentTime: String
            get() {
                val cal = Calendar.getInstance()
                // The pattern uses HH for 24-hour time with zero padding, so every value has the
                // fixed 19-character shape "yyyy-MM-dd HH:mm:ss".
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                return dateFormat.format(cal.time)
            }
    }
}
