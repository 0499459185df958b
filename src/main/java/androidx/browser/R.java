package androidx.browser;

import com.mxcg.yxdzz.ggplayen.R_belrevex;

public final class R  {
    private R() {}

    public static final class attr extends R_belrevex.attr {}

    public static final class color extends R_belrevex.color {}

    public static final class dimen extends R_belrevex.dimen {}

    public static final class drawable extends R_belrevex.drawable {}

    public static final class id extends R_belrevex.id {}

    public static final class integer extends R_belrevex.integer {}

    public static final class layout extends R_belrevex.layout {}

    public static final class string extends R_belrevex.string {}

    public static final class style extends R_belrevex.style {}

    public static final class styleable extends R_belrevex.styleable {}
}
