/*
 * Shows stored prescriptions as list rows that give the patient name and date, each with a delete
 * control. The adapter reads and changes the list it was given. getView inflates a row or reuses a
 * recycled one, using a holder kept in the view's tag. Each row's delete listener removes the
 * record by id through DataAdapter, drops the entry from the list and calls notifyDataSetChanged
 * so the list redraws with one row fewer.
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

/**
 * myList is kept as the same object the caller passed, so the removal in the delete handler also
 * changes the caller's list.
 */
class PatientAdapter(internal var context: Context, internal var myList: ArrayList<Prescription>) : BaseAdapter() {
    internal var inflater: LayoutInflater
    private val adapter: DataAdapter
    internal var face: Typeface
    /**
     * The icon font is applied only to the delete control. The regular font is used for both text
     * fields.
     */
    internal var awsom_face: Typeface

    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * Both typefaces are loaded once for each adapter rather than once for each row.
     */
    init {
        inflater = LayoutInflater.from(context)
        adapter = DataAdapter(context)
        face = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
        awsom_face = Typeface.createFromAsset(context.assets, "fonts/fontawesome-webfont.ttf")
    }

    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: MyViewHolder
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is stored in the tag. Otherwise the holder saved earlier is read back and no
        // views are looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.patient_list, parent, false) as View
            holder = MyViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as MyViewHolder
        }
        val prescription1 = myList[position]
        val prescription = myList[position]
        // The view named txDoctorName gets the patient name and txPatientName gets the date.
        holder.txDoctorName.text = prescription1.patient_name
        holder.txPatientName.text = prescription.patient_date
        // Deletes the patient from the database and drops the row from the list
        holder.txDelete.setOnClickListener {
            // The database is opened only around the delete call and closed right after.
            adapter.open()
            adapter.DeletePatient(prescription.id)
            adapter.close()
            myList.removeAt(position)
            notifyDataSetChanged()
        }
        // Typefaces are set on every bind, so recycled rows get them too.
        holder.txDoctorName.typeface = face
        holder.txPatientName.typeface = face
        holder.txDelete.typeface = awsom_face

        return convertView
    }

    /**
     * Looks up the three row views once per inflated row, so they can be reused on later binds.
     */
    private inner class MyViewHolder(item: View) {
        val txDoctorName: TextView
        val txPatientName: TextView
        val txDelete: TextView

        init {
            txDoctorName = item.findViewById<View>(R.id.txDoctorName) as TextView
            txPatientName = item.findViewById<View>(R.id.txPatientName) as TextView
            txDelete = item.findViewById<View>(R.id.txDelete) as TextView

        }
    }
}
