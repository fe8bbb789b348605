package com.example.kingnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.kingnew.goodsin.orderreturn.GoodsInOrderReturnActivity;
import com.example.kingnew.user.store.MyStoreNameActivity;

/**
 * 首页：每个不带参数即可打开的界面一个按钮。
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.home_store_name_btn).setOnClickListener(this);
        findViewById(R.id.home_goods_in_return_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_store_name_btn) {
            startActivity(new Intent(this, MyStoreNameActivity.class));
        } else if (v.getId() == R.id.home_goods_in_return_btn) {
            startActivity(new Intent(this, GoodsInOrderReturnActivity.class));
        }
    }
}
