/*
 * Stand-in server endpoints for store stock (part of the stand-in for the store's server): a
 * store's items with their stock, a stock adjustment, and the transfer of one item's stock to the
 * same goods in another store. Stock is kept in the item's primary unit, as text.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class StockEndpoints {
    static void register(StubServer s) {
        s.on("goodsstocktake/get-store-items", (body, server) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("stockItems")) {
                if (e.getAsJsonObject().get("storeId").getAsString().equals(body.get("storeId").getAsString())) {
                    items.add(e);
                }
            }
            JsonObject reply = reply("200", "");
            reply.add("data", items);
            return reply;
        });
        // Sets the actual stock of an item and records the change.
        s.on("goodsstocktake/adjust-item-stock", (body, server) -> {
            JsonObject item = item(server, body.get("itemId").getAsString(), body.get("storeId").getAsString());
            BigDecimal quantity = body.get("quantity").getAsBigDecimal();
            if (quantity.signum() < 0) {
                return reply("400", "库存不能小于0");
            }
            JsonObject adjustment = new JsonObject();
            adjustment.addProperty("itemId", item.get("itemId").getAsString());
            adjustment.addProperty("before", item.get("repertoryQuantity").getAsString());
            adjustment.addProperty("after", text(quantity));
            server.data.getAsJsonArray("stockAdjustments").add(adjustment);
            item.addProperty("repertoryQuantity", text(quantity));
            JsonObject reply = reply("200", "调整成功");
            reply.addProperty("repertoryQuantity", text(quantity));
            return reply;
        });
        // Moves quantity (primary unit) from the from-store's item to the to-store's item and records it.
        s.on("goodsstocktake/allocate-item", (body, server) -> {
            JsonObject from = item(server, body.get("fromItemId").getAsString(), body.get("fromStoreId").getAsString());
            JsonObject to = item(server, body.get("toItemId").getAsString(), body.get("toStoreId").getAsString());
            BigDecimal quantity = body.get("quantity").getAsBigDecimal();
            BigDecimal stock = from.get("repertoryQuantity").getAsBigDecimal();
            if (quantity.signum() <= 0) {
                return reply("400", "调拨数量必须大于0");
            }
            if (quantity.compareTo(stock) > 0) {
                return reply("400", "调出店铺库存不足，当前库存" + text(stock) + from.get("primaryUnit").getAsString());
            }
            from.addProperty("repertoryQuantity", text(stock.subtract(quantity)));
            to.addProperty("repertoryQuantity", text(to.get("repertoryQuantity").getAsBigDecimal().add(quantity)));
            JsonObject transfer = new JsonObject();
            transfer.addProperty("transferId", server.newId("stockTransfers"));
            for (String field : new String[]{"fromStoreId", "toStoreId", "fromItemId", "toItemId", "bagSale", "remarks", "allocateDate"}) {
                transfer.add(field, body.get(field));
            }
            transfer.addProperty("quantity", text(quantity));
            server.data.getAsJsonArray("stockTransfers").add(transfer);
            JsonObject reply = reply("200", "调拨成功");
            reply.addProperty("transferId", transfer.get("transferId").getAsString());
            return reply;
        });
    }

    private static JsonObject item(StubServer server, String itemId, String storeId) throws StubServer.Refusal {
        JsonObject item = server.find("stockItems", "itemId", itemId);
        if (item == null || !item.get("storeId").getAsString().equals(storeId)) {
            throw new StubServer.Refusal("商品不存在");
        }
        return item;
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String text(BigDecimal quantity) {
        return quantity.stripTrailingZeros().toPlainString();
    }
}
