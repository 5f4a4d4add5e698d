// Stand-in for Answers (com.crashlytics.android.answers, Fabric), which no registry serves: the
// base of the event classes, collecting the attributes the app puts.
package com.crashlytics.android.answers;

public abstract class AnswersEvent<T extends AnswersEvent> {
    private final StringBuilder attributes = new StringBuilder();

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.append(' ').append(key).append('=').append(value);
        return (T) this;
    }

    /**
     * No limits on key, value or attribute count here, unlike Answers.
     */
    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + attributes;
    }
}
