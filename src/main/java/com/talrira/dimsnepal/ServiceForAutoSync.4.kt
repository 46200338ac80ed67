package com.talrira.dimsnepal

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Runs one sync check per intent. It compares the stored update dates with today and, when an
 * update is due, starts a chain of AsyncTasks. Each task downloads one server table into a
 * numbered JSON file under Android/data/com.talrira.dimsnepal/temp on external storage.
 */
class ServiceForAutoSync : IntentService("ServiceForAutoSync") {
    /**
     * Stays null until a download step fails. A step sets it to true when its download throws
     * IOException or when its file is missing afterwards.
     */
    private var dlCancel: Boolean? = null
    private var firstInstall: Boolean? = null
    private var cDate: String? = null
    var lastAdUpdate2: String? = null
    var urls: String? = null
    var lastAdUpdateGeneric: String? = null
    lateinit var prefManager: PrefManager

    override fun onCreate() {
        super.onCreate()
        // If notification setup throws, the error is logged and onCreate still goes on to
        // initialise prefManager below.
        try {
            // On API 26 and later a notification can only be posted to an existing channel. The id
            // "DIMSNepal" must match the id given to the builder, and startForeground rejects id
            // 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Log.e("u", "updating data")
                    val channel = NotificationChannel(
                        "DIMSNepal", "Data Update progress",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    manager.createNotificationChannel(channel)
                    val notification = NotificationCompat.Builder(this, "DIMSNepal")
                        .setContentTitle("")
                        .setContentText("").build()
                    startForeground(1, notification)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // prefManager is lateinit and is read by UpdateAd. It must be set here because onCreate
        // always runs before onHandleIntent.
        prefManager = PrefManager(this)
        urls = prefManager.BASE_URL.toString()

    }


    /**
     * Runs on the IntentService worker thread. UpdateAd only queues the first download task and
     * returns without waiting for the chain.
     */
    protected override fun onHandleIntent(intent: Intent?) {
        UpdateAd()
        val msgText = "Service running"
        Log.e("MyTestService", msgText)
    }


    /**
     * Picks what to download. On first install it runs the full chain. Otherwise it runs the full
     * chain when the main update date is more than 7 days old, or only DownloadGenericTable2 when
     * just the generic date is more than 7 days old.
     */
    fun UpdateAd() {
        val prefs = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE)

        if (prefs != null) {
            lastAdUpdate2 = prefManager.LAST_UPDATE_DATE
            lastAdUpdateGeneric = prefManager.LAST_GENERIC_UPDATE_DATE
            // A missing key counts as a first install.
            firstInstall = prefs.getBoolean("firstInstall2", true)
            // Both stored dates must be in this yyyy-MM-dd form. Formatting today and parsing it
            // back drops the time of day, so today becomes midnight and a same-day stored date
            // compares as equal.
            val timeStamp = SimpleDateFormat("yyyy-MM-dd")
            cDate = timeStamp.format(Date())
            Log.e("SP", cDate + " <- today -- lastAdUpdate -> " + lastAdUpdate2)
            // A ParseException from any of the three parses skips every download in this run,
            // including the first-install one.
            try {
                toDay = timeStamp.parse(cDate)
                lastDay = timeStamp.parse(lastAdUpdate2)
                lastDayGeneric = timeStamp.parse(lastAdUpdateGeneric)
                Log.e("DATE COMPARE : ", "" + getDaysDifference(lastDay, toDay).toString())
                // The first-install path ignores the dates and the isNetwork check. Both date
                // branches below require !firstInstall, so the chain is not started twice in one
                // run.
                if (firstInstall!!) {
                    Log.e("DIMS_Nep", "Full update process")
                    DownloadGenericTable()
                }
                // The main date is checked first. When it is stale, the generic-only branch is not
                // reached, because the full chain already begins with the generic table. A
                // difference of 8 triggers the update and 7 does not.
                if (getDaysDifference(lastDay, toDay) > 7) {
                    if (!firstInstall!!) {
                        Log.e("DATE COMPARE", "toDay is after 7 Day")
                        if (isNetwork) {
                            Log.e("DN", firstInstall!!.toString() + "<- val")

                            DownloadGenericTable()
                        }
                    }
                } else if (getDaysDifference(lastDayGeneric, toDay) > 7) {
                    if (!firstInstall!!) {
                        Log.e("DATE COMPARE", "toDay is after 7 Day")
                        if (isNetwork) {


                            DownloadGenericTable2()

                        }
                    }

                    // The flag is cleared only in this branch. Runs that take the other branches
                    // leave firstInstall2 true, so the next run takes the full-update path again.
                    // commit() writes to disk before returning.
                    val editor = prefs.edit()
                    editor.putBoolean("firstInstall2", false)
                    editor.commit()

                } else {
                    Log.e("DATE COMPARE", "toDay is not after 15 Day")
                }
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }


        }
    }


    /**
     * Second step of the chain, after the generic table. It fetches mims_company_name changed
     * since lastAdUpdate2 into file0.json, then starts DownloadBrandTable.
     */
    fun DownloadCompanyTable() {

        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                // Runs on a background thread. The stream is copied in 1024-byte chunks until read
                // returns -1, and the output file is closed in finally even when a write fails. An
                // IOException sets dlCancel and the task still returns null.
                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_company_name&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)
                        val conn = aurl.openConnection() as HttpURLConnection
                        conn.setDoOutput(true)
                        var  filenamepath = "file0.json";
                        val `is` = aurl.openStream()
                        // Files go to a fixed path under external storage. mkdirs returns false
                        // when the directory already exists, and that result is not checked.
                        var PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        // The number in the log matches the digit in the file name.
                        Log.e("Downloading file : ", 0.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }

                        } finally {
                            fos.close()
                        }
                        `is`.close()
                        Log.e("Downloaded file : ", 0.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null
                }

                // Runs on the main thread after doInBackground. Only the file's existence is
                // checked, so a fileN.json left from an earlier run lets the chain continue even
                // when this run's download set dlCancel.
                override fun onPostExecute(result: Void?) {

                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file0.json")

                    if (!check.exists()) {
                        dlCancel = true
                        // dFile is passed to deleteDownloads only when it exists.
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadBrandTable()
                    }
                    super.onPostExecute(result)
                }
            }
        // execute() uses AsyncTask's default serial executor. The table order comes from each
        // onPostExecute starting the next step.
        p!!.execute()
    }

    /**
     * Fetches mims_drug_brand into file1.json, then starts DownloadIndicationTable.
     */
    fun DownloadBrandTable() {
        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_drug_brand&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)
                        var  filenamepath = "file1.json";
                        val `is` = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 1.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        `is`.close()

                        Log.e("Downloaded file : ", 1.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null

                }

                override fun onPostExecute(result: Void?) {
                    val check: File = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file1.json")
                    if (!check.exists()) {

                        dlCancel = true
                        val bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadIndicationTable()
                    }
                    super.onPostExecute(result)
                }
            }

        p!!.execute()

    }

    // First step of the table download chain; each step starts the next one when its file exists.
    fun DownloadGenericTable() {
        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        Log.e("DIMS_NEPAl", "generic table json file")
                        // The generic table is requested with lastAdUpdateGeneric, while every
                        // other table uses lastAdUpdate2. This is why the two dates are compared
                        // separately in UpdateAd.
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_drug_generic&time=" + lastAdUpdateGeneric)

                            Log.e("DIMS_Nep", lastAdUpdateGeneric!! + "<- generic table update date")

                        Log.e("REQUEST URL : ", "" + aurl)
                        var  filenamepath = "file2.json";
                        val `is` = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 2.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        `is`.close()

                        Log.e("Downloaded file : ", 2.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {
                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file2.json")

                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        // The generic table is the first step, so the company table follows it.
                        DownloadCompanyTable()
                    }
                    super.onPostExecute(result)
                }
            }

        p!!.execute()


    }



    /**
     * Fetches mims_indication into file3.json, then starts DownloadIndicationGenericTable.
     */
    fun DownloadIndicationTable() {
        val p: AsyncTask<String, Void, Void>? =


            object : AsyncTask<String, Void, Void>() {


                override fun onPreExecute() {
                    super.onPreExecute()

                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_indication&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)
                        var  filenamepath = "file3.json";
                        val `is` = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 3.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))
                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        `is`.close()

                        Log.e("Downloaded file : ", 3.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {


                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file3.json")
                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadIndicationGenericTable()
                    }


                    super.onPostExecute(result)
                }
            }

        p!!.execute()


    }

    /**
     * Fetches mims_indication_generic_index into file4.json, then starts DownloadPregnencyTable.
     */
    fun DownloadIndicationGenericTable() {
        val p: AsyncTask<String, Void, Void>? =


            object : AsyncTask<String, Void, Void>() {

                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_indication_generic_index&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)


                        var  filenamepath = "file4.json";
                        val `is` = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 4.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))
                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        `is`.close()

                        Log.e("Downloaded file : ", 4.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true

                        e.printStackTrace()
                    }


                    return null

                }

                override fun onPostExecute(result: Void?) {

                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file4.json")

                    if (!check.exists()) {
                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadPregnencyTable()
                    }

                    super.onPostExecute(result)
                }
            }

        p!!.execute()
    }

    /**
     * Fetches mims_pregnancy_category into file5.json, then starts DownloadSnapticTable.
     */
    fun DownloadPregnencyTable() {
        val p: AsyncTask<String, Void, Void>? =
            object : AsyncTask<String, Void, Void>() {
                override fun onPreExecute() {
                    super.onPreExecute()

                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_pregnancy_category&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)

                        var  filenamepath = "file5.json";
                        val `is` = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 5.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))
                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        `is`.close()

                        Log.e("Downloaded file : ", 5.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true
                        e.printStackTrace()
                    }

                    return null
                }


                override fun onPostExecute(result: Void?) {


                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file5.json")

                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadSnapticTable()
                    }


                    super.onPostExecute(result)
                }
            }

        p!!.execute()


    }

    /**
     * Fetches mims_systemic_class into file6.json, then starts DownloadTherapticTable.
     */
    fun DownloadSnapticTable() {
        val p: AsyncTask<String, Void, Void>? =

            object : AsyncTask<String, Void, Void>() {
                override fun onPreExecute() {
                    super.onPreExecute()

                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_systemic_class&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)

                        var  filenamepath = "file6.json";
                        val `is` = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 6.toString() + " " + filenamepath)

                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }

                        } finally {
                            fos.close()
                        }
                        `is`.close()
                        Log.e("Downloaded file : ", 6.toString() + " " + filenamepath)
                    } catch (e: IOException) {
                        dlCancel = true
                        e.printStackTrace()
                    }


                    return null
                }

                override fun onPostExecute(result: Void?) {

                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file6.json")

                    if (!check.exists()) {

                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadTherapticTable()
                    }

                    super.onPostExecute(result)
                }
            }

        p!!.execute()

    }

    /**
     * Fetches mims_therapitic_class into file7.json. When that file exists it starts
     * DownloadTherapticGenericTable.
     */
    fun DownloadTherapticTable() {
        val p: AsyncTask<String, Void, Void>? =


            object : AsyncTask<String, Void, Void>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: String): Void? {
                    try {
                        val aurl = URL(urls + "Sync/?method=getUpdateByTable&table=mims_therapitic_class&time=" + lastAdUpdate2)
                        Log.e("REQUEST URL : ", "" + aurl)


                        var  filenamepath = "file7.json";

                        val `is` = aurl.openStream()
                        var PATH = Environment
                            .getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp"
                        val dir = File(PATH)
                        dir.mkdirs()
                        Log.e("Downloading file : ", 7.toString() + " " + filenamepath)
                        val fos = FileOutputStream(File(dir, filenamepath))

                        try {
                            val buffer = ByteArray(1024)
                            var byteRead: Int
                            byteRead = `is`.read(buffer, 0, buffer.size)
                            while (byteRead >= 0) {
                                fos.write(buffer, 0, byteRead)
                                byteRead = `is`.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            fos.close()
                        }
                        `is`.close()
                        Log.e("Downloaded file : ", 7.toString() + " " + filenamepath)

                    } catch (e: IOException) {
                        dlCancel = true
                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {


                    var check: File =
                        File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.talrira.dimsnepal/temp/file7.json")

                    if (!check.exists()) {
                        dlCancel = true
                        var bfile: File = dFile
                        if (bfile.exists()) {
                            deleteDownloads(bfile)
                        }
                    } else {
                        DownloadTherapticGenericTable()
                    }

                    super.onPostExecute(result)
                }
            }

        p!!.execute()

    }



    /**
     * These dates live in the companion, so all service instances share them and each UpdateAd
     * call overwrites them.
     */
    companion object {
        private var toDay: Date? = null
        private var lastDay: Date? = null
        private var lastDayGeneric: Date? = null
    }
}
