/*
 * Part of the backend stand-in (see Backend.java): the account calls. Registration (the GET of
 * RegisterActivity's stringRegistration() URL), the phone
 * check of AlreadyActivity (GET, then POST), MainActivity's FCM token and version saving, and
 * EditMyProfile's profile update. Users are kept in the "users" table (stubs/backend/data/users.tsv).
 */
package backend;

import backend.Backend.Reply;
import backend.Backend.Request;
import java.time.LocalDateTime;
import java.util.Map;

class Accounts {
    static final String[] PROFILE = {"name", "email", "phone", "organization", "occupation", "specialty", "qualification", "designation", "bmdc"};

    static void register(Backend b) {
        b.route("backend.example", "/app/Registration/", "register", r -> register(b, r));
        b.route("backend.example", "/app/Registration/", "checkPhone", r -> checkPhone(b, r));
        b.route("backend.example", "/app/Registration/", "checkPhonePost", r -> checkPhone(b, r));
        b.route("backend.example", "/app/User/", "saveFcm", r -> save(b, r, "fcm", r.param("pushid").isEmpty() ? "fcmid" : "pushid"));
        b.route("backend.example", "/app/User/", "saveVersion", r -> save(b, r, "version", "version"));
        b.route("backend.example", "/app/User/", "updateProfile", r -> updateProfile(b, r));
    }

    /** The profile fields the request holds (the app sends each one, empty or not). */
    static Map<String, String> profile(Request r) {
        Map<String, String> v = Json.obj();
        for (String f : PROFILE) if (r.form.containsKey(f) || r.query.containsKey(f)) v.put(f, r.param(f));
        return v;
    }

    /** Keeps a new user (or updates the user of that phone) and returns the user's id. */
    static Reply register(Backend b, Request r) {
        Map<String, String> v = profile(r);
        v.put("version", r.param("version"));
        if (r.param("name").isEmpty() || r.param("email").isEmpty() || r.param("phone").isEmpty())
            return Reply.json(Json.obj("success", "false", "message", "name, email and phone are required"));
        Table users = b.table("users");
        Map<String, String> known = users.find("phone", r.param("phone"));
        if (known != null) {
            users.update("id", known.get("id"), v);
            return Reply.json(Json.obj("success", "true", "userid", known.get("id")));
        }
        v.put("registered", LocalDateTime.now().withNano(0).toString());
        return Reply.json(Json.obj("success", "true", "userid", users.add(v).get("id")));
    }

    /** The profile of the user who registered with that phone, or success "false". */
    static Reply checkPhone(Backend b, Request r) {
        Map<String, String> u = b.table("users").find("phone", r.param("phone"));
        if (u == null) return Reply.json(Json.obj("success", "false", "message", "phone not registered"));
        return Reply.json(Json.obj("success", "true", "userid", u.get("id"), "name", u.get("name"), "email", u.get("email"),
                "phone", u.get("phone"), "occupation", u.get("occupation"), "organization", u.get("organization"), "specialty", u.get("specialty")));
    }

    /** Stores one request field in the user's column; success "false" for an unknown user or an empty value. */
    static Reply save(Backend b, Request r, String column, String field) {
        String value = r.param(field);
        boolean done = !value.isEmpty() && b.table("users").update("id", r.param("userid"), Json.obj(column, value)) > 0;
        return Reply.json(Json.obj("success", String.valueOf(done)));
    }

    static Reply updateProfile(Backend b, Request r) {
        boolean done = !r.param("name").isEmpty() && b.table("users").update("id", r.param("userid"), profile(r)) > 0;
        return Reply.json(Json.obj("success", String.valueOf(done)));
    }
}
