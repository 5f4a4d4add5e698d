/*
 * Runs two sign-in routes that end in the same place. Facebook sign-in opens the SDK dialog, and
 * the token it returns is exchanged with the API. Email sign-in sends the typed credentials to the
 * API directly. Both API answers land in userCallback: success saves the first user and restarts
 * the launch gate in a fresh task, and failure logs the message and shows a toast. The Facebook
 * result reaches its registered callback only because onActivityResult forwards it to
 * callbackManager.
 */
package com.syritix.muslim.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syritix.muslim.R;
import com.syritix.muslim.ui.login.MivoLoginActivity;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.user.MivoUserResponseModel;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sign-in screen: Facebook or email and password. A signed-in user is saved to the preferences
 * and sent back to the launch gate (MivoLoginActivity), which opens the main screen.
 */
public class MivoSplashActivity extends AppCompatActivity {

    /**
     * Tag for the Crashlytics entries written when a sign-in fails.
     */
    private static final String TAG = "MivoSplashActivity";

    /**
     * Created in onCreate before either button can be tapped. It routes the Facebook dialog's
     * activity result to the callback registered with LoginManager.
     */
    private CallbackManager callbackManager;
    private EditText editEmail;
    private EditText editPassword;

    /**
     * Both sign-in calls answer with the same model, so one callback serves them.
     */
    private Callback<MivoUserResponseModel> userCallback = new Callback<MivoUserResponseModel>() {
        @Override
        public void success(MivoUserResponseModel mivoUserResponseModel, Response response) {
            // Only the first entry of data is taken as the signed-in user.
            saveUser(mivoUserResponseModel.getData().get(0));
        }

        @Override
        public void failure(RetrofitError error) {
            // Crashlytics gets an entry only when Retrofit supplies a message, but the toast is
            // shown either way.
            if (error.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, error.getMessage());
            }
            Toast.makeText(MivoSplashActivity.this, getResources().getString(R.string.login_gagal), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the initialisation from the application's onCreate, so the SDK is ready before
        // LoginManager is used below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_splash);

        editEmail = (EditText) findViewById(R.id.edit_email);
        editPassword = (EditText) findViewById(R.id.edit_password);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook token string goes to the API along with a fixed app name, the
                // platform and the app version from resources. The answer is the same user model
                // the email route gets.
                MivoAPICallManager.getInstance().loginFacebook("muslim", loginResult.getAccessToken().getToken(),
                        "android", getResources().getString(R.string.app_version), userCallback);
            }

            @Override
            public void onCancel() {
                // The user closed the Facebook dialog: stay on this screen.
            }

            @Override
            public void onError(FacebookException error) {
                Crashlytics.log(Log.ERROR, TAG, error.getMessage());
                Toast.makeText(MivoSplashActivity.this, getResources().getString(R.string.login_gagal), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.btn_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Facebook dialog asking for the public profile and email. Its outcome
                // returns through onActivityResult and then reaches the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(MivoSplashActivity.this,
                        Arrays.asList("public_profile", "email"));
            }
        });

        findViewById(R.id.btn_login_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is sent exactly as typed, so spaces in a
                // password are kept.
                String email = editEmail.getText().toString().trim();
                String password = editPassword.getText().toString();
                // An email made only of spaces becomes empty after trimming, so it also stops here
                // with a toast and no API call.
                if (email.equals("") || password.equals("")) {
                    Toast.makeText(MivoSplashActivity.this, getResources().getString(R.string.isi_email_password), Toast.LENGTH_SHORT).show();
                    return;
                }
                MivoAPICallManager.getInstance().loginEmail(email, password, userCallback);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login result would never reach the registered
        // FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves what the other screens read: the status (only checked for presence), the access
     * token (sent as it is as the Authorization header), the id (parsed as an int by the player)
     * and the profile. Then the launch gate runs again with the user signed in.
     */
    private void saveUser(MivoUserResponseModel.MivoUserData user) {
        // Each value goes through saveAsString, which also records the save time, so later reads
        // that take a lifetime count from this sign-in.
        MivoPreferenceManager.saveAsString(this, MivoConstant.MIVO_LOGIN_STATUS, "true");
        MivoPreferenceManager.saveAsString(this, MivoConstant.MIVO_TOKEN_USER_LOGIN, user.getAccessToken());
        // The Integer id is stored as its decimal text, e.g. 42 is saved as "42".
        MivoPreferenceManager.saveAsString(this, MivoConstant.MIVO_ID_USER_LOGIN, String.valueOf(user.getId()));
        MivoPreferenceManager.saveAsString(this, MivoConstant.MIVO_USERNAME_USER_LOGIN, user.getUsername());
        MivoPreferenceManager.saveAsString(this, MivoConstant.MIVO_EMAIL_USER_LOGIN, user.getEmail());
        MivoPreferenceManager.saveAsString(this, MivoConstant.MIVO_AVATAR_USER_LOGIN, user.getAvatar());

        Intent intent = new Intent(this, MivoLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and everything below it, so
        // pressing back from the next screen cannot return to sign-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Replaces the default window animation with a fade for the switch to the gate.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
