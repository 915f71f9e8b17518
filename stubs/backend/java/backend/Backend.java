/*
 * Stand-in for the quiz app's PHP backend: a small HTTP server on 127.0.0.1 that answers the app's
 * form-encoded POSTs with JSON, keeping its data in memory, seeded from the class-path resource
 * /backend/data.json. Start it with Backend.start(port) (0 = a free port), point
 * Constants.BACK_END_URL at url(), and end it with stop().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    static class Data { Map<String, Integer> settings; List<Cat> categories; }
    static class Cat { int category_id; String category_title, category_image; List<Sub> subcategories; }
    static class Sub { String sub_category_id, sub_category_title, sub_category_image; List<Question> questions; }
    static class Question { String question, option1, option2, option3, option4, correct_ans; }
    static class User {
        String email, code;
        int seq, coins, pending, withdrawn, life;
        LocalDate day;
        Map<Integer, int[]> stats = new TreeMap<>(); // category id -> {played, score}
    }

    /** Questions in one quiz, when the category has that many; a win means all of them right. */
    private static final int QUIZ_LENGTH = 10;
    private static final String NO_AUTH = "User not authenticated", NONE = "No Results found!";
    private static final Set<String> USER_CALLS = Set.of("postTranQuiz.php", "getUserStats.php",
            "getUserCoins.php", "postWithdrawlRequest.php", "incrLife.php");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final Map<String, Integer> set;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Map<String, Object>> withdrawals = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService pool;

    private Backend(int port) throws IOException {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/backend/data.json"),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
        set = data.settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("images/")) {
                body = image(path);
                type = "image/png";
            } else {
                Object a = answer(path, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = a == null ? null : gson.toJson(a).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            body = gson.toJson(msg("Something went wrong!")).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** The bytes of images/category/NAME or images/subcategory/NAME when the data names NAME, else null. */
    private byte[] image(String path) throws IOException {
        String[] s = path.split("/");
        boolean named = false;
        for (Cat c : data.categories) {
            named |= s.length == 3 && s[1].equals("category") && s[2].equals(c.category_image);
            for (Sub sc : c.subcategories)
                named |= s.length == 3 && s[1].equals("subcategory") && s[2].equals(sc.sub_category_image);
        }
        InputStream in = named ? Backend.class.getResourceAsStream("/backend/" + path) : null;
        if (in == null) return null;
        try (in) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> msg(String s) {
        return m("msg", s);
    }

    private Cat cat(String id) {
        for (Cat c : data.categories) if (String.valueOf(c.category_id).equals(id)) return c;
        return null;
    }

    private static List<Question> questions(Cat c) {
        List<Question> q = new ArrayList<>();
        for (Sub s : c.subcategories) q.addAll(s.questions);
        return q;
    }

    /** Starts a new day's lives when the date has changed since the user's last request. */
    private void today(User u) {
        if (!LocalDate.now().equals(u.day)) {
            u.day = LocalDate.now();
            u.life = set.get("daily_life");
        }
    }

    /** The answer to one call, as an object for Gson; null for an unknown path. */
    private synchronized Object answer(String path, Map<String, String> p) {
        if (p.getOrDefault("access_token", "").isEmpty()) return msg(NO_AUTH);
        String email = p.getOrDefault("user_email", "");
        User u = users.get(email);
        List<Object> out = new ArrayList<>();
        switch (path) {
            case "getAppConstants.php":
                Map<String, Object> k = new LinkedHashMap<>();
                for (String n : List.of("category_play_count", "coin_to_rupee", "quiz_success_coin", "withdraw_limit", "question_time_period"))
                    k.put(n, String.valueOf(set.get(n)));
                return List.of(k);
            case "getCategories.php":
                for (Cat c : data.categories)
                    out.add(m("category_id", c.category_id, "category_title", c.category_title, "category_image", c.category_image));
                return out.isEmpty() ? msg(NONE) : out;
            case "getSubCategories.php": {
                Cat c = cat(p.get("category_id"));
                if (c != null)
                    for (Sub s : c.subcategories)
                        out.add(m("category_id", "" + c.category_id, "sub_category_id", s.sub_category_id,
                                "sub_category_title", s.sub_category_title, "sub_category_image", s.sub_category_image));
                return out.isEmpty() ? msg(NONE) : out;
            }
            case "getAllQuestions.php":
                for (Cat c : data.categories)
                    for (Sub s : c.subcategories)
                        if (s.sub_category_id.equals(p.get("sub_category_id"))) out.addAll(s.questions);
                return out.isEmpty() ? msg(NONE) : out;
            case "getQuizQuestions.php": {
                Cat c = cat(p.get("category_id"));
                if (c == null) return msg(NONE);
                List<Question> q = questions(c);
                Collections.shuffle(q);
                return q.isEmpty() ? msg(NONE) : q.subList(0, Math.min(QUIZ_LENGTH, q.size()));
            }
            case "initUserEarning.php": {
                if (email.isEmpty()) return msg(NO_AUTH);
                if (u != null) return msg("User already registered");
                u = new User();
                u.email = email;
                u.seq = users.size() + 1;
                today(u);
                users.put(email, u);
                User ref = users.get(p.getOrDefault("referal_email", ""));
                if (ref == null || ref == u) return msg("User registered");
                u.coins += set.get("referral_bonus");
                ref.coins += set.get("referral_bonus");
                return msg("User registered with referral bonus");
            }
            case "createReferId.php":
                if (u == null) return m("code", "error: unknown user");
                if (u.code == null) {
                    String n = p.getOrDefault("name", "").replaceAll("[^A-Za-z]", "").toUpperCase();
                    u.code = (n.isEmpty() ? "USER" : n) + (100 + u.seq);
                    codes.put(u.code, u.email);
                }
                return m("code", u.code);
            case "verifyReferalCode.php": {
                String owner = codes.get(p.getOrDefault("referal_code", "").trim().toUpperCase());
                return m("email", owner == null ? "Invalid referal code" : owner);
            }
            case "postFeedback.php":
                feedback.add(m("name", p.get("name"), "email", p.get("email"), "feedback", p.get("feedback")));
                return msg("Feedback submitted");
            default:
                if (!USER_CALLS.contains(path)) return null;
        }
        if (u == null) return msg(NO_AUTH);
        today(u);
        switch (path) {
            case "postTranQuiz.php": {
                Cat c = cat(p.get("category_id"));
                if (c == null) return msg(NONE);
                int result = Integer.parseInt(p.get("result").trim()), size = Math.min(QUIZ_LENGTH, questions(c).size());
                if (result < 0 || result > size) return msg("Invalid result");
                int[] st = u.stats.computeIfAbsent(c.category_id, i -> new int[2]);
                st[0]++;
                st[1] += result;
                if (result == size) {
                    u.coins += set.get("quiz_success_coin");
                    return msg("Quiz won: " + set.get("quiz_success_coin") + " coins added");
                }
                u.life = Math.max(0, u.life - 1);
                return msg("Quiz lost: " + u.life + " lives left today");
            }
            case "getUserStats.php":
                for (Map.Entry<Integer, int[]> e : u.stats.entrySet())
                    out.add(m("category_title", cat("" + e.getKey()).category_title,
                            "total_played", "" + e.getValue()[0], "total_score", "" + e.getValue()[1]));
                return out.isEmpty() ? msg(NONE) : out;
            case "getUserCoins.php":
                return List.of(m("coins", "" + u.coins, "user_email", u.email, "pending_payment", "" + u.pending,
                        "withdrawn_payment", "" + u.withdrawn, "user_today_life", "" + u.life));
            case "postWithdrawlRequest.php": {
                int rate = set.get("coin_to_rupee"), rupees = u.coins / rate;
                if (rupees < set.get("withdraw_limit")) return msg("Failure: Insufficient balance");
                withdrawals.add(m("user_email", u.email, "phone", p.get("phone"), "platform", p.get("platform"), "amount", rupees));
                u.coins -= rupees * rate;
                u.pending += rupees;
                return msg("Success: withdrawal of " + rupees + " requested");
            }
            default: // incrLife.php
                u.life += Integer.parseInt(p.get("life").trim());
                return msg("Life added: " + u.life + " lives today");
        }
    }
}
