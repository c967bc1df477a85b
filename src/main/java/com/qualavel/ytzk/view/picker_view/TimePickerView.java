/*
 * Builds its whole view in code: a dimmed full-screen frame holding a white panel, with a button
 * bar above three wheels side by side. The year wheel lists startYear to endYear and the month
 * wheel 1 to 12. The day wheel is rebuilt by updateDays whenever the year or month wheel settles,
 * so its length follows the month. Dates go in through setTime and come out of getTime, which
 * turns wheel positions into calendar fields. show adds the frame to the activity's content view;
 * dismiss slides the panel out and removes the frame after the animation's duration.
 */
package com.qualavel.ytzk.view.picker_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker sliding up from the bottom of the activity: year, month and day columns, a cancel
 * button and a confirm button (R.id.btnSubmit) that reports the picked date and closes. Its view
 * is added to the activity's content root while it shows.
 */
public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final LinearLayout contentView;
    private final WheelView wvYear, wvMonth, wvDay;
    private int startYear = 1900, endYear = 2100;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        // The context must be an Activity, or this cast fails; the picker is drawn inside the
        // activity's own content view.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Twelve density-independent pixels in pixels, used as the button padding, which is
        // doubled on the left and right.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        // A tap on the dimmed area around the panel closes the picker.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        // Being clickable, the panel consumes its own taps, so they do not reach the frame's
        // dismiss listener.
        contentView.setClickable(true);
        rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = button("确定", pad);
        submit.setId(R.id.btnSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectListener.onTimeSelect(getTime());
                dismiss();
            }
        });
        bar.addView(cancel);
        // A zero-width spacer of weight 1 takes the free room, which pushes cancel to the left end
        // and confirm to the right end.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        contentView.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wvYear = wheel(wheels, "年");
        wvMonth = wheel(wheels, "月");
        wvDay = wheel(wheels, "日");
        // Months show as 1 to 12, while the wheel's index 0 to 11 matches Calendar.MONTH directly.
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        // Shared by the year and month wheels, because picking either can change how many days the
        // month has, as when moving from March to February.
        OnItemSelectedListener daysFollow = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(daysFollow);
        wvMonth.setOnItemSelectedListener(daysFollow);
        contentView.addView(wheels);
        // Starts on the current date. This must come after the adapters are set, since
        // WheelView.setCurrentItem reads its adapter's count.
        setTime(new Date());
    }

    private TextView button(String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        return tv;
    }

    private WheelView wheel(LinearLayout parent, String label) {
        WheelView wv = new WheelView(context);
        wv.setLabel(label);
        parent.addView(wv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wv;
    }

    public void setRange(int startYear, int endYear) {
        // Reads the shown date before the range changes, because a year index means startYear plus
        // index and would point at another year afterwards. setTime then places the same date in
        // the new range, and the wheel clamps it if it falls outside.
        Date time = getTime();
        this.startYear = startYear;
        this.endYear = endYear;
        setTime(time);
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        // The year index is the offset from startYear, so a start year of S puts year S+5 at index
        // 5; years outside the range are clamped to the first or last item.
        wvYear.setCurrentItem(c.get(Calendar.YEAR) - startYear);
        wvMonth.setCurrentItem(c.get(Calendar.MONTH));
        // The day wheel is rebuilt for the new month before the day is placed, so the day is
        // clamped against that month's length and not the previous one's.
        updateDays();
        wvDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * The day column holds as many days as the picked month has.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() leaves no leftover fields. Day 1 is used because only the month's length is
        // needed here.
        c.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        // The chosen day index is kept across the adapter swap.
        int day = wvDay.getCurrentItem();
        wvDay.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // setCurrentItem clamps the kept index, so day 31 becomes 30 when the wheel moves to a
        // 30-day month.
        wvDay.setCurrentItem(day);
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Turns wheel indexes back into fields: the year is startYear plus its index, the month
        // index is already zero-based like Calendar.MONTH, and the day is its index plus one.
        // After clear() the time of day is midnight.
        c.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
        return c.getTime();
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the white panel slides in from the bottom; the dimmed frame appears at once.
        contentView.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    /**
     * Slides the picker out, then takes its view out of the activity.
     */
    private void dismiss() {
        // The slide-out animation plays while the frame stays attached.
        Animation out = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentView.startAnimation(out);
        // Removal is posted for the animation's duration, so the panel can finish sliding out
        // before its frame leaves the activity.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
            }
        }, out.getDuration());
    }
}
