package com.talrira.dimsnepal.db

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log

// Query methods that read drug, brand, company and generic lists from the database.
class DatabaseAdapter {
    /**
     * Must be assigned an open database before any query method runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: SQLiteDatabase

    /**
     * Returns one entry per brand row with this generic_id, or an empty list when none match. It
     * never returns null despite the nullable type.
     */
    fun getDgrugsBrandDetailsByGenericID(id: String) : ArrayList<Drugs>? {
        val arrayList: ArrayList<Drugs> = arrayListOf<Drugs>()
        val SELECT_ARTICLE = "SELECT  storage_recommendations,product_description,NAFDAC FROM t_drug_brand WHERE generic_id = ?"
        val c = database.rawQuery(SELECT_ARTICLE, arrayOf(id))
        Log.e("query1085", "SELECT  storage_recommendations,product_description,NAFDAC FROM t_drug_brand WHERE generic_id like $id")
        // The guard skips moveToFirst on an empty cursor. The loop then steps exactly count rows,
        // so the cursor ends just past the last row.
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                // These three columns must be non-NULL in every matching row, because the non-null
                // String declarations throw on a NULL read.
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
     * Same as the generic lookup but keyed on brand_id. It always returns a list, empty when no
     * brand matches.
     */
    fun getDgrugsBrandDetailsByBrandID(id: String):ArrayList<Drugs>? {
        val arrayList: ArrayList<Drugs> = arrayListOf<Drugs>()
        val SELECT_ARTICLE = "SELECT  storage_recommendations,product_description,NAFDAC FROM t_drug_brand WHERE brand_id = ?"
        val c = database.rawQuery(SELECT_ARTICLE, arrayOf(id))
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
     * The inner join drops any generic whose pregnancy_category_id has no row in
     * t_pregnancy_category, so such a generic yields an empty list here.
     */
    fun getDrugsDetailsByGenericId(id: String?): ArrayList<Drugs>? {
        val arrayList: ArrayList<Drugs> = arrayListOf<Drugs>()
        val SELECT_ARTICLE =
            "SELECT * FROM t_drug_generic inner join t_pregnancy_category on t_drug_generic.pregnancy_category_id = t_pregnancy_category.pregnancy_id WHERE generic_id = ?"
        val c = database!!.rawQuery(SELECT_ARTICLE, arrayOf(id))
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

    fun getCompanyName(id: String?, key: String?): ArrayList<IdName>? {
        val dataListCompany = arrayListOf<IdName>()
        // sqlEscapeString wraps the key in single quotes and doubles any quote inside it. The
        // replace then strips every single quote. For example, O'Neil becomes 'O''Neil' and then
        // ONeil, so name never contains a single quote.
        val escaped = DatabaseUtils.sqlEscapeString(key)
        val name = escaped.replace("'","",false)
        // The LIKE pattern is a prefix match on company_name and is case-insensitive for ASCII in
        // SQLite. A % or _ typed in the key still acts as a wildcard. A null id becomes the string
        // "null" through toString.
        val c = database!!.rawQuery(
                "SELECT form, brand_name, generic_name, price, company_name, brand_id, t_drug_generic.generic_id as generic_id , company_id , packsize, strength FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id= ?) AS lol ON t_drug_generic.generic_id = lol.generic_id where company_name like '$name%' ORDER BY lol.brand_name ASC", arrayOf(id.toString())
        )
        Log.e("company", "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id , company_id , packsize, strength FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id= '$id') AS lol ON t_drug_generic.generic_id = lol.generic_id where company_name like '%$name%'ORDER BY lol.brand_name ASC")
        Log.e("size-1204", "" + c.count.toString())
        // There is no GROUP BY, so a company appears once per matching brand. Entries follow
        // brand_name order, and duplicates are possible.
        if (c.count > 0) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val companyId= c.getString(c.getColumnIndex("company_id"))
                val company= c.getString(c.getColumnIndex("company_name"))
                val IdName = IdName(companyId,company)
                dataListCompany.add(IdName)
                c.moveToNext()
            }
        }

        c.close()
        return dataListCompany
    }

    /**
     * Prefix match over all companies, ordered by name, with the key stripped of single quotes as
     * in getCompanyName. The empty args array is there because the pattern is inlined and no
     * placeholder is bound.
     */
    fun getCompanyNameByKey(key: String?): ArrayList<IdName>? {
        val dataListCompany = arrayListOf<IdName>()
        val escaped = DatabaseUtils.sqlEscapeString(key)
        val name = escaped.replace("'","",false)
        val c = database!!.rawQuery(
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
                val IdName = IdName(companyId,company)
                dataListCompany.add(IdName)
                c.moveToNext()
            }
        }

        c.close()
        return dataListCompany
    }

    /**
     * This is a substring match. The wildcards are added to the bound value, so the key never
     * becomes part of the SQL text. GROUP BY company_name keeps one row per name, and SQLite picks
     * which row's company_id is returned when several companies share that name.
     */
    fun getCompanyNameForBrand(key: String): ArrayList<IdName>? {
        val arrayList: ArrayList<IdName> = arrayListOf<IdName>()
        val SELECT_ARTICLE = "SELECT  company_id,company_name  FROM t_company_name  where company_name like ? group by company_name"
        val c = database!!.rawQuery(SELECT_ARTICLE, arrayOf("%$key%"))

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
     * SELECT * over this join yields two generic_id columns. They hold the same value because of
     * the join condition, so whichever one getColumnIndex resolves gives the right id. GROUP BY
     * generic_name returns each name once even when several link rows exist.
     */
    fun getAllGeneric(id: String?): ArrayList<Generic>? {
        val arrayList = arrayListOf<Generic>()
        val SELECT_ARTICLE = "SELECT * FROM t_drug_generic inner join t_therapitic_generic on t_drug_generic.generic_id = t_therapitic_generic.generic_id WHERE t_therapitic_generic.therapitic_id =? group by generic_name "
        var c: Cursor = database!!.rawQuery(SELECT_ARTICLE, arrayOf(id))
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
     * Grouping by generic_name collapses repeated index rows for the same generic. The result is
     * alphabetical by name, and the list is empty when the indication has no generics.
     */
    fun getGenericByIndicationId(id: String?): ArrayList<Generic>? {
        val arrayList = arrayListOf<Generic>()
        val SELECT_ARTICLE = "SELECT * FROM t_drug_generic inner join t_indication_generic_index on t_drug_generic.generic_id = t_indication_generic_index.generic_id where t_indication_generic_index.indication_id = ? group by generic_name order by generic_name"
        var c: Cursor = database!!.rawQuery(SELECT_ARTICLE, arrayOf(id))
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
     * The subquery narrows brands to this generic before the outer join adds generic_name. The
     * alias gives generic_id an unqualified name for the column lookup. GROUP BY brand_id yields
     * one entry per brand, ordered by brand_name.
     */
    fun getDrugsByGenricId(id: String?): ArrayList<Drugs>? {
        val dataList: ArrayList<Drugs> = arrayListOf()
        val SELECT_ARTICLE = "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id AS generic_id, company_id , packsize, strength FROM t_drug_generic INNER JOIN (SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id=?) AS lol ON t_drug_generic.generic_id = lol.generic_id group by brand_id Order BY brand_name"
        val c = database.rawQuery(SELECT_ARTICLE, arrayOf(id))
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
     * Grouping inside the subquery is by brand_name, not brand_id. Brands sharing a name collapse
     * into one row, and its other columns come from any one of them. With no ORDER BY, row order
     * is whatever SQLite returns.
     */
    fun getDrugsByGenricIdforSponsor(id: String): java.util.ArrayList<Drugs>? {
        val dataList: ArrayList<Drugs> = arrayListOf()
        val SELECT_ARTICLE = "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize FROM t_drug_generic INNER JOIN ( SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize , company_name FROM t_drug_brand INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id WHERE generic_id=? GROUP BY t_drug_brand.brand_name) AS lol ON t_drug_generic.generic_id = lol.generic_id"

        val c = database.rawQuery(SELECT_ARTICLE, arrayOf(id))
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
}
