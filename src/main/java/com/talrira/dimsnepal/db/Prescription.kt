/*
 * Models a record that holds either a patient's details or one prescribed drug, depending on which
 * constructor builds it. Each constructor fills only its own set of fields and leaves the rest
 * null. toString prints only the patient fields, plus patient_note and patient_drug, which neither
 * constructor sets.
 */
package com.talrira.dimsnepal.db

class Prescription {

    var patient_drug: String? = null
    var patient_note: String? = null
    var id: String? = null
    var patient_name: String? = null
    var patient_age: String? = null
    var patient_sex: String? = null
    var patient_date: String? = null
    var brand_name: String? = null
    var generic_name: String? = null
    var form: String? = null
    var strength: String? = null
    var dose: String? = null
    var duration: String? = null
    var notes: String? = null
    var patient_id: String? = null

    /**
     * Patient form: the brand, generic, form, strength, dose, duration, notes and patient_id
     * fields stay null.
     */
    constructor(
        id: String,
        patient_name: String,
        patient_age: String,
        patient_sex: String,
        patient_date: String
    ) {
        this.id = id
        this.patient_name = patient_name
        this.patient_age = patient_age
        this.patient_sex = patient_sex
        this.patient_date = patient_date
    }

    /**
     * Drug form: patient name, age, sex and date stay null, so toString on an object built here
     * shows them as null.
     */
    constructor(
        id: String,
        brand_name: String,
        generic_name: String,
        form: String,
        strength: String,
        dose: String,
        duration: String,
        notes: String,
        patient_id: String
    ) {
        this.id = id
        this.brand_name = brand_name
        this.generic_name = generic_name
        this.form = form
        this.strength = strength
        this.dose = dose
        this.duration = duration
        this.notes = notes
        this.patient_id = patient_id
    }

    override fun toString(): String {
        return "Prescription{id='$id', patient_name='$patient_name', patient_age='$patient_age', patient_sex='$patient_sex', patient_date='$patient_date', patient_note='$patient_note', patient_drug='$patient_drug'}"
    }

}
