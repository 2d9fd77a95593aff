/*
 * Builds a grid of the image files in the PIPCollage folder on external storage, read only once in
 * onCreate. The files are filtered by extension, sorted newest first and kept in pictures. The
 * grid adapter and the click listener both index that list by the same position. A tap hands the
 * chosen file's absolute path and name to ShareActivitySingle under "ImagePath" and "FileName".
 * Pictures saved while the screen is open appear only when it is created again.
 */
package com.jalbevel.collage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the pictures saved in <external storage>/PIPCollage/, newest first; a tap opens the
 * share screen on one.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate and never changed afterwards, so the adapter's count and the click
     * positions always agree.
     */
    private List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_pictures);
        Toolbar toolbar = (Toolbar) findViewById(R.id.saved_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Saved pictures");

        File folder = new File(Environment.getExternalStorageDirectory(), "PIPCollage");
        // Keeps only plain files ending in .jpeg, .jpg or .png, compared in lower case: "IMG.JPG"
        // is kept and folders are skipped.
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png"));
            }
        });
        // listFiles gives null when the folder is missing or cannot be read. The list then stays
        // empty and the grid shows saved_empty instead.
        if (files != null) {
            pictures.addAll(Arrays.asList(files));
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped to get a descending order: a file modified at 200
                // sorts before one modified at 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        GridView gridView = (GridView) findViewById(R.id.saved_grid);
        gridView.setEmptyView(findViewById(R.id.saved_empty));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled cells are reused as they are, and Picasso replaces whatever the cell
                // showed before.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.saved_picture_item, parent, false);
                }
                Picasso.with(GalleryActivity.this).load(pictures.get(position)).into((ImageView) view);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File picture = pictures.get(position);
                Intent intent = new Intent(GalleryActivity.this, ShareActivitySingle.class);
                intent.putExtra("ImagePath", picture.getAbsolutePath());
                intent.putExtra("FileName", picture.getName());
                startActivity(intent);
            }
        });
    }
}
