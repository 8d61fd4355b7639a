/*
 * Keeps one process-wide list of activities in push order, with the last pushed treated as the
 * top; getInstance creates the single instance on first use, and callers push, peek and remove
 * through it.
 */
package com.obnolia.comend.util;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance;
    private List<Activity> activities = Collections.synchronizedList(new LinkedList<>());

    private ActivityStack() {}

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public final void push(Activity activity) {
        activities.add(activity);
        Logger.d("activityList:size:", "" + activities.size());
    }

    public final Activity peek() {
        Activity current = null;
        if (activities != null && !activities.isEmpty()) {
            current = activities.get(activities.size() - 1);
        }
        return current;
    }

    /**
     * finish is called only while the list is non-empty, so an activity passed in when the list is
     * empty is neither removed nor finished. When the list is non-empty, the activity is finished
     * even if it was never pushed.
     */
    public final void remove(Activity activity) {
        if (activities != null && !activities.isEmpty()) {
            activities.remove(activity);
            activity.finish();
            Logger.d("activityList:size:", "" + activities.size());
        }
    }

    /**
     * Holding the list's own lock keeps other synchronized-list calls out between reading the size
     * and reading the last element. Returns null when the list is empty.
     */
    public final Activity peekSynchronized() {
        synchronized (activities) {
            int lastIndex = activities.size() - 1;
            return lastIndex < 0 ? null : activities.get(lastIndex);
        }
    }
}
