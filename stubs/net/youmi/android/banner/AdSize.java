// Stand-in for Youmi's banner size.
package net.youmi.android.banner;

public final class AdSize {
    public static final AdSize FIT_SCREEN = new AdSize();

    private AdSize() {
    }
}
