/*
 * Decodes the photo once, at reduced size, into original. On each effect tap it draws original
 * into a fresh bitmap through a colour matrix and shows the result. Effects never stack, because
 * each one starts again from original. The grid position of the tapped icon is the index
 * effectMatrix switches on. save writes result, which is original itself until an effect is
 * tapped.
 */
package com.jalbevel.collage.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbevel.collage.DrawableListAdapter;
import com.jalbevel.collage.R;
import com.jalbevel.collage.ShareActivitySingle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Colour effects on the photo at "image". Saving writes a new JPEG: returned as "ImageUri" (a
 * file:// uri), or, with "module" 1, put into <external storage>/PIPCollage/ and opened in the
 * share screen.
 */
public class FilterActivity extends AppCompatActivity {

    // the order of the icons is the order of the effects in effectMatrix
    private static final Integer[] EFFECT_ICONS = new Integer[]{
            R.drawable.effect_none, R.drawable.effect_grey, R.drawable.effect_sepia, R.drawable.effect_invert};
    // longest side the photo is decoded at
    private static final int MAX_SIDE = 2048;

    private Bitmap original;
    private Bitmap result;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.filter_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Effects");

        original = decode(getIntent().getStringExtra("image"));
        // Covers a missing extra, a path that is not a file, and a file BitmapFactory cannot read.
        // In each case the screen closes at once.
        if (original == null) {
            Toast.makeText(this, "The photo cannot be read", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Saving before any tap writes the decoded photo unchanged, at its reduced size.
        result = original;
        preview = (ImageView) findViewById(R.id.filter_preview);
        preview.setImageBitmap(result);

        GridView effects = (GridView) findViewById(R.id.filter_effects);
        effects.setAdapter(new DrawableListAdapter(this, EFFECT_ICONS));
        effects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                result = applyEffect(position);
                preview.setImageBitmap(result);
            }
        });
        findViewById(R.id.filter_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Reads the bounds first without allocating pixels, then doubles the sample size until the
     * longest side fits MAX_SIDE. For a 5000px side the loop goes 1 (5000), 2 (2500), 4 (1250), so
     * the photo decodes at 4 and about 1250px. Returns null on a read error or when the data is
     * not an image.
     */
    private static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            readBitmap(path, options);
            int sample = 1;
            // When the bounds pass cannot read the image, outWidth and outHeight are -1. The loop
            // then ends at 1, and the second read returns null.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // A fresh Options is needed because the first one still has inJustDecodeBounds set.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return readBitmap(path, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The stream is closed even when decoding throws.
     */
    private static Bitmap readBitmap(String path, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Index 0 and any unknown index give the identity matrix, which makes a plain copy. Index 1
     * removes saturation. Index 2 does the same, then keeps red and scales green to 0.85 and blue
     * to 0.65. Index 3 maps each colour channel c to 255 - c and keeps alpha, so a red of 200
     * becomes 55.
     */
    private static ColorMatrix effectMatrix(int effect) {
        ColorMatrix matrix = new ColorMatrix();
        switch (effect) {
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.85f, 0.65f, 1f);
                // postConcat applies the tint after the grey step, so all three channels start out
                // equal before they are scaled.
                matrix.postConcat(tint);
                break;
            case 3:
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return matrix;
    }

    private Bitmap applyEffect(int effect) {
        // Creates a new ARGB_8888 bitmap the size of original each time, and the caller simply
        // replaces the previous result with it.
        Bitmap out = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(effectMatrix(effect)));
        new Canvas(out).drawBitmap(original, 0, 0, paint);
        return out;
    }

    private void save() {
        // An absent "module" reads as 0, which is the return-to-caller path.
        boolean toSavedPictures = getIntent().getIntExtra("module", 0) == 1;
        try {
            File file;
            if (toSavedPictures) {
                // HomeActivity creates this folder at start; it is made again if it has gone since.
                File folder = new File(Environment.getExternalStorageDirectory(), "PIPCollage");
                folder.mkdirs();
                // The name comes from the current local time, to the second, followed by .jpeg.
                String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".jpeg";
                file = new File(folder, name);
            } else {
                // Otherwise a unique file is created in the app cache directory, its name starting
                // with effect_.
                file = File.createTempFile("effect_", ".jpeg", getCacheDir());
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Writes JPEG at quality 100 whatever the source format, so no alpha channel is
                // kept.
                result.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closed in finally, even if compress throws.
                out.close();
            }
            if (toSavedPictures) {
                Intent share = new Intent(this, ShareActivitySingle.class);
                share.putExtra("ImagePath", file.getAbsolutePath());
                share.putExtra("FileName", file.getName());
                startActivity(share);
            } else {
                Intent data = new Intent();
                data.putExtra("ImageUri", Uri.fromFile(file).toString());
                setResult(RESULT_OK, data);
            }
            // Both paths close this screen. In the share path ShareActivitySingle takes its place,
            // and in the other the caller gets RESULT_OK with "ImageUri".
            finish();
        } catch (IOException e) {
            // On a write error the screen stays open with the effect kept, so saving can be tried
            // again.
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
        }
    }
}
