package com.talrira.dimsnepal

import android.app.IntentService
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

// This part of ServiceForAutoSync holds the inner worker threads that each read one JSON asset
// file, write its rows to the database, then notify a handler with SUCCESS or FAILURE.
// T_ADVIRTISE_UpdateThread also downloads each poster image to external storage.
// Members used here and declared in other parts of the class:
// val dbAdapter: DatabaseAdapter
// internal val T_INDICATION_GENERIC_INDEX_UpdateThreadhandler: Handler
// internal val T_PREGNANCY_CATEGORY_UpdateThreadhandler: Handler
// internal val T_SYSTEMIC_UpdateThreadhandler: Handler
// internal val T_THERAPITIC_UpdateThreadhandler: Handler
// internal val T_THERAPITIC_GENERIC_UpdateThreadhandler: Handler
// internal val T_SPONSORED_BRAND_UpdateThreadhandler_Update: Handler
// internal val T_ADVIRTISE_UpdateThreadhandler: Handler
// fun loadJSONFromAsset(filename: String): String?
class ServiceForAutoSync : IntentService {

    /**
     * These fields hold the values of the row currently being written and are overwritten on each
     * pass of a loop.
     */
    private var t_s_class_id : String? = ""
    private var systemic_name: String? = ""
    private var systemic_parent_id : String? = ""
    private var systemic_id: String? = ""
    private var therapitic_id: String? = ""
    private var therapitic_name : String? = ""
    private var pregnancy_id: String? = ""
    private var pregnancy_name: String? = ""
    private var pregnancy_description : String? = ""

    private var indication_id: String? = ""
    private var generic_id: String? = ""
    private var brand_id: String? = ""
    private val tag : String

    /**
     * Each thread sends only this value or FAILURE to its handler.
     */
    private val SUCCESS: Int
    private var FAILURE: Int

    /**
     * Reads "file4.json" and passes each generic_id and indication_id pair to
     * Update_T_INDICATION_GENERIC_INDEX, then signals
     * T_INDICATION_GENERIC_INDEX_UpdateThreadhandler.
     */
    inner class T_INDICATION_GENERIC_INDEX_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file4.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    // An empty asset is not parsed, and the handler still gets SUCCESS.
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        // getInt throws JSONException when "success" is missing or not a number,
                        // which skips every row and still reports SUCCESS.
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val InsertArray = jsonObject.getJSONArray("insert")
                            val size = InsertArray.length()
                            Log.e("SIZE", "" + size)

                            // Opened once for all rows and closed after the loop.
                            dbAdapter!!.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = InsertArray.getJSONObject(i)
                                generic_id = jsonObjectdata.getString("generic_id")
                                indication_id = jsonObjectdata.getString("indication_id")
                                Log.e(tag, "Insert indication_generic_index  row $i")
                                // Each row is written in its own try, so one failed update does
                                // not stop later rows. A missing key in getString instead throws
                                // JSONException and ends the whole loop.
                                try {
                                    dbAdapter!!.Update_T_INDICATION_GENERIC_INDEX(generic_id, indication_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter!!.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // SUCCESS is sent whenever the asset loaded, even when the JSON failed to parse,
                // "success" was not 1, or rows were skipped. FAILURE only means loadJSONFromAsset
                // returned null.
                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Reads "file5.json" and passes each id, name and description to Update_T_PREGNANCY_CATEGORY,
     * then signals T_PREGNANCY_CATEGORY_UpdateThreadhandler.
     */
    inner class T_PREGNANCY_CATEGORY_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file5.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val InsertArray = jsonObject.getJSONArray("insert")
                            val size = InsertArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter!!.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = InsertArray.getJSONObject(i)
                                pregnancy_id = jsonObjectdata.getString("id")
                                pregnancy_name = jsonObjectdata.getString("name")
                                pregnancy_description = jsonObjectdata.getString("description")
                                Log.e(tag, "Insert pregnancy row $i")
                                // As in the other threads, a failed update skips only this row; a
                                // missing "id", "name" or "description" ends the loop.
                                try {
                                    dbAdapter!!.Update_T_PREGNANCY_CATEGORY(pregnancy_id, pregnancy_name,pregnancy_description)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter!!.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_PREGNANCY_CATEGORY_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_PREGNANCY_CATEGORY_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }


    /**
     * Reads "file6.json" and passes each id, name and parent_id to Update_T_SYSTEMIC, then signals
     * T_SYSTEMIC_UpdateThreadhandler.
     */
    inner class T_SYSTEMIC_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file6.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val InsertArray = jsonObject.getJSONArray("insert")
                            val size = InsertArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter!!.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = InsertArray.getJSONObject(i)
                                systemic_id = jsonObjectdata.getString("id")
                                systemic_name = jsonObjectdata.getString("name")
                                systemic_parent_id = jsonObjectdata.getString("parent_id")
                                Log.e(tag, "Insert systemic row $i")
                                try {
                                    dbAdapter!!.Update_T_SYSTEMIC(systemic_id, systemic_name, systemic_parent_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter!!.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SYSTEMIC_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_SYSTEMIC_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Reads "file7.json" and passes each id, name and systemic_class_id to Update_T_THERAPITIC,
     * then signals T_THERAPITIC_UpdateThreadhandler.
     */
    inner class T_THERAPITIC_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file7.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val InsertArray = jsonObject.getJSONArray("insert")
                            val size = InsertArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter!!.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = InsertArray.getJSONObject(i)
                                therapitic_id = jsonObjectdata.getString("id")
                                therapitic_name = jsonObjectdata.getString("name")
                                t_s_class_id = jsonObjectdata.getString("systemic_class_id")
                                Log.e(tag, "Insert therapitic row $i")
                                try {
                                    dbAdapter!!.Update_T_THERAPITIC(therapitic_id, therapitic_name, t_s_class_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter!!.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_THERAPITIC_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Reads "file8.json" and passes each generic_id and therapitic_id pair to
     * Update_T_THERAPITIC_GENERIC, then signals T_THERAPITIC_GENERIC_UpdateThreadhandler.
     */
    inner class T_THERAPITIC_GENERIC_UpdateThread : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file8.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val InsertArray = jsonObject.getJSONArray("insert")
                            val size = InsertArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter!!.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = InsertArray.getJSONObject(i)
                                generic_id = jsonObjectdata.getString("generic_id")
                                therapitic_id = jsonObjectdata.getString("therapitic_id")
                                Log.e(tag, "Insert therapitic_generic row $i")
                                try {
                                    dbAdapter!!.Update_T_THERAPITIC_GENERIC(generic_id, therapitic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter!!.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_THERAPITIC_GENERIC_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_THERAPITIC_GENERIC_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Reads "file9.json" and passes each brand_id and generic_id pair to Update_T_SPONSORED_BRAND,
     * then signals T_SPONSORED_BRAND_UpdateThreadhandler_Update.
     */
    inner class T_SPONSORED_BRAND_UpdateThread_Update : Thread() {
        override fun run() {
            var success: Int
            val jsondata = loadJSONFromAsset("file9.json")
            if (jsondata != null) {

                try {

                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {
                            val InsertArray = jsonObject.getJSONArray("insert")
                            val size = InsertArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter!!.open()

                            for (i in 0 until size) {

                                val jsonObjectdata = InsertArray.getJSONObject(i)
                                brand_id = jsonObjectdata.getString("brand_id")
                                generic_id = jsonObjectdata.getString("generic_id")
                                Log.e(tag, "Insert sponsored_brand row $i")
                                try {
                                    dbAdapter!!.Update_T_SPONSORED_BRAND(brand_id, generic_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter!!.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_SPONSORED_BRAND_UpdateThreadhandler_Update
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_SPONSORED_BRAND_UpdateThreadhandler_Update
                        .sendEmptyMessage(FAILURE)
            }
        }
    }


    /**
     * Reads "file10.json", downloads each row's XHDPI poster, then passes the row to
     * Update_T_ADVIRTISE. Rows are handled one at a time, so the download always finishes before
     * its insert.
     */
    inner class T_ADVIRTISE_UpdateThread : Thread() {
        override fun run() {

            var success: Int
            val jsondata = loadJSONFromAsset("file10.json")
            if (jsondata != null) {

                try {
                    Log.e("RESPONSE", jsondata.toString())
                    if (!jsondata.equals("", ignoreCase = true)) {

                        val jsonObject = JSONObject(jsondata)
                        success = jsonObject.getInt("success")
                        if (success == 1) {

                            val InsertArray = jsonObject.getJSONArray("insert")
                            val size = InsertArray.length()
                            Log.e("SIZE", "" + size)

                            dbAdapter!!.open()

                            for (i in 0 until size) {

                                // These locals shadow the class fields of the same names, so this
                                // thread leaves generic_id untouched.
                                val jsonObjectdata = InsertArray.getJSONObject(i)
                                val company_id = jsonObjectdata.getString("company_id")
                                val generic_id = jsonObjectdata.getString("generic_id")
                                val poster_name = jsonObjectdata.getString("name")
                                val poster_type = jsonObjectdata.getString("type")
                                val url_mdpi = jsonObjectdata.getString("MDPI")
                                val url_hdpi = jsonObjectdata.getString("HDPI")
                                val url_xhdpi = jsonObjectdata.getString("XHDPI")
                                val poster_url = jsonObjectdata.getString("url")
                                val ads_id = jsonObjectdata.getString("ads_id")

                                // Only the XHDPI image is downloaded; the MDPI and HDPI URLs are
                                // just stored with the row.
                                val posters_image_url = url_xhdpi
                                // The file name is the text between the last '/' and the last '.',
                                // so "posters/p12.png" gives "p12". The URL needs a '.' after its
                                // last '/'; otherwise the end index falls before the start,
                                // substring throws, and none of the catches below handle that
                                // exception.
                                val filename = posters_image_url.substring(posters_image_url.lastIndexOf('/') + 1, posters_image_url.lastIndexOf('.'))
                                val url = URL(posters_image_url)
                                // The stream opens before the try, so a connection failure throws
                                // IOException straight to the outer catch and no later rows are
                                // downloaded or inserted.
                                val inputStream = url.openStream()
                                // The image is downloaded into the temp folder first
                                try {
                                    // mkdirs returns false when the folder already exists, which
                                    // is ignored here, so repeated runs reuse the same folders.
                                    val dirOne = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters")
                                    dirOne.mkdirs()
                                    val saveFilePath = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    saveFilePath.mkdirs()
                                    // Stored posters are always named poster_name plus ".jpg",
                                    // whatever the format of the XHDPI source.
                                    val existingImg = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + poster_name+ ".jpg")
                                    val mFileImg1 = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + filename)

                                    // An existing poster is only logged; it is still downloaded
                                    // and replaced below.
                                    if(existingImg.exists()) {
                                        Log.e("IMAGE", "Already Exist ")
                                    }

                                    // Removes a temp file left from an earlier run before the new
                                    // download is written.
                                    if (mFileImg1.exists()) {
                                        mFileImg1.delete()
                                    }

                                    // The temp file has no extension; only the final copy gets
                                    // ".jpg".
                                    val outputStream = FileOutputStream(File(saveFilePath, filename))
                                    try {
                                        val buffer = ByteArray(1024)
                                        var nLength: Int

                                        nLength = inputStream.read(buffer, 0, buffer.size)
                                        // read returns -1 at end of stream; each pass copies at
                                        // most 1024 bytes.
                                        while (nLength >= 0) {
                                            outputStream.write(buffer, 0, nLength)
                                            nLength = inputStream.read(buffer, 0, buffer.size)
                                        }
                                    } finally {
                                        outputStream.close()
                                    }
                                } finally {
                                    // Runs after the output stream's finally, so the connection is
                                    // released even when writing the file fails.
                                    inputStream.close()
                                }
                                // A non-empty download replaces the stored poster
                                val tempImg = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + filename)
                                val f1 = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + poster_name + ".jpg")
                                try {
                                    // Only a non-empty download replaces the stored poster, so an
                                    // empty response keeps the previous image. The old file is
                                    // deleted first and the temp copy removed afterwards.
                                    if (tempImg.length() > 0) {
                                        f1.delete()
                                        tempImg.copyTo(f1, overwrite = true)
                                        tempImg.delete()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                Log.e("Downloaded image : ", "$i $poster_name")
                                Log.e(tag, "Insert advirtise $i")

                                try {
                                    dbAdapter!!.Update_T_ADVIRTISE(company_id, generic_id, poster_name, poster_type, url_mdpi, url_hdpi, url_xhdpi, poster_url, ads_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter!!.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Same rule as the other threads: a bad URL or failed download ends the loop
                // early, yet the handler still receives SUCCESS.
                T_ADVIRTISE_UpdateThreadhandler
                        .sendEmptyMessage(SUCCESS)
            } else {
                T_ADVIRTISE_UpdateThreadhandler
                        .sendEmptyMessage(FAILURE)
            }
        }
    }


}
