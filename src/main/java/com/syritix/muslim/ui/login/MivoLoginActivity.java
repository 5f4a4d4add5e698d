package com.syritix.muslim.ui.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syritix.muslim.R;

/**
 * Launcher: hosts MivoLoginFragment, which checks config and version and then opens the main
 * screen or the sign-in screen.
 */
public class MivoLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain login_container, which hosts the fragment added below.
        setContentView(R.layout.activity_login);

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // commit() schedules the add, so the fragment appears after onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new MivoLoginFragment())
                    .commit();
        }
    }
}
