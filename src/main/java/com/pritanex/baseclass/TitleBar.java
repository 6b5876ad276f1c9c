package com.pritanex.baseclass;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skyours.cloudheart.R;

/**
 * The title bar: the title layout that the screen base classes put above their content.
 */
class TitleBar {
    final View layout;
    final TextView text;
    final ImageButton back;

    /**
     * Inflates the title layout into root, sets its title (null keeps the layout's text) and shows
     * the return button, whose clicks go to listener, when showBack is true.
     */
    TitleBar(LinearLayout root, int titleLayoutId, String title, Boolean showBack, View.OnClickListener listener) {
        layout = LayoutInflater.from(root.getContext()).inflate(titleLayoutId, root, false);
        root.addView(layout);
        text = (TextView) layout.findViewById(R.id.id_TitleTextView);
        back = (ImageButton) layout.findViewById(R.id.title_return_btn);
        if (text != null && title != null) {
            text.setText(title);
        }
        if (back != null) {
            back.setVisibility(showBack != null && showBack.booleanValue() ? View.VISIBLE : View.GONE);
            back.setOnClickListener(listener);
        }
    }
}
