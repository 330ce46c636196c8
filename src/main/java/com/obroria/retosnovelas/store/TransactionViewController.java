/*
 * Base controller for store purchase popups: it builds the layout through ViewController and keeps
 * the item, the store selection controller and the listener for subclasses, which call
 * transactionEnded when a purchase finishes.
 */
package com.obroria.retosnovelas.store;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.telcel.telcelcustomviewcontrollers.SelectStoreViewController;

public class TransactionViewController extends ViewController {

    protected Listener listener;
    protected StoreItem item;
    protected SelectStoreViewController selectStoreViewController;

    public TransactionViewController(RetosActivity activity, int layoutResourceID, StoreItem item, SelectStoreViewController selectStoreViewController, Listener listener){
        super(activity, layoutResourceID);
        this.item = item;
        this.selectStoreViewController = selectStoreViewController;
        this.listener = listener;
    }

    public interface Listener {
        /**
         * The Telcel popup calls this only with true, after the PIN is confirmed.
         */
        void transactionEnded(boolean isPurchased);
    }

}
