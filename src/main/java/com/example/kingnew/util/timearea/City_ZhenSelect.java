/*
 * Lists the town names passed in and marks the incoming one if it is in the array. The first tap
 * finishes the screen, returning that name and its index.
 */
package com.example.kingnew.util.timearea;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;

import java.util.Arrays;

/**
 * 选择乡镇：列出 zhenDatas 的名字（传入的 CurrentZhenName 先选中），点一项即返回
 * result（名字）与 CurrentZhenNamenum（它在 zhenDatas 中的位置）。
 */
public class City_ZhenSelect extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_zhen_select);
        final String[] names = getIntent().getStringArrayExtra("zhenDatas");
        ListView list = (ListView) findViewById(R.id.zhen_lv);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf gives -1 when the incoming name is not in the array, and then nothing is
        // checked.
        int current = Arrays.asList(names).indexOf(getIntent().getStringExtra("CurrentZhenName"));
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The index refers to the zhenDatas array, so the caller can find the town in the
            // array it passed.
            setResult(RESULT_OK, new Intent().putExtra("result", names[position]).putExtra("CurrentZhenNamenum", position));
            finish();
        });
    }
}
