package com.dalvavik.transparent.weather.util;

import com.dalvavik.transparent.weather.R;

/**
 * Maps an icon index to a drawable resource by array position. The array has 45 entries, indices 0
 * to 44, and neighbouring indices often share one drawable: indices 0 to 4 all give icon_01, and
 * index 18 gives icon_07 between neighbours that give icon_06. An index outside 0 to 44 throws
 * ArrayIndexOutOfBoundsException.
 */
public class WeatherIcons {
    public static int[] icons = new int[] {
        R.drawable.icon_01,  R.drawable.icon_01,  R.drawable.icon_01,  R.drawable.icon_01, R.drawable.icon_01,
        R.drawable.icon_02,  R.drawable.icon_02,  R.drawable.icon_03,  R.drawable.icon_03, R.drawable.icon_03,
        R.drawable.icon_03,  R.drawable.icon_04,  R.drawable.icon_05,  R.drawable.icon_05, R.drawable.icon_05,
        R.drawable.icon_06,  R.drawable.icon_06,  R.drawable.icon_06,  R.drawable.icon_07, R.drawable.icon_06,
        R.drawable.icon_06,  R.drawable.icon_06,  R.drawable.icon_08,  R.drawable.icon_08, R.drawable.icon_08,
        R.drawable.icon_08,  R.drawable.icon_08,  R.drawable.icon_08,  R.drawable.icon_08, R.drawable.icon_09,
        R.drawable.icon_10,  R.drawable.icon_11,  R.drawable.icon_12,  R.drawable.icon_13, R.drawable.icon_14,
        R.drawable.icon_14,  R.drawable.icon_14,  R.drawable.icon_14,  R.drawable.icon_14, R.drawable.icon_05,
        R.drawable.icon_05,  R.drawable.icon_06,  R.drawable.icon_06,  R.drawable.icon_03, R.drawable.icon_03 };
}
