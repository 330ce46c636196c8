package com.obroria.retos.data.content;

import java.util.ArrayList;

/**
 * Base of the game's content. Observers are told every time a build of it succeeds.
 */
public class Content {

    public interface Observer {
        void contentUpdated(Content content);
    }

    public int version;

    private ArrayList<Observer> observers = new ArrayList<Observer>();

    public void addObserver(Observer observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void contentUpdated() {
        // A copy, because an observer may remove itself while it is told.
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.contentUpdated(this);
        }
    }
}
