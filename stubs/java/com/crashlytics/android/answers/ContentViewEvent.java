// Stand-in for Crashlytics Answers' content-view event: it keeps its name for Answers to log.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return contentName;
    }
}
