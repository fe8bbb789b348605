/* Stand-in server endpoint for the goods-in (purchase) order list (part of the stand-in for the store's server). */
package stub.server;

import static stub.server.GoodsInReturnEndpoints.number;
import static stub.server.GoodsInReturnEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class GoodsInListEndpoints {
    static void register(StubServer s) {
        // The seed gives each order as days ago + time of day, so it stays within the recent months.
        for (JsonElement e : s.data.getAsJsonArray("goodsInOrders")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("orderDate", millis(o.get("daysAgo").getAsInt(), text(o, "time")));
        }

        // The group's orders between the two times (seconds), of one supplier unless "0", without revoked ones
        // when status is 1, matching the keywords; newest first, one page; [{totalAmount of all matches}, [page]].
        s.on("goodsinorder/get-in-order-with-filter-search-by-page", (body, server) -> {
            String groupId = text(body, "groupId");
            if (server.find("companies", "groupId", groupId) == null) {
                throw new StubServer.Refusal("没有这个公司");
            }
            long start = body.get("startDateTime").getAsLong();
            long end = body.get("endDateTime").getAsLong();
            String supplierId = text(body, "supplierId");
            String keywords = text(body, "keywords").trim();
            List<JsonObject> matches = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : server.data.getAsJsonArray("goodsInOrders")) {
                JsonObject o = e.getAsJsonObject();
                long seconds = o.get("orderDate").getAsLong() / 1000;
                JsonObject supplier = server.find("suppliers", "supplierId", text(o, "supplierId"));
                StringBuilder words = new StringBuilder(text(o, "supplierName") + " " + text(o, "description"));
                words.append(" ").append(supplier == null ? "" : text(supplier, "phone"));
                for (JsonElement g : o.getAsJsonArray("goods")) {
                    words.append(" ").append(text(g.getAsJsonObject(), "goodsName"));
                }
                if (groupId.equals(text(o, "groupId")) && seconds >= start && seconds <= end
                        && ("0".equals(supplierId) || supplierId.equals(text(o, "supplierId")))
                        && (body.get("status").getAsInt() != 1 || o.get("orderStatus").getAsInt() == 1)
                        && words.toString().contains(keywords)) {
                    matches.add(o);
                    total = total.add(number(o, "totalAmount"));
                }
            }
            matches.sort(Comparator.comparingLong((JsonObject o) -> o.get("orderDate").getAsLong()).reversed());
            JsonObject sum = new JsonObject();
            sum.addProperty("totalAmount", total.toPlainString());
            JsonArray reply = new JsonArray();
            reply.add(sum);
            reply.add(page(matches, body.get("start").getAsInt(), body.get("length").getAsInt()));
            return reply;
        });
    }

    /** The moment daysAgo days before today at time (HH:mm), in ms. */
    static long millis(int daysAgo, String time) {
        return LocalDate.now().minusDays(daysAgo).atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Rows from..from+length-1 of the matches. */
    static JsonArray page(List<JsonObject> matches, int from, int length) {
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(matches.size(), from + length); i++) {
            page.add(matches.get(i));
        }
        return page;
    }
}
