/*
 * Passes its view controller and layout resource to BaseAlbumGroupViewAdapter, adding no behavior
 * of its own.
 */
package com.obroria.retosnovelas.albums;

import com.obroria.retos.ViewController;

public class AlbumGroupViewAdapter extends BaseAlbumGroupViewAdapter{

    public AlbumGroupViewAdapter(ViewController parentViewController, int layoutTemplateResourceId){
        super(parentViewController, layoutTemplateResourceId);
    }
}
