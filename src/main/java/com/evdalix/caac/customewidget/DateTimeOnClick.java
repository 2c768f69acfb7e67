package com.evdalix.caac.customewidget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.androidapp.helpers.DateUtil;

import java.util.Calendar;

/**
 * 日期选择: a tap opens a date picker; the picked day goes into the target's text and tag as
 * "yyyy-MM-dd" (DateUtil's form). Mode 3 (flight dates) adds the weekday to the shown text.
 */
public class DateTimeOnClick implements View.OnClickListener {

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final TextView target;
    private final int mode;
    private final Activity activity;

    public DateTimeOnClick(TextView target, int mode, Activity activity) {
        this.target = target;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                String date = DateUtil.format(picked.getTime());
                // tag first: the target's text watchers read it
                target.setTag(date);
                target.setText(mode == 3 ? date + " " + WEEKDAYS[picked.get(Calendar.DAY_OF_WEEK) - 1] : date);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
