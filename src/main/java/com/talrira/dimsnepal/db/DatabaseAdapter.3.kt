package com.talrira.dimsnepal.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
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

// Helpers that insert, update and delete rows in the drug, company, indication, systemic, therapeutic,
// advertisement and job tables.
class DatabaseAdapter {

    /**
     * Must be assigned an open database before any method runs. Reading it earlier throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    lateinit var database: SQLiteDatabase
    /**
     * Inserts the generic/therapeutic pair only when no row already holds both ids, so repeated
     * calls never add a second copy of the same pair.
     */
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
        // The cursor is closed on both the found and the inserted path.
        c.close()
    }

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
        // LDPI is not a parameter and is always stored as a single space.
        values.put("LDPI", " ")
        values.put("url", url)
        values.put("ads_id", ads_id)
        // insert returns the new row id, or -1 when SQLite rejects the row.
        return database.insert(T_ADVIRTISEMENT, null, values)
    }

    /**
     * Inserts into ADVIRTISEMENT, which is a different table from T_ADVIRTISEMENT above.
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
     * Inserts the brand/generic pair only when that exact pair is not already present.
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


    fun Update_T_COMPANY_NAME1(
        company_id: String?,
        company_name: String?,
        company_order: String?
    ): Long {
        var values = ContentValues()
        values.put(COMPANY_ID, company_id)
        values.put(COMPANY_NAME, company_name)
        values.put(COMPANY_ORDER, company_order)
        // update returns the number of matched rows as a Long. 0 means no company had this id, and
        // no row is created in that case. The id column is rewritten with its own value.
        return database.update(T_COMPANY_NAME, values, COMPANY_ID + "=?", arrayOf(company_id)).toLong()
    }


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
        // Every brand column is overwritten, so a null argument stores NULL rather than keeping
        // the old value.
        return database.update(T_DRUG_BRAND, values, BRAND_ID + "=?", arrayOf(brand_id)).toLong()
    }


    /**
     * Only the description, NAFDAC and storage columns are written. Name, form, strength, price
     * and the other brand fields keep their stored values.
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
        // All fifteen generic columns are replaced from the arguments in one statement.
        return database.update(T_DRUG_GENERIC, values, GENERIC_ID + "=?", arrayOf(generic_id)).toLong()
    }


    fun Update_T_INDICATION1(indication_id: String?, indication_name: String?): Long {
        var values = ContentValues()
        values.put(INDICATION_ID, indication_id)
        values.put(INDICATION_NAME, indication_name)
        return database.update(T_INDICATION, values, INDICATION_ID + "=?", arrayOf(indication_id)).toLong()
    }


    fun Update_T_INDICATION_GENERIC_INDEX1(generic_id: String?, indication_id: String?): Long {
        val values = ContentValues()
        values.put(I_G_I_GENERIC_ID, generic_id)
        values.put(I_G_I_INDICATION_ID, indication_id)
        // The values written equal the values matched, so no row changes. The returned count is
        // the number of rows already holding this pair, and 0 means the pair is absent.
        return database.update(
            T_INDICATION_GENERIC, values,
            "$I_G_I_GENERIC_ID = ? and $I_G_I_INDICATION_ID = ?", arrayOf(generic_id, indication_id)
        ).toLong()
    }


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
        // All four arguments are non-null here, unlike the other update helpers.
        return database.update(T_SYSTEMIC, values, SYSTEMIC_ID + "=?", arrayOf(systemic_id)).toLong()
    }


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
        // T_S_CLASS_ID holds the systemic class this therapeutic entry belongs to.
        return database.update(T_THERAPITIC, values, THERAPITIC_ID + "=?", arrayOf(therapitic_id)).toLong()
    }


    fun Update_T_THERAPITIC_GENERIC1(generic_id: String?, therapitic_id: String?): Long {
        var values = ContentValues()
        values.put(T_G_I_GENERIC_ID, generic_id)
        values.put(T_G_I_THERAPITIC_ID, therapitic_id)
        // As with the indication pair, this writes back the matched values. The result only counts
        // existing rows for the pair, and nothing is inserted when it is 0.
        return database.update(
            T_THERAPITIC_GENERIC, values,
            "$T_G_I_GENERIC_ID=?" + " and " + T_G_I_THERAPITIC_ID + " = ?", arrayOf(generic_id, therapitic_id)
        ).toLong()
    }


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
        // Matched by ads_id, which is also written back unchanged. Returns 0 when the ad is not
        // stored yet.
        return database.update(T_ADVIRTISEMENT, values, "ads_id=?", arrayOf(ads_id)).toLong()
    }

    fun ADVIRTISE1(name: String?, image: String?,link:String?,valid_till:String?): Long {
        var values = ContentValues()
        values.put("name", name)
        values.put("image", image)
        values.put("link",link)
        values.put("valid_till",valid_till)
        // Matched by name, so every row sharing that name gets the same image, link and
        // valid_till.
        return database.update(ADVIRTISEMENT, values, "name=?", arrayOf(name)).toLong()
    }

    fun Update_T_SPONSORED_BRAND1(brand_id: String?, generic_id: String?): Long {
        var values = ContentValues()
        values.put("generic_id", generic_id)
        values.put("brand_id", brand_id)
        // Rows are matched by generic_id alone. Every sponsored row for that generic gets the new
        // brand_id: three rows for generic G all become brand B.
        return database.update(T_SPONSORED_BRAND, values, "generic_id=?", arrayOf(generic_id)).toLong()
    }


    /**
     * Deletes the job with this id. Nothing happens when no row matches.
     */
    fun Delete_job(id: String) {
        database.delete("job", "id = ?", arrayOf(id))
    }

    fun Delete_occupation(id: String) {
        database.delete("occupation", "id = ?", arrayOf(id))
    }

    fun Delete_job_category_type(id: String) {
        database.delete("job_category_type", "id = ?", arrayOf(id))
    }

    /**
     * Despite the name, this deletes every company row with the given id. Nothing happens when
     * none match.
     */
    fun Update_T_COMPANY_NAME2(company_id: String?) {
        database.delete(T_COMPANY_NAME, COMPANY_ID + " = ?", arrayOf(company_id))
    }

    /**
     * Deletes the brand row only. Sponsored-brand rows for that brand are removed separately by
     * Update_T_SPONSORED_BRAND2.
     */
    fun Update_T_DRUG_BRAND2(brand_id: String?) {
        database.delete(T_DRUG_BRAND, BRAND_ID + " = ?", arrayOf(brand_id))
    }

    /**
     * Deletes the generic row only. Its indication and therapeutic pair rows are left in place.
     */
    fun Update_T_DRUG_GENERIC2(generic_id: String?) {
        database.delete(T_DRUG_GENERIC, GENERIC_ID + " = ?", arrayOf(generic_id))
    }

    fun Update_T_INDICATION2(indication_id: String?) {
        database.delete(T_INDICATION, INDICATION_ID + " = ?", arrayOf(indication_id))
    }

    /**
     * Removes just the one generic/indication pair. Other pairs for either id stay.
     */
    fun Update_T_INDICATION_GENERIC_INDEX2(generic_id: String?, indication_id: String?) {
        database.delete(
            T_INDICATION_GENERIC, "generic_id=? and indication_id=?",
            arrayOf(generic_id, indication_id)
        )
    }


    fun Update_T_SYSTEMIC2(systemic_id: String?) {
        database.delete(T_SYSTEMIC, SYSTEMIC_ID + " = ?", arrayOf(systemic_id))
    }


    fun Update_T_THERAPITIC2(therapitic_id: String?) {
        database.delete(T_THERAPITIC, THERAPITIC_ID + " = ?", arrayOf(therapitic_id))
    }


    /**
     * Removes just the one generic/therapeutic pair.
     */
    fun Update_T_THERAPITIC_GENERIC2(generic_id: String?, therapitic_id: String?) {
        database.delete(
            T_THERAPITIC_GENERIC, "generic_id=? and therapitic_id=?",
            arrayOf(generic_id, therapitic_id)
        )
    }

    fun Update_T_ADVIRTISE2(ads_id: String?) {
        database.delete(T_ADVIRTISEMENT, "ads_id = ?", arrayOf(ads_id))
    }

    fun ADVIRTISE2(name: String?) {
        // Deletes every advertisement row sharing this name.
        database.delete(ADVIRTISEMENT, "name = ?", arrayOf(name))
    }


    fun Update_T_SPONSORED_BRAND2(brand_id: String?) {
        // Deletes by brand_id alone, which drops that brand's sponsored rows for all generics.
        database.delete(T_SPONSORED_BRAND, "brand_id = ?", arrayOf(brand_id))
    }
}
