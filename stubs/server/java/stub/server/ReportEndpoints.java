/*
 * Stand-in server endpoints for province reporting (part of the stand-in for the store's server):
 * the reporting platforms, a store's company record on a platform, saving the Jiangxi record, the
 * company search by name, the platforms' protocol pages and a store's past submissions per province.
 * Replies carry an int code and message (msg for the report/get-report-history-* paths).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class ReportEndpoints {
    private static final String[][] PROTOCOLS = {{"guangdong", "广东"}, {"guangxi", "广西"}, {"anhui", "安徽"},
            {"jiangsu", "江苏"}, {"hebei", "河北"}, {"jiangxi", "江西"}};
    /** saved Jiangxi field -> field of the record as getReportCompany answers it */
    private static final String[][] JX_FIELDS = {{"companyName", "companyName"}, {"creditCode", "creditCode"},
            {"nyCreditCode", "businessLicense"}, {"legalMan", "operName"}, {"legalPhone", "orgNo"},
            {"linkMan", "contactName"}, {"linkManPhone", "contactPhone"}, {"creditCodeEndDate", "businessLicenseEndDate"}};

    static void register(StubServer s) {
        s.on("report/getReportSource", (body, server) -> reply(200, "", server.data.getAsJsonArray("reportSources")));
        // 200 with the store's record on that platform, 201 while it has none (protocol not agreed yet).
        s.on("report/getReportCompany", (body, server) -> {
            JsonObject record = company(server, body.get("storeId").getAsString(), body.get("source").getAsInt());
            return record == null ? reply(201, "请先同意上报服务协议", null) : reply(200, "", record);
        });
        // Creates or updates the store's Jiangxi record (source 6).
        s.on("report/saveJXReportCompany", (body, server) -> {
            String storeId = body.get("storeId").getAsString();
            JsonObject record = body.has("reportCompanyId")
                    ? server.find("reportCompanies", "reportCompanyId", body.get("reportCompanyId").getAsString())
                    : company(server, storeId, 6);
            if (record == null) {
                record = new JsonObject();
                String id = server.newId("reportCompanies");
                record.addProperty("reportCompanyId", id);
                record.addProperty("reportKey", "JX" + id);
                record.addProperty("storeId", storeId);
                record.addProperty("source", 6);
                server.data.getAsJsonArray("reportCompanies").add(record);
            }
            record.add("storeName", body.get("storeName"));
            record.add("userId", body.get("userId"));
            for (String[] field : JX_FIELDS) {
                record.add(field[1], body.get(field[0]));
            }
            JsonObject data = new JsonObject();
            data.add("reportCompanyId", record.get("reportCompanyId"));
            data.add("reportKey", record.get("reportKey"));
            return reply(200, "保存成功", data);
        });
        // Registered companies whose name contains the keyword.
        s.on("company/search", (body, server) -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("companyRegistry")) {
                if (e.getAsJsonObject().get("corporateName").getAsString().contains(body.get("keyword").getAsString())) {
                    found.add(e);
                }
            }
            return reply(200, "", found);
        });
        // A store's submissions in one province and of one report type, newest first, dates in seconds.
        for (String province : new String[]{"gd", "gx", "js", "hb"}) {
            s.on("report/get-report-history-" + province, (body, server) -> {
                int reportType = body.get("reportType").getAsInt();
                JsonObject reply = new JsonObject();
                reply.addProperty("code", reportType > 0 ? 200 : 400);
                reply.addProperty("msg", reportType > 0 ? "" : "上报类型不正确");
                if (reportType > 0) {
                    String storeId = body.get("storeId").getAsString();
                    reply.add("data", history(server, body, o -> o.get("province").getAsString().equals(province)
                            && o.get("storeId").getAsString().equals(storeId) && o.get("reportType").getAsInt() == reportType));
                }
                return reply;
            });
        }
        // Submissions of a Jiangxi company record, newest first, dates as yyyy-MM-dd.
        s.on("report/getReportHistory", (body, server) -> {
            JsonObject data = new JsonObject();
            data.add("records", history(server, body, o -> o.get("province").getAsString().equals("jx")
                    && o.get("reportCompanyId").getAsString().equals(body.get("reportCompanyId").getAsString())
                    && o.get("reportType").getAsInt() == body.get("reportType").getAsInt()));
            return reply(200, "", data);
        });
        for (String[] p : PROTOCOLS) {
            s.page("page/report-protocol/" + p[0], "<html><head><meta charset=\"utf-8\"><title>" + p[1]
                    + "上报服务协议</title></head><body><h1>" + p[1] + "上报服务协议</h1><p>同意后，店铺的农药经营数据将按规定上报"
                    + p[1] + "农药监管平台。</p></body></html>");
        }
    }

    /** Page pageNo (from 1) of size of the matching submissions, newest first. */
    private static JsonArray history(StubServer server, JsonObject body, Predicate<JsonObject> match) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("reportHistory")) {
            if (match.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("reportDate").getAsString()).reversed());
        int size = body.get("size").getAsInt();
        JsonArray page = new JsonArray();
        rows.stream().skip((long) (body.get("pageNo").getAsInt() - 1) * size).limit(size).forEach(page::add);
        return page;
    }

    private static JsonObject company(StubServer server, String storeId, int source) {
        for (JsonElement e : server.data.getAsJsonArray("reportCompanies")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("storeId").getAsString().equals(storeId) && o.get("source").getAsInt() == source) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
