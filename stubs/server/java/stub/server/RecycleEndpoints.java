/* Stand-in server endpoint for the packaging recycle order list (part of the stand-in for the store's server). */
package stub.server;

import static stub.server.GoodsInReturnEndpoints.number;
import static stub.server.GoodsInReturnEndpoints.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class RecycleEndpoints {
    static void register(StubServer s) {
        // The seed gives recycle and handle days as days ago (+ time of day): recycleTime/handleTime in ms,
        // orderDate as the app reads it.
        for (JsonElement e : s.data.getAsJsonArray("recycleOrders")) {
            JsonObject o = e.getAsJsonObject();
            long time = GoodsInListEndpoints.millis(o.get("daysAgo").getAsInt(), text(o, "time"));
            o.addProperty("recycleTime", time);
            o.addProperty("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
            if (o.has("handleDaysAgo")) {
                o.addProperty("handleTime", GoodsInListEndpoints.millis(o.get("handleDaysAgo").getAsInt(), "17:00"));
            }
        }

        // The store's orders recycled between the two recycle times (ms), handled between the two handle times when
        // given, handled ones only when showHandled is 1, revoked ones only when showRevoked is 1, matching the
        // keyword; newest first, page pageIndex (from 1) of pageSize; {code, message, data:{totalRecycleAmount, content}}.
        s.on("packagingrecycle/get-recycle-order-list", (body, server) -> {
            long handleStart = body.get("handleStartTime").getAsLong();
            long handleEnd = body.get("handleEndTime").getAsLong();
            String keyword = text(body, "keyword").trim();
            List<JsonObject> matches = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : server.data.getAsJsonArray("recycleOrders")) {
                JsonObject o = e.getAsJsonObject();
                long time = o.get("recycleTime").getAsLong();
                long handled = o.has("handleTime") ? o.get("handleTime").getAsLong() : -1;
                String words = text(o, "customerName") + " " + text(o, "phone") + " " + text(o, "goodsName") + " " + text(o, "description");
                if (text(body, "storeId").equals(text(o, "storeId"))
                        && time >= body.get("recycleStartTime").getAsLong() && time <= body.get("recycleEndTime").getAsLong()
                        && (handleStart == 0 && handleEnd == 0 || handled >= handleStart && (handleEnd == 0 || handled <= handleEnd))
                        && (body.get("showHandled").getAsInt() == 1 || o.get("handleStatus").getAsInt() != 1)
                        && (body.get("showRevoked").getAsInt() == 1 || o.get("orderStatus").getAsInt() != 2)
                        && words.contains(keyword)) {
                    matches.add(o);
                    total = total.add(number(o, "totalAmount"));
                }
            }
            matches.sort(Comparator.comparingLong((JsonObject o) -> o.get("recycleTime").getAsLong()).reversed());
            int size = body.get("pageSize").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("totalRecycleAmount", total.toPlainString());
            data.add("content", GoodsInListEndpoints.page(matches, (body.get("pageIndex").getAsInt() - 1) * size, size));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("message", "success");
            reply.add("data", data);
            return reply;
        });
    }
}
