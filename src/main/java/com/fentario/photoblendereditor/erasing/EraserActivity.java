/*
 * Runs an image-erasing screen. It takes the bitmap left in CroppingActivity.resultImage and, once
 * the root container has been measured, fits it to the screen and centres it on a transparent
 * canvas of the container's size. It then hands that canvas to an EraserView whose mode (auto,
 * erase, restore, lasso or zoom) is picked from the toolbar, and the sliders feed radius, offset
 * and threshold into the view. The view reports undo/redo counts and action start/end back here to
 * update counters and panels. Public static fields share the fitted original, a repeating shader,
 * the result bitmap and tool settings with other classes. Done and Back both go through
 * showAdThenNavigate, which may show an interstitial before navigateNext opens MagicMasking or
 * finishes.
 */
package com.fentario.photoblendereditor.erasing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.KprogressHUD.ProgressHUD;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.blending_classes.MagicMasking;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.crop.CroppingActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * The public static fields are process-wide: each new instance, load or save overwrites them, and
 * they keep their last values after this activity is gone.
 */
public class EraserActivity extends Activity implements View.OnClickListener {
    /**
     * Height of the fitted image before it is padded onto the container-sized canvas; set by the
     * import worker in loadImage.
     */
    public static int imageHeight;
    public static int imageWidth;
    /**
     * Mutable copy of the fitted image taken before padding; buildPreview draws both of its
     * bitmaps from this.
     */
    public static Bitmap originalBitmap;
    /**
     * Repeating shader over a resized copy of the centred original; rebuilt by every buildPreview
     * call.
     */
    public static BitmapShader paintShader;
    public static LinearLayout zoomBtnRel;
    /**
     * Set to true when the Done animation ends; nothing in this class sets it back to false.
     */
    public static boolean saveRequested;
    /**
     * Mirrors the remember checkbox and is persisted under the default-preferences key "checked".
     */
    public static boolean keepChecked;
    /**
     * selectTool sets this to 1 while zoom is the active tool and to 0 for every other tool.
     */
    public static int toolMode;
    /**
     * Full-size decode of R.drawable.tbg, made after the first layout pass.
     */
    public static Bitmap backgroundBitmap = null;
    /**
     * Result of eraserView.getFinalBitmap() when Done finishes animating, published before
     * MagicMasking is started.
     */
    public static Bitmap finalBitmap = null;
    /**
     * onCreate sets this to 2 on every creation, replacing the initial value of 1.
     */
    public static int scaleMode = 1;
    /**
     * Written only by SizeSeekListener, which turns any progress below 10 into 5.
     */
    public static int threshold = 10;
    private ImageButton backgroundButton;
    private ImageButton brushButton;
    private ImageButton upButton;
    private EraserView eraserView;
    private ImageView previewImage;
    private ImageButton eraseButton;
    private LinearLayout eraseBtnRel;
    private TextView headerText;
    /**
     * Screen height less EraserImageHelper.dpToPx(this, 120); with screenWidth it bounds the image
     * in loadImage and buildPreview.
     */
    private int maxHeight;
    private RelativeLayout insideCutLay;
    private Button lassoButton;
    private LinearLayout lassoBtnRel;
    private LinearLayout lassoCutLay;
    private LinearLayout offsetSeekLay;
    private TableRow thresholdRow;
    private TableRow eraseUndoRedoRow;
    private RelativeLayout mainRel;
    private SeekBar offsetSeekBar;
    private SeekBar offsetSeekBar1;
    private SeekBar offsetSeekBar2;
    private RelativeLayout offsetSeekbarLay;
    private RelativeLayout outsideCutLay;
    private SeekBar radiusSeekBar;
    private TextView redoText;
    private TextView undoText;
    private ImageButton undoButton;
    private int screenWidth;
    private ImageButton zoomButton;
    private SeekBar brushSizeSeekBar;
    private CheckBox rememberCheck;
    private TextView radiusText;
    private ProgressHUD progressHud;
    /**
     * Route for navigateNext: 101 opens MagicMasking, 901 finishes; any other value makes
     * navigateNext do nothing.
     */
    private int nextAction;
    private ImageButton redoButton;
    private ImageButton resetButton;
    private RelativeLayout arrowUpRel;
    private RelativeLayout redoLay;
    private RelativeLayout undoLay;
    private RelativeLayout resetLay;
    private RelativeLayout radiusLay;
    private RelativeLayout bwRel;
    private RelativeLayout colorRel;
    private RelativeLayout descRel;
    private RelativeLayout downRel;
    private RelativeLayout downBtnsRel;
    private LinearLayout instrLay;
    private RelativeLayout instr1Rel;
    private RelativeLayout instr2Rel;
    private RelativeLayout seekContainer;
    private RelativeLayout upBtnsRel;
    private RelativeLayout zoomRel;
    private ImageButton restoreButton;
    private LinearLayout restoreBtnRel;
    private LinearLayout doneButton;
    private ShaderView shaderView;
    private ImageView tbgImage;
    private SeekBar thresholdSeekBar;
    private TextView descText;
    /**
     * Stores the intent data handed to loadImage; the pixels themselves come from sourceBitmap,
     * not from this Uri.
     */
    public Uri imageUri;
    /**
     * Opened on the file "MyPrefs"; the checkbox state is kept in the default shared preferences
     * instead.
     */
    SharedPreferences prefs;
    LinearLayout autoHintLay;
    ImageView hintClose;
    /**
     * Measured size of main_rel_parent at its first layout; the centred and preview bitmaps are
     * created at this size.
     */
    int viewWidth;
    int viewHeight;
    RelativeLayout mainRelParent;
    private Animation slideDownAnim;
    private Animation slideUpAnim;
    private ImageButton autoButton;
    private LinearLayout autoBtnRel;
    private ImageButton backButton;
    /**
     * Starts as the crop result, is replaced by the fitted copy and then by the centred canvas,
     * and is recycled in setupEraser once the eraser has been given it.
     */
    private Bitmap sourceBitmap = null;
    /**
     * All three arrays share one index order: 0 auto, 1 erase, 2 restore, 3 lasso, 4 zoom;
     * selectTool walks toolLayouts and toolTexts side by side.
     */
    private View[] toolLayouts = new View[5];
    private View[] toolLayouts1 = new View[5];
    private View[] toolTexts = new View[5];
    /**
     * Written on the import worker thread and read by the dialog's dismiss listener on the UI
     * thread.
     */
    private boolean importFailed = false;
    public final String prefName = "MyPreference";


    /**
     * Builds the window and views and wires the listeners. Importing is put off until the first
     * global layout, because the centred canvas needs the container's measured size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        // Both animations are loaded once and reused; setButtonsVisible replaces their listener on
        // each call.
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // If CroppingActivity.resultImage is null, the import worker throws, sets importFailed, and
        // the activity shows import_error and finishes.
        sourceBitmap = CroppingActivity.resultImage;
        // Must run before the layout callback below, because loadImage and setupEraser use the
        // views it looks up.
        initViews();
        autoHintLay = findViewById(R.id.auto_hint);
        radiusText = findViewById(R.id.txt_radius);
        hintClose = findViewById(R.id.hint_close);
        // The close icon only hides the auto-mode hint; selectTool shows it again whenever auto is
        // picked.
        hintClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                autoHintLay.setVisibility(View.INVISIBLE);

            }
        });
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        this.screenWidth = displaymetrics.widthPixels;
        this.maxHeight = screenHeight - EraserImageHelper.dpToPx(this, 120);
        // Overrides the static default of 1 every time the screen is created.
        scaleMode = 2;
        mainRelParent = (RelativeLayout) findViewById(R.id.main_rel_parent);
        // Waits for the first layout so getMeasuredWidth/Height are real. The listener removes
        // itself after the first call, so the import starts only once. The 10 ms post moves the
        // decoding and loading out of the layout pass itself.
        mainRelParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                viewWidth = mainRelParent.getMeasuredWidth();
                viewHeight = mainRelParent.getMeasuredHeight();
                mainRel.postDelayed(new Runnable() {

                    public void run() {
                        // The same drawable is decoded twice: scaled to the screen bounds for
                        // display, and full size for the static backgroundBitmap.
                        tbgImage.setImageBitmap(EraserImageHelper.decodeScaledResource(EraserActivity.this, R.drawable.tbg, screenWidth, maxHeight));
                        backgroundBitmap = EraserImageHelper.decodeResource(EraserActivity.this, R.drawable.tbg);
                        loadImage(getIntent().getData());
                    }
                }, 10);
                mainRelParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }

        });

        // Starts at 20; its listener writes the static threshold, not the eraser's threshold.
        brushSizeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        brushSizeSeekBar.setProgress(20);
        this.brushSizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener());
        this.rememberCheck = (CheckBox) findViewById(R.id.check);
        // One editor is created here and reused by the checkbox listener for every later change.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // The default false argument makes the contains check redundant. Both keepChecked and
        // EraserView.checkEnabled follow the stored value, so the two statics start in step with
        // the checkbox.
        if (sharedPreferences.contains("checked") && sharedPreferences.getBoolean("checked", false)) {
            this.rememberCheck.setChecked(true);
            keepChecked = true;
            EraserView.checkEnabled = true;
        } else {
            this.rememberCheck.setChecked(false);
            keepChecked = false;
            EraserView.checkEnabled = false;
        }
        this.rememberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Each toggle updates both statics and then saves with apply, which writes to disk
            // asynchronously.
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    keepChecked = true;
                    EraserView.checkEnabled = true;
                    editor.putBoolean("checked", true);
                    editor.apply();
                    return;
                }
                keepChecked = false;
                EraserView.checkEnabled = false;
                editor.putBoolean("checked", false);
                editor.apply();
            }
        });
    }

    /**
     * Looks up every view, sends most clicks to onClick and sets up the three slider kinds. Undo
     * and redo start disabled; updateUndoRedo enables undoButton and redoButton later, when the
     * eraser reports steps.
     */
    private void initViews() {
        this.arrowUpRel = (RelativeLayout) findViewById(R.id.rel_arrow_up);
        this.colorRel = (RelativeLayout) findViewById(R.id.rel_color);
        this.bwRel = (RelativeLayout) findViewById(R.id.rel_bw);
        this.zoomRel = (RelativeLayout) findViewById(R.id.rel_zoom);
        this.descRel = (RelativeLayout) findViewById(R.id.rel_desc);
        this.instrLay = (LinearLayout) findViewById(R.id.rel_instr);
        this.instr1Rel = (RelativeLayout) findViewById(R.id.rel_instr1);
        this.instr2Rel = (RelativeLayout) findViewById(R.id.rel_instr2);
        this.offsetSeekbarLay = (RelativeLayout) findViewById(R.id.offset_seekbar_lay);
        this.seekContainer = (RelativeLayout) findViewById(R.id.rel_seek_container);
        this.autoBtnRel = (LinearLayout) findViewById(R.id.auto_btn_rel);
        this.eraseBtnRel = (LinearLayout) findViewById(R.id.erase_btn_rel);
        this.restoreBtnRel = (LinearLayout) findViewById(R.id.restore_btn_rel);
        this.lassoBtnRel = (LinearLayout) findViewById(R.id.lasso_btn_rel);
        this.zoomBtnRel = (LinearLayout) findViewById(R.id.zoom_btn_rel);
        this.headerText = (TextView) findViewById(R.id.headertext);
        this.descText = (TextView) findViewById(R.id.txt_desc);
        this.mainRel = (RelativeLayout) findViewById(R.id.main_rel);
        this.thresholdRow = (TableRow) findViewById(R.id.lay_threshold_seek);
        this.eraseUndoRedoRow = (TableRow) findViewById(R.id.erse_und_red);
        this.offsetSeekLay = (LinearLayout) findViewById(R.id.lay_offset_seek);
        this.lassoCutLay = (LinearLayout) findViewById(R.id.lay_lasso_cut);
        this.insideCutLay = (RelativeLayout) findViewById(R.id.inside_cut_lay);
        this.outsideCutLay = (RelativeLayout) findViewById(R.id.outside_cut_lay);
        this.undoButton = (ImageButton) findViewById(R.id.btn_undo);
        this.redoButton = (ImageButton) findViewById(R.id.btn_redo);
        this.resetButton = (ImageButton) findViewById(R.id.btn_reset);
        this.undoLay = (RelativeLayout) findViewById(R.id.lay_undo);
        this.redoLay = (RelativeLayout) findViewById(R.id.lay_redo);
        this.resetLay = (RelativeLayout) findViewById(R.id.lay_reset);
        this.radiusLay = (RelativeLayout) findViewById(R.id.radius_lay);
        this.upButton = (ImageButton) findViewById(R.id.btn_up);
        this.upBtnsRel = (RelativeLayout) findViewById(R.id.rel_up_btns);
        this.downBtnsRel = (RelativeLayout) findViewById(R.id.rel_down_btns);
        this.downRel = (RelativeLayout) findViewById(R.id.rel_down);
        this.autoButton = (ImageButton) findViewById(R.id.auto_btn);
        this.eraseButton = (ImageButton) findViewById(R.id.erase_btn);
        this.restoreButton = (ImageButton) findViewById(R.id.restore_btn);
        this.lassoButton = (Button) findViewById(R.id.lasso_btn);
        this.zoomButton = (ImageButton) findViewById(R.id.zoom_btn);
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        this.doneButton = (LinearLayout) findViewById(R.id.btn_done);
        this.backgroundButton = (ImageButton) findViewById(R.id.btn_bg);
        this.brushButton = (ImageButton) findViewById(R.id.btn_brush);
        this.tbgImage = (ImageView) findViewById(R.id.tbg_img);
        this.undoText = (TextView) findViewById(R.id.txt_undo);
        this.redoText = (TextView) findViewById(R.id.txt_redo);
        this.upButton.setOnClickListener(this);
        this.downRel.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        this.redoLay.setOnClickListener(this);
        this.undoLay.setOnClickListener(this);
        this.undoButton.setEnabled(false);
        this.redoButton.setEnabled(false);
        this.redoLay.setEnabled(false);
        this.undoLay.setEnabled(false);
        this.doneButton.setOnClickListener(this);
        this.backgroundButton.setOnClickListener(this);
        this.brushButton.setOnClickListener(this);
        this.eraseButton.setOnClickListener(this);
        this.eraseBtnRel.setOnClickListener(this);
        this.zoomBtnRel.setOnClickListener(this);
        this.restoreBtnRel.setOnClickListener(this);
        this.autoButton.setOnClickListener(this);
        this.autoBtnRel.setOnClickListener(this);
        this.lassoButton.setOnClickListener(this);
        this.restoreButton.setOnClickListener(this);
        this.zoomButton.setOnClickListener(this);
        this.insideCutLay.setOnClickListener(this);
        this.outsideCutLay.setOnClickListener(this);
        // Filled in the fixed order auto, erase, restore, lasso, zoom, which selectTool relies on
        // when pairing each layout with its text.
        this.toolLayouts[0] = findViewById(R.id.auto_btn_lay);
        this.toolLayouts[1] = findViewById(R.id.erase_btn_lay);
        this.toolLayouts[2] = findViewById(R.id.restore_btn_lay);
        this.toolLayouts[3] = findViewById(R.id.lasso_btn_lay);
        this.toolLayouts[4] = findViewById(R.id.zoom_btn_lay);
        this.toolTexts[0] = findViewById(R.id.auto_btn_txt);
        this.toolTexts[1] = findViewById(R.id.erase_btn_txt);
        this.toolTexts[2] = findViewById(R.id.restore_btn_txt);
        this.toolTexts[3] = findViewById(R.id.lasso_btn_txt);
        this.toolTexts[4] = findViewById(R.id.zoom_btn_txt);
        this.toolLayouts1[0] = findViewById(R.id.auto_btn_lay1);
        this.toolLayouts1[1] = findViewById(R.id.erase_btn_lay1);
        this.toolLayouts1[2] = findViewById(R.id.restore_btn_lay1);
        this.toolLayouts1[3] = findViewById(R.id.lasso_btn_lay1);
        this.toolLayouts1[4] = findViewById(R.id.zoom_btn_lay1);
        this.offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
        this.offsetSeekBar1 = (SeekBar) findViewById(R.id.offset_seekbar1);
        // Progress 150 is the zero point of offsetListener, so this slider starts at offset 0.
        this.offsetSeekBar1.setProgress(150);
        this.offsetSeekBar2 = (SeekBar) findViewById(R.id.offset_seekbar2);
        // One listener serves all three offset sliders. The offset is progress minus 150, so 100
        // gives -50, 150 gives 0 and 200 gives +50. The null check ignores moves made before
        // setupEraser creates the view.
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {
                    eraserView.setOffset(progress - 150);
                    eraserView.invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        this.offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        this.offsetSeekBar1.setOnSeekBarChangeListener(offsetListener);
        this.offsetSeekBar2.setOnSeekBarChangeListener(offsetListener);
        this.radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {

                    // The radius is progress plus 2, so progress 0 gives 2 and progress 20 gives
                    // 22; this keeps the brush from reaching zero.
                    eraserView.setRadius(progress + 2);
                    eraserView.invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        // The threshold is applied only when the drag ends, as progress plus 10, so progress 20
        // gives 30; moves during the drag change nothing.
        this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (eraserView != null) {
                    eraserView.setThreshold(seekBar.getProgress() + 10);
                }
            }
        });
        // Returns true for every touch that reaches this layout itself, so those touches are
        // consumed here and do not pass to the views behind it.
        this.offsetSeekLay.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // A background thread posts reset to the UI thread and then sleeps 500 ms; the reset
        // itself runs on the UI thread.
        this.resetButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    eraserView.reset();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Central click dispatcher. Each tool case highlights its layout, sets eraser touch and mode
     * (auto 2, erase 1, lasso 3, restore 4, zoom 0) and redraws. Taps on a *_lay1 view keep the up
     * panel open; the button and *_rel taps collapse it.
     */
    public void onClick(View view) {
        // Until setupEraser has created the view, every click except back only shows a warning, so
        // the cases below can use eraserView without checks.
        if (this.eraserView == null && view.getId() != R.id.btn_back) {
            Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            // Toggles the brush outline and redraws so the change shows at once.
            case R.id.btn_brush:
                if (this.eraserView != null) {
                    if (this.eraserView.isBrushVisible()) {
                        this.eraserView.setBrushVisible(false);
                        this.eraserView.invalidate();
                        return;
                    }
                    this.eraserView.setBrushVisible(true);
                    this.eraserView.invalidate();
                }
                return;
            // Builds the HUD first, shows it when the button animation starts, and only reads the
            // final bitmap once the animation ends.
            case R.id.btn_done:
            case R.id.txt_done:
                this.progressHud = ProgressHUD.create(this).setStyle(ProgressHUD.Style.SPIN_DETERMINATE).setLabel("Saving Image").setDimAmount(0.5f);
                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.button_anim);
                this.doneButton.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        progressHud.show();
                    }

                    public void onAnimationEnd(Animation animation) {
                        saveRequested = true;

                        finalBitmap = eraserView.getFinalBitmap();
                        // A null result ends the activity without the ad or navigation path.
                        if (finalBitmap != null) {
                            try {
                                // With 101 set, navigateNext opens MagicMasking and dismisses this
                                // HUD, either right away or when the ad closes.
                                nextAction = 101;
                                showAdThenNavigate();
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                            }
                        } else {
                            finish();
                        }
                    }
                });
                return;
            // The worker posts redo to the UI thread, sleeps 500 ms so the HUD stays visible for
            // about that long, and then dismisses it from the worker thread.
            case R.id.btn_redo:
                this.progressHud = ProgressHUD.create(this).setStyle(ProgressHUD.Style.SPIN_DETERMINATE).setLabel("Redoing Image").setDimAmount(0.5f);
                this.progressHud.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressHud.dismiss();
                    }
                }).start();
                return;
            // Same pattern as redo: post undo, wait 500 ms, dismiss the HUD.
            case R.id.btn_undo:
                this.progressHud = ProgressHUD.create(this).setStyle(ProgressHUD.Style.SPIN_DETERMINATE).setLabel("Undoing Image").setDimAmount(0.5f);
                this.progressHud.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressHud.dismiss();
                    }
                }).start();
                return;
            case R.id.btn_back:
            case R.id.txt_back:
                onBackPressed();
                return;
            // Same as btn_redo but with no HUD.
            case R.id.lay_redo:
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return;
            // Same as btn_undo but with no HUD.
            case R.id.lay_undo:
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return;
            // Collapses the up panel; btn_up below opens it.
            case R.id.rel_down:
                setButtonsVisible(false);
                return;
            case R.id.btn_up:
                setButtonsVisible(true);
                return;
            case R.id.auto_btn:
            case R.id.auto_btn_lay1:
            case R.id.auto_btn_rel:
                // selectTool receives the *_btn_lay id, not the id that was clicked.
                selectTool(R.id.auto_btn_lay);
                eraserView.setTouchEnabled(true);
                // Clearing the container's listener removes any zoom handler left by the zoom
                // tool.
                mainRel.setOnTouchListener(null);
                eraserView.setMODE(2);
                eraserView.invalidate();
                if (view.getId() != R.id.auto_btn_lay1) {
                    setButtonsVisible(false);
                    return;
                }
                return;
            case R.id.erase_btn:
            case R.id.erase_btn_lay1:
            case R.id.erase_btn_rel:
                selectTool(R.id.erase_btn_lay);
                eraserView.setTouchEnabled(true);
                mainRel.setOnTouchListener(null);
                eraserView.setMODE(1);
                eraserView.invalidate();
                if (view.getId() != R.id.erase_btn_lay1) {
                    setButtonsVisible(false);
                    return;
                }
                return;
            case R.id.restore_btn:
            case R.id.restore_btn_lay1:
            case R.id.restore_btn_rel:
                selectTool(R.id.restore_btn_lay);
                eraserView.setTouchEnabled(true);
                mainRel.setOnTouchListener(null);
                eraserView.setMODE(4);
                eraserView.invalidate();
                if (view.getId() != R.id.restore_btn_lay1) {
                    setButtonsVisible(false);
                    return;
                }
                return;
            case R.id.lasso_btn:
            case R.id.lasso_btn_lay1:
            case R.id.lasso_btn_rel:
                // The offset layout is shown here and hidden again when EraserView reports action
                // 5 through the ActionListener set in setupEraser.
                this.offsetSeekbarLay.setVisibility(View.VISIBLE);
                selectTool(R.id.lasso_btn_lay);
                eraserView.setTouchEnabled(true);
                mainRel.setOnTouchListener(null);
                eraserView.setMODE(3);
                eraserView.invalidate();
                if (view.getId() != R.id.lasso_btn_lay1) {
                    setButtonsVisible(false);
                    return;
                }
                return;
            case R.id.zoom_btn:
            case R.id.zoom_btn_lay1:
            case R.id.zoom_btn_rel:
                // Zoom is the only tool that turns eraser touches off and gives the container a
                // touch listener; the other tools undo both.
                eraserView.setTouchEnabled(false);
                this.mainRel.setOnTouchListener(new ZoomTouchListener());
                selectTool(R.id.zoom_btn_lay);
                eraserView.setMODE(0);
                eraserView.invalidate();
                if (view.getId() != R.id.zoom_btn_lay1) {
                    setButtonsVisible(false);
                    return;
                }
                return;
            // Picks which side of the lasso path is cut and stops any animation running on either
            // choice.
            case R.id.outside_cut_lay:
                this.offsetSeekbarLay.setVisibility(View.VISIBLE);
                // false selects the outside cut; inside_cut_lay below passes true.
                this.eraserView.setInsideCut(false);
                this.insideCutLay.clearAnimation();
                this.outsideCutLay.clearAnimation();
                return;
            case R.id.inside_cut_lay:
                this.offsetSeekbarLay.setVisibility(View.VISIBLE);
                this.eraserView.setInsideCut(true);
                this.insideCutLay.clearAnimation();
                this.outsideCutLay.clearAnimation();
                return;
            default:
                return;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 224 the OK result is passed on and this activity closes too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 224:
                    setResult(RESULT_OK);
                    finish();
                    return;
                // Other request codes, and any result other than RESULT_OK, are ignored.
                default:
                    return;
            }
        }
    }

    /**
     * Does not call super; it sets 901 so that navigateNext finishes the activity, after the ad if
     * one is shown.
     */
    public void onBackPressed() {
        this.nextAction = 901;
        showAdThenNavigate();
    }

    /**
     * true slides upBtnsRel in and hides downBtnsRel when the animation ends; false shows
     * downBtnsRel as the slide-down starts and sets upBtnsRel to GONE when it ends. A call that
     * asks for the current state does nothing.
     */
    private void setButtonsVisible(boolean visible) {
        if (visible) {
            if (this.upBtnsRel.getVisibility() != View.VISIBLE) {
                this.upBtnsRel.setVisibility(View.VISIBLE);
                this.slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        downBtnsRel.setVisibility(View.INVISIBLE);
                    }
                });
                this.upBtnsRel.startAnimation(this.slideUpAnim);
            }
        } else if (this.upBtnsRel.getVisibility() == View.VISIBLE) {
            this.slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    downBtnsRel.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animation animation) {
                    upBtnsRel.setVisibility(View.GONE);
                }
            });
            this.upBtnsRel.startAnimation(this.slideDownAnim);
        }
    }

    /**
     * Shows a non-cancelable dialog while a worker thread fits and centres sourceBitmap. Every
     * caught path ends by dismissing the dialog, and its dismiss listener on the UI thread either
     * reports the error and finishes or calls setupEraser.
     */
    private void loadImage(Uri uri) {
        this.imageUri = uri;
        final ProgressDialog importDialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
        importDialog.setCancelable(false);
        importFailed = false;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The bitmap is resized when it exceeds either bound or is smaller in both.
                    // With screenWidth 1080 and maxHeight 1600: 1200x900 is resized (too wide),
                    // 800x1200 is resized (smaller both ways), and 1080x900 is kept because its
                    // width is not smaller.
                    if (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > maxHeight || (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < maxHeight)) {
                        sourceBitmap = EraserImageHelper.resizeBitmap(sourceBitmap, screenWidth, maxHeight);
                    }
                    // A null bitmap here marks the import as failed instead of going on to copy
                    // it.
                    if (sourceBitmap == null) {
                        importFailed = true;
                    } else {

                        // The unpadded copy is kept before sourceBitmap is replaced by the padded
                        // canvas below.
                        originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                        imageWidth = sourceBitmap.getWidth();
                        imageHeight = sourceBitmap.getHeight();
                        // The left offset uses viewWidth but the top uses
                        // mainRelParent.getHeight(), both integer-halved. With viewWidth 1080,
                        // height 1700 and an 800x1200 image, the image lands at (140, 250).
                        Bitmap centredBitmap = Bitmap.createBitmap(viewWidth, viewHeight, sourceBitmap.getConfig());
                        Canvas canvas = new Canvas(centredBitmap);
                        canvas.drawColor(Color.TRANSPARENT);
                        canvas.drawBitmap(sourceBitmap, (float) ((viewWidth - sourceBitmap.getWidth()) / 2), (float) ((mainRelParent.getHeight() - sourceBitmap.getHeight()) / 2), null);
                        sourceBitmap = centredBitmap;
                    }
                    // Waits 100 ms before the final dismiss.
                    Thread.sleep(100);
                } catch (OutOfMemoryError e) {
                    // Failures are printed and flagged, so the dismiss listener shows import_error
                    // and finishes the activity.
                    e.printStackTrace();
                    importFailed = true;
                    importDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    importFailed = true;
                    importDialog.dismiss();
                }
                importDialog.dismiss();
            }
        }).start();
        // Dismissal runs this on the UI thread, which is why setupEraser can build views here.
        importDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (importFailed) {
                    Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                setupEraser();
            }
        });
    }

    /**
     * Builds the eraser and its preview, starts in auto mode and resets the sliders, brush and
     * offset. It adds a full-size ShaderView over the root, clears any earlier zoom transform on
     * mainRel, and stacks the preview under the eraser. It then connects the undo/redo and action
     * callbacks.
     */
    private void setupEraser() {
        this.eraserView = new EraserView(this);
        this.previewImage = new ImageView(this);
        this.eraserView.setImageBitmap(sourceBitmap);
        // buildPreview reads sourceBitmap's config, so it has to run before sourceBitmap is
        // recycled further down.
        this.previewImage.setImageBitmap(buildPreview(sourceBitmap));
        this.eraserView.setMODE(2);
        // selectTool uses eraserView and previewImage, which are both assigned just above.
        selectTool(R.id.auto_btn_lay);
        this.eraserView.setTouchEnabled(true);
        this.mainRel.setOnTouchListener(null);
        // 150 is the zero point of offsetListener.
        this.offsetSeekBar.setProgress(150);
        this.radiusSeekBar.setProgress(20);
        this.thresholdSeekBar.setProgress(20);
        // Radius and offset are set directly after the slider resets, so they end at 20 and 0
        // whatever the slider listeners passed on.
        this.eraserView.setRadius(20);
        this.eraserView.setOffset(0);
        // Same container as mainRelParent; the shader overlay goes on the root, not on the
        // zoomable mainRel.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        this.shaderView = new ShaderView(this);
        this.shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(this.shaderView);
        this.eraserView.setShaderView(this.shaderView);
        // Clears scale and translation left by an earlier zoom, so the new image starts unzoomed.
        this.mainRel.setScaleX(1.0f);
        this.mainRel.setScaleY(1.0f);
        this.mainRel.setTranslationX(0.0f);
        this.mainRel.setTranslationY(0.0f);
        // The preview is added first, so the eraser is drawn above it.
        this.mainRel.removeAllViews();
        this.mainRel.addView(this.previewImage);
        this.mainRel.addView(this.eraserView);
        this.eraserView.invalidate();
        // Only the restore tool shows the preview; see selectTool.
        this.previewImage.setVisibility(View.GONE);
        // Each callback picks the active icon when a step is available and the greyed one
        // otherwise, and shows the step count.
        this.eraserView.setUndoRedoListener(new EraserView.UndoRedoListener() {
            @Override
            public void onUndoChanged(boolean canUndo, int stepCount) {
                if (canUndo) {
                    updateUndoRedo(undoText, stepCount, undoButton, R.drawable.ic_undo, canUndo);
                } else {
                    updateUndoRedo(undoText, stepCount, undoButton, R.drawable.ic_undo_1, canUndo);
                }
            }

            @Override
            public void onRedoChanged(boolean canRedo, int stepCount) {
                if (canRedo) {
                    updateUndoRedo(redoText, stepCount, redoButton, R.drawable.ic_redo, canRedo);
                } else {
                    updateUndoRedo(redoText, stepCount, redoButton, R.drawable.ic_redo_1, canRedo);
                }
            }
        });
        // After this the activity keeps no usable reference; onDestroy recycles it again only if
        // it is still non-null.
        this.sourceBitmap.recycle();
        // Both callbacks post to the UI thread before touching views. Action 5 hides the offset
        // layout; actions 0 and 1 show the slider container.
        this.eraserView.setActionListener(new EraserView.ActionListener() {
            @Override
            public void onActionCompleted(final int action) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (action == 5) {
                            offsetSeekbarLay.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onActionStarted(final int action) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (action == 0) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }
                        if (action == 1) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread, so callers on any thread can update the icon, enabled state and
     * count text.
     */
    public void updateUndoRedo(final TextView textView, final int stepCount, final ImageView button, final int res, final boolean enabled) {
        runOnUiThread(new Runnable() {
            public void run() {
                button.setBackgroundResource(res);
                button.setEnabled(enabled);
                textView.setText(String.valueOf(stepCount));
            }
        });
    }

    /**
     * Draws originalBitmap centred on a transparent container-sized bitmap and covers the image
     * area with red1 at alpha 80 of 255. A second, untinted centred copy is resized and wrapped in
     * a repeating BitmapShader stored in paintShader. The tinted bitmap is returned after
     * resizing.
     */
    public Bitmap buildPreview(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.red1));
        // setAlpha comes after setColor, so it replaces whatever alpha red1 carries.
        paint.setAlpha(80);
        Bitmap previewBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(originalBitmap, (float) ((viewWidth - originalBitmap.getWidth()) / 2), (float) ((mainRelParent.getHeight() - originalBitmap.getHeight()) / 2), null);
        // The right and bottom edges mirror the left and top offsets. With width 1080 and an
        // 800-wide image, left is 140 and right is 1080 - 140 = 940.
        canvas.drawRect((float) ((viewWidth - originalBitmap.getWidth()) / 2), (float) ((mainRelParent.getHeight() - originalBitmap.getHeight()) / 2), (float) (mainRelParent.getWidth() - ((viewWidth - originalBitmap.getWidth()) / 2)), (float) (mainRelParent.getHeight() - ((mainRelParent.getHeight() - originalBitmap.getHeight()) / 2)), paint);
        Bitmap shaderBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, sourceBitmap.getConfig());
        Canvas shaderCanvas = new Canvas(shaderBitmap);
        shaderCanvas.drawColor(Color.TRANSPARENT);
        shaderCanvas.drawBitmap(originalBitmap, (float) ((viewWidth - originalBitmap.getWidth()) / 2), (float) ((mainRelParent.getHeight() - originalBitmap.getHeight()) / 2), null);
        // Both shader and preview pass through the same resizeBitmap bounds, so they share one
        // scale.
        paintShader = new BitmapShader(EraserImageHelper.resizeBitmap(shaderBitmap, this.screenWidth, this.maxHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return EraserImageHelper.resizeBitmap(previewBitmap, this.screenWidth, this.maxHeight);
    }

    /**
     * Highlights the tool whose layout id (the *_btn_lay id, not the button id) equals layoutId, then
     * shows that tool's panels. It dereferences eraserView and previewImage, so it must not run
     * before setupEraser.
     */
    public void selectTool(int layoutId) {
        // The chosen layout gets btn_bg and the others get transbag; the text colour is white in
        // both branches.
        for (int i = 0; i < this.toolLayouts.length; i++) {
            if (this.toolLayouts[i].getId() == layoutId) {
                this.toolLayouts[i].setBackgroundResource(R.drawable.btn_bg);
                ((TextView) this.toolTexts[i]).setTextColor(getResources().getColor(R.color.white));
            } else {
                this.toolLayouts[i].setBackgroundResource(R.drawable.transbag);
                ((TextView) this.toolTexts[i]).setTextColor(getResources().getColor(R.color.white));
            }
        }
        // These are separate ifs, but the ids differ, so only one block runs per call.
        if (layoutId == R.id.erase_btn_lay) {
            this.headerText.setVisibility(View.GONE);
            this.radiusLay.setVisibility(View.VISIBLE);
            this.radiusText.setText("Eraser Brush Size");
            toolMode = 0;
            this.offsetSeekLay.setVisibility(View.VISIBLE);
            this.eraseUndoRedoRow.setVisibility(View.VISIBLE);
            this.thresholdRow.setVisibility(View.GONE);
            this.lassoCutLay.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.erase));
            autoHintLay.setVisibility(View.INVISIBLE);

        }
        if (layoutId == R.id.auto_btn_lay) {
            this.headerText.setVisibility(View.VISIBLE);
            headerText.setTypeface(Typeface.DEFAULT_BOLD);
            this.radiusLay.setVisibility(View.GONE);
            // Setting 150 fires offsetListener, which sets the eraser offset back to 0.
            this.offsetSeekBar1.setProgress(150);
            toolMode = 0;
            this.offsetSeekLay.setVisibility(View.VISIBLE);
            this.eraseUndoRedoRow.setVisibility(View.GONE);
            this.thresholdRow.setVisibility(View.VISIBLE);
            this.lassoCutLay.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.auto1));
            autoHintLay.setVisibility(View.VISIBLE);
            headerText.setTypeface(Start_Page.font);
        }
        if (layoutId == R.id.lasso_btn_lay) {
            this.headerText.setVisibility(View.GONE);
            this.radiusLay.setVisibility(View.VISIBLE);
            toolMode = 0;
            // The inverse of offsetListener's minus 150: an offset of -30 puts the slider at 120,
            // keeping it on the eraser's current offset.
            this.offsetSeekBar2.setProgress(this.eraserView.getOffset() + 150);
            this.offsetSeekLay.setVisibility(View.VISIBLE);
            this.thresholdRow.setVisibility(View.GONE);
            this.lassoCutLay.setVisibility(View.VISIBLE);
            this.headerText.setText(getResources().getString(R.string.lasso));
            autoHintLay.setVisibility(View.INVISIBLE);

        }
        if (layoutId == R.id.restore_btn_lay) {
            this.headerText.setVisibility(View.GONE);
            this.radiusLay.setVisibility(View.VISIBLE);
            this.radiusText.setText("Repair Brush Size");
            toolMode = 0;
            this.offsetSeekLay.setVisibility(View.VISIBLE);
            this.thresholdRow.setVisibility(View.GONE);
            this.eraseUndoRedoRow.setVisibility(View.VISIBLE);
            this.lassoCutLay.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.restore));
            autoHintLay.setVisibility(View.INVISIBLE);

        }
        if (layoutId == R.id.zoom_btn_lay) {
            toolMode = 1;
            this.headerText.setVisibility(View.VISIBLE);
            this.radiusLay.setVisibility(View.GONE);
            this.offsetSeekLay.setVisibility(View.VISIBLE);
            this.thresholdRow.setVisibility(View.GONE);
            this.lassoCutLay.setVisibility(View.GONE);
            this.headerText.setText(getResources().getString(R.string.zoom));
            autoHintLay.setVisibility(View.INVISIBLE);
            this.eraseUndoRedoRow.setVisibility(View.VISIBLE);

        }
        // The tinted preview shows only under the restore tool.
        if (layoutId == R.id.restore_btn_lay) {
            this.previewImage.setVisibility(View.VISIBLE);
        } else {
            this.previewImage.setVisibility(View.GONE);
        }
        // Every tool but zoom passes the container's current scale to the eraser, so brush work
        // matches the zoom level set earlier.
        if (layoutId != R.id.zoom_btn_lay) {
            this.eraserView.updateScale(this.mainRel.getScaleX());
        }
    }

    /**
     * Recycles sourceBitmap if it is still held and closes the eraser's dialog only when the
     * activity is not finishing, the view and dialog exist and the dialog is showing.
     */
    protected void onDestroy() {
        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
        if (!(isFinishing() || this.eraserView == null || this.eraserView.dialog == null || !this.eraserView.dialog.isShowing())) {
            this.eraserView.dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Installs the ad-closed listener whenever an ad object exists. Because && binds before ||,
     * the ad is shown only when the timer is not finished and launchCount is 0, or the timer is
     * finished and launchCount is above 0. For example, finished with count 0 navigates at once.
     * Any case that does not show the ad calls navigateNext directly.
     */
    private void showAdThenNavigate() {
        if (Launch_Page.interstitialAd != null) {
            // On the path that calls interstitialAd.show(), navigation is left to this listener. Its
            // onAdClosed callback bumps Launch_Page.launchCount, restarts Launch_Page.adTimer, builds a
            // new AdRequest and then calls navigateNext.
            Launch_Page.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    Launch_Page.launchCount++;
                    Launch_Page.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    Launch_Page.interstitialAd.loadAd(adRequest);
                    navigateNext();
                }
            });
        }
        if (!Launch_Page.timerFinished && Launch_Page.launchCount == 0 || Launch_Page.timerFinished && Launch_Page.launchCount > 0) {
            if (Launch_Page.interstitialAd != null) {
                if (Launch_Page.interstitialAd.isLoaded()) {
                    Launch_Page.interstitialAd.show();
                } else {
                    navigateNext();
                }
            } else {
                navigateNext();
            }
        } else {
            navigateNext();
        }
    }

    /**
     * For 901 the activity finishes with a fade; for 101 MagicMasking starts on top of this
     * activity, which stays open, and the Done HUD is dismissed.
     */
    private void navigateNext() {
        if (this.nextAction == 901) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (this.nextAction == 101) {
            startActivity(new Intent(this, MagicMasking.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            this.progressHud.dismiss();
        }
    }

    /**
     * Writes the brush-size slider into the static threshold. Any progress from 0 to 9 becomes 5,
     * and 10 or more passes through unchanged, so 12 gives 12 and 7 gives 5.
     */
    class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress < 10) {
                progress = 5;
            }
            EraserActivity.threshold = progress;
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
