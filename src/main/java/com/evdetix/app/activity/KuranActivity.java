/*
 * Picks the first fragment of the Quran screen from a stored setting. A "kuran_first_open" value
 * of 0 places KuranStartFragment in main_container, and any other value places KuranMainFragment
 * there. This screen only reads the setting and never writes it.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.fragment.kuran.KuranMainFragment;
import com.evdetix.app.fragment.kuran.KuranStartFragment;

public class KuranActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuran);


        if (SettingDB.getInstance(this).getSetting("kuran_first_open", 0).getValue_int() == 0) {
            KuranStartFragment fragment = new KuranStartFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        } else {
            KuranMainFragment fragment = new KuranMainFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        }
    }

}
