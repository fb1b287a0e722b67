/*
 * Supplies an ease-in-out interpolator on the cubic curve with control points (0.42, 0) and (0.58,
 * 1).
 */
package ss.com.reslib.progress.anim;

import android.view.animation.Interpolator;

public class Ease {

    public static Interpolator inOut() {
        return PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f);
    }
}
