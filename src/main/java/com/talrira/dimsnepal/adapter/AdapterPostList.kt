package com.talrira.dimsnepal.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.talrira.dimsnepal.R
import com.talrira.dimsnepal.db.News

/**
 * Binds News posts to item_post rows: title (HTML), date and the thumbnail through Picasso when
 * the post has one. A tap is handled by MedicalNews's item click listener, which opens
 * ActivityPostDetails with the post.
 */
class AdapterPostList(internal var context: Context, internal var myList: ArrayList<News>) : BaseAdapter() {

    internal var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return myList.size
    }

    override fun getItem(position: Int): Any {
        return myList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.item_post, parent, false)
        val news = myList[position]
        (view.findViewById<View>(R.id.title) as TextView).text = Html.fromHtml(news.title)
        (view.findViewById<View>(R.id.date) as TextView).text = news.date
        val image = view.findViewById<View>(R.id.image) as ImageView
        if (news.image_link.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            Picasso.get().load(news.image_link).into(image)
        }
        return view
    }
}
