// Stand-in for the SDK's native palette list: twelve palettes as colour stops, in the order
// MainActivity.getSelPal counts them (0 iron, 1 arctic, 3 grey, 9 lava, 10 rainbow, 11 rainbow
// high-contrast); the others are plain two-colour gradients.
package flirone;

import com.zentetor.thermalsdk.image.Palette;
import com.zentetor.thermalsdk.image.PaletteManager;

import java.util.Arrays;
import java.util.function.DoubleToIntFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PaletteManager.class)
public class ShadowPaletteManager {
    private static final String[] NAMES = {"iron", "arctic", "cold", "gray", "hot", "black hot",
            "sepia", "green", "amber", "lava", "rainbow", "rainbow hc"};
    private static final int[][] STOPS = {
            {0x000000, 0x1E0A78, 0x9A1A8C, 0xE8501E, 0xFFB400, 0xFFF8C8},
            {0x0A0A50, 0x1E50C8, 0x50B4E6, 0xE6B43C, 0xFFE678},
            {0x0000FF, 0x00FFFF},
            {0x000000, 0xFFFFFF},
            {0x400000, 0xFFFF00},
            {0xFFFFFF, 0x000000},
            {0x2A1A0A, 0xF0DCB4},
            {0x001400, 0x78FF78},
            {0x281400, 0xFFC800},
            {0x000000, 0x500A64, 0xB4141E, 0xF08200, 0xFFF064},
            {0x000080, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFFFF00, 0xFF0000},
            {0x1E0028, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFFFF00, 0xFF0000, 0xFFFFFF}};

    @Implementation
    protected static Palette[] getDefaultPalettesNative() {
        return Arrays.stream(NAMES).map(Palette::new).toArray(Palette[]::new);
    }

    /**
     * The palette as a function from 0..1 to an opaque colour, running through its stops.
     */
    public static DoubleToIntFunction colours(Palette palette) {
        int[] stops = STOPS[Arrays.asList(NAMES).indexOf(palette.name)];
        return t -> {
            double at = t * (stops.length - 1);
            int i = Math.min((int) at, stops.length - 2);
            int colour = 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int from = stops[i] >> shift & 0xFF, to = stops[i + 1] >> shift & 0xFF;
                colour |= (int) Math.round(from + (to - from) * (at - i)) << shift;
            }
            return colour;
        };
    }
}
