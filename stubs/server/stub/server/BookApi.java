// Stand-in for the app's API server: shelf, history, book-city lists, novel detail, comments and
// likes, catalog and reading progress, search, ranks, classes and the global variables.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;
import stub.server.StubState.Novel;
import stub.server.StubState.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.server.StubServer.msg;
import static stub.server.StubServer.ok;
import static stub.server.StubState.pageA;
import static stub.server.StubState.pageB;

final class BookApi {
    private BookApi() {
    }

    static final int PAGE = 10, CHAPTER_PAGE = 20;

    static void install(StubServer srv) {
        StubState s = srv.state();
        Comparator<Novel> hot = Comparator.comparingInt(n -> -s.heat(n, 0));
        Comparator<Novel> newest = Comparator.comparingInt(n -> n.s.getIntValue("updated_days_ago"));

        // ---- shelf and history ----
        srv.on("BookShelf/getMyBookShelfList", r -> {
            User u = r.user();
            JSONArray a = new JSONArray();
            for (String id : u.shelf) a.add(s.rackItem(s.novel(id), u));
            return ok(a);
        });
        srv.on("BookShelf/delMyBookShelf", r -> {
            User u = r.user();
            u.shelf.removeAll(Arrays.asList(r.str("ids").split(",")));
            return msg(200, "删除成功");
        });
        srv.on("BookShelf/getTodayFreeList", r -> {
            JSONObject d = new JSONObject(true);
            d.put("date_today", StubState.startOfToday());
            JSONArray a = new JSONArray();
            for (Novel n : s.novels(Novel::allFree, hot)) a.add(s.novelInfo(n, r.userOrNull()));
            d.put("lists", a);
            JSONObject o = ok(d);
            o.put("acinfo", s.seed.getJSONObject("acinfo"));
            return o;
        });
        srv.on("BookShelf/getBookShelfRecommendInfo", r -> {
            Novel n = recommend(s, r.userOrNull(), hot);
            JSONObject d = new JSONObject(true);
            d.put("id", n.id);
            d.put("recommend_desc", "今日推荐：《" + n.name + "》" + n.get("novel_desc"));
            d.put("novel_nid", n.id); // the model's only setter for novel_id
            d.put("novel_id", n.id);
            d.put("type", 2);
            d.put("jump_link", "");
            return ok(d);
        });
        srv.on("BookShelf/recommendNovel", r -> {
            JSONArray a = new JSONArray();
            int i = 0;
            for (Object o : s.seed.getJSONArray("banners")) {
                JSONObject b = (JSONObject) o, out = new JSONObject(true);
                Novel n = s.novel(b.getString("novel_id"));
                out.put("novel_id", n == null ? "" : n.id);
                out.put("name", b.getString("name"));
                out.put("type", n == null ? "2" : "1");
                out.put("jump_link", StubState.str(b.getString("jump_link")));
                out.put("banner_litpic", StubState.BASE + "img/banner/" + (++i) + ".png");
                a.add(out);
            }
            return ok(a);
        });
        srv.on("BookShelf/userReadHistory", r -> {
            User u = r.user();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject h : StubState.mine(s.history, u)) {
                Novel n = s.novel(h.getString("novel_id"));
                int num = h.getIntValue("num");
                JSONObject o = new JSONObject(true);
                o.put("id", h.getString("id"));
                o.put("novel_id", n.id);
                o.put("novel_nid", n.nid);
                o.put("companytype", n.get("company_type"));
                o.put("novel_name", n.name);
                o.put("litpic", n.cover());
                o.put("num", String.valueOf(num));
                o.put("chapter_name", n.chapters.get(num - 1));
                o.put("rid", "更新至第" + n.chapters.size() + "章");
                o.put("time", String.format("%tF %<tR", h.getLongValue("time") * 1000));
                rows.add(o);
            }
            return ok(pageA(rows, r.page(), 20));
        });
        srv.on("BookShelf/deleteNovelHistory", r -> {
            User u = r.user();
            List<String> ids = Arrays.asList(r.str("ids").split(","));
            s.history.removeIf(h -> u.id.equals(h.getString("user_id")) && ids.contains(h.getString("id")));
            return msg(200, "删除成功");
        });

        // ---- book-city lists ----
        srv.on("Index/getIndexThreeKindsByType", r -> {
            String t = r.str("type");
            Predicate<Novel> p = "1".equals(t) ? n -> className(s, n).contains("都市")
                    : "2".equals(t) ? n -> className(s, n).contains("言情") : n -> "1".equals(n.get("progress"));
            return ok(pageB(items(s, s.novels(p, hot)), r.page(), PAGE));
        });
        srv.on("Index/getIndexRedText", r -> {
            String channel = "1".equals(r.str("type")) ? "2" : "1";
            return ok(slice(items(s, s.novels(n -> channel.equals(n.get("channel")), hot)), 100));
        });
        srv.on("Index/getIndexFreeInfo", r -> ok(pageB(items(s, s.novels(Novel::allFree, hot)), r.page(), PAGE)));
        srv.on("Index/themeList", r -> ok(pageB(items(s, s.novels(n -> r.str("id").equals(n.get("class_id")), hot)), r.page(), PAGE)));
        srv.on("Man/getManMore", r -> {
            String[] kinds = {"", "", "现代都市", "东方玄幻", "修真仙侠", "悬疑灵异"};
            int t = r.num("type", 1);
            Predicate<Novel> p = t < 2 || t > 5 ? n -> "1".equals(n.get("channel")) : n -> kinds[t].equals(className(s, n));
            return ok(pageB(items(s, s.novels(p, Comparator.comparingDouble(n -> -Double.parseDouble(s.score(n))))), r.page(), PAGE));
        });
        srv.on("Woman/getWomanMore", r -> ok(pageB(items(s, s.novels(n -> "2".equals(n.get("channel")), hot)), r.page(), PAGE)));
        srv.on("Index/getIndexFree", r -> {
            List<Novel> free = s.novels(Novel::allFree, hot);
            JSONArray banners = new JSONArray();
            for (Novel n : free.isEmpty() ? s.novels(n -> true, hot) : free) {
                JSONObject b = new JSONObject(true);
                b.put("id", n.id);
                b.put("name", n.name);
                b.put("banner_litpic", StubState.BASE + "img/banner/free" + n.id + ".png");
                b.put("type", 1);
                b.put("jump_link", "");
                b.put("novel_id", n.id);
                banners.add(b);
            }
            JSONObject d = new JSONObject(true);
            d.put("free_banner", banners);
            d.put("time_free", module(s, "限时免费", free));
            Predicate<Novel> half = n -> n.free * 2 >= n.chapters.size();
            d.put("boys_favorite_free50", module(s, "男生最爱", s.novels(half.and(n -> "1".equals(n.get("channel"))), hot)));
            d.put("girls_favorite_free50", module(s, "女生最爱", s.novels(half.and(n -> "2".equals(n.get("channel"))), hot)));
            d.put("boys_favorite_free100", module(s, "男生全本免费", s.novels(n -> n.allFree() && "1".equals(n.get("channel")), hot)));
            d.put("girls_favorite_free100", module(s, "女生全本免费", s.novels(n -> n.allFree() && "2".equals(n.get("channel")), hot)));
            d.put("finished_promotion", module(s, "完本特惠", s.novels(n -> "1".equals(n.get("progress")), hot)));
            d.put("a_fold_read", module(s, "一折读", s.novels(n -> !"10".equals(n.get("discount_type")), hot)));
            d.put("new_book_free", module(s, "新书免费", s.novels(n -> n.free > 0, newest)));
            return ok(d);
        });

        // ---- novel detail and comments ----
        srv.on("Novelinfo/getNoveldetailByNid", r -> {
            Novel n = novel(r);
            User u = r.userOrNull();
            n.pv++;
            JSONObject d = new JSONObject(true);
            d.put("novel_info", s.novelInfo(n, u));
            d.put("evaluate_lists", slice(comments(s, n, u), 3));
            JSONArray similar = new JSONArray();
            for (Novel x : s.novels(x -> x != n && x.get("channel").equals(n.get("channel")), hot)) similar.add(s.novelInfo(x, u));
            d.put("similar_books", slice(similar, 4));
            return ok(d);
        });
        srv.on("Novelinfo/get_RecommendOneNovel", r -> ok(s.novelInfo(recommend(s, r.userOrNull(), hot), r.userOrNull())));
        srv.on("Novelinfo/addBooksByNid", r -> {
            User u = r.user();
            Novel n = novel(r);
            return msg(200, u.shelf.add(n.id) ? "添加成功" : "已在书架中");
        });
        srv.on("Novelinfo/getEvaluateListByNid", r -> ok(pageA(comments(s, novel(r), r.userOrNull()), r.page(), 20)));
        srv.on("Novelinfo/addEvaluateFabulous", r -> {
            User u = r.user();
            for (JSONObject c : s.comments)
                if (c.getString("id").equals(r.str("evaluate_id"))) {
                    if (!u.likes.add(c.getString("id"))) throw new Fail(201, "您已经点过赞了");
                    c.put("number_points", c.getIntValue("number_points") + 1);
                    return msg(200, "点赞成功！");
                }
            throw new Fail(201, "评论不存在");
        });
        srv.on("Novelinfo/addUserEvaluate", r -> {
            User u = r.user();
            Novel n = novel(r);
            String desc = r.str("evaluate_desc");
            float score;
            try {
                score = Float.parseFloat(r.str("evaluate_score"));
            } catch (NumberFormatException e) {
                score = -1;
            }
            if (score < 0 || score > 5) throw new Fail(201, "请为本书评分");
            if (desc.codePointCount(0, desc.length()) < 10) throw new Fail(201, "评论内容不能少于10个字");
            s.comment(u.id, n, String.valueOf(score), desc);
            return msg(200, "评论成功");
        });

        // ---- catalog and reading progress ----
        srv.on("Novelinfo/getChapterLists", r -> {
            Novel n = novel(r);
            User u = r.userOrNull();
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (int num = 1; num <= n.chapters.size(); num++) {
                JSONObject c = new JSONObject(true);
                c.put("chapter_num", num);
                c.put("chapter_name", n.chapters.get(num - 1));
                c.put("isfree", s.readable(u, n, num) ? 0 : 1);
                c.put("chapter_coin", n.isFree(num) ? 0 : n.coin);
                c.put("novel_id", n.id);
                c.put("novel_nid", n.nid);
                c.put("company_type", n.get("company_type"));
                c.put("noveltype", n.get("noveltype"));
                c.put("read_url", "1".equals(n.get("noveltype")) ? n.get("read_url") + "&num=" + num : "");
                all.add(c);
            }
            JSONObject d = pageA(all, r.page(), CHAPTER_PAGE);
            d.put("free_type", n.allFree() ? 1 : 0);
            d.put("getFileLineNumberII", n.chapters.size());
            JSONObject o = ok(d);
            o.put("total_page", d.getIntValue("total_page"));
            return o;
        });
        srv.on("Novelinfo/SaveUserReadChapter", r -> {
            User u = r.user();
            Novel n = novel(r);
            s.saveHistory(u, n, Math.max(1, Math.min(n.chapters.size(), r.num("chapter_num", 1))));
            return msg(200, "ok");
        });
        srv.on("Novelinfo/getGlobalVariableInfo", r -> ok(s.seed.getJSONObject("global")));

        // ---- search, ranks, classes ----
        srv.on("Search/getHotNovelListAndHotWordsList", r -> {
            JSONObject d = new JSONObject(true), novels = new JSONObject(), words = new JSONObject();
            novels.put("lists", slice(hotNovels(s, hot), 10));
            List<Map.Entry<String, Integer>> ws = new ArrayList<Map.Entry<String, Integer>>(s.searchWords.entrySet());
            ws.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray wl = new JSONArray();
            for (Map.Entry<String, Integer> w : ws.subList(0, Math.min(10, ws.size()))) {
                JSONObject o = new JSONObject();
                o.put("hot_words_name", w.getKey());
                wl.add(o);
            }
            words.put("lists", wl);
            d.put("hot_novel_list", novels);
            d.put("hot_words_list", words);
            return ok(d);
        });
        srv.on("Search/getClassList", r -> ok(s.seed.getJSONArray("classes")));
        srv.on("Search/getSearchListByContent", r -> {
            String q = r.str("search_content"), pr = r.str("progress"), ft = r.str("free_type"), nw = r.str("number_words"),
                    cls = r.str("class_id");
            List<Novel> hits = s.novels(n -> (q.isEmpty() || n.name.contains(q) || n.get("author_name").contains(q)
                    || n.get("label_name").contains(q) || className(s, n).contains(q))
                    && (pr.isEmpty() || pr.equals(n.get("progress")))
                    && (ft.isEmpty() || ft.equals(n.allFree() ? "1" : "0"))
                    && (!Arrays.asList("1", "2", "3").contains(nw) || nw.equals("1") == "1".equals(n.get("length"))) // 无上限 sends "4"
                    && (cls.isEmpty() || cls.equals(n.get("class_id"))), hot);
            if (!q.isEmpty() && r.page() == 1) {
                s.searchWords.merge(q, 1, Integer::sum);
                for (Novel n : hits) n.searchNum++;
            }
            return ok(pageB(items(s, hits), r.page(), PAGE));
        });
        srv.on("Search/getHotNovelList", r -> ok(pageA(hotNovels(s, hot), r.page(), PAGE)));
        srv.on("Rank/getRankList", r -> {
            JSONObject d = new JSONObject(true);
            for (int c = 1; c <= 4; c++) d.put(RANKS[c], slice(items(s, rank(s, c, 0)), 10));
            return ok(d);
        });
        srv.on("Rank/getAllWMAMore", r -> {
            int c = r.num("classification_type", 1), t = r.num("type", 3);
            long since = t == 1 ? StubState.ago(7) : t == 2 ? StubState.ago(30) : 0;
            return ok(pageB(items(s, rank(s, c < 1 || c > 4 ? 1 : c, since)), r.page(), PAGE));
        });
        srv.on("Class/getLabelRankList", r -> {
            String label = r.str("label_name"), t = r.str("type");
            Comparator<Novel> order = "1".equals(t) ? newest : "3".equals(t)
                    ? Comparator.comparingInt(n -> -Integer.parseInt(n.id)) : Comparator.comparingInt((Novel n) -> -n.sales).thenComparing(hot);
            return ok(pageB(items(s, s.novels(n -> label.isEmpty() || n.get("label_name").contains(label)
                    || className(s, n).equals(label), order)), r.page(), PAGE));
        });
    }

    static final String[] RANKS = {"", "boys_popular", "girls_popular", "finished_selling", "potential_new_book"};

    /** Rank 1 boys / 2 girls by heat, 3 finished books by sales, 4 newest books by heat. */
    private static List<Novel> rank(StubState s, int c, long since) {
        Comparator<Novel> heat = Comparator.comparingInt(n -> -s.heat(n, since));
        switch (c) {
            case 1:
                return s.novels(n -> "1".equals(n.get("channel")), heat);
            case 2:
                return s.novels(n -> "2".equals(n.get("channel")), heat);
            case 3:
                return s.novels(n -> "1".equals(n.get("progress")), Comparator.comparingInt((Novel n) -> -n.sales).thenComparing(heat));
            default:
                return s.novels(n -> n.s.getIntValue("updated_days_ago") <= 30, heat);
        }
    }

    static Novel novel(Req r) {
        Novel n = r.s.novel(r.str("novel_id"));
        if (n == null) n = r.s.novelByNid(r.str("novel_nid"));
        if (n == null) throw new Fail(201, "书籍不存在");
        return n;
    }

    private static String className(StubState s, Novel n) {
        for (Object o : s.seed.getJSONArray("classes"))
            if (n.get("class_id").equals(((JSONObject) o).getString("class_id"))) return ((JSONObject) o).getString("class_name");
        return "";
    }

    private static List<JSONObject> items(StubState s, List<Novel> l) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Novel n : l) out.add(s.bookItem(n));
        return out;
    }

    private static JSONArray slice(List<?> l, int max) {
        return StubState.slice(l, 1, max);
    }

    /** The best-read novel the user has neither on the shelf nor in the history (else the best-read one). */
    private static Novel recommend(StubState s, User u, Comparator<Novel> hot) {
        List<Novel> l = s.novels(n -> u == null || (!u.shelf.contains(n.id)
                && StubState.mine(s.history, u).stream().noneMatch(h -> n.id.equals(h.getString("novel_id")))), hot);
        return l.isEmpty() ? s.novels(n -> true, hot).get(0) : l.get(0);
    }

    private static JSONObject module(StubState s, String name, List<Novel> l) {
        JSONObject m = new JSONObject(true);
        m.put("column_name", name);
        m.put("lists", slice(items(s, l), 6));
        m.put("current_time", String.valueOf(StubState.now()));
        m.put("end_time", String.valueOf(StubState.startOfToday() + 86400));
        m.put("total_pages", 1);
        m.put("change_link", "");
        return m;
    }

    private static List<JSONObject> hotNovels(StubState s, Comparator<Novel> hot) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Novel n : s.novels(n -> true, Comparator.comparingInt((Novel n) -> -n.searchNum).thenComparing(hot))) {
            JSONObject o = new JSONObject(true);
            o.put("novel_id", n.id);
            o.put("novel_name", n.name);
            o.put("search_num", String.valueOf(n.searchNum));
            out.add(o);
        }
        return out;
    }

    private static List<JSONObject> comments(StubState s, Novel n, User viewer) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject c : s.comments) if (n.id.equals(c.getString("novel_id"))) all.add(c);
        all.sort(Comparator.comparingLong((JSONObject c) -> -c.getLongValue("time")));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : all) {
            User a = s.users.get(c.getString("user_id"));
            JSONObject o = new JSONObject(true);
            o.put("evaluate_id", c.getString("id"));
            o.put("novel_id", n.id);
            o.put("user_name", a.name);
            o.put("user_litpic", StubState.BASE + "img/avatar/" + a.id + ".png");
            o.put("evaluate_desc", c.getString("evaluate_desc"));
            o.put("number_points", c.getString("number_points"));
            o.put("score", c.getString("score"));
            o.put("evaluate_time", c.getString("time"));
            o.put("isfabulous", viewer != null && viewer.likes.contains(c.getString("id")) ? "1" : "0");
            o.put("iscount", a.vip() ? "1" : "0");
            o.put("count", String.valueOf(all.size()));
            out.add(o);
        }
        return out;
    }
}
