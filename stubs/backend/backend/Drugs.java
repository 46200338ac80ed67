/*
 * Part of the backend stand-in (see Backend.java): new-drug suggestions, from DrugByAdd (POST to
 * BASE_URL + stringAdd(), form fields brandname/genericname/company...) and from AddDrugActivity
 * (GET to drugs.example with query fields brandName/genericName/companyName...). Each is kept in
 * the "drug_suggestions" table; a suggestion needs a brand or a generic name.
 */
package backend;

import backend.Backend.Reply;
import backend.Backend.Request;
import java.time.LocalDateTime;
import java.util.Map;

class Drugs {
    static void register(Backend b) {
        b.route("backend.example", "/app/Drug/", "addDrug", r -> {
            String id = add(b, r, "DrugByAdd", "brandname", "genericname", "company");
            return Reply.json(Json.obj("success", id == null ? "0" : "1", "id", id));
        });
        b.route("drugs.example", "/dims/addDrug/index.php", null, r -> {
            String id = add(b, r, "AddDrugActivity", "brandName", "genericName", "companyName");
            return Reply.json(Map.of("success", id == null ? 0 : 1));
        });
    }

    /** Keeps the suggestion and returns its id, or null when it has neither brand nor generic. */
    static String add(Backend b, Request r, String via, String brand, String generic, String company) {
        if (r.param(brand).isEmpty() && r.param(generic).isEmpty()) return null;
        return b.table("drug_suggestions").add(Json.obj("brand", r.param(brand), "generic", r.param(generic), "strength", r.param("strength"),
                "form", r.param("form"), "company", r.param(company), "userid", r.param("userid"), "via", via,
                "received", LocalDateTime.now().withNano(0).toString())).get("id");
    }
}
