/*
 * Collects a new zikir's name, reading, meaning, Arabic text and count from a dialog layout,
 * checks them, asks for confirmation and hands the built Zikir to the fragment tagged
 * "ZikirmatikFragment" through setListview. The checks run in a fixed order: name, reading and
 * count must be non-empty, then the count must parse to a non-zero int. The first failing check
 * shows its own toast and stops. Meaning and Arabic text may be left empty. Both the save path and
 * the cancel icon close the dialog through the activity's back action.
 */
package com.evdetix.app.fragment.zikirler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.entity.json.Zikir;
import com.evdetix.app.net.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddZikirDialogFragment extends DialogFragment {
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss / dd.MM.yyyy");
    private List<Zikir> zikirList;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so the nested click listeners can reach its context.
        view = inflater.inflate(R.layout.fragment_add_zikir_dialog, container, false);

        ImageView ivCancel = view.findViewById(R.id.iv_cancel);
        final EditText et_adi = view.findViewById(R.id.et_adi);
        final EditText et_okunusu = view.findViewById(R.id.et_okunusu);
        final EditText et_meali = view.findViewById(R.id.et_meali);
        final EditText et_arapcasi = view.findViewById(R.id.et_arapcasi);
        final EditText et_adet = view.findViewById(R.id.et_adet);
        Button button = view.findViewById(R.id.btn_kaydet);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling saves nothing and skips all checks.
                getActivity().onBackPressed();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string fails here, so text made only of spaces passes this
                // check and the two below.
                if (!et_adi.getText().toString().equals("")) {
                    if (!et_okunusu.getText().toString().equals("")) {
                        if (!et_adet.getText().toString().equals("")) {
                            // A count of zero, or one that is not a valid int, is rejected. The Zikir
                            // still receives the count as the typed text, not the parsed number.
                            if (isNonZeroCount(et_adet.getText().toString())) {

                                // Nothing is saved until the user confirms. The negative button
                                // has an empty handler, so the form stays open with its input
                                // intact.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(),
                                        R.style.AlertDialogTheme);
                                builder.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                                builder.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_6));
                                builder.setIcon(R.drawable.web_hi_res_512);
                                builder.setPositiveButton(
                                        Utility.getInstance(view.getContext()).getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The text fields are read again when Yes is
                                                // pressed. Any edits made after the checks ran are
                                                // therefore stored without being checked.
                                                Zikir zikir = new Zikir(formatter.format(new Date(System.currentTimeMillis())),
                                                        0L, 1, et_adi.getText().toString(),
                                                        et_adet.getText().toString(), et_okunusu.getText().toString(),
                                                        et_meali.getText().toString(), et_arapcasi.getText().toString());

                                                // The target fragment is looked up by tag. If none
                                                // is found, the built Zikir is dropped, but the
                                                // dialog still closes below.
                                                ZikirmatikFragment fragment = (ZikirmatikFragment) getFragmentManager().findFragmentByTag("ZikirmatikFragment");
                                                if (fragment != null) {
                                                    fragment.setListview(zikir);
                                                }

                                                getActivity().onBackPressed();
                                            }
                                        });
                                builder.setNegativeButton(
                                        Utility.getInstance(view.getContext()).getString(R.string.no),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                builder.show();

                            } else {
                                Toast.makeText(view.getContext(),
                                        Utility.getInstance(view.getContext()).getString(R.string.toast_zikirler_1),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(view.getContext(),
                                    Utility.getInstance(view.getContext()).getString(R.string.toast_zikirler_2),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(view.getContext(),
                                Utility.getInstance(view.getContext()).getString(R.string.toast_zikirler_3),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(view.getContext(),
                            Utility.getInstance(view.getContext()).getString(R.string.toast_zikirler_4),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Examples: "7", "007" and "-3" give true. "0" gives false. "abc", " 5" (with a leading space)
     * and "99999999999" (past int range) all throw NumberFormatException, so they give false.
     */
    private static boolean isNonZeroCount(String text) {
        try {
            return Integer.parseInt(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
