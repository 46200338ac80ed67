/*
 * Records one named Flurry event from the caller's values: each constructor builds a string map
 * and hands it to FlurryAgent.logEvent, so constructing an instance is the act of logging and the
 * object keeps no state. Most arguments are added under fixed keys and only when they are not the
 * empty string. Four constructors parse JSON-bearing arguments and store them as re-serialized
 * JSON text. The fifth strips backslashes instead.
 */
package com.talrira.dimsnepal.flurry_analytics

import com.flurry.android.FlurryAgent
import org.json.JSONObject

class SendAnalytics {
    /**
     * click_info goes under the key clicked_info here, while the banner overload stores it under
     * clicked.
     */
    constructor(
        info: String,
        generic_name: String,
        sponsored_details: String,
        user_info: String,
        click_info: String,
        event_name: String,
        brand_info: String,
        other_brand: String,
        d: Int
    ) {
        // A JSON parse failure or an error from logEvent lands in the catch, so the whole event is
        // dropped rather than sent with partial parameters.
        try {
            val params: MutableMap<String, String> = HashMap()
            if (!info.equals("")) {
                // JSONObject accepts only a JSON object, so input such as "[1]" or "abc" throws
                // here. Accepted input is stored as compact JSON text.
                params["info"] = JSONObject(info).toString()
            }

            if (!generic_name.equals("")) {
                params["generic_name"] = generic_name
            }

            if (!sponsored_details.equals("")) {
                params["sponsored_details"] = JSONObject(sponsored_details).toString()
            }

            if (!user_info.equals("")) {
                params["user_info"] = JSONObject(user_info).toString()
            }

            if (!click_info.equals("")) {
                params["clicked_info"] = click_info
            }

            if (!brand_info.equals("")) {
                params["brand_info"] = JSONObject(brand_info).toString()
            }

            if (!other_brand.equals("")) {
                params["other_brand"] = other_brand
            }

            FlurryAgent.logEvent(event_name, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The banner variant adds banner_info and type.
     */
    constructor(
        info: String,
        banner_info: String,
        click_info: String,
        type: String,
        user_info: String,
        event_name: String,
        generic_name: String,
        brand_info: String,
        other_brand: String
    ) {

        try {
            val params: MutableMap<String, String> = HashMap()
            if (!info.equals("")) {
                params["info"] = JSONObject(info).toString()
            }

            if (!banner_info.equals("")) {
                params["banner_info"] = JSONObject(banner_info).toString()
            }

            if (!click_info.equals("")) {
                params["clicked"] = click_info
            }

            if (!type.equals("")) {
                params["type"] = type
            }

            if (!user_info.equals("")) {
                params["user_info"] = JSONObject(user_info).toString()
            }

            if (!generic_name.equals("")) {
                params["generic_name"] = generic_name
            }

            if (!brand_info.equals("")) {
                params["brand_info"] = JSONObject(brand_info).toString()
            }

            if (!other_brand.equals("")) {
                params["other_brand"] = other_brand
            }

            FlurryAgent.logEvent(event_name, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * search_key is stored at full length here, unlike the Int-tagged overload, which caps it at
     * 50 characters.
     */
    constructor(
        info: String,
        generic_name: String,
        brand_info: String,
        user_info: String,
        search_key: String,
        event_name: String
    ) {
        try {
            val params: MutableMap<String, String> = HashMap()
            if (!info.equals("")) {
                params["info"] = JSONObject(info).toString()
            }

            if (!generic_name.equals("")) {
                params["generic_name"] = generic_name
            }

            if (!brand_info.equals("")) {
                params["brand_info"] = JSONObject(brand_info).toString()
            }

            if (!user_info.equals("")) {
                params["user_info"] = JSONObject(user_info).toString()
            }

            if (!search_key.equals("")) {
                params["search_key"] = search_key
            }

            FlurryAgent.logEvent(event_name, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    constructor(
        info: String?,
        genericName: String?,
        brand_info: String?,
        details1: String?,
        details2: String?,
        user_info: String?,
        event_name: String?
    ) {
        try {
            // A null argument is not equal to "", so it passes each check. A null genericName goes
            // into the map as a null value.
            val params: MutableMap<String, String?> = HashMap()
            if (!info.equals("")) {
                params["info"] = JSONObject(info).toString()
            }

            if (!genericName.equals("")) {
                params["generic_name"] = genericName
            }

            if (!brand_info.equals("")) {
                params["brand_info"] = JSONObject(brand_info).toString()
            }

            if (!details1.equals("")) {
                params["details1"] = JSONObject(details1).toString()
            }

            if (!details2.equals("")) {
                params["details2"] = JSONObject(details2).toString()
            }

            if (!user_info.equals("")) {
                params["user_info"] = JSONObject(user_info).toString()
            }

            // A null event_name makes !! throw, and the catch absorbs it, so nothing is logged.
            FlurryAgent.logEvent(event_name!!, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The Int parameter gives this overload a signature distinct from the six-String search
     * variant. Nothing here catches exceptions, so a failure in logEvent reaches the caller.
     */
    constructor(
        info: String,
        indication_key: String,
        indication_name: String,
        user_info: String,
        search_key: String,
        event_name: String,
        d: Int
    ) {
        var searchKey = search_key
        val params: MutableMap<String, String> = HashMap()
        // indication_key is itself the map key and is added unconditionally, even when empty.
        params[indication_key] = indication_name

        if (!user_info.equals("")) {
            // Backslashes are removed without any JSON parsing, so {\"a\":1} is sent as {"a":1}.
            params["user_info"] = user_info.replace("\\", "")
        }

        if (!search_key.equals("")) {
            // Search key is trimmed to at most 50 characters
            if (search_key.length > 50) {
                // For example, a 72-character key keeps indices 0 to 49, which is its first 50
                // characters. A key of exactly 50 characters skips this branch.
                searchKey = search_key.substring(0, 50)
            }
            params["search_key"] = searchKey
        }

        if (!info.equals("", true)) {
            params["info"] = info.replace("\\", "")
        }

        FlurryAgent.logEvent(event_name, params)
    }
}
