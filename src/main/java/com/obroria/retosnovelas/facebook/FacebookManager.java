/*
 * Holds Facebook session state for the app. init creates the single instance, which builds the
 * sharing, friends, scores, player and invite helpers. checkFacebookLogin records what the caller
 * wants plus one shared listener, then starts one step: open the session, request read
 * permissions, fetch the user, or request publish permissions. Asynchronous results come back
 * through call() or the user-data callback, which start the next missing step or notify the
 * listener. Preferences keep two flags: user_is_logged_in and has_logged_in.
 */
package com.obroria.retosnovelas.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;

import java.util.Arrays;

/**
 * As Session.StatusCallback, this class receives session opening, permission grants and closing
 * through call().
 */
public class FacebookManager implements Session.StatusCallback {

    private static final String TAG = "RetosFace";

    /**
     * getInstance returns null until init has run.
     */
    private static FacebookManager ourInstance;

    private static final String[] READ_PERMISSIONS = new String[]{
            "user_friends",
            "user_birthday",
            "user_location"
    };
    private static final String[] PUBLISH_PERMISSIONS = new String[]{
            "publish_actions"
    };

    RetosActivity activity;
    private SharedPreferences preferences;
    public FacebookShare share;
    public FacebookFriends friends;
    public FacebookScores scores;
    public FacebookPlayerData player;
    public FacebookInviteFriends inviteFriends;

    public static FacebookManager getInstance(){
        return ourInstance;
    }

    private String currentUserID;

    /**
     * These record what the current flow still wants. They are read by call() and by the user-data
     * callback to choose the next step.
     */
    private boolean isCurrentlySeekingPublish;
    private boolean isCurrentlySeekingUserID;

    /**
     * One listener is shared by every caller. Each checkFacebookLogin call replaces the previous
     * one, which is why callers set it to null when they are done.
     */
    private FbLoginStateListener loginStateListener;


    public static void init(RetosActivity activity){
        // A new instance starts without a user ID or listener, and the helpers are rebuilt.
        ourInstance = new FacebookManager(activity);
    }

    public void setUserIsLoggedIn(Boolean isLoggedIn){
        preferences.edit().putBoolean("user_is_logged_in", isLoggedIn).apply();
    }

    /**
     * This reflects only the flag written by checkFacebookLogin and logOutFacebook, not whether a
     * session is open.
     */
    public Boolean getUserIsLoggedIn(){
        return preferences.getBoolean("user_is_logged_in", false);
    }

    protected FacebookManager(RetosActivity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("face", Context.MODE_PRIVATE);

        share = new FacebookShare(this);
        friends = new FacebookFriends(this);
        scores = new FacebookScores(this);
        player = new FacebookPlayerData(this);
        inviteFriends = new FacebookInviteFriends();
    }

    /**
     * @Return Returns true if already logged in and ready.
     * If false, does login flow then calls listener.
     *
     * @param listener fired when the login state changes.
     * @param shouldRequestPublish whether publish permissions should be requested if missing.
     * @param shouldRequestUserID whether the user data should be requested if the user ID is not known yet.
     */
    public boolean checkFacebookLogin(FbLoginStateListener listener, boolean shouldRequestPublish, boolean shouldRequestUserID){

        // These fields are overwritten on every call, so a flow still in progress loses its
        // listener and wishes.
        this.loginStateListener = listener;
        this.isCurrentlySeekingPublish = shouldRequestPublish;
        this.isCurrentlySeekingUserID = shouldRequestUserID;

        Session session = Session.getActiveSession();
        // A closed session cannot be reopened, so a new one is built with the application ID from
        // the manifest metadata and made active.
        if (session == null || session.isClosed()) {
            session = new Session.Builder(activity)
                    .setApplicationId( Utility.getMetadataApplicationId(activity) )
                    .build();
            Session.setActiveSession(session);
        }

        // The callback is added on every call so that call() also hears from a freshly built
        // session.
        session.addCallback(this);

        Retos.d(session.isOpened() + "SessionIsOpened");

        // Checks run in a fixed order: read permissions, then user ID, then publish permission.
        // Only one request starts per call; the rest chain from call() or the user-data callback.
        // For example, an open session with read permissions, no user ID and publish wanted
        // fetches the user, whose callback then requests publish permission.
        if (session.isOpened()) {
            if (!isReadyForRead()) {
                requestReadPermissions(); //user has removed read permissions or has not granted.
            }
            else if (shouldRequestUserID && currentUserID == null){
                requestUserData();
            } else if (shouldRequestPublish && !isReadyForPublish()){
                requestPublishPermissions();
            } else {
                return true;//logged in and ready.
            }
        } else {
            openForRead();  //session has not been opened yet.
        }

        Retos.d(Session.getActiveSession() + "Active Session checkfblogin");
        // The flag is set as soon as any login step starts, before the outcome is known.
        FacebookManager.getInstance().setUserIsLoggedIn(true);

        return false;
    }

    public boolean isReadyForRead(){
        Session session = Session.getActiveSession();
        // Every listed permission must be granted. A session missing only user_location returns
        // false.
        return session != null && session.getPermissions().containsAll(Arrays.asList(READ_PERMISSIONS));
    }

    public boolean isReadyForPublish(){
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().containsAll(Arrays.asList(PUBLISH_PERMISSIONS));

    }

    public String getCurrentUserID(){
        return currentUserID;
    }

    public boolean hasLoggedIn(){
        return preferences.getBoolean("has_logged_in", false);
    }

    public static String getProfilePictureURL(String facebookID, int size) {
        // Builds a square picture URL, so size 100 gives width=100&height=100.
        return "https://graph.facebook.com/" + facebookID + "/picture?width=" + size + "&height=" + size;
    }



    public interface FbLoginStateListener{
        public void fbLoginStateChanged();
    }

    public interface FbRequestListener {
        public void fbRequestDidFinish(boolean successful);
    }

    //----- Privates---------------------

    private void openForRead(){
        d("Open for read...");
        Session session = Session.getActiveSession();

            // Opening asks for all read permissions at once, uses single sign-on with fallback,
            // and sets the default audience to friends.
            Session.OpenRequest openRequest = new Session.OpenRequest(activity);
            openRequest.setPermissions(Arrays.asList(READ_PERMISSIONS));
            openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
            openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);

            // This relies on checkFacebookLogin having already set a non-closed active session.
            session.openForRead(openRequest);

    }
    private void requestReadPermissions(){
        d("Requesting read permissions...");

        Session session = Session.getActiveSession();
        Session.NewPermissionsRequest newPermissionsRequest =
                new Session.NewPermissionsRequest(activity, Arrays.asList(READ_PERMISSIONS));
        session.requestNewReadPermissions(newPermissionsRequest);
    }

    private void requestPublishPermissions(){
        d("Requesting publish permissions...");
        // The flag is cleared before the request. The call() that follows a grant or a refusal
        // then notifies the listener instead of asking again.
        isCurrentlySeekingPublish = false;
        Session session = Session.getActiveSession();
        Session.NewPermissionsRequest newPermissionsRequest =
                new Session.NewPermissionsRequest(activity, Arrays.asList(PUBLISH_PERMISSIONS));
        session.requestNewPublishPermissions(newPermissionsRequest);
    }

    private void requestUserData(){
        d("Requesting user data...");

        Session session = Session.getActiveSession();

        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                FacebookManager.d("request user data completed " + user + " " + response);
                // A failed request leaves currentUserID null, but the listener is still notified
                // below.
                if(user != null){
                    currentUserID = user.getId();
                    // Friend scores are fetched as soon as the ID is known.
                    scores.fetchFriendScores();

                    FacebookFlurryHelper.updateUser(user);
                }
                // This callback, not call(), runs after the user data arrives, so it must request
                // the publish permission that is still missing.
                if(isCurrentlySeekingPublish && !isReadyForPublish()){

                    requestPublishPermissions();

                } else {

                    if(loginStateListener != null){

                        FacebookManager.d("Requesting user data is reporting back to listener");
                        loginStateListener.fbLoginStateChanged();
                    }
                }
            }
        });
        request.executeAsync();
    }

    public void setLoginStateListener(FbLoginStateListener listener){
        this.loginStateListener = listener;
    }

    public static void d(String str){
        Log.d(TAG, str);
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {

        d("Session call : " + session);

        if(session.isOpened()){
            // commit writes synchronously, unlike the apply used for user_is_logged_in.
            preferences.edit().putBoolean("has_logged_in", true).commit();

            // This follows the same order as checkFacebookLogin without the read check: a missing
            // user ID comes before publish permission.
            if(isCurrentlySeekingUserID && currentUserID == null){
                requestUserData();
            } else if (isCurrentlySeekingPublish && !isReadyForPublish()){
                requestPublishPermissions();
            } else if(loginStateListener != null){
                d("Reporting back to listener...");
                loginStateListener.fbLoginStateChanged();
            }
        } else if(session.isClosed()){
            if(loginStateListener != null){
                loginStateListener.fbLoginStateChanged();
            }
        }
    }

    /**
     * Closes the session, clears the stored token and the user id and resets user_is_logged_in;
     * has_logged_in stays set.
     */
    public void logOutFacebook() {
        Retos.d("closing");
        Session session = Session.getActiveSession();
        // This assumes an active session exists. has_logged_in is left unchanged.
        session.closeAndClearTokenInformation();
        currentUserID = null;
        setUserIsLoggedIn(false);
    }
}
