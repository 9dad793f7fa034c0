package com.fentario.photoblendereditor.KprogressHUD;

// A speed adjustable object allows the speed of its animation to be
// modified, where 1 is the default (normal) speed.
public interface SpeedAdjustable {
    /**
     * SpinnerImageView divides its frame delay by this value.
     */
    void setSpeed(float speed);
}
