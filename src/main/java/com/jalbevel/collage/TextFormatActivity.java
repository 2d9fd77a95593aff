/*
 * Builds a row of colour swatches and a group of font buttons at run time. Each click stores its
 * choice in a field and previews it on the text input. The confirm button reads those fields back,
 * so the result holds whatever was picked last. A blank text keeps the screen open.
 */
package com.jalbevel.collage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Text editor for the text stickers. RESULT_OK carries "Text", "Color" (0 when none was picked)
 * and "Font" (a font family, absent when none was picked).
 */
public class TextFormatActivity extends AppCompatActivity {

    /**
     * Every entry is opaque, so none equals 0, and 0 can stand for "no colour picked".
     */
    private static final int[] COLORS = new int[]{
            Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    // families every Android system font set has
    private static final String[] FONTS = new String[]{"sans-serif", "serif", "monospace"};

    private EditText textInput;
    /**
     * Stays 0 until a swatch is tapped.
     */
    private int pickedColor = 0;
    /**
     * Null until a font button is tapped, then one of FONTS.
     */
    private String pickedFont = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);
        Toolbar toolbar = (Toolbar) findViewById(R.id.text_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Text");

        textInput = (EditText) findViewById(R.id.text_input);

        LinearLayout colorRow = (LinearLayout) findViewById(R.id.text_colors);
        // A swatch side of 40dp in pixels: at density 2 that is 80px, and the margin below is 80 /
        // 5 = 16px on each side.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int margin = size / 5;
        for (int i = 0; i < COLORS.length; i++) {
            // Copied into a final local so each swatch's listener keeps its own colour.
            final int color = COLORS[i];
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickedColor = color;
                    textInput.setTextColor(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            colorRow.addView(swatch, params);
        }

        RadioGroup fontGroup = (RadioGroup) findViewById(R.id.text_fonts);
        for (int i = 0; i < FONTS.length; i++) {
            final String family = FONTS[i];
            RadioButton button = new RadioButton(this);
            button.setText(family);
            // Each button shows its family name drawn in that family.
            button.setTypeface(Typeface.create(family, Typeface.NORMAL));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickedFont = family;
                    textInput.setTypeface(Typeface.create(family, Typeface.NORMAL));
                }
            });
            fontGroup.addView(button);
        }

        findViewById(R.id.text_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Text made only of spaces is refused, but the text sent back is the untrimmed
                // input.
                if (text.trim().length() == 0) {
                    Toast.makeText(TextFormatActivity.this, "Type a text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("Text", text);
                data.putExtra("Color", pickedColor);
                // Leaving "Font" out lets the receiver tell "no choice" apart from a chosen
                // family.
                if (pickedFont != null) {
                    data.putExtra("Font", pickedFont);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
