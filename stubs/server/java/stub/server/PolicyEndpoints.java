/*
 * Stand-in server endpoints for policy news and feedback (part of the stand-in for the store's
 * server): the policy articles of a category and the feedback a user sent, newest first, one page
 * (pageNo from 1, pageSize rows) at a time; adding a user's feedback (an empty text is refused).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class PolicyEndpoints {
    static void register(StubServer s) {
        s.on("policy/get-policy-list", (body, server) -> page(server, "policyArticles", "categoryId", body));
        s.on("policy/get-feedback-list", (body, server) -> page(server, "feedback", "userId", body));
        s.on("policy/add-feedback", (body, server) -> {
            String content = body.get("content").getAsString();
            if (content.trim().isEmpty()) {
                throw new StubServer.Refusal("请输入反馈内容");
            }
            JsonObject user = server.find("users", "userId", body.get("userId").getAsString());
            if (user == null) {
                throw new StubServer.Refusal("用户不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", server.newId("feedback"));
            row.add("userId", user.get("userId"));
            row.add("parentId", body.get("parentId"));
            row.addProperty("feedbackType", "");
            row.addProperty("title", content);
            row.addProperty("feedbackTypeStr", "");
            row.add("sendName", user.get("name"));
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.addProperty("isReplyStr", "未回复");
            row.addProperty("pictureUrl", "");
            server.data.getAsJsonArray("feedback").add(row);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("msg", "");
            return reply;
        });
    }

    /** The rows of data[array] whose field equals the body's, newest first, page pageNo. */
    private static JsonObject page(StubServer server, String array, String field, JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(body.get(field).getAsString())) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsString()).reversed());
        int size = body.get("pageSize").getAsInt();
        JsonArray data = new JsonArray();
        for (int i = (body.get("pageNo").getAsInt() - 1) * size; i < rows.size() && data.size() < size; i++) {
            data.add(rows.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", "");
        reply.add("data", data);
        return reply;
    }
}
