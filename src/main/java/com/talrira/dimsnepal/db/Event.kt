/*
 * Carries one event listing as thirteen nullable strings. Start, end, registration-deadline and
 * current dates are kept as raw text, not parsed dates.
 */
package com.talrira.dimsnepal.db

class Event(
    var id: String?,
    var name: String?,
    var discipline: String?,
    var type: String?,
    var organizer: String?,
    var location: String?,
    var startdate: String?,
    var enddate: String?,
    var venue: String?,
    var link: String?,
    var details: String?,
    var regdadeline: String?,
    var currentdate: String?
) {
    /**
     * Prints every property in declaration order, and a null property shows as null.
     */
    override fun toString(): String {
        return "Event [id=" + id + ", name=" + name + ", discipline=" + discipline + ", type=" + type + ", organizer=" + organizer + ", location=" + location + ", startdate=" + startdate + ", enddate=" + enddate + ", venue=" + venue + ", link=" + link + ", details=" + details + ", regdadeline=" + regdadeline + ", currentdate=" + currentdate + "]"
    }
}
