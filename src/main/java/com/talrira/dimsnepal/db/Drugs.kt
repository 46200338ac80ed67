/*
 * Holds drug, brand, generic and company details as nullable strings that start as null and are
 * filled by whichever overloaded constructor a caller picks. Each constructor assigns only its own
 * subset of fields, so every other field stays null until it is set through its property. Kotlin
 * picks the overload by the number and types of the arguments, and all arguments are passed by
 * position, so the parameter order of the chosen overload decides which field receives each value.
 * toString prints a fixed subset of the fields.
 */
package com.talrira.dimsnepal.db

class Drugs {
    /**
     * No constructor assigns this, so it stays null unless it is set directly through the
     * property.
     */
    var nursingAction: String? = null

    var brand_id: String? = null

    var storage_Recommendations: String? = null

    var brand_name: String? = null

    var generic_name: String? = null

    var form: String? = null

    var strength: String? = null

    var dose: String? = null

    var duration: String? = null

    var notes: String? = null

    var generic_id: String? = null

    var company_name: String? = null

    var price: String? = null

    var packsize: String? = null

    var company_id: String? = null

    var precaution: String? = null

    var indication: String? = null

    var contra_indication: String? = null

    var side_effect: String? = null

    var pregnancy_name: String? = null

    var pregnancy_description: String? = null

    var mode_of_action: String? = null

    var therapitic_name: String? = null

    var product_description: String? = null

    var pharmacology: String? = null


    var interaction: String? = null

    var pregnancy_category_note: String? = null

    /**
     * Only the two-argument constructor fills this, from its therapetic_note parameter.
     */
    var therapitic_note: String? = null

    var adult_dose: String? = null

    var child_dose: String? = null

    var renal_dose: String? = null

    var administration: String? = null

    var pregnancy_category_id: String? = null

    var pharmacovigilance: String? = null

    var adviceToPatients: String? = null

    /**
     * Only the three-argument constructor fills this, from its NAFDAC parameter.
     */
    var nafdac: String? = null

    /**
     * Three strings fill the storage, description and nafdac fields; ids, names and all clinical
     * text stay null.
     */
    constructor(storage_Recommendations: String, product_description: String, NAFDAC: String) {
        this.storage_Recommendations = storage_Recommendations
        this.product_description = product_description
        this.nafdac = NAFDAC
    }

    /**
     * Thirteen strings taking names, price, clinical text and pregnancy fields in exactly this
     * order; ids, form and strength stay null.
     */
    constructor(
        brand_name: String, generic_name: String, company_name: String, price: String,
        precaution: String, indication: String, contra_indication: String, dose: String,
        side_effect: String, packsize: String, pregnancy_name: String,
        pregnancy_description: String, mode_of_action: String
    ) {
        this.brand_name = brand_name
        this.generic_name = generic_name
        this.company_name = company_name
        this.price = price
        this.precaution = precaution
        this.indication = indication
        this.contra_indication = contra_indication
        this.dose = dose
        this.side_effect = side_effect
        this.packsize = packsize
        this.pregnancy_name = pregnancy_name
        this.pregnancy_description = pregnancy_description
        this.mode_of_action = mode_of_action
    }

    /**
     * Nine strings. Packsize comes before form in the parameter list, so a caller that passes form
     * eighth swaps the two values.
     */
    constructor(
        brand_id: String,
        generic_id: String, company_id: String, brand_name: String,
        generic_name: String, company_name: String, price: String, packsize: String,
        form: String
    ) {
        this.brand_id = brand_id
        this.generic_id = generic_id
        this.company_id = company_id
        this.brand_name = brand_name
        this.generic_name = generic_name
        this.company_name = company_name
        this.price = price
        this.form = form
        this.packsize = packsize
    }


    /**
     * doss is not stored. The other nine parameters are all Strings, so removing it would give
     * this constructor the same signature as the nine-string one above, and the class would not
     * compile.
     */
    constructor(
        precaution: String,
        indication: String,
        contra_indication: String,
        dose: String,
        side_effect: String,
        pregnancy_name: String,
        pregnancy_description: String,
        mode_of_action: String,
        interaction: String,
        doss: Int?
    ) {
        this.precaution = precaution
        this.indication = indication
        this.contra_indication = contra_indication
        this.dose = dose
        this.side_effect = side_effect
        this.pregnancy_name = pregnancy_name
        this.pregnancy_description = pregnancy_description
        this.mode_of_action = mode_of_action
        this.interaction = interaction
    }

    /**
     * Fifteen strings for a generic's monograph; brand and company fields stay null. Only the
     * trailing Int on the later generic constructor keeps the two signatures apart.
     */
    constructor(
        generic_id: String,
        generic_name: String,
        precaution: String,
        indication: String,
        contra_indication: String,
        side_effect: String,
        pregnancy_name: String,
        pregnancy_description: String,
        mode_of_action: String,
        interaction: String,
        pregnancy_category_note: String,
        adult_dose: String,
        child_dose: String,
        renal_dose: String,
        administration: String
    ) {
        this.generic_id = generic_id
        this.generic_name = generic_name
        this.precaution = precaution
        this.indication = indication
        this.contra_indication = contra_indication
        this.side_effect = side_effect
        this.pregnancy_name = pregnancy_name
        this.pregnancy_description = pregnancy_description
        this.mode_of_action = mode_of_action
        this.interaction = interaction
        this.pregnancy_category_note = pregnancy_category_note
        this.adult_dose = adult_dose
        this.child_dose = child_dose
        this.renal_dose = renal_dose
        this.administration = administration
    }

    /**
     * Seven strings for a prescribed item: names, form, strength, dose, duration and notes. No ids
     * are set.
     */
    constructor(
        brand_name: String, generic_name: String, form: String, strength: String,
        dose: String, duration: String, notes: String
    ) {
        this.brand_name = brand_name
        this.generic_name = generic_name
        this.form = form
        this.strength = strength
        this.dose = dose
        this.duration = duration
        this.notes = notes
    }

    /**
     * Sets only brand_id, giving a key-only object whose other fields are null.
     */
    constructor(brand_id: String) {
        this.brand_id = brand_id
    }

    /**
     * The second argument is stored in therapitic_note, although the parameter name is spelled
     * differently.
     */
    constructor(
        therapitic_name: String,
        therapetic_note: String
    ) {
        this.therapitic_name = therapitic_name
        this.therapitic_note = therapetic_note
    }

    /**
     * Takes the same first ten parameters as the ten-string constructor below and adds
     * pregnancy_name at the end. Eleven arguments select this overload and ten select the other.
     */
    constructor(
        brand_id: String,
        generic_id: String,
        company_id: String,
        brand_name: String,
        generic_name: String,
        company_name: String,
        price: String,
        packsize: String,
        form: String,
        strength: String,
        pregnancy_name: String
    ) {
        this.brand_id = brand_id
        this.generic_id = generic_id
        this.company_id = company_id
        this.brand_name = brand_name
        this.generic_name = generic_name
        this.company_name = company_name
        this.form = form
        this.price = price
        this.packsize = packsize
        this.strength = strength
        this.pregnancy_name = pregnancy_name
    }

    /**
     * The trailing Int is not stored. Without it this constructor would match the fifteen-string
     * one above and clash with it. It sets pregnancy_category_id rather than the pregnancy name
     * and description.
     */
    constructor( generic_id: String,  generic_name: String, pregnancy_category_id: String,
                 dose: String, indication: String,
                contra_indication: String,
                precaution: String,
                 interaction: String,
                 side_effect: String,
                 adult_dose: String,
                child_dose: String,
                 renal_dose: String,
                 administration: String,
                 pharmacovigilance: String,
                 adviceToPatients: String,
                 `val`: Int


    ) {
        this.generic_id = generic_id
        this.generic_name = generic_name
        this.pregnancy_category_id = pregnancy_category_id
        this.dose = dose
        this.indication = indication
        this.contra_indication = contra_indication
        this.precaution = precaution
        this.interaction = interaction
        this.side_effect = side_effect
        this.adult_dose = adult_dose
        this.child_dose = child_dose
        this.renal_dose = renal_dose
        this.administration = administration
        this.pharmacovigilance = pharmacovigilance
        this.adviceToPatients = adviceToPatients

    }

    /**
     * Ten strings in the same order as the nine-string listing constructor, with strength added
     * after form.
     */
    constructor( brand_id: String, generic_id: String, company_id: String, brand_name: String,
                 generic_name: String, company_name: String, price: String,
                 packsize: String, form: String, strength: String)
    {
        this.brand_id = brand_id
        this.generic_id = generic_id
        this.company_id = company_id
        this.brand_name = brand_name
        this.generic_name = generic_name
        this.company_name = company_name
        this.form = form
        this.price = price
        this.packsize = packsize
        this.strength = strength

    }
    /**
     * Eight strings in a different order from the other listing constructors. company_name comes
     * before brand_name, and form and strength come before price and packsize, so argument
     * positions cannot be copied from those constructors. brand_id and company_id stay null.
     */
    constructor(generic_id: String,  generic_name: String, company_name: String, brand_name: String,  form: String, strength: String, price: String, packsize: String)
    {
        this.generic_id = generic_id
        this.generic_name = generic_name
        this.company_name = company_name
        this.brand_name = brand_name
        this.form = form
        this.strength = strength
        this.price = price
        this.packsize = packsize
    }

    /**
     * Prints seventeen fields and leaves out strength, notes, the dose variants and others. A null
     * field appears as the text null, so an object built from brand_id alone shows
     * generic_id=null.
     */
    override fun toString(): String {
        return "Drugs [brand_id=" + brand_id + ", generic_id=" + generic_id + ", company_id=" + company_id + ", brand_name=" + brand_name +
                ", generic_name=" + generic_name + ", company_name=" + company_name + ", price=" + price + ", form=" + form +
                ", precaution=" + precaution + ", indication=" + indication + ", contra_indication=" + contra_indication + ", dose=" + dose +
                ", side_effect=" + side_effect + ", packsize=" + packsize + ", pregnancy_name=" + pregnancy_name +
                ", pregnancy_description=" + pregnancy_description + ",mode_of_action=" + mode_of_action + "]"
    }
}
