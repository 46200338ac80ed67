-- A company whose name starts like another's, so the company filter of the brand list can offer
-- more than one company for the same letters.
INSERT INTO t_company_name (company_id, company_name, company_order) VALUES
('5', 'Himalaya Remedies', '5');

INSERT INTO t_drug_brand (brand_id, generic_id, company_id, brand_name, form, strength, price, packsize, product_description, NAFDAC, storage_recommendations) VALUES
('603', '6', '5', 'Histafree 10', 'Tablet', '10 mg', '1.80', '10''s', 'Tablet containing cetirizine hydrochloride 10 mg.', 'DDA-6003', 'Store below 30 C.');
