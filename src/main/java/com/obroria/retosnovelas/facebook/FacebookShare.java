/*
 * Posts a story to the player's Facebook feed and reports the outcome through a Listener. tryShare
 * first asks FacebookManager to check the login. When the login is already ready, the share runs
 * at once. Otherwise the login-state callback shares once publishing is allowed, or reports
 * failure and shows a toast.
 */
package com.obroria.retosnovelas.facebook;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;

public class FacebookShare {
	
	private FacebookManager manager;
	/**
	 * Called once per share with the result. doShare's callback reads this field, so a new
	 * tryShare replaces the target of a share still in flight.
	 */
	public Listener listener;
	
	public interface Listener {
		public void shareFinished(boolean success);
	}
	
	public FacebookShare(FacebookManager manager) {
		this.manager = manager;
	}
	
	public void tryShare(final String description,final String picture, final Listener listener) {
		FacebookManager.d("share attempt");		
		this.listener = listener;
		if (manager.checkFacebookLogin(new FacebookManager.FbLoginStateListener() {
			public void fbLoginStateChanged() {
				// Cleared so that later session changes, such as a logout, don't report again.
				manager.setLoginStateListener(null);
				if (manager.isReadyForPublish()) {
					doShare(description, picture);
				}
				else {
					if (listener != null)
						listener.shareFinished(false);
					Toast.makeText(manager.activity, R.string.no_facebook_connection, Toast.LENGTH_SHORT).show();		
				}
			}
		}, true, false)) {
			// Already logged in, so no later state change should trigger a second share.
			manager.setLoginStateListener(null);
			doShare(description, picture);					
		}	
	}
	
	private void doShare(String description, String picture) {
		FacebookManager.d("Doing share");
		Bundle postParams = new Bundle();
		postParams.putString("name", "RetoNovelas");
		postParams.putString("caption",  "Trivia de novelas");
		postParams.putString("description",  description);
		// The link comes from the activity's params, which must be NovelasParams here.
		postParams.putString("link",((NovelasParams)manager.activity.params).shareLinkURL);
		postParams.putString("picture",  picture);

	    Request.Callback callback = new Request.Callback() {
	        public void onCompleted(Response response) {
	        	FacebookManager.d("Share successful? error="+response.getError());
	            FacebookRequestError error = response.getError();
	            if (listener != null)
	            	listener.shareFinished(error == null);
				if (error != null) {
					Toast.makeText(manager.activity, R.string.no_facebook_connection, Toast.LENGTH_SHORT).show();
				}
	        }
	    };

	    Request request = new Request(Session.getActiveSession(), "me/feed", postParams, HttpMethod.POST, callback);

	    RequestAsyncTask task = new RequestAsyncTask(request);
	    task.execute();            			

	}	

}
