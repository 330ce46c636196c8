/*
 * Passes its view controller and child layout resource to BaseAlbumChildViewAdapter unchanged.
 */
package com.obroria.retosnovelas.albums;

public class AlbumChildViewAdapter extends BaseAlbumChildViewAdapter{

    public AlbumChildViewAdapter(AlbumsViewController parentViewController, int layoutTemplateResourceId){
        super(parentViewController, layoutTemplateResourceId);
    }
}
