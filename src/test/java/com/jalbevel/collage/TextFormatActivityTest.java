/*
 * Drives TextFormatActivity through its text field, colour swatches, font radio group and confirm
 * button, then reads the result the activity set. tap() clicks and idles the main looper so the
 * click handlers finish before any state is read. The first test expects RESULT_OK carrying the
 * typed text, the chosen swatch's colour and the chosen button's label. The second expects empty
 * text to keep the screen open, and plain text to carry neither colour nor font.
 */
package com.jalbevel.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFormatActivityTest {

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextWithPickedColourAndFontComesBack() {
        TextFormatActivity activity = Robolectric.buildActivity(TextFormatActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_input)).setText("Hello");
        // The expected colour is read back from the swatch's own background, which must be a
        // ColorDrawable or the cast fails.
        View swatch = ((LinearLayout) activity.findViewById(R.id.text_colors)).getChildAt(2);
        tap(swatch);
        RadioButton font = (RadioButton) ((RadioGroup) activity.findViewById(R.id.text_fonts)).getChildAt(1);
        tap(font);
        tap(activity.findViewById(R.id.text_confirm));

        // isFinishing shows finish() was called after the result was set.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Hello", data.getStringExtra("Text"));
        assertEquals(((ColorDrawable) swatch.getBackground()).getColor(), data.getIntExtra("Color", 0));
        // The font is matched by the radio button's visible label.
        assertEquals(font.getText().toString(), data.getStringExtra("Font"));
    }

    @Test
    public void emptyTextStaysAndPlainTextCarriesNoColourOrFont() {
        TextFormatActivity activity = Robolectric.buildActivity(TextFormatActivity.class).setup().get();
        // With nothing typed, confirm is expected to leave the screen open.
        tap(activity.findViewById(R.id.text_confirm));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.text_input)).setText("Hi");
        tap(activity.findViewById(R.id.text_confirm));
        Intent data = shadowOf(activity).getResultIntent();
        // The default 0 equals the expected value, so this passes whether Color is absent or set
        // to 0.
        assertEquals(0, data.getIntExtra("Color", 0));
        // The Font extra must be absent or null.
        assertNull(data.getStringExtra("Font"));
    }
}
