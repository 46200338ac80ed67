/*
 * Builds URL-encoded form bodies, one method per kind of request, mapping each argument to a fixed
 * field name in the order shown. The bodies carry no URL and are meant to be handed to a POST call
 * such as ApiCall.POST. The native-lib library is loaded in init when the object is first
 * accessed.
 */
package com.talrira.dimsnepal.api

import okhttp3.FormBody
import okhttp3.RequestBody

object RegistrationRequestBuilder {

    /**
     * Registration sends the app version along with the profile fields, but no user id.
     */
    fun RegistrationBody(name: String?, email: String?, phone: String?,
                         occupation: String?, specialty: String?, organization: String?,version:String?): RequestBody {

        return FormBody.Builder()
                .add("name", name)
                .add("email", email)
                .add("phone", phone)
                .add("occupation", occupation)
                .add("specialty", specialty)
                .add("organization", organization)
                .add("version",version)
                .build()
    }

    /**
     * Unlike registration, the update is keyed by userid and adds bmdc, qualification and
     * designation, but it sends no version.
     */
    fun UpdateProfileBody(userid: String?,name: String?, email: String?, phone: String?,
                          occupation: String?, specialty: String?, organization: String?, bmdc: String?, qualification: String?, designation: String?): RequestBody {

        return FormBody.Builder()
                .add("userid", userid)
                .add("name", name)
                .add("email", email)
                .add("phone", phone)
                .add("occupation", occupation)
                .add("specialty", specialty)
                .add("organization", organization)
                .add("bmdc", bmdc)
                .add("qualification", qualification)
                .add("designation", designation)

                .build()
    }


    fun AddDrugBody(brandname: String?, strength: String?, form: String?, genericname: String?, company: String?, userid: String?): RequestBody {


        return FormBody.Builder()
                .add("brandname", brandname)
                .add("strength", strength)
                .add("form", form)
                .add("genericname", genericname)
                .add("company", company)
                .add("userid", userid)
                .build()
    }

    /**
     * The chamber is tied to the user through userid, with os sent as a separate field.
     */
    fun AddChamberBody(userid: String?, os: String?, chamber_name: String?, address: String?, phone: String?): RequestBody {


        return FormBody.Builder()
                .add("userid", userid)
                .add("os", os)
                .add("chamber_name", chamber_name)
                .add("address", address)
                .add("phone", phone)
                .build()
    }


    /**
     * The pushId argument is sent under the lowercase field name pushid.
     */
    fun GcmBody(userid: String?, pushId: String?): RequestBody {


        return FormBody.Builder()
                .add("userid", userid)
                .add("pushid", pushId)
                .build()
    }


    /**
     * Carries the same version field that registration sends, but tied to an existing userid.
     */
    fun SaveVersionBody(userid: String?, version: String?): RequestBody {


        return FormBody.Builder()
                .add("userid", userid)
                .add("version", version)
                .build()
    }

    /**
     * Only the phone number is sent, with no user id.
     */
    fun AlreadyBody(phone: String): RequestBody {
        return FormBody.Builder()
                .add("phone", phone)
                .build()
    }

    /**
     * Both limit and date are sent as plain strings, so the caller formats them.
     */
    fun SyncBody(limit:String,date: String):RequestBody{
        return FormBody.Builder()
                .add("limit",limit)
                .add("date", date)
                .build()
    }

    fun LimitBody(limit:String):RequestBody{
        return FormBody.Builder()
                .add("limit",limit)
                .build()
    }

    init {
        System.loadLibrary("native-lib")
    }
}
