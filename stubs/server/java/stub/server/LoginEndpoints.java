/*
 * Stand-in server endpoints for log-in, registration and password reset (part of the stand-in for
 * the store's server): captcha image, SMS and voice codes, code check, SMS-code log-in or
 * registration, password reset, company-ID lookup, log-in; and the protocol and privacy pages.
 * The captcha text and every code sent stay in server.sentCodes ("captcha", and by phone).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

class LoginEndpoints {
    private static final Random RANDOM = new Random();
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(StubServer s) {
        s.on("verify/validCoderRandom", (body, server) -> {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                text.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
            }
            server.sentCodes.put("captcha", text.toString());
            System.out.println("stand-in: captcha " + text);
            return png(text.toString());
        });
        s.on("verify/sms-code", (body, server) -> {
            String captcha = server.sentCodes.get("captcha");
            if (captcha == null || !captcha.equalsIgnoreCase(body.get("captcha").getAsString())) {
                throw new StubServer.Refusal("图形验证码错误");
            }
            return send(server, body, "SMS");
        });
        s.on("verify/voice-code", (body, server) -> send(server, body, "voice call"));
        s.on("verify/check-code", (body, server) -> {
            checkCode(server, body);
            return ok("验证成功");
        });
        // A known phone gets a one-time log-in token; an unknown one becomes a user with a company and a store.
        s.on("user/sms-login", (body, server) -> {
            checkCode(server, body);
            String phone = body.get("phone").getAsString();
            JsonObject user = user(server, phone);
            JsonObject reply = ok("验证成功");
            reply.addProperty("registered", user == null);
            if (user == null) {
                JsonObject company = new JsonObject();
                String companyId = server.newId("companies");
                company.addProperty("companyId", companyId);
                company.addProperty("companyCode", "KN" + companyId);
                company.addProperty("name", phone + "的农资店");
                company.addProperty("groupId", "G" + companyId);
                server.data.getAsJsonArray("companies").add(company);
                JsonObject store = new JsonObject();
                store.addProperty("storeId", server.newId("stores"));
                store.addProperty("companyId", companyId);
                store.addProperty("name", "未填写");
                store.addProperty("contactInfo", phone);
                server.data.getAsJsonArray("stores").add(store);
                user = new JsonObject();
                user.addProperty("userId", server.newId("users"));
                user.addProperty("userName", phone);
                user.addProperty("password", "");
                user.addProperty("name", phone);
                user.addProperty("phone", phone);
                user.addProperty("companyId", companyId);
                user.addProperty("isStoreOwner", true);
                server.data.getAsJsonArray("users").add(user);
            }
            String token = UUID.randomUUID().toString();
            user.addProperty("loginToken", token);
            reply.addProperty("userId", user.get("userId").getAsString());
            reply.addProperty("token", token);
            return reply;
        });
        s.on("user/reset-password", (body, server) -> {
            checkCode(server, body);
            JsonObject user = user(server, body.get("phone").getAsString());
            if (user == null) {
                throw new StubServer.Refusal("该手机号未注册");
            }
            user.addProperty("password", body.get("password").getAsString());
            return ok("重置成功");
        });
        // The company (and its first store) of an account; empty for an account not registered.
        s.on("user/company-id", (body, server) -> {
            JsonObject user = user(server, body.get("account").getAsString());
            JsonObject reply = ok("");
            JsonObject company = user == null ? new JsonObject() : server.find("companies", "companyId", user.get("companyId").getAsString());
            for (String field : new String[]{"companyId", "companyCode", "groupId"}) {
                reply.addProperty(field, company.has(field) ? company.get(field).getAsString() : "");
            }
            JsonArray stores = user == null ? new JsonArray() : stores(server, user.get("companyId").getAsString());
            reply.addProperty("storeId", stores.isEmpty() ? "" : stores.get(0).getAsJsonObject().get("storeId").getAsString());
            return reply;
        });
        // By password, or by the one-time token an SMS-code log-in gave; the user becomes the requester.
        s.on("user/login", (body, server) -> {
            JsonObject user = user(server, body.get("userName").getAsString());
            if (user == null) {
                throw new StubServer.Refusal("账号不存在");
            }
            String token = body.has("token") ? body.get("token").getAsString() : "";
            String password = user.get("password").getAsString();
            if (user.has("loginToken") && user.get("loginToken").getAsString().equals(token)) {
                user.remove("loginToken");
            } else if (password.isEmpty() || !password.equals(body.get("password").getAsString())) {
                throw new StubServer.Refusal("密码错误");
            }
            server.session.addProperty("userId", user.get("userId").getAsString());
            String companyId = user.get("companyId").getAsString();
            JsonObject reply = ok("登录成功");
            JsonObject shown = user.deepCopy();
            shown.remove("password");
            shown.remove("loginToken");
            reply.add("user", shown);
            reply.add("company", server.find("companies", "companyId", companyId));
            reply.add("stores", stores(server, companyId));
            return reply;
        });
        s.page("page/usercontract", page("用户协议", "使用本软件即表示您同意遵守本协议。"));
        s.page("page/privacy", page("隐私政策", "我们只为提供服务收集必要的信息。"));
    }

    private static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The user whose account name or phone is this, or null. */
    private static JsonObject user(StubServer server, String account) {
        JsonObject user = server.find("users", "userName", account);
        return user != null ? user : server.find("users", "phone", account);
    }

    private static JsonArray stores(StubServer server, String companyId) {
        JsonArray stores = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("companyId").getAsString().equals(companyId)) {
                stores.add(e);
            }
        }
        return stores;
    }

    /** Sends a fresh 6-digit code to the phone (purpose 1, password reset: registered phones only). */
    private static JsonObject send(StubServer server, JsonObject body, String how) throws StubServer.Refusal {
        String phone = body.get("phone").getAsString();
        if (body.get("purpose").getAsInt() == 1 && user(server, phone) == null) {
            throw new StubServer.Refusal("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.sentCodes.put(phone, code);
        // The code only goes to the console of the process running this stub, while the reply
        // still says it was sent; a real SMS or voice-code service would deliver it to the phone.
        System.out.println("stand-in: " + how + " code " + code + " to " + phone);
        return ok("发送成功");
    }

    private static void checkCode(StubServer server, JsonObject body) throws StubServer.Refusal {
        String sent = server.sentCodes.get(body.get("phone").getAsString());
        if (sent == null || !sent.equals(body.get("code").getAsString())) {
            throw new StubServer.Refusal("验证码错误");
        }
    }

    private static byte[] png(String text) throws Exception {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.GRAY);
        for (int i = 0; i < 4; i++) {
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.setColor(Color.BLUE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(text, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }
}
