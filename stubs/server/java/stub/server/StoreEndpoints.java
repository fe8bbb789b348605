/* Stand-in server endpoints for the company's stores (part of the stand-in for the store's server). */
package stub.server;

import com.google.gson.JsonObject;

class StoreEndpoints {
    static void register(StubServer s) {
        s.on("organization/update-store-name", (body, server) -> {
            JsonObject store = server.find("stores", "storeId", body.get("storeId").getAsString());
            if (store == null) {
                throw new StubServer.Refusal("店铺不存在");
            }
            store.addProperty("name", body.get("name").getAsString());
            return store;
        });
    }
}
