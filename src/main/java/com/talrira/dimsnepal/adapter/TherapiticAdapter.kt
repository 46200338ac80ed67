/*
 * Backs a list of Therapitic entries, showing each name in the tvGeneric view of the class_list
 * layout with a Roboto Light typeface loaded from assets once per adapter. Rows reuse recycled
 * views through a holder kept in the view's tag. For fast scrolling it exposes 27 one-character
 * sections, "#" followed by A to Z. It maps a section to the first row whose name's first
 * character StringMatcher.match pairs with that section.
 */
package com.talrira.dimsnepal.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import android.widget.TextView
import com.talrira.dimsnepal.R
import com.talrira.dimsnepal.StringMatcher
import com.talrira.dimsnepal.db.Therapitic
import java.util.ArrayList

class TherapiticAdapter(context: Context, myList: ArrayList<Therapitic>) : BaseAdapter(), SectionIndexer {
    internal var context: Context = context
    internal var myList: ArrayList<Therapitic> = myList
    private val mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    internal var inflater: LayoutInflater = LayoutInflater.from(context)
    internal var tp: Typeface= Typeface.createFromAsset(context.assets, "fonts/Roboto-Light.ttf")

    override fun getCount(): Int {
        return myList!!.size
    }

    override fun getItem(position: Int): Any {
        return myList!![position]
    }

    override fun getItemId(position: Int): Long {
        return  0
    }

    override fun getView(position: Int, c: View?, parent: ViewGroup): View {
        var convertView = c
        val holder: MyViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.class_list, parent, false)
            holder = MyViewHolder(convertView!!)
            convertView.tag = holder
        } else {
            holder = convertView.getTag() as MyViewHolder
        }
        holder.tvGeneric.setText(myList!![position].gettherapitic_name())
        holder.tvGeneric.setTypeface(tp)
        return convertView
    }

    /**
     * Scans the rows in list order for the requested section and, if none match, steps back one
     * section at a time. For example, with no match for C (index 3) it tries B, then A, then the
     * digit check for "#", and returns 0 if all of them fail. Each name must be non-null and
     * non-empty, since its first character is read with !! and [0].
     */
    override fun getPositionForSection(sectionIndex: Int): Int {

        var i = sectionIndex
        while (i >= 0) {
            for (j in 0 until count) {
                if (i == 0) {

                    // The "#" section matches names starting with a digit
                    for (k in 0..9) {
                        if (StringMatcher.match(myList!![j].gettherapitic_name()!![0]
                                        .toString(), k.toString())) {
                            return j
                        }
                    }
                } else {
                    if (StringMatcher.match(myList!![j].gettherapitic_name()!![0]
                                    .toString(), mSections[i].toString())) {
                        return j
                    }
                }
            }
            i--
        }

        return 0
    }

    /**
     * Every position maps to section 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    override fun getSections(): Array<String> {

        val sections = arrayOfNulls<String>(mSections.length)
        for (i in mSections.indices)
            sections[i] = mSections[i].toString()
        return sections as Array<String>
    }

    private inner class MyViewHolder(item: View) {
        internal var tvGeneric: TextView

    init {
        tvGeneric = item.findViewById<View>(R.id.tvGeneric) as TextView
    }
    }
}
