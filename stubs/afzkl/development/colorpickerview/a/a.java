// Stand-in for the colour-picker library's dialog, afzkl.development.colorpickerview.a.a, and its
// host listener a.a_2 (own code, written from the app's calls): a grid of colour swatches, opacity
// steps when alpha is allowed, a preview of the choice and an OK button. Tapping a swatch chooses
// its (opaque) colour, an opacity step then sets the alpha; OK passes the choice to the host
// activity's a(id, colour) and closes the dialog; the host's a(id) hears every close.
package afzkl.development.colorpickerview.a;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class a extends DialogFragment {

    /** What the host activity implements. */
    public interface a_2 {
        /** The user chose color in dialog id. */
        void a(int dialogId, int color);

        /** Dialog id closed. */
        void a(int dialogId);
    }

    /**
     * Only these sixteen fixed colours can be chosen in this stub, unlike the library's dialog,
     * which picks any colour from a hue, saturation and value panel.
     */
    private static final int[] SWATCHES = {
            0xFF000000, 0xFF616161, 0xFF9E9E9E, 0xFFFFFFFF,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};
    /**
     * Alpha comes only in these four steps here, where the library's dialog offers a continuous
     * alpha slider.
     */
    private static final int[] OPACITY = {0xFF, 0xC0, 0x80, 0x40};
    private static final int COLUMNS = 4;

    private int color;
    private View preview;

    public static a a(int dialogId, String title, String okText, int initialColor, boolean showAlpha) {
        a dialog = new a();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlpha);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        color = savedInstanceState != null ? savedInstanceState.getInt("color") : args.getInt("color");
        final Activity activity = getActivity();
        int cell = Math.round(40 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(cell / 3, cell / 3, cell / 3, cell / 3);
        if (args.getString("title") != null) {
            TextView title = new TextView(activity);
            title.setText(args.getString("title"));
            root.addView(title);
        }

        LinearLayout row = null;
        for (int k = 0; k < SWATCHES.length; k++) {
            if (k % COLUMNS == 0) {
                row = new LinearLayout(activity);
                root.addView(row);
            }
            final int swatch = SWATCHES[k];
            View view = square(activity, swatch, cell, row);
            view.setContentDescription(hex(swatch));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(swatch);
                }
            });
        }

        if (args.getBoolean("alpha")) {
            row = new LinearLayout(activity);
            root.addView(row);
            for (final int alpha : OPACITY) {
                Button step = new Button(activity);
                step.setText(Math.round(alpha * 100 / 255f) + "%");
                step.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose((alpha << 24) | (color & 0xFFFFFF));
                    }
                });
                row.addView(step);
            }
        }

        LinearLayout bottom = new LinearLayout(activity);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bottom);
        preview = square(activity, color, cell, bottom);
        Button ok = new Button(activity);
        ok.setText(args.getString("ok") != null ? args.getString("ok") : "OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof a_2) {
                    ((a_2) activity).a(args.getInt("id"), color);
                }
                dismiss();
            }
        });
        bottom.addView(ok);
        return root;
    }

    private void choose(int chosen) {
        color = chosen;
        preview.setBackgroundColor(chosen);
        preview.setContentDescription(hex(chosen));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", color);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity instanceof a_2) {
            ((a_2) activity).a(getArguments().getInt("id"));
        }
    }

    private static View square(Activity activity, int color, int size, LinearLayout row) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 10, size / 10, size / 10, size / 10);
        row.addView(view, params);
        return view;
    }

    private static String hex(int color) {
        return String.format(Locale.ROOT, "#%08X", color);
    }
}
