// Stand-in for the app's API server: price sheets, chapter and whole-book purchases against the bean
// balance (300 without a valid token, 400 when the balance is too low) and the purchase records.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubState.Novel;
import stub.server.StubState.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.StubServer.ok;
import static stub.server.StubState.pageA;

final class BuyApi {
    private BuyApi() {
    }

    static void install(StubServer srv) {
        StubState s = srv.state();
        srv.on("Buychapter/getBuyChapterMoneyInfo", r -> {
            Novel n = BookApi.novel(r);
            User u = r.userOrNull();
            List<Integer> unpaid = unpaid(s, n, u);
            JSONObject d = new JSONObject(true);
            JSONArray allGratis = new JSONArray();
            if (n.allFree()) allGratis.add(balance(u, "chapter_gratis_num", n.chapters.size(), "should_beans_coin", 0));
            d.put("all_gratis", allGratis);
            d.put("chapter_gratis_info", balance(u, "chapter_gratis_num", n.free, "should_beans_coin", 0));
            JSONArray custom = new JSONArray();
            int last = -1;
            for (int size : new int[]{10, 50, 100}) {
                int k = Math.min(size, unpaid.size());
                if (k != last) custom.add(batch(n, u, unpaid, k));
                last = k;
            }
            d.put("chapter_custom_info", custom);
            d.put("chapter_whole_info", batch(n, u, unpaid, unpaid.size()));
            int should = unpaid.size() * n.coin;
            // chapter_gratis_num of the whole-book offer is every chapter of the book ("全部章节").
            d.put("chapter_all_buy", balance(u, "present_price", should * 8 / 10, "chapter_gratis_num", n.chapters.size(),
                    "should_beans_coin", should));
            return ok(d);
        });
        srv.on("Buychapter/getBuyChapterManualInfo", r -> {
            Novel n = BookApi.novel(r);
            User u = r.userOrNull();
            List<Integer> unpaid = unpaid(s, n, u);
            return ok(batch(n, u, unpaid, Math.max(0, Math.min(unpaid.size(), r.num("chapter_num", 0)))));
        });
        srv.on("Buychapter/getSingleCharterMoney", r -> {
            Novel n = BookApi.novel(r);
            User u = r.userOrNull();
            int num = chapter(n, r.num("num", 0));
            String text = s.text(n, num).trim();
            JSONObject d = balance(u, "chapter_money", s.readable(u, n, num) ? 0 : n.coin, "discount_money", 0);
            d.put("chapter_name", n.chapters.get(num - 1));
            d.put("chapter_desc", text.length() > 120 ? text.substring(0, 120) + "……" : text);
            return ok(d);
        });
        srv.on("Buychapter/addUserBuyChapterInfo", r -> {
            Novel n = BookApi.novel(r);
            User u = r.userOrNull();
            String type = r.str("buy_type");
            List<Integer> nums = new ArrayList<Integer>();
            if ("1".equals(type)) {
                for (int i = 1; i <= n.chapters.size(); i++) if (n.isFree(i) || (u != null && u.owned.contains(n.id + ":" + i))) nums.add(i);
            } else if ("2".equals(type)) {
                u = r.user();
                List<Integer> unpaid = unpaid(s, n, u);
                // chapter_after_num is left out when the typed count is empty: nothing is bought then.
                int k = Math.max(0, Math.min(unpaid.size(), r.num("chapter_after_num", 0)));
                nums.addAll(unpaid.subList(0, k));
                JSONObject b = batch(n, u, unpaid, k);
                pay(s, u, n, nums, b.getIntValue("present_price"), 5, k == 0 ? "" : "第" + nums.get(0) + "-" + nums.get(k - 1) + "章");
            } else if ("3".equals(type)) {
                int num = chapter(n, r.num("chapter_single_num", 0));
                nums.add(num);
                if (!s.readable(u, n, num)) pay(s, r.user(), n, nums, n.coin, 3, n.chapters.get(num - 1));
            } else {
                throw new Fail(201, "购买类型错误");
            }
            return ok(files(s, n, nums));
        });
        srv.on("Buychapter/BuyEntirely", r -> {
            User u = r.user();
            Novel n = BookApi.novel(r);
            List<Integer> unpaid = unpaid(s, n, u);
            pay(s, u, n, unpaid, unpaid.size() * n.coin, 4, "全本"); // should_beans_coin, the price the app shows
            List<Integer> all = new ArrayList<Integer>();
            for (int i = 1; i <= n.chapters.size(); i++) all.add(i);
            return ok(files(s, n, all));
        });

        // ---- purchase records ----
        srv.on("UserCenter/getBuyRecordListByToken", r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : StubState.mine(s.purchases, r.user())) {
                JSONObject o = new JSONObject(true);
                o.putAll(p);
                o.put("time", p.getString("time"));
                o.put("purchase_type", p.getString("purchase_type"));
                rows.add(o);
            }
            return ok(pageA(rows, r.page(), 10));
        });
        srv.on("UserCenter/getBuyRecordTotal", r -> {
            int sum = 0;
            for (JSONObject p : StubState.mine(s.purchases, r.user())) sum += p.getIntValue("payment_amount") + p.getIntValue("give_coin");
            return ok(String.valueOf(sum));
        });
        srv.on("UserCenter/getBuyChapterListByToken", r -> ok(pageA(bought(s, r.user(), false), r.page(), 10)));
        srv.on("UserCenter/getBuyBookListByToken", r -> ok(pageA(bought(s, r.user(), true), r.page(), 10)));
    }

    /** Paid chapters this user cannot read yet, in order. */
    static List<Integer> unpaid(StubState s, Novel n, User u) {
        List<Integer> l = new ArrayList<Integer>();
        for (int i = 1; i <= n.chapters.size(); i++) if (!s.readable(u, n, i)) l.add(i);
        return l;
    }

    static int discount(int count) {
        return count >= 100 ? 7 : count >= 50 ? 8 : count >= 10 ? 9 : 10;
    }

    private static int chapter(Novel n, int num) {
        if (num < 1 || num > n.chapters.size()) throw new Fail(201, "章节不存在");
        return num;
    }

    /** Key/value pairs (as strings) plus the user's balance beans_coin / give_coin. */
    private static JSONObject balance(User u, Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], String.valueOf(kv[i + 1]));
        o.put("beans_coin", String.valueOf(u == null ? 0 : u.beans));
        o.put("give_coin", String.valueOf(u == null ? 0 : u.give));
        return o;
    }

    /** The price of the next k unpaid chapters (ChapterWholeInfoModel / ChapterCustomInfoModel). */
    private static JSONObject batch(Novel n, User u, List<Integer> unpaid, int k) {
        int should = k * n.coin, disc = discount(k);
        return balance(u, "chapter_after_num", k, "chapter_gratis_num", n.free, "chapter_pay_num", k,
                "should_beans_coin", should, "present_price", should * disc / 10, "buy_discount", disc);
    }

    /** Takes the price from the gift coins first, then the beans; marks the chapters owned; keeps the record. */
    private static void pay(StubState s, User u, Novel n, List<Integer> nums, int price, int type, String name) {
        if (nums.isEmpty()) return;
        if (u.balance() < price) throw new Fail(400, "书币余额不足，请先充值");
        int g = Math.min(u.give, price);
        u.give -= g;
        u.beans -= price - g;
        for (int num : nums) u.owned.add(n.id + ":" + num);
        n.sales++;
        s.row(s.purchases, u.id, "novel_id", n.id, "novel_name", n.name, "chapter_name", name,
                // a single chapter's number; for whole-book and batch buys the app shows it as the count ("全本购买N章")
                "chapter_num", String.valueOf(type == 3 ? nums.get(0) : nums.size()), "count", nums.size(), "payment_amount", String.valueOf(price - g),
                "give_coin", String.valueOf(g), "purchase_type", type, "count_type", "0");
    }

    private static JSONArray files(StubState s, Novel n, List<Integer> nums) {
        JSONArray a = new JSONArray();
        for (int num : nums) {
            JSONObject o = new JSONObject(true);
            o.put("num", String.valueOf(num));
            o.put("chapter_download_url", s.fileUrl(n, num));
            o.put("novel_name", n.name);
            a.add(o);
        }
        return a;
    }

    /** Books with chapters bought one by one or in batches, or (whole) books bought entirely. */
    private static List<JSONObject> bought(StubState s, User u, boolean whole) {
        Map<String, JSONObject> byNovel = new LinkedHashMap<String, JSONObject>();
        for (JSONObject p : StubState.mine(s.purchases, u)) {
            if ((p.getIntValue("purchase_type") == 4) != whole) continue;
            Novel n = s.novel(p.getString("novel_id"));
            JSONObject o = byNovel.get(n.id);
            if (o == null) {
                o = new JSONObject(true);
                o.put("novel_id", n.id);
                o.put("novel_name", n.name);
                o.put("novel_litpic", n.cover());
                o.put("author_name", n.get("author_name"));
                o.put("time", p.getString("time"));
                o.put("chapter_num", "0");
                byNovel.put(n.id, o);
            }
            o.put("chapter_num", String.valueOf(o.getIntValue("chapter_num") + p.getIntValue("count")));
        }
        return new ArrayList<JSONObject>(byNovel.values());
    }
}
