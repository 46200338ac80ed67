/*
 * Feeds a list of indications into a list view, one text row per item in a light Roboto face, and
 * supports fast-scroll by letter. Rows are inflated once and then recycled, with a holder kept in
 * each view's tag that carries its text view. Section lookups map an index into the "#A-Z" string
 * to the first row whose name begins with that character, walking back to earlier sections when
 * none match.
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
import com.talrira.dimsnepal.db.Indication

class IndicationAdapter(context: Context, internal var myList: ArrayList<Indication>) : BaseAdapter(), SectionIndexer {
    internal var context: Context = context
    /**
     * Index 0 is the digit section and indexes 1 to 26 are the letters; getSections returns these
     * same characters in this order.
     */
    private val mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    internal var inflater: LayoutInflater

    init{
        inflater = LayoutInflater.from(context)
    }

    /**
     * Loaded once per adapter and shared by every row it binds.
     */
    internal var tp: Typeface = Typeface.createFromAsset(this.context.assets, "fonts/Roboto-Light.ttf")

    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: MyViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.indication_list, parent, false)
            holder = MyViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A reused view carries the holder set when it was inflated, so the cast holds as long
            // as only this adapter supplies its views.
            holder = convertView.tag as MyViewHolder
        }
        // The name and face are set on every call, so a recycled row never keeps an earlier item's
        // text.
        holder.tvIndication.text = myList[position].indication_name
        holder.tvIndication.typeface = tp

        return view
    }

    /**
     * Scans rows in list order, so the first match wins, and a section with no match falls back to
     * the one before it. For example, asking for 3 ('C') with no C names tries 'B', then 'A', then
     * digits, and returns 0 if all fail. Each name must be non-null and non-empty, since its first
     * character is read.
     */
    override fun getPositionForSection(section: Int): Int {
        var i = section
        while (i >= 0) {
            for (j in 0 until count) {
                if (i == 0) {
                    // "#" section: names starting with a digit
                    for (k in 0..9) {
                        if (StringMatcher.match(myList[j].indication_name!![0].toString(), k.toString()))
                            return j
                    }
                } else {
                    if (StringMatcher.match(myList[j].indication_name!![0].toString(), mSections[i].toString()))
                        return j
                }
            }
            i--
        }
        return 0
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    override fun getSections(): Array<String> {
        val sections = arrayOfNulls<String>(mSections.length)
        for (i in 0 until mSections.length)
            sections[i] = mSections[i].toString()
        return sections.requireNoNulls()
    }

    private inner class MyViewHolder(item: View) {
        internal var tvIndication: TextView

        init {
            tvIndication = item.findViewById<View>(R.id.tvIndication) as TextView

        }
    }
}
