// Stand-in for Answers (com.crashlytics.android.answers, Fabric), which no registry serves: only
// the members the app calls.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        put("eventName", eventName);
    }
}
