// Stand-in for Bigkoo Android-PickerView's com.bigkoo.pickerview.TimePickerView: a dialog of hour/minute wheels (NumberPickers).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time of day. The wheels start at the time given by setTime (else now); confirming hands
 * that day at the chosen hour and minute (seconds 0) to the OnTimeSelectListener.
 */
public class TimePickerView {

    /** Which fields the wheels show. */
    public enum Type {
        HOURS_MINS
    }

    private final Context context;
    private final Type type;
    private final Calendar time = Calendar.getInstance();
    private boolean cyclic = false;
    private boolean cancelable = true;
    private OnTimeSelectListener onTimeSelectListener;
    private AlertDialog dialog;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setTime(Date date) {
        time.setTime(date != null ? date : new Date());
    }

    /** Whether the wheels wrap around (23 is followed by 0). */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Whether back or a touch outside closes the dialog without choosing. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.onTimeSelectListener = listener;
    }

    public void show() {
        final NumberPicker hours = wheel(0, 23, time.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minutes = wheel(0, 59, time.get(Calendar.MINUTE));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(hours);
        wheels.addView(minutes);

        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        time.set(Calendar.HOUR_OF_DAY, hours.getValue());
                        time.set(Calendar.MINUTE, minutes.getValue());
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);
                        if (onTimeSelectListener != null) {
                            onTimeSelectListener.onTimeSelect(time.getTime());
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        return picker;
    }

    /** Told the chosen time when the dialog is confirmed. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
