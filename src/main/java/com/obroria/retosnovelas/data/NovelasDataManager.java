/*
 * Coordinates the loading of params and content. Local copies load first, then a remote refresh
 * fetches the params, and it fetches the content too only if the params announce a newer content
 * version. The isBusy flag keeps a second refresh from starting while one is running, and
 * didLoadRemote clears it when the chain ends. Both loaders report back here as their listener.
 */
package com.obroria.retosnovelas.data;

import com.obroria.retos.data.DataLoader;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.content.NovelasContentLoader;
import com.obroria.retosnovelas.data.params.NovelasParamsLoader;

public class NovelasDataManager implements DataLoader.Listener {

    private boolean isBusy;
    private NovelasActivity activity;
    private final String paramsUrl;
    private DataLoader paramsLoader;
    private DataLoader contentLoader;

    public NovelasDataManager(NovelasActivity activity) {

        this.activity = activity;

        paramsUrl = activity.getString(R.string.params_url);

        paramsLoader = new NovelasParamsLoader(activity);
        paramsLoader.listener = this;

        contentLoader = new NovelasContentLoader(activity);
        contentLoader.listener = this;
    }

    public void loadData() {

        if (!isBusy) {

            isBusy = true;

            paramsLoader.loadLocal();
            contentLoader.loadLocal();

            // The flag must be cleared before loadRemote, because its own isBusy check would
            // otherwise skip the refresh.
            isBusy = false;

            loadRemote();
        }
    }

    public void loadRemote() {

        if (!isBusy) {

            isBusy = true;
            paramsLoader.loadRemote(paramsUrl, "");
        }
    }

    @Override
    public void didLoadRemote(DataLoader dataLoader) {

        // Example: content at version 3 with params announcing 4 starts the content download,
        // while content at 4 or 5, or a report from the content loader, ends the chain.
        if (dataLoader == paramsLoader && activity.novelasContent.version < activity.novelasParams.contentVersion)
            contentLoader.loadRemote(activity.novelasParams.contentJSONURL, activity.novelasParams.mediaBaseURL);
        else
            isBusy = false;
    }
}
