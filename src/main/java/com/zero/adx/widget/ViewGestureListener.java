/*
 * Empty listener, so every gesture callback keeps the inherited no-op default.
 */
package com.zero.adx.widget;

import android.view.GestureDetector;

public class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {

}
