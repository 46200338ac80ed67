/*
 * Holds one id with two more ids, all nullable, and prints them in toString.
 */
package com.talrira.dimsnepal.db

class MultiId(
    var id: String?,
    var firstid: String?,
    var secondid: String?
) {

    override fun toString(): String {
        return "MultiId [id=$id, firstid=$firstid, secondid=$secondid]"
    }

}
