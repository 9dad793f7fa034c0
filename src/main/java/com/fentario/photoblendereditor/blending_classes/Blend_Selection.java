/*
 * Lists 24 preset thumbnails in a two-column grid. Tapping one decodes the matching background and
 * a city picture into static fields and opens a camera-or-gallery dialog. The camera path checks
 * the CAMERA permission (request 5), points the capture at tempFile and returns under request
 * 1888. The gallery path opens GalleryActivity under request 2 and reads the first entry of
 * Start_Page.selectedPaths. Both results go through saveRotatedCopy, after which CroppingActivity
 * starts with datafrom set to blend_selection.
 */
package com.fentario.photoblendereditor.blending_classes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.crop.CroppingActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Picks a preset background, then an image from the camera or the gallery; the image ends up in
 * the static selectedBitmap before CroppingActivity starts.
 */
public class Blend_Selection extends Activity {
/**
 * Fixed capture target reused by every camera launch, so each shot overwrites the last one.
 */
private File tempFile;
   /**
    * Set on each saveRotatedCopy run to the folder the JPEG copy is written to.
    */
   public File imageDir;
    Context appContext;
    RecyclerView recyclerView;
    /**
     * Static, so they outlive this activity and other classes can read them. The two backgrounds
     * are set on each thumbnail tap; selectedBitmap is set by saveRotatedCopy and cleared by
     * openGallery.
     */
    public static Bitmap cityBitmap, backgroundBitmap,selectedBitmap;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.blender_selection);

        // The camera writes here; mkdirs on the parent makes sure the test folder exists before
        // the camera app writes into it.
        tempFile = new File(Environment.getExternalStorageDirectory(), "/test/.temp.png");
        tempFile.getParentFile().mkdirs();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        appContext = getApplicationContext();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view1);
        // Two columns, with ChoiceAdapter receiving the screen width and sizing each cell to half
        // of it.
        layoutManager = new GridLayoutManager(appContext, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new Blend_Selection.ChoiceAdapter(appContext, screenWidth);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 5 is the one the CAMERA button requests with. A grant repeats that button's
            // capture launch, and a denial only shows a toast.
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Above API 22 the file is shared as a content URI through the app's
                    // FileProvider authority; older versions pass a plain file URI.
                    Uri photoURI = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(this.getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", this.tempFile) : Uri.fromFile(this.tempFile);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If no camera app resolves the intent, nothing starts and no message is
                    // shown.
                    if(cameraIntent.resolveActivity(this.getPackageManager()) != null) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        this.startActivityForResult(cameraIntent, 1888);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "plese give permissions", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Empty means no gallery pick; it is reset in openGallery and tested in onActivityResult.
     */
    String selectedPath="";
    private void openGallery(){
        // Clearing the shared list and the selection first means a gallery that returns nothing
        // cannot reuse an earlier pick.
        Start_Page.selectedPaths.clear();
        selectedBitmap=null;
        selectedPath="";
        Intent galleryIntent = new Intent(Blend_Selection.this,GalleryActivity.class);
        galleryIntent.putExtra("viewtype",1);
        startActivityForResult(galleryIntent,2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1888 is the camera capture into tempFile.
        if(requestCode == 1888) {
            if (resultCode == RESULT_OK) {
                // runOnUiThread runs at once when already on the UI thread, so selectedBitmap is
                // set before CroppingActivity starts.
                saveRotatedCopy(this.tempFile.getAbsolutePath());
                if (selectedBitmap == null) {
                    Toast.makeText(getApplicationContext(), "plese capture image", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, CroppingActivity.class);

                intent.putExtra("datafrom","blend_selection");
                this.startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                Toast.makeText(getApplicationContext(), "plese capture image", Toast.LENGTH_SHORT).show();
            }
        }
        // Request 2 is the gallery return, handled whatever the result code, because an empty
        // selectedPaths already stands for no pick.
        if(requestCode == 2) {
            // Set on every gallery return, before the pick is checked.
            CroppingActivity.fromGallery = true;

            if(Start_Page.selectedPaths.size() > 0 ){
                selectedPath = Start_Page.selectedPaths.get(0);
            }
            // With an empty list, selectedPath is still empty from openGallery, so saveRotatedCopy
            // is skipped and selectedBitmap stays null, which leads to the toast below.
            if (!selectedPath.equals("")) {
                saveRotatedCopy(selectedPath);
            }
            // A picture that could not be read leaves selectedBitmap null and opens nothing.
            if (selectedBitmap != null) {
                Intent  intent = new Intent(getApplicationContext(), CroppingActivity.class);
                intent.putExtra("image-path",selectedPath);
                intent.putExtra("datafrom","blend_selection");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                Toast.makeText(getApplicationContext(), "plese select image", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Wraps a filesystem path as a file URI so it can be opened through the ContentResolver.
     */
    private Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Reads the image twice: first its bounds only, then the pixels with a power-of-two
     * inSampleSize of 2^round(log2(max / 1024)), where max is the longer side. For example, 4000 x
     * 3000 gives log2(3.9) ≈ 1.97, rounded to 2, so scale 4 and a 1000 x 750 bitmap, while a 1200
     * px side rounds to 0 and decodes at full size. Returns null when the file cannot be opened or
     * decoded.
     */
    private Bitmap decodeSampled(String imagePath) {
        int MAX_DIM = 1024;
        Bitmap sampled = null;
        Uri imgUri = toUri(imagePath);
        try {
            int scale = 1;
            InputStream is = getContentResolver().openInputStream(imgUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (options.outHeight > MAX_DIM || options.outWidth > MAX_DIM) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(MAX_DIM / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            }
            // A fresh Options object drops inJustDecodeBounds, and a new stream is opened because
            // the bounds pass consumed the first one.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            is = getContentResolver().openInputStream(imgUri);
            sampled = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sampled;
    }



    /**
     * Runs on the UI thread. It decodes imagePath with decodeSampled, turns the result upright by
     * its EXIF orientation and stores it in selectedBitmap, then writes a quality-90 JPEG copy to
     * Test Image/Image-n.jpg on external storage, n random in 0..9999. A null decode makes the
     * rotate and compress calls throw; both are caught and printed, so the method returns with
     * selectedBitmap still null, which callers check.
     */
    private void saveRotatedCopy(final String imagePath) {

        Blend_Selection.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedBitmap = decodeSampled(imagePath);

                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    // A missing tag reads as normal and takes the default branch.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Matrix rotationMatrix = new Matrix();
                    // The three rotated orientations turn by 180, 90 and 270 degrees; any other value
                    // still copies through an identity matrix.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotationMatrix.postRotate(180.0F);
                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), rotationMatrix, true);
                            break;
                        // A 90 or 270 degree turn swaps the sides, e.g. 1000 x 750 becomes 750 x
                        // 1000.
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotationMatrix.postRotate(90.0F);
                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), rotationMatrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotationMatrix.postRotate(270.0F);
                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), rotationMatrix, true);
                            break;
                        default:
                            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), rotationMatrix, true);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                FileOutputStream fileOutputStream=null;
                try {

                    File sdcard_path = Environment.getExternalStorageDirectory();
                    imageDir = new File(sdcard_path.getAbsolutePath() + "/Test Image");
                    imageDir.mkdirs();
                    Random random = new Random();
                    // Only 10000 names exist, and a file already at the chosen name is deleted and
                    // replaced.
                    int rand_num = random.nextInt(10000);
                    String fileName = "Image-" + rand_num + ".jpg";
                    File imageFile = new File(imageDir, fileName);

                    if (imageFile.exists()) {
                        imageFile.delete();
                    }

                    Log.i("LOAD", sdcard_path + fileName);

                    try {
                        fileOutputStream = new FileOutputStream(imageFile);
                        int quality = 90;
                        // The JPEG goes to disk, while selectedBitmap keeps the in-memory copy
                        // used by the caller.
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } finally {
                    // Closing again after the inner close has no effect; if the stream was never
                    // created, the NullPointerException is swallowed here.
                    try {
                        fileOutputStream.close();
                    } catch (Throwable ignore) {

                    }

                }


            }
        });




    }

    /**
     * Grid adapter for the preset choices. thumbnails and backgrounds are parallel arrays, so
     * thumbnail i selects background i. The item count comes from thumbnails alone, so backgrounds
     * needs at least as many entries.
     */
    class ChoiceAdapter extends RecyclerView.Adapter {
        Context context;
        int screenHeight;
        /**
         * Screen width passed in by onCreate; each cell image is a size / 2 square.
         */
        int size;
        int thumbnails[] = {R.drawable.ic_1,
                R.drawable.ic_2, R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5,
                R.drawable.ic_6, R.drawable.ic_7, R.drawable.ic_8, R.drawable.ic_9, R.drawable.ic_10,
                R.drawable.ic_11, R.drawable.ic_12, R.drawable.ic_13, R.drawable.ic_14, R.drawable.ic_15,
                R.drawable.ic_16, R.drawable.ic_17, R.drawable.ic_18, R.drawable.ic_19, R.drawable.ic_20,
                R.drawable.ic_21, R.drawable.ic_22, R.drawable.ic_23, R.drawable.ic_24,};
        int backgrounds[] ={R.drawable.bg_1,
                R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5,
                R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10,
                R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14, R.drawable.bg_15,
                R.drawable.bg_16, R.drawable.bg_17, R.drawable.bg_18, R.drawable.bg_19, R.drawable.bg_20,
                R.drawable.bg_21, R.drawable.bg_22, R.drawable.bg_23, R.drawable.bg_24,};

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
        bindHolder(choiceViewHolder, position);
        }



        ChoiceAdapter(Context context, int size) {
            this.context = context;
            this.size = size;
            this.screenHeight = getResources().getDisplayMetrics().heightPixels;

        }

        public ChoiceViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_view_items, parent, false);
            return new ChoiceViewHolder(view);
        }

        public void bindHolder(ChoiceViewHolder holder, final int position) {
            holder.image.setImageResource(this.thumbnails[position]);
            holder.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // show() returns at once, so the two bitmaps below are decoded on every tap,
                    // before and regardless of the user's choice in the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Blend_Selection.this);

                    builder.setTitle("  CHOOSE IMAGE  ");


                    builder.setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Without the permission it only requests it under code 5, and the
                            // launch then happens in onRequestPermissionsResult; below API 23 the
                            // request call is skipped.
                            if(android.support.v4.content.ContextCompat.checkSelfPermission(Blend_Selection.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Blend_Selection.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 5);
                                }
                            } else {
                                Uri photoURI = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(Blend_Selection.this.getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", Blend_Selection.this.tempFile) : Uri.fromFile(Blend_Selection.this.tempFile);
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                if( cameraIntent.resolveActivity(Blend_Selection.this.getPackageManager()) != null) {
                                    Blend_Selection.this.startActivityForResult(cameraIntent, 1888);
                                }
                            }

                            // Cancelling only closes the dialog; a camera launch or permission
                            // request already started continues.
                            dialog.cancel();
                        }
                    });

                    builder.setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getApplicationContext(), "You clicked on GALLERY", Toast.LENGTH_SHORT).show();
                            openGallery();
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    // Both are decoded at full resource size on each tap, replacing the previous
                    // bitmaps; cityBitmap is the same picture for every position.
                    backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), backgrounds[position]);
                    cityBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.city_bg);

                }
            });


        }


        @Override
        public int getItemCount() {
            return thumbnails.length;
        }

        class ChoiceViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public ChoiceViewHolder(View rowView) {
                super(rowView);

                // Centered square of half the screen width, one per column of the two-column grid;
                // for example, 1080 px gives 540 x 540.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size / 2,size / 2);
                imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                image = (ImageView) rowView.findViewById(R.id.ic);
                image.setLayoutParams(imageParams);

            }
        }
    }
}
