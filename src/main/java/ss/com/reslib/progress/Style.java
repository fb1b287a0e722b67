/*
 * Lists three progress styles, each holding a private int code.
 */
package ss.com.reslib.progress;

public enum Style {
    CHASING_DOTS(0), THREE_BOUNCE(1), FADING_CIRCLE(2);

    private int value;

    private Style(int value) {
        this.value = value;
    }
}
