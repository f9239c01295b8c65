/*
 * Builds a list dialog from the qualities array resource and hands the tapped row's index to
 * whichever listener has been set. The listener must be set before a pick, because a pick made
 * with none set is dropped.
 */
package com.ixvifen.teeshkidscartoon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Lists the video qualities 144p, 240p and 360p. A pick passes its option number (0, 1 or 2) to
 * the listener, and the dialog closes.
 */
public class QualityDialog extends DialogFragment {
    /**
     * A plain field that is not saved, so a fragment the system re-creates has it null until the
     * host sets it again.
     */
    private onOptionClickedListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setItems(R.array.qualities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which is the row index, so 1 is the second entry of
                            // R.array.qualities.
                            listener.onOptionClicked(which);
                        }
                    }
                })
                .create();
    }

    public void setOnOptionClickedListener(onOptionClickedListener listener) {
        this.listener = listener;
    }

    public interface onOptionClickedListener {
        void onOptionClicked(int optionNumber);
    }
}
