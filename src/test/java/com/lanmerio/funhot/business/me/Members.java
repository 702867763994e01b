package com.lanmerio.funhot.business.me;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import server.ApiServer;

/**
 * Members of the server stand-in acting over its HTTP API, as other phones would: each test takes
 * new ones, so what one test leaves on the shared server doesn't meet another.
 */
public final class Members {
    private static int next;
    public final String phone;
    public final String token;
    public final String id;
    public final String nickname;
    private final ApiServer server;

    private Members(ApiServer server, String phone) throws Exception {
        this.server = server;
        this.phone = phone;
        call(server, null, "member/send_captcha", "{\"telephone\":\"" + phone + "\"}");
        JsonObject m = call(server, null, "member/login",
                "{\"telephone\":\"" + phone + "\",\"code\":\"" + server.captchaFor(phone) + "\"}").getAsJsonObject();
        token = m.get("token").getAsString();
        id = m.get("member_id").getAsString();
        nickname = m.get("nickname").getAsString();
    }

    /** A member that no one has seen before. */
    public static synchronized Members create(ApiServer server) throws Exception {
        return new Members(server, String.format("1390%03d%04d", System.nanoTime() % 1000, ++next));
    }

    /** This member's call of an API path with a data object; the answer's data. */
    public JsonElement call(String path, String json) throws Exception {
        return call(server, token, path, json);
    }

    /** Publishes an empty picture work; its id. */
    public String publish(String title) throws Exception {
        return publish(title, "[]");
    }

    /** Publishes a picture work of the sources (a JSON array, quotes escaped); its id. */
    public String publish(String title, String sources) throws Exception {
        call("content/send", "{\"type\":2,\"title\":\"" + title + "\",\"content_sources\":\"" + sources + "\"}");
        return call("content/my_list", "{}").getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonObject("content_info").get("id").getAsString();
    }

    /** Comments on a content, or replies to a comment; the new comment's id. */
    public String comment(String contentId, String repCommentId, String text) throws Exception {
        return call("comment/send", "{\"content_id\":" + contentId + ",\"rep_comment_id\":" + repCommentId
                + ",\"comment\":\"" + text + "\"}").getAsJsonObject().get("comment_id").getAsString();
    }

    private static JsonElement call(ApiServer server, String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("token", token);
        String data = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (answer.get("code").getAsInt() != 0) throw new IllegalStateException(path + ": " + answer);
            return answer.get("data");
        }
    }
}
