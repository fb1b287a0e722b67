// Stand-in for the app's API server: its in-memory state (users, tokens, SMS codes, novels, shelves,
// purchases, records), seeded from stubs/server/data/seed.json and the chapter text files beside it.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubState {
    public static final String BASE = "http://api.novel-reader.example/";
    public static final String H5 = "http://webh5.novel-reader.example/";

    /** A user account. Fields are public so a test can look at what a request changed. */
    public static final class User {
        public String id, phone = "", password = "", name, sex = "2", type = "1", bindPhone = "";
        public String master = "", device = "", identity = "", signDay = "", readDay = "", shareDay = "";
        public int beans, give, signStreak, masterReward;
        public double revenue;
        public long vipUntil, masterTime;
        public boolean phoneBonus;
        public final Set<String> shelf = new LinkedHashSet<String>();
        public final Set<String> owned = new HashSet<String>();
        public final Set<String> likes = new HashSet<String>();

        public boolean vip() {
            return vipUntil > now();
        }

        public int balance() {
            return beans + give;
        }
    }

    /** A novel of the seed data; `s` keeps its seed fields. */
    public static final class Novel {
        public final JSONObject s;
        public final String id, nid, name;
        public final List<String> chapters = new ArrayList<String>();
        public final int free, coin;
        public int pv, sales, searchNum;

        Novel(JSONObject s) {
            this.s = s;
            id = s.getString("novel_id");
            nid = s.getString("novel_nid");
            name = s.getString("novel_name");
            for (Object c : s.getJSONArray("chapters")) chapters.add(String.valueOf(c));
            free = Math.min(s.getIntValue("free_chapters"), chapters.size());
            coin = s.getIntValue("chapter_coin");
            pv = s.getIntValue("pv");
        }

        public String get(String k) {
            String v = s.getString(k);
            return v == null ? "" : v;
        }

        public boolean isFree(int num) {
            return num <= free;
        }

        public boolean allFree() {
            return free >= chapters.size();
        }

        public String cover() {
            return BASE + "img/cover/" + id + ".png";
        }
    }

    final File dataDir;
    public final JSONObject seed;
    public final Map<String, Novel> novels = new LinkedHashMap<String, Novel>();
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, User> tokens = new HashMap<String, User>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Integer> searchWords = new LinkedHashMap<String, Integer>();
    final Set<String> fileKeys = new HashSet<String>();
    private final Map<String, String> texts = new HashMap<String, String>();
    /** Record rows (JSONObject with id, user_id, time …), one list per kind. */
    public final List<JSONObject> comments = new ArrayList<JSONObject>(), history = new ArrayList<JSONObject>(),
            purchases = new ArrayList<JSONObject>(), grants = new ArrayList<JSONObject>(),
            recharges = new ArrayList<JSONObject>(), vips = new ArrayList<JSONObject>(),
            revenues = new ArrayList<JSONObject>(), withdrawals = new ArrayList<JSONObject>(),
            exchanges = new ArrayList<JSONObject>(), messages = new ArrayList<JSONObject>(),
            shares = new ArrayList<JSONObject>(), uploads = new ArrayList<JSONObject>(),
            feedback = new ArrayList<JSONObject>();
    private int nextRow = 1, nextUser = 100010;
    private static final SecureRandom RND = new SecureRandom();

    StubState(File dataDir) throws IOException {
        this.dataDir = dataDir;
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("novels")) {
            Novel n = new Novel((JSONObject) o);
            novels.put(n.id, n);
        }
        JSONObject words = seed.getJSONObject("hot_words");
        for (String w : words.keySet()) searchWords.put(w, words.getIntValue(w));
        for (Object o : seed.getJSONArray("users")) seedUser((JSONObject) o);
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            comment(c.getString("user_id"), novels.get(c.getString("novel_id")), c.getString("score"),
                    c.getString("evaluate_desc")).put("time", ago(c.getIntValue("days_ago")));
        }
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            message("*", m.getString("system_content"), m.getString("novel_id")).put("time", ago(m.getIntValue("days_ago")));
        }
    }

    private void seedUser(JSONObject o) {
        User u = new User();
        u.id = o.getString("user_id");
        u.name = o.getString("user_name");
        u.phone = str(o.getString("phone"));
        u.bindPhone = u.phone;
        u.password = str(o.getString("password"));
        u.sex = o.getString("user_sex");
        u.beans = o.getIntValue("beans_coin");
        u.give = o.getIntValue("give_coin");
        u.identity = str(o.getString("identity"));
        users.put(u.id, u);
        for (Object n : o.getJSONArray("shelf")) u.shelf.add(String.valueOf(n));
        for (Object o2 : o.getJSONArray("history")) {
            JSONObject h = (JSONObject) o2;
            saveHistory(u, novels.get(h.getString("novel_id")), h.getIntValue("chapter_num")).put("time", ago(h.getIntValue("days_ago")));
        }
        for (Object o2 : o.getJSONArray("recharges")) {
            JSONObject r = (JSONObject) o2;
            row(recharges, u.id, "payment_method", r.getString("payment_method"), "payment_amount", r.getString("payment_amount"))
                    .put("time", ago(r.getIntValue("days_ago")));
            row(grants, u.id, "type", 1, "money", r.getIntValue("payment_amount") * 100, "type_name", "充值")
                    .put("time", ago(r.getIntValue("days_ago"))); // the seed balance already holds these beans
            User m = users.get(str(o.getString("master")));
            if (m != null) {
                String rev = String.format("%.2f", r.getIntValue("payment_amount") * 0.3);
                row(revenues, m.id, "user_name", u.name, "recharge_amount", r.getString("payment_amount"), "revenue", rev)
                        .put("time", ago(r.getIntValue("days_ago")));
                m.revenue += Double.parseDouble(rev);
            }
        }
        if (o.getIntValue("vip_days") > 0) {
            long start = ago(1);
            u.vipUntil = start + o.getIntValue("vip_days") * 86400L;
            row(vips, u.id, "title", "包月VIP会员", "money", o.getString("vip_money"), "start", start, "end", u.vipUntil).put("time", start);
        }
        if (users.containsKey(str(o.getString("master")))) setMaster(u, users.get(o.getString("master")), ago(20));
    }

    /** Finds stubs/server/data: system property stub.server.data, else upwards from the working dir or the class files. */
    static File findDataDir() {
        String prop = System.getProperty("stub.server.data");
        if (prop != null) return new File(prop);
        List<File> starts = new ArrayList<File>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(StubState.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File f : starts) {
            for (; f != null; f = f.getParentFile()) {
                File d = new File(f, "stubs/server/data");
                if (new File(d, "seed.json").isFile()) return d;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstub.server.data");
    }

    // ---- what a person reads ----

    /** The last SMS code sent to this phone (null when none was sent or it was used). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && (phone.equals(u.phone) || phone.equals(u.bindPhone))) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        return tokens.get(token);
    }

    // ---- helpers shared by the handlers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long ago(int days) {
        return now() - days * 86400L;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static String randomHex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RND.nextInt(256)));
        return b.toString();
    }

    String sendSms(String phone) {
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    boolean useSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    User newUser(String type, String name) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.type = type;
        u.name = name + u.id;
        users.put(u.id, u);
        message(u.id, "欢迎加入书城！每日签到、阅读和分享都有书券奖励。", "");
        return u;
    }

    public String login(User u) {
        String t = randomHex(16);
        tokens.put(t, u);
        return t;
    }

    JSONObject row(List<JSONObject> list, String userId, Object... kv) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(nextRow++));
        o.put("user_id", userId);
        o.put("time", now());
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        list.add(o);
        return o;
    }

    static List<JSONObject> mine(List<JSONObject> list, User u) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list) if (u.id.equals(o.getString("user_id"))) out.add(o);
        out.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("time"))
                .thenComparingInt(o -> o.getIntValue("id")).reversed());
        return out;
    }

    static final String[] GRANT_NAMES = {"", "充值", "收徒", "系统赠送", "签到", "APP首次登陆", "绑定手机", "阅读奖励",
            "每天首次分享小说", "开启宝箱", "任务福利"};

    /** Gives gift coins (书券) and keeps the BeanTicket row (type 1 = recharge adds 书币 instead). */
    JSONObject grant(User u, int type, int money, String name) {
        if (type == 1) u.beans += money;
        else u.give += money;
        return row(grants, u.id, "type", type, "money", money, "type_name", name.isEmpty() ? GRANT_NAMES[type] : name);
    }

    JSONObject message(String userId, String content, String novelId) {
        return row(messages, userId, "system_content", content, "novel_id", novelId);
    }

    void setMaster(User u, User m, long time) {
        u.master = m.id;
        u.masterTime = time;
        u.masterReward = 100;
        grant(m, 2, 100, "").put("time", time);
        message(m.id, "书友" + u.name + "已拜您为师，获得100书券奖励。", "").put("time", time);
    }

    JSONObject comment(String userId, Novel n, String score, String desc) {
        return row(comments, userId, "novel_id", n.id, "score", score, "evaluate_desc", desc, "number_points", 0);
    }

    JSONObject saveHistory(User u, Novel n, int num) {
        for (JSONObject h : history)
            if (u.id.equals(h.getString("user_id")) && n.id.equals(h.getString("novel_id"))) {
                h.put("num", num);
                h.put("time", now());
                return h;
            }
        return row(history, u.id, "novel_id", n.id, "num", num);
    }

    Novel novel(String id) {
        return novels.get(id);
    }

    Novel novelByNid(String nid) {
        for (Novel n : novels.values()) if (n.nid.equals(nid)) return n;
        return null;
    }

    List<Novel> novels(Predicate<Novel> p, Comparator<Novel> order) {
        List<Novel> out = new ArrayList<Novel>();
        for (Novel n : novels.values()) if (p.test(n)) out.add(n);
        if (order != null) out.sort(order);
        return out;
    }

    /** Reading heat: history rows touched since `since` (x10) plus sales plus page views. */
    int heat(Novel n, long since) {
        int h = n.pv + n.sales * 5;
        for (JSONObject r : history) if (n.id.equals(r.getString("novel_id")) && r.getLongValue("time") >= since) h += 10;
        return h;
    }

    boolean readable(User u, Novel n, int num) {
        return n.isFree(num) || (u != null && (u.vip() || u.owned.contains(n.id + ":" + num)));
    }

    String text(Novel n, int num) {
        String k = n.id + "/" + num;
        if (!texts.containsKey(k)) {
            try {
                texts.put(k, new String(Files.readAllBytes(new File(dataDir, "chapters/" + k + ".txt").toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                texts.put(k, "");
            }
        }
        return texts.get(k);
    }

    /** URL of a chapter file; a paid chapter's URL carries a key that this purchase answer grants. */
    String fileUrl(Novel n, int num) {
        String url = BASE + "files/" + n.nid + "/" + num + ".txt";
        if (n.isFree(num)) return url;
        String key = randomHex(12);
        fileKeys.add(key + "|" + n.nid + "|" + num);
        return url + "?key=" + key;
    }

    /** Body of files/&lt;novel_nid&gt;/&lt;num&gt;.txt, or null when unknown or paid without a granted key. */
    byte[] chapterFile(String rest, String key) {
        String[] p = rest.replace(".txt", "").split("/");
        if (p.length != 2) return null;
        Novel n = novelByNid(p[0]);
        int num;
        try {
            num = Integer.parseInt(p[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (n == null || num < 1 || num > n.chapters.size()) return null;
        if (!n.isFree(num) && !fileKeys.contains(key + "|" + n.nid + "|" + num)) return null;
        return text(n, num).getBytes(StandardCharsets.UTF_8);
    }

    /** Number of words shown as "n万字". */
    String words(Novel n) {
        int c = 0;
        for (int i = 1; i <= n.chapters.size(); i++) c += text(n, i).length();
        return String.format("%.1f", Math.max(0.1, c / 10000.0));
    }

    String score(Novel n) {
        double sum = 0;
        int c = 0;
        for (JSONObject o : comments)
            if (n.id.equals(o.getString("novel_id"))) {
                sum += o.getDoubleValue("score");
                c++;
            }
        return c == 0 ? n.get("novel_score") : String.format("%.1f", sum * 2 / c);
    }

    // ---- JSON shapes of the models ----

    JSONObject bookItem(Novel n) {
        JSONObject o = new JSONObject(true);
        o.put("novel_id", n.id);
        o.put("novel_nid", n.nid);
        o.put("novel_name", n.name);
        o.put("novel_desc", n.get("novel_desc"));
        o.put("novel_litpic", n.cover());
        o.put("novel_label", n.get("label_name"));
        o.put("number_words", words(n));
        o.put("author_name", n.get("author_name"));
        return o;
    }

    JSONObject novelInfo(Novel n, User u) {
        JSONObject o = bookItem(n);
        o.remove("novel_label");
        for (String k : new String[]{"company_type", "company_name", "label_name", "discount_type", "length", "progress",
                "noveltype", "read_url"})
            o.put(k, n.get(k));
        o.put("novel_score", score(n));
        o.put("pv", String.valueOf(n.pv));
        o.put("chapter_rid", String.valueOf(n.chapters.size()));
        o.put("chapter_rname", n.chapters.get(n.chapters.size() - 1));
        o.put("update_time", String.valueOf(ago(n.s.getIntValue("updated_days_ago"))));
        o.put("share_url", H5 + "novelshare.html?novel_id=" + n.id);
        o.put("novel_coin", String.valueOf(n.coin));
        o.put("isbooks", u != null && u.shelf.contains(n.id) ? "1" : "0");
        o.put("free_type", n.allFree() ? "1" : "0");
        Set<String> readers = new HashSet<String>();
        for (JSONObject h : history) if (n.id.equals(h.getString("novel_id"))) readers.add(h.getString("user_id"));
        o.put("read_num", String.valueOf(readers.size()));
        o.put("ispreferential", "10".equals(n.get("discount_type")) ? "0" : "1");
        return o;
    }

    JSONObject rackItem(Novel n, User u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"company_type", "noveltype", "read_url", "length", "progress", "author_name"}) o.put(k, n.get(k));
        o.put("novel_id", n.id);
        o.put("novel_nid", n.nid);
        o.put("novel_name", n.name);
        o.put("novel_litpic", n.cover());
        o.put("rid", n.chapters.size());
        int read = 0;
        for (JSONObject h : mine(history, u)) if (n.id.equals(h.getString("novel_id"))) read = h.getIntValue("num");
        o.put("reading_progress", String.valueOf(read * 100 / n.chapters.size()));
        o.put("share_url", H5 + "novelshare.html?novel_id=" + n.id);
        return o;
    }

    JSONObject userInfo(User u) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", u.id);
        o.put("id", u.id);
        o.put("user_name", u.name);
        o.put("user_litpic", BASE + "img/avatar/" + u.id + ".png");
        o.put("user_sex", u.sex);
        o.put("beans_coin", String.valueOf(u.beans));
        o.put("give_coin", String.valueOf(u.give));
        o.put("total_revenue", String.format("%.2f", u.revenue));
        int d = 0;
        for (User x : users.values()) if (u.id.equals(x.master)) d++;
        o.put("total_disciple", String.valueOf(d));
        o.put("bind_phone", u.bindPhone);
        o.put("jump_link", H5 + "invitation.html?uid=" + u.id);
        o.put("iscount", u.vip() ? "1" : "0");
        o.put("count_time", String.valueOf(u.vipUntil));
        o.put("type", u.type);
        o.put("isOwn", u.master.isEmpty() ? "0" : "1");
        return o;
    }

    /** Family A page: {lists, total_page}. */
    static JSONObject pageA(List<?> all, int page, int size) {
        JSONObject o = new JSONObject(true);
        o.put("lists", slice(all, page, size));
        o.put("total_page", Math.max(1, (all.size() + size - 1) / size));
        return o;
    }

    /** Family B page: {List, pages}. */
    static JSONObject pageB(List<?> all, int page, int size) {
        JSONObject o = new JSONObject(true);
        o.put("List", slice(all, page, size));
        o.put("pages", Math.max(1, (all.size() + size - 1) / size));
        return o;
    }

    static JSONArray slice(List<?> all, int page, int size) {
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) a.add(all.get(i));
        return a;
    }

    /** A plain coloured PNG for any image path (covers, avatars, posters), so Glide gets a real image. */
    static byte[] png(String path) {
        int w = 90, h = 120, rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + w * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(8).putInt(data.length).put(t).array(), 0, 8);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
