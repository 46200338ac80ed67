package com.talrira.dimsnepal

import android.app.IntentService
import android.util.Log
import com.talrira.dimsnepal.db.DatabaseAdapter
import org.json.JSONException
import org.json.JSONObject

// Inner worker threads read a JSON file from assets, apply its insert or delete rows to the
// database, and then post a success or failure message to the matching handler.
class ServiceForAutoSync : IntentService(null) {

    /**
     * Must be assigned before any worker thread starts; reading it earlier throws
     * UninitializedPropertyAccessException inside run().
     */
    lateinit var dbAdapter: DatabaseAdapter

    private val tag: String


    //some of the strings other will have a variable to store it temporarily
    //these strings will be used to receive updated and newly inserted data
    //from generic database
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

    //these strings will be used to receive updated and newly inserted data
    //from brand database
    private var brand_id: String? = null
    private var company_id: String? = null
    private var brand_name: String? = null
    private var form: String? = null
    private var strength: String? = null
    private var price: String? = null
    private var packsize: String? = null

    //these strings will be used to receive updated and newly inserted data
    //from indication database
    private var indication_id: String? = null
    private var indication_name: String? = null

    //these strings will be used to receive updated and newly inserted data
    //from company database
    private var company_name: String? = null
    private var company_order: String? = null

    /**
     * SUCCESS and FAILURE are the message codes sent to each thread's handler, which can tell the
     * two outcomes apart only by Message.what.
     */
    private val SUCCESS: Int
    private var FAILURE: Int

    /**
     * Expects file5.json shaped like {"success":1,"delete":[{"key1":"..."}]}. Each key1 value is
     * passed to Update_T_PREGNANCY_CATEGORY2.
     */
    internal inner class T_PREGNANCY_CATEGORY_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file5.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    // An empty file skips parsing, but SUCCESS is still sent below because the
                    // asset itself was read.
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        // getInt throws JSONException when "success" is missing, which jumps to
                        // the outer catch; any value other than 1 leaves the database unopened and
                        // untouched.
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            // Opened once for the whole array and closed after the loop, so every
                            // row goes through the same open adapter.
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                // getString throws JSONException when key1 is absent. That ends
                                // the whole loop through the outer catch, not just this row.
                                val pregnancy_category_id = jsonobj.getString("key1")
                                Log.e(tag, "delete pregnancy row $i")
                                // The inner catch covers only the database call, so one failing
                                // row is logged and the remaining rows still run.
                                try {
                                    dbAdapter.Update_T_PREGNANCY_CATEGORY2(pregnancy_category_id)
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

                // SUCCESS only means the asset was read. It is also sent when the file is empty,
                // when success is not 1, or when parsing threw. FAILURE is sent only when
                // loadJSONFromAsset returned null.
                t_PREGNANCY_CATEGORY_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                t_PREGNANCY_CATEGORY_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }
        }
    }

    /**
     * Same flow as the pregnancy thread, reading file6.json and passing each key1 to
     * Update_T_SYSTEMIC2.
     */
    internal inner class T_SYSTEMIC_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file6.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val systemic_id = jsonobj.getString("key1")

                                Log.e(tag, "delete systemic row $i")
                                try {
                                    dbAdapter.Update_T_SYSTEMIC2(systemic_id)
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

                t_SYSTEMIC_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                t_SYSTEMIC_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Same flow, reading file7.json and passing each key1 to Update_T_THERAPITIC2.
     */
    internal inner class T_THERAPITIC_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file7.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val therapitic_id = jsonobj.getString("key1")
                                Log.e(tag, "delete therapitic row $i")
                                try {
                                    dbAdapter.Update_T_THERAPITIC2(therapitic_id)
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

                t_THERAPITIC_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                t_THERAPITIC_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }


    /**
     * Same flow over file8.json, but each row needs both key1 and key2. A row missing either key
     * raises JSONException and stops the remaining rows.
     */
    internal inner class T_THERAPITIC_GENERIC_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file8.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val therapitic_id = jsonobj.getString("key1")
                                // This local generic_id shadows the outer property of the same
                                // name, so this thread never changes the value the insert threads
                                // keep.
                                val generic_id = jsonobj.getString("key2")
                                Log.e(tag, "delete therapitic_generic row $i")
                                try {
                                    // Argument order is key1 first, then key2. Swapping them
                                    // passes each value into the other parameter.
                                    dbAdapter.Update_T_THERAPITIC_GENERIC2(therapitic_id, generic_id)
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

                t_THERAPITIC_GENERIC_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                t_THERAPITIC_GENERIC_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Same flow, reading file9.json and passing each key1 to Update_T_SPONSORED_BRAND2.
     */
    internal inner class T_SPONSORED_BRAND_UpdateThread_Update2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file9.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val sponsored_brand_id = jsonobj.getString("key1")
                                Log.e(tag, "delete sponsored_brand row $i")
                                try {
                                    dbAdapter.Update_T_SPONSORED_BRAND2(sponsored_brand_id)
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

                t_SPONSORED_BRAND_UpdateThreadhandler_Update2.sendEmptyMessage(SUCCESS)
            } else {
                t_SPONSORED_BRAND_UpdateThreadhandler_Update2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Same flow, reading file10.json and passing each key1 to Update_T_ADVIRTISE2.
     */
    internal inner class T_ADVIRTISE_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file10.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()

                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val advirtise_id = jsonobj.getString("key1")
                                Log.e(tag, "delete advirtise $i")
                                try {
                                    dbAdapter.Update_T_ADVIRTISE2(advirtise_id)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                t_ADVIRTISE_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                t_ADVIRTISE_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    /**
     * Reads file11.json and, like the thread above, takes its ids from key1, but passes them to
     * ADVIRTISE2 instead.
     */
    internal inner class ADVIRTISE_UpdateThread2 : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file11.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("delete")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                val advirtise_id = jsonobj.getString("key1")
                                Log.e(tag, "delete advirtise $i")
                                try {
                                    dbAdapter.ADVIRTISE2(advirtise_id)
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

                aDVIRTISE_UpdateThreadhandler2.sendEmptyMessage(SUCCESS)
            } else {
                aDVIRTISE_UpdateThreadhandler2.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of T_COMPANY_NAME and insert into local database
    internal inner class T_COMPANY_NAME_UpdateThread : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file0.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("insert")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                // These assignments go to properties of the outer service, not
                                // locals, and are overwritten on every row. After the loop they
                                // hold the last row's values. T_DRUG_BRAND_UpdateThread writes
                                // company_id too.
                                company_id = jsonobj.getString("company_id")
                                company_name = jsonobj.getString("company_name")
                                company_order = jsonobj.getString("company_order")
                                try {
                                    // A row that throws here is skipped and the loop continues
                                    // with the next row.
                                    dbAdapter.Update_T_COMPANY_NAME(company_id, company_name, company_order)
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

                t_COMPANY_NAME_UpdateThreadhandler.sendEmptyMessage(SUCCESS)
            } else {
                t_COMPANY_NAME_UpdateThreadhandler.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of Brand and insert into local database
    internal inner class T_DRUG_BRAND_UpdateThread : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file1.json")
            if (json != null) {
                try {

                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("insert")

                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                brand_id = jsonobj.getString("brand_id")
                                // generic_id and company_id are the same outer properties written
                                // by the generic and company threads, so whichever thread assigns
                                // last decides their value.
                                generic_id = jsonobj.getString("generic_id")
                                company_id = jsonobj.getString("company_id")
                                brand_name = jsonobj.getString("brand_name")
                                form = jsonobj.getString("form")
                                strength = jsonobj.getString("strength")
                                price = jsonobj.getString("price")
                                packsize = jsonobj.getString("packsize")
                                Log.e(tag, "Insert BRAND row $i")
                                try {
                                    // Arguments are positional and all are Strings, so a wrong
                                    // order still compiles. The order here must match
                                    // Update_T_DRUG_BRAND's parameters.
                                    dbAdapter.Update_T_DRUG_BRAND(brand_id, generic_id, company_id, brand_name, form, strength, price, packsize)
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

                t_DRUG_BRAND_UpdateThreadHandler.sendEmptyMessage(SUCCESS)
            } else {
                t_DRUG_BRAND_UpdateThreadHandler.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of GENERIC and insert into local database
    internal inner class T_DRUG_GENERIC_UpdateThread : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file2.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {

                            val jsonArray = jObj.getJSONArray("insert")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                //IMPORTANT:Fetch data from json object with field name of json and store on variable
                                generic_id = jsonobj.getString("generic_id")
                                generic_name = jsonobj.getString("generic_name")
                                precaution = jsonobj.getString("precaution")
                                indication = jsonobj.getString("indication")
                                contra_indication = jsonobj.getString("contra_indication")
                                dose = jsonobj.getString("dose")
                                side_effect = jsonobj.getString("side_effect")
                                // The outer pregnancy_category_id property is set here. The
                                // pregnancy delete thread uses its own local of that name.
                                pregnancy_category_id = jsonobj.getString("pregnancy_category_id")
                                mode_of_action = jsonobj.getString("mode_of_action")
                                interaction = jsonobj.getString("interaction")
                                Log.e(tag, "Insert GENERIC row $i")
                                try {
                                    // Ten String arguments in a fixed order. Moving one shifts
                                    // every following value into the wrong column without any
                                    // compile error.
                                    dbAdapter.Update_T_DRUG_GENERIC(generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction)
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

                t_DRUG_GENERIC_UpdateThreadHandler.sendEmptyMessage(SUCCESS)
            } else {
                t_DRUG_GENERIC_UpdateThreadHandler.sendEmptyMessage(FAILURE)
            }

        }
    }

    //Inner class to get response of INDICATION and insert into local database
    internal inner class T_INDICATION_UpdateThread : Thread() {

        override fun run() {
            val json = loadJSONFromAsset("file3.json")
            if (json != null) {
                try {
                    Log.e("RESPONSE", json)
                    if (!json.equals("", ignoreCase = true)) {
                        val jObj = JSONObject(json)
                        val success = jObj.getInt("success")
                        if (success == 1) {
                            val jsonArray = jObj.getJSONArray("insert")
                            val arr_length = jsonArray.length()
                            Log.e("SIZE", "" + arr_length.toString())
                            dbAdapter.open()
                            for (i in 0 until arr_length) {
                                val jsonobj = jsonArray.getJSONObject(i)
                                // The JSON keys are "id" and "name", not "indication_id" and
                                // "indication_name". Renaming them to match the fields would make
                                // getString throw.
                                indication_id = jsonobj.getString("id")
                                indication_name = jsonobj.getString("name")
                                Log.e(tag, "Insert indication row $i")
                                try {
                                    dbAdapter.Update_T_INDICATION(indication_id, indication_name)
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

                t_INDICATION_UpdateThreadhandler.sendEmptyMessage(SUCCESS)
            } else {
                t_INDICATION_UpdateThreadhandler.sendEmptyMessage(FAILURE)
            }

        }
    }

}
