package androidx.cardview;

import com.mxcg.yxdzz.ggplayen.R_belrevex;

public final class R  {
    private R() {}

    public static final class attr extends R_belrevex.attr {}

    public static final class color extends R_belrevex.color {}

    public static final class dimen extends R_belrevex.dimen {}

    public static final class style extends R_belrevex.style {}

    public static final class styleable extends R_belrevex.styleable {}
}
