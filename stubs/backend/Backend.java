/*
 * Serves the app's backend API and a MIMC-style message-history REST API from one loopback
 * HttpServer, over state held in in-memory maps; start() replaces any running instance and returns
 * its base url. Each request goes through handle. handle parses the query into a Call, then, under
 * the instance lock, either returns an uploaded file, draws a QR PNG, or runs the lambda that
 * routes() registered for that exact path. Route lambdas check their input with need(), which
 * throws Refused. handle turns a Refused into an errorCode/errorMsg JSON reply, or into code 400
 * on mimc paths, and an unknown path gets an empty 404. The chat lists and history read the
 * messages kept by MIMCCloud, and joining or leaving an industry group is mirrored there.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mimc.MIMCCloud;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's own backend (MyRetrofit's BASE_API) and for the MIMC REST API (MimcRetrofit's
 * base): one HTTP server on loopback over state kept in memory. start() gives the base url of the app
 * backend; the MIMC REST is served under its "mimc/" path. Chat messages come from the MIMC SDK stand-in.
 * Nothing here marks an order paid or approves a certification: Order.paid and Cert.status are set only
 * from outside (code in package backend).
 */
public final class Backend {
    /** The server started last, null once stopped. */
    static Backend current;

    /** Starts a new server with fresh state (stopping the one before) and returns its base url. */
    public static synchronized String start() throws IOException {
        stop();
        current = new Backend();
        return current.base;
    }

    public static synchronized void stop() {
        if (current != null) current.server.stop(0);
        current = null;
    }

    static final class User {
        String id, telephone, password, nickName, headUrl = "", gender, address, signature, realName, idCard,
                department, post, recommender;
        long addTime = System.currentTimeMillis();
        BigDecimal balance = BigDecimal.ZERO;
        /** friend id to the remark given to that friend; blank means the friend's nick name */
        final Map<String, String> friends = new LinkedHashMap<>();
        final List<Map<String, Object>> records = new ArrayList<>(), cards = new ArrayList<>(), withdrawals = new ArrayList<>();
    }

    static final class Req {
        String from, to, remark;
        long time = System.currentTimeMillis();
    }

    /** A red packet a user published, or a public post (type "0", no order, no money). */
    static final class Packet {
        String id, userId, title, content, pictures, area, linkUrl = "", type, orderId;
        BigDecimal money = BigDecimal.ZERO;
        int totalCount, stock;
        long addTime = System.currentTimeMillis();
        final Set<String> snatchers = new LinkedHashSet<>();
    }

    static final class Order {
        String id, userId, kind, refId;
        BigDecimal amount;
        boolean paid;
    }

    /** type "1" personal, "0" enterprise; status "0" under review, "1" approved, "2" refused */
    static final class Cert {
        String id, userId, type, status = "0";
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    static final class Family {
        String id, name;
        long topicId;
        final Set<String> members = new LinkedHashSet<>();
    }

    static final String[][] DEPARTMENTS = {{"1", "互联网"}, {"2", "金融"}, {"3", "教育"}, {"4", "医疗"}, {"5", "制造业"}};
    static final String[][] POSTS = {{"101", "1", "产品经理"}, {"102", "1", "开发工程师"}, {"103", "1", "设计师"},
            {"201", "2", "客户经理"}, {"202", "2", "分析师"}, {"301", "3", "教师"}, {"302", "3", "教务"},
            {"401", "4", "医生"}, {"402", "4", "护士"}, {"501", "5", "工程师"}, {"502", "5", "技术工人"}};
    static final Map<String, String> ARTICLES = Map.of(
            "用户协议", "<h3>用户协议</h3><p>注册并使用本应用，即表示您同意遵守本协议及相关规则。请妥善保管账号和密码。</p>",
            "隐私政策", "<h3>隐私政策</h3><p>我们仅为提供服务收集必要的信息，不会向第三方出售您的个人信息。</p>",
            "关于我们", "<h3>关于我们</h3><p>一个发布红包和结交朋友的平台。</p>",
            "意见反馈", "<h3>意见反馈</h3><p>如有问题或建议，请通过设置中的投诉举报告诉我们。</p>",
            "服务条款", "<h3>服务条款</h3><p>平台为发布的红包收取使用费，提现收取服务费，具体以页面显示为准。</p>");
    static final String[][] PUBLIC_POSTS = {{"社区环保志愿活动", "本周六上午在社区广场开展垃圾分类宣传，欢迎报名参加。"},
            {"关爱独居老人", "招募志愿者每周上门陪伴社区独居老人。"}};
    static final List<String> TOTALS = List.of("5", "10", "20", "50"), AMOUNTS = List.of("0.5", "1", "2", "5");
    static final int CHARGE_PERCENT = 5;
    static final BigDecimal HUNDRED = new BigDecimal(100), MIN_WITHDRAWAL = new BigDecimal(10),
            WITHDRAW_CHARGE = new BigDecimal(2), PERSONAL_FEE = new BigDecimal(30), ENTERPRISE_FEE = new BigDecimal(100);

    final Map<String, User> users = new LinkedHashMap<>();
    /** token to user id */
    final Map<String, String> tokens = new HashMap<>();
    /** phone to the SMS code sent last */
    final Map<String, String> codes = new HashMap<>();
    final List<Req> requests = new ArrayList<>();
    final Map<String, Packet> packets = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Cert> certs = new LinkedHashMap<>();
    final Map<String, Family> families = new LinkedHashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    final Map<String, String> contactExtras = new HashMap<>();
    long seq = 10000;

    final HttpServer server;
    final String base;
    final Gson gson = new Gson();
    final Random random = new Random();
    final Map<String, Fn> routes = new HashMap<>();

    interface Fn {
        Object run(Call c) throws Exception;
    }

    static final class Blob {
        final String type;
        final byte[] bytes;

        Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Call {
        final Map<String, String> q = new HashMap<>();
        final Headers h;
        final byte[] body;

        Call(HttpExchange x) throws IOException {
            h = x.getRequestHeaders();
            body = x.getRequestBody().readAllBytes();
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
            }
        }

        String q(String k) {
            return q.getOrDefault(k, "");
        }

        int i(String k, int d) {
            try {
                int v = Integer.parseInt(q(k));
                return v > 0 ? v : d;
            } catch (NumberFormatException e) {
                return d;
            }
        }
    }

    private Backend() throws IOException {
        for (String[] p : PUBLIC_POSTS) {
            Packet k = new Packet();
            k.id = next();
            k.type = "0";
            k.title = p[0];
            k.content = p[1];
            packets.put(k.id, k);
        }
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring(1);
        boolean mimc = path.startsWith("mimc/");
        Object reply;
        try {
            Call c = new Call(x);
            synchronized (this) {
                if (path.startsWith("files/")) reply = files.get(path.substring(6));
                else if (path.startsWith("qr/")) reply = qr(path.substring(3).replace(".png", ""));
                else reply = routes.containsKey(path) ? routes.get(path).run(c) : null;
            }
        } catch (Refused e) {
            reply = mimc ? map("code", 400, "message", e.getMessage()) : map("errorCode", e.code, "errorMsg", e.getMessage());
        } catch (Exception e) {
            if (!(e instanceof IllegalArgumentException)) e.printStackTrace();
            reply = mimc ? map("code", 400, "message", "bad request") : map("errorCode", "0001", "errorMsg", "请求参数有误");
        }
        byte[] out = reply == null ? new byte[0] : reply instanceof Blob ? ((Blob) reply).bytes : gson.toJson(reply).getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", reply instanceof Blob ? ((Blob) reply).type : "application/json; charset=utf-8");
        x.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        if (out.length > 0) x.getResponseBody().write(out);
        x.close();
    }

    private void on(String path, Fn fn) {
        routes.put(path, fn);
    }

    private void routes() {
        // accounts
        on("sms/send", c -> {
            String phone = c.q("telephone");
            need(phone.matches("1\\d{10}"), "请输入正确的手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return ok(null, "验证码已发送");
        });
        on("register/registerByUser", c -> {
            String phone = c.q("telephone");
            need(phone.matches("1\\d{10}"), "请输入正确的手机号");
            need(c.q("password").length() >= 6, "输入密码最少六位");
            need(byPhone(phone) == null, "该手机号已注册");
            checkCode(phone, c.q("identifyCode"));
            User u = new User();
            u.id = next();
            u.telephone = phone;
            u.password = c.q("password");
            u.nickName = "用户" + phone.substring(7);
            // the invitation link's register page passes the inviting user as userId
            if (users.containsKey(c.q("userId"))) u.recommender = c.q("userId");
            users.put(u.id, u);
            return ok(null, "注册成功");
        });
        on("login/userLogin", c -> {
            User u = byPhone(c.q("telephone"));
            need(u != null && u.password.equals(c.q("password")), "手机号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.id);
            return ok(map("Authentication", token, "userId", u.id, "authority", List.of()), "登录成功");
        });
        on("user/updatePasswordByCode", c -> {
            User u = byPhone(c.q("phoneNum"));
            need(u != null, "该手机号未注册");
            need(c.q("newPassword").length() >= 6, "输入密码最少六位");
            checkCode(u.telephone, c.q("code"));
            u.password = c.q("newPassword");
            return ok(null, "密码修改成功");
        });
        on("user/getById", c -> ok(profile(me(c))));
        on("user/getDetailInfo", c -> {
            User u = me(c);
            need(!blank(u.realName) && !blank(u.idCard), "请先完善个人信息（真实姓名和身份证号）");
            return ok(null);
        });
        on("user/updateUserInfo", c -> {
            User u = me(c);
            String nick = c.q("nickName");
            need(!nick.isBlank() && nick.length() <= 10, "昵称不能为空且不多于10个字符");
            u.nickName = nick;
            u.headUrl = c.q("headUrl");
            u.realName = c.q("realName");
            u.idCard = c.q("idCard");
            u.gender = c.q("gender");
            u.address = c.q("address");
            u.signature = c.q("signature");
            u.post = c.q("post");
            if (!c.q("department").equals(u.department)) {
                // each industry has its group: a user is in the group of the industry he gives
                for (Family f : families.values()) if (f.name.equals(u.department)) leave(u, f);
                u.department = c.q("department");
                for (String[] d : DEPARTMENTS) if (d[1].equals(u.department)) join(u, d);
            }
            return ok(null, "保存成功");
        });
        on("user/createQrCode", c -> ok(base + "qr/" + me(c).id + ".png"));
        on("file/uploadFile", c -> {
            me(c);
            String type = String.valueOf(c.h.getFirst("Content-Type"));
            need(type.contains("boundary="), "请选择文件");
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(c.body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0) continue;
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, i));
                if (!name.find()) continue;
                Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part.substring(0, i));
                int dot = name.group(1).lastIndexOf('.');
                String file = next() + (dot < 0 ? "" : name.group(1).substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
                files.put(file, new Blob(t.find() ? t.group(1) : "application/octet-stream",
                        part.substring(i + 4, part.length() - 2).getBytes(ISO_8859_1)));
                return ok(map("path", base + "files/" + file), "上传成功");
            }
            throw new Refused("0001", "请选择文件");
        });

        // friends and groups
        on("friend/queryFriend", c -> {
            User me = me(c);
            String k = c.q("conditions").trim();
            List<Object> l = new ArrayList<>();
            for (User u : users.values())
                if (u != me && !k.isEmpty() && (u.id.equals(k) || u.telephone.equals(k) || u.nickName.contains(k)))
                    l.add(map("id", u.id, "name", u.nickName, "headUrl", u.headUrl));
            return ok(page(l, c, 20));
        });
        on("friend/saveFriendRequest", c -> {
            User me = me(c), f = user(c.q("friendId"));
            need(f != me, "不能添加自己为好友");
            need(!me.friends.containsKey(f.id), "你们已经是好友了");
            requests.removeIf(r -> r.from.equals(me.id) && r.to.equals(f.id));
            Req r = new Req();
            r.from = me.id;
            r.to = f.id;
            r.remark = c.q("remark");
            requests.add(r);
            return ok(null, "好友申请已发送");
        });
        on("friendRecord/getPagedList", c -> {
            User me = me(c);
            List<Object> l = new ArrayList<>();
            for (Req r : requests)
                if (r.to.equals(me.id)) {
                    User u = users.get(r.from);
                    l.add(0, map("userId", u.id, "nickName", u.nickName, "headUrl", u.headUrl, "remark", r.remark, "addTime", time(r.time)));
                }
            return ok(page(l, c, 20));
        });
        on("friendRecord/delete", c -> {
            User me = me(c);
            need(requests.removeIf(r -> r.from.equals(c.q("friendId")) && r.to.equals(me.id)), "好友申请不存在");
            return ok(null, "已拒绝");
        });
        on("friend/agreedSaveFriend", c -> {
            User me = me(c), f = user(c.q("friendId"));
            need(requests.removeIf(r -> r.from.equals(f.id) && r.to.equals(me.id)), "好友申请不存在");
            requests.removeIf(r -> r.from.equals(me.id) && r.to.equals(f.id));
            me.friends.put(f.id, c.q("friendRemark"));
            f.friends.putIfAbsent(me.id, "");
            return ok(null, "已添加好友");
        });
        on("friend/getFriendList", c -> {
            User me = me(c);
            List<Object> l = new ArrayList<>();
            for (String id : me.friends.keySet()) {
                User f = users.get(id);
                if (remark(me, f).contains(c.q("condition")))
                    l.add(map("friendId", Long.parseLong(id), "remark", remark(me, f), "nickName", f.nickName, "headUrl", f.headUrl));
            }
            return ok(page(l, c, 10));
        });
        on("friend/remarkFriend", c -> {
            User me = me(c);
            need(me.friends.containsKey(c.q("friendId")), "对方还不是您的好友");
            need(!c.q("remark").isBlank(), "请输入备注");
            me.friends.put(c.q("friendId"), c.q("remark"));
            return ok(null, "备注已修改");
        });
        on("user/getByFriendId", c -> {
            User me = me(c), f = user(c.q("friendId"));
            Cert p = cert(f, "1"), e = cert(f, "0");
            int count = 0;
            for (Packet k : packets.values()) if (f.id.equals(k.userId) && live(k)) count++;
            return ok(map("id", f.id, "remark", remark(me, f), "nickName", f.nickName, "headUrl", f.headUrl,
                    "telephone", f.telephone, "address", f.address, "department", f.department, "post", f.post,
                    "personalAuditStatus", p == null ? -1 : Integer.parseInt(p.status),
                    "personalStatus", e == null ? -1 : Integer.parseInt(e.status), "redPacketCount", count));
        });
        on("family/getMyFamilyList", c -> {
            User me = me(c);
            List<Object> l = new ArrayList<>();
            for (Family f : families.values())
                if (f.members.contains(me.id))
                    l.add(map("family_id", Long.parseLong(f.id), "name", f.name, "groupno", String.valueOf(f.topicId),
                            "familyNumber", String.valueOf(f.members.size())));
            return ok(l);
        });
        on("family/getUsers", c -> {
            User me = me(c);
            Family f = family(me, c.q("familyId"));
            List<Object> l = new ArrayList<>();
            for (String id : f.members) {
                User u = users.get(id);
                l.add(map("userId", u.id, "nickName", u.nickName, "headUrl", u.headUrl));
            }
            return ok(page(l, c, 500));
        });
        on("family/removeFamily", c -> {
            User me = me(c);
            leave(me, family(me, c.q("familyId")));
            return ok(null, "已退出群聊");
        });
        on("friendcircle/getAll", c -> {
            User me = me(c);
            List<Object> l = new ArrayList<>();
            for (Packet k : newest()) if (me.id.equals(k.userId) && live(k)) l.add(post(k, me, me.nickName));
            return ok(l);
        });
        on("friendcircle/getLatest", c -> {
            User me = me(c);
            List<Object> l = new ArrayList<>();
            for (Packet k : newest())
                if (k.userId != null && me.friends.containsKey(k.userId) && live(k))
                    l.add(post(k, users.get(k.userId), remark(me, users.get(k.userId))));
            return ok(l);
        });
        on("friendcircle/getFriendCircleByFriendId", c -> {
            User me = me(c), f = user(c.q("friendId"));
            List<Object> l = new ArrayList<>();
            for (Packet k : newest()) if (f.id.equals(k.userId) && live(k)) l.add(post(k, f, remark(me, f)));
            return ok(map("friendInfo", map("id", f.id, "nickName", remark(me, f), "headUrl", f.headUrl),
                    "redPacketList", page(l, c, 20).get("records")));
        });

        // red packets and home lists
        on("redpacket/getSetting", c -> {
            me(c);
            return ok(map("totalList", TOTALS, "amountList", AMOUNTS, "chargePercent", CHARGE_PERCENT));
        });
        on("redpacket/saveRedPacket", c -> {
            User me = me(c);
            for (String k : List.of("title", "content", "pictures", "area")) need(!c.q(k).isBlank(), "请填写完整的红包信息");
            need(AMOUNTS.contains(c.q("money")) && TOTALS.contains(c.q("totalCount")), "请选择红包金额和数量");
            Packet k = new Packet();
            k.id = next();
            k.userId = me.id;
            k.title = c.q("title");
            k.content = c.q("content");
            k.pictures = c.q("pictures");
            k.area = c.q("area");
            k.linkUrl = c.q("linkUrl");
            k.money = new BigDecimal(c.q("money"));
            k.totalCount = k.stock = Integer.parseInt(c.q("totalCount"));
            // the enterprise zone for a paid enterprise certification, the personal zone otherwise
            k.type = paid(cert(me, "0")) ? "1" : "2";
            BigDecimal sum = k.money.multiply(new BigDecimal(k.totalCount));
            Order o = order(me, "redpacket", k.id, sum.add(sum.multiply(new BigDecimal(CHARGE_PERCENT)).divide(HUNDRED)));
            k.orderId = o.id;
            packets.put(k.id, k);
            return ok(map("orderId", o.id, "packetId", k.id, "totalPrice", yuan(o.amount)), "订单已生成");
        });
        on("redpacket/getAll", c -> {
            User me = me(c);
            List<Object> l = new ArrayList<>();
            for (Packet k : newest())
                if (me.id.equals(k.userId) && live(k) && (k.stock > 0) == c.q("status").equals("1") && k.title.contains(c.q("title")))
                    l.add(map("id", k.id, "title", k.title, "pictures", k.pictures, "addTime", time(k.addTime),
                            "money", yuan(k.money), "stock", k.stock, "totalCount", k.totalCount));
            return ok(l);
        });
        on("redpacket/snatchRedPacket", c -> {
            User me = me(c);
            Packet k = packets.get(c.q("packetId"));
            need(k != null && k.orderId != null, "红包不存在");
            need(live(k), "红包尚未发布");
            need(!k.snatchers.contains(me.id), "您已经抢过这个红包了");
            need(k.stock > 0, "红包已被抢完");
            k.stock--;
            k.snatchers.add(me.id);
            me.balance = me.balance.add(k.money);
            me.records.add(0, map("title", k.title, "money", yuan(k.money), "addTime", time(System.currentTimeMillis())));
            return ok(yuan(k.money), "恭喜您抢到" + yuan(k.money) + "元");
        });
        on("redpacket/getMyRedPacketRecord", c -> ok(me(c).records));
        on("index/getCategory", c -> {
            User me = meOrNull(c);
            String city = c.q("city");
            List<Object> l = new ArrayList<>();
            for (Packet k : newest())
                if (k.type.equals(c.q("type")) && live(k) && (k.orderId == null || k.stock > 0)
                        && (city.isEmpty() || k.area == null || k.area.equals(city)))
                    l.add(map("id", k.id, "title", k.title, "pictures", k.pictures, "money", yuan(k.money),
                            "record", me != null && k.snatchers.contains(me.id) ? 1 : 0));
            return ok(page(l, c, 10));
        });
        on("index/getById", c -> {
            Packet k = packets.get(c.q("id"));
            need(k != null, "内容不存在");
            return ok(map("id", k.id, "title", k.title, "content", k.content, "pictures", k.pictures, "linkUrl", k.linkUrl,
                    "money", yuan(k.money), "stock", k.stock, "totalCount", k.totalCount,
                    "qrUrl", k.userId == null ? null : base + "qr/" + k.userId + ".png"));
        });
        on("index/advertisement", c -> {
            List<Object> l = new ArrayList<>();
            for (Packet k : newest())
                if (k.orderId != null && live(k) && k.stock > 0 && l.size() < 5)
                    l.add(map("id", k.id, "name", k.title, "resourceslink", k.pictures, "linkurl", k.linkUrl));
            return ok(l);
        });

        // money
        on("bank/save", c -> {
            User me = me(c);
            for (String k : List.of("userName", "bankName", "bankCardNumber", "telephone")) need(!c.q(k).isBlank(), "请填写完整的银行卡信息");
            need(c.q("bankCardNumber").matches("\\d{12,19}"), "请填写正确的卡号");
            need(card(me, c.q("bankCardNumber")) == null, "该银行卡已添加");
            checkCode(c.q("telephone"), c.q("code"));
            me.cards.add(map("userName", c.q("userName"), "bankName", c.q("bankName"), "bankCardNumber", c.q("bankCardNumber"), "telephone", c.q("telephone")));
            return ok(null, "添加成功");
        });
        on("bank/getMyBankCards", c -> ok(me(c).cards));
        on("bank/getMyBalance", c -> ok(yuan(me(c).balance)));
        on("bank/getWithdrawSetting", c -> {
            me(c);
            return ok(map("minWithdrawal", MIN_WITHDRAWAL.toPlainString(), "withdrawalServiceCharge", WITHDRAW_CHARGE.toPlainString()));
        });
        on("bank/getRecentRecord", c -> ok(me(c).withdrawals));
        on("bank/withdraw", c -> {
            User me = me(c);
            BigDecimal m = money(c.q("money"));
            need(card(me, c.q("bankCard")) != null, "请选择银行卡");
            need(m.compareTo(MIN_WITHDRAWAL) >= 0, "提现金额最低为" + MIN_WITHDRAWAL + "元");
            need(m.compareTo(me.balance) <= 0, "余额不足");
            me.balance = me.balance.subtract(m);
            me.withdrawals.add(0, map("money", yuan(m), "serviceCharge", yuan(m.multiply(WITHDRAW_CHARGE).divide(HUNDRED)),
                    "bankName", c.q("bankName"), "bankCard", c.q("bankCard"), "accountType", c.q("accountType"),
                    "addTime", time(System.currentTimeMillis()), "status", "0"));
            return ok(null, "提现申请已提交");
        });
        on("certification/save", c -> {
            User me = me(c);
            String type = c.q("type");
            List<String> keys = type.equals("1") ? List.of("name", "gender", "address", "idCard", "telephone", "sources")
                    : type.equals("0") ? List.of("name", "corporate", "corporateTel", "business", "address", "contactPerson", "telephone", "sources")
                    : null;
            need(keys != null, "认证类型有误");
            Cert old = cert(me, type);
            need(old == null || old.status.equals("2"), old != null && old.status.equals("0") ? "认证审核中" : "已通过认证");
            Cert k = new Cert();
            for (String key : keys) {
                need(!c.q(key).isBlank(), "请填写完整的认证信息");
                k.fields.put(key, c.q(key));
            }
            k.id = next();
            k.userId = me.id;
            k.type = type;
            certs.put(k.id, k);
            return ok(k.id, "提交成功，请等待审核");
        });
        on("certification/getCertificationFee", c -> {
            me(c);
            return ok(map("personalFee", yuan(PERSONAL_FEE), "enterpriseFee", yuan(ENTERPRISE_FEE)));
        });
        on("certification/toPayCertification", c -> {
            User me = me(c);
            Cert k = certs.get(c.q("certificationId"));
            need(k != null && k.userId.equals(me.id), "认证不存在");
            need(k.status.equals("1"), "认证尚未通过审核");
            need(!paid(k), "认证费用已支付");
            BigDecimal fee = k.type.equals("1") ? PERSONAL_FEE : ENTERPRISE_FEE;
            need(money(c.q("payPrice")).compareTo(fee) == 0, "支付金额有误");
            return ok(order(me, "certification", k.id, fee).id);
        });
        on("certification/getRecommendRecord", c -> {
            User me = me(c);
            List<Object> all = new ArrayList<>(), month = new ArrayList<>();
            for (User u : users.values())
                if (me.id.equals(u.recommender)) {
                    Object row = map("realName", blank(u.realName) ? null : u.realName, "nickName", u.nickName, "telephone", u.telephone);
                    all.add(row);
                    if (time(u.addTime).startsWith(c.q("month"))) month.add(row);
                }
            return ok(map("userList", month, "monthCount", month.size(), "totalCount", all.size()));
        });
        // billing stand-in: answers the parameters the pay SDKs take; the order stays unpaid
        on("pay/orderPay", c -> {
            User me = me(c);
            Order o = orders.get(c.q("orderId"));
            need(o != null && o.userId.equals(me.id), "订单不存在");
            need(!o.paid, "订单已支付");
            String nonce = Long.toHexString(random.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
            // The sign is a plain SHA-256 hex digest of the fields, and partnerid is a fixed
            // value. Alipay and WeChat Pay instead sign with the merchant's keys, so the pay SDKs
            // get parameters here that the real services would not accept.
            if (c.q("payType").equals("alipayapp")) {
                String body = "out_trade_no=" + o.id + "&total_amount=" + yuan(o.amount) + "&subject=" + o.kind + "&timestamp=" + ts;
                return ok(map("body", body + "&sign=" + sign(body)));
            }
            need(c.q("payType").equals("wechatapp"), "不支持的支付方式");
            return ok(map("partnerid", "stand-in", "prepayid", "wx" + o.id + nonce, "noncestr", nonce, "timestamp", ts,
                    "sign", sign(o.id + nonce + ts)));
        });

        // plain data
        on("department/getAllDepartment", c -> {
            List<Object> l = new ArrayList<>();
            for (String[] d : DEPARTMENTS) l.add(map("id", d[0], "name", d[1]));
            return ok(l);
        });
        on("department/getAllPostForDepartment", c -> {
            List<Object> l = new ArrayList<>();
            for (String[] p : POSTS) if (p[1].equals(c.q("departmentId"))) l.add(map("id", p[0], "name", p[2]));
            need(!l.isEmpty(), "行业不存在");
            return ok(l);
        });
        on("article/getSingleByCateGoryName", c -> {
            String a = ARTICLES.get(c.q("articlecategoryName"));
            need(a != null, "文章不存在");
            return ok(map("name", c.q("articlecategoryName"), "content", a));
        });
        on("version/getAndriodVersion", c -> ok(map("andriodVersion", "1.0", "andriodVorsionCode", "1")));

        // chat, from the messages the MIMC SDK stand-in keeps
        on("xiaoMiMsg/getToChatWithList", c -> {
            User me = me(c);
            Map<String, MIMCCloud.Stored> last = new LinkedHashMap<>();
            for (MIMCCloud.Stored s : MIMCCloud.messages())
                if (s.topicId == 0 && s.toAccount != null && (me.id.equals(s.fromAccount) || me.id.equals(s.toAccount))) {
                    String peer = me.id.equals(s.fromAccount) ? s.toAccount : s.fromAccount;
                    last.remove(peer);
                    last.put(peer, s);
                }
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, MIMCCloud.Stored> e : last.entrySet()) {
                User u = users.get(e.getKey());
                MIMCCloud.Stored s = e.getValue();
                if (u == null || !remark(me, u).contains(c.q("nickName"))) continue;
                l.add(0, map("id", u.id, "name", remark(me, u), "timestamp", String.valueOf(s.timestamp),
                        "user", map("id", u.id, "nickName", remark(me, u), "headUrl", u.headUrl, "telephone", u.telephone),
                        "lastMessage", map("fromAccount", s.fromAccount, "toAccount", s.toAccount, "bizType", s.bizType,
                                "payload", Base64.getEncoder().encodeToString(s.payload), "sequence", String.valueOf(s.sequence),
                                "msgExtra", s.read ? "1" : "0")));
            }
            return ok(l);
        });
        on("xiaoMiMsg/getUnread", c -> {
            User me = me(c);
            int n = 0;
            for (MIMCCloud.Stored s : MIMCCloud.messages()) if (s.topicId == 0 && me.id.equals(s.toAccount) && !s.read) n++;
            return ok(n);
        });
        on("mimc/msg/p2p/queryOnCount", c -> {
            JsonObject b = json(c);
            long to = Long.parseLong(s(b, "utcToTime"));
            return history(m -> m.topicId == 0 && pair(m, s(b, "fromAccount"), s(b, "toAccount")) && m.timestamp <= to,
                    Integer.parseInt(s(b, "count")));
        });
        on("mimc/msg/p2u/queryOnCount", c -> {
            JsonObject b = json(c);
            long topic = Long.parseLong(s(b, "topicId")), to = Long.parseLong(s(b, "utcToTime"));
            return history(m -> m.topicId == topic && m.timestamp <= to, Integer.parseInt(s(b, "count")));
        });
        on("mimc/msg/p2p/query", c -> {
            JsonObject b = json(c);
            long from = Long.parseLong(s(b, "utcFromTime")), to = Long.parseLong(s(b, "utcToTime"));
            return history(m -> m.topicId == 0 && pair(m, s(b, "fromAccount"), s(b, "toAccount"))
                    && m.timestamp >= from && m.timestamp <= to, Integer.MAX_VALUE);
        });
        on("mimc/contact/p2p/extra/update", c -> {
            JsonObject b = json(c);
            need(!s(b, "account").isEmpty(), "account missing");
            contactExtras.put(c.h.getFirst("token") + "/" + s(b, "account"), s(b, "extra"));
            return map("code", 200, "message", "success");
        });
    }

    // helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data, String msg) {
        return map("errorCode", "0000", "errorMsg", msg, "data", data);
    }

    static Map<String, Object> ok(Object data) {
        return ok(data, "成功");
    }

    static void need(boolean ok, String msg) {
        if (!ok) throw new Refused("0001", msg);
    }

    static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal money(String s) {
        try {
            BigDecimal m = new BigDecimal(s);
            need(m.signum() > 0 && m.scale() <= 2, "请输入正确的金额");
            return m;
        } catch (NumberFormatException e) {
            throw new Refused("0001", "请输入正确的金额");
        }
    }

    static String sign(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8)));
    }

    static Map<String, Object> page(List<?> all, Call c, int defaultSize) {
        int size = c.i("pageSize", defaultSize), now = c.i("pageNow", 1), from = Math.min(all.size(), (now - 1) * size);
        return map("records", all.subList(from, Math.min(all.size(), from + size)), "total", all.size(), "size", size,
                "current", now, "pages", String.valueOf((all.size() + size - 1) / size));
    }

    String next() {
        return String.valueOf(++seq);
    }

    User me(Call c) {
        String token = c.q("Authentication");
        if (token.isEmpty()) token = String.valueOf(c.h.getFirst("Authentication"));
        User u = users.get(tokens.get(token));
        if (u == null) throw new Refused("0004", "登录已失效，请重新登录");
        return u;
    }

    User meOrNull(Call c) {
        return users.get(tokens.get(c.q("Authentication")));
    }

    User user(String id) {
        User u = users.get(id);
        need(u != null, "用户不存在");
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.telephone.equals(phone)) return u;
        return null;
    }

    void checkCode(String phone, String code) {
        need(!code.isEmpty() && code.equals(codes.get(phone)), "验证码错误");
        codes.remove(phone);
    }

    static String remark(User me, User friend) {
        String r = me.friends.get(friend.id);
        return blank(r) ? friend.nickName : r;
    }

    Map<String, Object> profile(User u) {
        Cert p = cert(u, "1"), e = cert(u, "0");
        return map("userId", u.id, "telephone", u.telephone, "nickName", u.nickName, "headUrl", u.headUrl, "gender", u.gender,
                "address", u.address, "signature", u.signature, "realName", u.realName, "idCard", u.idCard,
                "department", u.department, "post", u.post, "money", yuan(u.balance),
                "personalAuditStatus", p == null ? "" : p.status, "personalPayStatus", paid(p) ? "1" : "0",
                "personalCertificateId", p == null ? "" : p.id,
                "enterpriseAuditStatus", e == null ? "" : e.status, "enterprisePayStatus", paid(e) ? "1" : "0",
                "enterpriseCertificateId", e == null ? "" : e.id);
    }

    /** The user's latest certification of a type, or null. */
    Cert cert(User u, String type) {
        Cert last = null;
        for (Cert k : certs.values()) if (k.userId.equals(u.id) && k.type.equals(type)) last = k;
        return last;
    }

    boolean paid(Cert k) {
        if (k != null) for (Order o : orders.values()) if (o.paid && k.id.equals(o.refId)) return true;
        return false;
    }

    Order order(User u, String kind, String refId, BigDecimal amount) {
        Order o = new Order();
        o.id = next();
        o.userId = u.id;
        o.kind = kind;
        o.refId = refId;
        o.amount = amount;
        orders.put(o.id, o);
        return o;
    }

    /** Published: a public post, or a red packet whose order is paid. */
    boolean live(Packet k) {
        return k.orderId == null || orders.get(k.orderId).paid;
    }

    List<Packet> newest() {
        List<Packet> l = new ArrayList<>(packets.values());
        Collections.reverse(l);
        return l;
    }

    static Map<String, Object> post(Packet k, User owner, String name) {
        return map("id", k.id, "title", k.title, "pictures", k.pictures, "addTime", time(k.addTime), "headUrl", owner.headUrl, "remark", name);
    }

    static Map<String, Object> card(User u, String number) {
        for (Map<String, Object> k : u.cards) if (k.get("bankCardNumber").equals(number)) return k;
        return null;
    }

    Family family(User me, String id) {
        Family f = families.get(id);
        need(f != null && f.members.contains(me.id), "您不在该群中");
        return f;
    }

    void join(User u, String[] department) {
        Family f = families.get(department[0]);
        if (f == null) {
            f = new Family();
            f.id = department[0];
            f.name = department[1];
            f.topicId = 1000000000L + Long.parseLong(f.id);
            families.put(f.id, f);
        }
        f.members.add(u.id);
        MIMCCloud.joinGroup(f.topicId, u.id);
    }

    void leave(User u, Family f) {
        f.members.remove(u.id);
        MIMCCloud.leaveGroup(f.topicId, u.id);
    }

    Blob qr(String userId) throws Exception {
        if (!users.containsKey(userId)) return null;
        BitMatrix m = new QRCodeWriter().encode(userId, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Blob("image/png", out.toByteArray());
    }

    JsonObject json(Call c) {
        return gson.fromJson(new String(c.body, UTF_8), JsonObject.class);
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static boolean pair(MIMCCloud.Stored m, String a, String b) {
        return a.equals(m.fromAccount) && b.equals(m.toAccount) || b.equals(m.fromAccount) && a.equals(m.toAccount);
    }

    /** The last count messages that match, oldest first, as the MIMC REST gives them. */
    static Map<String, Object> history(Predicate<MIMCCloud.Stored> match, int count) {
        List<Object> l = new ArrayList<>();
        for (MIMCCloud.Stored m : MIMCCloud.messages())
            if (match.test(m))
                l.add(map("bizType", m.bizType, "fromAccount", m.fromAccount, "toAccount", m.toAccount,
                        "payload", Base64.getEncoder().encodeToString(m.payload), "ts", m.timestamp,
                        "sequence", String.valueOf(m.sequence), "topicId", m.topicId == 0 ? null : String.valueOf(m.topicId)));
        return map("code", 200, "message", "success", "data", map("messages", l.subList(Math.max(0, l.size() - count), l.size())));
    }
}
