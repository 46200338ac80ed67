/*
 * Supplies rows of the class_list layout, each showing a Class item's systemic_name in a light
 * font, and acts as a SectionIndexer for fast-scroll by first letter. getSections exposes 27
 * labels taken from mSections, and getPositionForSection maps a section index back to the first
 * list position whose name begins with that label.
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
import com.talrira.dimsnepal.db.Class
import java.util.ArrayList

class ClassAdapter(internal var context: Context, internal  var myList: ArrayList<Class>) : BaseAdapter(), SectionIndexer {
    internal var inflater: LayoutInflater
    /**
     * Index 0 is '#' and indices 1 to 26 are A to Z; the section numbers used by the indexer are
     * indexes into this string.
     */
    private val mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    internal var tp: Typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Light.ttf")

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: MyViewHolder
        var mView = convertView
        if (mView == null) {
            mView = inflater.inflate(R.layout.class_list, parent, false)
            holder = MyViewHolder(mView)
            mView!!.tag = holder
        } else {
            holder = mView!!.tag as MyViewHolder
        }

        val aClass = myList[position]

        holder.tvGeneric.text = aClass.systemic_name
        holder.tvGeneric.typeface = tp
        return mView
    }


    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    // Walks back from the requested section until a name starting with that letter is found;
    // section 0 ("#") matches names starting with a digit
    override fun getPositionForSection(section: Int): Int {
        // For section 3 ('C'), the whole list is scanned for C, then B, then A, then digits, and
        // the first matching index is returned.
        for (i in section downTo 0) {
            for (j in 0 until count) {
                if (i == 0) {
                    for (k in 0..9) {
                        // systemic_name must be non-null and non-empty, otherwise the !! or the
                        // [0] throws.
                        if (StringMatcher.match(myList[j].systemic_name!![0].toString(),
                                        Integer.toString(k))) {
                            return j
                        }
                    }
                } else {
                    if (StringMatcher.match(myList[j].systemic_name!![0].toString(),
                                    Character.toString((mSections[i]))!!)) {
                        return j
                    }
                }
            }
        }
        // Reached when no name starts with the section's letter, any earlier letter, or a digit.
        return 0
    }

    /**
     * Returns one single-character label per mSections character, in the same order as the section
     * indexes.
     */
    override fun getSections(): Array<String?> {
        val sections = arrayOfNulls<String>(mSections.length)

        for (i in 0 until mSections.length)
            sections[i] = Character.toString((mSections[i]))!!
        return sections
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    private inner class MyViewHolder(item: View) {

        internal var tvGeneric: TextView

        init {
            tvGeneric = item.findViewById<View>(R.id.tvGeneric) as TextView

        }
    }
}
