/*
 * Binds job postings to list rows, showing position, job type, salary, company, vacancy and last
 * application date. Each row is inflated once, its text views are looked up into a holder kept in
 * the view's tag, and recycled rows get every text field reset on each call so no earlier
 * posting's values remain. Two Roboto faces, regular and light, are loaded once at construction
 * and shared across all rows.
 */
package com.talrira.dimsnepal.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.talrira.dimsnepal.R
import com.talrira.dimsnepal.db.DJob

class JobApater(context: Context, internal var myList: ArrayList<DJob>) : BaseAdapter() {
    private val packsize: String? = null
    private var price: String? = null
    internal var context: Context = context
    internal var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    internal var tp: Typeface = Typeface.createFromAsset(this.context.assets, "fonts/Roboto-Regular.ttf")
    internal var tp_light: Typeface = Typeface.createFromAsset(this.context.assets, "fonts/Roboto-Light.ttf")

    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids follow row positions, so they shift if the list changes order.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: MyViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.job_list, parent, false)
            holder = MyViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as MyViewHolder
        }

        val djob = myList[position]
        holder.tvPosition.text = djob.position
        holder.tvJob_type.text = djob.job_type
        // Raw salary first; the block below replaces it when the salary is non-empty, and a null
        // salary leaves the view with no text.
        holder.tvSalary.text = djob.salary
        // The location view shows the company field.
        holder.tvLocation.text = djob.company
        holder.txVacancy.text = djob.vacancy
        holder.tvApplication_last_date.text = djob.application_last_date

        if (djob.salary != null && djob.salary!!.isNotEmpty()) {

            // "0" shows "Negotiable"; any other value gets " taka" appended, so "25000" becomes
            // "25000 taka".
            if (djob.salary == "0") {
                holder.tvSalary.text = "Negotiable"
                holder.tvSalary.typeface =tp
            } else {
                holder.tvSalary.text = djob.salary + " taka"
                holder.tvSalary.typeface =tp
            }

        }

        // These typeface assignments run on every bind, whether the row is new or recycled.
        holder.txVacancy.typeface =tp
        holder.txVacancy1.typeface = tp_light
        holder.tvPosition.typeface = tp
        holder.tvJob_type.typeface = tp_light
        // Runs after the salary branch, so the salary text ends up in the light face in all cases.
        holder.tvSalary.typeface = tp_light
        holder.tvLocation.typeface = tp_light
        holder.tvApplication_last_date.typeface = tp_light

        return view
    }

    private inner class MyViewHolder(item: View) {

        internal var txVacancy: TextView
        /**
         * Only its typeface is ever set here, never its text, so what it shows comes from the
         * layout.
         */
        internal var txVacancy1: TextView
        internal var tvPosition: TextView
        internal var tvJob_type: TextView
        internal var tvSalary: TextView
        internal var tvLocation: TextView
        internal var tvApplication_last_date: TextView

        init {
            txVacancy = item.findViewById<View>(R.id.txVacancy) as TextView
            txVacancy1 = item.findViewById<View>(R.id.txVacancy1) as TextView
            tvPosition = item.findViewById<View>(R.id.tvPosition) as TextView
            tvJob_type = item.findViewById<View>(R.id.tvJob_type) as TextView
            tvSalary = item.findViewById<View>(R.id.tvSalary) as TextView
            tvLocation = item.findViewById<View>(R.id.tvLocation) as TextView
            tvApplication_last_date = item.findViewById<View>(R.id.tvApplication_last_date) as TextView
        }

    }
}
