// Stand-in for the Facebook SDK 3.x: the app-requests dialog; show() sends the request at once (kept in a static list readable by tests) and reports completion on the main looper.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebDialog extends Dialog {
    public static final List<Bundle> sentRequests = Collections.synchronizedList(new ArrayList<Bundle>());
    private static long lastRequestId = System.currentTimeMillis();

    private final Bundle parameters;
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    WebDialog(Context context, Bundle parameters) {
        super(context);
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    /**
     * Unlike the Facebook SDK, which displays a web page where the user picks recipients, this
     * stub shows nothing and completes at once with a fresh request id and no recipients.
     */
    @Override
    public void show() {
        final Bundle values = new Bundle();
        synchronized (WebDialog.class) {
            values.putString("request", Long.toString(++lastRequestId));
        }
        values.putString("to", "");
        sentRequests.add(new Bundle(parameters));
        final OnCompleteListener listener = onCompleteListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(values, null);
        });
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle parameters;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        public WebDialog build() {
            return new WebDialog(context, parameters);
        }
    }
}
