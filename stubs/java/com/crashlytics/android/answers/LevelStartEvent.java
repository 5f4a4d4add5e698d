// Stand-in for Answers (com.crashlytics.android.answers, Fabric), which no registry serves: only
// the members the app calls.
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {

    public LevelStartEvent putLevelName(String levelName) {
        return put("levelName", levelName);
    }
}
