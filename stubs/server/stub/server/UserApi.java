// Stand-in for the app's API server: user-centre lists (VIP, collections, friends, comments, messages,
// recharges, gifts), apprentices, income and withdrawals, share posters and records, sign-in, reading
// reward, local uploads, and the HTML pages served from the API host (version, feedback, strategy,
// partner-book reader).
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubState.Novel;
import stub.server.StubState.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.StubServer.msg;
import static stub.server.StubServer.ok;
import static stub.server.StubState.BASE;
import static stub.server.StubState.mine;
import static stub.server.StubState.pageA;

final class UserApi {
    private UserApi() {
    }

    static void install(StubServer srv) {
        StubState s = srv.state();
        srv.on("UserCenter/getVipListByToken", r -> ok(pageA(rows(mine(s.vips, r.user()), v -> {
            v.put("time", minute(v.getLongValue("time")));
            v.put("start_time", String.format("%tF", v.getLongValue("start") * 1000));
            v.put("end_time", String.format("%tF", v.getLongValue("end") * 1000));
        }), r.page(), 10)));
        srv.on("UserCenter/getLimitReadListByToken", r -> ok(pageA(rows(mine(s.vips, r.user()), v -> {
            v.put("purchase_type", v.getString("title"));
            v.put("start_time", v.getString("start"));
            v.put("end_time", v.getString("end"));
        }), 1, 100)));
        srv.on("UserCenter/getCollectionListByToken", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (String id : r.user().shelf) {
                Novel n = s.novel(id);
                JSONObject o = new JSONObject(true);
                o.put("novel_id", n.id);
                o.put("novel_rid", n.chapters.size());
                o.put("novel_nid", Integer.parseInt(n.nid));
                o.put("company_type", Integer.parseInt(n.get("company_type")));
                o.put("novel_litpic", n.cover());
                o.put("novel_name", n.name);
                o.put("author_name", n.get("author_name"));
                o.put("progress", n.get("progress"));
                o.put("status", "1".equals(n.get("progress")) ? "已完结" : "连载中");
                l.add(o);
            }
            return ok(pageA(l, r.page(), 10));
        });
        srv.on("UserCenter/collectionDeleteByNovelId", r -> {
            User u = r.user();
            u.shelf.removeAll(Arrays.asList(r.str("novel_id").split(",")));
            return msg(200, "删除成功");
        });
        srv.on("UserCenter/getFriendListByToken", r -> ok(pageA(disciples(s, r.user(), true), r.page(), 10)));
        srv.on("Disciple/getDiscipleListByToken", r -> ok(pageA(disciples(s, r.user(), false), 1, 100)));
        srv.on("UserCenter/getEvaluateListByToken", r -> {
            User u = r.user();
            return ok(pageA(rows(mine(s.comments, u), c -> {
                Novel n = s.novel(c.getString("novel_id"));
                c.put("user_name", u.name);
                c.put("user_litpic", BASE + "img/avatar/" + u.id + ".png");
                c.put("novel_name", n.name);
                c.put("novel_litpic", n.cover());
                c.put("author_name", n.get("author_name"));
                c.put("comment_content", c.getString("evaluate_desc"));
                c.put("number_points", c.getString("number_points"));
                c.put("time", c.getString("time"));
            }), r.page(), 10));
        });
        srv.on("UserCenter/systemMessage", r -> {
            User u = r.user();
            Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
            List<JSONObject> all = new ArrayList<JSONObject>(mine(s.messages, u));
            for (JSONObject m : s.messages) if ("*".equals(m.getString("user_id"))) all.add(m);
            all.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            for (JSONObject m : all) {
                JSONObject o = new JSONObject(true);
                o.put("system_content", m.getString("system_content"));
                o.put("time", minute(m.getLongValue("time")));
                o.put("novel_id", m.getString("novel_id"));
                // days newest first, each day's messages oldest first (the app walks each list from its end)
                days.computeIfAbsent(String.format("%tF", m.getLongValue("time") * 1000), k -> new JSONArray()).add(0, o);
            }
            JSONArray a = new JSONArray();
            for (Map.Entry<String, JSONArray> d : days.entrySet()) {
                JSONObject g = new JSONObject(true);
                g.put("time", d.getKey());
                g.put("list", d.getValue());
                a.add(g);
            }
            return ok(r.page() == 1 ? a : new JSONArray());
        });
        srv.on("UserCenter/getRechargeListByToken", r -> ok(pageA(rows(mine(s.recharges, r.user()),
                o -> o.put("time", o.getString("time"))), r.page(), 10)));
        srv.on("UserCenter/getUserGiveList", r -> ok(pageA(mine(s.grants, r.user()), r.page(), 10)));
        srv.on("UserCenter/getExchangeBeansListByToken", r -> ok(pageA(rows(mine(s.exchanges, r.user()),
                o -> o.put("time", o.getString("time"))), r.page(), 10)));
        srv.on("Disciple/getRevenueListByToken", r -> ok(pageA(rows(mine(s.revenues, r.user()),
                o -> o.put("time", o.getString("time"))), r.page(), 10)));
        srv.on("Disciple/getWithdrawalsListByToken", r -> ok(pageA(rows(mine(s.withdrawals, r.user()),
                o -> o.put("time", o.getString("time"))), r.page(), 10)));
        srv.on("Disciple/withdrawalsOperate", r -> {
            User u = r.user();
            String method = r.str("withdrawal_method");
            double amount;
            try {
                amount = Double.parseDouble(r.str("cash_withdrawal"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!"0".equals(method) && !"1".equals(method)) throw new Fail(201, "请选择提现方式");
            if (r.str("username").isEmpty() || r.str("name").isEmpty()) throw new Fail(201, "请填写提现账号和真实姓名");
            if (amount < 10) throw new Fail(201, "提现金额不能少于10元");
            if (amount > u.revenue + 1e-9) throw new Fail(201, "可提现金额不足");
            u.revenue -= amount;
            String a = String.format("%.2f", amount);
            s.row(s.withdrawals, u.id, "withdrawal_method", method, "cash_withdrawal", a, "payment_amount", a,
                    "username", r.str("username"), "name", r.str("name"));
            s.message(u.id, "您的" + a + "元提现申请已提交，将在1-3个工作日内到账。", "");
            return msg(200, "提现申请已提交");
        });

        // ---- share posters and records ----
        srv.on("Tasks/getapprenticeQrinfo", r -> {
            User u = s.users.get(r.str("uid"));
            if (u == null) throw new Fail(201, "用户不存在");
            JSONObject d = new JSONObject(true);
            d.put("signature", BASE + "img/poster/apprentice.png");
            d.put("qrcodeurl", BASE + "img/qr/invite" + u.id + ".png");
            return ok(d);
        });
        srv.on("Tasks/getQrcodeandsignature", r -> {
            Novel n = s.novel(r.str("nid"));
            if (n == null) n = s.novelByNid(r.str("bnid"));
            if (n == null) throw new Fail(201, "书籍不存在");
            JSONObject d = new JSONObject(true);
            d.put("signature", BASE + "img/poster/book" + n.id + ".png");
            d.put("qrcodeurl", BASE + "img/qr/book" + n.id + "-" + r.str("uid") + ".png");
            d.put("novel_litpic", n.cover());
            d.put("second_title", n.name + " · " + n.get("author_name"));
            d.put("nid", n.id);
            return ok(d);
        });
        srv.on("Tasks/addShareRecord", r -> {
            User u = r.user();
            s.row(s.shares, u.id, "type", r.str("type"), "novel_id", r.str("novel_id"));
            if (!StubState.today().equals(u.shareDay)) {
                u.shareDay = StubState.today();
                s.grant(u, 8, 10, "");
                return msg(200, "分享成功，获得10书券");
            }
            return msg(200, "分享成功");
        });

        // ---- sign-in and reading reward ----
        srv.on("Invitation/isSign", r -> StubState.today().equals(r.user().signDay) ? msg(200, "今日已签到") : msg(500, "今日未签到"));
        srv.on("Invitation/sign", r -> {
            User u = r.user();
            if ("5".equals(u.type)) throw new Fail(201, "游客不能签到，请先登录");
            if (StubState.today().equals(u.signDay)) throw new Fail(600, "今日已签到");
            u.signStreak = LocalDate.now().minusDays(1).toString().equals(u.signDay) ? u.signStreak + 1 : 1;
            u.signDay = StubState.today();
            int coins = Math.min(u.signStreak, 7) * 10;
            s.grant(u, 4, coins, "");
            JSONObject o = msg(200, "签到成功");
            o.put("coins", coins);
            o.put("count", u.signStreak);
            o.put("getFileLineNumberII", u.signStreak);
            o.put("message", "连续签到" + u.signStreak + "天");
            return o;
        });
        srv.on("Welfare/addReadbooks", r -> {
            User u = r.user();
            if (StubState.today().equals(u.readDay)) throw new Fail(201, "今日读书任务奖励已领取");
            u.readDay = StubState.today();
            s.grant(u, 7, 20, "");
            return msg(200, "您的今日读书任务完成，书币已赠送");
        });
        srv.on("LocalUpload/upload", r -> {
            User u = r.user();
            if (r.str("name").isEmpty()) throw new Fail(201, "文件名为空");
            s.row(s.uploads, u.id, "name", r.str("name"));
            return msg(200, "上传成功");
        });

        // ---- HTML pages on the API host ----
        srv.on("UserCenter/loadVersionInfoView", r -> {
            JSONObject g = s.seed.getJSONObject("global");
            return html("版本信息", "<p>当前最新版本：" + esc(g.getString("android_app_version")) + "</p><p>"
                    + esc(g.getString("adnroid_version_introduce")) + "</p>");
        });
        srv.on("UserCenter/loadFeedbackView", r -> {
            if (!r.str("content").isEmpty()) {
                User u = r.userOrNull();
                s.row(s.feedback, u == null ? "" : u.id, "content", r.str("content"));
                return html("意见反馈", "<p>感谢您的反馈，我们会尽快处理。</p>"
                        + "<button onclick=\"window.HybridBookCity&&HybridBookCity.finishWebActivity()\">返回</button>");
            }
            return html("意见反馈", "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + esc(r.str("token"))
                    + "\"><textarea name=\"content\" placeholder=\"请写下您的意见\"></textarea><button>提交</button></form>");
        });
        srv.on("Invitation/loadStrategyView", r -> {
            JSONObject g = s.seed.getJSONObject("global");
            return html("收徒攻略", "<p>1. 把邀请链接或二维码分享给好友，好友登录后填写您的邀请码即成为您的徒弟，您立得100书券。</p>"
                    + "<p>2. 徒弟每次充值，您可获得" + esc(g.getString("apprentice_percentage")) + "%的收益；徒孙充值，您可获得"
                    + esc(g.getString("minor_apprentice_percentage")) + "%的收益。</p><p>3. 收益满10元即可提现到微信或支付宝。</p>");
        });
        srv.on("Cooperation/read", r -> {
            Novel n = BookApi.novel(r);
            int num = Math.max(1, Math.min(n.chapters.size(), r.num("num", 1)));
            StringBuilder b = new StringBuilder("<h3>" + esc(n.chapters.get(num - 1)) + "</h3>");
            if (n.isFree(num)) {
                for (String para : s.text(n, num).split("\\r?\\n")) b.append("<p>").append(esc(para)).append("</p>");
            } else {
                b.append("<p>本章为付费章节（").append(n.coin).append("书币），请在书城内购买后阅读。</p>");
            }
            if (num < n.chapters.size()) b.append("<a href=\"?novel_id=").append(n.id).append("&num=").append(num + 1)
                    .append("\" onclick=\"window.HybridBookCity&&HybridBookCity.saveReadRecord('").append(num + 1).append("')\">下一章</a>");
            return html(n.name, b.toString());
        });
    }

    interface Edit {
        void apply(JSONObject o);
    }

    /** Copies of the rows, each changed by `edit` into the shape the app reads. */
    private static List<JSONObject> rows(List<JSONObject> l, Edit edit) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : l) {
            JSONObject c = new JSONObject(true);
            c.putAll(o);
            edit.apply(c);
            out.add(c);
        }
        return out;
    }

    private static List<JSONObject> disciples(StubState s, User u, boolean friends) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (User d : s.users.values()) {
            if (!u.id.equals(d.master)) continue;
            JSONObject o = new JSONObject(true);
            o.put("time", d.masterTime);
            o.put("user_id", d.id);
            o.put("user_name", d.name);
            if (friends) {
                o.put("user_litpic", BASE + "img/avatar/" + d.id + ".png");
                o.put("beans_coin", String.valueOf(d.masterReward));
            } else {
                o.put("time", String.valueOf(d.masterTime));
            }
            l.add(0, o);
        }
        return l;
    }

    private static String minute(long sec) {
        return String.format("%tF %<tR", sec * 1000);
    }

    private static String esc(String t) {
        return StubState.str(t).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }
}
