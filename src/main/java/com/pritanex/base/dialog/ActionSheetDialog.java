/*
 * Builder collects the item labels, the cancel flag and the listener. create() then inflates the
 * sheet layout, adds one inflated row per label, and pins the window to the bottom edge at full
 * width with a transparent background. A row click dismisses the dialog before it calls the
 * listener, while the cancel row or a touch outside only dismisses it. The constructor is private,
 * so create() is the only way to get an instance.
 */
package com.pritanex.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom choice menu: one row per item plus a cancel row. The chosen item's text is handed to the
 * listener, so callers tell the items apart by their labels.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * Private so that every dialog comes from Builder.create(), which sets up the content and the
     * window.
     */
    private ActionSheetDialog(Context context) {
        super(context);
    }

    public static class Builder {

        /**
         * 选择菜单项回调
         */
        public interface ActionSheetListener {
            void onItemSelected(String item);
        }

        private final Context context;
        private List<String> items = new ArrayList<String>();
        /** 是否显示取消 */
        private boolean showCancel = true;
        private ActionSheetListener listener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<String> items, boolean showCancel) {
            // A null list becomes empty, so create() builds a sheet with only the cancel row
            // instead of failing in the loop. The list is stored by reference, so edits the caller
            // makes before create() still show.
            this.items = items == null ? new ArrayList<String>() : items;
            this.showCancel = showCancel;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetDialog create() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context);
            // Must run before setContentView, because Android rejects window feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.action_sheet_dialog, null, false);
            LinearLayout itemLayout = (LinearLayout) contentView.findViewById(R.id.id_action_sheet_dialog_items);

            for (final String item : items) {
                // Inflated against itemLayout but not attached, so the row's XML layout params are
                // kept for the addView below.
                TextView itemView = (TextView) inflater.inflate(R.layout.action_sheet_item, itemLayout, false);
                itemView.setText(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the sheet is already closing when the listener
                        // runs, whatever the listener opens next.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(item);
                        }
                    }
                });
                itemLayout.addView(itemView);
            }

            View cancelView = contentView.findViewById(R.id.id_action_sheet_dialog_cancel);
            // With showCancel false the row is GONE and takes no space, but a touch outside still
            // dismisses the sheet.
            cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own shapes show without a
                // dialog background painted behind them.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                // Applied after setContentView: MATCH_PARENT spans the screen width, and
                // WRAP_CONTENT lets the height grow with the number of items.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
