/*
 * Shows a list of Generic names in rows from R.layout.generic_list and supports fast-scroll
 * indexing over the sections "#" and A to Z. getSections turns each character of mSections into a
 * one-letter label. getPositionForSection maps a chosen label to the first row whose name's first
 * character StringMatcher.match accepts, falling back toward "#". Every generic_name must be
 * non-null and non-empty; otherwise that lookup throws.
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
import com.talrira.dimsnepal.db.Generic

import java.util.ArrayList

class GenericAdapter(internal var context: Context, internal var myList: ArrayList<Generic>) : BaseAdapter(), SectionIndexer {
    /**
     * Index 0 is "#" for digits and indexes 1 to 26 are A to Z, so section 3 is C.
     */
    private val mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    internal var inflater: LayoutInflater
    internal var tp: Typeface

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getSections(): Array<String?> {
        val sections = arrayOfNulls<String>(mSections.length)
        for (i in 0 until mSections.length)
            sections[i] = mSections[i].toString()
        return sections
    }

    /**
     * Scans the whole list once for each section tried, and for "#" tests each of the ten digits
     * per row. For section 3 with no C names it tries B, then A, then "#", and returns 0 if
     * nothing matches at all.
     */
    override fun getPositionForSection(section: Int): Int {
        // Fall back to earlier sections until one has a matching item
        for (i in section downTo 0) {
            val size = count
            for (j in 0 until size) {
                val myGeneric = myList[j]

                // Section 0 ("#") stands for names starting with a digit
                if (i == 0) {
                    for (k in 0..9) {
                        if (StringMatcher.match(myGeneric.generic_name!![0].toString(), k.toString())) {
                            return j
                        }
                    }
                } else {
                    // Check whether the name starts with the section letter
                    if (StringMatcher.match(myGeneric.generic_name!![0].toString(), mSections[i].toString())) {
                        return j
                    }
                }
            }
        }
        return 0
    }

    override fun getSectionForPosition(position: Int): Int {
        // Reports every position as section 0, the "#" label, whatever row is on screen.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val holder: MyViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.generic_list, parent, false)
            holder = MyViewHolder(view!!)
            view.tag = holder
        } else {
            holder = view?.tag as MyViewHolder
        }
        holder.tvGeneric.setText(myList[position].generic_name)
        holder.tvGeneric.setTypeface(tp)

        return view
    }

    override fun getCount(): Int {
        return myList.size
    }

    private class MyViewHolder(item: View) {

        internal var tvGeneric: TextView

        init {
            tvGeneric = item.findViewById<View>(R.id.tvGeneric) as TextView

        }

    }

    init {
        inflater = LayoutInflater.from(context)
        // Loaded once per adapter and applied to every row in getView.
        tp = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf")

    }
}
