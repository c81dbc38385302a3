// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a one-column
// option picker shown as a dialog in the app's own layout (a WheelView with id options1); the
// selected index goes to the listener on returnData().
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Dialog dialog;
    private final View root;
    private final WheelView wheel;
    private final OnOptionsSelectListener listener;

    private OptionsPickerView(Builder b) {
        listener = b.listener;
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = LayoutInflater.from(b.context).inflate(b.layoutRes, null);
        root.setBackgroundColor(b.bgColor);
        int wheelId = b.context.getResources().getIdentifier("options1", "id", b.context.getPackageName());
        wheel = (WheelView) root.findViewById(wheelId);
        b.customListener.customLayout(root);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This stub always shows the picker in a Dialog and uses isDialog only for cancel on
        // outside touch. In the library, isDialog chooses between a dialog and a view laid over
        // the activity.
        dialog.setCanceledOnTouchOutside(b.dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(b.titleBgColor));
        }
    }

    public void setPicker(List<T> options) {
        java.util.ArrayList<String> labels = new java.util.ArrayList<>();
        for (T option : options) {
            // This stub labels every option with String.valueOf. The library's wheel shows
            // getPickerViewText() for items that implement IPickerViewData.
            labels.add(String.valueOf(option));
        }
        wheel.setItems(labels);
    }

    public void setSelectOptions(int option1) {
        if (option1 >= wheel.getMinValue() && option1 <= wheel.getMaxValue()) {
            wheel.setValue(option1);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the wheel's current option to the listener. */
    public void returnData() {
        listener.onOptionsSelect(wheel.getValue(), 0, 0, root);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean dialog;
        private int bgColor, titleBgColor;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
