/*
 * Builds and shows a modal loading dialog: a spinning image on a coloured, rounded panel, with
 * optional label text. Settings live in the outer fields, and the inner HudDialog reads them only
 * in onCreate, which runs on its first show, so dim, colour and radius must be set before then.
 * show either displays the dialog at once or posts it to a Handler after a delay. dismiss sets a
 * cancelled flag and clears that Handler, so a pending show is dropped. The setters return this so
 * calls can be chained.
 */
package com.fentario.photoblendereditor.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentario.photoblendereditor.R;

/**
 * Displays a simple HUD dialog with a rotating spinner and an optional label.
 * The dialog can be shown at once or after a delay.
 */
public class ProgressHUD {

    private Context      context;
    private HudDialog    dialog;
    /**
     * Window dim from 0 (none) to 1 (fully dark); setDimAmount ignores values outside that range.
     */
    private float        dimAmount;
    private int          baseColor;
    /**
     * Handed to SpeedAdjustable.setSpeed during dialog setup; 1 is normal speed.
     */
    private int          speed;
    private float        cornerRadius;
    private boolean      enabled;
    /**
     * Milliseconds that show waits before displaying the dialog; 0 shows it at once.
     */
    private int          delay;
    private int          progressValue;
    private Handler      dismissHandler;
    /**
     * Set by dismiss and cleared by show, so a delayed show that fires after dismiss does nothing.
     */
    private boolean      cancelled;

    public static ProgressHUD create(Context context) {

        return new ProgressHUD(context);
    }

    public ProgressHUD(Context context) {
        this.context = context;
        this.dialog = new HudDialog(context);
        dimAmount = 0f;
        baseColor = context.getResources().getColor(R.color.kprogresshud_default_color);
        speed = 1;
        // In dp; BackgroundLayout.setCornerRadius converts it to pixels during dialog setup.
        cornerRadius = 10;
        enabled = true;
        delay = 0;
        cancelled = false; // This value is just to save the cancelled state.
        // Creates the spinner view and hands it to the dialog, which also registers it as the
        // speed listener.
        setStyle(Style.SPIN_DETERMINATE);
    }
    public enum Style {
        PIE_DETERMINATE,
        SPIN_DETERMINATE
    }

    /**
     * Only SPIN_DETERMINATE builds a view; for any other style view stays null, setCustomView
     * ignores null, and the previous content stays.
     */
    public ProgressHUD setStyle(Style style) {
        View view = null;
        switch (style) {
            case SPIN_DETERMINATE:
                view = new SpinnerImageView(context);

                break;
        }

        dialog.setCustomView(view);
        return this;
    }

    public ProgressHUD setDimAmount(float dimAmount) {
        // Out-of-range values such as 1.5 or -0.2 are ignored, and the previous amount is kept.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.dimAmount = dimAmount;
        }

        return this;
    }
    public ProgressHUD setLabel(String label) {
        // Before the first show the label view does not exist yet, so the text is only stored;
        // setup applies it later.
        dialog.setLabelText(label);
        return this;
    }



    public ProgressHUD show() {

        // Runs only when the dialog is not visible; during a pending delay isShowing is still
        // false.
        if(!isShowing()){
            cancelled = false;                 //Reset the cancel status
            if (delay == 0) {
                dialog.show();               //Show it at once, by default
            } else {                           //Else wait for some time and then show the dialog
                dismissHandler = new Handler();
                dismissHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the delay ends, because dismiss may have run while the show
                        // was waiting.
                        if( dialog!=null ){
                            if(!cancelled){
                                dialog.show();
                            }
                        }
                    }
                }, delay);
            }
        }

        return this;
    }

    /**
     * False while a delayed show is still waiting.
     */
    public boolean isShowing() { return dialog!=null && dialog.isShowing(); }

    public void dismiss() {
        // Set first so that a delayed show still in the queue will not display the dialog.
        cancelled = true;

        if(dialog!= null && dialog.isShowing())
            dialog.dismiss();

        if(dismissHandler!= null){
            // A null token removes every pending callback and message on this Handler.
            dismissHandler.removeCallbacksAndMessages(null);
            dismissHandler = null;
        }
    }

    /**
     * Dialog that inflates the HUD layout and binds the stored settings to its views; its setters
     * store their values and also update the views once those exist.
     */
    private class HudDialog extends Dialog {

        private SpeedAdjustable speedListener;
        private IntValueListener listener;
        private View customView;
        private FrameLayout container;
        private BackgroundLayout background;

        /**
         * Panel size in dp; a width of 0 leaves the layout's own size.
         */
        private int widthDp;
        private int heightDp;

        private String labelText;
        private TextView label;
        private int labelColor = Color.WHITE;

        private String detailsText;
        private TextView detailsLabel;
        private int detailsColor = Color.WHITE;

        HudDialog(Context context) {
            super(context);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before setContentView, otherwise requesting the window feature fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);

            // Set basic layout params.
            Window window = getWindow();
            // A transparent window background leaves only the rounded BackgroundLayout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_DIM_BEHIND makes dimAmount take effect; with the default 0, nothing behind the
            // dialog darkens.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = dimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // Touches outside the panel do not close the dialog.
            setCanceledOnTouchOutside(false);

            // Runs after setContentView so that the findViewById lookups in setup find the
            // inflated views.
            setup();
        }

        private void setup() {
            background = (BackgroundLayout) findViewById(R.id.background);
            // Colour first, then radius; each call rebuilds the drawable from both values.
            background.setBaseColor(baseColor);
            background.setCornerRadius(cornerRadius);

            if (widthDp != 0) {
                applySize();
            }

            // container must be assigned before addCustomView uses it.
            container = (FrameLayout) findViewById(R.id.container);
            addCustomView(customView);

            if (listener != null) {
                // Pushes the stored progress and speed into the content view once it is in the
                // layout.
                listener.onValueChanged(progressValue);
            }

            if (speedListener != null) {
                speedListener.setSpeed(speed);
            }

            label = (TextView) findViewById(R.id.label);
            // label is null until this point, so text given earlier through setLabelText is
            // applied here.
            setLabelTextAndColor(labelText, labelColor);

            detailsLabel = (TextView) findViewById(R.id.details_label);
            setDetailsTextAndColor(detailsText, detailsColor);

        }

        private void addCustomView(View customView) {
            // A null view is skipped, which leaves the container empty.
            if (customView != null) {
                // Set layout params for the custom view.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                container.addView(customView, layoutParams);
            }
        }

        private void applySize() {
            ViewGroup.LayoutParams layoutParams = background.getLayoutParams();

            // For example, widthDp 100 at density 3 gives 300 pixels.
            layoutParams.width  = DensityUtils.dpToPx(widthDp, getContext());
            layoutParams.height = DensityUtils.dpToPx(heightDp, getContext());

            background.setLayoutParams(layoutParams);
        }

        /**
         * A view may fill one or both listener roles; a view that fills neither leaves the old
         * listeners in place. If the dialog is already showing, the container is emptied and the
         * new view added; otherwise setup adds it later.
         */
        public void setCustomView(View customView) {
            if (customView != null) {
                if (customView instanceof IntValueListener) {
                    listener = (IntValueListener) customView;
                }
                if (customView instanceof SpeedAdjustable) {
                    speedListener = (SpeedAdjustable) customView;
                }
                this.customView = customView;
                if (isShowing()) {
                    container.removeAllViews();
                    addCustomView(customView);
                }
            }
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;

            // Null text hides the label with GONE instead of showing empty text; the colour is
            // left unchanged.
            if (label != null) {
                if (labelText != null) {
                    label.setText(labelText);
                    label.setVisibility(View.VISIBLE);
                }
                else {
                    label.setVisibility(View.GONE);
                }
            }
        }

        //Changing the color of label text
        public void setLabelTextAndColor(String labelText,int labelColor){
            this.labelText = labelText;
            this.labelColor = labelColor;

            if (label != null) {
                if (labelText != null) {
                    label.setText(labelText);
                    label.setTextColor(labelColor);
                    label.setVisibility(View.VISIBLE);
                }
                else {
                    label.setVisibility(View.GONE);
                }
            }
        }

        //Changing the color of details label text
        public void setDetailsTextAndColor(String detailsText,int detailsColor){
            this.detailsText = detailsText;
            this.detailsColor = detailsColor;

            // Same pattern as the label: null text hides the details view.
            if (detailsLabel != null) {
                if (detailsText != null) {
                    detailsLabel.setText(detailsText);
                    detailsLabel.setTextColor(detailsColor);
                    detailsLabel.setVisibility(View.VISIBLE);
                }
                else {
                    detailsLabel.setVisibility(View.GONE);
                }
            }
        }


    }
}
