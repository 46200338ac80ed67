package com.talrira.dimsnepal.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log

// Insert and update helpers for the job, occupation, drug, indication, systemic and therapeutic tables.
class DatabaseAdapter {

    /**
     * Must be assigned an open database before any helper runs; otherwise lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var    database: SQLiteDatabase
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

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // on a constraint violation.
        return database.insert("job", null, values)
    }
    fun Update_Job(id: String, qualification: String, position: String, company: String, job_type: String, job_category: String, salary: String, application_last_date: String, details: String, location: String, experience: String, phone: String, email: String, vacancy: String): Long {
        val values = ContentValues()
        // The id is written back with the same value it is matched on, so the update never moves a
        // row to another id.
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

        // The return is the number of rows changed, not a row id; 0 means no job has this id, and
        // nothing is inserted in that case.
        return database.update("job", values, "id=?", arrayOf(id)).toLong()
    }

    fun Insert_job_category_type(id: String, name: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("name", name)

        return database.insert("job_category_type", null, values)
    }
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
        // Despite the Update_ prefix on its neighbours, these helpers only insert: a row whose id
        // already exists is logged and left unchanged, and the caller gets no result either way.
        val cursor = database.rawQuery("select * from occupation where id = ?", arrayOf(id))
        if (cursor.count > 0) {
            Log.e("occupation", name + " already exist")
        } else {
            Log.e("occupation", name + " inserting")
            val values = ContentValues()
            values.put("id", id)
            // Single quotes are removed from occupation names only on this insert path;
            // Update_occupation stores the name as given, so the two paths can store different
            // text for the same input.
            values.put("name", name.replace("'", ""))

            database.insert("occupation", null, values)
        }
        // The cursor is closed after both branches so the lookup never leaves a cursor open,
        // whether or not a row was inserted.
        cursor.close()
    }
    fun Update_occupation(id: String, name: String): Long {
        val values = ContentValues()
        values.put("id", id)
        values.put("name", name)

        return database.update("occupation", values, "id=?", arrayOf(id)).toLong()
    }
    //T_COMPANY_NAME
    fun Update_T_COMPANY_NAME(company_id: String?, company_name: String?, company_order: String?) {
        // A null company_id is bound as the text "null", since toString() on a nullable gives that
        // string, while the inserted row stores SQL NULL in that column.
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
        // Existing rows are matched on the brand_id and generic_id pair, so a brand_id already
        // stored under a different generic is inserted as another row.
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
            // Only the generic name has its single quotes removed; every other generic field is
            // stored exactly as given.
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
    fun Update_T_INDICATION_GENERIC_INDEX(generic_id: String?, indication_id: String?) {
        // The link table is keyed on the generic and indication pair, so one generic can hold many
        // indications, but each pair is stored once.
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
    fun Update_T_SYSTEMIC(systemic_id: String?, systemic_name: String?, systemic_parent_id: String?, systemic_note: String?) {
        // Only the id is checked; a row with the same id but a different name, parent or note
        // keeps its old values.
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
    fun Update_T_THERAPITIC(therapitic_id: String, therapitic_name: String, therapitic_systemic_class_id: String, note: String) {
        // Unlike the nullable helpers, this takes non-null ids, so the id is bound without any
        // text conversion.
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
}
