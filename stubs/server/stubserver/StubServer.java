// Stand-in for the app's backend: an in-memory HTTP server on 127.0.0.1 for the provider app's REST routes, the
// bundled capture library's routes (under smile/) and a small customer/admin surface for tests (under test/).
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

public final class StubServer {
    private static final String DEMO_MOBILE = "08000000000", DEMO_OTP = "1234";
    private static final List<String> GETS = Arrays.asList("getCategories", "getExperienceLevels", "getHours", "getIdTypes", "getSetting", "getBanks");
    private static final List<String> PUBLIC = Arrays.asList("signin", "sendOTP", "verifyOTP", "signup", "getCities", "getZones", "getCategories",
            "getChildCategories", "getPackages", "getHours", "getExperienceLevels", "getSetting", "getBanners", "advertisementId");
    private static final String FLAGS = "is_personal_verified is_trade_verified is_qualification_verified is_mcqs_completed";
    /** Booking fields the test prefix's customer may set. */
    private static final String CUSTOMER = "description name mobile_number profile_picture address_name house_no apartment landmark area latitude "
            + "longitude rfq_budget discount_value split_discount_percentage enquiry_open_days is_rfq_dates_flexible payment_method";

    private final HttpServer http;
    private final String base;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Object> data, settings, pricing;
    private final Map<String, List<Map<String, Object>>> tables = new TreeMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Object[]> otps = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, Map<String, Object>> leads = new TreeMap<>(), jobs = new TreeMap<>();
    private final Map<String, Req.Part> uploads = new HashMap<>();
    private final Map<String, byte[]> zips = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private boolean failNextJob;
    private int nextId = 100;

    /** An answer other than 200, with its JSON body. */
    private static final class Fail extends RuntimeException {
        final int code;
        final Map<String, Object> body;
        Fail(int code, Map<String, Object> body) { this.code = code; this.body = body; }
    }

    private StubServer(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"))), StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        data = cast(Req.toJava(JsonParser.parseString(text.replace("{base}", base))));
        settings = cast(data.get("settings"));
        pricing = cast(data.get("pricing"));
        for (Map.Entry<String, Object> e : data.entrySet())
            if (e.getValue() instanceof List && !e.getKey().equals("users")) for (Object row : (List<?>) e.getValue()) stamp(cast(row));
        for (Object o : (List<?>) data.get("users")) {
            Map<String, Object> u = newUser();
            u.putAll(cast(o));
            List<Object> kids = cast(u.remove("children")), pkgs = cast(u.remove("packages")), hours = cast(u.remove("hourly_prices"));
            addUser(u);
            professional(i(u.get("_id")), kids, pkgs, hours);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public static void main(String[] a) {
        System.out.println("Stub server listening at " + start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).baseUrl());
    }

    /** The last one-time code sent to this mobile number (null if none). */
    public synchronized String lastOtp(String mobile) { return lastOtp.get(mobile); }

    /** A copy of the provider with this mobile number (null if none). */
    public synchronized Map<String, Object> user(String mobile) { return copy(byMobile(mobile)); }

    /** A copy of a booking as the server holds it, with its start and end codes (null if none). */
    public synchronized Map<String, Object> booking(int id) { return copy(find("bookings", "_id", id)); }

    /** How many requests reached this route. */
    public synchronized int hits(String path) { return hits.getOrDefault(path, 0); }

    /** The zip the capture library uploaded for this job (null if none). */
    public synchronized byte[] jobZip(String jobId) { return zips.get(jobId); }

    // ------------------------------------------------------------------ plumbing

    private void handle(HttpExchange ex) {
        try {
            String p = ex.getRequestURI().getPath();
            if (!p.startsWith("/api/")) { send(ex, 404, null, no("Not found")); return; }
            Req r = new Req(ex, p.substring(5));
            if (r.method.equals("GET") && r.path.matches("(uploads|seed)/.+")) { file(ex, r.path); return; }
            Object out;
            int code = 200;
            synchronized (this) {
                try {
                    out = route(r);
                } catch (Fail f) {
                    code = f.code;
                    out = f.body;
                }
            }
            send(ex, code, null, out);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, null, no("Server error: " + e)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = type != null ? (byte[]) body : new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    /** Stored uploads by name; seed/ pictures are drawn as one solid square. */
    private void file(HttpExchange ex, String path) throws IOException {
        Req.Part part;
        synchronized (this) { part = uploads.get(path.substring(path.indexOf('/') + 1)); }
        if (path.startsWith("seed/")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
            g.fillRect(0, 0, 96, 96);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (part != null) send(ex, 200, part.type.isEmpty() ? "application/octet-stream" : part.type, part.data);
        else send(ex, 404, null, no("Not found"));
    }

    private Object route(Req r) {
        hits.merge(r.path, 1, Integer::sum);
        if (r.path.startsWith("test/")) return test(r, r.path.substring(5));
        if (r.path.startsWith("smile/")) return smile(r, r.path.substring(6));
        if (!r.method.equals(GETS.contains(r.path) ? "GET" : "POST")) throw new Fail(405, no("Method not allowed"));
        if (PUBLIC.contains(r.path)) return open(r, r.path);
        String t = r.auth == null ? "" : r.auth.trim().replaceFirst("^Bearer ", "");
        Integer uid = sessions.get(t);
        if (uid == null || user(uid) == null) throw new Fail(401, no("Unauthorized"));
        for (String k : new String[]{"login_user_id", "user_id"})
            if (!r.get(k).isEmpty() && !r.get(k).equals(String.valueOf(uid))) throw new Fail(403, no("Forbidden"));
        return app(r, r.path, uid, user(uid));
    }

    // ------------------------------------------------------------------ public routes

    private Object open(Req r, String path) {
        Map<String, Object> u = byMobile(r.get("mobile_number"));
        switch (path) {
            case "signin":
                if (u == null) return no("Mobile number not registered");
                if (i(u.get("is_active")) != 1) return no("Your account is not verify contact to admin.");
                if (!r.get("device_token").isEmpty()) u.put("device_token", r.get("device_token"));
                u.put("gaid", r.get("gaid"));
                sendOtp(r.get("mobile_number"));
                return ok("OTP has been sent to your mobile number", "user_id", s(u.get("_id")), "response", pick(u, "_id name mobile_number company_id"));
            case "sendOTP":
                if (u == null) return no("Mobile number not registered");
                sendOtp(r.get("mobile_number"));
                return ok("OTP has been sent to your mobile number");
            case "verifyOTP": {
                String mobile = r.get("mobile_number");
                Object[] o = otps.get(mobile);
                boolean good = mobile.equals(DEMO_MOBILE) ? r.get("otp").equals(DEMO_OTP)
                        : o != null && o[0].equals(r.get("otp")) && (Long) o[1] > System.currentTimeMillis();
                if (u == null || !good) return no("Invalid OTP");
                otps.remove(mobile);
                String token = UUID.randomUUID().toString();
                sessions.put(token, i(u.get("_id")));
                u.put("device_token", r.get("device_token"));
                u.put("device_type", r.get("device_type"));
                Map<String, Object> p = pick(u, "_id name email mobile_number city_id zone_id category_id profile_picture device_token device_type "
                        + "is_active is_available is_verify created_datetime updated_datetime");
                p.putAll(m("__v", 0, "_id", s(u.get("_id")), "city_id", s(u.get("city_id")), "zone_id", s(u.get("zone_id")), "role_id", "2", "token_2fa", 0,
                        "city", s(ref("cities", u.get("city_id")).get("title")), "zone", s(ref("zones", u.get("zone_id")).get("title")), "password", null, "salt", null));
                return ok("OTP verified", "token", token, "response", p);
            }
            case "signup": {
                String mobile = r.get("mobile_number");
                Map<String, Object> cat = ref("categories", r.get("category_id")), zone = ref("zones", r.get("zone_id"));
                if (r.get("name").isEmpty() || !mobile.matches("\\d{11}")) return no("Enter your name and an 11 digit mobile number");
                if (u != null) return no("Mobile number already registered");
                if (cat.isEmpty() || !s(cat.get("parent_id")).isEmpty()) return no("Select a category");
                if (ref("cities", r.get("city_id")).isEmpty() || i(zone.get("city_id")) != i(r.get("city_id"))) return no("Select your city and zone");
                u = newUser();
                u.putAll(m("name", r.get("name"), "mobile_number", mobile, "city_id", i(r.get("city_id")), "zone_id", i(r.get("zone_id")),
                        "category_id", i(r.get("category_id")), "device_token", r.get("device_token"), "advertisement_id", r.get("advertisement_id"),
                        "profile_picture", storeIf(r, "profile_picture")));
                addUser(u);
                sendOtp(mobile);
                return ok("Registered. OTP has been sent to your mobile number");
            }
            case "getCities": return ok("", "response", data.get("cities"));
            case "getZones": return ok("", "response", where(list("zones"), "city_id", r.get("city_id")));
            case "getCategories": return ok("", "response", where(list("categories"), "parent_id", ""));
            case "getChildCategories": return ok("", "response", where(list("categories"), "parent_id", r.get("category_id")));
            case "getExperienceLevels": return ok("", "response", data.get("experience_levels"));
            case "getPackages": {
                List<String> ids = new ArrayList<>();
                for (Object o : r.jsonList("category_id")) ids.add(s(o));
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> p : list("packages")) if (ids.contains(s(p.get("category_id")))) l.add(p);
                return ok("", "response", l);
            }
            case "getHours": return ok("", "response", data.get("hours"));
            case "getSetting": return ok("", "response", settings);
            case "getBanners": {
                List<Map<String, Object>> l = where(where(list("banners"), "banner_for", r.get("banner_for")), "banner_display", r.get("banner_display"));
                return ok("", "response", l.isEmpty() ? list("banners") : l);
            }
            default: { // advertisementId: by user when the id is sent, else by advertising id
                String uid = r.get("user_id"), gnu = r.get("GNU_Id");
                Map<String, Object> row = uid.isEmpty() ? find("ad_ids", "user_id", "", "GNU_Id", gnu) : find("ad_ids", "user_id", uid);
                if (row == null) row = add("ad_ids", m("user_id", uid, "type", r.get("type")));
                row.putAll(m("GNU_Id", gnu, "updated_datetime", now()));
                if (user(i(uid)) != null) user(i(uid)).put("advertisement_id", gnu);
                return ok("Updated");
            }
        }
    }

    // ------------------------------------------------------------------ routes with a session

    private Object app(Req r, String path, int uid, Map<String, Object> u) {
        Map<String, Object> b = find("bookings", "_id", i(r.get("booking_id")));
        switch (path) {
            case "logout":
                sessions.values().removeAll(Collections.singleton(uid));
                u.putAll(m("device_token", "", "is_available", 0));
                return ok("Logged out successfully");
            case "updateAppVersion": case "setUpdateAppVersion":
                u.putAll(m("app_version", r.get("app_version"), "device_type", r.get("device_type")));
                return ok("App version updated");
            case "getUserProfileStep": {
                Map<String, Object> out = ok("");
                out.putAll(pick(u, "step is_appointment_added " + FLAGS));
                return out;
            }
            case "getUserAppointment": return ok("", "is_verify", i(u.get("is_verify")) == 1, "response", find("appointments", "user_id", uid));
            case "addUserAppointment":
                if (!r.get("date").matches("\\d{4}-\\d{2}-\\d{2}") || r.get("time_slot").isEmpty()) return no("Select a date and a time slot");
                list("appointments").remove(find("appointments", "user_id", uid));
                add("appointments", m("user_id", uid, "date", iso(r.get("date")), "time_slot", r.get("time_slot")));
                u.put("is_appointment_added", 1);
                for (String f : new String[]{"is_personal_verified", "is_trade_verified", "is_qualification_verified"}) pending(u, f);
                step(u, 4);
                return ok("Office visit booked; bring your documents");
            case "getUserDetail": return userDetail(uid, u);
            case "updateUserProfile":
                if (r.get("name").isEmpty()) return no("Please enter your name");
                u.putAll(m("name", r.get("name"), "email", r.get("email")));
                if (!ref("cities", r.get("city_id")).isEmpty() && s(ref("zones", r.get("zone_id")).get("city_id")).equals(r.get("city_id")))
                    u.putAll(m("city_id", i(r.get("city_id")), "zone_id", i(r.get("zone_id"))));
                return ok("Profile updated successfully");
            case "UploadUserProfilePicture":
                if (!r.files.containsKey("profile_picture")) return no("Please select a picture");
                u.put("profile_picture", storeIf(r, "profile_picture"));
                return ok("Profile picture updated", "response", u.get("profile_picture"));
            case "addProAddress":
                add("addresses", pick(r.fields, "house_no apartment area landmark address_name latitude longitude is_default")).put("user_id", uid);
                step(u, 1);
                return ok("Address saved successfully");
            case "updateUserProfessionalDetail":
                if (!ref("categories", r.get("parent_category_id")).isEmpty()) {
                    u.put("category_id", i(r.get("parent_category_id")));
                    find("user_categories", "user_id", uid, "type", "parent").put("category_id", u.get("category_id"));
                }
                u.putAll(pick(r.fields, "start_time end_time working_type weekly_working_slots about_me experience_level_id"));
                for (String k : new String[]{"is_package", "is_hourly", "is_rfq", "work_start_year"}) u.put(k, i(r.get(k)));
                u.put("start_date", r.get("start_date").isEmpty() ? "" : iso(r.get("start_date")));
                professional(uid, r.jsonList("category_id"), r.jsonList("packages"), r.jsonList("hourly_prices"));
                if (i(u.get("is_verify")) == 1) u.put("step", 6);
                return ok("Professional details saved successfully");
            case "getUserCategories": return ok("", "response", mine("user_categories", uid));
            case "setProviderAvailable":
                u.put("is_available", 1 - i(u.get("is_available")));
                return ok(i(u.get("is_available")) == 1 ? "You are online now" : "You are offline now");
            case "getIdTypes": return ok("", "response", data.get("id_types"));
            case "uploadMenualSmile": case "addSmileCertification": case "addCertification": {
                if (r.get("passport_number").isEmpty() || ref("id_types", r.get("doc_type_id")).isEmpty()) return no("Select an ID type and enter its number");
                if (path.startsWith("upload") && !r.files.containsKey("profile_picture")) return no("Upload a picture of your ID");
                Map<String, Object> doc = add("documents", pick(r.fields, "doc_type_id passport_number smile_job_id nca_certificate_number"));
                doc.putAll(m("user_id", uid, "kind", "personal", "file", storeIf(r, "profile_picture"), "certificate_front", storeIf(r, "certificate_front"),
                        "certificate_back", storeIf(r, "certificate_back")));
                pending(u, "is_personal_verified");
                if (path.equals("addCertification")) pending(u, "is_trade_verified");
                return ok("ID submitted for verification");
            }
            case "addTradeCertification":
                add("documents", m("user_id", uid, "kind", "trade", "nca_certificate_number", r.get("nca_certificate_number"),
                        "nca_certificate", storeIf(r, "nca_certificate"), "passport_picture", storeIf(r, "passport_picture")));
                pending(u, "is_trade_verified");
                step(u, 2);
                return ok("Trade certificate details saved");
            case "getMcqQuestions": {
                List<Map<String, Object>> qs = where(list("mcqs"), "category_id", r.get("category_id"));
                int page = i(r.get("page"));
                if (page < 0 || page >= qs.size()) return ok("MCQs not found.", "questions", null, "answers", new ArrayList<>(), "count", 0);
                Map<String, Object> q = new LinkedHashMap<>(qs.get(page));
                List<Map<String, Object>> answers = new ArrayList<>();
                for (Object o : (List<?>) q.remove("answers")) {
                    Map<String, Object> a = pick(cast(o), "_id answer");
                    a.putAll(pick(q, "created_datetime updated_datetime"));
                    answers.add(m2(a, "question_id", q.get("_id"), "is_selected", 0));
                }
                return ok("", "questions", q, "answers", answers, "count", qs.size());
            }
            case "addUserMcqs": {
                int score = 0, total = 0;
                for (Map<String, Object> q : where(list("mcqs"), "category_id", s(u.get("category_id")))) total += i(q.get("points"));
                list("mcq_answers").removeAll(mine("mcq_answers", uid));
                for (Object o : r.jsonList("mcqs")) {
                    Map<String, Object> a = cast(o), q = ref("mcqs", a.get("question_id"));
                    int right = 0;
                    for (Object x : (List<?>) cast(q.get("answers")))
                        if (s(((Map<?, ?>) x).get("_id")).equals(s(a.get("answer_id")))) right = i(((Map<?, ?>) x).get("is_correct"));
                    score += right * i(q.get("points"));
                    add("mcq_answers", m("user_id", uid, "question_id", i(a.get("question_id")), "answer_id", i(a.get("answer_id")), "is_correct", right));
                }
                u.putAll(m("mcq_score", score, "is_mcqs_completed", 1));
                step(u, 3);
                return ok("Test submitted. You scored " + score + " of " + total + " points.");
            }
            case "getEducationCertificates":
                return m2(pick(u, "batchID batch_year academy_name"), "success", true, "message", "", "response", mine("certificates", uid));
            case "addEducationCertificates":
                for (String name : new String[]{"grade_certificate", "diploma_certificate", "degree_certificate"}) {
                    Map<String, Object> c = find("certificates", "user_id", uid, "name", name);
                    String desc = r.get(name + "_description"), file = storeIf(r, name);
                    if ((c != null && i(c.get("is_verify")) == 1) || (file.isEmpty() && desc.isEmpty())) continue;
                    if (c == null) c = add("certificates", m("user_id", uid, "name", name, "file", "", "certificate_description", "", "remark", null));
                    if (!file.isEmpty()) c.put("file", file);
                    if (!desc.isEmpty()) c.put("certificate_description", desc);
                    c.putAll(m("is_verify", 0, "updated_datetime", now()));
                }
                for (String k : new String[]{"academy_name", "batchID", "batch_year"}) if (!r.get(k).isEmpty()) u.put(k, r.get(k));
                pending(u, "is_qualification_verified");
                step(u, 4);
                return ok("Qualification details saved", "response", new ArrayList<>());
            case "getBanks": return ok("", "response", data.get("banks"));
            case "addUserBankAccount": {
                Map<String, Object> bank = ref("banks", r.get("bank_id"));
                if (bank.isEmpty() || !r.get("account_number").matches("\\d+") || r.get("account_holder_name").isEmpty())
                    return no("Select a bank; enter account number and holder name");
                boolean def = r.get("is_default").matches("true|1") || mine("bank_accounts", uid).isEmpty();
                if (def) for (Map<String, Object> a : mine("bank_accounts", uid)) a.put("is_default", 0);
                add("bank_accounts", m("user_id", uid, "bank_id", bank.get("_id"), "bank_name", r.get("bank_name").isEmpty() ? bank.get("name") : r.get("bank_name"),
                        "account_number", r.get("account_number"), "account_holder_name", r.get("account_holder_name"), "is_default", def ? 1 : 0));
                if (i(u.get("step")) == 4) u.put("step", 5);
                return ok("Bank account added successfully");
            }
            case "getUserBankAccounts": return ok("", "response", mine("bank_accounts", uid));
            case "setDefaultUserBankAccount": case "deleteUserBankAccount": {
                Map<String, Object> a = find("bank_accounts", "_id", i(r.get("account_id")), "user_id", uid);
                if (a == null) return no("Bank account not found");
                List<Map<String, Object>> mine = mine("bank_accounts", uid);
                if (path.startsWith("set")) for (Map<String, Object> x : mine) x.put("is_default", x == a ? 1 : 0);
                else {
                    list("bank_accounts").remove(a);
                    mine.remove(a);
                    if (i(a.get("is_default")) == 1 && !mine.isEmpty()) mine.get(0).put("is_default", 1);
                }
                return ok(path.startsWith("set") ? "Default bank account updated" : "Bank account deleted");
            }
            case "getUserPackages": return ok("", "response", mine("user_packages", uid));
            case "updateUserPackages":
                setPrices(uid, "user_packages", r.jsonList("packages"));
                return ok("Package prices updated successfully");
            case "getUserHourlyCharges": return ok("", "response", mine("user_hourly_charges", uid));
            case "updatUserHourlyCharges":
                setPrices(uid, "user_hourly_charges", r.jsonList("hourly_prices"));
                return ok("Hourly prices updated successfully");
            case "getBookings": return bookings(r, uid);
            case "viewBookingByUser":
                if (b == null) return no("Booking not found");
                lead(b, uid).put("is_view", 1);
                return ok("Booking viewed");
            case "updateBookingStatus": return b == null ? no("Booking not found") : bookingStatus(r, uid, b);
            case "getReasons": return ok("", "response", where(list("reasons"), "type", r.get("type")));
            case "rejectBookingRequest": {
                boolean his = b != null && i(b.get("provider_id")) == uid && s(b.get("status")).matches("confirmed|arriving");
                if (b == null || (!his && !isLead(b, uid))) return no("Booking not found");
                lead(b, uid).putAll(m("rejected", 1, "reason", r.get("reason"), "reason_message", r.get("reason_message")));
                if (his) b.put("provider_id", 0);
                if (his || i(b.get("target_id")) == uid) b.put("status", i(b.get("target_id")) == uid ? "rejected" : "pending");
                return ok("Booking request rejected");
            }
            case "submitBookingRequestByProvider":
                if (b == null || i(b.get("is_rfq")) != 1 || !isLead(b, uid)) return no("This request is no longer available");
                if (d(r.get("price")) <= 0) return no("Please enter a valid price");
                lead(b, uid).putAll(m("is_quoted", 1, "quote_price", d(r.get("price")), "quote_description", r.get("description"),
                        "quote_service_datetime", r.get("service_startdate").isEmpty() ? s(b.get("service_datetime")) : iso(r.get("service_startdate")),
                        "quote_service_enddate", r.get("service_enddate").isEmpty() ? "" : iso(r.get("service_enddate"))));
                return ok("Your quote has been sent to the customer");
            case "getBookingImages": {
                if (b == null) return no("Booking not found");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Object o : (List<?>) b.get("images")) l.add(m("image", o));
                return ok("", "response", l);
            }
            case "completeBookingStatus": return complete(r, uid, u, b);
            case "getUserNotifications": case "readNotification": {
                List<Map<String, Object>> l = mine("notifications", uid, "to_user_id");
                if (path.startsWith("read")) for (Map<String, Object> n : l) n.put("is_read", 1);
                Collections.reverse(l);
                return ok("", "response", l);
            }
            case "getUserTotalEarning":
                return m2(pick(u, "total_balance total_recieved last_job_earning previous_pending"), "success", true, "message", "",
                        "is_available", i(u.get("is_available")) == 1);
            case "getUserTransactions": {
                List<Map<String, Object>> l = mine("transactions", uid);
                Collections.reverse(l);
                return ok("", "response", l);
            }
            case "getCustomerRatings": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> x : mine("ratings", uid)) {
                    Map<String, Object> rb = find("bookings", "_id", x.get("booking_id"));
                    l.add(0, m2(m2(pick(rb, "name mobile_number profile_picture is_package is_hourly is_rfq"), "booking_title", rb.get("title"),
                            "booking_total_price", (int) Math.round(d(rb.get("total_price")))), x));
                }
                return ok("", "response", l);
            }
            case "getPages": {
                List<Map<String, Object>> l = where(list("pages"), "slug", r.get("slug"));
                return l.isEmpty() ? no("Page not found") : ok("", "response", l);
            }
            case "getFaqs": return ok("", "response", where(list("faqs"), "type", r.get("type")));
            default: throw new Fail(404, no("Not found"));
        }
    }

    private Map<String, Object> userDetail(int uid, Map<String, Object> u) {
        Map<String, Object> d = pick(u, "_id name email mobile_number profile_picture city_id zone_id about_me start_time end_time start_date working_type "
                + "weekly_working_slots experience_level_id work_start_year is_package is_hourly is_rfq is_active is_available is_verify device_token "
                + "device_type created_datetime updated_datetime");
        d.putAll(m("experience_level", s(ref("experience_levels", u.get("experience_level_id")).get("title")), "profile_step", u.get("step"),
                "role_id", 2, "token_2fa", 0, "password", null, "passport_number", null,
                "nca_certificate", null, "passport_picture", null, "user_categories", mine("user_categories", uid)));
        for (String t : new String[]{"user_hourly_charges", "user_packages"}) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> h : mine(t, uid))
                l.add(m2(pick(h, "__v _id hours package_id user_id"), "is_active", true, "price", (int) Math.round(d(h.get("price")))));
            d.put(t, l);
        }
        boolean busy = false;
        for (Map<String, Object> b : list("bookings")) busy |= i(b.get("provider_id")) == uid && s(b.get("status")).matches("confirmed|arriving|inprogress");
        return ok("", "response", d, "user_has_booking", busy);
    }

    // ------------------------------------------------------------------ bookings

    private Object bookings(Req r, int uid) {
        String type = r.get("type");
        String want = type.equals("upcoming") ? "confirmed|arriving" : type.equals("ongoing") ? "inprogress" : type.equals("completed") ? "completed" : null;
        if (want == null && !type.equals("pending")) return no("Unknown booking type");
        List<String> flags = new ArrayList<>();
        for (String f : new String[]{"is_package", "is_hourly", "is_rfq"}) if (i(r.get(f)) == 1) flags.add(f);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : list("bookings")) {
            boolean in = want == null ? isLead(b, uid) : i(b.get("provider_id")) == uid && s(b.get("status")).matches(want), typeOk = flags.isEmpty();
            for (String f : flags) typeOk |= i(b.get(f)) == 1;
            if (in && typeOk) l.add(view(b, uid));
        }
        if (type.equals("upcoming")) l.sort(Comparator.comparing(b -> s(b.get("service_datetime"))));
        else Collections.reverse(l);
        int from = Math.min(l.size(), Math.max(0, i(r.get("page"))) * 10);
        return ok("", "response", new ArrayList<>(l.subList(from, Math.min(l.size(), from + 10))));
    }

    /** The booking as this provider sees it: his lead state, without the customer's codes. */
    private Map<String, Object> view(Map<String, Object> b, int uid) {
        Map<String, Object> v = new LinkedHashMap<>(b), lead = lead(b, uid);
        v.keySet().removeAll(Arrays.asList("start_otp", "end_otp", "images"));
        v.putAll(m("is_view", i(lead.get("is_view")), "is_quoted", i(lead.get("is_quoted")), "quote_service_datetime", s(lead.get("quote_service_datetime")),
                "quote_service_enddate", s(lead.get("quote_service_enddate"))));
        if (i(lead.get("is_quoted")) == 1 && "pending".equals(b.get("status"))) v.put("total_price", d(lead.get("quote_price")));
        return v;
    }

    private Object bookingStatus(Req r, int uid, Map<String, Object> b) {
        boolean his = i(b.get("provider_id")) == uid && s(b.get("status")).matches("confirmed|arriving");
        switch (r.get("status")) {
            case "confirmed":
                if (!isLead(b, uid) || i(b.get("is_rfq")) == 1) return no("This booking is no longer available");
                b.putAll(m("provider_id", uid, "status", "confirmed"));
                notify(uid, b, "You accepted the booking " + b.get("reference_no"));
                return ok("Booking accepted successfully");
            case "arriving":
                if (!his) return no("Not one of your upcoming jobs");
                b.putAll(pick(r.fields, "arriving_hours arriving_kilometres arriving_time"));
                b.put("status", "arriving");
                return ok("Status updated");
            case "inprogress":
                if (!his) return no("Not one of your upcoming jobs");
                if (!r.get("otp").equals(b.get("start_otp"))) return no("Invalid OTP");
                b.putAll(m("status", "inprogress", "service_start_time", r.get("service_start_time").isEmpty() ? now() : iso(r.get("service_start_time"))));
                return ok("Task started");
            default: return no("Invalid status");
        }
    }

    private Object complete(Req r, int uid, Map<String, Object> u, Map<String, Object> b) {
        if (b == null || i(b.get("provider_id")) != uid || !"inprogress".equals(b.get("status"))) return no("This job is not in progress");
        if (!r.get("otp").equals(b.get("end_otp"))) return no("Invalid OTP");
        b.putAll(m("status", "completed", "completed_datetime", now(), "provider_rating", d(r.get("rating")), "completion_image", storeIf(r, "image")));
        double pay = round(d(b.get("total_price")) - d(b.get("extra_amount")) - d(b.get("commission_amount"))
                - d(b.get("discount_value")) * d(b.get("split_discount_percentage")) / 100);
        boolean cash = "cash".equals(b.get("payment_method"));
        add("transactions", m("user_id", uid, "booking_id", b.get("_id"), "payment_id", "TXN-" + b.get("reference_no"),
                "payment_method", b.get("payment_method"), "total_price", pay));
        String into = cash ? "total_recieved" : "total_balance";
        u.putAll(m(into, round(d(u.get(into)) + pay), "last_job_earning", pay));
        u.put("previous_pending", round(d(u.get("total_balance")) - (cash ? 0 : pay)));
        notify(uid, b, "Job " + b.get("reference_no") + " completed. Your earning: NGN " + pay);
        return ok("Task completed successfully");
    }

    /** The lead is offered to this provider: pending, not rejected by him, and meant for him or matching his profile. */
    private boolean isLead(Map<String, Object> b, int uid) {
        Map<String, Object> u = user(uid);
        if (u == null || !"pending".equals(b.get("status")) || i(lead(b, uid).get("rejected")) == 1) return false;
        if (i(b.get("target_id")) != 0) return i(b.get("target_id")) == uid;
        String kind = i(b.get("is_package")) == 1 ? "is_package" : i(b.get("is_hourly")) == 1 ? "is_hourly" : "is_rfq";
        return (i(u.get("is_verify")) == 1 || i(u.get("step")) == 6) && i(u.get(kind)) == 1 && i(u.get("city_id")) == i(b.get("city_id"))
                && (find("user_categories", "user_id", uid, "category_id", b.get("category_id")) != null
                || i(u.get("category_id")) == i(ref("categories", b.get("category_id")).get("parent_id")));
    }

    private Map<String, Object> lead(Map<String, Object> b, int uid) {
        return leads.computeIfAbsent(b.get("_id") + ":" + uid, k -> new LinkedHashMap<>());
    }

    private void price(Map<String, Object> b, double price) {
        double t = d(b.get("transport_charge")), vat = round((price + t) * d(pricing.get("vat_percent")) / 100);
        b.putAll(m("price", round(price), "vat_amount", vat, "extra_amount", vat, "total_price", round(price + t + vat),
                "commission_amount", round((price + t) * d(pricing.get("commission_percent")) / 100)));
    }

    private void notify(int uid, Map<String, Object> b, String message) {
        Map<String, Object> from = b == null ? m("_id", 0, "title", "", "name", "Admin", "mobile_number", "", "profile_picture", "") : b;
        add("notifications", m("to_user_id", uid, "from_user_id", 0, "booking_id", from.get("_id"), "booking_title", from.get("title"), "message", message,
                "name", from.get("name"), "mobile_number", from.get("mobile_number"), "profile_picture", from.get("profile_picture"), "is_read", 0));
    }

    // ------------------------------------------------------------------ test prefix: the customer and admin side

    private Object test(Req r, String what) {
        Map<String, Object> b = find("bookings", "_id", i(r.get("booking_id"))), p = byMobile(r.get("provider"));
        if (p == null) p = user(i(r.get("provider")));
        switch (what) {
            case "otp": return ok("", "otp", lastOtp.get(r.get("mobile")));
            case "state": return ok("", "response", m2(new TreeMap<>(tables), "leads", leads, "jobs", jobs, "settings", settings));
            case "booking":
                if (r.method.equals("POST")) return newBooking(r, p);
                return b == null ? no("Booking not found") : ok("", "response", b);
            case "acceptQuote": {
                Map<String, Object> q = b == null || p == null ? null : leads.get(b.get("_id") + ":" + p.get("_id"));
                if (q == null || i(q.get("is_quoted")) != 1 || !"pending".equals(b.get("status"))) return no("No open quote from this provider");
                b.putAll(m("provider_id", p.get("_id"), "status", "confirmed", "service_enddate", q.get("quote_service_enddate"),
                        "service_datetime", s(q.get("quote_service_datetime")).substring(0, 10) + s(b.get("service_datetime")).substring(10)));
                price(b, d(q.get("quote_price")));
                notify(i(p.get("_id")), b, "Your quote for " + b.get("title") + " was accepted");
                return ok("Quote accepted", "response", b);
            }
            case "approve": {
                if (p == null) return no("Provider not found");
                boolean yes = !r.get("is_verify").matches("0|false");
                p.put("is_verify", yes ? 1 : 0);
                for (String f : FLAGS.split(" ")) p.put(f, !r.get(f).isEmpty() ? i(r.get(f)) : yes && i(p.get(f)) == 2 ? 1 : p.get(f));
                if (i(p.get("is_qualification_verified")) == 1) for (Map<String, Object> c : mine("certificates", i(p.get("_id")))) c.put("is_verify", 1);
                if (!r.get("step").isEmpty()) p.put("step", i(r.get("step")));
                notify(i(p.get("_id")), null, !r.get("message").isEmpty() ? r.get("message") : yes ? "Your profile has been verified" : "Your profile needs attention");
                return ok("Provider updated", "response", p);
            }
            case "rating": {
                int stars = i(r.get("rating"));
                if (b == null || !"completed".equals(b.get("status"))) return no("Only completed bookings can be rated");
                if (stars < 1 || stars > 5) return no("Rating must be 1 to 5");
                String image = r.files.isEmpty() ? r.get("image") : store(r.files.values().iterator().next());
                Map<String, Object> x = add("ratings", m("booking_id", b.get("_id"), "rating", stars, "comment", r.get("comment"), "skills", r.get("skills"),
                        "image", image, "is_approved", 1, "created_by", 0, "user_id", b.get("provider_id")));
                b.putAll(m("review_status", 1, "rating", (double) stars, "review_comment", r.get("comment"), "review_skills", r.get("skills"), "review_image", image));
                notify(i(b.get("provider_id")), b, "You received a " + stars + " star rating");
                return ok("Rating saved", "response", x);
            }
            case "failJob": {
                if (r.get("job_id").isEmpty()) { failNextJob = true; return ok("The next job will fail"); }
                Map<String, Object> j = jobs.get(r.get("job_id"));
                if (j == null) return no("Job not found");
                j.put("fail", true);
                if (Boolean.TRUE.equals(j.get("complete"))) finish(j);
                return ok("Job marked to fail");
            }
            case "settings":
                settings.putAll(r.fields);
                return ok("Settings updated", "response", settings);
            default: throw new Fail(404, no("Not found"));
        }
    }

    /** A customer's request: for one provider (provider=mobile or id), else offered to every matching provider. */
    private Object newBooking(Req r, Map<String, Object> p) {
        String type = r.get("type");
        if (!type.matches("package|hourly|rfq")) return no("type must be package, hourly or rfq");
        if (!r.get("provider").isEmpty() && p == null) return no("Provider not found");
        int pid = p == null ? 0 : i(p.get("_id")), cat = i(r.get("category_id")), hours = Math.max(1, i(r.get("hours")));
        Map<String, Object> pkg = ref("packages", r.get("package_id")), child = p == null ? null : find("user_categories", "user_id", pid, "type", "child");
        if (cat == 0) cat = !pkg.isEmpty() ? i(pkg.get("category_id")) : child != null ? i(child.get("category_id")) : 0;
        if (type.equals("package") && pkg.isEmpty() && find("packages", "category_id", cat) != null) pkg = find("packages", "category_id", cat);
        if (ref("categories", cat).isEmpty() || (type.equals("package") && pkg.isEmpty())) return no("Unknown category or package");
        int zone = !r.get("zone_id").isEmpty() ? i(r.get("zone_id")) : p == null ? 1 : i(p.get("zone_id"));
        Map<String, Object> z = ref("zones", zone);
        int id = nextId++;
        Map<String, Object> b = m("_id", id, "reference_no", "BK" + (100000 + id), "title", ref("categories", cat).get("title"), "description", "",
                "name", "Test Customer", "mobile_number", "08011111111", "profile_picture", "", "address_name", "Home", "house_no", "", "apartment", "",
                "landmark", "", "area", s(z.get("title")), "latitude", s(z.get("latitude")), "longitude", s(z.get("longitude")),
                "service_datetime", r.get("service_datetime").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd'T'10:00:00.000'Z'").format(
                        new Date(System.currentTimeMillis() + 86400000L)) : iso(r.get("service_datetime")),
                "service_enddate", r.get("service_enddate").isEmpty() ? "" : iso(r.get("service_enddate")), "service_start_time", "",
                "is_package", type.equals("package") ? 1 : 0, "is_hourly", type.equals("hourly") ? 1 : 0, "is_rfq", type.equals("rfq") ? 1 : 0,
                "package_name", s(pkg.get("title")), "package_image", s(pkg.get("image")), "quantity", type.equals("package") ? Math.max(1, i(r.get("quantity"))) : 0,
                "hours", type.equals("hourly") ? hours : 0, "transport_charge", p != null && i(p.get("zone_id")) != zone ? d(pricing.get("transport_charge")) : 0.0,
                "discount_value", 0.0, "split_discount_percentage", 0.0, "rfq_budget", 0.0, "enquiry_open_days", type.equals("rfq") ? 7 : 0,
                "is_rfq_dates_flexible", 0, "review_status", 0, "rating", 0.0, "review_comment", "", "review_skills", "", "review_image", "",
                "payment_method", "cash", "status", "pending", "category_id", cat, "city_id", i(z.get("city_id")), "zone_id", zone, "target_id", pid,
                "provider_id", 0, "images", new ArrayList<>(), "start_otp", code(), "end_otp", code());
        for (String k : CUSTOMER.split(" ")) {
            Object old = b.get(k), v = r.get(k);
            if (r.fields.containsKey(k)) b.put(k, old instanceof Double ? d(v) : old instanceof Integer ? i(v) : v);
        }
        List<Object> images = cast(b.get("images"));
        for (Req.Part f : r.files.values()) images.add(store(f));
        Map<String, Object> own = p == null ? null : type.equals("package") ? find("user_packages", "user_id", pid, "package_id", pkg.get("_id"))
                : type.equals("hourly") ? find("user_hourly_charges", "user_id", pid, "hours", hours) : null;
        // An RFQ is priced at its budget until a quote is accepted.
        Map<String, Object> catalog = type.equals("package") ? pkg : type.equals("hourly") ? find("hours", "hours", hours) : m("price", b.get("rfq_budget"));
        price(b, d((own != null ? own : catalog != null ? catalog : m()).get("price")) * (type.equals("package") ? i(b.get("quantity")) : 1));
        add("bookings", b);
        for (Map<String, Object> u : list("users")) if (isLead(b, i(u.get("_id")))) notify(i(u.get("_id")), b, "New booking request: " + b.get("title"));
        return ok("Booking created", "response", b);
    }

    // ------------------------------------------------------------------ the capture library's service (smile/)

    private Object smile(Req r, String what) {
        if (what.startsWith("zip/") && r.method.equals("PUT")) return zip(r, jobs.get(what.substring(4)));
        Map<String, Object> body = r.json(), pp = body.get("partner_params") instanceof Map ? cast(body.get("partner_params")) : m();
        // A real service would authenticate the partner, but here any partner id in the path is
        // accepted and no signature is checked; the only check on later calls is that they echo
        // back the random sec_key made here.
        if (what.matches("api/v3/[^/]+/auth_smile")) {
            String jobId = "job-" + nextId++, userId = s(body.get("user_id")).isEmpty() ? "user-" + nextId++ : s(body.get("user_id"));
            Map<String, Object> job = m("job_id", jobId, "user_id", userId, "job_type", i(body.get("job_type")), "partner_id", what.split("/")[2],
                    "sec_key", UUID.randomUUID().toString().replace("-", ""), "timestamp", System.currentTimeMillis() / 1000,
                    "smile_job_id", String.format("%010d", nextId++), "fail", failNextJob, "complete", false);
            failNextJob = false;
            jobs.put(jobId, job);
            return ok("", "timestamp", job.get("timestamp"), "sec_key", job.get("sec_key"), "smile_client_id", job.get("partner_id"), "callback_url", "",
                    "errors", new ArrayList<>(), "user_errors", new ArrayList<>(), "error", "", "partner_params", params(job));
        }
        if (what.equals("services")) return ok("", "id_types", data.get("smile_id_types"));
        Map<String, Object> job = jobs.get(s(pp.containsKey("job_id") ? pp.get("job_id") : body.get("job_id")));
        if (job == null || !s(job.get("sec_key")).equals(s(body.get("sec_key"))))
            throw new Fail(what.equals("upload") ? 200 : 404, m("success", false, "message", "Job not found", "error", "Job not found", "code", 2205));
        boolean done = Boolean.TRUE.equals(job.get("complete")), fail = Boolean.TRUE.equals(job.get("fail"));
        switch (what) {
            case "upload": return ok("", "code", 2202, "upload_url", base + "smile/zip/" + job.get("job_id"), "error", "");
            case "job_status": {
                Map<String, Object> result = done ? cast(job.get("result")) : m("ResultText", "Awaiting upload", "SmileJobID", job.get("smile_job_id"), "PartnerParams", params(job));
                return ok("", "timestamp", System.currentTimeMillis() / 1000, "signature", UUID.randomUUID().toString(), "job_complete", s(done),
                        "job_success", s(done && !fail), "error", "", "errors", new ArrayList<>(), "user_errors", new ArrayList<>(),
                        "result", result, "history", done ? Collections.singletonList(result) : new ArrayList<>());
            }
            case "id_verification": {
                job.put("info", m("id_info", m("country", body.get("country"), "id_type", body.get("id_type"), "id_number", body.get("id_number"))));
                // Unlike a real ID check, nothing is looked up: the country, type and number are
                // only copied into the result, which says validated (1012) unless the job was
                // marked to fail through the test prefix, which gives 1013.
                finish(job);
                return m2(ok(""), cast(job.get("result")), "ResultCode", fail ? 1013 : 1012, "IsFinalResult", true, "ResultType", "ID Verification",
                        "ResultText", fail ? "ID Number Not Found" : "ID Number Validated", "Actions", m("Verify_ID_Number", fail ? "Not Verified" : "Verified"),
                        "sec_key", job.get("sec_key"), "timestamp", System.currentTimeMillis() / 1000);
            }
            default: throw new Fail(404, no("Not found"));
        }
    }

    /** The PUT of a job's zip: kept with its file list and info.json; the job then has its result. */
    private Object zip(Req r, Map<String, Object> job) {
        if (job == null) throw new Fail(404, m("success", false, "message", "Job not found", "error", "Job not found", "code", 2205));
        List<String> names = new ArrayList<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(r.body))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                names.add(e.getName());
                if (e.getName().equals("info.json")) job.put("info", Req.toJava(JsonParser.parseString(new String(Req.readAll(z), StandardCharsets.UTF_8))));
            }
        } catch (IOException | RuntimeException e) {
            names.clear();
        }
        if (!names.contains("info.json")) throw new Fail(400, m("success", false, "message", "Not a job zip", "error", "Not a job zip", "code", 2206));
        zips.put(s(job.get("job_id")), r.body);
        job.putAll(m("files", names, "zip_size", r.body.length));
        // The uploaded pictures are never examined: the zip only has to open and contain
        // info.json, and the job then completes as enrolled with confidence 99, or as failed only
        // when it was marked to fail.
        finish(job);
        return ok("Uploaded");
    }

    /** The job's result once its data is in: success unless the test prefix marked it to fail. */
    private void finish(Map<String, Object> job) {
        boolean fail = Boolean.TRUE.equals(job.get("fail"));
        Map<String, Object> info = job.get("info") instanceof Map ? cast(job.get("info")) : m();
        Map<String, Object> id = info.get("id_info") instanceof Map ? cast(info.get("id_info")) : m();
        job.putAll(m("complete", true, "result", m("ResultCode", fail ? "1221" : "1220", "ResultText", fail ? "Failed Enroll" : "Enroll User",
                "ResultType", "SAIA", "SmileJobID", job.get("smile_job_id"), "JSONVersion", "1.0.0", "IsFinalResult", "true",
                "ConfidenceValue", fail ? "0" : "99", "IsMachineResult", "true", "IDType", s(id.get("id_type")), "Country", s(id.get("country")),
                "IDNumber", s(id.get("id_number")), "PartnerParams", params(job))));
    }

    private static Map<String, Object> params(Map<String, Object> job) { return pick(job, "user_id job_id job_type"); }

    // ------------------------------------------------------------------ state helpers

    private Map<String, Object> newUser() {
        Map<String, Object> u = m("_id", nextId++, "name", "", "email", "", "mobile_number", "", "city_id", 0, "zone_id", 0, "category_id", 0, "company_id", null,
                "work_start_year", 0, "is_active", 1, "is_available", 0, "is_verify", 0, "step", 0, "is_appointment_added", 0, "is_package", 0, "is_hourly", 0, "is_rfq", 0);
        for (String k : ("profile_picture device_token gaid advertisement_id app_version about_me start_time end_time start_date working_type "
                + "weekly_working_slots experience_level_id academy_name batchID batch_year").split(" ")) u.put(k, "");
        for (String k : "total_balance total_recieved last_job_earning previous_pending".split(" ")) u.put(k, 0.0);
        for (String f : FLAGS.split(" ")) u.put(f, 0);
        u.put("device_type", "android");
        return u;
    }

    private void addUser(Map<String, Object> u) {
        add("users", u);
        add("user_categories", m("category_id", u.get("category_id"), "type", "parent", "user_id", u.get("_id")));
    }

    /** Sub-categories, package and hourly prices; an empty list leaves that part as it was. */
    private void professional(int uid, List<Object> kids, List<Object> pkgs, List<Object> hours) {
        if (!kids.isEmpty()) {
            list("user_categories").removeAll(where(mine("user_categories", uid), "type", "child"));
            for (Object k : kids) add("user_categories", m("category_id", i(k), "type", "child", "user_id", uid));
        }
        if (!pkgs.isEmpty()) setPrices(uid, "user_packages", pkgs);
        if (!hours.isEmpty()) setPrices(uid, "user_hourly_charges", hours);
    }

    /** Replaces the provider's package prices ({package_id, price, price_uom, unit}) or hourly prices ({hours, price}). */
    private void setPrices(int uid, String table, List<Object> l) {
        list(table).removeAll(mine(table, uid));
        for (Object o : l) {
            Map<String, Object> p = cast(o), row = m("price", d(p.get("price")), "is_active", 1, "user_id", uid);
            if (table.equals("user_hourly_charges")) row.put("hours", i(p.get("hours")));
            else row.putAll(m("package_id", i(p.get("package_id")), "price_uom", i(p.get("price_uom")),
                    "unit", p.get("unit") != null ? s(p.get("unit")) : s(ref("packages", p.get("package_id")).get("unit"))));
            add(table, row);
        }
    }

    private static void step(Map<String, Object> u, int n) { u.put("step", Math.max(i(u.get("step")), n)); }

    private static void pending(Map<String, Object> u, String flag) { if (i(u.get(flag)) != 1) u.put(flag, 2); }

    private void sendOtp(String mobile) {
        String code = mobile.equals(DEMO_MOBILE) ? DEMO_OTP : code();
        otps.put(mobile, new Object[]{code, System.currentTimeMillis() + 10 * 60 * 1000L});
        lastOtp.put(mobile, code);
        // No SMS is sent: the code only goes to standard output and to lastOtp, where tests read
        // it through lastOtp() or the test/otp route, so a phone with this number never receives
        // it.
        System.out.println("SMS to " + mobile + ": " + code);
    }

    private String code() { return String.format("%04d", rnd.nextInt(10000)); }

    private String store(Req.Part p) {
        String name = nextId++ + "-" + (p.filename == null || p.filename.isEmpty() ? p.name : p.filename).replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, p);
        return base + "uploads/" + name;
    }

    private String storeIf(Req r, String part) { return r.files.containsKey(part) ? store(r.files.get(part)) : ""; }

    private static Map<String, Object> stamp(Map<String, Object> row) {
        String t = now();
        for (Map.Entry<String, Object> e : m("__v", 0, "is_active", 1, "created_datetime", t, "updated_datetime", t).entrySet()) row.putIfAbsent(e.getKey(), e.getValue());
        return row;
    }

    private Map<String, Object> add(String table, Map<String, Object> row) {
        row.putIfAbsent("_id", nextId++);
        list(table).add(stamp(row));
        return row;
    }

    /** A reference list of data.json, or a table of the server's state. */
    private List<Map<String, Object>> list(String name) {
        Object ref = data.get(name);
        return ref instanceof List && !name.equals("users") ? cast(ref) : tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Map<String, Object> user(int id) { return find("users", "_id", id); }

    private Map<String, Object> byMobile(String mobile) { return mobile.isEmpty() ? null : find("users", "mobile_number", mobile); }

    /** A reference row by id, or an empty map. */
    private Map<String, Object> ref(String table, Object id) {
        Map<String, Object> row = find(table, "_id", i(id));
        return row == null ? m() : row;
    }

    /** The first row whose fields equal the given values (compared as text). */
    private Map<String, Object> find(String table, Object... kv) {
        outer:
        for (Map<String, Object> row : list(table)) {
            for (int k = 0; k < kv.length; k += 2) if (!s(row.get((String) kv[k])).equals(s(kv[k + 1]))) continue outer;
            return row;
        }
        return null;
    }

    private List<Map<String, Object>> mine(String table, int uid) { return mine(table, uid, "user_id"); }

    private List<Map<String, Object>> mine(String table, int uid, String key) { return where(list(table), key, String.valueOf(uid)); }

    private static List<Map<String, Object>> where(List<Map<String, Object>> l, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : l) if (s(row.get(key)).equals(value)) out.add(row);
        return out;
    }

    // ------------------------------------------------------------------ values

    private static Map<String, Object> m(Object... kv) { return m2(new LinkedHashMap<>(), kv); }

    /** The map with more entries: maps are merged in, other arguments are key, value pairs. */
    private static Map<String, Object> m2(Map<String, Object> out, Object... kv) {
        for (int k = 0; k < kv.length; k++) if (kv[k] instanceof Map) out.putAll(cast(kv[k])); else out.put((String) kv[k], kv[++k]);
        return out;
    }

    /** The named (space-separated) keys of a map that it has. */
    private static Map<String, Object> pick(Map<String, ?> src, String keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys.split(" ")) if (src.containsKey(k)) out.put(k, src.get(k));
        return out;
    }

    private static Map<String, Object> copy(Map<String, Object> src) { return src == null ? null : new LinkedHashMap<>(src); }

    private static Map<String, Object> ok(String message, Object... kv) { return m2(m("success", true, "message", message), kv); }

    private static Map<String, Object> no(String message) { return m("success", false, "message", message); }

    /** An untyped JSON value as the type the caller expects; null as an empty list. */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) { return (T) (o == null ? new ArrayList<>() : o); }

    private static int i(Object o) { return (int) d(o); }

    private static double d(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(s(o).trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String s(Object o) { return o == null ? "" : String.valueOf(o); }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" as the app's ISO form "yyyy-MM-ddTHH:mm:ss.000Z". */
    private static String iso(String v) {
        v = v.trim().replace(' ', 'T');
        return v + (v.length() == 10 ? "T00:00:00.000Z" : v.length() == 19 ? ".000Z" : "");
    }
}
