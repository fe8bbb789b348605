/*
 * Creates the region table and fills it once from bundled raw resources, so the area picker can
 * query it from the same database.
 */
package com.example.kingnew.util.timearea;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.example.kingnew.R;

import java.util.Scanner;

/**
 * 地区数据：本地库 kingnewTest 的 wheelcity 表（regionid、parentid、name），
 * 表结构与数据随应用附带（res/raw/wheelcity_schema.sql、wheelcity.csv），表为空时载入。
 */
public class WheelCityData {
    public static final String DATABASE = "kingnewTest";

    public static void load(Context context) {
        SQLiteDatabase database = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        // The schema script runs on every load, so it has to succeed when the table already
        // exists.
        database.execSQL(read(context, R.raw.wheelcity_schema));
        // Rows are inserted only when the table is empty, so later loads leave the existing data
        // as it is.
        if (DatabaseUtils.queryNumEntries(database, "wheelcity") == 0) {
            // All inserts run in one transaction and are committed together.
            database.beginTransaction();
            for (String line : read(context, R.raw.wheelcity).split("\n")) {
                // Each line is regionid,parentid,name; a line with parent 0 adds a top-level row,
                // which is what the province list queries.
                String[] fields = line.trim().split(",");
                database.execSQL("insert into wheelcity (regionid, parentid, name) values (?, ?, ?)",
                        new Object[]{Integer.valueOf(fields[0]), Integer.valueOf(fields[1]), fields[2]});
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        database.close();
    }

    private static String read(Context context, int rawId) {
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(rawId), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // resource as one string.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
