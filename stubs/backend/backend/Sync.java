/*
 * Part of the backend stand-in (see Backend.java): the table changes ServiceForAutoSync downloads
 * (backend.example/app/Sync/?method=getUpdateByTable&table=<table>&time=<yyyy-MM-dd>). Each of the
 * 12 tables keeps a change log "sync_<table>": one line per change, with its date ("changed",
 * yyyy-MM-dd or yyyy-MM-dd HH:mm), its kind (inserted, updated or deleted) and the row's fields under
 * the names the app reads. The reply holds the changes dated after "time", in "insert", "update" and
 * "delete"; a deleted row goes as its keys (key1 = first field, key2 = second). The poster images
 * the rows name are served by News.image.
 */
package backend;

import backend.Backend.Reply;
import backend.Backend.Request;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Sync {
    static final List<String> TABLES = List.of("mims_company_name", "mims_drug_brand", "mims_drug_generic", "mims_indication",
            "mims_indication_generic_index", "mims_pregnancy_category", "mims_systemic_class", "mims_therapitic_class",
            "mims_therapitic_generic_index", "mims_sponsored_brand", "mims_addvertisement", "mims_addvertisement_random");
    static final Map<String, String> LISTS = Map.of("deleted", "delete", "inserted", "insert", "updated", "update");

    static void register(Backend b) {
        b.route("backend.example", "/app/Sync/", "getUpdateByTable", r -> changes(b, r));
    }

    static Reply changes(Backend b, Request r) {
        String table = r.param("table"), time = r.param("time");
        if (!TABLES.contains(table) || time.isEmpty()) return Reply.json(Json.obj("success", "0", "message", "no such table or no time"));
        Table log = b.table("sync_" + table);
        List<String> fields = log.columns.subList(2, log.columns.size());
        Map<String, List<Map<String, String>>> lists = new LinkedHashMap<>();
        for (String list : List.of("delete", "insert", "update")) lists.put(list, new ArrayList<>());
        for (Map<String, String> row : log.rows()) {
            if (row.get("changed").compareTo(time) <= 0) continue;
            String list = LISTS.get(row.get("kind"));
            if (list == null) throw new IllegalArgumentException("sync_" + table + ": kind is inserted, updated or deleted, not " + row.get("kind"));
            Map<String, String> sent = new LinkedHashMap<>();
            if (list.equals("delete")) {
                sent.put("key1", row.get(fields.get(0)));
                sent.put("key2", fields.size() > 1 ? row.get(fields.get(1)) : "");
            } else {
                for (String f : fields) sent.put(f, row.get(f));
            }
            lists.get(list).add(sent);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", 1);
        reply.putAll(lists);
        return Reply.json(reply);
    }
}
