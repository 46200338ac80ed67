/*
 * Drives a two-step search screen from the company text field: each edit looks up matching
 * companies and shows them in a list, and picking a company swaps that list for the drugs it
 * makes. All state is kept on the DrugByBrandSimple activity, which this watcher reads and writes
 * directly. Picking a drug packs that activity's search context and the drug's fields into an
 * intent, logs an analytics event, opens DrugDetails and closes the screen. The database adapter
 * is opened on each non-empty edit and closed only after a company is picked.
 */
package com.talrira.dimsnepal

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.talrira.dimsnepal.adapter.BrandApater
import com.talrira.dimsnepal.adapter.ListAdapter
import com.talrira.dimsnepal.flurry_analytics.SendAnalytics

internal class CompanyNameWatcher(var activity: DrugByBrandSimple) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


    }

    /**
     * Runs on every change, including the one caused by setText when a company is picked. That
     * nested call overwrites cNameKey, idCompany, listAdapter and both click listeners before the
     * outer click handler continues.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        activity.cNameKey = s.toString()

        // An empty field skips the lookup and falls to the else branch, which shows the drug list
        // again.
        if (!activity.cNameKey!!.equals("", ignoreCase = true)) {
            if (activity.cNameKey != null && activity.cNameKey!!.length != 0) {
                // Left open here and closed at the end of the company click handler, so typing
                // without picking never reaches that close.
                activity.dbAdapter!!.open()
                // When a generic is already chosen, the company search is narrowed to companies
                // for that generic. Otherwise it is a plain name-key search.
                if (activity.generic_id !== null) {
                    activity.idCompany = activity.dbAdapter!!.getCompanyName(activity.generic_id, activity.cNameKey)
                } else {
                    activity.idCompany = activity.dbAdapter!!.getCompanyNameByKey(activity.cNameKey)

                }
                Log.e("id_size", activity.idCompany!!.size.toString() + "<- value")

                // The adapter is rebuilt on every keystroke from the fresh idCompany list.
                activity.listAdapter = ListAdapter(activity.applicationContext, activity.idCompany!!)
                activity.companyList!!.adapter = activity.listAdapter
                activity.companyList!!.visibility = View.VISIBLE
                activity.druglist!!.visibility = View.GONE
                // A new listener replaces the old one on each keystroke. It reads activity fields
                // when clicked, not when created.
                activity.companyList!!.onItemClickListener = AdapterView.OnItemClickListener { arg0, view, position, id ->

                    activity.companyName_text = activity.idCompany!![position].name
                    // Taken before setText, whose watcher call re-queries idCompany with the full name.
                    val picked = activity.idCompany!![position].id
                    activity.et_Company!!.setText(activity.companyName_text)
                    activity.et_Company!!.setSelection(activity.et_Company!!.text.length)

                    // Stays "" unless cNameKey is non-empty. After setText, cNameKey holds the
                    // picked name, so it is empty only if the picked name was "".
                    var getId = ""
                    if (activity.cNameKey != "") {
                        try {
                            getId = picked
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // idCompany here is the list re-queried by setText for the full picked name.
                    // Its first entry is not necessarily the row that was clicked.
                    if (!activity.from!!.equals("main", ignoreCase = true)) {
                        activity.generic_id = activity.idCompany!![0].id

                    }
                    // Runs after setText, so the drug list set here replaces the company list that
                    // the nested watcher call has just made visible.
                    activity.drugsByCompany = activity.dbAdapter!!.getDrugsByCompanyIdForCompany(getId, activity.companyName_text)
                    activity.adapter = BrandApater(activity, activity.drugsByCompany!!)
                    Log.e("size", activity.drugsByCompany!!.size.toString() + "<-value")
                    activity.druglist!!.adapter = activity.adapter
                    activity.druglist!!.visibility = View.VISIBLE
                    activity.companyList!!.visibility = View.GONE
                    // Reads drugsByCompany at click time, so position must fall within the list
                    // built by the latest company pick.
                    activity.druglist!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                        val i = Intent()

                        // If DrugDetails is already in the task, the activities above it are
                        // cleared rather than a second copy being stacked.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        i.putExtra("value", activity.value)
                        i.putExtra("value1", activity.value1)
                        i.putExtra("companyName_text", activity.companyName_text)
                        i.putExtra("brand_id", activity.drugsByCompany!![position].brand_id)
                        i.putExtra("generic_id", activity.drugsByCompany!![position].generic_id)
                        i.putExtra("company_id", activity.drugsByCompany!![position].company_id)
                        i.putExtra("brand_name", activity.drugsByCompany!![position].brand_name)
                        i.putExtra("company_name", activity.drugsByCompany!![position].company_name)
                        i.putExtra("generic_name", activity.drugsByCompany!![position].generic_name)
                        i.putExtra("packsize", activity.drugsByCompany!![position].packsize)
                        i.putExtra("price", activity.drugsByCompany!![position].price)
                        i.putExtra("form", activity.drugsByCompany!![position].form)
                        i.putExtra("strength", activity.drugsByCompany!![position].strength)
                        i.putExtra("indication_id", activity.indication_id)
                        i.putExtra("indication_name", activity.indication_name)
                        i.putExtra("therapitic_id", activity.therapitic_id)
                        i.putExtra("therapetic_name", activity.therapetic_name)
                        i.putExtra("systemic_id", activity.systemic_id)
                        i.putExtra("systemic_name", activity.systemic_name)
                        i.putExtra("first_systemic_id", activity.first_systemic_id)
                        i.putExtra("first_systemic_name", activity.first_systemic_name)
                        i.putExtra("searchKey", activity.searchKey)
                        i.putExtra("searchtype", activity.searchtype)
                        i.putExtra("companyName_text", activity.companyName_text)
                        i.putExtra("a2z", true)
                        // The three JSON payloads are built by plain string concatenation. Values
                        // are inserted as they are, without escaping.
                        val appInfo = "{\"analytic_version\":\"" + activity.resources.getString(R.string.analytic_version) + "\",\"page_name\":\"Drug By Brand Simple\"}"
                        val messg = "{\"brand_name\":\"" + activity.drugsByCompany!![position].brand_name + "\",\"company_text\":\"" + activity.companyName_text + "\",\"company_name\":\"" + activity.drugsByCompany!![position].company_name + "\",\"form\":\"" + activity.drugsByCompany!![position].form + "\",\"strength\":\"" + activity.drugsByCompany!![position].strength + "\"}"
                        val userDetails = "{\"name\":\"" + activity.prefManager.name + "\",\"speciality\":\"" + activity.prefManager.speciality + "\",\"occupation\":\"" + activity.prefManager.occupation + "\",\"email\":\"" + activity.prefManager.email + "\",\"phone\":\"" + activity.prefManager.phone + "\",\"thana\":\"" + activity.prefManager.THANA + "\",\"district\":\"" + activity.prefManager.DISTRICT + "\"}"
                        // Sends the page info, the drug's generic name, the drug payload and the
                        // user's profile fields under the "GBCF" tag. Two arguments are passed as
                        // empty strings.
                        SendAnalytics(appInfo, activity.drugsByCompany!![position].generic_name!!, messg, "", "", userDetails, "GBCF")
                        // Chooses the "pi" mode for DrugDetails. The advance-search block below
                        // writes the same key again, and a later putExtra with the same key
                        // replaces the earlier value, so by_AdvanceSearch wins when both apply.
                        if (activity.generic_id !== null) {
                            i.putExtra("pi", "by_generic_id")
                        }
                        if (activity.advanceSearch !== null) {
                            i.putExtra("AdvanceSearch", activity.advanceSearch)
                            i.putExtra("pi", "by_AdvanceSearch")
                            i.putExtra("BrandName", activity.brandName)
                            i.putExtra("GenericName", activity.genericName)
                            i.putExtra("CompanyName", activity.companyName)
                            i.putExtra("Condition", activity.conditionName)
                        }
                        // The slide animation is applied right after starting DrugDetails. finish
                        // then removes this screen, so Back does not return to it.
                        activity.startActivity(i.setClass(activity, DrugDetails::class.java))
                        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out)

                        activity.finish()
                    }
                    activity.dbAdapter!!.close()
                }


            }

        } else {
            // Clearing the field hides the company suggestions and brings back the drug list last
            // shown.
            activity.companyList!!.visibility = View.GONE
            activity.druglist!!.visibility = View.VISIBLE
        }

    }

    override fun afterTextChanged(s: Editable) {

    }


}
