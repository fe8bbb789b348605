/*
 * Shows a date picker that starts at the passed time or today, optionally limited to today onwards
 * or up to today, and returns the picked day. confirm builds the day's midnight from the picker's
 * year, month and day in the default time zone. From that it derives the formatted date, the
 * returned timestamp and the day's last millisecond.
 */
package com.example.kingnew.util.timearea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;

import java.util.Calendar;

/**
 * 选择日期。传入 "dateTime"（毫秒，0 为今天）；"todayLimit" 不能选今天以前，"beforeTodayLimit"
 * 不能选今天以后，"keepCurrentTime" 时 timelong 带上现在的时分秒。
 * 确定后返回 "resultymd"（yyyy-MM-dd）、"timelong"（当天 0 点）和 "timelongend"（当天最后一毫秒）。
 */
public class DataTimeSelect extends BaseActivity {
    private DatePicker datePicker;
    /**
     * Read once in onCreate and used on confirm.
     */
    private boolean keepCurrentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_time_select);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        Intent intent = getIntent();
        long now = System.currentTimeMillis();
        long dateTime = intent.getLongExtra("dateTime", 0);
        keepCurrentTime = intent.getBooleanExtra("keepCurrentTime", false);
        if (intent.getBooleanExtra("todayLimit", false)) {
            // Midnight today is the minimum, so today itself stays selectable.
            datePicker.setMinDate(TimeUtil.getStartOfDay(now));
        }
        if (intent.getBooleanExtra("beforeTodayLimit", false)) {
            // The maximum is today's last millisecond, so the whole of today is allowed.
            datePicker.setMaxDate(TimeUtil.getEndOfDay(now));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime == 0 ? now : dateTime);
        // Calendar months are zero-based, as DatePicker expects, so the values pass through
        // unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm_btn) {
            confirm();
        }
    }

    private void confirm() {
        Calendar calendar = Calendar.getInstance();
        // clear resets every time field, so the result is exactly midnight of the picked day.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        long start = calendar.getTimeInMillis();
        long timelong = start;
        if (keepCurrentTime) {
            long now = System.currentTimeMillis();
            // Adds the time elapsed since today's midnight. For example, confirming at 14:30:05
            // returns the picked day at 14:30:05.
            timelong = start + now - TimeUtil.getStartOfDay(now);
        }
        Intent data = new Intent();
        data.putExtra("resultymd", DateFormatUtil.formatDate(start));
        data.putExtra("timelong", timelong);
        data.putExtra("timelongend", TimeUtil.getEndOfDay(start));
        setResult(RESULT_OK, data);
        finish();
    }
}
