// Stand-in for the app's server (App.baseUrl), which cannot be had here. It answers the form POSTs that
// the app makes from the data file stubs/server/data.json, each answer computed from the request's
// fields; ad records and GrowingIO bindings are kept and logged. Start: see README.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    public final List<Map<String, String>> adRecords = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> gioBindings = new CopyOnWriteArrayList<>();
    private final JsonObject data;
    private final HttpServer http;

    public AppServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("AppServer listening on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        byte[] body = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** errcode 1: a field is missing or the category is unknown; 2: the ad is unknown; 404: no such endpoint. */
    private JsonObject answer(String path, Map<String, String> form) {
        JsonObject out = new JsonObject();
        switch (path) {
            case "/exam/findClassTabbar": {
                JsonObject category = has(form, "market") ? category(form.get("categoryId")) : null;
                if (category == null || form.containsKey("type") && !has(form, "uid", "sessionid")) return errcode(1);
                out.addProperty("isShow", category.get("hasClass").getAsBoolean() ? "1" : "0");
                out.addProperty("redDot", form.containsKey("type")
                        && category.getAsJsonArray("redDotTypes").contains(new JsonPrimitive(form.get("type"))) ? "1" : "0");
                break;
            }
            case "/userInfo/getAdList": {
                if (!has(form, "type", "market", "courseid", "uid", "version", "pageType", "isChange")
                        || category(form.get("categoryid")) == null) return errcode(1);
                JsonArray list = new JsonArray();
                for (JsonElement ad : data.getAsJsonArray("ads")) {
                    JsonObject o = ad.getAsJsonObject();
                    if (o.get("type").getAsString().equals(form.get("type")) && o.get("pageType").getAsString().equals(form.get("pageType"))
                            && o.get("categoryId").getAsString().equals(form.get("categoryid"))) list.add(o);
                }
                out.add("list", list);
                break;
            }
            case "/userInfo/addAdRecord": {
                if (!has(form, "market", "uid", "id", "event", "pageType")) return errcode(1);
                if (find("ads", "id", form.get("id")) == null) return errcode(2);
                adRecords.add(form);
                System.out.println("addAdRecord " + form);
                break;
            }
            case "/index/addGIOMsg": {
                if (!has(form, "phone_uuid", "userid", "package_name", "market", "is_visitor", "platform")) return errcode(1);
                gioBindings.add(form);
                System.out.println("addGIOMsg " + form);
                break;
            }
            case "/exam/findUserInterestCourse": {
                if (!has(form, "sessionid", "uid", "market")) return errcode(1);
                JsonObject user = data.getAsJsonObject("users").getAsJsonObject(form.get("uid"));
                String categoryId = form.containsKey("categoryId") ? form.get("categoryId")
                        : user != null ? user.get("categoryId").getAsString() : data.get("defaultCategoryId").getAsString();
                JsonObject category = category(categoryId);
                if (category == null) return errcode(1);
                JsonArray courseList = new JsonArray();
                for (JsonElement course : category.getAsJsonArray("courseList")) {
                    JsonObject entry = new JsonObject();
                    entry.add("id", course.getAsJsonObject().get("id"));
                    entry.addProperty("isMember", user != null && user.getAsJsonArray("memberCourses")
                            .contains(course.getAsJsonObject().get("id")) ? "1" : "0");
                    courseList.add(entry);
                }
                out.add("courseList", courseList);
                out.add("interestExam", category);
                out.add("isShowUnit", category.get("isShowUnit"));
                out.add("appTabbarList", category.get("appTabbarList"));
                break;
            }
            default:
                return errcode(404);
        }
        out.addProperty("errcode", 0);
        return out;
    }

    private JsonObject category(String categoryId) {
        return find("categories", "categoryId", categoryId);
    }

    /** The entry of the data file's array whose field has the value, else null. */
    private JsonObject find(String array, String field, String value) {
        for (JsonElement entry : data.getAsJsonArray(array)) {
            if (entry.getAsJsonObject().get(field).getAsString().equals(value)) return entry.getAsJsonObject();
        }
        return null;
    }

    private static boolean has(Map<String, String> form, String... fields) {
        for (String field : fields) {
            if (!form.containsKey(field)) return false;
        }
        return true;
    }

    private static JsonObject errcode(int code) {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", code);
        return out;
    }
}
