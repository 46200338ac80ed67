/*
 * Supplies a spinner with one row per IdName entry, showing the entry's name in the tvName view of
 * the spinner_item layout. The closed view and the drop-down rows are bound the same way. Each
 * inflates the layout only when no recycled view is passed, and otherwise reuses the holder kept
 * in that view's tag. The inflater they use is created in the init block from the constructor's
 * context.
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
import java.util.ArrayList

internal class SpinnerAdapter(context: Context, myList: ArrayList<IdName>) : BaseAdapter() {
    internal var context: Context = context
    internal var myList: ArrayList<IdName> = myList

    internal var inflater: LayoutInflater

    override fun getCount() :Int{
        return myList!!.size
    }

    override fun getItem(position: Int): Any {
        return myList!![position]
    }

    /**
     * Every position reports id 0, so item ids cannot tell entries apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getDropDownView(position: Int, c: View?, parent: ViewGroup): View {
        var convertView = c

        val holder: MyViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false)
            holder = MyViewHolder(convertView!!)
            // Storing the holder in the tag lets a recycled view skip findViewById on later binds.
            convertView.tag = holder
        } else {
            holder = convertView.tag as MyViewHolder
        }
        holder.tvName.text = myList!![position].name
        return convertView
    }

    override fun getView(position: Int, c: View?, parent: ViewGroup): View {
        var convertView = c

        val holder: MyViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false)
            holder = MyViewHolder(convertView!!)
            convertView.tag = holder
        } else {
            holder = convertView.tag as MyViewHolder
        }
        holder.tvName.text = myList!![position].name
        return convertView

    }

    private inner class MyViewHolder(item: View) {
        internal var tvName: TextView = item.findViewById<View>(R.id.tvName) as TextView

    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
