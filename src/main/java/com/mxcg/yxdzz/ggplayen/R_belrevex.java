package com.mxcg.yxdzz.ggplayen;

/**
 * The app's resource classes, which the androidx libraries' R classes extend. The app ships no
 * resources of its own, so each is empty.
 */
public class R_belrevex {
    public static class attr {}

    public static class color {}

    public static class dimen {}

    public static class drawable {}

    public static class id {}

    public static class integer {}

    public static class layout {}

    public static class string {}

    public static class style {}

    public static class styleable {}
}
