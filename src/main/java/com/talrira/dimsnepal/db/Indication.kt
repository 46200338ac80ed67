/*
 * Pairs an indication id with its name and prints both in toString.
 */
package com.talrira.dimsnepal.db

class Indication(var indication_id: String?, var indication_name: String?) {
    override fun toString(): String {
        return "Indication [indication_id=" + indication_id + ", indication_name=" + indication_name + "]"
    }
}
