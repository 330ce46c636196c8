/*
 * Callback reporting whether a more-apps screen loaded.
 */
package com.obroria.retos.ads;

public interface AdsMoreAppsListener {
    void didLoadMoreApps(boolean didLoad);
}
