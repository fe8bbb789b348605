/*
 * Stand-in server endpoints for sales orders (part of the stand-in for the store's server): the
 * order detail, revoking, the payment reminder, reminder SMS, the store's customers and goods.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class SalesOrderEndpoints {
    static void register(StubServer s) {
        // The order with its customer's contact and running account, and its reminder if one is set.
        s.on("goodsoutorder/get-out-order-detail-with-app", (body, server) -> {
            JsonObject order = order(server, body.get("orderId").getAsString()).deepCopy();
            JsonObject customer = server.find("customers", "customerId", order.get("customerId").getAsString());
            for (String field : new String[]{"screenName", "idCardNo", "address"}) {
                order.addProperty(field, text(customer, field));
            }
            order.addProperty("goodsOutAccount", text(customer, "account"));
            JsonObject notification = server.find("notifications", "orderId", order.get("orderId").getAsString());
            order.addProperty("isNotify", notification == null ? 0 : 1);
            order.addProperty("notifyDate", notification == null ? 0 : notification.get("notifyDate").getAsLong());
            return order;
        });

        // Revoked by the requester, now: the credit and the balance it used go back to the
        // customer's account, and its reminder goes.
        s.on("goodsoutorder/revoke-out-order-new-with-app", (body, server) -> {
            JsonObject order = order(server, body.get("orderId").getAsString());
            if ("2".equals(order.get("orderStatus").getAsString())) {
                throw new StubServer.Refusal("该单据已撤销");
            }
            order.addProperty("orderStatus", "2");
            order.addProperty("revokeUser", server.requester().get("userName").getAsString());
            order.addProperty("revokeDate", System.currentTimeMillis());
            JsonObject customer = server.find("customers", "customerId", order.get("customerId").getAsString());
            customer.addProperty("account", money(customer.get("account")).subtract(money(order.get("creditAmount")))
                    .subtract(money(order.get("offsetAmount"))).setScale(2).toPlainString());
            removeNotifications(server, order.get("orderId").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "SUCCESS");
            reply.addProperty("orderId", order.get("orderId").getAsString());
            return reply;
        });

        // One reminder per order: a new one replaces the old.
        s.on("notification/create-notification", (body, server) -> {
            String orderId = order(server, body.get("orderId").getAsString()).get("orderId").getAsString();
            removeNotifications(server, orderId);
            JsonObject notification = new JsonObject();
            notification.addProperty("notificationId", server.newId("notifications"));
            notification.addProperty("orderId", orderId);
            for (String field : new String[]{"orgId", "orgType", "orderType", "amount", "notifyDate", "orderDate"}) {
                notification.add(field, body.get(field));
            }
            server.data.getAsJsonArray("notifications").add(notification);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "SUCCESS");
            reply.addProperty("notificationId", notification.get("notificationId").getAsString());
            return reply;
        });

        s.on("notification/delete-notification-by-order-id", (body, server) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "SUCCESS");
            reply.addProperty("deleted", removeNotifications(server, body.get("orderId").getAsString()));
            return reply;
        });

        // The text goes to each chosen customer that has a mobile number; kept in smsSent and logged.
        s.on("message/send-sms", (body, server) -> {
            int sent = 0;
            for (JsonElement id : body.getAsJsonArray("customerIds")) {
                JsonObject customer = server.find("customers", "customerId", id.getAsString());
                if (customer == null || !text(customer, "screenName").matches("1\\d{10}")) {
                    continue;
                }
                JsonObject sms = new JsonObject();
                sms.addProperty("customerId", id.getAsString());
                sms.addProperty("phone", customer.get("screenName").getAsString());
                sms.addProperty("signName", body.get("signName").getAsString());
                sms.addProperty("content", body.get("content").getAsString());
                sms.addProperty("sendDate", System.currentTimeMillis());
                server.data.getAsJsonArray("smsSent").add(sms);
                System.out.println("SMS to " + sms.get("phone").getAsString() + ": " + sms.get("content").getAsString());
                sent++;
            }
            if (sent == 0) {
                throw new StubServer.Refusal("客户没有手机号，无法发送短信");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("msg", "发送成功");
            reply.addProperty("count", sent);
            return reply;
        });

        // The store's customers whose name or mobile contains the keyword, a page of them; the
        // account only with showAccount 1.
        s.on("user/get-store-customers-with-app-new", (body, server) -> {
            String keyword = body.get("keyword").getAsString();
            JsonArray found = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("customers")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (text(c, "storeId").equals(text(body, "storeId")) && text(c, "status").equals(text(body, "status"))
                        && (text(c, "customerName").contains(keyword) || text(c, "screenName").contains(keyword))) {
                    if (body.get("showAccount").getAsInt() != 1) {
                        c.remove("account");
                    }
                    found.add(c);
                }
            }
            int start = body.get("start").getAsInt();
            JsonArray page = new JsonArray();
            for (int i = start; i < found.size() && i - start < body.get("pageSize").getAsInt(); i++) {
                page.add(found.get(i));
            }
            JsonObject reply = new JsonObject();
            reply.add("jsonArray", page);
            reply.addProperty("total", found.size());
            return reply;
        });

        s.on("goodsitem/get-store-goods-items-with-app", (body, server) -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("goods")) {
                if (text(e.getAsJsonObject(), "storeId").equals(text(body, "storeId"))) {
                    goods.add(e);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("jsonArray", goods);
            return reply;
        });
    }

    private static JsonObject order(StubServer server, String orderId) throws StubServer.Refusal {
        JsonObject order = server.find("salesOrders", "orderId", orderId);
        if (order == null) {
            throw new StubServer.Refusal("单据不存在");
        }
        return order;
    }

    private static int removeNotifications(StubServer server, String orderId) {
        JsonArray all = server.data.getAsJsonArray("notifications");
        int before = all.size();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                all.remove(i);
            }
        }
        return before - all.size();
    }

    /** The field as text; "" when the row lacks it. */
    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static BigDecimal money(JsonElement value) {
        return new BigDecimal(value.getAsString());
    }
}
