package com.zenrimex.testbox.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrimex.testbox.R;

/**
 * A static page about the app, opened from the footer of the accounts list.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
