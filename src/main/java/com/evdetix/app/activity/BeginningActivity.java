/*
 * Shows the beginning screen by placing a BeginFragment1, given this activity, into the main
 * container.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.fragment.begin.BeginFragment1;

public class BeginningActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginning);

        // replace removes any fragment already in main_container before adding this one, and
        // commit applies the change asynchronously.
        BeginFragment1 beginFragment1 = new BeginFragment1(BeginningActivity.this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, beginFragment1).commit();

    }
}
