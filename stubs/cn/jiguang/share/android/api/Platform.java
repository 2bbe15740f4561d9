/*
 * Stand-in for JShare (cn.jiguang.share), which cannot be had here: a share target, known by name.
 */
package cn.jiguang.share.android.api;

public abstract class Platform {

    /** The action code reported to PlatActionListener for a share (this stand-in's own value). */
    public static final int ACTION_SHARE = 9;

    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }
}
