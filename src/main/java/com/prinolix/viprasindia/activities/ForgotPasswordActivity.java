/*
 * Shows the forgot-password layout; the activity does nothing beyond inflating it.
 */
package com.prinolix.viprasindia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prinolix.viprasindia.R;

public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }
}
