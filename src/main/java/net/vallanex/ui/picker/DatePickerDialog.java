/*
 * Builds its whole layout in code: a bar with cancel and confirm, then three equal-width
 * PickerView wheels. One Calendar, selectedTime, is the state every wheel shares. The year and
 * month wheels go through select, which keeps the day valid and calls refreshWheels, while the day
 * wheel writes the day directly. refreshWheels clamps the selection between the bounds and refills
 * each wheel, and show calls it first, so the wheels hold items when the dialog appears.
 */
package net.vallanex.ui.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.vallanex.R;
import net.vallanex.view.timeselector.view.PickerView;

/**
 * Bottom dialog with year, month and day wheels between a start and an end time (both
 * "yyyy-MM-dd HH:mm"). Confirming hands the picked date to the listener as "yyyy-MM-dd HH:mm",
 * with the time 00:00.
 */
public class DatePickerDialog extends Dialog {

    /**
     * Used both to parse the two bounds and to format the result, always with the China locale.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private final OnDateSetListener listener;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    /**
     * It starts at the end bound and is changed only by the wheel listeners, select, refreshWheels
     * and setSelectedDate.
     */
    private final Calendar selectedTime = Calendar.getInstance();

    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;

    public DatePickerDialog(Activity activity, OnDateSetListener listener, String startDate, String endDate) {
        super(activity);
        this.listener = listener;
        // An unparsable bound throws from parse, so the dialog is never built without both bounds.
        startTime.setTime(parse(startDate));
        endTime.setTime(parse(endDate));
        selectedTime.setTime(endTime.getTime());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(activity));
        Window window = getWindow();
        if (window != null) {
            // A transparent, full-width window at the bottom, as tall as its content, makes the
            // dialog a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static Date parse(String value) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(value);
        } catch (ParseException e) {
            // The unparsable text becomes the exception message, with the ParseException kept as
            // its cause.
            throw new IllegalArgumentException(value, e);
        }
    }

    private View createContentView(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelView = createBarButton(activity, "取消", R.color.tipTextColor);
        TextView confirmView = createBarButton(activity, "确定", R.color.mainColor);
        View space = new View(activity);
        bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        // A zero-width view with weight 1 takes the spare width and pushes confirm to the right
        // edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        root.addView(bar);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets selectedTime as it stands: 00:00 after refreshWheels, unless
                // the selection was clamped to a bound, which copies that bound's hours and
                // minutes too, e.g. a start of 2024-03-05 10:30 yields "2024-03-05 10:30".
                dismiss();
                listener.onDateSet(new SimpleDateFormat(PATTERN, Locale.CHINA).format(selectedTime.getTime()));
            }
        });

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = new PickerView(activity);
        monthPicker = new PickerView(activity);
        dayPicker = new PickerView(activity);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, dp(200), 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, dp(200), 1));
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, dp(200), 1));
        root.addView(wheels);

        yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String selectItem) {
                // The current month is kept; select trims the day and refreshWheels pulls the
                // month into range.
                select(Integer.parseInt(selectItem), selectedTime.get(Calendar.MONTH));
            }
        });
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String selectItem) {
                // Wheel labels run "01" to "12" while Calendar months count from 0, hence the
                // minus one.
                select(selectedTime.get(Calendar.YEAR), Integer.parseInt(selectItem) - 1);
            }
        });
        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String selectItem) {
                // No refresh is needed here, because the day wheel offers only allowed days and a
                // day change alters no other wheel's range.
                selectedTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(selectItem));
            }
        });
        return root;
    }

    /**
     * Moves to another year or month, keeping the day where that month has it (31 becomes 30 in
     * April).
     */
    private void select(int year, int month) {
        // Setting day 1 first stops the lenient Calendar rolling into the next month when the old
        // day is missing from the new one; the old day is then capped at the new month's length.
        // E.g. 2023-01-31 moved to February: day 1, month set, maximum 28, min(31, 28) gives
        // 2023-02-28.
        int day = selectedTime.get(Calendar.DAY_OF_MONTH);
        selectedTime.set(Calendar.DAY_OF_MONTH, 1);
        selectedTime.set(Calendar.YEAR, year);
        selectedTime.set(Calendar.MONTH, month);
        selectedTime.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refreshWheels();
    }

    private TextView createBarButton(Activity activity, String text, int colorRes) {
        TextView button = new TextView(activity);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(activity, colorRes));
        button.setText(text);
        return button;
    }

    /**
     * Converts dp to pixels, truncating toward zero, e.g. 48dp at density 2 gives 96.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Keeps the selection between start and end, then fills each wheel with the values allowed for
     * the selected year and month.
     */
    private void refreshWheels() {
        // With the time zeroed, a day equal to a bound's day is compared at its midnight, so the
        // end bound's whole day stays reachable.
        selectedTime.set(Calendar.HOUR_OF_DAY, 0);
        selectedTime.set(Calendar.MINUTE, 0);
        selectedTime.set(Calendar.SECOND, 0);
        selectedTime.set(Calendar.MILLISECOND, 0);
        if (selectedTime.before(startTime)) {
            selectedTime.setTime(startTime.getTime());
        }
        if (selectedTime.after(endTime)) {
            selectedTime.setTime(endTime.getTime());
        }
        int year = selectedTime.get(Calendar.YEAR);
        int month = selectedTime.get(Calendar.MONTH);

        fill(yearPicker, startTime.get(Calendar.YEAR), endTime.get(Calendar.YEAR), year, "%d");

        // Months begin at the start bound's month only in the start year and stop at the end
        // bound's month only in the end year. E.g. start 2022-03-05 and end 2024-06-20: 2022 shows
        // 03..12, 2023 shows 01..12 and 2024 shows 01..06.
        int firstMonth = year == startTime.get(Calendar.YEAR) ? startTime.get(Calendar.MONTH) : Calendar.JANUARY;
        int lastMonth = year == endTime.get(Calendar.YEAR) ? endTime.get(Calendar.MONTH) : Calendar.DECEMBER;
        fill(monthPicker, firstMonth + 1, lastMonth + 1, month + 1, "%02d");

        boolean startMonth = year == startTime.get(Calendar.YEAR) && month == startTime.get(Calendar.MONTH);
        boolean endMonth = year == endTime.get(Calendar.YEAR) && month == endTime.get(Calendar.MONTH);
        int firstDay = startMonth ? startTime.get(Calendar.DAY_OF_MONTH) : 1;
        // The day range is cut at a bound only in that bound's own month; otherwise it runs to the
        // month's real length, e.g. 1..29 for February 2024.
        int lastDay = endMonth ? endTime.get(Calendar.DAY_OF_MONTH) : selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(dayPicker, firstDay, lastDay, selectedTime.get(Calendar.DAY_OF_MONTH), "%02d");
    }

    /**
     * Each value from from to to inclusive becomes one item; from greater than to gives an empty
     * list.
     */
    private void fill(PickerView picker, int from, int to, int selected, String format) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.format(Locale.CHINA, format, i));
        }
        picker.setData(items);
        // The selection is formatted like the items, so "%02d" turns 3 into "03" and matches that
        // item exactly.
        picker.setSelected(String.format(Locale.CHINA, format, selected));
        // A wheel with a single value can't move.
        picker.setCanScroll(items.size() > 1);
    }

    /**
     * YMD, year, month and day, is the only type, and the wheels are built for it.
     */
    public void setType(DatePickerType type) {
    }

    /**
     * refreshWheels clamps the given date into range; calling this before show is harmless, as
     * show refreshes again.
     */
    public void setSelectedDate(Date date) {
        selectedTime.setTime(date);
        refreshWheels();
    }

    @Override
    public void show() {
        // Filling first means the wheels already hold the clamped selection when the dialog
        // appears.
        refreshWheels();
        super.show();
    }

    public enum DatePickerType {
        YMD
    }

    /**
     * Called once per confirm, after dismissal.
     */
    public interface OnDateSetListener {
        void onDateSet(String dateValue);
    }
}
