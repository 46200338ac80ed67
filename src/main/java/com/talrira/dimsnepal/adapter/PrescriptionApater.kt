/*
 * Shows drug rows with brand, strength, form, generic name and company, plus an icon chosen from
 * the dosage-form text. A price line made of pack size and price in BDT is shown only when both
 * values are present. Rows are recycled through a holder kept in each view's tag, just like the
 * patient list. The price and packsize fields are shared across getView calls and are overwritten
 * on each bind before they are read.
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

class PrescriptionApater(internal var context: Context, internal var myList: ArrayList<Drugs>) : BaseAdapter() {
    internal var tp: Typeface
    internal var tp_light: Typeface
    /**
     * These fields hold values for the row being bound only; getView assigns them before every
     * use.
     */
    private var price: String? = null
    private var packsize: String? = null


    internal var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        tp = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
        tp_light = Typeface.createFromAsset(context.assets, "fonts/Roboto-Light.ttf")
    }

    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        // The item id is simply the row's position.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: MyViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.brand_list1, parent, false) as View
            holder = MyViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as PrescriptionApater.MyViewHolder
        }
        val drugs = myList[position]
        // Clearing the icon first means a recycled row whose form matches no branch below shows no
        // image instead of the previous drug's icon.
        holder.ivForm.setImageResource(android.R.color.transparent)

        // Pick the icon that matches the dosage form
        val form = drugs.form!!
        // Form must be non-null, because the !! above throws otherwise. Matching ignores case, so
        // "TABLET" or "sr tablet" gets the tablet icon. The first match wins; Gel reuses the
        // ointment icon, and an unlisted form such as "Lotion" stays transparent.
        if (form.equals("Tablet", ignoreCase = true) || form.equals("Soluble Tablet", ignoreCase = true) || form.equals("SR Tablet", ignoreCase = true) || form.equals("Pediatric Tablet", ignoreCase = true) || form.equals("Retard Tablet", ignoreCase = true) || form.equals("Caplet", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.tablet)
        } else if (form.equals("Capsule", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.capsule)
        } else if (form.equals("Ointment", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.ointment)
        } else if (form.equals("Injection", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.injection)
        } else if (form.equals("Powder For Suspension", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.powder)
        } else if (form.equals("Syrup", ignoreCase = true) || form.equals("Oral Suspension", ignoreCase = true) || form.equals("Oral drop", ignoreCase = true) || form.equals("Mouthwash", ignoreCase = true) || form.equals("Suspension", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.syrap)
        } else if (form.equals("Gel", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.ointment)
        } else if (form.equals("Paediatric Drop", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.drop)
        } else if (form.equals("Cream", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.cream)
        } else if (form.equals("Inhaler", ignoreCase = true)) {
            holder.ivForm.setImageResource(R.drawable.inhaler)
        }
        holder.tvName.text = drugs.brand_name
        holder.tvStrength.text = drugs.strength
        holder.tvForm.text = drugs.form
        holder.tvGeneric.text = drugs.generic_name
        holder.tvCompany.text = drugs.company_name

        // A missing pack size becomes a single space, which serves as the "absent" marker tested
        // below.
        packsize = if (drugs.packsize != null) drugs.packsize else " "

        // The price gets a leading space and a " BDT" suffix. For example, pack size "10's" and
        // price "25" give "10's 25 BDT". A missing price becomes the single-space marker.
        price = if (drugs.price != null) " " + drugs.price + " BDT" else " "

        // The line is shown only if neither value is the marker. With a pack size but a null
        // price, tvPrice is set to GONE, which removes the line from the row's layout.
        if (!packsize!!.equals(" ", ignoreCase = true) && !price!!.equals(" ", ignoreCase = true)) {
            holder.tvPrice.text = "" + packsize!! + price!!
            holder.tvPrice.setVisibility(View.VISIBLE)
        } else {
            holder.tvPrice.setVisibility(View.GONE)
        }


        // Typefaces are reapplied on every bind, so recycled rows keep the regular font for the
        // name and the light font for the rest.
        holder.tvName.setTypeface(tp)
        holder.tvStrength.setTypeface(tp_light)
        holder.tvForm.setTypeface(tp_light)
        holder.tvGeneric.typeface = tp_light
        holder.tvCompany.typeface = tp_light
        holder.tvPrice.typeface = tp_light
        // txPreg only gets a typeface here; its text is never set by this adapter.
        holder.txPreg.typeface = tp_light

        return convertView
    }

    /**
     * Caches all eight row views from a single lookup per inflated row.
     */
    private inner class MyViewHolder(item: View) {
        internal var tvName: TextView
        internal var tvStrength: TextView
        internal var tvForm: TextView
        internal var ivForm: ImageView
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
}
