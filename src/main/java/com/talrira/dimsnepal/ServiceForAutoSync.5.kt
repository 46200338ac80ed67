package com.talrira.dimsnepal

import android.app.IntentService
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

// Download tasks for the sync tables, the file check and cleanup helpers, and the background
// threads that apply the delete lists to the local database. Members used here that are
// declared with the rest of the class:
//   val lastAdUpdate2: String
//   val lastAdUpdateGeneric: String?
//   val dbAdapter: DatabaseAdapter
//   val urls: String
//   internal T_COMPANY_NAME_UpdateThreadhandler2: Handler
//   internal T_DRUG_BRAND_UpdateThreadHandler2: Handler
//   internal var `val`: Int
//   internal T_DRUG_GENERIC_UpdateThreadHandler2: Handler
//   internal T_INDICATION_UpdateThreadhandler2: Handler
//   internal T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2: Handler
//   inner class T_DRUG_GENERIC_UpdateThread2_2 : Thread
//   companion object Companion (dFile)
class ServiceForAutoSync : IntentService("ServiceForAutoSync") {

    private var FAILURE: Int = 0

    private val tag: String = "ServiceForAutoSync"

    // Checks that all downloaded sync files file0.json .. file11.json are present.
    fun checkFiles(): Boolean {
        var step = false
        for (i in 0..11) {
            var file = "file" + i + ".json"
            if (File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/" + file).exists()) {
                Log.e(tag, "$file - Exists")
                step = true
            } else {
                Log.e(tag, "$file - NOT Exists")
                return false
            }
        }
        return step
    }


    fun deleteDownloads(f: File) {
        if (f.isDirectory) {
            for (c in f.listFiles()) {
                deleteDownloads(c)
            }
        }
        if (f.delete())
            Log.e(tag, "$f DELETE SUCESSFULL")

        else
            Log.e(tag, "$f DELETE UNSUCESSFULL")
    }

    private val SUCCESS: Int = 0

    inner class T_COMPANY_NAME_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file0.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj: JSONObject?
                        jobj = JSONObject(servResponse)
                        if (jobj!!.getInt("success") == 1) {
                            val addelarray = jobj.getJSONArray("delete")
                            Log.e("SIZE", addelarray.length().toString())
                            val size = addelarray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val obj0 = addelarray.getJSONObject(i)
                                val modifiedBy = obj0.getString("key1")
                                Log.e(tag, "delete company name $i")
                                try {
                                    dbAdapter.Update_T_COMPANY_NAME2(modifiedBy)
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

                T_COMPANY_NAME_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_COMPANY_NAME_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    inner class T_DRUG_BRAND_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file1.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj: JSONObject?
                        jobj = JSONObject(servResponse)
                        if (jobj!!.getInt("success") == 1) {
                            val addelarray = jobj.getJSONArray("delete")
                            Log.e("SIZE", addelarray.length().toString())
                            val size = addelarray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val obj0 = addelarray.getJSONObject(i)
                                val modifiedBy = obj0.getString("key1")
                                Log.e(tag, "delete BRAND row $i")
                                try {
                                    dbAdapter.Update_T_DRUG_BRAND2(modifiedBy)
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

                T_DRUG_BRAND_UpdateThreadHandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_BRAND_UpdateThreadHandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    private var dlCancel: Boolean? = null
    inner class T_DRUG_GENERIC_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file2.json")
            Log.e("DMN", "${`val`}<-")
            `val`++

            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj: JSONObject?
                        jobj = JSONObject(servResponse)
                        if (jobj!!.getInt("success") == 1) {
                            val addelarray = jobj.getJSONArray("delete")
                            Log.e("SIZE", addelarray.length().toString())
                            val size = addelarray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val obj0 = addelarray.getJSONObject(i)
                                val modifiedBy = obj0.getString("key1")
                                Log.e(tag, "delete GENERIC row $i")
                                try {
                                    dbAdapter.Update_T_DRUG_GENERIC2(modifiedBy)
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

                T_DRUG_GENERIC_UpdateThreadHandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_DRUG_GENERIC_UpdateThreadHandler2.sendEmptyMessage(FAILURE)
            }
        }
    }



    fun DownloadTherapticGenericTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_therapitic_generic_index&time=$lastAdUpdate2")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("f_path", "" + f_path.toString())
                    Log.e("Downloading file : ", "8 " + "file8.json")
                    val output = FileOutputStream(File(f_path, "file8.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "8 " + "file8.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file8.json")
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else {
                    DownloadSponsorTable()
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    fun DownloadSponsorTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_sponsored_brand&time=$lastAdUpdate2")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "9 " + "file9.json")
                    val output = FileOutputStream(File(f_path, "file9.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "9 " + "file9.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file9.json")
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else {
                    DownloadAdvirtiseTable()
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    fun DownloadAdvirtiseTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_addvertisement&time=$lastAdUpdate2")
                    Log.e("Add req URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "10 " + "file10.json")
                    val output = FileOutputStream(File(f_path, "file10.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "10 " + "file10.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file10.json")
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else {
                    AdvirtiseTable()
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    fun AdvirtiseTable() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_addvertisement_random&time=$lastAdUpdate2")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "11 " + "file11.json")
                    val output = FileOutputStream(File(f_path, "file11.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "11 " + "file11.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file11.json")
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists())
                        deleteDownloads(dFile)
                } else if (checkFiles()) {
                    dbAdapter.open()
                    Log.e("DIMS_nep", "starting generic delete thread")
                    T_DRUG_GENERIC_UpdateThread2().start()
                    Log.e("uu", "........uu")
                } else {
                    Log.e("uuu", ".......uuu")
                    if (dFile.exists())
                        deleteDownloads(dFile)
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    fun DownloadGenericTable2() {
        val downloadTask = object : AsyncTask<String, Void, Void>() {

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: String): Void? {
                try {
                    val url = URL("${urls}Sync/?method=getUpdateByTable&table=mims_drug_generic&time=$lastAdUpdateGeneric")
                    Log.e("DIMS_Nep", lastAdUpdateGeneric!! + "<- generic table update date")
                    Log.e("REQUEST URL : ", "" + url)
                    val input = url.openStream()
                    val f_path = File(Environment.getExternalStorageDirectory(), "Android/data/com.talrira.dimsnepal/temp")
                    f_path.mkdirs()
                    Log.e("Downloading file : ", "2 " + "file2.json")
                    val output = FileOutputStream(File(f_path, "file2.json"))
                    try {
                        val data = ByteArray(1024)
                        var count = input.read(data, 0, data.size)
                        while (count >= 0) {
                            output.write(data, 0, count)
                            count = input.read(data, 0, data.size)
                        }
                    } finally {
                        output.close()
                    }
                    input.close()
                    Log.e("Downloaded file : ", "2 " + "file2.json")
                } catch (ex: IOException) {
                    dlCancel = true
                    ex.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(result: Void?) {
                val storage = Environment.getExternalStorageDirectory().toString()
                val tempPath = storage + "/Android/data/com.talrira.dimsnepal/temp/"
                val dfilePath = File(tempPath + "file2.json")
                if (!dfilePath.exists()) {
                    dlCancel = true
                    if (dFile.exists()) {
                        Log.e("dfile", " file exist")
                        deleteDownloads(dFile)
                    }
                } else if (checkFiles()) {
                    dbAdapter.open()
                    T_DRUG_GENERIC_UpdateThread2_2().start()
                    Log.e("uu", "........uu")
                } else {
                    Log.e("uuu", ".......uuu")
                    if (dFile.exists()) {
                        Log.e("dFile", " file exist")
                        deleteDownloads(dFile)
                    }
                }
                super.onPostExecute(result)
            }
        }
        downloadTask.execute()
    }

    inner class T_INDICATION_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file3.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj: JSONObject?
                        jobj = JSONObject(servResponse)
                        if (jobj!!.getInt("success") == 1) {
                            val addelarray = jobj.getJSONArray("delete")
                            Log.e("SIZE", addelarray.length().toString())
                            val size = addelarray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val obj0 = addelarray.getJSONObject(i)
                                val modifiedBy = obj0.getString("key1")
                                Log.e(tag, "delete indication row $i")
                                try {
                                    dbAdapter.Update_T_INDICATION2(modifiedBy)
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

                T_INDICATION_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    inner class T_INDICATION_GENERIC_INDEX_UpdateThread2 : Thread() {
        override fun run() {
            val servResponse = loadJSONFromAsset("file4.json")
            if (servResponse != null) {
                try {
                    Log.e("RESPONSE", servResponse)
                    if (!servResponse.equals("", ignoreCase = true)) {
                        val jobj = JSONObject(servResponse)
                        if (jobj.getInt("success") == 1) {
                            val addelarray = jobj.getJSONArray("delete")
                            Log.e("SIZE", addelarray.length().toString())
                            val size = addelarray.length()
                            dbAdapter.open()
                            for (i in 0 until size) {

                                val obj0 = addelarray.getJSONObject(i)
                                val modifiedBy = obj0.getString("key1")
                                val modifiedBy1 = obj0.getString("key2")
                                Log.e(tag, "delete indication_generic_index  row $i")
                                try {
                                    dbAdapter.Update_T_INDICATION_GENERIC_INDEX2(modifiedBy,
                                            modifiedBy1)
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

                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                T_INDICATION_GENERIC_INDEX_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    // Reads a downloaded sync file from the temp folder; null if it is missing or unreadable.
    fun loadJSONFromAsset(filename: String): String? {
        val json: String?

        val sdcard_path = Environment.getExternalStorageDirectory()
        val myFile = File(sdcard_path.toString() + "/Android/data/com.talrira.dimsnepal/temp/" + filename)
        if (myFile.exists()) {
            try {
                val `is` = FileInputStream(myFile)
                val size = `is`.available()
                val buffer = ByteArray(size)
                `is`.read(buffer)
                `is`.close()
                json = String(buffer, Charset.forName("UTF-8"))
            } catch (ex: IOException) {
                ex.printStackTrace()
                return null
            }

        } else {
            Log.e("NO FILE", "$filename File not Found")
            return null
        }

        return json
    }
}
