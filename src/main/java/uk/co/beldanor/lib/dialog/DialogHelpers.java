package uk.co.beldanor.lib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import uk.co.beldanor.lib.R;

/**
 * Dialogs shared by several screens.
 */
public class DialogHelpers {

    /**
     * Answers of the location dialog shown by showLocationServicesDialog.
     */
    public interface LocationServicesListener {

        void onLocationServiceDialogPositiveButtonClicked();

        void onLocationServiceDialogNegativeButtonClicked();
    }

    /**
     * Tells the user that the screen needs access to the location. The dialog cannot be dismissed
     * without an answer: the positive button leads to the settings, the negative one declines.
     */
    public static void showLocationServicesDialog(Activity activity, final LocationServicesListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.location_services_dialog_title)
                .setMessage(R.string.location_services_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.location_services_dialog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onLocationServiceDialogPositiveButtonClicked();
                    }
                })
                .setNegativeButton(R.string.location_services_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onLocationServiceDialogNegativeButtonClicked();
                    }
                })
                .create();
        final int buttonColor = activity.getResources().getColor(R.color.alertNegativeButton);
        // Button colours can only be set once the dialog is showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonColor);
            }
        });
        dialog.show();
    }

    /**
     * Tells the user that the pickup point is outside the service area, and offers a call to the
     * taxi office. One instance can be shown again after it was closed.
     */
    public static class OutOfAreaDialog extends Dialog implements View.OnClickListener {

        public interface OutOfAreaDialogListener {

            void callUsClicked();
        }

        private final OutOfAreaDialogListener mListener;

        public OutOfAreaDialog(Context context, OutOfAreaDialogListener listener) {
            super(context);
            mListener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_out_of_area);

            findViewById(R.id.out_of_area_call_button).setOnClickListener(this);
            findViewById(R.id.out_of_area_close_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.out_of_area_call_button) {
                mListener.callUsClicked();
            }
        }
    }
}
