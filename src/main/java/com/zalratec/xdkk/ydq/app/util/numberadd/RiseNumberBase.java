/*
 * Contract for an animated number view: withNumber and setDuration return the view so calls chain,
 * and start() runs the animation.
 */
package com.zalratec.xdkk.ydq.app.util.numberadd;

public interface RiseNumberBase {
    public RiseNumberTextView withNumber(float number);

    public RiseNumberTextView withNumber(int number);

    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(final RiseNumberTextView.EndListener callback);

    public void start();
}
