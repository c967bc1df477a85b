// Stands in for the app's backend, which cannot be had: its state, kept in memory and seeded from
// seed.json, and every reply {"code","msg","data"} computed from that state and the request.
package server;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

class Store {
    static class News { long id; String title, auther, stime, content; int imgType, like, read; List<String> imgs = new ArrayList<>(); }
    static class Post {
        long id; int topic, like, read; String uid, content, stime; List<String> imgs = new ArrayList<>();
        Post(long id, int topic, String uid, String content, String stime) { this.id = id; this.topic = topic; this.uid = uid; this.content = content; this.stime = stime; }
    }
    static class Remark {
        long id; String type, cid, uid, content, ctime;
        Remark(long id, String type, String cid, String uid, String content, String ctime) { this.id = id; this.type = type; this.cid = cid; this.uid = uid; this.content = content; this.ctime = ctime; }
    }
    static class Collect {
        long id; String uid, type, cid;
        Collect(long id, String uid, String type, String cid) { this.id = id; this.uid = uid; this.type = type; this.cid = cid; }
    }
    static class User { String id, phone, nickname, birthday, img; int sex; }

    private final String host;
    private final JsonObject seed;
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final Random rnd = new Random();
    private long seq = 10000;
    private final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<News>> tabs = new HashMap<>();
    private final Map<String, List<Object>> banners = new HashMap<>();
    private final Map<Long, News> news = new HashMap<>();
    private final Map<Integer, String[]> topics = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Remark> remarks = new ArrayList<>();
    private final List<Collect> collects = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private String hotTab;

    Store(String json, String host) {
        this.host = host;
        seed = JsonParser.parseString(json).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("phone").getAsString());
            u.nickname = o.get("nickname").getAsString();
            u.sex = o.get("sex").getAsInt();
            u.birthday = o.get("birthday").getAsString();
            u.img = img(o.get("img").getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("bars"))
            if (e.getAsJsonObject().get("type").getAsInt() == 3)
                hotTab = e.getAsJsonObject().getAsJsonArray("tabList").get(1).getAsJsonObject().get("tid").getAsString();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            topics.put(o.get("id").getAsInt(), new String[]{o.get("name").getAsString(), img(o.get("img").getAsInt())});
        }
        JsonArray pl = seed.getAsJsonArray("posts");
        for (int i = 0; i < pl.size(); i++) {
            JsonArray a = pl.get(i).getAsJsonArray();
            Post q = new Post(101 + i, a.get(0).getAsInt(), "" + (a.get(1).getAsInt() + 1), a.get(2).getAsString(),
                    fmt.format(new Date(now - (pl.size() - i) * 3 * 3600000L)));
            for (int j = 0; j < a.get(3).getAsInt(); j++) q.imgs.add(img((int) (q.id + j) % 8 + 1));
            q.like = a.get(4).getAsInt();
            q.read = a.get(5).getAsInt();
            posts.add(0, q);
        }
        JsonArray authers = seed.getAsJsonArray("authers");
        int t = 0;
        for (Map.Entry<String, JsonElement> te : seed.getAsJsonObject("news").entrySet()) {
            t++;
            List<News> l = new ArrayList<>();
            JsonArray nl = te.getValue().getAsJsonObject().getAsJsonArray("items");
            for (int i = 0; i < nl.size(); i++) {
                JsonArray a = nl.get(i).getAsJsonArray();
                News n = new News();
                n.id = t * 1000 + nl.size() - i;
                n.title = a.get(0).getAsString();
                n.imgType = a.get(1).getAsInt();
                n.like = a.get(2).getAsInt();
                n.read = a.get(3).getAsInt();
                n.auther = authers.get((int) n.id % authers.size()).getAsString();
                n.stime = fmt.format(new Date(now - (i * 47 + t * 13) * 60000L));
                n.content = String.format(seed.get("newsText").getAsString(), n.title);
                for (int j = 0; j < (n.imgType == 3 ? 3 : 1); j++) n.imgs.add(img((int) (n.id + j) % 8 + 1));
                l.add(n);
                news.put(n.id, n);
            }
            tabs.put(te.getKey(), l);
            List<Object> bl = new ArrayList<>();
            for (JsonElement k : te.getValue().getAsJsonObject().getAsJsonArray("banners")) {
                News n = l.get(k.getAsInt());
                bl.add(m("iid", bl.size() + 1, "contentId", n.id, "url", n.imgs.get(0), "title", n.title));
            }
            banners.put(te.getKey(), bl);
        }
    }

    private String img(int n) {
        return host + "img/" + n + ".png";
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return m("code", 200, "msg", msg, "data", data);
    }

    private static Map<String, Object> err(int code, String msg) {
        return m("code", code, "msg", msg, "data", null);
    }

    private static String p(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = "" + (users.size() + 1);
        u.phone = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.sex = 1;
        u.birthday = "1990-01-01";
        u.img = img(8);
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> user(User u, String sid) {
        return m("sessionid", sid, "img", u.img, "nickname", u.nickname, "sex", u.sex, "phone", u.phone, "birthday", u.birthday);
    }

    private Post post(String id) {
        for (Post q : posts) if (q.id == num(id)) return q;
        return null;
    }

    private int likeCount(String type, String id) {
        News n = type.equals("1") ? news.get(num(id)) : null;
        Post q = type.equals("4") ? post(id) : null;
        Set<String> s = likes.get(type + ":" + id);
        return (n != null ? n.like : q != null ? q.like : 0) + (s == null ? 0 : s.size());
    }

    private int isLike(String type, String id, String uid) {
        Set<String> s = likes.get(type + ":" + id);
        return s != null && s.contains(uid) ? 1 : 0;
    }

    private int remarkCount(String type, String id) {
        int c = 0;
        for (Remark r : remarks) if (r.type.equals(type) && r.cid.equals(id)) c++;
        return c;
    }

    private Collect collect(String uid, String type, String id) {
        for (Collect c : collects) if (c.uid.equals(uid) && c.type.equals(type) && c.cid.equals(id)) return c;
        return null;
    }

    private Map<String, Object> newsInfo(News n, String uid) {
        String id = "" + n.id;
        return m("iid", id, "contentId", id, "title", n.title, "auther", n.auther, "stime", n.stime,
                "remarkCount", remarkCount("1", id), "readCount", n.read, "likeCount", likeCount("1", id),
                "isLike", isLike("1", id, uid), "imgType", n.imgType, "type", n.imgType == 4 ? 2 : 1,
                "imgList", n.imgs, "userImg", "", "content", n.content);
    }

    private Map<String, Object> postInfo(Post q, String uid) {
        String id = "" + q.id;
        User u = users.get(q.uid);
        return m("iid", id, "contentId", id, "title", "#" + topics.get(q.topic)[0] + "#", "auther", u.nickname,
                "userImg", u.img, "stime", q.stime, "content", q.content, "remarkCount", remarkCount("4", id),
                "readCount", q.read, "likeCount", likeCount("4", id), "isLike", isLike("4", id, uid),
                "imgType", 1, "type", 1, "imgList", q.imgs.isEmpty() ? null : q.imgs);
    }

    /** The item a collect or a comment belongs to, in the shape of a list row with at least one image. */
    private Map<String, Object> info(String type, String id, String uid) {
        News n = type.equals("1") ? news.get(num(id)) : null;
        if (n != null) return newsInfo(n, uid);
        Post q = type.equals("4") ? post(id) : null;
        String[] tp = type.equals("3") ? topics.get((int) num(id)) : null;
        Map<String, Object> i = q != null ? postInfo(q, uid) : m("iid", id, "title", tp != null ? "#" + tp[0] + "#" : "内容" + id,
                "auther", "", "stime", "", "remarkCount", remarkCount(type, id), "imgType", 1);
        if (i.get("imgList") == null) i.put("imgList", Collections.singletonList(tp != null ? tp[1] : img(1)));
        return i;
    }

    private List<Object> hotTopics(boolean byPosts) {
        List<Integer> ids = new ArrayList<>(topics.keySet());
        final Map<Integer, Integer> c = new HashMap<>();
        for (Post q : posts) c.put(q.topic, c.getOrDefault(q.topic, 0) + 1);
        if (byPosts) ids.sort((a, b) -> c.getOrDefault(b, 0) - c.getOrDefault(a, 0));
        List<Object> r = new ArrayList<>();
        for (Integer id : ids) r.add(m("iid", id, "contentId", id, "url", topics.get(id)[1], "title", "#" + topics.get(id)[0] + "#"));
        return r;
    }

    /**
     * One page of a list ordered newest first (byId: ids falling) or by rank. Mode 1: the items
     * before the given one (the first page when it is empty); mode 2: the page after it.
     */
    private static <T> List<T> page(List<T> l, java.util.function.ToLongFunction<T> id, String given, String mode, boolean byId) {
        if (given.isEmpty()) return new ArrayList<>(l.subList(0, Math.min(10, l.size())));
        long v = num(given);
        int i = 0;
        if (byId) while (i < l.size() && id.applyAsLong(l.get(i)) > v) i++;
        else while (i < l.size() && id.applyAsLong(l.get(i)) != v) i++;
        if (!byId && i == l.size()) return new ArrayList<>();
        if (mode.equals("1")) return new ArrayList<>(l.subList(Math.max(0, i - 10), i));
        int s = i < l.size() && id.applyAsLong(l.get(i)) == v ? i + 1 : i;
        return new ArrayList<>(l.subList(s, Math.min(l.size(), s + 10)));
    }

    private String store(Object[] file) {
        String fn = (String) file[0];
        String key = (++seq) + (fn.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        uploads.put(key, (byte[]) file[1]);
        return host + "upload/" + key;
    }

    synchronized byte[] upload(String key) {
        return uploads.get(key);
    }

    /** The reply to an API call, or null for an unknown path. */
    synchronized Map<String, Object> call(String path, Map<String, String> p, List<Object[]> files) {
        String sid = p(p, "sessionid"), uid = sessions.getOrDefault(sid, "");
        String id = p(p, "id"), type = p(p, "type"), phone = p(p, "phone"), content = p(p, "content");
        switch (path) {
            case "app": {
                if (!sessions.containsKey(sid)) sessions.put(sid = UUID.randomUUID().toString().replace("-", ""), "");
                JsonArray bars = seed.getAsJsonArray("bars").deepCopy();
                for (JsonElement b : bars) {
                    JsonObject ti = b.getAsJsonObject().getAsJsonObject("title");
                    if (!ti.get("img").getAsString().isEmpty()) ti.addProperty("img", host + ti.get("img").getAsString());
                }
                JsonObject d = seed.getAsJsonObject("config").deepCopy();
                d.addProperty("sessionid", sid);
                d.addProperty("androidUrl", host + "app.apk");
                d.add("barList", bars);
                return ok(d, "ok");
            }
            case "sms/code": {
                if (!phone.matches("1\\d{10}")) return err(1001, "请输入正确的手机号码");
                String code = String.valueOf(100000 + rnd.nextInt(900000));
                codes.put(phone, code);
                // The code reaches the phone only: this stand-in's SMS is a line on its console.
                System.out.println("sms to " + phone + ": " + code);
                return ok(null, "验证码已发送");
            }
            case "app/login": {
                String code = p(p, "code");
                if (!code.equals(codes.get(phone))) return err(1002, "验证码错误");
                User u = null;
                for (User x : users.values()) if (x.phone.equals(phone)) u = x;
                if (u == null) u = newUser(phone);
                if (sid.isEmpty()) sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, u.id);
                return ok(user(u, sid), "登录成功");
            }
            case "app/logout":
                sessions.replace(sid, "");
                return ok(null, "已退出登录");
            case "app/info": {
                List<Object> r = new ArrayList<>();
                for (News n : page(tabs.get(p(p, "tabId")), x -> x.id, p(p, "infoId"), p(p, "mode"), true)) r.add(newsInfo(n, uid));
                return ok(m("infoList", r, "imgList", banners.get(p(p, "tabId"))), "ok");
            }
            case "app/news": {
                News n = news.get(num(id));
                if (n == null) return err(1004, "新闻不存在");
                n.read++;
                return ok(m("likeCount", likeCount("1", id), "remarkCount", remarkCount("1", id), "isLike", isLike("1", id, uid),
                        "isCollect", collect(uid, "1", id) != null ? 1 : 0), "ok");
            }
            case "app/remark/list": {
                List<Remark> l = new ArrayList<>();
                for (Remark r : remarks) if (r.type.equals(type) && r.cid.equals(p(p, "contentId"))) l.add(r);
                List<Object> r = new ArrayList<>();
                for (Remark x : page(l, y -> y.id, p(p, "remarkId"), p(p, "mode"), true)) {
                    User u = users.get(x.uid);
                    r.add(m("rid", "" + x.id, "nickname", u.nickname, "userImg", u.img, "ctime", x.ctime, "content", x.content,
                            "likeCount", likeCount("0", "" + x.id), "isLike", isLike("0", "" + x.id, uid)));
                }
                return ok(r, "ok");
            }
            case "app/tipoff/msgList":
                return ok(seed.get("tipoff"), "ok");
            case "app/tipoff":
                reports.add(new HashMap<>(p));
                return ok(null, "举报成功，我们会尽快处理");
            case "app/feedback":
                if (content.isEmpty() || p(p, "contact").isEmpty()) return err(1005, "请填写反馈内容和联系方式");
                feedbacks.add(new HashMap<>(p));
                return ok(null, "感谢您的反馈");
            case "app/topic": {
                boolean hot = p(p, "tabId").equals(hotTab);
                List<Post> l = new ArrayList<>(posts);
                if (hot) l.sort((a, b) -> likeCount("4", "" + b.id) - likeCount("4", "" + a.id));
                List<Object> r = new ArrayList<>();
                for (Post q : page(l, x -> x.id, p(p, "infoId"), p(p, "mode"), !hot)) r.add(postInfo(q, uid));
                return ok(m("infoList", r, "imgList", hotTopics(true)), "ok");
            }
            case "app/topic/list":
                return ok(hotTopics(false), "ok");
            case "app/topic/upImg": {
                List<String> urls = new ArrayList<>();
                for (Object[] f : files) urls.add(store(f));
                return ok(m("imgList", String.join(",", urls)), "上传成功");
            }
        }
        if (!Arrays.asList("app/like", "app/collect", "app/remark", "app/home/collect", "app/collect/delete", "app/home/remark",
                "app/remark/delete", "app/home/update", "app/home/upImg", "app/topic/save").contains(path)) return null;
        if (uid.isEmpty()) return err(2000, "请先登录");
        User u = users.get(uid);
        switch (path) {
            case "app/like": {
                Set<String> s = likes.computeIfAbsent(type + ":" + id, k -> new HashSet<>());
                boolean on = p(p, "status").equals("1");
                if (on) s.add(uid); else s.remove(uid);
                return ok(m("likeCount", likeCount(type, id)), on ? "点赞成功" : "已取消点赞");
            }
            case "app/collect": {
                Collect c = collect(uid, type, id);
                if (!p(p, "status").equals("1")) {
                    collects.remove(c);
                    return ok(null, "已取消收藏");
                }
                if (c == null) collects.add(0, new Collect(++seq, uid, type, id));
                return ok(null, "收藏成功");
            }
            case "app/remark": {
                if (content.isEmpty()) return err(1007, "评论内容不能为空");
                if (type.equals("1") && !news.containsKey(num(id))) return err(1004, "内容不存在");
                Remark r = new Remark(++seq, type, id, uid, content, fmt.format(new Date()));
                remarks.add(0, r);
                return ok(m("rid", "" + r.id, "info", m("remarkCount", remarkCount(type, id))), "评论成功");
            }
            case "app/home/collect": {
                List<Object> r = new ArrayList<>();
                for (Collect c : collects) if (c.uid.equals(uid)) r.add(m("cid", c.id, "info", info(c.type, c.cid, uid)));
                return ok(r, "ok");
            }
            case "app/collect/delete":
                return collects.removeIf(c -> c.id == num(id) && c.uid.equals(uid)) ? ok(null, "已删除") : err(1008, "收藏不存在");
            case "app/home/remark": {
                List<Object> r = new ArrayList<>();
                for (Remark x : remarks) if (x.uid.equals(uid)) r.add(m("rid", "" + x.id, "content", x.content, "ctime", x.ctime, "info", info(x.type, x.cid, uid)));
                return ok(r, "ok");
            }
            case "app/remark/delete":
                return remarks.removeIf(r -> r.id == num(id) && r.uid.equals(uid)) ? ok(null, "已删除") : err(1008, "评论不存在");
            case "app/home/update": {
                String[] f = {"nickname", "phone", "sex", "birthday"}, re = {".{1,20}", "1\\d{10}", "[01]", "\\d{4}-\\d{2}-\\d{2}"},
                        msg = {"昵称应为1到20个字", "请输入正确的手机号码", "性别不正确", "生日格式应为yyyy-MM-dd"};
                int k = 3;
                while (!p.containsKey(f[k])) k--;
                String v = p(p, f[k]);
                if (!v.matches(re[k])) return err(1009, msg[k]);
                for (User x : users.values()) if (k == 1 && x != u && x.phone.equals(v)) return err(1010, "该手机号已被使用");
                if (k == 0) u.nickname = v;
                else if (k == 1) u.phone = v;
                else if (k == 2) u.sex = Integer.parseInt(v);
                else u.birthday = v;
                return ok(user(u, sid), "修改成功");
            }
            case "app/home/upImg":
                u.img = store(files.get(0));
                return ok(user(u, sid), "上传成功");
            case "app/topic/save": {
                int topic = (int) num(id);
                if (!topics.containsKey(topic)) return err(1004, "话题不存在");
                if (content.isEmpty()) return err(1007, "内容不能为空");
                Post q = new Post(++seq, topic, uid, content, fmt.format(new Date()));
                for (String s : p(p, "imgList").split(",")) if (!s.trim().isEmpty()) q.imgs.add(s.trim());
                posts.add(0, q);
                return ok(postInfo(q, uid), "发表成功");
            }
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>img{max-width:100%}.r{border-top:1px solid #eee}.r img{width:24px}.m{color:#999}</style></head><body>" + body + "</body></html>";
    }

    /** The article page of a news item with its comments; addRemark('img#|#nickname#|#text') puts a new one on top. */
    synchronized String newsPage(String id) {
        News n = news.get(num(id));
        if (n == null) return null;
        StringBuilder b = new StringBuilder("<h2>" + esc(n.title) + "</h2><p class=\"m\">" + esc(n.auther) + " " + n.stime
                + "</p><img src=\"" + n.imgs.get(0) + "\"><p>" + esc(n.content) + "</p><h4>评论</h4><div id=\"remarks\">");
        for (Remark r : remarks)
            if (r.type.equals("1") && r.cid.equals(id)) {
                User u = users.get(r.uid);
                b.append("<div class=\"r\"><img src=\"").append(esc(u.img)).append("\"> <b>").append(esc(u.nickname))
                        .append("</b><p>").append(esc(r.content)).append("</p></div>");
            }
        b.append("</div><script>function addRemark(t){var p=t.split('#|#'),d=document.createElement('div'),i=document.createElement('img'),"
                + "n=document.createElement('b'),c=document.createElement('p'),l=document.getElementById('remarks');d.className='r';"
                + "i.src=p[0];n.textContent=' '+p[1];c.textContent=p[2];d.appendChild(i);d.appendChild(n);d.appendChild(c);"
                + "l.insertBefore(d,l.firstChild);}</script>");
        return page(n.title, b.toString());
    }

    String agreementPage() {
        StringBuilder b = new StringBuilder("<h2>用户协议</h2>");
        for (JsonElement e : seed.getAsJsonArray("agreement")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        return page("用户协议", b.toString());
    }
}
