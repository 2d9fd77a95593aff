// Stand-in for the photo-picker library's entry point, cn.finalteam.galleryfinal.c_2 and its
// callback c_2.a (own code, from the callers). c_2.a(session) keeps the session; the other calls
// open PhotoPickerActivity over the photos in the device's Pictures folder, and the callback's list
// method later gets the chosen photos in tap order. When the folder holds fewer photos than the pick
// needs, the callback's message method runs instead (posted, so after the call returns) and no
// screen opens.
package cn.finalteam.galleryfinal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

import cn.finalteam.galleryfinal.b.b;

public class c_2 {

    /** What the caller hears back. */
    public interface a {
        /** The chosen photos, in the order they were tapped. */
        void a(int requestCode, List<b> photos);

        /** The pick could not be made. */
        void a(int requestCode, String message);
    }

    /** The pick the open picker screen is serving. */
    static final class Pick {
        final int requestCode;
        final int count;
        final a callback;
        final a_2 session;

        Pick(int requestCode, int count, a callback, a_2 session) {
            this.requestCode = requestCode;
            this.count = count;
            this.callback = callback;
            this.session = session;
        }
    }

    private static a_2 session;
    static Pick pending;

    public static void a(a_2 config) {
        session = config;
    }

    /** Pick one photo. */
    public static void a(int requestCode, a callback) {
        open(requestCode, 1, callback);
    }

    /** Pick count photos. */
    public static void a(int requestCode, int count, a callback) {
        open(requestCode, count, callback);
    }

    /** Pick one photo, with these feature switches. */
    public static void a(int requestCode, b_2 functions, a callback) {
        open(requestCode, 1, callback);
    }

    private static void open(final int requestCode, int count, final a callback) {
        String problem = null;
        if (session == null) {
            problem = "The photo picker is not set up";
        } else {
            int found = PhotoPickerActivity.listPhotos().size();
            if (found < count) {
                problem = "Please put at least " + count + (count == 1 ? " photo" : " photos")
                        + " in the Pictures folder (found " + found + ")";
            }
        }
        if (problem != null) {
            final String message = problem;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a(requestCode, message);
                }
            });
            return;
        }
        pending = new Pick(requestCode, count, callback, session);
        Intent intent = new Intent(session.context, PhotoPickerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        session.context.startActivity(intent);
    }
}
