package com.prisario.lock.entity;

import android.app.PendingIntent;

/**
 * One notification held back from a locked app: who sent it, what it said, when, and how to open
 * it (the sender's PendingIntent, or an intent URI).
 */
public class NotificationInfo {
    private String packageName;
    private String title;
    private String content;
    private long time;
    private PendingIntent pendingIntent;
    private String intentUri;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public String getIntentUri() {
        return intentUri;
    }
}
