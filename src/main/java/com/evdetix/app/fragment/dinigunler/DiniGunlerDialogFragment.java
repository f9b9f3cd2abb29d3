package com.evdetix.app.fragment.dinigunler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;

/**
 * Shows the description of the religious day tapped in DiniGunlerActivity.
 */
public class DiniGunlerDialogFragment extends DialogFragment {

    private String aciklama;

    public DiniGunlerDialogFragment() {
    }

    public DiniGunlerDialogFragment(String aciklama) {
        this.aciklama = aciklama;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system re-creates has no description; it closes itself.
        if (aciklama == null) {
            dismiss();
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_dini_gunler_dialog, container, false);

        TextView tv_aciklama = view.findViewById(R.id.tv_aciklama);
        tv_aciklama.setText(aciklama);

        return view;
    }
}
