package com.talrira.dimsnepal

import android.app.Dialog
import android.view.View

/**
 * Custom OnClickListener dismissing a dialog.
 */
internal class DismissClickListener
/**
 * Constructor.
 *
 * @param mDialog
 * A dialog to dismiss.
 */
(
        /**
         * A dialog.
         */
        private val mDialog: Dialog)
    : View.OnClickListener {

    // Dismisses the held dialog whatever view was clicked.
    override fun onClick(view: View) {
        mDialog.dismiss()
    }

}
