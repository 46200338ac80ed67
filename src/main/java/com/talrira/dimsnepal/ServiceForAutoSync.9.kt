package com.talrira.dimsnepal

import android.app.IntentService
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import com.talrira.dimsnepal.db.DatabaseAdapter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * This covers IntentService and the no-argument Handler constructor, both deprecated on Android.
 */
@Suppress("DEPRECATION")
class ServiceForAutoSync : IntentService("") {


    private var FAILURE: Int = 0
    private val SUCCESS: Int = 0
    private val tag = ServiceForAutoSync::class.java.simpleName

    /**
     * Within one chain, a stage starts only after the previous stage has posted its message. So
     * only one stage thread at a time writes these shared fields.
     */
    private lateinit var generic_id:String
    private lateinit var therapitic_id:String
    private lateinit var systemic_id:String
    private lateinit var t_s_class_id:String
    private lateinit var systemic_name:String
    private lateinit var systemic_parent_id:String
    private lateinit var therapitic_name:String
    private lateinit var brand_id:String


    /**
     * This must be assigned before the first stage thread runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dbAdapter: DatabaseAdapter

    /**
     * This is the first stage of a chain in which each stage's handler starts the next: systemic
     * (file6), therapitic (file7), therapitic-generic (file8), sponsored brand (file9), then
     * advertise (file10). Each stage posts to its handler only after its own database writes are
     * done.
     */
    inner class T_SYSTEMIC_UpdateThread1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file6.json")
            // A null asset posts FAILURE. An empty string, or a "success" value other than 1,
            // writes no rows but still posts SUCCESS.
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    // A JSONException from parsing, a missing key or a wrong type skips every
                    // later row of this stage, and still falls through to the SUCCESS post.
                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val respon = JSONObject(jsonStr)
                        val result = respon.getInt("success")

                        if (result == 1) {
                            val arrayOF = respon.getJSONArray("update")

                            val arrayLength = arrayOF.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            // One open/close pair brackets the whole loop, so every row of the
                            // stage goes through the same open adapter.
                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonobjOF = arrayOF.getJSONObject(i)

                                systemic_id = jsonobjOF.getString("id")
                                systemic_name = jsonobjOF.getString("name")
                                systemic_parent_id = jsonobjOF.getString("parent_id")

                                Log.e(tag, "update systemic row $i")

                                // A row the database call rejects is logged, and the loop carries
                                // on with the next row. A missing JSON key in a row throws before
                                // this point and ends the stage instead.
                                try {
                                    dbAdapter.Update_T_SYSTEMIC1(
                                        systemic_id, systemic_name, systemic_parent_id
                                    )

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

                t_SYSTEMIC_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                t_SYSTEMIC_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the service. So
     * handleMessage, and the start of the next stage, run there and not on the worker thread that
     * posted.
     */
    internal var t_SYSTEMIC_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            val MESSAGE = msg.what
            if (MESSAGE == SUCCESS) {


                val t = T_THERAPITIC_UpdateThread1()
                // MIN_PRIORITY lets the sync threads yield CPU time to the UI thread.
                t.priority = Thread.MIN_PRIORITY
                t.start()


            } else {

            }
        }

    }


    inner class T_THERAPITIC_UpdateThread1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file7.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val respon = JSONObject(jsonStr)
                        val result = respon.getInt("success")

                        if (result == 1) {
                            val arrayOF = respon.getJSONArray("update")

                            val arrayLength = arrayOF.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonobjOF = arrayOF.getJSONObject(i)

                                // t_s_class_id holds the systemic_class_id the therapitic row
                                // points to. The systemic stage always runs before this one.
                                therapitic_id = jsonobjOF.getString("id")
                                therapitic_name = jsonobjOF.getString("name")
                                t_s_class_id = jsonobjOF.getString("systemic_class_id")
                                Log.e(tag, "update therapitic row $i")


                                try {

                                    dbAdapter.Update_T_THERAPITIC1(
                                        therapitic_id, therapitic_name, t_s_class_id
                                    )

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

                t_THERAPITIC_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                t_THERAPITIC_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    internal var t_THERAPITIC_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val MESSAGE = msg.what
            if (MESSAGE == SUCCESS) {

                val t = T_THERAPITIC_GENERIC_UpdateThread1()
                t.priority = Thread.MIN_PRIORITY
                t.start()


            } else {

            }
        }

    }


    inner class T_THERAPITIC_GENERIC_UpdateThread1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file8.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val respon = JSONObject(jsonStr)
                        val result = respon.getInt("success")

                        if (result == 1) {
                            val arrayOF = respon.getJSONArray("update")

                            val arrayLength = arrayOF.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonobjOF = arrayOF.getJSONObject(i)

                                // These rows carry only the two ids they link, and no names.
                                generic_id = jsonobjOF.getString("generic_id")
                                therapitic_id = jsonobjOF.getString("therapitic_id")


                                Log.e(tag, "update therapitic_generic row $i")


                                try {
                                    dbAdapter.Update_T_THERAPITIC_GENERIC1(
                                        generic_id, therapitic_id
                                    )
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

                t_THERAPITIC_GENERIC_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                t_THERAPITIC_GENERIC_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    internal var t_THERAPITIC_GENERIC_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val MESSAGE = msg.what
            if (MESSAGE == SUCCESS) {


                val t = T_SPONSORED_BRAND_UpdateThread_Update1()
                t.priority = Thread.MIN_PRIORITY
                t.start()


            } else {

            }
        }

    }


    inner class T_SPONSORED_BRAND_UpdateThread_Update1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file9.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val respon = JSONObject(jsonStr)
                        val result = respon.getInt("success")

                        if (result == 1) {
                            val arrayOF = respon.getJSONArray("update")

                            val arrayLength = arrayOF.length()
                            Log.e("SIZE", "" + arrayLength.toString())

                            dbAdapter.open()
                            for (i in 0 until arrayLength) {

                                val jsonobjOF = arrayOF.getJSONObject(i)

                                brand_id = jsonobjOF.getString("brand_id")
                                generic_id = jsonobjOF.getString("generic_id")

                                Log.e(tag, "update sponsored_brand row $i")


                                try {

                                    dbAdapter.Update_T_SPONSORED_BRAND1(
                                        brand_id, generic_id
                                    )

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

                t_SPONSORED_BRAND_UpdateThreadhandler_Update1.sendEmptyMessage(SUCCESS)

            } else {
                t_SPONSORED_BRAND_UpdateThreadhandler_Update1.sendEmptyMessage(FAILURE)
            }
        }
    }

    internal var t_SPONSORED_BRAND_UpdateThreadhandler_Update1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val MESSAGE = msg.what
            if (MESSAGE == SUCCESS) {
                val t = T_ADVIRTISE_UpdateThread1()
                t.priority = Thread.MIN_PRIORITY
                t.start()

            } else {

            }
        }

    }


    inner class T_ADVIRTISE_UpdateThread1 : Thread() {
        override fun run() {

            val jsonStr = this@ServiceForAutoSync.loadJSONFromAsset("file10.json")
            if (jsonStr != null) {

                try {

                    Log.e("RESPONSE", jsonStr)

                    if (!jsonStr.equals("", ignoreCase = true)) {
                        val respon = JSONObject(jsonStr)
                        val result = respon.getInt("success")

                        if (result == 1) {
                            val arrayOF = respon.getJSONArray("update")

                            val arrayLength = arrayOF.length()
                            Log.e("SIZE", "" + arrayLength.toString())


                            dbAdapter.open()
                            var i = 0
                            while (i < arrayLength) {
                                val jsonobjOF = arrayOF.getJSONObject(i)
                                // These are locals, so they shadow the shared generic_id field;
                                // this stage leaves that field untouched.
                                val company_id = jsonobjOF.getString("company_id")
                                val generic_id = jsonobjOF.getString("generic_id")
                                val name = jsonobjOF.getString("name")
                                val type = jsonobjOF.getString("type")
                                val MDPI = jsonobjOF.getString("MDPI")
                                val HDPI = jsonobjOF.getString("HDPI")
                                val XHDPI = jsonobjOF.getString("XHDPI")
                                val url = jsonobjOF.getString("url")
                                val ads_id = jsonobjOF.getString("ads_id")
                                // fileName is the last path segment of the XHDPI URL without its
                                // extension. For example, ".../ads/banner_7.jpg" gives "banner_7".
                                // The URL must have a '.' after its last '/', otherwise substring
                                // throws, and nothing here catches that exception.
                                val fileName = XHDPI.substring(XHDPI.lastIndexOf('/') + 1, XHDPI.lastIndexOf('.'))



                                // The stream opens before the inner try. A MalformedURLException
                                // or IOException from it, or from the copy below, reaches the
                                // outer catch. That ends the advert stage for every remaining row,
                                // and the handler is still sent SUCCESS.
                                val input = URL(XHDPI).openStream()

                                try {
                                    // The leading dot hides the folder from ordinary directory
                                    // listings. mkdirs does nothing when the folder already
                                    // exists.
                                    val dimsImage = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters")
                                    dimsImage.mkdirs()
                                    val dimsImageTemp = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                                    dimsImageTemp.mkdirs()


                                    //download image//
                                    val v = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")

                                    // Both branches download afresh into the temp folder. An
                                    // existing poster only changes what is logged and never skips
                                    // the download.
                                    if (v.exists()) {
                                        Log.e("IMAGE", "Already Exist ")
                                        val output = FileOutputStream(File(dimsImageTemp, fileName))
                                        val data = ByteArray(1024)

                                        val f = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + fileName)
                                        if (f.exists()) {
                                            f.delete()
                                        }
                                        try {
                                            var count = input.read(data, 0, 1024)
                                            // read returns -1 only at end of stream. A read of 0
                                            // bytes writes nothing and the loop goes on.
                                            while (count >= 0) {
                                                output.write(data, 0, count)
                                                count = input.read(data, 0, 1024)
                                            }
                                        } finally {
                                            try {
                                                output.close()
                                            } catch (e2: Exception) {
                                                e2.printStackTrace()
                                            }

                                        }


                                    } else {
                                        Log.e("IMAGE", "Need to download")
                                        Log.e("Downloading image : ", "$i $fileName")


                                        val output = FileOutputStream(File(dimsImageTemp, fileName))

                                        val ff = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + fileName)
                                        if (ff.exists()) {
                                            ff.delete()
                                        }
                                        try {
                                            val data = ByteArray(1024)
                                            var count = input.read(data, 0, 1024)
                                            while (count >= 0) {
                                                output.write(data, 0, count)
                                                count = input.read(data, 0, 1024)
                                            }
                                        } finally {
                                            try {
                                                output.close()
                                            } catch (e2: Exception) {
                                                e2.printStackTrace()
                                            }

                                        }

                                    }
                                } finally {
                                    try {
                                        input.close()
                                    } catch (e2: Exception) {
                                        e2.printStackTrace()
                                    }
                                }


                                // Temp files are keyed by the URL's file name, but the final
                                // poster is keyed by the row's name. Two rows with the same name
                                // therefore end up in one poster file, and the later row wins.
                                val f = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + fileName)
                                val tt = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + name + ".jpg")
                                try {
                                    // The poster is replaced only when the temp file has bytes.
                                    // File.length() is 0 for a missing file, so an empty or absent
                                    // download keeps the previous name.jpg.
                                    if (f.length() > 0) {
                                        if (tt.exists()) {
                                            tt.delete()
                                        }
                                        tt.delete()
                                        // overwrite = true lets copyTo replace the target even if
                                        // the deletes above did not remove it.
                                        f.copyTo(tt, true)
                                        f.delete()
                                    }
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                }


                                Log.e("Downloaded image : ", "$i $name")


                                Log.e(tag, "update advirtise $i")

                                try {
                                    // The database row is written whether or not the poster copy
                                    // above succeeded.
                                    dbAdapter.Update_T_ADVIRTISE1(
                                        company_id,
                                        generic_id,
                                        name,
                                        type,
                                        MDPI,
                                        HDPI,
                                        XHDPI,
                                        url,
                                        ads_id
                                    )
                                } catch (f1: Exception) {
                                    f1.printStackTrace()
                                }

                                Log.e("jj", "update advirtise $company_id$generic_id$name$type$MDPI$HDPI$XHDPI$url$ads_id")

                                i++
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

                t_ADVIRTISE_UpdateThreadhandler1.sendEmptyMessage(SUCCESS)

            } else {
                t_ADVIRTISE_UpdateThreadhandler1.sendEmptyMessage(FAILURE)
            }
        }
    }

    internal var t_ADVIRTISE_UpdateThreadhandler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val MESSAGE = msg.what
            // This is the last stage: nothing starts after the advert update.
            if (MESSAGE == SUCCESS) {

            } else {

            }
        }

    }


}
