// Stand-in for Answers (com.crashlytics.android.answers, Fabric), which no registry serves: only
// the members the app calls, writing each event to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    /**
     * Events are only written to logcat at info level, while the real Answers sends them to its
     * backend.
     */
    private void log(AnswersEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    public void logShare(ShareEvent event) {
        log(event);
    }

    public void logLevelStart(LevelStartEvent event) {
        log(event);
    }

    public void logLevelEnd(LevelEndEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logSearch(SearchEvent event) {
        log(event);
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }
}
