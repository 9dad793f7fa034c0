/*
 * Builds a layered gradient-collage editor from the bitmaps gathered by Setimages1. The first
 * bitmap fills the screen as a background, and each later one is stacked above it in a full-screen
 * view with its own GradientEditor. A thumbnail grid picks the active overlay: only that overlay's
 * view gets its editor as touch listener, and selectedIndex sends the gradient grid, undo, clear
 * and hide actions to the same editor. A tab bar slides the two side panels in and out, and saving
 * captures the stacked layout as a JPEG, has the media scanner index it, then opens the share
 * screen, possibly after an interstitial ad.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.navigation.ntb.NavigationTabBar;
import com.fentario.photoblendereditor.share.GalleryShare2;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class SetGradient1 extends Activity implements Animation.AnimationListener {

    /**
     * Index into gradientItems of the overlay being edited. Its view sits at imageViews index
     * selectedIndex + 1, because imageViews[0] is the background and has no editor.
     */
    int selectedIndex = 0;
    ProgressDialog progressDialog;
    ImageView openImagesButton, clearAllButton;
    RelativeLayout mainImagesLayout, gradientsLayout, saveLayout;
    GridView imagesGrid;
    GridView gradientsGrid;
    int screenWidth, screenHeight;
    ImageView undoButton, hideAllButton;
    Animation animLtr, animRtl, animLtu, animUtl, animInTopLeft, animOutTopLeft,
            animInBottomLeft, animOutBottomLeft;
    Bitmap collageBitmap;
    /**
     * Grid position whose row is drawn highlighted, or -1 for none; the first tap replaces it with
     * the row the adapter highlights at the start.
     */
    private int selectedPosition = -1;
    private Toast toast;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * One editor per overlay, built in the same order as the views, so after onCreate its size is
     * imageViews.size() - 1.
     */
    ArrayList<GradientEditor> gradientItems = new ArrayList<>();
    ImageListAdapter imagesAdapter;
    GradientListAdapter gradientsAdapter;
    GradientEditor currentGradient;
    /**
     * Codes set by the tab bar before a panel animation: 1 and 20 mean the images or gradients
     * panel is closing, 100 and 101 mean it is opening. onAnimationEnd acts only on 1 and 20.
     */
    int pendingAnimState = 0;
    /**
     * Press counter for "Hide Others": an even count hides the other overlays on the next press,
     * an odd count shows them all again.
     */
    int toggleCount = 0;
    /**
     * Stays true until the first tap in the images grid; while it is true the adapter highlights
     * the last row, which matches the overlay made active at the end of onCreate.
     */
    boolean isFirstSelection = true;
    private File savedFile;
    /**
     * Thumbnails for the gradient grid. A tapped grid position is handed to setGradient unchanged,
     * and getCount uses this array's length, so the array order is the index order the editor
     * receives.
     */
    int[] gradientDrawables = {
            R.drawable.lineargradient1,
            R.drawable.lineargradient2,
            R.drawable.lineargradient3,
            R.drawable.lineargradient4,
            R.drawable.lineargradient5,
            R.drawable.lineargradient6,
            R.drawable.lineargradient7,
            R.drawable.lineargradient8,
            R.drawable.radial1,
            R.drawable.radial2,
            R.drawable.radial3,
            R.drawable.radial4,
            R.drawable.radial5
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the first layout pass already uses the
        // whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setgradient);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");

        // The screen size sizes every stacked image view to the full screen and sets the side
        // grids to one ninth of the width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        animLtr = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.ltrrr);
        animLtr.setAnimationListener(this);
        animLtu = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.ltu);
        animLtu.setAnimationListener(this);
        animUtl = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.utl);
        animUtl.setAnimationListener(this);
        animRtl = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rtl);
        animRtl.setAnimationListener(this);

        animInTopLeft = new TranslateAnimation(-100f, 0f, -100f, 0f);
        animInTopLeft.setDuration(600);
        animInTopLeft.setAnimationListener(this);
        animOutTopLeft = new TranslateAnimation(0, -100, 0, -100);
        animOutTopLeft.setDuration(600);
        animOutTopLeft.setAnimationListener(this);
        animInBottomLeft = new TranslateAnimation(-100f, 0f, 100f, 0f);
        animInBottomLeft.setDuration(600);
        animInBottomLeft.setAnimationListener(this);
        animOutBottomLeft = new TranslateAnimation(0, -100, 0, 100);
        animOutBottomLeft.setDuration(600);
        animOutBottomLeft.setAnimationListener(this);

        hideAllButton = (ImageView) findViewById(R.id.invisibleall);

        undoButton = (ImageView) findViewById(R.id.undo);
        openImagesButton = (ImageView) findViewById(R.id.openimages);
        clearAllButton = (ImageView) findViewById(R.id.clearall);

        mainImagesLayout = (RelativeLayout) findViewById(R.id.mainimagesll);
        gradientsLayout = (RelativeLayout) findViewById(R.id.gradientsll);
        imagesGrid = (GridView) findViewById(R.id.imagesgrid);
        gradientsGrid = (GridView) findViewById(R.id.gradientsgrid);
        saveLayout = (RelativeLayout) findViewById(R.id.savelayout);

        bitmaps.clear();

        // From here on, this activity uses the very list object held by Setimages1, not a copy.
        // The line above only empties the initial list that is being replaced.
        bitmaps = Setimages1.bitmaps;

        // Views are added to saveLayout in list order, so later bitmaps draw above earlier ones,
        // and the saved image is whatever saveLayout draws.
        for (int i = 0; i < bitmaps.size(); i++) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);

            // The view id equals its list index, so the background view gets id 0.
            imageView.setId(i);
            imageView.setImageBitmap(bitmaps.get(i));
            imageView.setAdjustViewBounds(true);
            // MATRIX scaling leaves placement to the view's image matrix; only the background at
            // index 0 switches to FIT_XY below.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageViews.add(imageView);

            saveLayout.addView(imageViews.get(i));
            ViewGroup.LayoutParams layoutChangParams = imageViews.get(i)
                    .getLayoutParams();
            layoutChangParams.width = screenWidth;
            layoutChangParams.height = screenHeight;
            imageViews.get(i).setLayoutParams(layoutChangParams);


            // The background is stretched and gets no editor, which is why every editor index is
            // its view index minus one. For example, 3 bitmaps give views 0, 1 and 2, and editors
            // for views 1 and 2 at gradientItems 0 and 1.
            if (i == 0) {
                imageViews.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // currentGradient is overwritten on each pass, so after the loop it holds the
                // topmost overlay's editor.
                currentGradient = new GradientEditor(this,
                        bitmaps.get(i));
                gradientItems.add(currentGradient);
            }
        }

        imagesAdapter = new ImageListAdapter(getApplicationContext());
        imagesGrid.setCacheColorHint(Color.TRANSPARENT);
        imagesGrid.setFastScrollEnabled(false);
        imagesGrid.setScrollingCacheEnabled(false);
        imagesGrid.setAdapter(imagesAdapter);

        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // On the first tap, selectedPosition becomes the last grid row, the one getView
                // pre-highlighted, so that highlight is cleared when a different row is picked.
                // With 4 bitmaps the grid has rows 0 to 2, and 4 - 2 = 2.
                if (isFirstSelection) {
                    isFirstSelection = false;
                    selectedPosition = imageViews.size() - 2;
                }

                // Tapping the row that is already highlighted skips the recolouring, but touch
                // routing below still runs.
                if (selectedPosition != position) {
                    ((LinearLayout) view).setBackgroundColor(Color
                            .parseColor("#7FE8F7"));

                    // Children are only the rows on screen, counted from the first visible one.
                    LinearLayout childSelected = ((LinearLayout) imagesGrid
                            .getChildAt(selectedPosition - imagesGrid.getFirstVisiblePosition()));
                    // getChildAt returns null when the old row is scrolled out of view; its view
                    // is rebuilt later without a highlight because isFirstSelection is now false.
                    if (selectedPosition != -1 && childSelected != null) {
                        childSelected.setSelected(false);
                        childSelected.setBackgroundColor(Color
                                .parseColor("#00FF4081"));
                    }
                    selectedPosition = position;
                }

                selectedIndex = position;
                // The background view never takes touch, whichever overlay is chosen.
                imageViews.get(0).setOnTouchListener(null);
                imageViews.get(0).setOnClickListener(null);

                // only the selected overlay image reacts to touch
                for (int i = 1; i < imageViews.size(); i++) {
                    // Grid position p maps to view p + 1 and editor p; for example, a tap on row 1
                    // attaches gradientItems[1] to view 2 and detaches every other overlay.
                    int touchIndex = i - 1;
                    if (touchIndex == position) {
                        imageViews.get(i).setOnTouchListener(
                                gradientItems.get(i - 1));
                    } else {
                        imageViews.get(i).setOnTouchListener(null);
                    }
                }

            }
        });

        // The grid is one ninth of the screen wide, while getView makes thumbnails one tenth wide.
        ViewGroup.LayoutParams params = imagesGrid.getLayoutParams();
        params.width = screenWidth / 9;
        imagesGrid.setLayoutParams(params);

        // Gradients Grid Adapter
        gradientsAdapter = new GradientListAdapter(getApplicationContext());
        gradientsGrid.setCacheColorHint(Color.TRANSPARENT);
        gradientsGrid.setFastScrollEnabled(false);
        gradientsGrid.setScrollingCacheEnabled(false);
        gradientsGrid.setAdapter(gradientsAdapter);

        gradientsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped gradient goes to the active editor. Before any thumbnail tap this is
                // the topmost overlay, chosen at the end of onCreate.
                gradientItems.get(selectedIndex).setGradient(position);
            }
        });

        ViewGroup.LayoutParams gradientsParams = gradientsGrid
                .getLayoutParams();
        gradientsParams.width = screenWidth / 9;
        gradientsGrid.setLayoutParams(gradientsParams);

        // Colours 0 to 4 of the preview array tint the tabs, and the Save tab reuses colours[2].
        String[] colors = getResources().getStringArray(R.array.default_preview);
        NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.TabModel> models = new ArrayList<>();
        models.add(new NavigationTabBar.TabModel.TabModelBuilder(getResources().getDrawable(R.drawable.gradientt), Color.parseColor(colors[0]))
                .title("gradient")
                .build());
        models.add(new NavigationTabBar.TabModel.TabModelBuilder(getResources().getDrawable(R.drawable.ic_photo_filter), Color.parseColor(colors[1]))
                .title("Images")
                .build());
        models.add(new NavigationTabBar.TabModel.TabModelBuilder(getResources().getDrawable(R.drawable.undo), Color.parseColor(colors[2]))
                .title("Undo")
                .build());
        models.add(new NavigationTabBar.TabModel.TabModelBuilder(getResources().getDrawable(R.drawable.clearallgradient), Color.parseColor(colors[3]))
                .title("Clear")
                .build());
        models.add(new NavigationTabBar.TabModel.TabModelBuilder(getResources().getDrawable(R.drawable.allinvisible), Color.parseColor(colors[4]))
                .title("Hide Others")
                .build());
        models.add(new NavigationTabBar.TabModel.TabModelBuilder(getResources().getDrawable(R.drawable.save), Color.parseColor(colors[2]))
                .title("Save")
                .build());


        navigationTabBar.setModels(models);

        navigationTabBar
                .setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
                    @Override
                    public void onStartTabSelected(NavigationTabBar.TabModel tabModel, int index) {

                    }

                    @Override
                    public void onEndTabSelected(NavigationTabBar.TabModel tabModel, int index) {
                        tabModel.hideBadge();
                        // Tab indices follow the order of the models added above: 0 gradients, 1
                        // images, 2 undo, 3 clear, 4 hide others, 5 save.
                        switch (index) {
                            case 0:
                                // gradients
                                if (imageViews.size() > 1) {
                                    // An open panel is closed before the other one is shown, so
                                    // at most one side panel stays open.
                                    if (mainImagesLayout.getVisibility() == View.VISIBLE) {
                                        mainImagesLayout
                                                .startAnimation(animLtr);
                                        mainImagesLayout.setVisibility(View.INVISIBLE);
                                    }
                                    // A hidden panel is made visible before it slides in (code 101
                                    // leaves it shown). A visible one slides out first and is
                                    // hidden only in onAnimationEnd under code 20, so the
                                    // slide-out stays visible while it plays.
                                    if (gradientsLayout.getVisibility() == View.INVISIBLE) {
                                        pendingAnimState = 101;
                                        gradientsLayout
                                                .setVisibility(View.VISIBLE);
                                        gradientsLayout
                                                .startAnimation(animRtl);
                                    } else {
                                        pendingAnimState = 20;
                                        gradientsLayout.startAnimation(animLtr);
                                    }
                                } else {
                                    showToast("No Images Added To Apply Gradient");
                                }

                                break;
                            case 1:

                                // Mirrors case 0 for the image panel, using codes 100 for opening
                                // and 1 for closing.
                                if (imageViews.size() > 1) {
                                    if (gradientsLayout.getVisibility() == View.VISIBLE) {
                                        gradientsLayout.startAnimation(animLtr);
                                        gradientsLayout.setVisibility(View.INVISIBLE);
                                    }
                                    if (mainImagesLayout.getVisibility() == View.INVISIBLE) {
                                        pendingAnimState = 100;
                                        mainImagesLayout
                                                .setVisibility(View.VISIBLE);
                                        mainImagesLayout
                                                .startAnimation(animRtl);
                                    } else {
                                        pendingAnimState = 1;
                                        mainImagesLayout.startAnimation(animLtr);
                                    }
                                } else {
                                    showToast("No Images Added To Apply Gradient");
                                }

                                break;
                            case 2:
                                // The guard checks gradientItems because undo needs an editor; it
                                // is non-empty exactly when imageViews holds more than the
                                // background.
                                if (gradientItems.size() > 0) {
                                    gradientItems.get(selectedIndex).undo();
                                } else {
                                    showToast("No Images Added To Apply Gradient");
                                }
                                break;
                            case 3:
                                if (gradientItems.size() > 0) {
                                    // An exception from clear is printed instead of ending the
                                    // activity.
                                    try {
                                        gradientItems.get(selectedIndex).clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showToast("No Images Added To Apply Gradient");
                                }

                                break;
                            case 4:
                                //hide others

                                if (imageViews.size() > 1) {
                                    // Hiding skips index 0 and view selectedIndex + 1, so the
                                    // background and the active overlay stay visible. For example,
                                    // with selectedIndex 0, views 2 and up are hidden and view 1
                                    // stays.
                                    if (toggleCount % 2 == 0) {
                                        for (int i = 1; i < imageViews.size(); i++) {
                                            if (i != selectedIndex + 1) {
                                                imageViews.get(i)
                                                        .setVisibility(
                                                                View.INVISIBLE);
                                            }
                                        }
                                    } else {
                                        for (int i = 1; i < imageViews.size(); i++) {
                                            imageViews.get(i)
                                                    .setVisibility(
                                                            View.VISIBLE);
                                        }
                                    }

                                    toggleCount++;
                                } else {
                                    showToast("No Images Added To Apply Gradient");
                                }
                                break;

                            case 5:
                                // save and share
                                new SaveCollageTask().execute();
                                break;
                            default:
                                break;
                        }
                    }
                });

        // The topmost overlay starts out active: the last view gets the last editor, and
        // selectedIndex points to that editor, which matches the row the images adapter highlights
        // first.
        if (imageViews.size() > 1) {
            imageViews.get(imageViews.size() - 1).setOnTouchListener(
                    gradientItems.get(gradientItems.size() - 1));
            selectedIndex = gradientItems.size() - 1;
        } else {
            // With no overlays, only the undo, clear and hide buttons have their icons set, and no
            // touch listener is attached.
            undoButton.setImageResource(R.drawable.undo);
            clearAllButton.setImageResource(R.drawable.clearallgradient);
            hideAllButton.setImageResource(R.drawable.allinvisible);
        }
    }

    /**
     * The previous toast is cancelled first, so a new message replaces the old one instead of
     * waiting behind it.
     */
    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * All animations in the activity report here, and pendingAnimState is not reset, so the hide
     * for codes 1 and 20 repeats on any later animation end until a tab sets a new code.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (pendingAnimState == 1) {
            mainImagesLayout.setVisibility(View.INVISIBLE);
        }
        if (pendingAnimState == 20) {
            gradientsLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 333 returns a gradient index in the "position" extra, with 0 as the
        // default. A result without data is ignored.
        if (requestCode == 333 && data != null) {
            int position = data.getIntExtra("position", 0);
            gradientItems.get(selectedIndex).setGradient(position);

        }
    }


    /**
     * One row per overlay: row p shows bitmaps[p + 1] with the 1-based label p + 1. A fresh view
     * is inflated on every call and convertView is not reused, so no highlight is carried over
     * from a recycled row. The context argument is not stored.
     */
    public class ImageListAdapter extends BaseAdapter {
        public ImageListAdapter(Context context) {
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = getLayoutInflater().inflate(R.layout.listitemview, null);

            LinearLayout baseLayout = (LinearLayout) v;

            ImageView imageView = (ImageView) v
                    .findViewById(R.id.imageselect);

            TextView numberText = (TextView) v
                    .findViewById(R.id.texteee);
            numberText.setVisibility(View.VISIBLE);

            imageView.setImageBitmap(bitmaps.get(position + 1));
            numberText.setText(position + 1 + "");

            ViewGroup.LayoutParams layoutChangParams = imageView.getLayoutParams();
            layoutChangParams.width = screenWidth / 10;
            layoutChangParams.height = screenWidth / 10;
            imageView.setLayoutParams(layoutChangParams);

            // Before the first tap, the last row (position bitmaps.size() - 2) is highlighted to
            // mark the overlay that onCreate made active.
            if (isFirstSelection) {
                if (position == bitmaps.size() - 2) {
                    baseLayout
                            .setBackgroundColor(Color.parseColor("#7FE8F7"));
                }
            }

            return v;
        }

        @Override
        public int getCount() {
            // The background bitmap gets no row, so a collage with only a background shows an
            // empty grid.
            return bitmaps.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * One cell per entry in gradientDrawables; the number label is hidden because the cells are
     * presets, not images.
     */
    public class GradientListAdapter extends BaseAdapter {

        public GradientListAdapter(Context context) {
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = getLayoutInflater().inflate(R.layout.listitemview, null);

            ImageView imageView = (ImageView) v
                    .findViewById(R.id.imageselect);

            TextView numberText = (TextView) v
                    .findViewById(R.id.texteee);
            numberText.setVisibility(View.INVISIBLE);

            imageView.setImageResource(gradientDrawables[position]);

            ViewGroup.LayoutParams layoutChangParams = imageView.getLayoutParams();
            layoutChangParams.width = screenWidth / 10;
            layoutChangParams.height = screenWidth / 10;
            imageView.setLayoutParams(layoutChangParams);

            return v;
        }

        @Override
        public int getCount() {
            return gradientDrawables.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Shares the saved image, first showing the shared interstitial when one is due. The ad
     * listener is installed before the check, so when the ad is shown, sharing happens only after
     * it is closed; closing also raises launchCount, restarts adTimer and requests the next ad
     * with the test-device id from resources.
     */
    private void showInterstitialThenShare() {
        if (Launch_Page.interstitialAd != null) {
            Launch_Page.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Launch_Page.launchCount++;
                    Launch_Page.adTimer.start();
                    // load a new interstitial ad
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    Launch_Page.interstitialAd.loadAd(adRequest);
                    shareSavedImage();
                }

            });
        }
        // show the ad the first time, or again once the timer has finished
        if (!Launch_Page.timerFinished && Launch_Page.launchCount == 0 || Launch_Page.timerFinished && Launch_Page.launchCount > 0) {
            // Each path either shows the ad, with sharing left to onAdClosed, or calls
            // shareSavedImage directly.
            if (Launch_Page.interstitialAd != null) {
                if (Launch_Page.interstitialAd.isLoaded()) {
                    Launch_Page.interstitialAd.show();
                } else {
                    // if ads not ready then move on
                    shareSavedImage();
                }
            } else {
                shareSavedImage();
            }
        } else {
            // no ad due now, share directly
            shareSavedImage();
        }
    }

    /**
     * Reads savedFile, so it may only run after SaveCollageTask has written the image. It passes
     * the absolute path and the "ispager" flag to the share screen.
     */
    private void shareSavedImage() {
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        intent.putExtra("share_path", savedFile.getAbsolutePath());
        intent.putExtra("ispager", true);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Saves the current collage. The progress dialog opens in onPreExecute; the capture is posted
     * to the UI thread because views must be used there; the file write, media scan and sharing
     * run in onPostExecute on the UI thread.
     */
    private class SaveCollageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The drawing cache is switched on only for the copy and off right after, so
                    // saveLayout goes back to normal drawing.
                    saveLayout.setDrawingCacheEnabled(true);

                    collageBitmap = Bitmap.createBitmap(saveLayout
                            .getDrawingCache());

                    saveLayout.setDrawingCacheEnabled(false);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            File dir = null;

            // Shared external storage is used when mounted, and otherwise the app's private files
            // directory.
            if (Boolean.valueOf(Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))) {
                dir = Environment.getExternalStorageDirectory();
            } else {
                dir = getFilesDir();
            }

            // Every save goes into the same GradientBlending folder under the chosen directory,
            // created when it does not exist.
            File file = new File(dir.getAbsolutePath() + "/GradientBlending/");
            file.mkdirs();
            // The name takes a random number from 0 to 9999. A name already taken is drawn
            // again, so no earlier file is replaced.
            String fileName = "Font Mania-" + new Random().nextInt(10000)
                    + ".jpg";
            savedFile = new File(file, fileName);

            while (savedFile.exists())
                savedFile = new File(file, "Font Mania-" + new Random().nextInt(10000) + ".jpg");
            // try-with-resources closes the stream on both the success path and the failure path.
            try (FileOutputStream out = new FileOutputStream(savedFile)) {
                // JPEG at quality 100. If writing fails, the user is told and nothing is shared.
                collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                showToast("Image could not be saved");
                return;
            }

            // The media scanner broadcast lets gallery apps list the new file.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
                    savedFile.getAbsolutePath()))));

            showToast("Imaged Saved to Gallery");

            // The dialog is closed before sharing starts, so it is not left showing behind the ad
            // or the share screen.
            progressDialog.dismiss();

            // Launch Share Code
            showInterstitialThenShare();
        }
    }
}
