package com.ws.ewebible;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ws.ewebible.fragments.More;

/**
 * Main screen. It shows the More fragment, the one screen this app holds.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new More()).commit();
        }
    }
}
