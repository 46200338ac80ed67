/*
 * Binds each Prescription in myList to a row inflated from R.layout.drug_list1, filling brand
 * name, bracketed generic name, strength, form, dose, notes and duration in the Roboto typeface,
 * with no control for editing or deleting rows. getView reuses recycled rows through a
 * MyViewHolder kept in the view tag. getCount and getItem read straight from myList, the list
 * passed to the constructor, so changes to that list appear after notifyDataSetChanged.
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
import com.talrira.dimsnepal.db.DataAdapter
import com.talrira.dimsnepal.db.Prescription

import java.util.ArrayList

class DrugAdapter1(internal var context: Context, internal var myList: ArrayList<Prescription>) : BaseAdapter() {
    private val adapter: DataAdapter
    internal var inflater: LayoutInflater
    internal var face: Typeface
    internal var awsom_face: Typeface



    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so item ids cannot tell prescriptions apart; the position is the
        // only key.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val holder: MyViewHolder
        // Only a newly inflated row gets a holder; the holder caches its seven TextViews so later
        // binds of that row skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(R.layout.drug_list1, parent, false)
            holder = MyViewHolder(view!!)
            view.tag = holder
        } else {
            holder = view?.tag as MyViewHolder
        }
        val prescription = myList.get(position)
        holder.txDoctorName.setText(prescription.brand_name)
        // The generic name is wrapped in brackets, e.g. Paracetamol shows as " ( Paracetamol ) ";
        // a null name prints as "null".
        holder.txDoctorAddress.setText(" ( " + prescription.generic_name + " ) ")
        holder.txDoctorDesignation.setText(prescription.strength)
        holder.txFrom.setText(prescription.form)
        holder.txPatientName.setText(prescription.dose)
        holder.txPatientAge.setText(prescription.notes)
        holder.txPatientSex.setText(prescription.duration)
        // Typefaces are applied on every bind, but the Typeface objects themselves are loaded only
        // once, in init, not per row.
        holder.txDoctorName.setTypeface(face)
        holder.txDoctorAddress.setTypeface(face)
        holder.txDoctorDesignation.setTypeface(face)
        holder.txFrom.setTypeface(face)
        holder.txPatientName.setTypeface(face)
        holder.txPatientAge.setTypeface(face)
        holder.txPatientSex.setTypeface(face)

        return view
    }

    override fun getCount(): Int {
        return myList.size
    }

    private class MyViewHolder(item: View) {
        val txDoctorName: TextView
        val txDoctorAddress: TextView
        val txFrom: TextView
        val txDoctorDesignation: TextView
        val txPatientName: TextView
        val txPatientAge: TextView
        val txPatientSex: TextView

        init {
            txDoctorName = item.findViewById<View>(R.id.txDoctorName) as TextView
            txDoctorAddress = item.findViewById<View>(R.id.txDoctorAddress) as TextView
            txFrom = item.findViewById<View>(R.id.txFrom) as TextView
            txDoctorDesignation = item.findViewById<View>(R.id.txDoctorDesignation) as TextView
            txPatientName = item.findViewById<View>(R.id.txPatientName) as TextView
            txPatientAge = item.findViewById<View>(R.id.txPatientAge) as TextView
            txPatientSex = item.findViewById<View>(R.id.txPatientSex) as TextView

        }

    }

    /**
     * Fonts are read from the app's assets once per adapter; if an asset file is missing,
     * Typeface.createFromAsset throws and construction fails.
     */
    init {
        this.adapter = DataAdapter(context)
        inflater = LayoutInflater.from(context)
        face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf")
        awsom_face = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf")

    }
}
