/*
 * Callback that receives an integer value; the HUD dialog sends its stored progress through it.
 */
package com.fentario.photoblendereditor.KprogressHUD;

public interface IntValueListener {
    void onValueChanged(int value);
}
