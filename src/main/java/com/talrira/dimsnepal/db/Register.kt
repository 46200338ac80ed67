/*
 * Holds a user's registration details as non-null strings. The fields start empty, and init then
 * fills them from the constructor arguments.
 */
package com.talrira.dimsnepal.db

class Register
    (name: String, phone: String, email: String, userid: String, occupation: String, speciality: String, organization: String) {

    var userid = ""
    var name = ""
    var phone = ""
    var email = ""

    var occupation = ""
    var speciality = ""
    var organization = ""

    init {
        this.name = name
        this.phone = phone
        this.email = email
        this.userid = userid
        this.occupation = occupation
        this.speciality = speciality
        this.organization = organization
    }

    // getuserid and setuserid read and write the same public userid property that callers can also
    // use directly.
    fun getuserid(): String {
        return userid
    }

    fun setuserid(userid: String) {
        this.userid = userid
    }

    // Fields print in the order of the constructor's parameters, not the order in which they are
    // declared.
    override fun toString(): String {
        return "Register [name=$name, phone=$phone, email=$email, userid=$userid, occupation=$occupation, speciality=$speciality, organization=$organization]"
    }


}
