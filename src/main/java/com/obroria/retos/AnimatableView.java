/*
 * Contract for views whose animation can be started and stopped.
 */
package com.obroria.retos;

public interface AnimatableView {
	void startAnimating();
	void stopAnimating();
}
