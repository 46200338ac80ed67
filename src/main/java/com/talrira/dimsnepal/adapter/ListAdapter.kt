/*
 * Supplies IdName entries as rows from the spinner item layout, showing only each entry's name.
 * Rows are inflated once and recycled, with a holder kept in the view's tag so the name view is
 * looked up only at inflation.
 */
package com.talrira.dimsnepal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.talrira.dimsnepal.R
import com.talrira.dimsnepal.db.IdName

class ListAdapter(internal var context: Context, internal var myList: ArrayList<IdName>) : BaseAdapter() {

    internal var inflater: LayoutInflater

    init{
        inflater = LayoutInflater.from(context)
    }
    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0; the entry itself is reached through getItem by position.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: MyViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_item, parent, false)
            holder = MyViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as MyViewHolder
        }

        // Rebinding the name on every call overwrites whatever a recycled row last showed.
        holder.tvName.text = myList[position].name

        return view
    }

    private inner class MyViewHolder(item: View) {
        internal var tvName: TextView

        init {
            tvName = item.findViewById<View>(R.id.tvName) as TextView

        }
    }
}
