/*
 * Holds one drug entry as nullable, mutable strings: brand, strength, form, generic name, company
 * and an optional user id. toString prints all six values.
 */
package com.talrira.dimsnepal.db

class AddDrug(
        var brandName: String?,
        var strength: String?,
        var form: String?,
        var genericName: String?,
        var companyName: String?,
        var userid:String?
) {

    /**
     * Used by callers that have no user id, so userid starts as null.
     */
    constructor( brandName: String?, strength: String?, form: String?, genericName: String?, companyName: String? ): this(brandName, strength,form, genericName,companyName, null)

    override fun toString(): String {
        return "AddDrug [brandName=$brandName, strength=$strength, form=$form, genericName=$genericName, companyName=$companyName, userid=$userid]"
    }
}
