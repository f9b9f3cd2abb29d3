package com.evdetix.app.fragment.begin;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;

/**
 * The privacy and usage agreement, shown from the first-run and change-location screens and from
 * the support menu.
 */
public class GizlilikSozFragment extends DialogFragment {

    public GizlilikSozFragment() {
        // Required empty public constructor
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
        builder.setTitle(R.string.gizlilik_sozlesmesi);
        builder.setMessage(R.string.gizlilik_sozlesmesi_metni);
        builder.setIcon(R.drawable.main_icon);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
}
