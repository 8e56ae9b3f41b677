// Stand-in for the app's backend: one parsed HTTP request (query, url-encoded form, multipart, JSON body).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    /** A multipart part sent as a file (has a filename, or is image bytes). */
    static final class Part {
        final String name, filename, type;
        final byte[] data;
        Part(String name, String filename, String type, byte[] data) {
            this.name = name; this.filename = filename; this.type = type; this.data = data;
        }
    }

    final String method, path;
    final byte[] body;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final String auth;

    Req(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        this.body = readAll(ex.getRequestBody());
        this.auth = ex.getRequestHeaders().getFirst("Authorization");
        parseForm(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("multipart/")) parseMultipart(ct);
        else if (ct.isEmpty() || ct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8));
    }

    String get(String k) {
        String v = fields.get(k);
        return v == null ? "" : v.trim();
    }

    /** The body as JSON (library routes), converted with integers kept integral. */
    @SuppressWarnings("unchecked")
    Map<String, Object> json() {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        Object o = null;
        try {
            o = s.isEmpty() ? null : toJava(JsonParser.parseString(s));
        } catch (RuntimeException ignored) { }
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    /** A form field holding JSON text (e.g. packages=[{...}]) as a list; absent or bad text gives an empty list. */
    @SuppressWarnings("unchecked")
    List<Object> jsonList(String k) {
        try {
            Object o = toJava(JsonParser.parseString(get(k)));
            if (o instanceof List) return (List<Object>) o;
        } catch (RuntimeException ignored) { }
        return new ArrayList<>();
    }

    /** JSON tree to plain Java: objects to LinkedHashMap, arrays to ArrayList, whole numbers to Integer/Long. */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) m.put(en.getKey(), toJava(en.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(toJava(x));
            return l;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isString()) return e.getAsString();
        double d = e.getAsDouble();
        if (d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE) return (int) d;
        if (d == Math.rint(d) && Math.abs(d) < 9e15) return (long) d;
        return d;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" is dropped; standard form decoding keeps it as a name with an
            // empty value.
            if (eq <= 0) continue;
            // A repeated name keeps only its last value, and a body field replaces a query field
            // of the same name.
            fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** The app's raw OkHttp bodies are not URL-encoded: a value that does not decode is taken as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Parts with a filename, or image bytes, are files; the rest are text fields (ISO-8859-1 keeps the bytes as they are). */
    private void parseMultipart(String ct) {
        String all = new String(body, StandardCharsets.ISO_8859_1), b = "--" + ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : all.split(Pattern.quote("\r\n" + b))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String h = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] data = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(h, "name"), filename = attr(h, "filename"), type = h.replaceFirst("(?is).*content-type:\\s*([^\r\n]*).*|.*", "$1").trim();
            if (name == null) continue;
            if (filename != null || (type.startsWith("image/") && data.length > 0)) files.put(name, new Part(name, filename, type, data));
            else fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        // Only quoted values match; an unquoted name, which Content-Disposition allows, gives
        // null, so the part is skipped.
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
