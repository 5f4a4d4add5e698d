// Stand-in for Answers (com.crashlytics.android.answers, Fabric), which no registry serves: only
// the members the app calls.
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {

    public SearchEvent putQuery(String query) {
        return put("query", query);
    }
}
