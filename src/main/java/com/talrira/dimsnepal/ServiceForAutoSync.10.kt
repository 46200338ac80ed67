package com.talrira.dimsnepal

import android.app.IntentService
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

// Background threads that read bundled JSON updates for advertisements and drug generics
// and write them into the database.
class ServiceForAutoSync : IntentService("ServiceForAutoSync") {

    /**
     * SUCCESS and FAILURE are both 0, so every message sent to a handler carries what = 0
     * whichever branch sent it.
     */
    private var FAILURE = 0
    private val tag = ""
    private val SUCCESS = 0
    private var generic_id: String? = null
    private var generic_name: String? = null
    private var precaution: String? = null
    private var indication: String? = null
    private var contra_indication: String? = null
    private var dose: String? = null
    private var side_effect: String? = null
    private var pregnancy_category_id: String? = null
    private var mode_of_action: String? = null
    private var interaction: String? = null

    /**
     * Reads the "update" array of file11.json and, for each entry, downloads the poster at its
     * "image" URL and records the entry in the database.
     */
    internal inner class ADVIRTISE_UpdateThread1 : Thread() {
        override fun run() {
            val jsonString = loadJSONFromAsset("file11.json")
            if (jsonString != null) {
                try {
                    // Logs the whole asset content at error level before parsing.
                    Log.e("RESPONSE", jsonString)
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        // getInt throws JSONException when "success" is absent; that exception is
                        // caught below, and SUCCESS is still sent.
                        if (jsonObj.getInt("success") == 1) {
                            val jsonArray = jsonObj.getJSONArray("update")
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            dbAdapter.open()
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)

                                val name = c.getString("name")
                                val image = c.getString("image")
                                val link = c.getString("link")
                                val valid_till = c.getString("valid_till")

                                // Keeps the text between the last '/' and the last '.' and appends
                                // ".jpg", so "a/b/poster.png" becomes "poster.jpg". If the last
                                // '.' comes before the last '/', or there is none, substring
                                // throws an exception that none of the catches below handle.
                                val img_name = image.substring(image.lastIndexOf('/') + 1, image.lastIndexOf('.')) + ".jpg"
                                // Opened before the try so that the finally block below can close
                                // it on both download branches.
                                val `is` = URL(image).openStream()

                                try {
                                    val pdfFile = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters")
                                    pdfFile.mkdirs()
                                    val tempFile = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    tempFile.mkdirs()

                                    // If the poster already exists, the new copy goes into the
                                    // temp folder and is moved over it later. Otherwise it is
                                    // written straight into the poster folder.
                                    val file_check = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + img_name).exists()

                                    if (file_check) {

                                        Log.e("IMAGE", "Already Exist ")

                                        val os_download = FileOutputStream(File(tempFile, img_name))
                                        val buffer = ByteArray(1024)
                                        var bufferLength = 0
                                        val temp_file = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + img_name)
                                        if (temp_file.exists()) {
                                            temp_file.delete()
                                        }

                                        try {
                                            bufferLength = `is`.read(buffer, 0, 1024)
                                            // read returns -1 at end of stream; a read of 0 bytes
                                            // keeps the loop going.
                                            while (bufferLength >= 0) {
                                                os_download.write(buffer, 0, bufferLength)
                                                bufferLength = `is`.read(buffer, 0, 1024)
                                            }
                                        } finally {
                                            try {
                                                os_download.close()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                        }
                                    } else {
                                        Log.e("IMAGE", "Need to download")
                                        Log.e("Downloading image : ", i.toString() + " " + name)

                                        val os_download = FileOutputStream(File(pdfFile, img_name))

                                        val temp_file = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + img_name)
                                        if (temp_file.exists()) {
                                            temp_file.delete()
                                        }

                                        try {
                                            val buffer = ByteArray(1024)
                                            var bufferLength = 0
                                            bufferLength = `is`.read(buffer, 0, 1024)
                                            while (bufferLength >= 0) {
                                                os_download.write(buffer, 0, bufferLength)
                                                bufferLength = `is`.read(buffer, 0, 1024)
                                            }
                                        } finally {
                                            try {
                                                os_download.close()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }

                                } finally {
                                    try {
                                        `is`.close()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                                Log.e("Downloaded image : ", i.toString() + " " + name)

                                Log.e(tag, "Insert advirtise " + i)

                                //move file from temp dir to original
                                val temp_loc = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + img_name)
                                // The final file is named from "name", while the database row gets
                                // img_name derived from the URL. The two differ unless they happen
                                // to match.
                                val new_loc = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                try {
                                    // length() is 0 for a missing file, so nothing is moved when
                                    // the download went straight into the poster folder.
                                    if (temp_loc.length() > 0) {
                                        if (new_loc.exists()) {
                                            new_loc.delete()
                                        }
                                        new_loc.delete()
                                        // Overwrites the target using an 8 KiB copy buffer; the
                                        // temp copy is removed only after the copy succeeds.
                                        temp_loc.copyTo(new_loc, true, 8 * 1024)
                                        temp_loc.delete()
                                    }
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                                try {
                                    // A failed insert is logged and the loop goes on with the next
                                    // entry.
                                    dbAdapter.ADVIRTISE1(name, img_name, link, valid_till)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                            }

                            // Reached only when "success" is 1 and no entry threw; a caught
                            // exception skips this close.
                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()

                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()

                }

                // Sent after any caught JSON or IO exception too; FAILURE is sent only when the
                // asset could not be read at all.
                aDVIRTISE_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {

                aDVIRTISE_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }


    /**
     * Applies the "delete" array of file2.json, one row per "key1".
     */
    internal inner class T_DRUG_GENERIC_UpdateThread2_2 : Thread() {
        override fun run() {
            val jsonString = loadJSONFromAsset("file2.json")
            if (jsonString != null) {
                try {
                    Log.e("RESPONSE", jsonString)
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        if (jsonObj.getInt("success") == 1) {

                            // The same file2.json feeds three threads, each reading its own array:
                            // "delete", "insert" or "update".
                            val jsonArray = jsonObj.getJSONArray("delete")
                            dbAdapter.open()
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)
                                val key1 = c.getString("key1")

                                Log.e(tag, "delete GENERIC row " + i)
                                try {
                                    // Each key is handled on its own, so one failing row does not
                                    // stop the others.
                                    dbAdapter.Update_T_DRUG_GENERIC2(key1)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                t_DRUG_GENERIC_UpdateThreadHandler2_2.sendEmptyMessage(SUCCESS)
            } else {

                t_DRUG_GENERIC_UpdateThreadHandler2_2.sendEmptyMessage(FAILURE)
            }
        }
    }


    internal inner class T_DRUG_GENERIC_UpdateThread_2 : Thread() {
        override fun run() {
            val jsonString = loadJSONFromAsset("file2.json")
            if (jsonString != null) {
                try {
                    Log.e("RESPONSE", jsonString)
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        if (jsonObj.getInt("success") == 1) {

                            // Reads the "insert" array; rows are passed one at a time to
                            // Update_T_DRUG_GENERIC.
                            val jsonArray = jsonObj.getJSONArray("insert")
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            dbAdapter.open()
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)
                                // These are instance fields, not locals, and the update thread
                                // writes the same fields, so they hold whichever row was read last
                                // by either thread.
                                generic_id = c.getString("generic_id")
                                generic_name = c.getString("generic_name")
                                precaution = c.getString("precaution")
                                indication = c.getString("indication")
                                contra_indication = c.getString("contra_indication")
                                dose = c.getString("dose")
                                side_effect = c.getString("side_effect")
                                pregnancy_category_id = c.getString("pregnancy_category_id")
                                mode_of_action = c.getString("mode_of_action")
                                interaction = c.getString("interaction")

                                Log.e(tag, "Insert GENERIC row " + i)

                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()
                                }

                            }
                        }

                        dbAdapter.close()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                t_DRUG_GENERIC_UpdateThreadHandler_2.sendEmptyMessage(SUCCESS)
            } else {

                t_DRUG_GENERIC_UpdateThreadHandler_2.sendEmptyMessage(FAILURE)
            }
        }
    }


    internal inner class T_DRUG_GENERIC_UpdateThread1_2 : Thread() {
        override fun run() {
            val jsonString = loadJSONFromAsset("file2.json")
            if (jsonString != null) {
                try {
                    Log.e("RESPONSE", jsonString)
                    if (jsonString != "") {
                        val jsonObj = JSONObject(jsonString)
                        if (jsonObj.getInt("success") == 1) {

                            // Reads the "update" array; rows go to Update_T_DRUG_GENERIC1 with the
                            // same ten fields as inserts.
                            val jsonArray = jsonObj.getJSONArray("update")
                            val length = jsonArray.length()
                            Log.e("SIZE", length.toString() + "")
                            dbAdapter.open()
                            for (i in 0 until length) {
                                val c = jsonArray.getJSONObject(i)
                                generic_id = c.getString("generic_id")
                                generic_name = c.getString("generic_name")
                                precaution = c.getString("precaution")
                                indication = c.getString("indication")
                                contra_indication = c.getString("contra_indication")
                                dose = c.getString("dose")
                                side_effect = c.getString("side_effect")
                                pregnancy_category_id = c.getString("pregnancy_category_id")
                                mode_of_action = c.getString("mode_of_action")
                                interaction = c.getString("interaction")

                                Log.e(tag, "update GENERIC row " + i)
                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC1(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
                                } catch (exc: Exception) {
                                    exc.printStackTrace()

                                }

                            }

                            dbAdapter.close()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()

                }

                t_DRUG_GENERIC_UpdateThreadHandler1_2.sendEmptyMessage(SUCCESS)
            } else {

                t_DRUG_GENERIC_UpdateThreadHandler1_2.sendEmptyMessage(FAILURE)
            }

        }
    }

    companion object {

        var gcm_name="DIMSNepal"
        var gcm_email="sync.user@mail.example"


        /**
         * Built once, when the companion is first used, from the external storage path at that
         * moment.
         */
        var dFile = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp")


        //to get days difference
        fun getDaysDifference(fromDate: Date?, toDate: Date?): Int {
            if (fromDate == null || toDate == null)
                return 0

            // Divides the millisecond gap by 86,400,000 and truncates toward zero, so 36 hours
            // gives 1, and -36 hours gives -1. A 23-hour day across a clock change gives 0.
            return ((toDate.time - fromDate.time) / (1000 * 60 * 60 * 24)).toInt()
        }

        fun getCurrentTime(): String {
            val cal = Calendar.getInstance()
            // Formats in the device's default time zone and locale; the result is a day with no
            // time part.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val currentTime = sdf.format(cal.time)
            return currentTime
        }

    }
}
