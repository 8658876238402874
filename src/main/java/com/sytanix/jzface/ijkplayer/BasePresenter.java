/*
 * Declares a presenter that can be started; start takes no arguments and returns nothing.
 */
package com.sytanix.jzface.ijkplayer;

import android.support.annotation.Keep;

@Keep
public interface BasePresenter {

  void start();

}
