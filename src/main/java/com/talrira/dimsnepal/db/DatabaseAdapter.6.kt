package com.talrira.dimsnepal.db

import android.database.sqlite.SQLiteDatabase
import android.text.format.Time
import android.util.Log

// Query methods that read therapitic, systemic class, note and event rows from the local database
// and map them to model objects.
class DatabaseAdapter {

    /**
     * Must be assigned an open database before any query method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: SQLiteDatabase

    fun getTherapiticByTherapiticSystemicId(id: String): ArrayList<Therapitic> {

        val data = ArrayList<Therapitic>()
        // Grouping by name collapses rows that share a therapitic name into one, and SQLite takes
        // the id from one of the grouped rows.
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
     * Only the first matching row's note is read; with no match the result is "".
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

    fun getTherapiticNoteWithSystemID(classId: String): String {
        var classNote = ""
        // Several therapitic rows can share one systemic class id, but only the note of the first
        // row the cursor returns is kept.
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
        // Grouping by systemic_name merges classes that share a name into one row.
        val cursor = database.rawQuery("SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(t_systemic.systemic_id)-1 as child FROM t_systemic left join (SELECT * FROM t_systemic where systemic_parent_id != 0) as lol on t_systemic.systemic_id = lol.systemic_parent_id WHERE t_systemic.systemic_parent_id=? group by t_systemic.systemic_name ORDER BY t_systemic.systemic_name", arrayOf(id))
        Log.e("T-Query", "SELECT t_systemic.systemic_id, t_systemic.systemic_name, t_systemic.systemic_parent_id, count(t_systemic.systemic_id)-1 as child FROM t_systemic left join (SELECT * FROM t_systemic where systemic_parent_id != 0) as lol on t_systemic.systemic_id = lol.systemic_parent_id WHERE t_systemic.systemic_parent_id like '" + id +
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


    fun SearchEvent(key: String, etypeid: String): ArrayList<Event> {
        val data = ArrayList<Event>()
        val time = Time(Time.getCurrentTimezone())
        time.setToNow()
        var month = "" + (time.month + 1).toString()
        var date = "" + time.monthDay.toString()
        // Time.month is zero-based, so 1 is added, and one-digit parts are zero-padded: month
        // index 2 becomes "03" and day 5 becomes "05". This gives a yyyy-MM-dd string whose text
        // order matches calendar order in the start_date comparison.
        if (("" + (time.month + 1).toString()).length == 1) {
            month = "0" + (time.month + 1)
        }
        if (("" + time.monthDay.toString()).length == 1) {
            date = "0" + time.monthDay
        }
        val datee = time.year.toString() + "-" + month + "-" + date

        val query: String
        val queryArgs: Array<String>
        // "0" means no discipline filter. Either way, only events whose start_date is strictly
        // after today are returned, so events starting today are left out.
        if (etypeid.equals("0", ignoreCase = true)) {
            // The inner joins keep only events that have at least one type and at least one
            // discipline. Each such event comes back once, with its names joined by GROUP_CONCAT.
            query = "select id, name, discipline, location, type, venue, organizer, start_date, end_date, website_link, details, reg_deadline from event inner join (select type, discipline, typee.event_id from ( SELECT GROUP_CONCAT(name) as type,event_id FROM event_type inner join event_multi_type on event_type.id = event_multi_type.type_id group by event_id ) as typee inner join ( SELECT GROUP_CONCAT(name) as discipline, event_id FROM event_discipline inner join event_multi_discipline on event_discipline.id = event_multi_discipline.discipline_id group by event_id ) as disciplinee on typee.event_id = disciplinee.event_id) as str on str.event_id = event.id where start_date > '" + datee + "' order by start_date"
            queryArgs = arrayOf()
        } else {
            // The discipline filter sits inside the GROUP_CONCAT subquery, so the discipline
            // column holds only the matched name, not every discipline of the event.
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
                // The last argument is today's date string that was used as the cutoff.
                data.add(Event(id, name, discipline, type, organizer, location, startDate, endDate, venue, webLink, details, regDeadline, datee))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return data
    }

    /**
     * A list argument of length 0 or 1 adds no clause, so a single one-character id is ignored
     * just like an empty one.
     */
    fun SearchAdvanceEvent(dids: String, tids: String, elocation: String, sdate: String, edate: String): ArrayList<Event> {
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
        if (dids.length > 1) {
            val itemList = ArrayList<String>()
            // Splits on commas and the spaces around them, and drops trailing empty items: "3, 5,"
            // gives ["3", "5"].
            val items = dids.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in items.indices) {
                if (i == 0) {
                    // Each id adds one placeholder joined by "or" and one value in disArgs, so the
                    // two lists stay the same length.
                    disstr = "where event_discipline.id = ?"
                } else {
                    disstr = disstr + " or event_discipline.id = ?"
                }
                disArgs.add(items[i])
            }
        }
        if (tids.length > 1) {
            val itemList = ArrayList<String>()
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
        // The date range is added only when edate is longer than one character. sdate is then
        // bound as given, without checking its own length.
        if (edate.length > 1) {
            locationStr = "where start_date between ? and ? "
            locationArgs.add(sdate)
            locationArgs.add(edate)
        }
        // Location values are added to locationArgs after the two dates, in the same order as
        // their placeholders.
        if (elocation.length > 1) {
            val itemList = ArrayList<String>()
            val items = elocation.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in items.indices) {
                if (i == 0) {
                    locationStr = locationStr + " and location = ?"
                } else {
                    locationStr = locationStr + " or location = ?"
                }
                locationArgs.add(items[i])
            }
        }
        Log.i("QStrings : ", "$typestr\n$disstr\n$locationStr")
        // The clauses are placed in the order type, discipline, then the outer location/date
        // clause. The bound arguments below must follow the same order.
        val query = "select id, name, discipline, location, type, venue, organizer, start_date, end_date, website_link, details, reg_deadline from event inner join (select type, discipline, typee.event_id from ( SELECT GROUP_CONCAT(name) as type,event_id FROM event_type inner join event_multi_type on event_type.id = event_multi_type.type_id " + typestr + " group by event_id ) as typee inner join ( SELECT GROUP_CONCAT(name) as discipline, event_id FROM event_discipline inner join event_multi_discipline on event_discipline.id = event_multi_discipline.discipline_id " + disstr + " group by event_id ) as disciplinee on typee.event_id = disciplinee.event_id) as str on event.id = str.event_id  " + locationStr + " order by start_date"
        Log.i("QueryString : ", query)

        // The arguments are concatenated in the query's placeholder order. Reordering these lists
        // or the clauses would bind values to the wrong placeholders.
        val cursor = database.rawQuery(query, (typeArgs + disArgs + locationArgs).toTypedArray())
        if (cursor.count > 0) {

            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                // getColumnIndex returns -1 for a missing column, and getString then throws. Every
                // name read here must appear in the select list.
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
}
