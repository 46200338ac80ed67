/*
 * Holds one job listing as fourteen nullable, mutable strings, all set through the primary
 * constructor.
 */
package com.talrira.dimsnepal.db

class DJob(var id: String?, var qualification: String?, var position: String?, var company: String?, var job_type: String?, var job_category: String?, var salary: String?, var application_last_date: String?, var details: String?, var location: String?, var experience: String?, var phone: String?, var email: String?, var vacancy: String?)
