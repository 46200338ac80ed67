-- Sample rows: enough for every list, spinner and detail screen to show something.
-- Brand and company names are invented. Drug facts are general reference information.
INSERT INTO android_metadata (locale) VALUES ('en_US');

INSERT INTO t_pregnancy_category (pregnancy_id, pregnancy_name, pregnancy_description) VALUES
('1', 'A', 'Adequate, well-controlled studies in pregnant women have not shown a risk to the fetus.'),
('2', 'B', 'Animal studies have shown no risk to the fetus, but there are no adequate studies in pregnant women.'),
('3', 'C', 'Animal studies have shown an adverse effect and there are no adequate studies in pregnant women. Use only if the benefit justifies the risk.'),
('4', 'D', 'There is evidence of human fetal risk, but the benefit may be acceptable in serious situations.'),
('5', 'X', 'Studies have shown fetal abnormalities. The risk clearly outweighs any possible benefit. Contraindicated in pregnancy.');

INSERT INTO t_company_name (company_id, company_name, company_order) VALUES
('1', 'Himal Pharmaceuticals', '1'),
('2', 'Annapurna Laboratories', '2'),
('3', 'Everest Healthcare', '3'),
('4', 'Lumbini Drugs', '4');

INSERT INTO t_drug_generic (generic_id, generic_name, precaution, indication, contra_indication, dose, side_effect, pregnancy_category_id, mode_of_action, interaction, adult_dose, child_dose, renal_dose, administration, nursing_action, pharmacology, pharmacovigilance, advice_to_patients) VALUES
('1', 'Paracetamol',
 'Hepatic impairment, chronic alcohol use, low body weight and malnutrition. Check other medicines for paracetamol content to avoid an accidental overdose.',
 'Mild to moderate pain, including headache, toothache and musculoskeletal pain. Fever.',
 'Hypersensitivity to paracetamol. Severe hepatic impairment.',
 'Adult: 500 mg to 1 g every 4 to 6 hours, maximum 4 g in 24 hours. Child: 10 to 15 mg/kg every 4 to 6 hours, maximum 4 doses in 24 hours.',
 'Rare at usual doses: skin rash, blood disorders. Overdose causes severe liver damage.',
 '2',
 'Inhibits prostaglandin synthesis mainly in the central nervous system, giving analgesic and antipyretic effects with little anti-inflammatory action.',
 'Regular use may raise the INR with warfarin. Enzyme-inducing drugs and alcohol increase the risk of liver toxicity.',
 '500 mg to 1 g every 4 to 6 hours, maximum 4 g daily.',
 '10 to 15 mg/kg every 4 to 6 hours, maximum 60 mg/kg daily.',
 'Severe impairment (CrCl below 30 ml/min): give every 6 to 8 hours.',
 'By mouth, with or without food.',
 'Record temperature and pain score. Check the total daily dose from all sources.',
 'Well absorbed orally, peak plasma level in 30 to 60 minutes. Metabolised in the liver, half-life about 2 hours.',
 'Report suspected liver injury or serious skin reactions.',
 'Do not take more than the stated dose. Do not take with other medicines that contain paracetamol. Avoid alcohol.'),
('2', 'Amoxicillin',
 'History of allergy. Renal impairment. Erythematous rash is common in glandular fever.',
 'Respiratory tract infections, otitis media, sinusitis, urinary tract infections, dental abscess, Helicobacter pylori eradication (with other drugs).',
 'Hypersensitivity to penicillins.',
 'Adult: 250 to 500 mg every 8 hours, or 500 to 875 mg every 12 hours. Child: 20 to 40 mg/kg daily in 3 divided doses.',
 'Diarrhoea, nausea, skin rash. Rarely hypersensitivity reactions including anaphylaxis, and antibiotic-associated colitis.',
 '2',
 'Bactericidal penicillin. Binds penicillin-binding proteins and inhibits bacterial cell wall synthesis.',
 'Probenecid raises amoxicillin levels. Allopurinol increases the risk of rash. May reduce methotrexate excretion and alter the INR with warfarin.',
 '250 to 500 mg every 8 hours, up to 1 g every 8 hours in severe infection.',
 '20 to 40 mg/kg daily in 3 divided doses.',
 'CrCl 10 to 30 ml/min: 250 to 500 mg every 12 hours. CrCl below 10 ml/min: every 24 hours.',
 'By mouth, with or without food. Shake the suspension before use.',
 'Ask about penicillin allergy before the first dose. Watch for rash and diarrhoea.',
 'Well absorbed orally. Mostly excreted unchanged in urine, half-life about 1 hour.',
 'Report anaphylaxis, severe skin reactions and Clostridioides difficile colitis.',
 'Complete the full course. Report rash, swelling or breathing difficulty at once.'),
('3', 'Omeprazole',
 'Exclude gastric malignancy before treatment. Long-term use: risk of low magnesium, vitamin B12 deficiency and fractures.',
 'Gastro-oesophageal reflux disease, benign gastric and duodenal ulcer, Helicobacter pylori eradication (with antibiotics), Zollinger-Ellison syndrome.',
 'Hypersensitivity to omeprazole or other proton pump inhibitors. Use with nelfinavir.',
 'Adult: 20 mg once daily, 40 mg in severe cases, usually for 4 to 8 weeks.',
 'Headache, diarrhoea, abdominal pain, nausea, flatulence.',
 '3',
 'Irreversibly inhibits the H+/K+ ATPase (proton pump) of the gastric parietal cell, reducing acid secretion.',
 'Reduces the effect of clopidogrel. Reduces absorption of ketoconazole and itraconazole. May raise levels of diazepam and phenytoin.',
 '20 to 40 mg once daily.',
 'Over 1 year, 10 to 20 kg: 10 mg once daily. Over 20 kg: 20 mg once daily.',
 'No dose adjustment needed.',
 'By mouth before breakfast. Swallow the capsule whole.',
 'Give before food. Review the need for long-term treatment.',
 'Absorbed in the small intestine. Metabolised by CYP2C19 and CYP3A4. Acid suppression lasts longer than its plasma half-life.',
 'Report severe diarrhoea and signs of low magnesium.',
 'Take the capsule before breakfast. Do not chew or crush it.'),
('4', 'Metformin',
 'Check renal function before starting and regularly. Stop before iodinated contrast and surgery. Risk of lactic acidosis.',
 'Type 2 diabetes mellitus, particularly in overweight patients, alone or with other antidiabetic drugs.',
 'eGFR below 30 ml/min/1.73 m2. Diabetic ketoacidosis. Acute conditions causing tissue hypoxia. Severe hepatic impairment. Alcohol intoxication.',
 'Adult: 500 mg once or twice daily with meals, increased gradually to a maximum of 2 g daily in divided doses.',
 'Nausea, diarrhoea, abdominal pain, loss of appetite, metallic taste. Vitamin B12 deficiency with long-term use. Rarely lactic acidosis.',
 '2',
 'Biguanide. Reduces hepatic glucose production and increases peripheral insulin sensitivity and glucose uptake.',
 'Iodinated contrast media and alcohol increase the risk of lactic acidosis. Cimetidine and dolutegravir raise metformin levels.',
 '500 mg once or twice daily, maximum 2 g daily.',
 'Child over 10 years: 500 mg once daily, maximum 2 g daily in 2 to 3 divided doses.',
 'eGFR 30 to 45: maximum 1 g daily. eGFR below 30: contraindicated.',
 'By mouth with or after meals.',
 'Monitor blood glucose, renal function and vitamin B12.',
 'Not metabolised, excreted unchanged in urine. Does not cause hypoglycaemia when used alone.',
 'Report suspected lactic acidosis.',
 'Take with meals. Stop and seek advice if vomiting, severe diarrhoea or breathlessness occur.'),
('5', 'Amlodipine',
 'Hepatic impairment. Heart failure. Elderly patients.',
 'Hypertension. Chronic stable angina and vasospastic angina.',
 'Cardiogenic shock. Severe hypotension. Significant aortic stenosis. Unstable angina.',
 'Adult: 5 mg once daily, maximum 10 mg once daily. Child 6 to 17 years: 2.5 to 5 mg once daily.',
 'Ankle swelling, headache, flushing, dizziness, palpitations, tiredness.',
 '3',
 'Dihydropyridine calcium channel blocker. Blocks calcium entry into vascular smooth muscle and causes arterial vasodilation.',
 'Limit simvastatin to 20 mg daily. CYP3A4 inhibitors raise and rifampicin lowers amlodipine levels. Additive effect with other antihypertensives.',
 '5 mg once daily, up to 10 mg.',
 '6 to 17 years: 2.5 to 5 mg once daily.',
 'No dose adjustment needed.',
 'By mouth once daily, at the same time each day.',
 'Monitor blood pressure and heart rate. Check for ankle oedema.',
 'Slowly absorbed, long half-life of 35 to 50 hours, metabolised in the liver.',
 'Report severe hypotension and worsening angina.',
 'Do not stop suddenly. Rise slowly from sitting or lying.'),
('6', 'Cetirizine',
 'Renal impairment. Epilepsy. Urinary retention. May impair driving.',
 'Allergic rhinitis, allergic conjunctivitis, chronic urticaria and itching.',
 'Hypersensitivity to cetirizine or hydroxyzine. Severe renal impairment (CrCl below 10 ml/min).',
 'Adult: 10 mg once daily. Child 2 to 6 years: 2.5 mg twice daily. Child 6 to 12 years: 5 mg twice daily.',
 'Drowsiness, tiredness, dry mouth, headache, dizziness.',
 '2',
 'Selective antagonist of peripheral histamine H1 receptors with little sedation.',
 'Alcohol and other CNS depressants may add to drowsiness.',
 '10 mg once daily.',
 '2 to 6 years: 2.5 mg twice daily. 6 to 12 years: 5 mg twice daily.',
 'Moderate impairment: 5 mg once daily.',
 'By mouth with or without food.',
 'Assess drowsiness before activities that need alertness.',
 'Rapidly absorbed, mostly excreted unchanged in urine, half-life about 8 hours.',
 'Report unexpected sedation or urinary retention.',
 'May cause drowsiness. Avoid alcohol. Take at night if drowsy.'),
('7', 'Atorvastatin',
 'Liver disease, high alcohol intake, hypothyroidism, history of muscle disorders. Check liver enzymes before treatment.',
 'Primary hypercholesterolaemia, mixed dyslipidaemia, prevention of cardiovascular events.',
 'Active liver disease or unexplained persistently raised transaminases. Pregnancy and breastfeeding.',
 'Adult: 10 to 20 mg once daily, adjusted at intervals of at least 4 weeks, maximum 80 mg daily.',
 'Muscle pain, nausea, diarrhoea, raised liver enzymes. Rarely myopathy and rhabdomyolysis.',
 '5',
 'Inhibits HMG-CoA reductase, the rate-limiting enzyme of cholesterol synthesis, lowering LDL cholesterol.',
 'Clarithromycin, itraconazole, ciclosporin and gemfibrozil increase the risk of myopathy. Avoid large amounts of grapefruit juice.',
 '10 to 80 mg once daily.',
 'Child over 10 years with familial hypercholesterolaemia: 10 mg once daily, maximum 20 mg.',
 'No dose adjustment needed.',
 'By mouth once daily, at any time of day.',
 'Monitor lipids and liver function. Ask about muscle pain.',
 'Extensive first-pass metabolism by CYP3A4. Active metabolites prolong the effect.',
 'Report unexplained muscle pain, weakness or dark urine.',
 'Report muscle pain or weakness. Avoid pregnancy while taking this medicine.');

INSERT INTO t_drug_brand (brand_id, generic_id, company_id, brand_name, form, strength, price, packsize, product_description, NAFDAC, storage_recommendations) VALUES
('101', '1', '1', 'Paracet 500', 'Tablet', '500 mg', '1.50', '10''s', 'White round tablet containing paracetamol 500 mg.', 'DDA-1001', 'Store below 30 C in a dry place, protected from light.'),
('102', '1', '2', 'Pyrexa 650', 'Tablet', '650 mg', '2.00', '10''s', 'White oblong tablet containing paracetamol 650 mg.', 'DDA-1002', 'Store below 30 C in a dry place.'),
('103', '1', '3', 'Paracet Syrup', 'Syrup', '125 mg/5 ml', '35.00', '60 ml', 'Orange-flavoured syrup containing paracetamol 125 mg in 5 ml.', 'DDA-1003', 'Store below 30 C. Do not freeze.'),
('201', '2', '2', 'Himox 250', 'Capsule', '250 mg', '6.00', '10''s', 'Hard gelatin capsule containing amoxicillin trihydrate equivalent to amoxicillin 250 mg.', 'DDA-2001', 'Store below 25 C in a dry place.'),
('202', '2', '2', 'Himox 500', 'Capsule', '500 mg', '11.00', '10''s', 'Hard gelatin capsule containing amoxicillin trihydrate equivalent to amoxicillin 500 mg.', 'DDA-2002', 'Store below 25 C in a dry place.'),
('203', '2', '4', 'Amoxinep Suspension', 'Suspension', '125 mg/5 ml', '75.00', '100 ml', 'Powder for oral suspension. After mixing, each 5 ml contains amoxicillin 125 mg.', 'DDA-2003', 'Store the powder below 25 C. Use the mixed suspension within 7 days.'),
('301', '3', '3', 'Omeprinep 20', 'Capsule', '20 mg', '5.00', '10''s', 'Capsule containing enteric-coated pellets of omeprazole 20 mg.', 'DDA-3001', 'Store below 25 C, protected from moisture.'),
('302', '3', '1', 'Gastrosafe 20', 'Capsule', '20 mg', '4.50', '14''s', 'Capsule containing enteric-coated pellets of omeprazole 20 mg.', 'DDA-3002', 'Store below 25 C, protected from moisture.'),
('401', '4', '1', 'Metforal 500', 'Tablet', '500 mg', '2.50', '10''s', 'Film-coated tablet containing metformin hydrochloride 500 mg.', 'DDA-4001', 'Store below 30 C.'),
('402', '4', '4', 'Glycoform 850', 'Film Coated Tablet', '850 mg', '4.00', '10''s', 'Film-coated tablet containing metformin hydrochloride 850 mg.', 'DDA-4002', 'Store below 30 C.'),
('501', '5', '3', 'Amlonep 5', 'Tablet', '5 mg', '3.00', '10''s', 'White tablet containing amlodipine besilate equivalent to amlodipine 5 mg.', 'DDA-5001', 'Store below 30 C, protected from light.'),
('502', '5', '2', 'Vasodip 10', 'Tablet', '10 mg', '5.50', '10''s', 'White tablet containing amlodipine besilate equivalent to amlodipine 10 mg.', 'DDA-5002', 'Store below 30 C, protected from light.'),
('601', '6', '4', 'Cetinep 10', 'Tablet', '10 mg', '2.00', '10''s', 'Film-coated tablet containing cetirizine hydrochloride 10 mg.', 'DDA-6001', 'Store below 30 C.'),
('602', '6', '1', 'Allerfree Syrup', 'Syrup', '5 mg/5 ml', '60.00', '60 ml', 'Syrup containing cetirizine hydrochloride 5 mg in 5 ml.', 'DDA-6002', 'Store below 30 C. Do not refrigerate.');

INSERT INTO t_indication (indication_id, indication_name) VALUES
('1', 'Fever'),
('2', 'Pain'),
('3', 'Respiratory tract infections'),
('4', 'Urinary tract infections'),
('5', 'Peptic ulcer'),
('6', 'Gastro-oesophageal reflux disease'),
('7', 'Type 2 diabetes mellitus'),
('8', 'Hypertension'),
('9', 'Angina'),
('10', 'Allergic rhinitis'),
('11', 'Urticaria'),
('12', 'Hypercholesterolaemia');

INSERT INTO t_indication_generic_index (generic_id, indication_id) VALUES
('1', '1'), ('1', '2'),
('2', '3'), ('2', '4'), ('2', '5'),
('3', '5'), ('3', '6'),
('4', '7'),
('5', '8'), ('5', '9'),
('6', '10'), ('6', '11'),
('7', '12');

INSERT INTO t_systemic (systemic_id, systemic_name, systemic_parent_id, systemic_note) VALUES
('1', 'Cardiovascular System', '0', 'Drugs acting on the heart and blood vessels.'),
('2', 'Gastrointestinal System', '0', 'Drugs for acid-related disorders and other gut conditions.'),
('3', 'Infections', '0', 'Antibacterial drugs.'),
('4', 'Central Nervous System', '0', 'Analgesics and antipyretics.'),
('5', 'Endocrine System', '0', 'Drugs used in diabetes.'),
('6', 'Respiratory System', '0', 'Antihistamines and allergy drugs.'),
('11', 'Antihypertensives and Antianginals', '1', 'Drugs that lower blood pressure or relieve angina.'),
('12', 'Lipid-regulating Drugs', '1', 'Drugs that lower blood cholesterol.'),
('21', 'Antisecretory Drugs', '2', 'Drugs that reduce gastric acid secretion.');

INSERT INTO t_therapitic (therapitic_id, therapitic_name, therapitic_systemic_class_id, note) VALUES
('101', 'Calcium Channel Blockers', '11', 'Dihydropyridines act mainly on arterial smooth muscle.'),
('102', 'Statins', '12', 'HMG-CoA reductase inhibitors.'),
('201', 'Proton Pump Inhibitors', '21', 'Irreversible inhibitors of gastric acid secretion.'),
('301', 'Penicillins', '3', 'Beta-lactam antibiotics.'),
('401', 'Non-opioid Analgesics and Antipyretics', '4', 'For mild to moderate pain and fever.'),
('501', 'Biguanides', '5', 'First-line oral drugs in type 2 diabetes.'),
('601', 'Antihistamines', '6', 'H1 receptor antagonists.');

INSERT INTO t_therapitic_generic (generic_id, therapitic_id) VALUES
('5', '101'),
('7', '102'),
('3', '201'),
('2', '301'),
('1', '401'),
('4', '501'),
('6', '601');

INSERT INTO t_sponsored_brand (generic_id, brand_id) VALUES
('1', '102'),
('2', '202'),
('5', '502');

INSERT INTO t_addvertisement (ads_id, company_id, generic_id, name, type, MDPI, HDPI, XHDPI, LDPI, url) VALUES
('31', '1', '0', 'banner_welcome', '3', 'banner/banner.png', 'banner/banner.png', 'banner/banner.png', ' ', ''),
('32', '2', '0', 'banner_link', '3', 'banner/banner.png', 'banner/banner.png', 'banner/banner.png', ' ', 'http://drugs.example/'),
('33', '3', '0', 'banner_profile', '3', 'banner/banner.png', 'banner/banner.png', 'banner/banner.png', ' ', 'com.talrira.dimsnepal.MyProfile'),
('34', '4', '0', 'banner_share', '3', 'banner/banner.png', 'banner/banner.png', 'banner/banner.png', ' ', 'com.talrira.dimsnepal.ShareApp'),
('35', '1', '0', 'banner_news', '3', 'banner/banner.png', 'banner/banner.png', 'banner/banner.png', ' ', 'com.talrira.dimsnepal.MedicalNews'),
('21', '2', '1', 'paracetamol_banner', '2', 'advertisement/720/banner.png', 'advertisement/720/banner.png', 'advertisement/720/banner.png', ' ', 'http://drugs.example/'),
('22', '2', '2', 'amoxicillin_banner', '2', 'advertisement/720/banner.png', 'advertisement/720/banner.png', 'advertisement/720/banner.png', ' ', ''),
('11', '3', '0', 'Pantonix', '1', 'advertisement/popup/300/Pantonix.jpg', 'advertisement/popup/300/Pantonix.jpg', 'advertisement/popup/300/Pantonix.jpg', ' ', ''),
('41', '4', '6', 'cetirizine_detail', '4', 'advertisement/720/banner.png', 'advertisement/720/banner.png', 'advertisement/720/banner.png', ' ', '');

INSERT INTO addvertisement (name, image, link, valid_till) VALUES
('Pantonix', 'Pantonix.jpg', '', '2027-12-31');

INSERT INTO occupation (id, name) VALUES
('1', 'Doctor'),
('2', 'Diploma Doctor'),
('3', 'Nurse'),
('4', 'Pharmacist'),
('5', 'Health Assistant'),
('6', 'Medical Student'),
('7', 'Other');

INSERT INTO d_specialty (id, specialty) VALUES
('1', 'Cardiology'),
('2', 'Dermatology'),
('3', 'General Practice'),
('4', 'Gynaecology and Obstetrics'),
('5', 'Internal Medicine'),
('6', 'Orthopaedics'),
('7', 'Paediatrics'),
('8', 'Psychiatry');

INSERT INTO location_province (id, name) VALUES
('1', 'Koshi'),
('2', 'Madhesh'),
('3', 'Bagmati'),
('4', 'Gandaki'),
('5', 'Lumbini'),
('6', 'Karnali'),
('7', 'Sudurpashchim');

INSERT INTO location_district (id, name, province_id) VALUES
('1', 'Jhapa', '1'),
('2', 'Morang', '1'),
('3', 'Sunsari', '1'),
('4', 'Dhanusha', '2'),
('5', 'Parsa', '2'),
('6', 'Kathmandu', '3'),
('7', 'Lalitpur', '3'),
('8', 'Bhaktapur', '3'),
('9', 'Chitwan', '3'),
('10', 'Kaski', '4'),
('11', 'Tanahun', '4'),
('12', 'Rupandehi', '5'),
('13', 'Dang', '5'),
('14', 'Surkhet', '6'),
('15', 'Jumla', '6'),
('16', 'Kailali', '7'),
('17', 'Kanchanpur', '7');

INSERT INTO event_type (id, name) VALUES
('1', 'Conference'),
('2', 'Workshop'),
('3', 'Seminar'),
('4', 'CME');

INSERT INTO event_discipline (id, name) VALUES
('1', 'Cardiology'),
('2', 'Pharmacology'),
('3', 'Paediatrics'),
('4', 'Public Health');

INSERT INTO event (id, name, location, venue, organizer, start_date, end_date, website_link, details, reg_deadline) VALUES
('1', 'Cardiology Update 2027', 'Kathmandu', 'City Convention Hall', 'Heart Care Forum', '2027-02-12', '2027-02-13', 'http://drugs.example/events/cardiology-update-2027', 'Two days of talks on hypertension, heart failure and lipid management.', '2027-01-31'),
('2', 'Rational Use of Medicines Workshop', 'Pokhara', 'Lakeside Training Centre', 'Pharmacy Practice Group', '2027-03-20', '2027-03-21', 'http://drugs.example/events/rational-use-2027', 'Hands-on sessions on prescribing, dispensing and antibiotic stewardship.', '2027-03-01'),
('3', 'Paediatric Emergency Care Seminar', 'Lalitpur', 'Teaching Hospital Auditorium', 'Child Health Society', '2027-04-05', '2027-04-05', 'http://drugs.example/events/paediatric-emergency-2027', 'Recognition and first management of the sick child.', '2027-03-25'),
('4', 'Diabetes Care CME', 'Biratnagar', 'Eastern Medical College Hall', 'Diabetes Educators Group', '2027-01-15', '2027-01-15', 'http://drugs.example/events/diabetes-cme-2027', 'Update on oral drugs, insulin start and foot care.', '2027-01-10'),
('5', 'Antimicrobial Resistance CME', 'Kathmandu', 'Public Health Hall', 'Infection Control Network', '2026-09-10', '2026-09-10', 'http://drugs.example/events/amr-cme-2026', 'Local resistance patterns and prudent antibiotic use.', '2026-09-01');

INSERT INTO event_multi_type (event_id, type_id) VALUES
('1', '1'),
('2', '2'),
('3', '3'),
('4', '4'),
('5', '4');

INSERT INTO event_multi_discipline (event_id, discipline_id) VALUES
('1', '1'),
('2', '2'), ('2', '4'),
('3', '3'),
('4', '2'), ('4', '4'),
('5', '2'), ('5', '4');

INSERT INTO t_dims (name, value) VALUES
('app_version', '2.1.1'),
('db_date', '2026-12-17');

INSERT INTO job_category_type (id, name) VALUES
('1', 'Pharmacy'),
('2', 'Nursing');

INSERT INTO job (id, qualification, position, company, job_type, job_category, salary, application_last_date, details, location, experience, phone, email, vacancy) VALUES
('1', 'B.Pharm', 'Hospital Pharmacist', 'Everest Healthcare', 'Full time', '1', 'Negotiable', '2027-01-31 23:59:59', 'Dispensing and medicine information in a 100-bed hospital.', 'Kathmandu', '1 year', '01-5550100', 'jobs@example.com', '2'),
('2', 'B.Sc. Nursing', 'Staff Nurse', 'Lumbini Drugs', 'Full time', '2', 'As per scale', '2027-02-15 23:59:59', 'Ward nursing in the medical unit.', 'Butwal', '2 years', '071-555020', 'jobs@example.com', '3');
