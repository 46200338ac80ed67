package com.talrira.dimsnepal.db

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log

class DatabaseAdapter {

    /**
     * Every method reads this handle, so it must be assigned before the first call; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var database: SQLiteDatabase

    fun SearchDrugsByBrand(key: String?): ArrayList<Drugs> {
        // escaping and then dropping every quote keeps the key from leaving the LIKE literal
        var escapedstr = DatabaseUtils.sqlEscapeString(key);
        escapedstr = escapedstr.replace("'", "");

        val list = ArrayList<Drugs>()
        // Matches brands whose name starts with the key. The outer group by brand_id keeps one row
        // per brand even when the join yields several generic rows for it, so each brand appears
        // once, sorted by name.
        val selectQuery = "select form,brand_name,generic_name,price,company_name, brand_id, t_drug_generic.generic_id,company_id,packsize,strength"+
                            " from t_drug_generic inner join ( "+
                            "SELECT brand_id,generic_id,t_drug_brand.company_id,brand_name,form,price,packsize,company_name,strength FROM t_drug_brand"+
                            " inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id"+
                            " where brand_name like '"+escapedstr+"%' group by t_drug_brand.brand_id) as lol on t_drug_generic.generic_id = lol.generic_id"+
                            " group by brand_id order by brand_name ASC"
        val cursor = database!!.rawQuery(selectQuery, arrayOf<String>())
        Log.e("query","select form,brand_name,generic_name,price,company_name, brand_id, t_drug_generic.generic_id,company_id,packsize,strength"+
                " from t_drug_generic inner join ( "+
                "SELECT brand_id,generic_id,t_drug_brand.company_id,brand_name,form,price,packsize,company_name,strength FROM t_drug_brand"+
                " inner join t_company_name on t_drug_brand.company_id = t_company_name.company_id"+
                " where brand_name like '"+escapedstr+"%' group by t_drug_brand.brand_id) as lol on t_drug_generic.generic_id = lol.generic_id"+
                " order by brand_name ASC")

        // looping through all rows and adding to list
        if (cursor.count > 0) {
            // The count check guards moveToFirst on an empty result; the loop then walks exactly
            // count rows, and an empty result gives an empty list.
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

                // Each row becomes one Drugs, in query order, so the list follows brand_name
                // ascending.
                list.add(Drugs(brand_id, generic_id, company_id, brand_name, generic_name, company_name, price, packsize, form, strength))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }
    fun SearchDrugsByGeneric(key: String?): ArrayList<Generic> {
        var escapedstr = DatabaseUtils.sqlEscapeString(key);
        escapedstr = escapedstr.replace("'", "");

        val list = ArrayList<Generic>()
        // The key may appear anywhere in the name; group by generic_name collapses rows with the
        // same name. The CASE ranks hits, then ties sort by name. For key "para": "para" gets 0,
        // "para amino" 1, "paracetamol" 2, "x para" 3, "xparax" 4.
        val selectQuery = "SELECT * FROM t_drug_generic"+
                " WHERE `generic_name` like '%"+
                escapedstr+"%' group by generic_name  order by CASE \n"+
                "WHEN `generic_name` like ('"+escapedstr+"') THEN 0 \n" +
                "WHEN `generic_name` like ('"+escapedstr+" %') THEN 1 \n" +
                "WHEN `generic_name` like ('"+escapedstr+"%') THEN 2\n"+
                "WHEN `generic_name` like ('% "+escapedstr+"%') THEN 3\n"+
                "ELSE 4\n"+
                "END, `generic_name` "
        // The key is spliced into the text five times, so the bind array stays empty.
        val cursor = database!!.rawQuery(selectQuery, arrayOf<String>())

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
    fun SearchDrugsByIndication(key: String?): ArrayList<Indication> {
        var escapedstr = DatabaseUtils.sqlEscapeString(key);
        escapedstr = escapedstr.replace("'", "");
        val list = ArrayList<Indication>()
        // Prefix match on indication_name, one row per distinct name, sorted by name.
        val selectQuery = "SELECT * FROM t_indication"+
                           " where indication_name like '"+
                                     escapedstr+"%'  group by indication_name"+
                           " order by indication_name"
        val cursor = database!!.rawQuery(selectQuery, arrayOf<String>())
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
     * Removes every favourite row with this brand name; returns true only when at least one row
     * was deleted.
     */
    fun DeleteFavourite(brand_name: String): Boolean {
        val selection = DatabaseOpenHelper.F_BRAND_NAME + "=?"
        val selectionArgs = arrayOf(brand_name)
        return database.delete(DatabaseOpenHelper.T_FAVOURITE_DRUGS, selection, selectionArgs) > 0
    }

    /**
     * Both values are bound as parameters, so only ads of this type tied to this generic are
     * returned; no row gives an empty list.
     */
    fun getAdvirtises(generi_id: String?,key : String?): ArrayList<Advirtise> {
        val list = ArrayList<Advirtise>()
        val selectQuery = "select company_id, generic_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                           DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type=? AND generic_id=?"

        val cursor = database!!.rawQuery(selectQuery, arrayOf(key, generi_id ))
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
     * This overload filters by type alone and reads no generic_id, so the Advirtise built here
     * carries none.
     */
    fun getAdvirtises(key: String): ArrayList<Advirtise> {
        val list = ArrayList<Advirtise>()
        val selectQuery = "select company_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type=?"

        val cursor = database!!.rawQuery(selectQuery, arrayOf(key))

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
     * RANDOM() reshuffles the rows on every call, so callers get a different order each time for
     * the same type.
     */
    fun getBanner(key: String): ArrayList<Advirtise> {
        val list = ArrayList<Advirtise>()
        val selectQuery = "select company_id, name, type, MDPI, HDPI, XHDPI, url FROM "+
                DatabaseOpenHelper.T_ADVIRTISEMENT+" WHERE type=? Order BY RANDOM()"
        val cursor = database!!.rawQuery(selectQuery, arrayOf(key))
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

    fun getSponsorDrugsforDetails(gid: String?,bid: String?): ArrayList<Sponsor> {
        val list = ArrayList<Sponsor>()
        // The brand already being shown is left out, so only other brands of the same generic are
        // returned.
        val cursor = database.rawQuery("select * FROM t_sponsored_brand WHERE generic_id=? and brand_id!=?", arrayOf(gid,bid))
        Log.e("sponsor query","select * FROM t_sponsored_brand WHERE generic_id='"+gid+"' and brand_id!='"+bid+"'")

        if (cursor.count > 0) {
            cursor.moveToFirst()
            val len = cursor.count
            for (i in 0 until len) {
                val generic_id = cursor.getString(cursor.getColumnIndex("generic_id"))
                val brand_id = cursor.getString(cursor.getColumnIndex("brand_id"))
  
                val advirtise_data =  Sponsor(brand_id, generic_id)
                list.add(advirtise_data)

                cursor.moveToNext()

            }
        }
        cursor.close()
        return list
    }

    /**
     * One Drugs per therapeutic class linked to the generic, each carrying the class name and its
     * note.
     */
    fun getTherapeuticDetailsByGenericId(genericId: String): ArrayList<Drugs> {

        var therapeutic_class:String
        var note:String
        val list = ArrayList<Drugs>()
        // therapitic_name is aliased to therapitic_class so the column lookup below finds it under
        // that name.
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
     * Returns the first matching name, or null when no row has this id.
     */
    fun getTherapeuticNameByTherapeuticId(therapitic_id: String?): String? {
        var therapeutic_class:String?=null
        // A null id becomes the text "null" through toString() and is bound as that string.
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
     * Returns "" when the generic has no class, so callers get an empty string rather than null.
     */
    fun getTherapeuticClassByGenericId(generic_id:String?) : String {

        var therapeutic_class = ""
        // Grouping by generic_id with a fixed generic_id yields at most one row. GROUP_CONCAT
        // joins all class names with commas, e.g. "Analgesic,Antipyretic".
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
        // With at most one row, the loop sets the joined text once at most.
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
     * The argument is matched against brand_id, not brand_name. A null argument throws at brand!!.
     * When no row matches, the object built from the key alone is returned.
     */
    fun DrugsByBrand(brand: String?): Drugs {
        var drugs_data = Drugs(brand!!)
        // generic_id is aliased so the column lookup finds it without the table prefix.
        val selectQuery = "SELECT form , brand_name , generic_name , price , company_name , brand_id , t_drug_generic.generic_id as generic_id, company_id , packsize, strength "+
                          "FROM t_drug_generic "+
                          "INNER JOIN ( "+
                          "SELECT brand_id , generic_id , t_drug_brand.company_id , brand_name , form , price , packsize, company_name, strength "+
                          "FROM t_drug_brand "+
                          "INNER JOIN t_company_name ON t_drug_brand.company_id = t_company_name.company_id "+
                          "WHERE brand_id= ?) AS lol ON t_drug_generic.generic_id = lol.generic_id "+
                          "ORDER BY lol.brand_name ASC"
        val cursor = database!!.rawQuery(selectQuery, arrayOf(brand))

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

                // The fields of the single object are overwritten from the row, so the caller gets
                // one Drugs, never a list.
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

}
