/*
 * Gate and shell for the signed-in app. Without a stored access token it hands over to
 * LoginActivity. Otherwise it shows one fragment at a time in the container and swaps it on each
 * bottom-navigation tap.
 */
package com.caltaria.sss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.caltaria.sss.Fragment.EnrollmentFragment;
import com.caltaria.sss.Fragment.HomeFragment;
import com.caltaria.sss.Fragment.MyProfileFragment;
import com.caltaria.sss.Helper.SharedHelper;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

/**
 * Hosts the home, enrollment and profile fragments, switched by the bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getKey returns an empty string for a missing key, so a session never created or since
        // cleared lands here; return skips setContentView entirely.
        if (SharedHelper.getKey(this, Constant.ACCESS_TOKEN).isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_enrollment:
                        show(new EnrollmentFragment());
                        return true;
                    case R.id.navigation_profile:
                        show(new MyProfileFragment());
                        return true;
                    // Home and any other item id fall through to a new HomeFragment.
                    default:
                        show(new HomeFragment());
                        return true;
                }
            }
        });
        // On recreation the fragment manager restores the shown fragment itself, so adding Home
        // again would replace the user's current tab.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment is in the container, and each tap passes a fresh
        // instance, so a tab starts anew every time it is chosen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
