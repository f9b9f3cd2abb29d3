/*
 * Shows the signed-in Firebase user's photo, display name and email, and offers a sign-out button.
 * The user comes from the FirebaseAuth instance held by the Dao singleton. It is dereferenced at
 * once, so a user must be signed in when this dialog is created. Signing out notifies the fragment
 * tagged "ZikirlerFragment" through mAuthUpdate and then closes the dialog with the activity's
 * back action.
 */
package com.evdetix.app.fragment.zikirler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdetix.app.R;
import com.evdetix.app.data.Dao;
import com.google.firebase.auth.FirebaseAuth;

import de.hdodenhof.circleimageview.CircleImageView;

public class GoogleHesapDialogFragment extends DialogFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_google_hesap_dialog, container, false);

        CircleImageView ivUserImage = view.findViewById(R.id.iv_user_image);
        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        TextView tvUserEmail = view.findViewById(R.id.tv_user_email);
        Button button = view.findViewById(R.id.btn_exit);

        FirebaseAuth mAuth = Dao.getInstance().getmAuth();

        RequestOptions requestOptions = new RequestOptions();
        // The Google icon is shown while the profile photo loads.
        requestOptions.placeholder(R.drawable.google_ico);
        Glide.with(view.getContext()).setDefaultRequestOptions(requestOptions).load(mAuth.getCurrentUser().getPhotoUrl()).into(ivUserImage);

        tvUserName.setText(mAuth.getCurrentUser().getDisplayName());
        tvUserEmail.setText(mAuth.getCurrentUser().getEmail());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out comes before the notification, so mAuthUpdate runs after the user
                // has already been cleared.
                mAuth.signOut();

                // If no fragment has this tag, the user is still signed out and the dialog still
                // closes.
                ZikirlerFragment fragment = (ZikirlerFragment) getFragmentManager().findFragmentByTag("ZikirlerFragment");
                if (fragment != null) {
                    fragment.mAuthUpdate();
                }

                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
