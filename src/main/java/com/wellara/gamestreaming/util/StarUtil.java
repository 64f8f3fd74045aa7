package com.wellara.gamestreaming.util;

import com.wellara.gamestreaming.R;

/**
 * Star badge of a user level: none below level 1, a plain star up to level 9, a gold star from
 * level 10.
 */
public class StarUtil {

    public static int getStarResId(int level) {
        if (level <= 0) {
            return 0;
        }
        return level < 10 ? R.drawable.together_star_low : R.drawable.together_star_high;
    }
}
