/* Stand-in server endpoints for creating a store and changing its name, contact and address (part of the stand-in for the store's server). */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PlaceEndpoints {
    private static final String[] ADDRESS = {"provinceCode", "province", "cityCode", "city", "countyCode", "county",
            "townCode", "town", "street1"};

    static void register(StubServer s) {
        s.on("user/create-store", (body, server) -> {
            JsonObject user = server.find("users", "userId", body.get("userId").getAsString());
            if (user == null) {
                throw new StubServer.Refusal("用户不存在");
            }
            JsonObject store = new JsonObject();
            store.addProperty("storeId", server.newId("stores"));
            store.add("companyId", user.get("companyId"));
            write(server, store, body);
            server.data.getAsJsonArray("stores").add(store);
            return store;
        });
        s.on("user/update-store", (body, server) -> {
            JsonObject store = server.find("stores", "storeId", body.get("storeId").getAsString());
            if (store == null) {
                throw new StubServer.Refusal("店铺不存在");
            }
            write(server, store, body);
            return store;
        });
    }

    /** Name, contact and the (one) address of the request onto the store; the store's address keeps its id, a first one gets one. */
    private static void write(StubServer server, JsonObject store, JsonObject body) throws StubServer.Refusal {
        String name = body.get("storeName").getAsString();
        for (JsonElement e : server.data.getAsJsonArray("stores")) {
            JsonObject other = e.getAsJsonObject();
            if (other != store && other.get("companyId").equals(store.get("companyId"))
                    && name.equals(other.get("name").getAsString())) {
                throw new StubServer.Refusal("店铺名已存在");
            }
        }
        store.addProperty("name", name);
        store.add("contactInfo", body.get("contactInfo"));
        JsonObject address = body.getAsJsonArray("addresses").get(0).getAsJsonObject();
        for (String field : ADDRESS) {
            store.remove(field);
            if (address.has(field)) {
                store.add(field, address.get(field));
            }
        }
        if (!store.has("addressId")) {
            store.addProperty("addressId", "A" + store.get("storeId").getAsString());
        }
    }
}
