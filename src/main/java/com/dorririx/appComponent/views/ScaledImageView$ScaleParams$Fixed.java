/*
 * Two constants, Height and Width, with no behavior of their own.
 */
package com.dorririx.appComponent.views;

public enum ScaledImageView$ScaleParams$Fixed {
    Height,
    Width
}
