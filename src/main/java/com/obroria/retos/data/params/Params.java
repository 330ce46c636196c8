package com.obroria.retos.data.params;

import java.util.ArrayList;

/**
 * Base of the game's params. Observers are told every time params are loaded.
 */
public class Params {

    public interface Observer {
        void paramsUpdated(Params params);
    }

    private ArrayList<Observer> observers = new ArrayList<Observer>();

    public void addObserver(Observer observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    protected void paramsUpdated() {
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.paramsUpdated(this);
        }
    }
}
