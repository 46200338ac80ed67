/*
 * Turns a list of Drugs records into list rows, one brand per row, for an adapter-backed list
 * view. The first call for a row inflates the brand_list layout and caches its child views in a
 * MyViewHolder stored on the view's tag; later calls reuse that row and its holder. Each bind
 * picks a form icon by exact match on the record's form string, fills the text fields and applies
 * two fonts that are loaded once at construction. The packsize and price fields are shared scratch
 * state that every getView call overwrites, so they only ever hold the values of the row bound
 * most recently.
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

/**
 * The adapter keeps the list it is given rather than a copy, so getCount and getItem see any later
 * changes to it; the list view only redraws once the adapter is told the data changed.
 */
class BrandApater(internal var context: Context, internal var myList: ArrayList<Drugs>) : BaseAdapter() {

    /**
     * Created once in init from the constructor's context and reused for every row inflation.
     */
    internal var inflater: LayoutInflater

    /**
     * Regular weight, used only for the brand name line.
     */
    internal var tp: Typeface
    /**
     * Light weight, used for every other text field in the row.
     */
    internal var tp_light: Typeface
    /**
     * Not per-row state: getView assigns this and price on every call before reading them, so
     * stale values never leak between rows.
     */
    private var packsize: String? = null
    private var price: String? = null

    /**
     * Both fonts are read from the app's assets once here rather than in getView, where they would
     * be reloaded for every row drawn.
     */
    init {
        inflater = LayoutInflater.from(context)
        this.tp = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
        this.tp_light = Typeface.createFromAsset(context.assets, "fonts/Roboto-Light.ttf")
    }

    /**
     * An empty list gives zero rows, and getView is then never called.
     */
    override fun getCount(): Int {
        return myList.size
    }

    /**
     * Returns the Drugs record typed as Any, so callers must cast it; a position outside the list
     * throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Any {
        return myList[position]
    }

    /**
     * The id is just the position, so it is not stable: inserting or removing a record shifts the
     * id of every record after it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The parent is passed to inflate only to supply layout parameters, and attachToRoot is false
     * because the list view adds the returned row itself.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: MyViewHolder
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once.
        if (convertView == null) {
            view = inflater.inflate(R.layout.brand_list, parent, false)
            holder = MyViewHolder(view)
            // Storing the holder on the tag lets the reuse branch get the cached child views back
            // without calling findViewById again.
            view.tag = holder
        } else {
            // get holder back...much faster than inflate
            holder = convertView.tag as MyViewHolder
            view = convertView
        }

        // The record is indexed directly, so the position must be below myList.size, as the list
        // view ensures by asking getCount first.
        val drugs = myList[position]

        // A recycled row still shows the previous record's icon, so it is cleared first; a form
        // that falls to the else branch then shows no icon instead of a stale one.
        holder.ivForm.setImageResource(android.R.color.transparent)

        // Matching is exact and case-sensitive, which is why spelling and case variants each need
        // their own branch: "Syrup" and "syrup" both map to the syrap drawable, but "SYRUP", a
        // trailing space or a null form falls to the else branch and leaves the icon blank.
        // Several differently named forms share one drawable, such as every tablet variant using
        // tablet.
        when (drugs.form) {
            "Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Dr Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "DR Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "D-R Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "DRTablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "ER Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Er Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Retard Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Xr Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "XR Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Sublingual Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Soft gel Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Soft Gelatin Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Extented Release Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Extended Release Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "DPI Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Sr Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Sprinkle Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "SR Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Effervescent Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Film Coated Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Orally Dispersible Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Orodispersible Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Rapid Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Dispersible Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Vaginal Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Sustained Release Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Continued Release Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Chewable Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Pr Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Buccal Tablet" -> holder.ivForm.setImageResource(R.drawable.tablet)
            "Dry Syrup" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Dry Powder for Syrup" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Granules for suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Granules for Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Granules For Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Powder for Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Dry Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Dry Powder for Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Powder for suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Oral Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Paediatric Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Topical Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Oral suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Nebuliser Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "DR Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Powder Of Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Intratracheal suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Pellets For Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Scalp Ointment" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Eye Ointment" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Eye/Ear Ointment" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Rectal Ointment" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Oro-dental Gel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Emulgel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Dental Gel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Eye gel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Oral Gel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Vaginal Gel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Gel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Eye Gel" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Ear Drop" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Pediatric Drop" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Paediatric Drop" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Paedriatric Drops" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Ear Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Oral drops" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Eye/Ear Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "E/E Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Eye Drop" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "E/E Drop" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Eye Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Eye drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Paediatric Drops" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Paediatric Nasal Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Nasal Drop" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Nasal Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "PenSet injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "Soft Gelatin Vag Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Soft Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Vaginal Cream" -> holder.ivForm.setImageResource(R.drawable.cream)
            "Rectal Cream" -> holder.ivForm.setImageResource(R.drawable.cream)
            "Obs. Cream" -> holder.ivForm.setImageResource(R.drawable.cream)
            "Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Timed Release Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "M R Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Dry Powder Inhalation Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Dry powder inhalation capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "Doriject Powder for IV Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "SC Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "IM Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "Subcutaneous Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "Pre-filled Syringe Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "Inhalation Capsule" -> holder.ivForm.setImageResource(R.drawable.capsule)
            "SC/IM/IV Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "IM/IV Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "IV/IM Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "IV Injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "IM/IV injection" -> holder.ivForm.setImageResource(R.drawable.injection)
            "suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Drop" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Oral Drop" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Powder For Suspension" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Eye, Ear & Nasal Drops" -> holder.ivForm.setImageResource(R.drawable.eye_drop)
            "Pediatric Drops" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Pediatric drops" -> holder.ivForm.setImageResource(R.drawable.drop)
            "Syrup" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "syrup" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Dry Powder Inhaler" -> holder.ivForm.setImageResource(R.drawable.inhaler)
            "Cream/Ointment" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Cream" -> holder.ivForm.setImageResource(R.drawable.cream)
            "Inhaler" -> holder.ivForm.setImageResource(R.drawable.inhaler)
            "Eye Cream" -> holder.ivForm.setImageResource(R.drawable.cream)
            "Ointment" -> holder.ivForm.setImageResource(R.drawable.ointment)
            "Kids syrup" -> holder.ivForm.setImageResource(R.drawable.syrap)
            "Powder for Paediatric Drops" -> holder.ivForm.setImageResource(R.drawable.drop)

            else -> {
            }
        }

        // The five text fields are overwritten on every bind, so a recycled row never shows the
        // previous record's text.
        holder.tvName.text = drugs.brand_name
        holder.tvStrength.text = drugs.strength
        holder.tvForm.text = drugs.form
        holder.tvGeneric.text = drugs.generic_name
        holder.tvCompany.text = drugs.company_name

        // A single space stands for "no pack size", and the check below looks for exactly that
        // marker.
        if (drugs.packsize != null) {
            packsize = drugs.packsize
        } else {
            packsize = " "
        }
        // A present price gets a leading space and a " BDT" suffix, so price "120" becomes " 120
        // BDT"; a missing price becomes the same single-space marker used for packsize.
        if (drugs.price != null) {
            price = " " + drugs.price + " BDT"
        } else {
            price = " "
        }


        // A missing pack size or a missing price is enough to take the first branch. The non-null
        // assertions cannot fail because both fields were just assigned, and ignoreCase has no
        // effect when comparing against a space.
        if (packsize!!.equals(" ", ignoreCase = true) or price!!.equals(" ", ignoreCase = true)) {
            holder.tvPrice.visibility = View.GONE
        } else {
            // For example, packsize "10's" and price "120" give the text "10's 120 BDT", because
            // the leading space comes from the price string.
            holder.tvPrice.text = packsize!! + price
            // the price line is filled in but kept hidden
            holder.tvPrice.visibility = View.GONE
        }

        // Fonts are set on every bind instead of only at inflation; this costs little because tp
        // and tp_light are already loaded.
        holder.tvName.typeface = tp
        holder.tvStrength.typeface = tp_light
        holder.tvForm.typeface = tp_light
        holder.tvGeneric.typeface = tp_light
        holder.tvCompany.typeface = tp_light
        holder.tvPrice.typeface = tp_light

        return view
    }

    /**
     * Each row's child views are looked up once, when the row is inflated. The casts throw
     * ClassCastException if an id in brand_list belongs to a different view type, and the holder
     * is private, so only this adapter reads it from a row's tag.
     */
    private class MyViewHolder(item: View) {
        internal var tvName: TextView = item.findViewById<View>(R.id.tvName) as TextView
        internal var tvStrength: TextView = item.findViewById<View>(R.id.tvStrength) as TextView
        internal var tvForm: TextView = item.findViewById<View>(R.id.tvForm) as TextView
        internal var ivForm: ImageView = item.findViewById<View>(R.id.ivForm) as ImageView
        internal var tvGeneric: TextView = item.findViewById<View>(R.id.tvGeneric) as TextView
        internal var tvCompany: TextView = item.findViewById<View>(R.id.tvCompany) as TextView
        internal var tvPrice: TextView = item.findViewById<View>(R.id.tvPrice) as TextView
        internal var txPreg: TextView = item.findViewById<View>(R.id.txPreg) as TextView
    }
}
