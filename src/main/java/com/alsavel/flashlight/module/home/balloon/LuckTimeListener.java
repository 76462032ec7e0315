/*
 * Marker interface with no methods; BaseBalloonAnimator only stores it through its setter.
 */
package com.alsavel.flashlight.module.home.balloon;

public interface LuckTimeListener {

}
