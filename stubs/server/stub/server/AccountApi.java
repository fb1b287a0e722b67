// Stand-in for the app's API server: accounts (SMS codes, phone + password, third-party and visitor
// logins, tokens, logout, password reset, phone binding, master) and the user-info endpoint.
package stub.server;

import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

import static stub.server.StubServer.msg;
import static stub.server.StubServer.ok;

final class AccountApi {
    private AccountApi() {
    }

    static void install(StubServer srv) {
        srv.on("UserAccount/getRegisterCodeByPhone", r -> {
            String phone = phone(r);
            if (r.s.userByPhone(phone) != null) throw new Fail(201, "该手机号已注册，请直接登录");
            r.s.sendSms(phone);
            return msg(200, "验证码发送成功");
        });
        srv.on("UserAccount/userPhoneRegister", r -> {
            String phone = phone(r);
            String pw = password(r, "password");
            if (r.s.userByPhone(phone) != null) throw new Fail(201, "该手机号已注册，请直接登录");
            if (!r.s.useSms(phone, r.str("code"))) throw new Fail(201, "验证码错误");
            User u = r.s.newUser("1", "书友");
            u.phone = phone;
            u.bindPhone = phone;
            u.password = pw;
            return token(r, u, "注册成功");
        });
        srv.on("UserAccount/userPhoneLogin", r -> {
            User u = r.s.userByPhone(r.str("phone"));
            if (u == null) throw new Fail(201, "该手机号未注册");
            if (u.password.isEmpty() || !u.password.equals(r.str("password"))) throw new Fail(201, "手机号或密码错误");
            return token(r, u, "登录成功");
        });
        srv.on("UserAccount/getPasswordCodeByPhone", r -> {
            String phone = phone(r);
            if (r.s.userByPhone(phone) == null) throw new Fail(201, "该手机号未注册");
            r.s.sendSms(phone);
            return msg(200, "验证码发送成功");
        });
        srv.on("UserAccount/passwordRetrieval", r -> {
            User u = registered(r);
            String pw = password(r, "new_password");
            if (!u.password.equals(r.str("old_password"))) throw new Fail(201, "原密码错误");
            if (!r.s.useSms(r.str("phone"), r.str("code"))) throw new Fail(201, "验证码错误");
            u.password = pw;
            return msg(200, "密码修改成功");
        });
        srv.on("UserCenter/findPassword", r -> {
            User u = registered(r);
            String pw = password(r, "password");
            if (!r.s.useSms(r.str("phone"), r.str("code"))) throw new Fail(201, "验证码错误");
            u.password = pw;
            return msg(200, "修改成功！");
        });
        srv.on("UserAccount/qqLoginCallback", r -> social(r, "qq:" + need(r, "access_token"), "QQ书友"));
        srv.on("UserAccount/wbLoginCallback", r -> social(r, "wb:" + need(r, "uid"), "微博书友"));
        srv.on("UserAccount/weChatLoginCallback", r -> social(r, "wx:" + need(r, "code"), "微信书友"));
        srv.on("UserAccount/visitorRegisterOrLogin", r -> {
            String device = r.str("device_id");
            User u = null;
            for (User x : r.s.users.values()) if ("5".equals(x.type) && !device.isEmpty() && device.equals(x.device)) u = x;
            if (u == null) {
                u = r.s.newUser("5", "游客");
                u.device = device;
                inviter(r, u);
            }
            return token(r, u, "登录成功");
        });
        srv.on("UserAccount/loginOut", r -> {
            r.user();
            r.s.tokens.remove(r.str("token"));
            return msg(200, "退出成功");
        });
        srv.on("UserCenter/getUserInfoByToken", r -> ok(r.s.userInfo(r.user())));
        srv.on("UserCenter/changePhoneGetCodeByPhone", r -> {
            r.user();
            r.s.sendSms(phone(r));
            return msg(200, "验证码发送成功");
        });
        srv.on("UserCenter/bindPhone", r -> {
            User u = r.user();
            String phone = phone(r);
            if (!r.s.useSms(phone, r.str("code"))) throw new Fail(201, "验证码错误");
            if (phone.equals(u.bindPhone)) return msg(200, "验证成功"); // first step of changing the bound phone
            User other = r.s.userByPhone(phone);
            if (other != null && other != u) throw new Fail(201, "该手机号已被其他账号绑定");
            u.bindPhone = phone;
            u.phone = phone;
            if (!u.phoneBonus) {
                u.phoneBonus = true;
                r.s.grant(u, 6, 50, "");
            }
            return msg(200, "绑定成功");
        });
        srv.on("Disciple/bindMaster", r -> {
            User u = r.user();
            User m = r.s.users.get(r.str("user_id"));
            if (m == null) throw new Fail(201, "邀请码不存在");
            if (m == u) throw new Fail(201, "不能绑定自己为师傅");
            if (!u.master.isEmpty()) throw new Fail(201, "您已经绑定过师傅了");
            if (u.id.equals(m.master)) throw new Fail(201, "不能绑定自己的徒弟为师傅");
            r.s.setMaster(u, m, StubState.now());
            return msg(200, "绑定成功！");
        });
    }

    private static String need(Req r, String k) {
        if (r.str(k).isEmpty()) throw new Fail(201, "授权失败，缺少" + k);
        return r.str(k);
    }

    private static String phone(Req r) {
        String p = r.str("phone");
        if (!p.matches("1\\d{10}")) throw new Fail(201, "请输入正确的手机号");
        return p;
    }

    private static String password(Req r, String k) {
        String pw = r.str(k);
        if (pw.length() < 6 || pw.length() > 19) throw new Fail(201, "密码长度为6-19位");
        return pw;
    }

    private static User registered(Req r) {
        User u = r.s.userByPhone(phone(r));
        if (u == null) throw new Fail(201, "该手机号未注册");
        return u;
    }

    private static JSONObject token(Req r, User u, String text) {
        JSONObject o = msg(200, text);
        o.put("token", r.s.login(u));
        return o;
    }

    /** Finds the user of a third-party identity, turns the calling visitor into it, or creates it. */
    private static JSONObject social(Req r, String identity, String name) {
        User u = null;
        for (User x : r.s.users.values()) if (identity.equals(x.identity)) u = x;
        User caller = r.userOrNull();
        if (u == null && caller != null && "5".equals(caller.type)) {
            u = caller;
            u.type = "1";
            u.identity = identity;
            if (u.name.startsWith("游客")) u.name = name + u.id;
        }
        if (u == null) {
            u = r.s.newUser("1", name);
            u.identity = identity;
            inviter(r, u);
        }
        return token(r, u, "登录成功");
    }

    /** user_id is the invitation code of whoever invited this new user: they become its master. */
    private static void inviter(Req r, User u) {
        User m = r.s.users.get(r.str("user_id"));
        if (m != null && m != u) r.s.setMaster(u, m, StubState.now());
    }
}
