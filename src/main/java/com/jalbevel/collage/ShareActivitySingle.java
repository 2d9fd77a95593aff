/*
 * Reads the picture path and the optional file name from the starting intent and shows the picture
 * with Picasso. The share button builds an ACTION_SEND intent for that file. Without "ImagePath"
 * the screen stays blank, and sharing only shows a message.
 */
package com.jalbevel.collage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one saved picture ("ImagePath", titled by "FileName" when given) and sends it through
 * the system chooser.
 */
public class ShareActivitySingle extends AppCompatActivity {

    /**
     * Set once from the intent in onCreate and read again by shareImage.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Toolbar toolbar = (Toolbar) findViewById(R.id.share_toolbar);
        setSupportActionBar(toolbar);

        imagePath = getIntent().getStringExtra("ImagePath");
        String fileName = getIntent().getStringExtra("FileName");
        // Without a name the toolbar keeps its default title.
        if (fileName != null) {
            getSupportActionBar().setTitle(fileName);
        }
        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        if (imagePath != null) {
            Picasso.with(this).load(new File(imagePath)).into(imageView);
        }
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    private void shareImage() {
        // Checked at tap time, not in onCreate, because the file can be deleted while the screen
        // is open.
        if (imagePath == null || !new File(imagePath).isFile()) {
            Toast.makeText(this, "The picture is not there any more", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        // The chooser lets the user pick the receiving app each time instead of using a default.
        startActivity(Intent.createChooser(send, "Share picture"));
    }
}
