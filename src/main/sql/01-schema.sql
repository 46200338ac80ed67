-- Schema of the prebuilt drug database (asset fonts/dimsnepal.db), opened by db.DatabaseOpenHelper.
-- Every column is TEXT: the code binds and reads every value as a string.
-- Only chamber_info.id is INTEGER, because the app inserts chamber rows without an id.
CREATE TABLE android_metadata (locale TEXT);

CREATE TABLE t_drug_generic (
    generic_id TEXT,
    generic_name TEXT,
    precaution TEXT,
    indication TEXT,
    contra_indication TEXT,
    dose TEXT,
    side_effect TEXT,
    pregnancy_category_id TEXT,
    mode_of_action TEXT,
    interaction TEXT,
    adult_dose TEXT,
    child_dose TEXT,
    renal_dose TEXT,
    administration TEXT,
    nursing_action TEXT,
    pharmacology TEXT,
    pharmacovigilance TEXT,
    advice_to_patients TEXT
);

CREATE TABLE t_drug_brand (
    brand_id TEXT,
    generic_id TEXT,
    company_id TEXT,
    brand_name TEXT,
    form TEXT,
    strength TEXT,
    price TEXT,
    packsize TEXT,
    product_description TEXT,
    NAFDAC TEXT,
    storage_recommendations TEXT
);

CREATE TABLE t_company_name (
    company_id TEXT,
    company_name TEXT,
    company_order TEXT
);

CREATE TABLE t_indication (
    indication_id TEXT,
    indication_name TEXT
);

CREATE TABLE t_indication_generic_index (
    generic_id TEXT,
    indication_id TEXT
);

CREATE TABLE t_pregnancy_category (
    pregnancy_id TEXT,
    pregnancy_name TEXT,
    pregnancy_description TEXT
);

-- systemic_parent_id '0' marks a top-level class.
CREATE TABLE t_systemic (
    systemic_id TEXT,
    systemic_name TEXT,
    systemic_parent_id TEXT,
    systemic_note TEXT
);

CREATE TABLE t_therapitic (
    therapitic_id TEXT,
    therapitic_name TEXT,
    therapitic_systemic_class_id TEXT,
    note TEXT
);

CREATE TABLE t_therapitic_generic (
    generic_id TEXT,
    therapitic_id TEXT
);

CREATE TABLE t_sponsored_brand (
    generic_id TEXT,
    brand_id TEXT
);

-- type '1' full-screen advert, '2' brand-list banner of a generic, '3' main-menu banner, '4' detail ad.
CREATE TABLE t_addvertisement (
    ads_id TEXT,
    company_id TEXT,
    generic_id TEXT,
    name TEXT,
    type TEXT,
    MDPI TEXT,
    HDPI TEXT,
    XHDPI TEXT,
    LDPI TEXT,
    url TEXT
);

CREATE TABLE addvertisement (
    name TEXT,
    image TEXT,
    link TEXT,
    valid_till TEXT
);

CREATE TABLE chamber_info (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    chamber_name TEXT,
    address TEXT,
    phone TEXT,
    time TEXT
);

CREATE TABLE t_favourite (
    brand_id TEXT,
    brand_name TEXT
);

-- Dates are zero-padded yyyy-MM-dd text and compared as text.
CREATE TABLE event (
    id TEXT,
    name TEXT,
    location TEXT,
    venue TEXT,
    organizer TEXT,
    start_date TEXT,
    end_date TEXT,
    website_link TEXT,
    details TEXT,
    reg_deadline TEXT
);

CREATE TABLE event_type (
    id TEXT,
    name TEXT
);

CREATE TABLE event_discipline (
    id TEXT,
    name TEXT
);

CREATE TABLE event_multi_type (
    event_id TEXT,
    type_id TEXT
);

CREATE TABLE event_multi_discipline (
    event_id TEXT,
    discipline_id TEXT
);

CREATE TABLE d_specialty (
    id TEXT,
    specialty TEXT
);

CREATE TABLE occupation (
    id TEXT,
    name TEXT
);

CREATE TABLE location_province (
    id TEXT,
    name TEXT
);

CREATE TABLE location_district (
    id TEXT,
    name TEXT,
    province_id TEXT
);

CREATE TABLE t_dims (
    name TEXT,
    value TEXT
);

CREATE TABLE job_category_type (
    id TEXT,
    name TEXT
);

CREATE TABLE job (
    id TEXT,
    qualification TEXT,
    position TEXT,
    company TEXT,
    job_type TEXT,
    job_category TEXT,
    salary TEXT,
    application_last_date TEXT,
    details TEXT,
    location TEXT,
    experience TEXT,
    phone TEXT,
    email TEXT,
    vacancy TEXT
);
