// Stand-in for the photo-picker library's feature switches, cn.finalteam.galleryfinal.b_2 + builder
// b_2.a (own code, from the callers). The stand-in picker only lists and chooses photos, so the
// switches (a..h) and the selection limit change nothing; how many photos a pick takes is given by
// the c_2 call.
package cn.finalteam.galleryfinal;

public class b_2 {

    public static class a {
        public a a(boolean on) { return this; }
        public a b(boolean on) { return this; }
        public a c(boolean on) { return this; }
        public a d(boolean on) { return this; }
        public a e(boolean on) { return this; }
        public a f(boolean on) { return this; }
        public a g(boolean on) { return this; }
        public a h(boolean on) { return this; }

        public a a(int maxCount) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
