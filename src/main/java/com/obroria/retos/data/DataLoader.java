/*
 * Abstract base for content loaders with a local and a remote load path; the constructor builds a
 * JSONStringIO from the activity for subclasses, and the public Listener signals a finished remote
 * load.
 */
package com.obroria.retos.data;

import com.obroria.retos.RetosActivity;

public abstract class DataLoader {
    public interface Listener {
        void didLoadRemote(DataLoader thisCombined);
    }

    protected JSONStringIO jsonStringIO;
    protected RetosActivity activity;
    public Listener listener;

    public DataLoader(RetosActivity activity) {
        this.activity = activity;
        jsonStringIO = new JSONStringIO(activity);
    }

    public abstract void loadLocal();
    public abstract void loadRemote(String baseURL, String contentVersion);
}
