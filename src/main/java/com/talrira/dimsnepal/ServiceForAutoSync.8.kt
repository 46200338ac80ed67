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

// Background threads that read the JSON asset files and apply updates or inserts to the
// local database, plus the image download for advertisements.
class ServiceForAutoSync : IntentService("") {

    private val tag: String = ""
    private val SUCCESS: Int = 0
    private var FAILURE: Int = 0

    /**
     * Scratch fields that each loop overwrites row by row; they hold no state between runs.
     * company_id, generic_id and indication_id are written by more than one of the threads below.
     */
    private var company_id: String? = null
    private var company_name: String? = null
    private var company_order: String? = null


    private var brand_id: String? = null
    private var generic_id: String? = null
    private var brand_name: String? = null
    private var strength: String? = null
    private var form: String? = null
    private var packsize: String? = null
    private var price: String? = null


    private var generic_name: String? = null
    private var indication: String? = null
    private var contra_indication: String? = null
    private var side_effect: String? = null
    private var interaction: String? = null
    private var dose: String? = null
    private var precaution: String? = null
    private var mode_of_action: String? = null
    private var pregnancy_category_id: String? = null


    private var indication_id: String? = null
    private var indication_name: String? = null


    private var pregnancy_id: String? = null
    private var pregnancy_name: String? = null
    private var pregnancy_description: String? = null




    /**
     * Reads the advert list from an asset, saves each advert's image under the poster folder, and
     * inserts one advert row per entry.
     */
    inner class ADVIRTISE_UpdateThread : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file11.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    // Only non-empty text is parsed. Empty text skips all database work but still
                    // sends the success message.
                    if (!loadedJson.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(loadedJson)
                        // Rows are applied only when "success" is exactly 1. A missing key throws
                        // JSONException, which is logged, and no rows are applied.
                        val success = jobj!!.getInt("success")
                        if (success == 1) {
                            val authorData = jobj.getJSONArray("insert")
                            val len = authorData.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            // An empty array gives an empty range, so the adapter is opened and
                            // closed with no writes.
                            for (i in 0..len - 1) {
                                val jsonObject = authorData.getJSONObject(i)
                                val name = jsonObject.getString("name")
                                val url = jsonObject.getString("image")
                                val website_link = jsonObject.getString("link")
                                val valid_till = jsonObject.getString("valid_till")



                                val start_position = url.lastIndexOf('/') + 1
                                val end_position = url.lastIndexOf('.')
                                val image_name = url.substring(start_position, end_position)



                                // The stream is opened before any existence check, and every
                                // branch below reads it to the end into the temp file. The image
                                // is therefore fetched again even when the poster already exists.
                                val input = URL(url).openStream()
                                try {

                                    // mkdirs returns false when the directories already exist; the
                                    // result is ignored, so repeated runs are harmless. The
                                    // leading dot keeps the folder hidden from most file browsers.
                                    File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters").mkdirs()
                                    val dirTemp = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    dirTemp.mkdirs()

                                    // The poster is keyed by the advert name, while the temp file
                                    // is keyed by the image name. A new image URL under the same
                                    // name therefore replaces that name's poster.
                                    val filename1 = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                    // Both branches write the same temp file from the same stream.
                                    // They differ only in what they log and in the delete that
                                    // comes before the write.
                                    if (filename1.exists()) {
                                        Log.e("IMAGE", "Already Exist ")



                                        val filename2 = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + image_name)
                                        if (filename2.exists()) {

                                            // FileOutputStream would truncate the file anyway.
                                            // Deleting first means the temp file holds only this
                                            // download.
                                            filename2.delete()
                                            val output = FileOutputStream(File(dirTemp, image_name))
                                            try {
                                                val data = ByteArray(1024)
                                                var bytesRead = input.read(data, 0, data.size)
                                                // read returns -1 only at end of stream, so the loop
                                                // stops on a negative count. A read of 0 writes
                                                // nothing and the loop continues.
                                                while (bytesRead >= 0) {
                                                    output.write(data, 0, bytesRead)
                                                    bytesRead = input.read(data, 0, data.size)
                                                }
                                            } finally {
                                                output.close()
                                            }

                                        } else {

                                            val output = FileOutputStream(File(dirTemp, image_name))
                                            try {
                                                val data = ByteArray(1024)
                                                var bytesRead = input.read(data, 0, data.size)
                                                while (bytesRead >= 0) {
                                                    output.write(data, 0, bytesRead)
                                                    bytesRead = input.read(data, 0, data.size)
                                                }
                                            } finally {
                                                output.close()
                                            }
                                        }

                                    } else {
                                        Log.e("IMAGE", "Need to download")


                                        Log.e("Downloading image : ", i.toString() + " " + name)
                                        val filename2 = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + image_name)
                                        if (filename2.exists()) {
                                            filename2.delete()
                                        }


                                        val output = FileOutputStream(File(dirTemp, image_name))
                                        try {
                                            val data = ByteArray(1024)
                                            var bytesRead = input.read(data, 0, data.size)
                                            while (bytesRead >= 0) {
                                                output.write(data, 0, bytesRead)
                                                bytesRead = input.read(data, 0, data.size)
                                            }
                                        } finally {
                                            output.close()
                                        }


                                    }
                                } finally {
                                    input.close()
                                }


                                // Move the downloaded temp file over the poster, if anything was downloaded
                                val from = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + image_name)
                                val to = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                try {


                                    // length() returns 0 for a missing file as well as an empty
                                    // one. The poster is only replaced when the download produced
                                    // at least one byte.
                                    if (from.length() > 0) {
                                        if (to.exists()) {
                                            to.delete()
                                        }
                                        to.delete()
                                        // Overwrite is true, so the copy replaces any poster still
                                        // present. The temp file is then removed so the next row
                                        // starts without it.
                                        from.copyTo(to, true)
                                        from.delete()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                                Log.e("Downloaded image : ", i.toString() + " " + image_name + " " + name + " ")
                                Log.e(tag, "Insert advirtise " + i)
                                // The advert row is written whether or not a new poster was
                                // copied. Its own catch keeps a failing insert from stopping later
                                // rows.
                                try {
                                    dbAdapter!!.ADVIRTISE(name, image_name, website_link, valid_till)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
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

                // This is reached after a parse or download error as well. The other message is
                // sent only when the asset could not be loaded.
                ADVIRTISE_UpdateThreadhandler.sendEmptyMessage(SUCCESS)
            } else {
                ADVIRTISE_UpdateThreadhandler.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Applies the "update" array of the company asset to the company table, one row per entry.
     */
    inner class T_COMPANY_NAME_UpdateThread1 : Thread() {
        override fun run() {

            // Returns null when the asset cannot be read. That is the only case that sends the
            // failure message.
            val loadedJson = loadJSONFromAsset("file0.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson!!)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val authorData = jobj!!.getJSONArray("update")
                            val len = authorData.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = authorData.getJSONObject(i)
                                // getString throws JSONException when a key is absent. That ends
                                // the loop for all later rows, and the close below is skipped.
                                company_id = jsonObject.getString("company_id")
                                company_name = jsonObject.getString("company_name")
                                company_order = jsonObject.getString("company_order")
                                // Each update has its own catch, so one failing row does not stop
                                // the rows after it.
                                try {
                                    dbAdapter.Update_T_COMPANY_NAME1(company_id, company_name, company_order)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_COMPANY_NAME_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_COMPANY_NAME_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Applies brand updates. Every entry must carry all eight keys, or the loop stops at that
     * entry.
     */
    inner class T_DRUG_BRAND_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file1.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson!!)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val authorData = jobj!!.getJSONArray("update")
                            val len = authorData.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = authorData.getJSONObject(i)
                                brand_id = jsonObject.getString("brand_id")
                                generic_id = jsonObject.getString("generic_id")
                                company_id = jsonObject.getString("company_id")
                                brand_name = jsonObject.getString("brand_name")
                                form = jsonObject.getString("form")
                                strength = jsonObject.getString("strength")
                                price = jsonObject.getString("price")
                                packsize = jsonObject.getString("packsize")
                                // The values are passed in the adapter's argument order (form
                                // before strength, price before packsize), which differs from the
                                // order of the fields in the class.
                                Log.e(tag, "update BRAND row " + i)

                                try {
                                    dbAdapter.Update_T_DRUG_BRAND1(brand_id, generic_id, company_id, brand_name, form, strength, price, packsize)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_BRAND_UpdateThreadHandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_BRAND_UpdateThreadHandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Applies generic drug updates. Every entry must carry all ten keys.
     */
    inner class T_DRUG_GENERIC_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file2.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson!!)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val authorData = jobj!!.getJSONArray("update")
                            val len = authorData.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = authorData.getJSONObject(i)
                                generic_id = jsonObject.getString("generic_id")
                                generic_name = jsonObject.getString("generic_name")
                                precaution = jsonObject.getString("precaution")
                                indication = jsonObject.getString("indication")
                                contra_indication = jsonObject.getString("contra_indication")
                                dose = jsonObject.getString("dose")
                                side_effect = jsonObject.getString("side_effect")
                                pregnancy_category_id = jsonObject.getString("pregnancy_category_id")
                                mode_of_action = jsonObject.getString("mode_of_action")
                                interaction = jsonObject.getString("interaction")
                                Log.e(tag, "update GENERIC row " + i)

                                try {
                                    // The argument order must match the adapter's parameter order;
                                    // a swap would store text in the wrong columns without any
                                    // error.
                                    dbAdapter.Update_T_DRUG_GENERIC1(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_DRUG_GENERIC_UpdateThreadHandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_GENERIC_UpdateThreadHandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Applies indication updates. The asset uses the keys "id" and "name" rather than names
     * prefixed with "indication".
     */
    inner class T_INDICATION_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file3.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson!!)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val authorData = jobj!!.getJSONArray("update")
                            val len = authorData.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = authorData.getJSONObject(i)
                                indication_id = jsonObject.getString("id")
                                indication_name = jsonObject.getString("name")
                                Log.e(tag, "update indication row " + i)

                                try {
                                    dbAdapter.Update_T_INDICATION1(indication_id, indication_name)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Applies the generic-to-indication pairs. Each entry links one generic id to one indication
     * id.
     */
    inner class T_INDICATION_GENERIC_INDEX_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file4.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson!!)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val authorData = jobj!!.getJSONArray("update")
                            val len = authorData.length()
                            Log.e("SIZE", "" + len)
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = authorData.getJSONObject(i)
                                generic_id = jsonObject.getString("generic_id")
                                indication_id = jsonObject.getString("indication_id")
                                Log.e(tag, "update indication_generic_index  row " + i)

                                try {
                                    dbAdapter.Update_T_INDICATION_GENERIC_INDEX1(generic_id, indication_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Applies pregnancy category updates from the "id", "name" and "description" keys.
     */
    inner class T_PREGNANCY_CATEGORY_UpdateThread1 : Thread() {
        override fun run() {

            val loadedJson = loadJSONFromAsset("file5.json")
            if (loadedJson != null) {
                try {
                    Log.e("RESPONSE", loadedJson)
                    if (!loadedJson.equals("", ignoreCase = true)) {

                        val jobj = JSONObject(loadedJson!!)
                        val success = jobj.getInt("success")
                        if (success == 1) {
                            val authorData = jobj!!.getJSONArray("update")
                            val len = authorData.length()
                            Log.e("SIZE", "" + len)

                            dbAdapter.open()
                            dbAdapter.open()
                            for (i in 0..len - 1) {
                                val jsonObject = authorData.getJSONObject(i)
                                pregnancy_id = jsonObject.getString("id")
                                pregnancy_name = jsonObject.getString("name")
                                pregnancy_description = jsonObject.getString("description")
                                Log.e(tag, "update pregnancy row " + i)

                                try {
                                    dbAdapter.Update_T_PREGNANCY_CATEGORY1(pregnancy_id, pregnancy_name, pregnancy_description)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            dbAdapter.close()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                T_PREGNANCY_CATEGORY_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)
            } else {
                T_PREGNANCY_CATEGORY_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

}
