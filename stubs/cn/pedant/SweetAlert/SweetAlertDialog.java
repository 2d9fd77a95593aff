// Stand-in for the alert-dialog library's cn.pedant.SweetAlert.SweetAlertDialog (own code, written
// from the app's calls): a dialog with a type mark, a title, a content line and cancel / confirm
// buttons. A button stays hidden until its text is set; it calls its listener, or dismisses the
// dialog when it has none. The texts, listeners and type may change while the dialog shows.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView mark;
    private final TextView title;
    private final TextView content;
    private final Button cancel;
    private final Button confirm;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        mark = new TextView(context);
        mark.setGravity(Gravity.CENTER);
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        root.addView(mark, new LinearLayout.LayoutParams(dp(context, 56), dp(context, 56)));

        title = text(context, 20);
        content = text(context, 15);
        root.addView(title);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        cancel = new Button(context);
        confirm = new Button(context);
        for (Button button : new Button[]{cancel, confirm}) {
            button.setVisibility(View.GONE);
            buttons.addView(button);
        }
        root.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(cancelListener);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(confirmListener);
            }
        });
        setContentView(root);
        changeAlertType(alertType);
    }

    private void press(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        show(title, text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        show(content, text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        show(confirm, text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        show(cancel, text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** The mark above the title: "!" on orange for a warning, a tick on green for success. */
    public void changeAlertType(int alertType) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        if (alertType == SUCCESS_TYPE) {
            disc.setColor(0xFF4CAF50);
            mark.setText("\u2713");
        } else {
            disc.setColor(0xFFFF9800);
            mark.setText("!");
        }
        mark.setBackground(disc);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setVisibility(View.GONE);
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
