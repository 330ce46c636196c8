// Stand-in for the Facebook SDK 3.x: a login session of the local player (System properties facebook.user.id, default "100001"); every login and permission request succeeds with what was asked, status callbacks come on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    private static Session activeSession;

    private final String applicationId;
    private final List<String> permissions = Collections.synchronizedList(new ArrayList<String>());
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private volatile SessionState state = SessionState.CREATED;
    private volatile String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    static String localUserId() {
        return System.getProperty("facebook.user.id", "100001");
    }

    String getAccessToken() {
        return accessToken;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public List<String> getPermissions() {
        synchronized (permissions) {
            return new ArrayList<>(permissions);
        }
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
        }
    }

    /**
     * Only a session that is still CREATED opens. No login screen is shown, and logIn grants every
     * permission asked for, where the SDK asks the user through a login dialog or the Facebook
     * app.
     */
    public void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED) return;
        state = SessionState.OPENING;
        logIn(openRequest.permissions, SessionState.OPENED);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        logIn(request.permissions, SessionState.OPENED_TOKEN_UPDATED);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        logIn(request.permissions, SessionState.OPENED_TOKEN_UPDATED);
    }

    public void closeAndClearTokenInformation() {
        post(() -> {
            accessToken = null;
            permissions.clear();
            changeState(SessionState.CLOSED);
        });
    }

    /**
     * This always returns false, because no login activity is ever started. The SDK returns true
     * when the result belongs to its pending login.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void logIn(final List<String> asked, final SessionState newState) {
        post(() -> {
            if (state == SessionState.CLOSED) return;
            synchronized (permissions) {
                for (String permission : asked) {
                    if (!permissions.contains(permission)) permissions.add(permission);
                }
            }
            // The token is built from the local user id and is never one issued by Facebook.
            accessToken = "token-" + localUserId();
            changeState(newState);
        });
    }

    private void changeState(SessionState newState) {
        state = newState;
        List<StatusCallback> toCall;
        synchronized (callbacks) {
            toCall = new ArrayList<>(callbacks);
        }
        for (StatusCallback callback : toCall) callback.call(this, newState, null);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String toString() {
        return "{Session state:" + state + ", applicationId:" + applicationId + ", permissions:" + getPermissions() + "}";
    }

    public static final class Builder {
        private String applicationId;

        /**
         * The context is ignored, so a Session built without setApplicationId keeps a null id,
         * where the SDK falls back to the manifest's application id.
         */
        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static final class OpenRequest {
        private List<String> permissions = Collections.emptyList();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
