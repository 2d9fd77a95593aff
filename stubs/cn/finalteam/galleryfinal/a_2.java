// Stand-in for the photo-picker library's session, cn.finalteam.galleryfinal.a_2 + builder a_2.a
// (own code, from the callers): the context that opens the picker, the image loader and theme that
// draw it and the grid's scroll option (the feature switches change nothing here). c_2.a(a_2) keeps it.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class a_2 {

    final Context context;
    final e loader;
    final i theme;
    final g scrollOption;

    private a_2(a builder) {
        context = builder.context;
        loader = builder.loader;
        theme = builder.theme;
        scrollOption = builder.scrollOption;
    }

    public static class a {
        private final Context context;
        private final e loader;
        private final i theme;
        private g scrollOption;

        public a(Context context, e loader, i theme) {
            this.context = context;
            this.loader = loader;
            this.theme = theme;
        }

        public a a(b_2 functions) {
            return this;
        }

        public a a(g scrollOption) {
            this.scrollOption = scrollOption;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
