/*
 * Dialog offering nine display themes as tappable rows; each row calls setTema on the
 * KuranPageFragment given at construction, with the row's number as the theme. onStart widens the
 * dialog window once it exists. A tap applies the theme without closing the dialog, so several
 * themes can be tried in turn.
 */
package com.evdetix.app.fragment.kuran.left_menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.fragment.kuran.KuranPageFragment;

public class TemalarFragment extends DialogFragment {

    public TemalarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        // The dialog window is set up by super.onStart(), so the size is applied after it;
        // MATCH_PARENT width spans the screen while WRAP_CONTENT height fits the rows.
        super.onStart();
        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Receives each theme choice; the dialog acts on this exact page instance.
     */
    private KuranPageFragment kuranPageFragment;

    /**
     * Every row tap calls into kuranPageFragment, so it must be set before the dialog is shown.
     * The no-argument constructor leaves it null, and such a dialog closes at once.
     */
    public TemalarFragment(KuranPageFragment kuranPageFragment) {
        this.kuranPageFragment = kuranPageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A dialog the system re-creates has no page to theme; it closes itself.
        if (kuranPageFragment == null) {
            dismiss();
            return null;
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_temalar, container, false);

        // Row ids ll_mod_1 to ll_mod_9 must all exist in fragment_temalar; a missing one yields
        // null here and its setOnClickListener call throws.
        LinearLayout ll_mod_1 = view.findViewById(R.id.ll_mod_1);
        LinearLayout ll_mod_2 = view.findViewById(R.id.ll_mod_2);
        LinearLayout ll_mod_3 = view.findViewById(R.id.ll_mod_3);
        LinearLayout ll_mod_4 = view.findViewById(R.id.ll_mod_4);
        LinearLayout ll_mod_5 = view.findViewById(R.id.ll_mod_5);
        LinearLayout ll_mod_6 = view.findViewById(R.id.ll_mod_6);
        LinearLayout ll_mod_7 = view.findViewById(R.id.ll_mod_7);
        LinearLayout ll_mod_8 = view.findViewById(R.id.ll_mod_8);
        LinearLayout ll_mod_9 = view.findViewById(R.id.ll_mod_9);

        ll_mod_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row n passes theme n, from 1 here up to 9 for ll_mod_9; the second argument is
                // true for every row.
                kuranPageFragment.setTema(1, true);
            }
        });

        ll_mod_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kuranPageFragment.setTema(2, true);
            }
        });

        ll_mod_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kuranPageFragment.setTema(3, true);
            }
        });

        ll_mod_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kuranPageFragment.setTema(4, true);
            }
        });

        ll_mod_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Middle row of the nine; like the others it leaves the dialog open after applying
                // its theme.
                kuranPageFragment.setTema(5, true);
            }
        });

        ll_mod_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kuranPageFragment.setTema(6, true);
            }
        });

        ll_mod_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kuranPageFragment.setTema(7, true);
            }
        });

        ll_mod_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kuranPageFragment.setTema(8, true);
            }
        });

        ll_mod_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highest theme number offered; no row here passes a value above 9.
                kuranPageFragment.setTema(9, true);
            }
        });


        // The view is returned with all nine listeners attached, and none of them dismisses the
        // dialog.
        return view;
    }
}
