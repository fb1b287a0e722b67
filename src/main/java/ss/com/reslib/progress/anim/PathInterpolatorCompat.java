/*
 * Forwards a cubic Bezier curve, given by its two control points, to the support library's
 * PathInterpolatorCompat and returns that Interpolator.
 */
package ss.com.reslib.progress.anim;

import android.view.animation.Interpolator;

/**
 * Cubic Bezier interpolators through the support library's PathInterpolatorCompat.
 */
public class PathInterpolatorCompat {

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return android.support.v4.view.animation.PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2);
    }
}
