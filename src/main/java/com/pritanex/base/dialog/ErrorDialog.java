/*
 * Builds an AlertDialog whose message is looked up from the status code once, at construction. Its
 * single confirm button only dismisses it. The mapping from status to text is a fixed switch, so a
 * new status needs its own case and string.
 */
package com.pritanex.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.skyours.cloudheart.R;

/**
 * Error dialog: shows the message for a status that a login/register page reports. The texts are
 * those of ErrorHandler for statuses 1-6; other statuses get a generic message with the code.
 */
public class ErrorDialog extends AlertDialog {

    public ErrorDialog(Context context, int status) {
        super(context);
        setTitle(R.string.error_dialog_title);
        setMessage(getStatusMessage(context, status));
        // The click only dismisses the dialog. No other action is attached, so the caller gets no
        // callback from the button.
        setButton(BUTTON_POSITIVE, context.getString(R.string.error_dialog_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Example: status 3 returns marked_words98, while status 0 or 7 falls to the default, which
     * formats the number into error_dialog_unknown.
     */
    private static String getStatusMessage(Context context, int status) {
        switch (status) {
            case 1:
                return context.getString(R.string.marked_words96);
            case 2:
                return context.getString(R.string.marked_words97);
            case 3:
                return context.getString(R.string.marked_words98);
            case 4:
                return context.getString(R.string.marked_words99);
            case 5:
                return context.getString(R.string.marked_words100);
            case 6:
                return context.getString(R.string.marked_words101);
            default:
                return context.getString(R.string.error_dialog_unknown, status);
        }
    }
}
