/*
 * Shows a two-column grid of background choices and turns the chosen one into a JPEG at a fixed
 * temporary path, which is then handed to Setimages1. Picking a built-in gradient saves its
 * drawable at once. The first cell instead leads through a storage-permission check, the gallery
 * (request 222) and CroppingActivity (request 201), and the cropped bitmap is saved to the same
 * file. Both routes end in showAdThenProceed, which may show the shared interstitial before
 * openImageEditor passes the file path on and finishes this screen. tempFile is the state the save
 * paths and openImageEditor share, so a save must succeed before the editor opens.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.AdConfig;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.crop.CroppingActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class BgSelection extends Activity implements CollageImageAdapter.ImageViewHolder.ItemClickListener {

    /**
     * Set by each save path just before showAdThenProceed, and read by openImageEditor; if the
     * editor opened before any save, getAbsolutePath would be called on null.
     */
    private File tempFile;
    CollageImageAdapter adapter;
    /**
     * Pixel size of each grid cell, filled in by computeCellSize once screenWidth is known, then
     * passed to the adapter.
     */
    int cellHeight, cellWidth;
    private int screenWidth;
    private Dialog permissionDialog;

    /**
     * The adapter's click position indexes this array directly. Index 0 is the selector cell that
     * opens the gallery, not a gradient, so removing or reordering the first entry would shift
     * every choice.
     */
    public int[] gradientResIds = {
            R.drawable.selectbg,
            R.drawable.gradient_bg_1,
            R.drawable.gradient_bg_2,
            R.drawable.gradient_bg_3,
            R.drawable.gradient_bg_4,
            R.drawable.gradient_bg_5,
            R.drawable.gradient_bg_6,
            R.drawable.gradient_bg_7,
            R.drawable.gradient_bg_8,
            R.drawable.gradient_bg_9,
            R.drawable.gradient_bg_10,
            R.drawable.gradient_bg_11,
            R.drawable.gradient_bg_12,
            R.drawable.gradient_bg_13,
            R.drawable.gradient_bg_14,
            R.drawable.gradient_bg_15,
            R.drawable.gradient_bg_16,
            R.drawable.gradient_bg_17,
            R.drawable.gradient_bg_18,
            R.drawable.gradient_bg_19,
            R.drawable.gradient_bg_20,
    };

    /**
     * Divides the screen width by 2.2 so that two cells fit across with spare room, and keeps a
     * 480:800 height-to-width ratio; for example, screenWidth 1080 gives 1080/2.2 = 490.9,
     * truncated to 490, and a height of 0.6 × 490 = 294.
     */
    public void computeCellSize()
    {
        cellWidth = (int)((double)screenWidth/(double)2.2);
        cellHeight = (int)((float)480/(float)800*(float)cellWidth);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gradients);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.device_id))
                .build();
        mAdView.loadAd(adRequest);
        // The ad request is always made; when AdConfig says no ads should show, the view is only
        // hidden.
        if (!AdConfig.shouldShowAds(getApplicationContext()))
            mAdView.setVisibility(View.GONE);
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Must run before computeCellSize and adapter creation, because both read screenWidth;
        // left at 0 it would give zero-sized cells.
        screenWidth = metrics.widthPixels;
        computeCellSize();
        RecyclerView collageOptRv = (RecyclerView) findViewById(R.id.grid);
        TextView titletv = (TextView) findViewById(R.id.textiddd);
        titletv.setText("Choose Background");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/f22.ttf");
        titletv.setTypeface(typeface);
        collageOptRv.setHasFixedSize(true);

        collageOptRv.setVisibility(View.VISIBLE);
        // Two spans, which matches the 2.2 divisor used for cellWidth.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // The activity is both the context and the click listener, so taps arrive in
        // onItemSelected with the cell's position.
        adapter = new CollageImageAdapter(this, this, gradientResIds, screenWidth, cellWidth, cellHeight);
        collageOptRv.setLayoutManager(layoutManager);
        collageOptRv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the return from the gallery and 201 the return from cropping; the gallery result
        // always goes on to cropping.
        switch (requestCode) {
            case 201:
                // Only an accepted crop is saved; a cancelled crop leaves the user on this screen.
                if (resultCode == RESULT_OK) {
                    // Falls back to the app's internal files directory when external storage is
                    // not mounted, so a folder to write to is always chosen.
                    final boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                    File sdCard;
                    if (isSDPresent) {
                        sdCard = android.os.Environment.getExternalStorageDirectory();
                    } else
                        sdCard = getFilesDir();
                    String path = sdCard.getAbsolutePath() + "/GradientCollage/";
                    File dir = new File(path);
                    dir.mkdirs();
                    String fn = "tempvala.jpg";
                    // A single fixed file name, deleted first, so each new choice replaces the
                    // previous background file.
                    tempFile = new File(dir, fn);
                    if (tempFile.exists())
                        tempFile.delete();

                    // A failed write is reported, and the user stays on this screen.
                    try {
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        // Reads the cropped bitmap that CroppingActivity leaves in its static
                        // resultImage field; if that is null, the exception is caught and the
                        // toast below is shown.
                        CroppingActivity.resultImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showAdThenProceed();
                }
                break;
            case 222:

                // Sends the first gallery selection to cropping, tagged so CroppingActivity knows
                // the caller; its result returns here as 201. An empty selection list makes get(0)
                // throw, and the catch turns that into a toast.
                try {
                    Intent intent = new Intent(BgSelection.this, CroppingActivity.class);
                    intent.putExtra("image-path", Start_Page.selectedPaths.get(0));
                    intent.putExtra("datafrom", "gradient_collage_bg");
                    startActivityForResult(intent, 201);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "plese select image", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onItemSelected(int position) {

        // Position 0 is the selector cell; every other position maps to the gradient at the same
        // index.
        if (position != 0) {
            final boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            File sdCard;
            if (isSDPresent) {
                sdCard = android.os.Environment.getExternalStorageDirectory();
            } else
                sdCard = getFilesDir();
            String path = sdCard.getAbsolutePath() + "/GradientCollage/";
            File dir = new File(path);
            dir.mkdirs();
            String fn = "tempvala.jpg";
            tempFile = new File(dir, fn);
            if (tempFile.exists())
                tempFile.delete();
            try {
                FileOutputStream fos = new FileOutputStream(tempFile);
                // Decodes the drawable at its resource density and writes it as a JPEG at quality
                // 100, so a saved gradient and a cropped photo reach the editor as the same kind
                // of file.
                Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), gradientResIds[position]);
                backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            showAdThenProceed();
        } else {
            // The first cell opens the gallery to pick a custom background
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Both read and write permissions are required; if either is missing, the request
                // flow runs instead of the gallery.
                requestStoragePermission();
            } else {

                Intent intent = new Intent(BgSelection.this, GalleryActivity.class);
                // The same extra and request code are used in onRequestPermissionsResult, so both
                // routes come back through case 222.
                intent.putExtra("viewtype", 2);
                startActivityForResult(intent, 222);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        // When the system would not show a rationale for either permission (for example, on the
        // first request), it asks at once; otherwise a custom dialog explains the need before
        // asking again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 0 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE
                            , android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            // Kept in a field so that both button listeners can dismiss it.
            permissionDialog = new Dialog(BgSelection.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView notnowtv = (TextView) permissionDialog.findViewById(R.id.notnow);
            TextView dialogtextv = (TextView) permissionDialog.findViewById(R.id.dialogtext);
            dialogtextv.setText("To Get Photos from your device, allow Mobile Number Tracker to Access photos");
            TextView continuee = (TextView) permissionDialog.findViewById(R.id.continue1);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "d_san_semibold.otf");
            notnowtv.setTypeface(typeface);
            dialogtextv.setTypeface(typeface);
            continuee.setTypeface(typeface);
            notnowtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                    permissionDialog.dismiss();
                }
            });
            continuee.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Repeats the same two-permission request with code 0, so the result follows
                    // the same path as a direct request.
                    ActivityCompat.requestPermissions(BgSelection.this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE
                                    , android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Length 2 matches the two permissions requested, and both must be granted before the
            // gallery opens.
            if (grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(BgSelection.this, GalleryActivity.class);
                intent.putExtra("viewtype", 2);
                startActivityForResult(intent, 222);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
            }
        } else {
            // Codes other than 0 do not belong to this screen and go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Shows the interstitial when it is due; the editor opens once it is closed or when no ad is shown
    private void showAdThenProceed() {
        // The listener is attached before any show, so closing the ad counts the view, restarts
        // the shared timer, preloads the next ad and then opens the editor.
        if (Launch_Page.interstitialAd != null) {
            Launch_Page.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Launch_Page.launchCount++;
                    Launch_Page.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    Launch_Page.interstitialAd.loadAd(adRequest);
                    openImageEditor();
                }
            });
        }
        // Shows the ad either when no ad has been counted yet and the timer is still running, or
        // when the timer has finished and at least one has been counted. For example, count 0 with
        // the timer running shows it, while count 1 with the timer running skips straight to the
        // editor.
        if ((Launch_Page.timerFinished == false && Launch_Page.launchCount == 0) ||
                (Launch_Page.timerFinished == true && Launch_Page.launchCount > 0)) {
            if (Launch_Page.interstitialAd != null) {
                // An ad that has not loaded is skipped rather than awaited, so the user is never
                // held on this screen.
                if (Launch_Page.interstitialAd.isLoaded()) {
                    Launch_Page.interstitialAd.show();
                } else {
                    openImageEditor();
                }
            } else {
                openImageEditor();
            }
        } else {
            openImageEditor();
        }
    }

    /**
     * Passes the saved file's path as bgpath. It finishes this screen so Back does not return to
     * it, and applies the fade transition after startActivity and finish.
     */
    private void openImageEditor() {
        Intent i = new Intent(this, Setimages1.class);
        i.putExtra("bgpath", tempFile.getAbsolutePath());
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
