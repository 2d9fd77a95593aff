// Stand-in for the photo-picker library's photo record, cn.finalteam.galleryfinal.b.b (own code,
// from the callers): one chosen photo; a() is its file path.
package cn.finalteam.galleryfinal.b;

public class b {

    private final String path;

    public b(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
