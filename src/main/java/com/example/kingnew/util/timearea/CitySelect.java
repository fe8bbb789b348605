/*
 * Shows three linked lists of provinces, cities and districts read from the local region table,
 * and returns the chosen names and codes. Each level's choice is kept in chosen. show(level)
 * refills one list from its parent's choice and then cascades to the levels below, so picking a
 * province refreshes both lower lists. Codes passed in through wanted preselect the matching rows
 * on the first fill only; otherwise the first row is taken.
 */
package com.example.kingnew.util.timearea;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;

/**
 * 选择省、市、县（区）：从传入的选择开始（没有时各列取第一项），确定后返回各级的名字与代码，
 * result 为三者连在一起；传入的乡镇原样带回。没有县一级的市，县的名字为空、代码为 0。
 */
public class CitySelect extends BaseActivity {

    /** 一个地区：列表里显示名字。 */
    private static class Region {
        final int code;
        final String name;

        Region(int code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * The ArrayAdapter shows this text in each row.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Index 0 is the province list, 1 the city list and 2 the district list; adapters, wanted and
     * chosen use the same indexes.
     */
    private final ListView[] lists = new ListView[3];
    @SuppressWarnings("unchecked")
    private final ArrayAdapter<Region>[] adapters = new ArrayAdapter[3];
    /** 各列要先选中的代码（只在第一次显示时用）。 */
    private final int[] wanted = new int[3];
    /**
     * The selected region of each level, or null when that level has no rows.
     */
    private final Region[] chosen = new Region[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        int[] listIds = {R.id.province_lv, R.id.city_lv, R.id.district_lv};
        for (int i = 0; i < 3; i++) {
            final int level = i;
            lists[i] = (ListView) findViewById(listIds[i]);
            adapters[i] = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
            lists[i].setAdapter(adapters[i]);
            // A tap records the region and refills only the levels below it; a district tap
            // changes nothing else.
            lists[i].setOnItemClickListener((parent, view, position, id) -> {
                chosen[level] = adapters[level].getItem(position);
                if (level < 2) {
                    show(level + 1);
                }
            });
        }
        Intent intent = getIntent();
        wanted[0] = intent.getIntExtra("CurrentProviceNameId", 0);
        wanted[1] = intent.getIntExtra("CurrentCityNameId", 0);
        wanted[2] = intent.getIntExtra("CurrentDistrictId", 0);
        // The activity itself handles the confirm click in onClick.
        findViewById(R.id.city_confirm_btn).setOnClickListener(this);
        // Filling the province list cascades into the city and district lists.
        show(0);
    }

    /** 按上一级的选择填这一列，选中要的那项或第一项，再往下一列。 */
    private void show(int level) {
        ArrayAdapter<Region> adapter = adapters[level];
        adapter.clear();
        // Cleared first so the loop below takes the first row, unless the wanted code appears
        // later.
        chosen[level] = null;
        lists[level].clearChoices();
        // A level whose parent has no selection stays empty, which in turn leaves every level
        // below it empty.
        if (level == 0 || chosen[level - 1] != null) {
            SQLiteDatabase database = openOrCreateDatabase(WheelCityData.DATABASE, MODE_PRIVATE, null);
            // 乡镇的代码是九位，省市县是六位：没有县一级的市下面挂的是乡镇，不列出。
            Cursor c = database.rawQuery("select * from wheelcity where parentid = ? and regionid < 1000000 order by regionid",
                    new String[]{String.valueOf(level == 0 ? 0 : chosen[level - 1].code)});
            // Rows arrive sorted by regionid; column 0 is the code and column 2 the name. With
            // wanted code 0 the first row stays selected, while a wanted code matching the third
            // row replaces it.
            while (c.moveToNext()) {
                Region region = new Region(c.getInt(0), c.getString(2));
                adapter.add(region);
                if (chosen[level] == null || region.code == wanted[level]) {
                    chosen[level] = region;
                }
            }
            c.close();
            database.close();
        }
        // Cleared so that refills after a tap default to the first row instead of the incoming
        // selection.
        wanted[level] = 0;
        if (chosen[level] != null) {
            lists[level].setItemChecked(adapter.getPosition(chosen[level]), true);
        }
        if (level < 2) {
            show(level + 1);
        }
    }

    /**
     * Gives an empty name and code 0 for a level with no rows, such as a city without districts.
     */
    private String name(int level) {
        return chosen[level] == null ? "" : chosen[level].name;
    }

    private int code(int level) {
        return chosen[level] == null ? 0 : chosen[level].code;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("result", name(0) + name(1) + name(2));
        data.putExtra("CurrentProviceName", name(0));
        data.putExtra("CurrentProviceNameId", code(0));
        data.putExtra("CurrentCityName", name(1));
        data.putExtra("CurrentCityNameId", code(1));
        data.putExtra("CurrentDistrictName", name(2));
        data.putExtra("CurrentDistrictId", code(2));
        // The town is not edited here; it is only copied back when the caller supplied one.
        if (getIntent().hasExtra("CurrentZhenName")) {
            data.putExtra("CurrentZhenName", getIntent().getStringExtra("CurrentZhenName"));
            data.putExtra("CurrentZhenNameId", getIntent().getIntExtra("CurrentZhenNameId", 0));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
