/*
 * Stand-in server endpoints for customer account entries, the API token and the crop list (part
 * of the stand-in for the store's server). They act for server.requester(), the user of the last
 * log-in; server.session.token holds the token last issued.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.UUID;

class CustomerAccountEndpoints {
    static void register(StubServer s) {
        // One entry of the current store with its customer's details and current debt (goodsOutAmount).
        s.on("goodsoutaccount/get-goods-by-store-account-group", (body, server) ->
                detail(server, entry(server, body.get("accountId").getAsString(), body.get("storeId").getAsString())));
        // Revoking: status 0 and the entry's change to the customer's debt undone. A clerk may only
        // revoke entries of the day.
        s.on("goodsoutaccount/update-goods-out-account-status", (body, server) -> {
            JsonObject entry = entry(server, body.get("accountId").getAsString(), null);
            if (entry.get("status").getAsInt() == 0) {
                throw new StubServer.Refusal("该账单已撤销");
            }
            JsonObject user = server.requester();
            LocalDate day = Instant.ofEpochMilli(entry.get("accountDate").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            if (!user.get("isStoreOwner").getAsBoolean() && !day.equals(LocalDate.now())) {
                throw new StubServer.Refusal(46, "店员只能撤销开单当天的单据，请告知店主撤销");
            }
            JsonObject customer = server.find("accountCustomers", "customerId", entry.get("customerId").getAsString());
            double amount = entry.get("accountAmount").getAsDouble();
            // A refund (type 8) is stored negative like a receipt but raised the debt.
            double change = entry.get("type").getAsInt() == 8 ? -amount : amount;
            double debt = Double.parseDouble(customer.get("goodsOutAmount").getAsString()) - change;
            customer.addProperty("goodsOutAmount", String.format("%.2f", debt));
            entry.addProperty("status", 0);
            return detail(server, entry);
        });
        s.on("user/get-new-token", (body, server) -> {
            JsonObject session = server.session;
            JsonObject user = server.requester();
            if (!user.get("password").getAsString().equals(body.get("password").getAsString())) {
                throw new StubServer.Refusal("密码错误");
            }
            session.addProperty("token", UUID.randomUUID().toString());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("token", session.get("token").getAsString());
            return reply;
        });
        s.on("crop/get-crop-list", (body, server) -> {
            JsonObject session = server.session;
            JsonObject reply = new JsonObject();
            String token = body.has("token") ? body.get("token").getAsString() : "";
            if (token.isEmpty() || !session.has("token") || !token.equals(session.get("token").getAsString())) {
                reply.addProperty("code", 401);
                reply.addProperty("message", "登录已过期，请重新登录");
                return reply;
            }
            reply.addProperty("code", 200);
            reply.addProperty("message", "");
            reply.add("data", server.data.get("crops"));
            return reply;
        });
    }

    private static JsonObject entry(StubServer server, String accountId, String storeId) throws StubServer.Refusal {
        JsonObject entry = server.find("customerAccounts", "accountId", accountId);
        if (entry == null || (storeId != null && !storeId.equals(entry.get("storeId").getAsString()))) {
            throw new StubServer.Refusal("账单不存在");
        }
        return entry;
    }

    private static JsonObject detail(StubServer server, JsonObject entry) {
        JsonObject reply = entry.deepCopy();
        JsonObject customer = server.find("accountCustomers", "customerId", entry.get("customerId").getAsString());
        for (String field : new String[]{"customerName", "screenName", "idCardNo", "address", "goodsOutAmount"}) {
            JsonElement value = customer.get(field);
            reply.add(field, value);
        }
        return reply;
    }
}
