/*
 * Pairs a generic's id with its name, both nullable, and prints them for logging.
 */
package com.talrira.dimsnepal.db

class Generic(var generic_id: String?, var generic_name: String?) {
    override fun toString(): String {
        return "Generic [generic_id=" + generic_id + ", generic_name=" + generic_name + "]"
    }

    fun charAt( i: Int): CharArray? {
        return null
    }
}
