// Stand-in for the bookshop's HTTP API server, which can't be had here. It serves every
// endpoint of org.bravitro.app.api.ApiService that a screen calls, under the same paths,
// on an in-memory store loaded from bookshop-data.json, and the new version's apk file.
package org.bravitro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BookshopServer {
    private static final Gson GSON = new Gson();
    private static final String[] LIST_BOOK_KEYS = {"bkId", "bkFaTitle", "bkAuthorName", "bkAuthorType",
            "bkSubjectId", "bkPubYear", "bkPriceSoftCover", "bkPercent", "bkWeight", "bkSelected", "bkShow",
            "bkImage1", "bkImage2"};

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> activationCodes = new HashMap<>();
    private final Set<String> checkedMobiles = new HashSet<>();
    private final Random random = new Random();
    private int lastOrderNo;

    public BookshopServer(int port) throws IOException {
        try (InputStream in = BookshopServer.class.getResourceAsStream("/bookshop-data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            lastOrderNo = Math.max(lastOrderNo, e.getAsJsonObject().get("orderNo").getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String activationCode(String mobile) {
        return activationCodes.get(mobile);
    }

    public synchronized JsonObject member(int mbrNo) {
        return memberBy("mbrNo", String.valueOf(mbrNo)).deepCopy();
    }

    public synchronized JsonArray ordersOf(int memberNo) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("moMember").getAsInt() == memberNo) {
                result.add(e);
            }
        }
        return result;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        // intero/{id} and files/{name} carry their argument right after the first part
        boolean argSecond = path[0].equals("intero") || path[0].equals("files");
        String route = exchange.getRequestMethod() + " "
                + (argSecond || path.length == 1 ? path[0] : path[0] + "/" + path[1]);
        String arg = path[path.length - 1];
        try {
            if (route.equals("GET files")) {
                sendFile(exchange, arg);
                return;
            }
            JsonObject body = exchange.getRequestMethod().equals("GET") ? null : GSON.fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            Object answer = answer(route, arg, body, exchange);
            if (answer == null) {
                send(exchange, 404, status(404, "یافت نشد"));
            } else if (answer instanceof Refusal) {
                send(exchange, ((Refusal) answer).code, ((Refusal) answer).body);
            } else {
                send(exchange, 200, (JsonElement) answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, status(400, "درخواست نادرست: " + e.getMessage()));
        }
    }

    private Object answer(String route, String arg, JsonObject body, HttpExchange exchange) {
        switch (route) {
            case "GET slide":
                return data.get("slides");
            case "GET subject/getSubjects":
                return data.get("subjects");
            case "GET book/GetBooksBySubjectId":
                return books("bkSubjectId", arg.equals("0") ? null : arg, 0);
            case "GET book/getElectedBooks":
                return books("bkSelected", "1", 0);
            case "GET book/getNewBooks":
                return books(null, null, data.get("newBooksCount").getAsInt());
            case "GET book/getBookDetail":
                return bookDetail(Integer.parseInt(arg));
            case "POST search/searchData":
                return search(body);
            case "GET blogType/getBlogTypes":
                return blogTypes();
            case "GET blog/getNewBlogs":
                return newBlogs();
            case "GET blog/getBlogsByTypeId":
                return blogs("bType", Integer.parseInt(arg));
            case "GET blog/getBlogDetail":
                return find("blogs", "bId", Integer.parseInt(arg));
            case "GET misc/getProvinces":
                return provinces();
            case "GET misc/getCitiesByStateId":
                JsonObject province = find("provinces", "sNo", Integer.parseInt(arg));
                return province == null ? new JsonArray() : province.get("cities");
            case "GET misc/checkVersion":
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("verUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/api/files/" + version.get("apkFile").getAsString());
                return version;
            case "GET provision/getAllProvisions":
                return tree("provisions", "prNo", "prParent", "subProvisions");
            case "GET ques/getAllQuestions":
                return tree("questions", "qsNo", "qsParent", "qsAnswers");
            case "GET intero":
                return find("intros", "inId", Integer.parseInt(arg));
            case "GET member/sendActivationCode":
                String code = String.valueOf(10000 + random.nextInt(90000));
                activationCodes.put(arg, code);
                System.out.println("bookshop stub: activation code for " + arg + ": " + code);
                return status(200, "کد فعال‌سازی برای شما پیامک شد");
            case "PUT member/checkActivationCode":
                return checkActivationCode(body);
            case "POST member/addMember":
                return addMember(body);
            case "POST member/login":
                return login(body);
            case "GET member/getMemberInfo":
                return memberInfo(Integer.parseInt(arg));
            case "PUT member/updateMember":
                return updateMember(body);
            case "PUT member/setPermit":
                return setPermit(body);
            case "GET member/sendEmail":
                return sendEmail(arg);
            case "GET order/getCosts":
                return costs(Integer.parseInt(arg));
            case "POST order/addOrder":
                return addOrder(body);
            case "GET order/getUserOrders":
                return userOrders(Integer.parseInt(arg));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- books

    private JsonArray books(String key, String value, int newest) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            if (key == null || book.get(key).getAsString().equals(value)) {
                result.add(listBook(book));
            }
        }
        return newest > 0 ? newest(result, "bkPubYear", newest) : result;
    }

    private static JsonObject listBook(JsonObject book) {
        JsonObject item = new JsonObject();
        for (String key : LIST_BOOK_KEYS) {
            item.add(key, book.get(key));
        }
        return item;
    }

    private JsonObject bookDetail(int id) {
        JsonObject book = find("books", "bkId", id);
        if (book == null) {
            return null;
        }
        JsonObject detail = book.deepCopy();
        detail.add("bkTitle", book.get("bkFaTitle"));
        detail.add("bkAuthors", book.get("bkAuthorName"));
        JsonArray related = new JsonArray();
        for (JsonElement relatedId : book.getAsJsonArray("bkRelated")) {
            related.add(listBook(find("books", "bkId", relatedId.getAsInt())));
        }
        detail.add("bkRelated", related);
        return detail;
    }

    // srchType 1 looks in the titles, 2 in the authors' names; srchSubjectId 0 is every subject
    private JsonArray search(JsonObject search) {
        String text = search.get("srchText").getAsString().trim();
        String field = search.get("srchType").getAsInt() == 2 ? "bkAuthorName" : "bkFaTitle";
        int subjectId = search.get("srchSubjectId").getAsInt();
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            if (!text.isEmpty() && book.get(field).getAsString().contains(text)
                    && (subjectId == 0 || book.get("bkSubjectId").getAsInt() == subjectId)) {
                result.add(listBook(book));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- blogs

    private JsonArray blogTypes() {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("blogTypes")) {
            JsonObject type = e.getAsJsonObject().deepCopy();
            type.addProperty("btCount", blogs("bType", type.get("btId").getAsInt()).size());
            result.add(type);
        }
        return result;
    }

    private JsonArray blogs(String key, int value) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("blogs")) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                JsonObject blog = e.getAsJsonObject().deepCopy();
                blog.remove("bText");
                result.add(blog);
            }
        }
        return result;
    }

    private JsonArray newBlogs() {
        JsonArray all = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("blogTypes")) {
            all.addAll(blogs("bType", e.getAsJsonObject().get("btId").getAsInt()));
        }
        return newest(all, "bDate", data.get("newBlogsCount").getAsInt());
    }

    // ---------------------------------------------------------------- misc

    private JsonArray provinces() {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("provinces")) {
            JsonObject province = e.getAsJsonObject().deepCopy();
            province.remove("cities");
            result.add(province);
        }
        return result;
    }

    // Puts each item of a flat list under its parent (parent 0 is the top)
    private JsonArray tree(String list, String idKey, String parentKey, String childrenKey) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get(parentKey).getAsInt() == 0) {
                JsonObject parent = item.deepCopy();
                JsonArray children = new JsonArray();
                for (JsonElement c : data.getAsJsonArray(list)) {
                    if (c.getAsJsonObject().get(parentKey).getAsInt() == item.get(idKey).getAsInt()) {
                        children.add(c);
                    }
                }
                parent.add(childrenKey, children);
                result.add(parent);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- members

    private Object checkActivationCode(JsonObject start) {
        String mobile = start.get("mobile").getAsString();
        String code = activationCodes.get(mobile);
        if (code == null || !code.equals(start.get("activationCode").getAsString())) {
            return new Refusal(400, "کد فعال‌سازی درست نیست");
        }
        activationCodes.remove(mobile);
        checkedMobiles.add(mobile);
        return status(200, "ok");
    }

    private Object addMember(JsonObject member) {
        String email = member.get("mbrEmail").getAsString();
        if (!checkedMobiles.contains(member.get("mbrMobile").getAsString())) {
            return new Refusal(403, "شماره همراه تأیید نشده است");
        }
        if (memberBy("mbrEmail", email) != null) {
            return new Refusal(409, "این ایمیل پیش‌تر ثبت شده است");
        }
        int mbrNo = 1;
        for (JsonElement e : data.getAsJsonArray("members")) {
            mbrNo = Math.max(mbrNo, e.getAsJsonObject().get("mbrNo").getAsInt() + 1);
        }
        JsonObject stored = member.deepCopy();
        stored.addProperty("mbrNo", mbrNo);
        stored.addProperty("mbrId", mbrNo);
        stored.addProperty("mbrUsername", email);
        stored.addProperty("mbrStatus", 1);
        data.getAsJsonArray("members").add(stored);
        JsonObject answer = status(200, "ok");
        answer.addProperty("mbrNo", mbrNo);
        return answer;
    }

    private Object login(JsonObject login) {
        JsonObject member = memberBy("mbrUsername", login.get("Username").getAsString());
        if (member == null || !member.get("mbrPassword").getAsString().equals(login.get("Password").getAsString())) {
            return new Refusal(401, "نام کاربری یا رمز عبور نادرست است");
        }
        JsonObject answer = status(200, "ok");
        for (String key : new String[]{"mbrNo", "mbrName", "mbrFamily", "mbrEmail", "mbrMobile"}) {
            answer.add(key, member.get(key));
        }
        answer.addProperty("token", UUID.randomUUID().toString());
        return answer;
    }

    private JsonObject memberInfo(int mbrNo) {
        JsonObject member = memberBy("mbrNo", String.valueOf(mbrNo));
        if (member == null) {
            return null;
        }
        JsonObject info = member.deepCopy();
        info.remove("mbrPassword");
        info.addProperty("mbrStateName", "");
        info.addProperty("mbrCityName", "");
        JsonObject province = member.has("mbrStateId") ? find("provinces", "sNo", member.get("mbrStateId").getAsInt()) : null;
        if (province != null) {
            info.add("mbrStateName", province.get("sTitle"));
            for (JsonElement city : province.getAsJsonArray("cities")) {
                if (city.getAsJsonObject().get("cNo").equals(member.get("mbrCityId"))) {
                    info.add("mbrCityName", city.getAsJsonObject().get("cName"));
                }
            }
        }
        return info;
    }

    private Object updateMember(JsonObject changes) {
        JsonObject member = memberBy("mbrNo", changes.get("mbrNo").getAsString());
        if (member == null) {
            return new Refusal(404, "شخصی با این کد ثبت نشده است");
        }
        for (String key : new String[]{"mbrName", "mbrFamily", "mbrOrgTitle", "mbrGender", "mbrMobile", "mbrTel",
                "mbrFax", "mbrStateId", "mbrCityId", "mbrAddress", "mbrPostCode"}) {
            if (changes.has(key)) {
                member.add(key, changes.get(key));
            }
        }
        return status(200, "ok");
    }

    private Object setPermit(JsonObject login) {
        JsonObject member = memberBy("mbrUsername", login.get("Username").getAsString());
        if (member == null) {
            return new Refusal(404, "کاربری با این نام ثبت نشده است");
        }
        member.add("mbrPassword", login.get("Password"));
        return status(200, "ok");
    }

    // The app reads this answer's status from its body, so an unknown email is told there
    private JsonObject sendEmail(String email) {
        JsonObject member = memberBy("mbrEmail", email);
        if (member == null) {
            return status(404, "کاربری با این ایمیل ثبت نشده است");
        }
        System.out.println("bookshop stub: password mail to " + email + ": " + member.get("mbrPassword").getAsString());
        return status(200, "رمز عبور به ایمیل شما فرستاده شد");
    }

    private JsonObject memberBy(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    // Each send method costs its base plus its rate for every started kilogram (weight in grams)
    private JsonObject costs(int weight) {
        JsonArray costs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sendMethods")) {
            JsonObject method = e.getAsJsonObject();
            JsonObject cost = new JsonObject();
            cost.add("cNo", method.get("cNo"));
            cost.add("cName", method.get("cName"));
            cost.addProperty("cValue", sendCost(method.get("cNo").getAsInt(), weight));
            costs.add(cost);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("weight", weight);
        answer.add("costs", costs);
        return answer;
    }

    private int sendCost(int methodNo, int weight) {
        JsonObject method = find("sendMethods", "cNo", methodNo);
        return method.get("base").getAsInt() + method.get("perKg").getAsInt() * ((weight + 999) / 1000);
    }

    // The amount is worked out again from the store's prices and the send method's cost
    private Object addOrder(JsonObject order) {
        int mbrNo = order.get("moMember").getAsInt();
        JsonArray lines = order.getAsJsonArray("subOrders");
        if (memberBy("mbrNo", String.valueOf(mbrNo)) == null || lines == null || lines.size() == 0) {
            return new Refusal(400, "سفارش پذیرفته نشد");
        }
        long amount = 0;
        int weight = 0;
        for (JsonElement e : lines) {
            JsonObject book = find("books", "bkId", e.getAsJsonObject().get("soBookId").getAsInt());
            int quantity = e.getAsJsonObject().get("soQuantity").getAsInt();
            int price = book.get("bkPriceSoftCover").getAsInt();
            amount += (long) (price - price * book.get("bkPercent").getAsInt() / 100) * quantity;
            weight += book.get("bkWeight").getAsInt() * quantity;
        }
        int sendCost = sendCost(order.get("moSendMethod").getAsInt(), weight);
        JsonObject stored = order.deepCopy();
        stored.addProperty("orderNo", ++lastOrderNo);
        stored.addProperty("orderDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        stored.addProperty("orderAmount", amount + sendCost);
        stored.addProperty("moSendCost", sendCost);
        stored.addProperty("orderStatus", 1);
        stored.addProperty("orderRahgiri", "");
        data.getAsJsonArray("orders").add(stored);
        JsonObject answer = status(200, "ok");
        answer.addProperty("orderId", lastOrderNo);
        answer.addProperty("orderAmount", amount + sendCost);
        return answer;
    }

    private JsonArray userOrders(int mbrNo) {
        JsonArray result = new JsonArray();
        for (JsonElement e : ordersOf(mbrNo)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"orderNo", "orderDate", "orderAmount", "orderStatus", "orderRahgiri"}) {
                item.add(key, e.getAsJsonObject().get(key));
            }
            result.add(item);
        }
        return result;
    }

    // ---------------------------------------------------------------- plumbing

    private JsonObject find(String list, String key, int id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // The first items of a list by the given key, greatest first
    private static JsonArray newest(JsonArray items, String key, int count) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        sorted.sort((a, b) -> b.getAsJsonObject().get(key).getAsString()
                .compareTo(a.getAsJsonObject().get(key).getAsString()));
        JsonArray result = new JsonArray();
        sorted.stream().limit(count).forEach(result::add);
        return result;
    }

    private static JsonObject status(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static final class Refusal {
        final int code;
        final JsonObject body;

        Refusal(int code, String message) {
            this.code = code;
            this.body = status(code, message);
        }
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        write(exchange, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = BookshopServer.class.getResourceAsStream("/" + name)) {
            if (in == null || !name.endsWith(".apk")) {
                send(exchange, 404, status(404, "یافت نشد"));
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            write(exchange, 200, in.readAllBytes());
        }
    }

    private static void write(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
