/*
 * Contact screen that fills two text views with fixed descriptive text once the layout is set.
 */
package com.prinolix.viprasindia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.prinolix.viprasindia.R;

public class ContactActivity extends AppCompatActivity {

    TextView txtAbout;
    TextView txtIgap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // Both strings are fixed here, so editing the text shown means changing this code.
        txtAbout = (TextView)findViewById(R.id.txtAbout);
        txtAbout.setText("Sample Store, Unit 12, 100 Example Road, Sample Town-000000.");
        txtIgap = (TextView)findViewById(R.id.txtIgap);
        txtIgap.setText("Acme Software is a software development & Mobile App development company.");
    }
}
