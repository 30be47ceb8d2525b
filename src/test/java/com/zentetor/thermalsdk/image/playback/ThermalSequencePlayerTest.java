/*
 * Builds a ThermalSequencePlayer around a ThermalImageFile made through its no-argument
 * constructor by reflection, then closes it twice; the test passes only if the second close does
 * not throw.
 */
package com.zentetor.thermalsdk.image.playback;

import com.zentetor.thermalsdk.image.ThermalImageFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThermalSequencePlayerTest {
    @Test
    public void closeTwice() {
        ThermalSequencePlayer player = new ThermalSequencePlayer(ReflectionHelpers.callConstructor(ThermalImageFile.class));
        player.close();
        player.close();
    }
}
