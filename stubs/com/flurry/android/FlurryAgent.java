// Stand-in for the Flurry Analytics SDK: FlurryAgent keeps sessions, user data and every event it is sent (readable by tests).
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    /**
     * Events are only kept in this in-memory list and are never sent to Flurry; logEvent with
     * parameters stores a copy of the map.
     */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static int openSessions;
    public static int age;
    public static byte gender = -1;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) openSessions--;
    }

    public static void setAge(int age) {
        FlurryAgent.age = age;
    }

    public static void setGender(byte gender) {
        FlurryAgent.gender = gender;
    }

    public static void logEvent(String eventId) {
        events.add(new Event(eventId, Collections.<String, String>emptyMap()));
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        events.add(new Event(eventId, parameters == null ? Collections.<String, String>emptyMap() : new HashMap<>(parameters)));
    }
}
