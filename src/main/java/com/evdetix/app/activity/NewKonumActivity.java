package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.fragment.newkonum.NewKonumStartFragment;

/**
 * Change of location: hosts NewKonumStartFragment; NewKonumEndFragment finishes the activity once
 * the new town's times are stored.
 */
public class NewKonumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginning);

        NewKonumStartFragment newKonumStartFragment = new NewKonumStartFragment(NewKonumActivity.this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, newKonumStartFragment).commit();
    }
}
