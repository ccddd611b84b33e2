// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView), which no registry here
// serves: the builder options the app calls, shown as a dialog with a title and an android DatePicker
// (start date and range honoured); "确定" hands the picked date and the view given to show() to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show(View clickView) {
        Context context = builder.context;
        DatePicker picker = new DatePicker(context);
        if (builder.start != null) {
            picker.setMinDate(builder.start.getTimeInMillis());
            picker.setMaxDate(builder.end.getTimeInMillis());
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setBackgroundColor(builder.titleBgColor);
        title.setPadding(32, 24, 32, 24);
        new AlertDialog.Builder(context).setCustomTitle(title).setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar picked = Calendar.getInstance();
                    // Clearing leaves the time at midnight, so only the day is picked, even where
                    // the library's wheels would add hours or minutes.
                    picked.clear();
                    picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    builder.listener.onTimeSelect(picked.getTime(), clickView);
                }).show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title = "";
        private int titleBgColor = Color.WHITE;
        private Calendar date, start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * These six setters ignore their arguments, while the library uses them for the wheel
         * columns, labels and styling.
         */
        public Builder setType(boolean[] type) { return this; }
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) { return this; }
        public Builder isCenterLabel(boolean centerLabel) { return this; }
        public Builder setDividerColor(int color) { return this; }
        public Builder setContentSize(int size) { return this; }
        public Builder setDecorView(ViewGroup decorView) { return this; }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
