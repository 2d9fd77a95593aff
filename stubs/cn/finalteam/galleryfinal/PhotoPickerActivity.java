// Stand-in for the photo-picker library's picking screen (own code, written for the callers of
// cn.finalteam.galleryfinal.c_2): a grid of the photos in the Pictures folder, sorted by name, each
// thumbnail drawn through the session's image loader (e). Tapping a photo chooses it (tapping it
// again takes it back); once as many photos are chosen as the pick needs, the screen closes and the
// callback's list method runs (posted) with their paths in tap order.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.b.b;

public class PhotoPickerActivity extends Activity {

    private static final int COLUMNS = 3;

    private c_2.Pick pick;
    private List<File> photos;
    private final List<File> chosen = new ArrayList<File>();
    private int cellSize;

    static File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The picture files in the Pictures folder, sorted by name. */
    static List<File> listPhotos() {
        List<File> list = new ArrayList<File>();
        // Only the public Pictures folder is listed in this stub, whereas GalleryFinal gathers
        // photos from the device's media store across all albums.
        File[] files = folder().listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".bmp")
                    || name.endsWith(".gif"))) {
                list.add(file);
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pick = c_2.pending;
        if (pick == null) {
            finish();
            return;
        }
        photos = listPhotos();
        cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        final GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        Drawable backdrop = copy(pick.session.theme == null ? null : pick.session.theme.background);
        if (backdrop != null) {
            grid.setBackground(backdrop);
        }
        if (pick.session.scrollOption != null) {
            grid.setOnScrollListener(pick.session.scrollOption);
        }
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(photos.get(position));
                grid.invalidateViews();
            }
        });
        setContentView(grid);
    }

    private void choose(File photo) {
        if (!chosen.remove(photo)) {
            chosen.add(photo);
        }
        // In this stub a pick ends by itself as soon as the count-th photo is tapped, while
        // GalleryFinal's multi-select treats its number as an upper limit and waits for the user
        // to confirm.
        if (chosen.size() < pick.count) {
            return;
        }
        final c_2.Pick done = pick;
        final List<b> result = new ArrayList<b>();
        for (File file : chosen) {
            result.add(new b(file.getAbsolutePath()));
        }
        if (c_2.pending == done) {
            c_2.pending = null;
        }
        finish();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                done.callback.a(done.requestCode, result);
            }
        });
    }

    private static Drawable copy(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView instanceof ImageView ? (ImageView) convertView
                    : new ImageView(PhotoPickerActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            i theme = pick.session.theme;
            File photo = photos.get(position);
            boolean isChosen = chosen.contains(photo);
            int frame = isChosen ? cellSize / 12 : 0;
            cell.setPadding(frame, frame, frame, frame);
            if (isChosen && theme != null) {
                cell.setBackgroundColor(theme.chosenColor);
            } else if (theme != null && theme.cellColorRes != 0) {
                cell.setBackgroundColor(getResources().getColor(theme.cellColorRes));
            } else {
                cell.setBackground(null);
            }
            g scrollOption = pick.session.scrollOption;
            if (scrollOption != null && scrollOption.isPaused()) {
                cell.setImageDrawable(copy(theme == null ? null : theme.placeholder));
            } else {
                pick.session.loader.a(PhotoPickerActivity.this, photo.getAbsolutePath(), cell,
                        cellSize, cellSize);
            }
            return cell;
        }
    }
}
