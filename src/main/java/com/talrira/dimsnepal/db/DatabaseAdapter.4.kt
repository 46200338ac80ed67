package com.talrira.dimsnepal.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

// Holds the database handle and runs the queries for sponsored brands and for drugs
// by brand, company and generic, returning the results as lists.
class DatabaseAdapter {
    /**
     * This must be assigned an open database before any query runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: SQLiteDatabase
    /**
     * Returns one Sponsor for each t_sponsored_brand row with this generic_id, in cursor order.
     * The list is empty, never null, when nothing matches.
     */
    fun getSponsorDrugs(gid: String?): ArrayList<Sponsor> {
        var sponsorDrugs = ArrayList<Sponsor>()
        val cursor = database.rawQuery("select * FROM t_sponsored_brand WHERE generic_id=?", arrayOf(gid))
        // The count check skips moveToFirst on an empty cursor. The loop then runs exactly count
        // times, advancing with moveToNext after each row is read.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (j in 0 until cnt) {
                // getColumnIndex gives -1 for a name the result set lacks, so every column name
                // read here must appear in the select list.
                val generic_id = cursor.getString(cursor.getColumnIndex("generic_id"))
                val brand_id = cursor.getString(cursor.getColumnIndex("brand_id"))
                val sr = Sponsor(brand_id, generic_id)
                sponsorDrugs.add(sr)
                cursor.moveToNext()
            }
        }
        // The cursor is closed before returning, so callers only ever hold the copied list.
        cursor.close()
        return sponsorDrugs
    }

    /**
     * A null id becomes the text "null" through toString and is bound as that string, so it only
     * matches a stored generic_id of "null".
     */
    fun getDrugsByBrandForCompany(id: String?, key: String?): ArrayList<Drugs> {
        var drugs = ArrayList<Drugs>()
        Log.e("calling", "call")
        // The inner joins drop brands that have no company row or no generic row. The group by
        // brand_id keeps one row per brand, and the list comes back sorted by brand name,
        // ascending.
        val cursor = database.rawQuery("SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "WHERE generic_id=?) AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id ORDER BY lol.brand_name ASC", arrayOf(id.toString()))
        // This text is only written to the log; the executed query binds id as a parameter
        // instead.
        Log.e("filter", "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "WHERE generic_id= '" + id + "') AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id ORDER BY lol.brand_name ASC")
        Log.e("cursor", "" + cursor.count.toString())
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val cnt = cursor.count
            for (i in 0 until cnt) {
                Log.e("i", i.toString())
                // These lookups depend on the select list naming each column exactly as the
                // DatabaseOpenHelper constants do. The "as generic_id" alias fixes that name even
                // though the column is qualified in the select.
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
     * Same shape as getDrugsByBrandForCompany, but it filters on t_company_name.company_id. A null
     * id is bound as the text "null".
     */
    fun getDrugsByCompanyIdForCompany(id: String?, key: String?): ArrayList<Drugs> {
        var drugs = ArrayList<Drugs>()
        Log.e("calling", "call")
        // Grouping by brand_id gives one row per brand for the company, sorted by brand name,
        // ascending.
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
        // Closed on the normal path only; the returned list does not depend on the cursor.
        cursor.close()
        return drugs
    }

    /**
     * The company name must match exactly. With no group by, a brand appears once for every row
     * the joins produce.
     */
    fun getDrugsForCompany(key: String): ArrayList<Drugs> {
        var sr = java.util.ArrayList<Drugs>()
        var cursor: Cursor?
        cursor = database.rawQuery("SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength " + "FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength " + "FROM t_drug_brand INNER JOIN t_company_name " + "ON t_drug_brand.company_id = t_company_name.company_id " + "where company_name=?) AS lol ON t_drug_generic.generic_id = lol.generic_id ORDER BY lol.brand_name ASC", arrayOf(key))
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
     * Every filter is a prefix match, so an empty argument binds just "%" and matches any non-null
     * value. Passing brand "Ace" and empty strings for the rest returns every brand whose name
     * starts with "Ace". SQLite LIKE ignores case only for ASCII letters, and a '%' or '_' typed
     * by the user acts as a wildcard.
     */
    fun getDrugsByBrand(brand: String, generic: String, company: String, condition: String): ArrayList<Drugs> {
        val drugs = java.util.ArrayList<Drugs>()
        val cursor: Cursor
        // Each filter is a prefix match: the bound value is the input followed by '%'
        cursor = database.rawQuery("select form, brand_name, generic_name, price, company_name, brand_id," + " t_drug_generic.generic_id as generic_id, company_id, packsize,strength " +
                "from t_drug_generic inner join (SELECT strength, brand_id, generic_id, t_drug_brand.company_id, " +
                "brand_name, form, price, packsize, company_name FROM t_drug_brand inner join t_company_name" +
                " on t_drug_brand.company_id = t_company_name.company_id where brand_name like ? " +
                "and company_name like ? group by t_drug_brand.brand_id) as lol on t_drug_generic.generic_id = " +
                "lol.generic_id where t_drug_generic.generic_name like ? and " +
                "lol.generic_id IN (SELECT generic_id FROM t_indication INNER JOIN t_indication_generic_index" +
                " ON t_indication.indication_id = t_indication_generic_index.indication_id where " +
                "indication_name like ?)", arrayOf(brand + "%", company + "%", generic + "%", condition + "%"))
        // A brand is returned only when its generic is linked to at least one indication whose
        // name matches the condition prefix, so generics with no indication row never appear here.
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

    fun getDrugsByBrand(bid: String): ArrayList<Drugs> {
        var drugs = ArrayList<Drugs>()
        // A single brand_id is filtered, then grouped by brand_name, so at most one row per
        // distinct name comes back for that id.
        val cursor = database.rawQuery("select form,strength,brand_name,generic_name,price,company_name, brand_id, t_drug_generic.generic_id as generic_id,company_id,packsize from t_drug_generic inner join (SELECT brand_id,generic_id,t_drug_brand.company_id,brand_name,form,strength,price,packsize,company_name FROM t_drug_brand inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id where brand_id=? group by t_drug_brand.brand_name ) as lol on t_drug_generic.generic_id = lol.generic_id", arrayOf(bid))
        // Logged for inspection only; the bound query above is the one that runs.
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
}
