/*
 * Holds a therapitic id and name. Both properties are private, so they are reachable only through
 * the get and set methods.
 */
package com.talrira.dimsnepal.db

class Therapitic
    (private var therapitic_id: String?, private var therapitic_name: String?) {

    fun gettherapitic_id(): String? {
        return therapitic_id
    }

    // The setters accept only non-null values, even though the fields may start as null.
    fun settherapitic_id(therapitic_id: String) {
        this.therapitic_id = therapitic_id
    }

    fun gettherapitic_name(): String? {
        return therapitic_name
    }

    fun settherapitic_name(therapitic_name: String) {
        this.therapitic_name = therapitic_name
    }

    override fun toString(): String {
        return "therapitic [therapitic_id=" + therapitic_id + ", therapitic_name=" + therapitic_name + "]"
    }

}
