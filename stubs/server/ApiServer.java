/*
 * Stand-in for the app's API server, which can't be had: a small HTTP server on this machine that
 * keeps members, captchas, tokens, push relations, contents, comments, likes, messages, reports and
 * uploaded objects in memory, seeded from seed.json and the media/ folder beside it, and computes
 * every answer from that state.
 * Form posts carry their parameters as "data" = Base64 of JSON (see InnoSecureUtils).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Routes each HTTP exchange by method and path. A PUT stores its body as an object, under the
 * bucket that /content/pre_send issued its file id for, and answers the body's MD5 as ETag. A
 * stored object, a /dist/app/ page or a /download/ APK is sent as bytes, and any other path is an
 * API call answered in JSON by answer. The maps and lists are touched while holding the server's
 * lock, so handlers on the cached thread pool take turns. answer serves the public calls first;
 * member calls need a token issued at login and otherwise fail with -1004.
 */
public class ApiServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final int PAGE_SIZE = 10;
    private static final int NOT_LOGGED_IN = -1004;

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final List<JsonObject> contents = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> seen = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    /** The bucket each upload file id was issued for. */
    private final Map<String, String> uploadBuckets = new HashMap<>();
    private final List<JsonElement> reports = new ArrayList<>();
    /** Each member's push relation on a platform (member:platform): token, alias and tags. */
    private final Map<String, JsonObject> relations = new HashMap<>();
    /** The contents members reported (举报), each with who reported it. */
    private final List<JsonObject> contentReports = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Random random = new Random();
    private long clock;
    private int nextId = 1000;

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("API server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    /**
     * Starts a server on the port (0 for a free one), seeded from the data file.
     */
    public static ApiServer start(int port, String seedFile) throws IOException {
        return new ApiServer(port, Paths.get(seedFile));
    }

    private ApiServer(int port, Path seedFile) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        // The seed's media: each file under media/ is an object at its path there.
        Path media = seedFile.resolveSibling("media");
        for (Path f : Files.walk(media).filter(Files::isRegularFile).collect(Collectors.toList())) {
            objects.put("/" + media.relativize(f), Files.readAllBytes(f));
        }
        for (JsonElement m : seed.getAsJsonArray("members")) {
            members.put(str(m.getAsJsonObject(), "member_id"), m.getAsJsonObject());
            // New ids start above the seeded members'.
            nextId = Math.max(nextId, m.getAsJsonObject().get("member_id").getAsInt());
        }
        for (JsonElement c : seed.getAsJsonArray("contents")) {
            contents.add(c.getAsJsonObject());
            clock = Math.max(clock, c.getAsJsonObject().get("publish_time").getAsLong());
        }
        for (JsonElement c : seed.getAsJsonArray("comments")) {
            JsonObject comment = c.getAsJsonObject();
            JsonObject content = content(str(comment, "content_id"));
            JsonObject rep = comment(str(comment, "rep_comment_id"));
            comment.addProperty("content_member_id", str(content, "member_id"));
            comment.addProperty("rep_comment_id", rep == null ? 0 : rep.get("comment_id").getAsInt());
            comment.addProperty("rep_member_id", rep == null ? "" : str(rep, "member_id"));
            comment.addProperty("root_id", rep == null ? 0 : rootOf(rep));
            comments.add(comment);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The captcha last sent to a phone, as the member would read it from the SMS. */
    public synchronized String captchaFor(String telephone) {
        return captchas.get(telephone);
    }

    /** The report rows received so far. */
    public synchronized List<JsonElement> reports() {
        return new ArrayList<>(reports);
    }

    /** The API calls received so far, each as path?query. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] object;
            synchronized (this) {
                object = objects.get(path);
            }
            if ("PUT".equals(method)) {
                synchronized (this) {
                    objects.put(bucketPath(path), body);
                }
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
            } else if (object != null) {
                send(ex, 200, type(path), object);
            } else if (path.startsWith("/dist/app/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.split("/")[3], params(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                Map<String, String> params = params(ex.getRequestURI().getRawQuery());
                params.put("client_version", clientVersion(ex.getRequestHeaders().getFirst("wuren")));
                params.putAll(params(new String(body, StandardCharsets.UTF_8)));
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                JsonObject answer;
                synchronized (this) {
                    requests.add(ex.getRequestURI().toString());
                    answer = answer(path, params, body, ex.getRequestHeaders().getFirst("token"), base);
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p, byte[] body, String token, String base) {
        String me = token == null ? null : tokens.get(token);
        JsonObject d = p.containsKey("data") ? decode(p.get("data")) : new JsonObject();
        switch (path) {
            case "/member/send_captcha": {
                String phone = str(d, "telephone");
                if (phone == null || !phone.matches("\\d{11}")) return fail(1001, "请输入正确的手机号");
                captchas.put(phone, String.format("%04d", random.nextInt(10000)));
                // Stands in for the SMS gateway too: the code shows on the console.
                System.out.println("captcha " + captchas.get(phone) + " for " + phone);
                return ok(null);
            }
            case "/member/login": {
                String phone = str(d, "telephone");
                if (phone == null || !str(d, "code").equals(captchas.get(phone))) return fail(1002, "验证码错误");
                captchas.remove(phone);
                JsonObject member = find(members.values(), m -> phone.equals(str(m, "telephone")));
                return ok(login(member != null ? member : newMember("telephone", phone)));
            }
            case "/member/third_login": {
                String openId = "wx_" + str(d, "third_code");
                JsonObject member = find(members.values(), m -> openId.equals(str(m, "open_id")));
                return ok(login(member != null ? member : newMember("open_id", openId)));
            }
            case "/member/logout":
                tokens.remove(p.get("token"));
                return ok(null);
            case "/report/androidLog":
            case "/report/androidLogRaw": {
                // The plain url takes the rows as they are, the other {"version", "data": Base64 of them}.
                JsonElement rows = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (!path.endsWith("Raw")) rows = decodeJson(str(rows.getAsJsonObject(), "data"));
                rows.getAsJsonArray().forEach(reports::add);
                return ok(null);
            }
            case "/content/recommend_list":
                return ok(recommend(me, p, base));
            case "/content/other_list":
                return ok(works(me, p.get("other_member_id"), 4, p.get("last_content_id"), base));
            case "/content/get_content_info": {
                JsonObject c = content(p.get("content_id"));
                return c == null ? fail(2001, "内容不存在") : ok(contentJson(c, me, base));
            }
            case "/content/get_num_info": {
                JsonObject c = content(p.get("content_id"));
                if (c == null) return fail(2001, "内容不存在");
                JsonObject info = contentJson(c, me, base);
                info.remove("member");
                return ok(info);
            }
            case "/content/share": {
                JsonObject c = content(p.get("content_id"));
                if (c == null) return fail(2001, "内容不存在");
                JsonObject share = new JsonObject();
                share.addProperty("url", base + "/dist/app/share/index.html?id=" + str(c, "id"));
                share.addProperty("title", str(c, "title"));
                share.addProperty("content", str(members.get(str(c, "member_id")), "nickname"));
                JsonArray sources = contentJson(c, me, base).getAsJsonArray("content_sources");
                share.addProperty("thumb", sources.size() == 0 ? "" : str(sources.get(0).getAsJsonObject(), "thumb"));
                return ok(share);
            }
            case "/comment/list":
                return ok(commentPage(me, p, base));
            case "/content/op_list": {
                JsonObject ops = new JsonObject();
                ops.add("list", seed.get("op_list"));
                return ok(ops);
            }
            case "/key/get_info":
                return ok(new JsonObject());
            case "/version/get_update_info": {
                JsonObject v = seed.getAsJsonObject("version");
                long client = num(p.get("client_version"));
                JsonObject info = new JsonObject();
                info.addProperty("need_update", client < v.get("version_code").getAsLong() ? 1 : 0);
                info.addProperty("force_update", client < v.get("min_version_code").getAsLong() ? 1 : 0);
                info.addProperty("update_url", base + "/download/funhot-" + v.get("version_code") + ".apk");
                return ok(info);
            }
        }
        if (me == null) return fail(NOT_LOGGED_IN, "请先登录");
        JsonObject member = members.get(me);
        switch (path) {
            case "/member/get_member_info": {
                JsonObject info = memberJson(member, base);
                info.addProperty("telephone", str(member, "telephone"));
                return ok(info);
            }
            case "/member/modify_info": {
                for (String key : new String[]{"avatar", "nickname", "signature"}) {
                    if (d.has(key) && !d.get(key).isJsonNull()) member.addProperty(key, str(d, key));
                }
                // An uploaded avatar comes as its object key in the picture bucket.
                String avatar = str(member, "avatar");
                if (d.has("avatar") && !avatar.startsWith("http")) member.addProperty("avatar", objectPath("picBucket", avatar));
                JsonObject saved = memberJson(member, base);
                saved.remove("member_id");
                return ok(saved);
            }
            case "/member/new_message":
                return ok(newMessages(me, base));
            case "/content/my_list":
                return ok(works(me, me, Integer.parseInt(p.getOrDefault("status", "4")), p.get("last_content_id"), base));
            case "/content/pre_send": {
                JsonObject config = seed.getAsJsonObject("oss").deepCopy();
                // A host name: the OSS SDK puts objects of such an endpoint at /key, as on a bucket's
                // own domain (an IP endpoint needs a Host setting the app doesn't make); the file
                // ids tell the bucket, see bucketPath.
                config.addProperty("endPoint", base.replace("127.0.0.1", "localhost"));
                config.addProperty("path", "u" + me + "/");
                String bucket = str(config, d.get("type").getAsInt() == 1 ? "videoBucket" : "picBucket");
                JsonArray ids = new JsonArray();
                for (int i = 0; i < d.get("num").getAsInt(); i++) {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    uploadBuckets.put(id, bucket);
                    ids.add(id);
                }
                config.add("fileIds", ids);
                return ok(config);
            }
            case "/content/send": {
                JsonObject c = new JsonObject();
                c.addProperty("id", ++nextId);
                c.addProperty("member_id", me);
                c.addProperty("title", str(d, "title"));
                c.addProperty("type", d.get("type").getAsInt());
                c.addProperty("publish_time", tick());
                c.addProperty("status", 4);
                String bucket = d.get("type").getAsInt() == 1 ? "videoBucket" : "picBucket";
                JsonArray sources = new JsonArray();
                for (JsonElement e : new JsonParser().parse(str(d, "content_sources")).getAsJsonArray()) {
                    JsonObject s = e.getAsJsonObject();
                    JsonObject source = new JsonObject();
                    source.add("width", s.get("width"));
                    source.add("height", s.get("height"));
                    source.addProperty("url", objectPath(bucket, str(s, s.has("path") ? "path" : "key")));
                    sources.add(source);
                }
                c.add("content_sources", sources);
                contents.add(c);
                return ok(null);
            }
            case "/content/delete": {
                JsonObject c = content(p.get("content_id"));
                if (c == null || !me.equals(str(c, "member_id"))) return fail(2002, "不能删除该内容");
                contents.remove(c);
                return ok(null);
            }
            case "/content/like":
            case "/comment/like": {
                boolean isContent = path.startsWith("/content");
                JsonObject target = isContent ? content(str(d, "content_id")) : comment(str(d, "comment_id"));
                if (target == null) return fail(2001, "内容不存在");
                String key = (isContent ? "content:" : "comment:") + str(target, isContent ? "id" : "comment_id");
                Set<String> who = likes.computeIfAbsent(key, k -> new HashSet<>());
                if ("2".equals(str(d, "op"))) who.remove(me);
                else who.add(me);
                return ok(null);
            }
            case "/content/op_content":
                seen.computeIfAbsent(me, k -> new HashSet<>()).add("hide:" + str(d, "content_id"));
                // The op comes as its op_list tag in "id"; 举报 also keeps a report.
                for (JsonElement op : seed.getAsJsonArray("op_list")) {
                    if (str(op.getAsJsonObject(), "tag").equals(str(d, "id")) && "举报".equals(str(op.getAsJsonObject(), "title"))) {
                        d.addProperty("member_id", me);
                        contentReports.add(d);
                    }
                }
                return ok(null);
            case "/push/relation": {
                // The relation comes as JSON; a field left out stays as it was.
                JsonObject r = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject kept = relations.computeIfAbsent(me + ":" + str(r, "platform"), k -> new JsonObject());
                r.entrySet().forEach(e -> kept.add(e.getKey(), e.getValue()));
                return ok(null);
            }
            case "/comment/send": {
                JsonObject content = content(str(d, "content_id"));
                if (content == null) return fail(2001, "内容不存在");
                JsonObject rep = comment(str(d, "rep_comment_id"));
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", ++nextId);
                c.addProperty("content_id", content.get("id").getAsInt());
                c.addProperty("content_member_id", str(content, "member_id"));
                c.addProperty("member_id", me);
                c.addProperty("comment", str(d, "comment"));
                c.addProperty("type", d.has("type") ? d.get("type").getAsInt() : 1);
                c.addProperty("create_time", tick());
                c.addProperty("rep_comment_id", rep == null ? 0 : rep.get("comment_id").getAsInt());
                c.addProperty("rep_member_id", rep == null ? "" : str(rep, "member_id"));
                c.addProperty("root_id", rep == null ? 0 : rootOf(rep));
                String image = str(d, "path");
                if (image != null && !image.isEmpty()) {
                    JsonObject source = new JsonObject();
                    source.addProperty("url", objectPath("picBucket", image));
                    source.add("width", d.get("width"));
                    source.add("height", d.get("height"));
                    JsonArray sources = new JsonArray();
                    sources.add(source);
                    c.add("content_sources", sources);
                }
                comments.add(c);
                return ok(commentJson(c, me, base, true));
            }
            case "/comment/new_list":
                return ok(commentMessages(me, p.get("last_reply_time"), base));
            case "/comment/delete_new_comment":
                seen.computeIfAbsent(me, k -> new HashSet<>()).add("read:" + p.get("comment_id"));
                return ok(null);
        }
        return fail(404, "接口不存在: " + path);
    }

    // ---- answers computed from state

    private JsonObject recommend(String me, Map<String, String> p, String base) {
        boolean more = "1".equals(p.get("op"));
        long min = num(p.get("min_time"));
        Set<String> hidden = seen.getOrDefault(me, new HashSet<>());
        List<JsonObject> all = sorted(contents, c -> c.get("status").getAsInt() == 4
                && !hidden.contains("hide:" + str(c, "id")), "publish_time");
        // A refresh answers the first page, newest first; more goes on below min_time.
        List<JsonObject> candidates = all.stream().filter(c -> !more || min == 0
                || c.get("publish_time").getAsLong() < min).collect(Collectors.toList());
        List<JsonObject> page = candidates.subList(0, Math.min(PAGE_SIZE, candidates.size()));
        JsonObject model = feed(page, me, base);
        // "0" when the page is empty: the app then keeps the cursor it had.
        model.addProperty("max_time", page.isEmpty() ? "0" : str(page.get(0), "publish_time"));
        model.addProperty("min_time", page.isEmpty() ? "0" : str(page.get(page.size() - 1), "publish_time"));
        long oldest = page.isEmpty() ? 0 : page.get(page.size() - 1).get("publish_time").getAsLong();
        model.addProperty("has_next", all.stream().anyMatch(c -> c.get("publish_time").getAsLong() < oldest) ? 1 : 0);
        return model;
    }

    private JsonObject works(String me, String owner, int status, String lastId, String base) {
        long last = num(lastId);
        List<JsonObject> all = sorted(contents, c -> str(c, "member_id").equals(owner)
                && c.get("status").getAsInt() == status && (last == 0 || c.get("id").getAsLong() < last), "id");
        List<JsonObject> page = all.subList(0, Math.min(PAGE_SIZE, all.size()));
        JsonObject model = feed(page, me, base);
        model.add("member", memberJson(members.get(owner), base));
        if (!page.isEmpty()) model.addProperty("last_content_id", str(page.get(page.size() - 1), "id"));
        model.addProperty("has_next", all.size() > page.size() ? 1 : 0);
        return model;
    }

    private JsonObject feed(List<JsonObject> page, String me, String base) {
        JsonArray list = new JsonArray();
        for (JsonObject c : page) {
            JsonObject item = new JsonObject();
            item.add("content_info", contentJson(c, me, base));
            JsonArray hot = new JsonArray();
            sorted(comments, m -> m.get("content_id").getAsString().equals(str(c, "id"))
                    && m.get("root_id").getAsInt() == 0, "comment_id").stream().limit(2)
                    .forEach(m -> hot.add(commentJson(m, me, base, false)));
            item.add("hot_comments", hot);
            list.add(item);
        }
        JsonObject model = new JsonObject();
        model.add("list", list);
        return model;
    }

    private JsonObject commentPage(String me, Map<String, String> p, String base) {
        JsonObject root = comment(p.get("comment_id"));
        long last = num(p.get("last_comment_id"));
        int rootId = root == null ? 0 : root.get("comment_id").getAsInt();
        List<JsonObject> all = sorted(comments, c -> str(c, "content_id").equals(p.get("content_id"))
                && c.get("root_id").getAsInt() == rootId
                && (last == 0 || c.get("comment_id").getAsLong() < last), "comment_id");
        JsonObject model = new JsonObject();
        JsonArray list = new JsonArray();
        all.stream().limit(PAGE_SIZE).forEach(c -> list.add(commentJson(c, me, base, true)));
        model.add("list", list);
        if (root != null) model.add("comment", commentJson(root, me, base, false));
        model.addProperty("has_next", all.size() > PAGE_SIZE ? 1 : 0);
        return model;
    }

    private JsonObject commentMessages(String me, String lastReplyTime, String base) {
        long before = num(lastReplyTime);
        Set<String> read = seen.getOrDefault(me, new HashSet<>());
        List<JsonObject> all = sorted(comments, c -> !me.equals(str(c, "member_id"))
                && (me.equals(str(c, "content_member_id")) || me.equals(str(c, "rep_member_id")))
                && !read.contains("read:" + str(c, "comment_id"))
                && (before == 0 || c.get("create_time").getAsLong() < before), "create_time");
        JsonArray list = new JsonArray();
        List<JsonObject> page = all.subList(0, Math.min(PAGE_SIZE, all.size()));
        for (JsonObject c : page) {
            JsonObject item = new JsonObject();
            JsonObject comment = commentJson(c, me, base, true);
            // A reply shows the comment it answers.
            JsonObject rep = comment(str(c, "rep_comment_id"));
            if (rep != null && !comment.has("rep_comment")) comment.add("rep_comment", commentJson(rep, me, base, false));
            item.add("comment", comment);
            item.add("content_info", contentJson(content(str(c, "content_id")), me, base));
            // 2 a comment on my content, 3 a reply to my comment.
            item.addProperty("type", c.get("rep_comment_id").getAsInt() == 0 ? 2 : 3);
            list.add(item);
        }
        JsonObject model = new JsonObject();
        model.add("list", list);
        model.addProperty("last_reply_time", page.isEmpty() ? "0" : str(page.get(page.size() - 1), "create_time"));
        model.addProperty("has_next", all.size() > page.size() ? 1 : 0);
        return model;
    }

    private JsonObject newMessages(String me, String base) {
        JsonArray likers = new JsonArray();
        int likeNum = 0;
        for (JsonObject c : contents) {
            if (!me.equals(str(c, "member_id"))) continue;
            for (String who : likes.getOrDefault("content:" + str(c, "id"), new HashSet<>())) {
                if (who.equals(me)) continue;
                if (likeNum++ < 2) likers.add(memberJson(members.get(who), base));
            }
        }
        int commentNum = commentMessages(me, "0", base).getAsJsonArray("list").size();
        int systemNum = seed.getAsJsonArray("system_messages").size();
        JsonObject model = new JsonObject();
        model.addProperty("is_show", likeNum + commentNum > 0 ? 1 : 0);
        model.addProperty("system_num", systemNum);
        model.addProperty("like_num", likeNum);
        model.addProperty("comment_num", commentNum);
        model.add("members", likers);
        return model;
    }

    // ---- JSON of the models

    private JsonObject contentJson(JsonObject c, String me, String base) {
        JsonObject json = c.deepCopy();
        Set<String> who = likes.getOrDefault("content:" + str(c, "id"), new HashSet<>());
        json.add("member", memberJson(members.get(str(c, "member_id")), base));
        json.addProperty("is_like", who.contains(me) ? 1 : 0);
        json.addProperty("like_num", who.size());
        json.addProperty("comment_num", comments.stream().filter(m -> str(m, "content_id").equals(str(c, "id"))).count());
        json.addProperty("publish_time", time(c, "publish_time"));
        for (JsonElement s : json.getAsJsonArray("content_sources")) {
            JsonObject source = s.getAsJsonObject();
            source.addProperty("url", base + str(source, "url"));
            source.addProperty("thumb", source.has("thumb") ? base + str(source, "thumb") : str(source, "url"));
        }
        return json;
    }

    private JsonObject commentJson(JsonObject c, String me, String base, boolean withReplies) {
        JsonObject json = c.deepCopy();
        int id = c.get("comment_id").getAsInt();
        Set<String> who = likes.getOrDefault("comment:" + id, new HashSet<>());
        json.addProperty("member_id", Integer.parseInt(str(c, "member_id")));
        json.add("member", memberJson(members.get(str(c, "member_id")), base));
        json.addProperty("content_member_id", num(str(c, "content_member_id")));
        json.addProperty("ref_comment_id", c.get("root_id").getAsInt());
        json.addProperty("is_like", who.contains(me) ? 1 : 0);
        json.addProperty("like_num", who.size());
        json.addProperty("is_hot", who.size() >= 10 ? 1 : 0);
        json.addProperty("can_reply", 1);
        json.addProperty("create_time", time(c, "create_time"));
        JsonObject rep = comment(str(c, "rep_comment_id"));
        if (rep != null && rep.get("comment_id").getAsInt() != c.get("root_id").getAsInt()) {
            json.add("rep_comment", commentJson(rep, me, base, false));
        }
        if (!json.has("content_sources")) json.add("content_sources", new JsonArray());
        for (JsonElement s : json.getAsJsonArray("content_sources")) {
            JsonObject source = s.getAsJsonObject();
            source.addProperty("url", base + str(source, "url"));
            source.addProperty("thumb", str(source, "url"));
        }
        List<JsonObject> replies = sorted(comments, m -> m.get("root_id").getAsInt() == id, "comment_id");
        json.addProperty("reply_num", replies.size());
        if (withReplies) {
            JsonArray children = new JsonArray();
            replies.forEach(m -> children.add(commentJson(m, me, base, false)));
            json.add("childrens", children);
        }
        return json;
    }

    private JsonObject memberJson(JsonObject m, String base) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"member_id", "nickname", "signature"}) json.addProperty(key, str(m, key));
        String avatar = str(m, "avatar");
        json.addProperty("avatar", avatar == null || avatar.isEmpty() || avatar.startsWith("http") ? avatar : base + avatar);
        return json;
    }

    private JsonObject login(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(member, "member_id"));
        JsonObject json = member.deepCopy();
        json.addProperty("token", token);
        return json;
    }

    private JsonObject newMember(String key, String value) {
        JsonObject m = new JsonObject();
        String id = String.valueOf(++nextId);
        m.addProperty("member_id", id);
        m.addProperty("nickname", "用户" + id);
        m.addProperty("avatar", "");
        m.addProperty("signature", "");
        m.addProperty(key, value);
        members.put(id, m);
        return m;
    }

    // ---- helpers

    /** An uploaded object's path: /key of an issued file id goes under its bucket. */
    private synchronized String bucketPath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\..*$", "");
        String bucket = uploadBuckets.get(name);
        return bucket == null ? path : "/" + bucket + path;
    }

    private String objectPath(String bucketKey, String objectKey) {
        return "/" + str(seed.getAsJsonObject("oss"), bucketKey) + "/" + objectKey;
    }

    private int rootOf(JsonObject comment) {
        int root = comment.get("root_id").getAsInt();
        return root != 0 ? root : comment.get("comment_id").getAsInt();
    }

    private JsonObject content(String id) {
        return find(contents, c -> str(c, "id").equals(id));
    }

    private JsonObject comment(String id) {
        return id == null || "0".equals(id) ? null : find(comments, c -> str(c, "comment_id").equals(id));
    }

    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
        return clock;
    }

    /** Newest first by the given number field. */
    private static List<JsonObject> sorted(List<JsonObject> list, Predicate<JsonObject> filter, String field) {
        return list.stream().filter(filter)
                .sorted(Comparator.comparingLong((JsonObject c) -> c.get(field).getAsLong()).reversed())
                .collect(Collectors.toList());
    }

    private static JsonObject find(Iterable<JsonObject> list, Predicate<JsonObject> filter) {
        for (JsonObject o : list) if (filter.test(o)) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? (o != null && key.endsWith("_id") ? "0" : null) : e.getAsString();
    }

    /** A time in seconds as the app shows it; the paging cursors stay numbers. */
    private static String time(JsonObject o, String key) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.get(key).getAsLong() * 1000));
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement decodeJson(String data) {
        return new JsonParser().parse(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
    }

    private static JsonObject decode(String data) {
        return decodeJson(data).getAsJsonObject();
    }

    /** The app's version code, from the encoded device parameters it sends in the wuren header. */
    private static String clientVersion(String wuren) {
        try {
            return URLDecoder.decode(str(decode(wuren), "version"), "UTF-8");
        } catch (Exception e) {
            return "0";
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty() || raw.startsWith("{") || raw.startsWith("[")) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return map;
    }

    private JsonObject ok(JsonElement data) {
        JsonObject o = fail(0, "成功");
        o.add("data", data);
        return o;
    }

    private JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("currentTime", System.currentTimeMillis() / 1000);
        return o;
    }

    private synchronized byte[] page(String name, Map<String, String> query) {
        String title = str(seed.getAsJsonObject("pages"), name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (title == null ? name : title)
                + "</title></head><body><h1>" + (title == null ? name : title) + "</h1>");
        // The share page shows the content it names: title, author and media.
        JsonObject c = "share".equals(name) ? content(query.get("id")) : null;
        if (c != null) {
            html.append("<h2>").append(str(c, "title")).append("</h2><p>")
                    .append(str(members.get(str(c, "member_id")), "nickname")).append("</p>");
            for (JsonElement e : c.getAsJsonArray("content_sources")) {
                JsonObject s = e.getAsJsonObject();
                String thumb = s.has("thumb") ? str(s, "thumb") : str(s, "url");
                html.append(c.get("type").getAsInt() == 1
                        ? "<video controls src=\"" + str(s, "url") + "\" poster=\"" + thumb + "\"></video>"
                        : "<img src=\"" + thumb + "\">");
            }
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] apk() {
        JsonObject v = seed.getAsJsonObject("version");
        byte[] bytes = new byte[v.get("apk_size").getAsInt()];
        byte[] stamp = ("funhot " + v.get("version_code") + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) bytes[i] = stamp[i % stamp.length];
        return bytes;
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An object's content type by its name's extension. */
    private static String type(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
