package com.talrira.dimsnepal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListView
import android.widget.SectionIndexer

/**
 * A ListView with a letter index down its right edge. The letters are the sections of the adapter,
 * which must be a SectionIndexer; touching a letter scrolls to getPositionForSection of it. The
 * index shows once setFastScrollEnabled(true) is called, in place of the platform fast scroller.
 */
class IndexableListView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {

    private var indexed = false
    private var touching = false
    private val barWidth = 24 * context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Also called by the ListView constructor, before the fields above are set.
    override fun setFastScrollEnabled(enabled: Boolean) {
        indexed = enabled
        invalidate()
    }

    private fun sections(): Array<*>? {
        val sections = (adapter as? SectionIndexer)?.sections
        return if (indexed && sections != null && sections.isNotEmpty()) sections else null
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val sections = sections() ?: return
        val cell = height.toFloat() / sections.size
        paint.color = Color.argb(40, 0, 0, 0)
        canvas.drawRect(width - barWidth, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.DKGRAY
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = Math.min(cell * 0.8f, barWidth * 0.6f)
        for (i in sections.indices) {
            canvas.drawText(sections[i].toString(), width - barWidth / 2, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN && sections() != null && ev.x >= width - barWidth) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val sections = sections()
        if (ev.action == MotionEvent.ACTION_DOWN) {
            touching = sections != null && ev.x >= width - barWidth
        }
        if (!touching || sections == null) {
            return super.onTouchEvent(ev)
        }
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            touching = false
        }
        val section = Math.max(0, Math.min(sections.size - 1, (ev.y / height * sections.size).toInt()))
        setSelection((adapter as SectionIndexer).getPositionForSection(section))
        return true
    }
}
