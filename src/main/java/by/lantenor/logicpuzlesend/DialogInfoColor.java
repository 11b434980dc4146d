package by.lantenor.logicpuzlesend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

// Tells what the red and green marks of the puzzle list mean.
public class DialogInfoColor extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.help_color)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
