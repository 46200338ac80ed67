/*
 * Binds a list of Drugs to rows of the brand_list layout for an Android list view. getView reuses
 * a recycled row when it is given one, reaching the row's child views through a MyViewHolder
 * stored in the row's tag. It then fills in the name, strength, form, generic and company text,
 * picks a form icon and sets fonts. The two Typefaces are loaded once per adapter and shared by
 * every row, while packsize and price are adapter fields overwritten on each getView call.
 */
package com.talrira.dimsnepal.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talrira.dimsnepal.R
import com.talrira.dimsnepal.db.Drugs
import java.util.ArrayList

class BrandApater1(internal var context: Context,  internal  var myList: ArrayList<Drugs>) : BaseAdapter() {
    internal  var inflater: LayoutInflater
    /**
     * Scratch values rebuilt for each row in getView, where a single space stands for a missing
     * value.
     */
    private var packsize: String? = null
    private var price: String? = null


    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Loaded from the app assets when the adapter is built, so each getView call only assigns them
     * instead of reading the font files again.
     */
    internal var tp: Typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
    internal var tp_light: Typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Light.ttf")


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: MyViewHolder
        var mView = convertView

        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder created; otherwise the holder saved in the tag avoids repeating the findViewById
        // lookups.
        if (convertView == null) {
            mView = inflater.inflate(R.layout.brand_list, parent, false)
            holder = MyViewHolder(mView)


            mView!!.tag = holder
        } else {
            holder = mView!!.tag as MyViewHolder
        }

        val drugs = myList[position]


        // Pick the icon that matches the dosage form
        holder.ivForm.setImageResource(android.R.color.transparent)

        // Comparisons ignore case, and form must be non-null or the !! throws. A form that matches
        // no branch keeps the transparent image set just above, which also stops a recycled row
        // from showing the previous drug's icon.
        if (drugs.form!!.equals("Tablet", ignoreCase = true) || drugs.form!!.equals("Soluble Tablet", ignoreCase = true) ||
                drugs.form!!.equals("SR Tablet", ignoreCase = true) || drugs.form!!.equals("Pediatric Tablet", ignoreCase = true) ||
                drugs.form!!.equals("Retard Tablet", ignoreCase = true) || drugs.form!!.equals("Caplet", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.tablet)
        } else if (drugs.form!!.equals("Capsule", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.capsule)
        } else if (drugs.form!!.equals("Ointment", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.ointment)
        } else if (drugs.form!!.equals("Injection", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.injection)
        } else if (drugs.form!!.equals("Powder For Suspension", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.powder)
        } else if (drugs.form!!.equals("Syrup", ignoreCase = true) || drugs.form!!.equals("Oral Suspension", ignoreCase = true)
                || drugs.form!!.equals("Oral drop", ignoreCase = true) || drugs.form!!.equals("Mouthwash", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.syrap)
        } else if (drugs.form!!.equals("Suspension", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.syrap)
        } else if (drugs.form!!.equals("Gel", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.ointment)
        } else if (drugs.form!!.equals("Paediatric Drop", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.drop)
        } else if (drugs.form!!.equals("Cream", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.cream)
        } else if (drugs.form!!.equals("Inhaler", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.inhaler)
        }


        holder.tvName.text = drugs.brand_name
        holder.tvStrength.text = drugs.strength
        holder.tvForm.text = drugs.form
        holder.tvGeneric.text = drugs.generic_name
        holder.tvCompany.text = drugs.company_name

        // A null packsize becomes the single-space marker tested below.
        if (drugs.packsize != null) {
            packsize = drugs.packsize
        } else {
            packsize = " "
        }

        if (drugs.price != null) {
            // For example, a price of 120 gives " 120 BDT", where the leading space separates it
            // from the pack size.
            price = " " + drugs.price.toString() + " BDT"
        } else {
            price = " "
        }

        // Compares against the single-space marker, so a missing pack size or a missing price both
        // land in this branch.
        if (packsize!!.equals(" ", ignoreCase = true) || price!!.equals(" ", ignoreCase = true)) {
            holder.tvPrice.visibility = View.GONE
        } else {
            // With packsize "10x10" and price 120, the text becomes "10x10 120 BDT".
            holder.tvPrice.text = packsize!! + price!!
            holder.tvPrice.visibility = View.GONE
        }


        holder.tvName.typeface = tp
        holder.tvStrength.typeface = tp_light
        holder.tvForm.typeface = tp_light
        holder.tvGeneric.typeface = tp_light
        holder.tvCompany.typeface = tp_light
        holder.tvPrice.typeface = tp_light
        holder.txPreg.typeface = tp_light


        return mView!!
    }

    /**
     * Looks up the row's child views once, at inflation, so recycled rows reuse these references.
     */
    private inner class MyViewHolder(item: View) {

        internal var ivForm: ImageView
        internal var tvName: TextView
        internal var tvStrength: TextView
        internal var tvForm: TextView
        internal var tvGeneric: TextView
        internal var tvCompany: TextView
        internal var tvPrice: TextView
        internal var txPreg: TextView

        init {

            tvName = item.findViewById<View>(R.id.tvName) as TextView
            tvStrength = item.findViewById<View>(R.id.tvStrength) as TextView
            tvForm = item.findViewById<View>(R.id.tvForm) as TextView
            ivForm = item.findViewById<View>(R.id.ivForm) as ImageView
            tvGeneric = item.findViewById<View>(R.id.tvGeneric) as TextView
            tvCompany = item.findViewById<View>(R.id.tvCompany) as TextView
            tvPrice = item.findViewById<View>(R.id.tvPrice) as TextView
            txPreg = item.findViewById<View>(R.id.txPreg) as TextView

        }
    }

    /**
     * Runs after the property initializers written above it; inflater has no initializer of its
     * own and is set only here.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
