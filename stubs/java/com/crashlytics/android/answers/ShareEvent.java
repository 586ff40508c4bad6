// Stand-in for Crashlytics Answers' share event: it keeps its fields for Answers to log.
package com.crashlytics.android.answers;

public class ShareEvent {
    private String method, contentName, contentType;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public ShareEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ShareEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public String toString() {
        return method + ", " + contentName + ", " + contentType;
    }
}
