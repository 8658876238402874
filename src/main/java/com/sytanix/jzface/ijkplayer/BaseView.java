/*
 * Lets a view receive its presenter, typed by the generic parameter T.
 */
package com.sytanix.jzface.ijkplayer;

import android.support.annotation.Keep;

@Keep
public interface BaseView<T> {

  void setPresenter(T presenter);

}
