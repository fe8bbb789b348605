/*
 * Local SQLite cache of the current store's customers and goods items, keyed by id, with each row
 * holding the item's JSON text. getInstance keeps one helper per application context and refreshes
 * the cache on every call. It fetches both lists on a worker thread, waits for it to finish, then
 * replaces both tables in one transaction. If either fetch fails, the old rows stay. getCustomer
 * and getGoodsItem look up one row and turn its JSON back into a bean through JsonUtil.
 */
package com.example.kingnew.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.javabean.CustomerListBean;

import org.json.JSONArray;
import org.json.JSONObject;

import me.kingnew.dian.GoodsItemBean;

/**
 * 本店客户和商品在本机 SQLite 里的副本（每行存服务器给的 JSON）。每次取用时从服务器取一遍
 * 当前店铺的客户和商品，替换原有的副本；取不到时保留原有的。
 */
public class LocalDataManager extends SQLiteOpenHelper {
    /**
     * Shared single instance; all access to it goes through the synchronized getInstance.
     */
    private static LocalDataManager instance;
    private final Context appContext;

    private LocalDataManager(Context appContext) {
        super(appContext, "local_data.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized LocalDataManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilds the helper when the application context differs, closing the old one first so
        // its database handle is released.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new LocalDataManager(app);
        }
        // Runs on every call, not only when the helper is created, so each getInstance waits for
        // both network requests to finish.
        instance.fillFromServer();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the id is a column; everything else stays inside the JSON, so new server fields
        // need no schema change.
        db.execSQL("CREATE TABLE customer (customer_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE goods_item (item_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
    }

    /**
     * The database is created at version 1, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 客户；本地没有时为 null。 */
    public CustomerListBean getCustomer(String customerId) {
        // readJson gives null when no row has this id, and that value is passed on to
        // JsonUtil.fromJson unchanged.
        return JsonUtil.fromJson(readJson("SELECT json FROM customer WHERE customer_id = ?", customerId), CustomerListBean.class);
    }

    /** 商品；本地没有时为 null。 */
    public GoodsItemBean getGoodsItem(String itemId) {
        return JsonUtil.fromJson(readJson("SELECT json FROM goods_item WHERE item_id = ?", itemId), GoodsItemBean.class);
    }

    /**
     * Binds id as a query argument rather than into the SQL text. Returns the first column of the
     * first row, or null if there is no row. try-with-resources closes the cursor on every path.
     */
    private String readJson(String sql, String id) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{id})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** 在后台线程里取服务器的数据（主线程不能联网），取完再写进数据库。 */
    private void fillFromServer() {
        // A two-slot array lets the lambda hand results back: slot 0 for customers, slot 1 for
        // goods. Both start as null.
        final JSONArray[] rows = new JSONArray[2];
        Thread worker = new Thread(() -> {
            try {
                // start 0 with pageSize Integer.MAX_VALUE asks for every customer of the store in
                // a single page.
                JSONObject customerQuery = new JSONObject().put("companyId", AppConfig.companyId)
                        .put("groupId", AppConfig.groupId).put("storeId", AppConfig.storeId).put("keyword", "")
                        .put("status", 1).put("showAccount", 1).put("addressStr", "").put("start", 0)
                        .put("pageSize", Integer.MAX_VALUE);
                rows[0] = new JSONObject(AppConfig.apiClient.request("user", "get-store-customers-with-app-new",
                        customerQuery)).getJSONArray("jsonArray");
                rows[1] = new JSONObject(AppConfig.apiClient.request("goodsitem", "get-store-goods-items-with-app",
                        new JSONObject().put("storeId", AppConfig.storeId))).getJSONArray("jsonArray");
            } catch (Exception e) {
                // Any failure, whether network, parsing or a missing jsonArray, leaves the slot it
                // was filling null. If the customers arrive but the goods request fails, only slot
                // 1 is null.
                e.printStackTrace();
            }
        });
        worker.start();
        try {
            // join makes the worker's writes to rows visible to this thread, so the checks below
            // see the fetched arrays.
            worker.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the null check below then decides whether to write.
            Thread.currentThread().interrupt();
        }
        // Writes only when both lists arrived, so a half-finished fetch never empties one table
        // while the other keeps old data.
        if (rows[0] == null || rows[1] == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The deletes and inserts share one transaction, so the tables change together or not at
        // all.
        db.beginTransaction();
        try {
            db.delete("customer", null, null);
            db.delete("goods_item", null, null);
            for (int i = 0; i < rows[0].length(); i++) {
                JSONObject customer = rows[0].optJSONObject(i);
                // The id column is a primary key, so a repeated id makes execSQL throw.
                // setTransactionSuccessful is then skipped, and endTransaction rolls back to the
                // old rows.
                db.execSQL("INSERT INTO customer (customer_id, json) VALUES (?, ?)",
                        new Object[]{customer.optString("customerId"), customer.toString()});
            }
            for (int i = 0; i < rows[1].length(); i++) {
                JSONObject item = rows[1].optJSONObject(i);
                db.execSQL("INSERT INTO goods_item (item_id, json) VALUES (?, ?)",
                        new Object[]{item.optString("itemId"), item.toString()});
            }
            // Without this call, endTransaction rolls back both the deletes and the inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
