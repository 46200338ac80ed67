/*
 * Stores the app's user profile, registration and launch flags, server addresses, location names
 * and update markers in one private SharedPreferences file, exposing each entry as a Kotlin
 * property. Each getter reads the stored value, and each setter writes it straight away. Every
 * property shares the single SharedPreferences instance and Editor created in the constructor.
 * Missing string keys read as an empty string or a fixed default, and missing boolean keys read as
 * false unless a property states true.
 */
package com.talrira.dimsnepal

import android.content.Context
import android.content.SharedPreferences

class PrefManager(internal var _context: Context) {
    /**
     * Read only when pref is initialised below, so assigning it later changes nothing.
     */
    internal var PRIVATE_MODE = Context.MODE_PRIVATE

    /**
     * Opened once per PrefManager under PREF_NAME; Android hands back the same in-memory instance
     * for the same name, so separate PrefManager objects see each other's writes.
     */
    internal var pref: SharedPreferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
    /**
     * One Editor is reused by every setter, and each setter commits or applies right after its
     * put, so no edit stays pending for another setter to flush.
     */
    internal var editor: SharedPreferences.Editor = pref.edit()

    var fcmServer: Boolean
        get() = pref.getBoolean(FCM_SERVER, false)
        set(fcmServer) {
            editor.putBoolean(FCM_SERVER, fcmServer)
            // commit() writes to disk synchronously on the calling thread; its success result is
            // ignored here and in the other commit-based setters.
            editor.commit()
        }

    var fcm: String?
        get() = pref.getString(FCM, "")
        set(fcm) {
            // Storing null removes the key, so the getter then returns its default of an empty
            // string.
            editor.putString(FCM, fcm).commit()
        }

    var designation: String?
        get() = pref.getString(DESIGNATION, "")
        set(designation) {
            editor.putString(DESIGNATION, designation)
            editor.commit()
        }

    var qualification: String?
        get() = pref.getString(QUALIFICATION, "")
        set(qualification) {
            editor.putString(QUALIFICATION, qualification)
            editor.commit()
        }

    var bmdc: String?
        get() = pref.getString(BMDC, "")
        set(bmdc) {
            editor.putString(BMDC, bmdc)
            editor.commit()
        }

    var userId: String?
        get() = pref.getString(USER_ID, "")
        set(userId) {
            editor.putString(USER_ID, userId)
            editor.commit()
        }

    /**
     * Whether registration has been completed.
     */
    var regComplete: Boolean
        get() = pref.getBoolean(REG_COMPLETE, false)
        set(regComplete) {
            editor.putBoolean(REG_COMPLETE, regComplete)
            editor.commit()
        }

    var register: Boolean
        get() = pref.getBoolean(REGISTER, false)
        set(register) {
            editor.putBoolean(REGISTER, register)
            editor.commit()
        }

    var name: String?
        get() = pref.getString(NAME, "")
        set(name) {
            editor.putString(NAME, name)
            editor.commit()
        }

    var email: String?
        get() = pref.getString(EMAIL, "")
        set(email) {
            editor.putString(EMAIL, email)
            editor.commit()
        }

    var phone: String?
        get() = pref.getString(PHONE, "")
        set(phone) {
            editor.putString(PHONE, phone)
            editor.commit()
        }

    var occupation: String?
        get() = pref.getString(OCCUPATION, "")
        set(occupation) {
            editor.putString(OCCUPATION, occupation)
            editor.commit()
        }

    var speciality: String?
        get() = pref.getString(SPECIALITY, "")
        set(speciality) {
            editor.putString(SPECIALITY, speciality)
            editor.commit()
        }

    var organization: String?
        get() = pref.getString(ORGANIZATION, "")
        set(organization) {
            editor.putString(ORGANIZATION, organization)
            editor.commit()
        }

    var firstInstall: Boolean
        get() = pref.getBoolean(FIRST_INSTALL, false)
        set(firstInstall) {
            editor.putBoolean(FIRST_INSTALL, firstInstall)
            editor.commit()
        }

    var updateStatus: Boolean
        get() = pref.getBoolean(UPDATE_STATUS, true)
        set(status) {
            editor.putBoolean(UPDATE_STATUS, status)
            editor.commit()
        }

    var isFirstTimeLaunch: Boolean
        get() = pref.getBoolean(IS_FIRST_TIME_LAUNCH, true)
        set(isFirstTime) {
            editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
            editor.commit()
        }

    /**
     * From here on the key strings are written inline rather than in the companion object;
     * renaming one makes earlier stored values unreachable, and reads fall back to the default.
     */
    var BASE_URL: String?
        get() = pref.getString("base_url", "http://backend.example/app/")
        set(value) {
            editor.putString("base_url", value).commit()
        }

    var NEWS_URL: String?
        get() = pref.getString("news_url", "http://news.example/news/?json=get_posts")
        set(value) {
            editor.putString("news_url", value).commit()
        }

    var DISTRICT: String?
        get() = pref.getString("district_name", "")
        set(value) {
            editor.putString("district_name", value).commit()
        }


    var THANA: String?
        get() = pref.getString("thana_name", "")
        set(value) {
            editor.putString("thana_name", value).commit()
        }

    var LAST_UPDATE_DATE: String?
        get() = pref.getString("lastAdUpdate2", "2019-12-11")
        set(value) {
            editor.putString("lastAdUpdate2", value).commit()
        }

    var LAST_GENERIC_UPDATE_DATE: String?
        get() = pref.getString("lastAdUpdateGeneric", "2019-12-11")
        set(value) {
            editor.putString("lastAdUpdateGeneric", value).commit()
        }

    var IS_DB_UPDATE_V3: Boolean
        get() = pref.getBoolean("is_db_update_v3", false)
        set(value) {
            editor.putBoolean("is_db_update_v3", value).commit()
        }

    var IS_BANNER_DELETE: Boolean
        get() = pref.getBoolean("banner_delete", false)
        set(value) {
            editor.putBoolean("banner_delete", value).commit()
        }

    var IS_TOPIC: Boolean
        get() = pref.getBoolean("topic_save", false)
        set(value) {
            // apply() instead of commit(): the in-memory value changes at once, so the getter sees
            // it immediately, but the disk write finishes in the background.
            editor.putBoolean("topic_save", value).apply()
        }

    var IS_IMAGE_STORED: Boolean
        get() = pref.getBoolean("image_stored", false)
        set(value) {
            editor.putBoolean("image_stored", value).apply()
        }

    /**
     * Key names for the properties above; changing any string orphans values saved under the old
     * key, and changing PREF_NAME switches to a different file altogether.
     */
    companion object {
        private val PREF_NAME = "DIMSNepal"
        private val IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"
        private val UPDATE_STATUS = "update_status4"
        private val REGISTER = "register"
        private val NAME = "name"
        private val EMAIL = "email"
        private val PHONE = "phone"
        private val OCCUPATION = "occupation"
        private val SPECIALITY = "speciality"
        private val ORGANIZATION = "organization"
        private val FIRST_INSTALL = "firstinstall"
        private val REG_COMPLETE = "regComplete"
        private val USER_ID = "userid"
        private val BMDC = "bmdc"
        private val QUALIFICATION = "qualification"
        private val DESIGNATION = "designation"
        private val FCM = "fcm"
        private val FCM_SERVER = "fcm_server"
    }


}
