/* Stand-in server endpoints for goods-in returns, and the supplier and goods lists their pickers show
   (part of the stand-in for the store's server). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

class GoodsInReturnEndpoints {
    static void register(StubServer s) {
        s.on("supplier/get-suppliers-by-group", (body, server) -> ofGroup(server, "suppliers", text(body, "groupId")));
        s.on("goodsitem/get-goods-items-by-group", (body, server) -> ofGroup(server, "goods", text(body, "groupId")));

        // Records the return; the offset lowers the supplier's payable, a rest turned into advance raises its advance.
        s.on("goodsinorderreturn/add-goods-in-order-return-with-account", (body, server) -> {
            JsonObject supplier = server.find("suppliers", "supplierId", text(body, "supplierId"));
            if (supplier == null) {
                throw new StubServer.Refusal("供应商不存在");
            }
            BigDecimal offset = number(body, "payableAmount");
            BigDecimal advance = number(body, "advanceAmount");
            JsonObject r = new JsonObject();
            r.addProperty("goodsInOrderReturnId", server.newId("goodsInReturns"));
            r.addProperty("groupId", text(body, "groupId"));
            r.addProperty("supplierId", text(body, "supplierId"));
            r.addProperty("supplierName", text(body, "supplierName"));
            r.addProperty("totalAmount", number(body, "totalAmount"));
            r.addProperty("billType", body.get("billType").getAsInt());
            r.addProperty("billDate", String.valueOf(body.get("billDate").getAsLong() * 1000));
            r.addProperty("billAmount", number(body, "billAmount"));
            r.addProperty("offsetArrearsAmount", offset);
            r.addProperty("advanceAmount", advance);
            r.addProperty("description", text(body, "description"));
            r.addProperty("applicantName", userField(server, text(body, "groupId"), "name"));
            r.add("goods", JsonParser.parseString(text(body, "goods")));
            r.addProperty("orderStatus", 1);
            supplier.addProperty("payableAccount", number(supplier, "payableAccount").subtract(offset));
            supplier.addProperty("advanceAccount", number(supplier, "advanceAccount").add(advance));
            server.data.getAsJsonArray("goodsInReturns").add(r);
            return r;
        });

        s.on("goodsinorderreturn/get-goods-in-order-return-detail-by-order-id-v350", (body, server) -> goodsInReturn(server, body));

        // Marks it revoked and puts back the supplier's payable and advance that the return changed.
        s.on("goodsinorderreturn/revoke-goods-in-order-return", (body, server) -> {
            JsonObject r = goodsInReturn(server, body);
            if (r.get("orderStatus").getAsInt() == 2) {
                throw new StubServer.Refusal("该退货单已撤销");
            }
            JsonObject supplier = server.find("suppliers", "supplierId", text(r, "supplierId"));
            BigDecimal advance = number(supplier, "advanceAccount").subtract(number(r, "advanceAmount"));
            if (advance.signum() < 0) {
                throw new StubServer.Refusal("账户余额不足，无法撤销");
            }
            supplier.addProperty("advanceAccount", advance);
            supplier.addProperty("payableAccount", number(supplier, "payableAccount").add(number(r, "offsetArrearsAmount")));
            r.addProperty("orderStatus", 2);
            r.addProperty("revokeUser", userField(server, text(r, "groupId"), "userName"));
            r.addProperty("revokeDate", System.currentTimeMillis());
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "SUCCESS");
            return reply;
        });
    }

    static JsonObject goodsInReturn(StubServer server, JsonObject body) throws StubServer.Refusal {
        JsonObject r = server.find("goodsInReturns", "goodsInOrderReturnId", text(body, "goodsInOrderReturnId"));
        if (r == null) {
            throw new StubServer.Refusal("退货单不存在");
        }
        return r;
    }

    static JsonArray ofGroup(StubServer server, String array, String groupId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray(array)) {
            if (groupId.equals(text(e.getAsJsonObject(), "groupId"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** The name of the company's user (the one who makes or revokes a return). */
    static String userField(StubServer server, String groupId, String field) {
        JsonObject company = server.find("companies", "groupId", groupId);
        JsonObject user = company == null ? null : server.find("users", "companyId", text(company, "companyId"));
        return user == null ? "" : text(user, field);
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static BigDecimal number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }
}
