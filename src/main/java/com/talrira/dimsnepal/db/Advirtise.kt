/*
 * Holds advertisement data in nullable string fields that all start as null. Each of the three
 * constructors fills a different subset, and any field a constructor skips stays null until it is
 * assigned directly. toString prints every field.
 */
package com.talrira.dimsnepal.db

class Advirtise {

    var company_id: String? = null
    var generic_id: String? = null
    var name: String? = null
    var type: String? = null
    var mdpi: String? = null
    var hdpi: String? = null
    var xhdpi: String? = null
    var url: String? = null
    /**
     * No constructor sets image, link or valid_time, so they only get values by assignment after
     * construction.
     */
    var image: String? = null
    var link: String? = null
    var valid_time: String? = null

    var ads_id: String? = null

    /**
     * Sets only ads_id, hdpi and url.
     */
    constructor(ads_id: String?, hdpi: String?, url: String?) {

        this.ads_id = ads_id
        this.hdpi = hdpi
        this.url = url
    }

    /**
     * Sets every field except ads_id, image, link and valid_time.
     */
    constructor(company_id: String?, generic_id: String?, name: String?, type: String?, mdpi: String?, hdpi: String?, xhdpi: String?, url: String?) {

        this.company_id = company_id
        this.generic_id = generic_id
        this.name = name
        this.type = type
        this.mdpi = mdpi
        this.hdpi = hdpi
        this.xhdpi = xhdpi
        this.url = url
    }

    /**
     * Same as the eight-argument constructor, except that generic_id is left null.
     */
    constructor(company_id: String?, name: String?, type: String?, mdpi: String?, hdpi: String?, xhdpi: String?, url: String?) {

        this.company_id = company_id
        this.name = name
        this.type = type
        this.mdpi = mdpi
        this.hdpi = hdpi
        this.xhdpi = xhdpi
        this.url = url
    }

    override fun toString(): String {

        // A null field is printed as the text null inside the quotes, for example name='null'.
        return "Advirtise{" +
                "company_id='" + company_id + '\''.toString() +
                ", generic_id='" + generic_id + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", type='" + type + '\''.toString() +
                ", mdpi='" + mdpi + '\''.toString() +
                ", hdpi='" + hdpi + '\''.toString() +
                ", xhdpi='" + xhdpi + '\''.toString() +
                ", url='" + url + '\''.toString() +
                ", image='" + image + '\''.toString() +
                ", link='" + link + '\''.toString() +
                ", valid_time='" + valid_time + '\''.toString() +
                '}'.toString()
    }
}
