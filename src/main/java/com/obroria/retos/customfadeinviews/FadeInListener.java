/*
 * Callbacks for a fade-in: before it starts, with or without its duration, and after it ends.
 */
package com.obroria.retos.customfadeinviews;

public interface FadeInListener {
    void willFadeIn();
    void willFadeIn(int duration);
    void didFadeIn();
}
