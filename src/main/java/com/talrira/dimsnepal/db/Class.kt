/*
 * Holds a record with systemic_id, name, parent id and child value. One constructor fills those
 * four fields and the other fills only systemic_note.
 */
package com.talrira.dimsnepal.db

class Class {

    var systemic_id: String? = null
    var systemic_note: String? = null
    var systemic_name: String? = null
    var systemic_parent_id: String? = null
    var child: String? = null

    constructor(systemic_id: String?, systemic_name: String?, systemic_parent_id: String?, child: String?) {
        this.systemic_id = systemic_id
        this.systemic_name = systemic_name
        this.systemic_parent_id = systemic_parent_id
        this.child = child
    }

    constructor(systemic_note: String?) {
        this.systemic_note = systemic_note
    }

    /**
     * systemic_note is not part of the printed text.
     */
    override fun toString(): String {
        return "Class [systemic_id=$systemic_id, systemic_name=$systemic_name, systemic_parent_id=$systemic_parent_id, child=$child]"
    }
}
