// Stand-in for the image-loading library the app calls as com.a.a.t (own code, written from the
// app's calls): t.a(context).a(File | drawable id)[.a(transformation)][.a(placeholder)][.a(p...)].a(ImageView)
package com.a.a;

import android.content.Context;

import java.io.File;

/** Entry point: one loader per application; each call starts a request. */
public class t {

    private static t instance;

    final Context context;

    private t(Context context) {
        this.context = context;
    }

    public static synchronized t a(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new t(app);
        }
        return instance;
    }

    /** A request for a picture file. */
    public LoadRequest a(File file) {
        return new LoadRequest(this, file, 0);
    }

    /** A request for a bitmap resource (PNG/JPEG drawable). */
    public LoadRequest a(int resId) {
        return new LoadRequest(this, null, resId);
    }
}
