package com.talrira.dimsnepal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter

import com.talrira.dimsnepal.db.Advirtise

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

/**
 * Uses context for assets, resources and the package manager, and activity to start most of the
 * tap intents.
 */
class SlidingImage_Adapter(private val context: Context, private val IMAGES: ArrayList<Advirtise>, internal var activity: Activity) : PagerAdapter() {
    /**
     * Shared across pages and overwritten by each asset-backed page that instantiateItem builds.
     */
    lateinit var finalBitmap: Bitmap
    lateinit var ims: InputStream
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    lateinit var linkScheme: String
    /**
     * Overwritten for every page built; the click listener reads banner.url directly, not this
     * field.
     */
    internal var url: String? = null

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return IMAGES.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false because the view is added to the pager by hand at the
        // end of the method.
        val myView = inflater.inflate(R.layout.slidingimages_layout, view, false)!!

        val imageView = myView.findViewById<View>(R.id.image) as ImageView

        val banner = IMAGES[position]
        val head = banner.xhdpi!!.split("/")[0]
        try {

            if (head == "banner") {
                // The asset is opened by the mdpi path; xhdpi only picks the branch.
                ims = context.assets.open(banner.mdpi!!)
                finalBitmap = BitmapFactory.decodeStream(ims)
                // DENSITY_NONE keeps the bitmap from being rescaled for screen density when drawn.
                finalBitmap.density = Bitmap.DENSITY_NONE
                imageView.setImageBitmap(finalBitmap)
            } else {
                // The stored poster is named after banner.name, which must match the local_path
                // passed to downloadAndSaveFile.
                val file_name = banner.name + ".jpg"
                val file = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/" + file_name)

                // A stored poster is shown; a missing or empty one is downloaded first.
                if (file.exists() && file.length() > 0) {
                    Log.d("tag", "file exist and length getter than 0")
                    try {
                        getImageByUrl(imageView).execute("file://" + Environment.getExternalStorageDirectory().absolutePath.toString() + "/.DIMSNepalposters/" + file_name)
                    } catch (e: Exception) {
                    }

                } else {
                    Log.e("banner_img", "file exist but length 0")
                    // The download runs off the main thread, where Android refuses network access.
                    Thread {
                        try {
                            downloadAndSaveFile(banner.xhdpi, banner.name, imageView)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }.start()
                }
                // The placeholder is set now and replaced later, when the asynchronous decode
                // finishes.
                imageView.setImageResource(R.mipmap.emdex_icon)

            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        url = banner.url
        if (url != null && url!!.isNotEmpty()) {
            val linkScheme = url!!.substring(0, 6)

            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (linkScheme == "market") {
                        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(banner.url))
                        context.startActivity(marketIntent)
                    } else {

                        try {
                            // "com.example.Foo" gives "com", so it is treated as a class name;
                            // "em=..." gives "em=", so it is treated as an email request.
                            val SchemeName = banner.url!!.substring(0, 3)
                            Log.e("url", SchemeName)
                            if (SchemeName.equals("com", ignoreCase = true)) {
                                // The whole url must be a fully qualified class name; if none
                                // exists, the exception is caught below and the tap does nothing.
                                val pluginClassName = Class.forName(banner.url!!)
                                Log.d("ffffff", "onClick: $pluginClassName")
                                // Starts an explicit intent to that class, tagged with
                                // ACTION_DEEP_LINK_METHOD.
                                activity.startActivity(Intent(context, pluginClassName).setAction(ACTION_DEEP_LINK_METHOD))

                            } else if (SchemeName.equals("em=", ignoreCase = true)) {
                                if (appInstalledOrNot("com.google.android.gm")) {
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.type = "text/html"
                                    var name: String? = null
                                    val pManager = activity.packageManager
                                    // Finds the first Gmail activity with a non-empty name that
                                    // answers ACTION_SEND for "text/html".
                                    val resolveInfos = pManager.queryIntentActivities(intent, 0)
                                    for (resolveInfo in resolveInfos) {
                                        if (resolveInfo.activityInfo.packageName == "com.google.android.gm") {
                                            name = resolveInfo.activityInfo.name
                                            if (name != null && !name.isEmpty()) {
                                                break
                                            }
                                        }
                                    }
                                    // name is null when no Gmail activity answered the ACTION_SEND
                                    // query; the tap then does nothing.
                                    intent.setClassName("com.google.android.gm", name ?: return)
                                    // The recipient comes from the complain_email string resource,
                                    // not from the text after "em=".
                                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.resources.getString(R.string.complain_email)))
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "DIMS Nepal ")
                                    activity.startActivity(intent)
                                } else {
                                    Toast.makeText(context, "Gmail is not installed om your android", Toast.LENGTH_LONG).show()
                                }

                            } else {
                                // Every other url, such as an http link, goes to whatever app
                                // handles ACTION_VIEW.
                                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(banner.url))
                                activity.startActivity(viewIntent)
                            }

                        } catch (e: ClassNotFoundException) {
                            e.printStackTrace()
                        }

                    }
                }
            })
        }


        view.addView(myView, 0)
        return myView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Matches by identity, because instantiateItem returns the page view as its key.
        return view == `object`
    }

    /**
     * No pager state is kept; saveState returns null to match.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * Returns true only if getPackageInfo finds the package; NameNotFoundException gives false.
     */
    fun appInstalledOrNot(uri: String): Boolean {
        val pm = context.packageManager
        var app_installed: Boolean
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }

        return app_installed
    }

    /**
     * Runs on a worker thread. It streams server_path into .DIMSNepalposters/temp, copies the
     * result to .DIMSNepalposters/<local_path>.jpg and then starts getImageByUrl on that file.
     * Exceptions inside are logged; only a malformed URL reaches the caller.
     */
    @Throws(MalformedURLException::class)
    fun downloadAndSaveFile(server_path: String?, local_path: String?, image: ImageView?) {

        Log.e("url", server_path.toString())
        // Built outside the try, so a MalformedURLException propagates; the caller's IOException
        // handler catches it because it is a subclass.
        val url = URL(server_path)
        try {
            val inputStream = url.openStream()
            val img_name = server_path!!.substring(server_path.lastIndexOf('/') + 1, server_path.lastIndexOf('.'))

            try {
                val sd = Environment.getExternalStorageDirectory()
                var dest = File(sd, ".DIMSNepalposters")
                dest.mkdirs()

                var temp_dir = File(Environment.getExternalStorageDirectory(), ".DIMSNepalposters/temp")
                temp_dir.mkdirs()

                val fileName = Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + img_name

                // Looks for the bare img_name with no extension, not for the <local_path>.jpg file
                // that instantiateItem checks.
                val file = File(fileName)
                if (file.exists()) {

                    Log.i("IMAGE", "Already Exist ")
                    // Only an empty existing file is deleted and downloaded again; a non-empty one
                    // skips the download.
                    if (file.length() <= 0) {
                        file.delete()

                        Log.e("DelIMAGE", "Need to download")
                        Log.e("Downloading image : ", " $img_name ")

                        val file = File(temp_dir, img_name)
                        val fos = FileOutputStream(file)
                        try {
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            val buffer = ByteArray(1024)
                            var length = inputStream.read(buffer, 0, buffer.size)
                            while (length >= 0) {
                                fos.write(buffer, 0, length)
                                Log.e("byte_arr", length.toString() + "")
                                length = inputStream.read(buffer, 0, buffer.size)
                            }
                        } finally {
                            try {
                                fos.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } else {
                    Log.i("IMAGE", "Need to download")
                    Log.i("Downloading image : ", " $img_name ")

                    val file = File(temp_dir, img_name)
                    val fos = FileOutputStream(file)
                    try {
                        val buffer = ByteArray(1024)
                        var length = inputStream.read(buffer, 0, buffer.size)
                        while (length >= 0) {
                            fos.write(buffer, 0, length)

                            Log.e("up_b_arr", length.toString() + "")
                            length = inputStream.read(buffer, 0, buffer.size)
                        }

                    } finally {
                        try {
                            fos.close()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }
            } finally {
                // The network stream is closed whichever download branch ran, even if writing
                // failed.
                try {
                    inputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            try {
                val tempFile = File(Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/temp/" + img_name)
                // File.length returns 0 for a missing file, so a skipped or empty download leaves
                // the stored poster untouched.
                val file_length = tempFile.length()
                Log.e("file_length", file_length.toString() + "")
                if (file_length > 0) {

                    val posterPath = Environment.getExternalStorageDirectory().toString() + "/.DIMSNepalposters/" + local_path + ".jpg"
                    val posterFile = File(posterPath)
                    // Both branches overwrite the poster with the temp file, then delete the temp
                    // file so the next download starts clean.
                    if (!posterFile.exists()) {

                        Log.e("File-c", "I am coping file name " + Environment.getExternalStorageDirectory().toString() + "/.mimsposters/" + local_path + ".jpg")
                        try {
                            tempFile.copyTo(posterFile,true)
                            tempFile.delete()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }


                    } else {
                        posterFile.delete()
                        Log.e("File-c", "I am delete and coping file name " + Environment.getExternalStorageDirectory().toString() + "/.mimsposters/" + local_path + ".jpg")
                        try {
                            tempFile.copyTo(posterFile,true)
                            tempFile.delete()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the view keeps its placeholder, because the display step below is
                // skipped.
                return
            }


            try {
                // The ImageView passed in is the one created for this page, so the decoded poster
                // replaces its placeholder.
                getImageByUrl(image!!).execute("file://" + Environment.getExternalStorageDirectory().absolutePath.toString() + "/.DIMSNepalposters/" + local_path + ".jpg")

            } catch (e: Exception) {

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Decodes one image URL in the background and sets the result on imgView on the main thread.
     */
    internal inner class getImageByUrl(internal var imgView: ImageView) : AsyncTask<String, Void, Bitmap>() {

        override fun doInBackground(vararg url: String?): Bitmap? {
            var bmp: Bitmap? = null
            try {
                Log.e("urs", url[0] + "")
                // Only the first URL is used; any failure leaves bmp null, and that null is what
                // onPostExecute receives.
                val `in` = java.net.URL(url[0]).openStream()
                bmp = BitmapFactory.decodeStream(`in`)
            } catch (e: Exception) {
                // log error
                e.printStackTrace()
            }

            return bmp
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            try {
                imgView.setImageBitmap(result)
            } catch (e: Exception) {

            }

        }

    }

    companion object {
        /**
         * Put as the action on the explicit intent started for class-name urls.
         */
        private val ACTION_DEEP_LINK_METHOD = "deep_link_method"
    }
}
