/* Stand-in server endpoints for goods-in returns, and the supplier and goods lists their pickers show
   (part of the stand-in for the store's server). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;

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
            r.add("goods", perPrimaryUnit(JsonParser.parseString(text(body, "goods")).getAsJsonArray()));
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

    /** The app sends goods sold by the box (bagSale 2) priced and counted per box; they are kept per primary unit, as the seed holds them. */
    static JsonArray perPrimaryUnit(JsonArray goods) {
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            BigDecimal perBox = number(g, "bagSale").intValue() == 2 && !text(g, "bulkQuantity").isEmpty() ? number(g, "bulkQuantity") : BigDecimal.ZERO;
            if (perBox.signum() > 0) {
                g.addProperty("price", number(g, "price").divide(perBox, 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                g.addProperty("quantity", number(g, "quantity").multiply(perBox).stripTrailingZeros().toPlainString());
            }
        }
        return goods;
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
