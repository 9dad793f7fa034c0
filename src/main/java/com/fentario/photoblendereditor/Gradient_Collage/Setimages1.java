/*
 * Builds a layered collage screen. Layer 0 is the background from the "bgpath" extra, and each
 * image picked later in the gallery is stacked in actualLayout as a new full-screen layer. The
 * static bitmaps and imageViews lists and the instance lists imagePaths, layouts, touchListeners
 * and selectedFlags are kept index-aligned, one entry per layer, and a side GridView shows them as
 * thumbnails. Picking a thumbnail gives touch handling to that layer alone. Adding an image,
 * saving and going back each set pendingAction and call proceed, which may show an interstitial ad
 * before openNextScreen acts.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.crop.CroppingActivity;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Setimages1 extends Activity{
	RelativeLayout actualLayout;
	LinearLayout saveLayout;

	/**
	 * A path must be added here before addImage runs for the same index, because addImage reads
	 * imagePaths.get(number).
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
	ArrayList<ImageTouchListener> touchListeners = new ArrayList<ImageTouchListener>();

	/**
	 * Static, so it outlives the activity, and onCreate clears it. Entry i holds layer i's decoded
	 * image until saving replaces it with a snapshot of that layer.
	 */
	public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public static ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * True marks the layer whose touch listener is active, and the grid highlights that layer's
	 * thumbnail.
	 */
	public ArrayList<Boolean> selectedFlags = new ArrayList<Boolean>();

	ImageTouchListener touchHandler;

	int screenWidth, screenHeight;
	Paint paint;
	ProgressDialog progressDialog;

	String bgPath;

	private Toast toast;

	/**
	 * Cancelling the previous toast makes new messages replace old ones instead of queueing behind
	 * them.
	 */
	public void showToast(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	static SharedPreferences prefs;
	GridView imageGrid;
	GridImageAdapter adapter;
	LinearLayout selectImageLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paint = new Paint();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.maintouch);
		TextView tv1,tv2,tv3,tv4;
		tv1 = (TextView)findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		tv3 = (TextView)findViewById(R.id.tv3);
		tv4 = (TextView)findViewById(R.id.tv4);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/f22.ttf");
		tv1.setTypeface(tf);
		tv2.setTypeface(tf);
		tv3.setTypeface(tf);
		tv4.setTypeface(tf);

		// The static lists may still hold layers from an earlier instance, so all lists are
		// emptied before layer 0 is added.
		bitmaps.clear();
		selectedFlags.clear();
		imageViews.clear();
		imagePaths.clear();
		touchListeners.clear();
		layouts.clear();

		prefs = getSharedPreferences("sipepref1", MODE_PRIVATE);
		bgPath = getIntent().getStringExtra("bgpath");
		imagePaths.add(bgPath);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		progressDialog = new ProgressDialog(Setimages1.this);
		progressDialog.setMessage("loading");
		imageGrid = (GridView) findViewById(R.id.imagesgrid);
		actualLayout = (RelativeLayout) findViewById(R.id.actuallayout);
		saveLayout = (LinearLayout) findViewById(R.id.saveeee);
		selectImageLayout = (LinearLayout) findViewById(R.id.selectimage);
		adapter = new GridImageAdapter(getApplicationContext());
		imageGrid.setCacheColorHint(Color.TRANSPARENT);
		imageGrid.setFastScrollEnabled(false);
		imageGrid.setScrollingCacheEnabled(false);
		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Index 0 is the background, which never gets a touch listener. The loop
						// therefore starts at 1, and tapping the background only shows a toast.
						if(position!=0){
						for (int i = 1; i < imageViews.size(); i++) {

							if (i == position) {
								selectedFlags.set(i, true);
								imageViews.get(i).setOnTouchListener(touchListeners.get(i));

							} else {
								selectedFlags.set(i, false);
								imageViews.get(i).setOnTouchListener(null);

							}

						}}else{
							showToast("Cannot resize Background... it's fixed");
						}

						imageGrid.invalidateViews();
						adapter.notifyDataSetChanged();

					}

				});
		// Adds the background layer. It must come after the grid and adapter are set up, because
		// addImage refreshes them.
		addImage(0);
		selectImageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// openNextScreen may read this only after an ad closes, so it is set before
				// proceed.
				pendingAction = 1;
				proceed();

			}
		});
		ViewGroup.LayoutParams layoutParams = imageGrid.getLayoutParams();
		// The grid is a ninth of the screen wide, e.g. 120 px on a 1080 px screen, just wider than
		// the 108 px thumbnails set in getView.
		layoutParams.width = (screenWidth / 9);
		imageGrid.setLayoutParams(layoutParams);
		saveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new ImageSaveTask().execute();

			}
		});
	}

	/**
	 * Decodes in two passes, first bounds only and then a downsampled decode, and returns null if
	 * the file can't be opened or read.
	 */
	private Bitmap loadBitmap(String path) {
		Uri uri = Uri.fromFile(new File(path));
		try {
			InputStream in;

			in = getContentResolver().openInputStream(uri);

			// Decode image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The bounds pass consumes this stream, so a second stream is opened for the real
			// decode.
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int scale = 1;
			int scaleSpec = 1024;
			// The sample size is 2 to the power of round(log2(longest side / 1024)). For example,
			// a 4000 px side gives log2 3.9 ≈ 1.97, which rounds to 2, so scale is 4 and the image
			// decodes at 1000 px. Images no larger than 1024 px keep scale 1.
			if (options.outHeight > scaleSpec || options.outWidth > scaleSpec) {
				scale = (int) Math
						.pow(2,
								(int) Math
										.round(Math.log(scaleSpec
												/ (double) Math.max(
														options.outHeight,
														options.outWidth))
												/ Math.log(0.5)));
			}

			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = scale;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, option);
			in.close();
			return bitmap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Layers are matched by view id, which addImage sets to the layer index. The matching layer
	 * gets alpha 150 and the others 100, and index 0 is never changed.
	 */
	public static void highlightView(ImageView view) {
		for (int i = 1; i < imageViews.size(); i++) {
			if (imageViews.get(i).getId() != view.getId()) {
				imageViews.get(i).setAlpha(100);
			} else {
				imageViews.get(i).setAlpha(150);
			}
		}
	}

	/**
	 * Restores alpha 255 on each layer from index 1 up.
	 */
	public static void resetAlpha(ImageView view) {

		for (int i = 1; i < imageViews.size(); i++) {
			imageViews.get(i).setAlpha(255);

		}

	}
	
	/**
	 * number must equal the current layer count, because the bitmap is appended and then read back
	 * with bitmaps.get(number). The image is decoded from bgPath, which onActivityResult sets to
	 * the newly picked path beforehand.
	 */
	public void addImage(final int number) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bitmaps.add(loadBitmap(bgPath));
		selectedFlags.add(true);
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(layoutParams);
		imageView.setId(number);
		imageView.setImageBitmap(bitmaps.get(number));
		imageView.setAdjustViewBounds(true);
		// The background stretches to fit, and other layers use MATRIX so the image matrix places
		// them.
		if(number!=0){
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		}else{
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);	
		}
		imageViews.add(imageView);
		relativeLayout.addView(imageView);
		layouts.add(relativeLayout);
		actualLayout.addView(relativeLayout);
		ViewGroup.LayoutParams layoutparams = imageViews.get(number)
				.getLayoutParams();
		// Every layer's view covers the full screen, so the layers stack on top of each other
		// exactly.
		layoutparams.width = screenWidth;
		layoutparams.height = screenHeight;
		imageViews.get(number).setLayoutParams(layoutparams);
		touchHandler = new ImageTouchListener(Setimages1.this,
				imagePaths.get(number), imageViews.get(number));

		touchListeners.add(touchHandler);

		// A newly added photo becomes the only selected, touch-enabled layer. For the background,
		// the flag appended as true is cleared, so it never shows as selected.
		if(number!=0){
		for (int i = 1; i < imageViews.size(); i++) {
			if (i == number) {
				selectedFlags.set(i, true);
				imageViews.get(i).setOnTouchListener(touchListeners.get(i));
			} else {
				selectedFlags.set(i, false);
				imageViews.get(i).setOnTouchListener(null);
			}
		}}else{
			selectedFlags.set(0, false);
		}

		imageGrid.invalidateViews();
		adapter.notifyDataSetChanged();

	}

	public class GridImageAdapter extends BaseAdapter {
		public GridImageAdapter(Context c) {

		}

		public int getCount() {
			return bitmaps.size();
		}

		public Object getItem(int position) {

			return null;

		}

		public long getItemId(int position) {
			return 0;

		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(R.layout.listitemview, null);
			ImageView imageView = (ImageView) v
					.findViewById(R.id.imageselect);
			TextView tv = (TextView)v.findViewById(R.id.texteee);
			LinearLayout ll = (LinearLayout)v.findViewById(R.id.frfrfr);
			imageView.setImageBitmap(bitmaps.get(position));
			if(position!=0){
			tv.setText(position+"");
			}else{
				tv.setText("bg");
			}
			if (selectedFlags.get(position)) {
				// Selected layers get the highlight colour, and the others get a fully transparent
				// one (alpha 00).
				ll.setBackgroundColor(Color.parseColor("#7FE8F7"));
			} else {
				ll.setBackgroundColor(Color.parseColor("#00FF4081"));
			}
			ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
			// Thumbnails are square, a tenth of the screen width on each side.
			imageViewParams.width = screenWidth / 10;
			imageViewParams.height = screenWidth / 10;
			imageView.setLayoutParams(imageViewParams);
			return v;

		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// The picked path is read from Start_Page.selectedPaths rather than from the result
		// intent, and resultCode is not checked. An empty first path, or any exception such as an
		// empty list, shows "Image Not Selected".
		case 222:
			try {
				if (!Start_Page.selectedPaths.get(0).equals("")) {
					bgPath = Start_Page.selectedPaths
							.get(0);
					imagePaths.add(bgPath);
					addImage(bitmaps.size());	

					imageGrid.smoothScrollToPosition(adapter.getCount() - 1);

				} else {
					showToast("Image Not Selected");
				}

			} catch (Exception e) {
				showToast("Image Not Selected");
				e.printStackTrace();

			}
			break;

		}
		// The layer whose view id equals CroppingActivity.previewView's id gets
		// CroppingActivity.resultImage, and bitmaps is left as it was.
		if ((requestCode == 201)
				&& (resultCode == RESULT_OK)) {

			for (int i = 0; i < imageViews.size(); i++) {
				if (imageViews.get(i).getId() == CroppingActivity.previewView
						.getId()) {
					imageViews.get(i).setImageBitmap(
							CroppingActivity.resultImage);
				}
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Back also goes through proceed, so an ad may appear before finish.
		pendingAction = 3;
		proceed();
	}
	private class ImageSaveTask extends
	AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Snapshot every layer's layout into its bitmap on the UI thread
			runOnUiThread(new Runnable() {
				public void run() {

					for (int i = 0; i < bitmaps.size(); i++) {
						RelativeLayout rl = layouts.get(i);
						rl.setDrawingCacheEnabled(true);
						Bitmap b = Bitmap.createBitmap(rl.getDrawingCache());
						bitmaps.set(i, b);
						rl.setDrawingCacheEnabled(false);
					}

				}
			});
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// Moving on to SetGradient1 requires at least one layer besides the background.
			if (imageViews.size() > 1) {

				pendingAction = 2;
				progressDialog.dismiss();
				proceed();
			} else {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"Please add atleast one Image", Toast.LENGTH_LONG)
						.show();
			}

		}
	}
	private int pendingAction;

	/**
	 * Sets a listener that runs when the ad closes: it increments launchCount, restarts adTimer,
	 * requests the next ad and then calls openNextScreen. The ad is shown only when the timer is
	 * unfinished with count 0, or finished with count above 0. Otherwise, or when no ad is loaded,
	 * openNextScreen runs at once.
	 */
	private void proceed() {
		if (Launch_Page.interstitialAd != null) {
			Launch_Page.interstitialAd
					.setAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							Launch_Page.launchCount++;
							Launch_Page.adTimer.start();
							AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(getString(R.string.device_id))
							.build();
							Launch_Page.interstitialAd.loadAd(adRequest);
							openNextScreen();
						}
					});
		}

		if ((!Launch_Page.timerFinished && Launch_Page.launchCount == 0)
				|| (Launch_Page.timerFinished && Launch_Page.launchCount > 0)) {
			// Show the ad when it is loaded, otherwise continue directly.

			if (Launch_Page.interstitialAd != null) {
				if (Launch_Page.interstitialAd.isLoaded()) {
					Launch_Page.interstitialAd.show();
				} else {
					openNextScreen();
				}
			} else {
				openNextScreen();
			}
		} else {
			// Continue without showing an ad.

			openNextScreen();
		}
	}

	private void openNextScreen() {

		// 1 opens the gallery for request 222, 2 opens SetGradient1 and 3 finishes, while any
		// other value does nothing.
		switch (pendingAction) {
		case 1:
			Intent intent1 = new Intent(Setimages1.this,
					GalleryActivity.class);
			intent1.putExtra("viewtype", 2);
			startActivityForResult(intent1, 222);
			break;

		case 2:
			Intent i = new Intent(Setimages1.this,
					SetGradient1.class);
			startActivity(i);
			break;

		case 3:

			finish();

			break;

		default:
			break;
		}

	}

}
