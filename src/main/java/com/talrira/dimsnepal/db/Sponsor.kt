/*
 * Pairs a brand_id with a generic_id; both are required and non-null.
 */
package com.talrira.dimsnepal.db

class Sponsor
    (var brand_id: String, var generic_id: String) {

    override fun toString(): String {
        return "Sponsor [brand_id=$brand_id, generic_id=$generic_id]"
    }


}
