// Stand-in for the photo-picker library's feature switches, cn.finalteam.galleryfinal.b_2 + builder
// b_2.a (own code, from the callers). The stand-in picker only lists and chooses photos, so it
// records the switches (a..h) and the selection limit without acting on them; how many photos a
// pick takes is given by the c_2 call.
package cn.finalteam.galleryfinal;

public class b_2 {

    final boolean[] switches;
    final int maxCount;

    private b_2(a builder) {
        switches = builder.switches.clone();
        maxCount = builder.maxCount;
    }

    public static class a {
        private final boolean[] switches = new boolean[8];
        private int maxCount = 1;

        public a a(boolean on) { switches[0] = on; return this; }
        public a b(boolean on) { switches[1] = on; return this; }
        public a c(boolean on) { switches[2] = on; return this; }
        public a d(boolean on) { switches[3] = on; return this; }
        public a e(boolean on) { switches[4] = on; return this; }
        public a f(boolean on) { switches[5] = on; return this; }
        public a g(boolean on) { switches[6] = on; return this; }
        public a h(boolean on) { switches[7] = on; return this; }

        public a a(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
