/*
 * Gives access to the app's local SQLite tables: favourites, prescription headers, the drug lines
 * of each prescription, and messages in the fcm table. open() must run first, because it sets the
 * shared data handle that every query and write uses, and close() releases that handle. Read
 * properties run a query, walk the cursor one row at a time and copy each row into a list. Write
 * methods build ContentValues and return the new row id, the number of changed rows, or whether
 * any row was deleted.
 */
package com.talrira.dimsnepal.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

class DataAdapter(context: Context) {
    internal var dbHelper: DataHelper = DataHelper(context)
    /**
     * Only open() sets this. Using any member that reads it before open() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: SQLiteDatabase

    /**
     * Returns the message from the first fcm row, or an empty string if the table has no rows.
     * Later rows are ignored, and every read runs the query again.
     */
    val fcm: String
        get() {
            var message = ""
            val cursor = data.rawQuery("select message from fcm", null)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                message = cursor.getString(cursor.getColumnIndex("message"))
            }
            Log.e("mess", "fcm message->$message")

            return message
        }


    /**
     * Returns one Drugs per row of favourite, built only from that row's brand id. An empty table
     * gives an empty list.
     */
    val fevouriteDrugs: java.util.ArrayList<Drugs>
        get() {
            val drug_r = java.util.ArrayList<Drugs>()
            var brand_id: String = ""
            val cursor = data.rawQuery( "select * from favourite", arrayOf())
            val columnIndex1 = cursor.getColumnIndex(DataHelper.BRAND_ID)


            if (cursor.count > 0) {
                cursor.moveToFirst()
                val cnt = cursor.count
                // The loop runs exactly count times and moves the cursor after each read, so a
                // table with 3 rows is read at positions 0, 1 and 2.
                for (j in 0 until cnt) {

                    brand_id = cursor.getString(columnIndex1)

                    drug_r.add(Drugs(brand_id))
                    cursor.moveToNext()
                }
            }

            cursor.close()
            return drug_r
        }

    /**
     * Returns every prescription header, each passed to the five-argument Prescription constructor
     * in the order id, name, age, sex, date.
     */
    val prescription: java.util.ArrayList<Prescription>
        get() {
            val prescr = java.util.ArrayList<Prescription>()

            var id: String = ""
            var patient_name: String = ""
            var patient_age: String = ""
            var patient_date: String = ""
            var patient_sex: String = ""
            val cursor = data.rawQuery("select * from prescription", arrayOf())
            val columnIndex1 = cursor.getColumnIndex("id")
            val columnIndex2 = cursor.getColumnIndex("patient_name")
            val columnIndex3 = cursor.getColumnIndex("patient_age")
            val columnIndex4 = cursor.getColumnIndex("patient_sex")
            val columnIndex5 = cursor.getColumnIndex("patient_date")

            if (cursor.count > 0) {
                cursor.moveToFirst()
                val cnt = cursor.count
                for (j in 0 until cnt) {
                    id = cursor.getString(columnIndex1)
                    patient_name = cursor.getString(columnIndex2)
                    patient_age = cursor.getString(columnIndex3)
                    patient_sex = cursor.getString(columnIndex4)
                    patient_date = cursor.getString(columnIndex5)
                    prescr.add(Prescription(id, patient_name, patient_age, patient_sex, patient_date))
                    cursor.moveToNext()
                }
            }
            cursor.close()
            return prescr
        }

    /**
     * Each call replaces the stored handle with a writable database obtained from the helper.
     */
    fun open() {
        data = dbHelper.writableDatabase
    }

    fun close() {
        data.close()
    }


    /**
     * Inserts a new row with this brand_id into DataHelper.FAVOURITE_DRUGS. Returns the new row
     * id, or -1 if SQLite rejects the insert.
     */
    fun Update_T_FAVOURITE_DRUGS(brand_id: String?): Long {
        val initialValue = ContentValues()
        initialValue.put("brand_id", brand_id)
        return data.insert(DataHelper.FAVOURITE_DRUGS, null, initialValue)
    }

    fun Insert_Prescription(id: String,patient_name:String,patient_age:String,patient_sex:String,patient_date:String): Long {
        val initialValue = ContentValues()
        initialValue.put("id", id)
        initialValue.put("patient_name", patient_name)
        initialValue.put("patient_age", patient_age)
        initialValue.put("patient_sex", patient_sex)
        initialValue.put("patient_date", patient_date)
        return data.insert("prescription", null, initialValue)
    }

    /**
     * Overwrites all five columns of the row whose id matches and returns the number of changed
     * rows as a Long. That is 1 for a single match and 0 if no row has this id, and in that case
     * no row is added.
     */
    fun Update_Prescription(id: String,patient_name:String,patient_age:String,patient_sex:String,patient_date:String): Long {
        val initialValue = ContentValues()
        initialValue.put("id", id)
        initialValue.put("patient_name", patient_name)
        initialValue.put("patient_age", patient_age)
        initialValue.put("patient_sex", patient_sex)
        initialValue.put("patient_date", patient_date)

        return data.update("prescription", initialValue, "id=?", arrayOf(id)).toLong()
    }

    /**
     * patient_id links this drug line to a prescription header's id; getPrescriptionDrug filters
     * on the same column.
     */
    fun Insert_Prescription_drug(brand_name: String, generic_name: String, form: String,strength: String, dose :String,duration  : String,notes : String, patient_id: String): Long {
        val initialValue = ContentValues()
        initialValue.put("brand_name", brand_name)
        initialValue.put("generic_name", generic_name)
        initialValue.put("form", form)
        initialValue.put("strength", strength)
        initialValue.put("dose", dose)
        initialValue.put("duration", duration )
        initialValue.put("notes", notes)
        initialValue.put("patient_id", patient_id)

        return data.insert("prescription_drug", null, initialValue)
    }

    fun DeleteFavourite(brand_id: String?): Boolean {

        // Deletes every favourite row with this brand id. Returns true only if at least one row
        // was removed, so an id that is not present gives false.
        return data.delete(DataHelper.FAVOURITE_DRUGS, DataHelper.BRAND_ID + "=?", arrayOf(brand_id)) > 0
    }

    /**
     * Matches the drug line's own id, not patient_id, so this removes a single line rather than a
     * whole prescription's drugs.
     */
    fun DeleteBrand(id: String?): Boolean {

        return data.delete("prescription_drug", "id=?", arrayOf(id)) > 0
    }

    fun insertFCM(message: String?) {
        val contentValues = ContentValues()
        contentValues.put("message", message)
        data.insert("fcm", null, contentValues)
        Log.e("insert", "data insert$message")
    }

    /**
     * A null where clause removes every row in the fcm table.
     */
    fun deleteFCM() {
        data.delete("fcm", null, null)
        Log.e("delete", "I am delete all")

        // Logs whatever is still left in the table after the delete
        val cursor = data.rawQuery("select * from fcm", null)


        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (j in 0 until cnt) {
                val name = cursor.getString(cursor.getColumnIndex("message"))
                Log.e("print", name)
                cursor.moveToNext()
            }
        }
    }

    /**
     * Removes only the header row; drug lines in prescription_drug that carry this patient_id are
     * left in place.
     */
    fun DeletePatient(id: String?): Boolean {

        return data.delete("prescription", "id=?", arrayOf(id)) > 0
    }

    /**
     * Returns true if at least one favourite row matches brand_id. The cursor is closed before
     * returning.
     */
    fun isFavourite(brand_id: String?): Boolean {
        val mCursor = data.rawQuery("SELECT * FROM favourite WHERE brand_id=? ", arrayOf(brand_id))
        val favourite = !(mCursor == null || mCursor.count == 0)
        mCursor?.close()
        return favourite
    }

    /**
     * Returns the drug lines whose patient_id equals key, each built with the nine-argument
     * Prescription constructor. No match gives an empty list.
     */
    fun getPrescriptionDrug(key: String): java.util.ArrayList<Prescription> {
        val prescr = java.util.ArrayList<Prescription>()

       var id: String = ""
        var brand_name: String = ""
        var generic_name: String = ""
        var form: String = ""
        var strength: String = ""
        var dose: String = ""
        var duration: String = ""
        var notes: String = ""
        var patient_id: String = ""

        val query = "select * from prescription_drug where patient_id=?"
        val cursor = data.rawQuery(query, arrayOf(key))

        val columnIndex1 = cursor.getColumnIndex("id")
        val columnIndex2 = cursor.getColumnIndex("brand_name")
        val columnIndex3 = cursor.getColumnIndex("generic_name")
        val columnIndex4 = cursor.getColumnIndex("form")
        val columnIndex5 = cursor.getColumnIndex("strength")
        val columnIndex6 = cursor.getColumnIndex("dose")
        val columnIndex7 = cursor.getColumnIndex("duration")
        val columnIndex8 = cursor.getColumnIndex("notes")
        val columnIndex9 = cursor.getColumnIndex("patient_id")
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (j in 0 until cnt) {
                id = cursor.getString(columnIndex1)
                brand_name = cursor.getString(columnIndex2)
                generic_name = cursor.getString(columnIndex3)
                form = cursor.getString(columnIndex4)
                strength = cursor.getString(columnIndex5)
                dose = cursor.getString(columnIndex6)
                duration = cursor.getString(columnIndex7)
                notes = cursor.getString(columnIndex8)
                patient_id = cursor.getString(columnIndex9)

                prescr.add(Prescription(id, brand_name, generic_name, form, strength, dose, duration, notes, patient_id))

                cursor.moveToNext()
            }
        }

        cursor.close()

        return prescr
    }
}
