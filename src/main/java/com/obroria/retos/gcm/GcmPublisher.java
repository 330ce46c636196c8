package com.obroria.retos.gcm;

import android.os.Bundle;

import com.obroria.retos.RetosActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each push message to every observer; each observer picks the messages it wants.
 */
public class GcmPublisher {

    public interface Observer {
        void didReceiveMessage(Bundle message);
    }

    private RetosActivity activity;
    // Iterating works on a snapshot, so an observer may remove itself while it is told.
    private CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<Observer>();

    public GcmPublisher(RetosActivity activity) {
        this.activity = activity;
    }

    public RetosActivity getActivity() {
        return activity;
    }

    public void addObserver(Observer observer) {
        observers.addIfAbsent(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Called on the main thread by GcmBroadcastReceiver.
     */
    public void publish(Bundle message) {
        for (Observer observer : observers) {
            observer.didReceiveMessage(message);
        }
    }
}
