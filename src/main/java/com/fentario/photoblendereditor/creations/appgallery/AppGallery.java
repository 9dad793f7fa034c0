/*
 * Lists the saved images of one folder, picked by the "gallerytype" extra, in a two-column grid
 * and opens a share screen for a tapped image. Connectivity is checked once in onCreate and
 * decides the mode. Online, MixedContentAdapter mixes native ad cells in with the images, and a
 * tap may first show an interstitial; offline, ThemeAdapter shows images only. LoadImagesTask
 * fills the shared lists items, itemTypes, itemIds and imagePaths on the main thread, then
 * reserves ad slots and loads ads into them one after another. The back key shows a rate panel
 * once per activity unless the user opted out, and a delete reported by the share screen reloads
 * the list.
 */
package com.fentario.photoblendereditor.creations.appgallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.adapters.ItemClickDetector;
import com.fentario.photoblendereditor.adapters.MixedContentAdapter;
import com.fentario.photoblendereditor.adapters.ThemeAdapter;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.share.GalleryShare2;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGallery extends AppCompatActivity {
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private TextView loadingText;
	private ImageView noImagesView;
	/**
	 * Captured once in onCreate. Both the adapter choice and LoadImagesTask read this same value,
	 * so only the adapter that was created is ever notified.
	 */
	NetworkInfo networkInfo;
	private LinearLayout closeLayout;
	private LinearLayout mainLayout;
	private Animation leftAnimation;
	private Animation rightAnimation;
	/**
	 * A per-activity flag: the first back press shows the rate panel and the next one closes.
	 */
	private boolean rateDialogShown;
	private SharedPreferences prefs;
	public final String prefName = "rate_dailog_";
	/**
	 * items, itemTypes and itemIds are parallel lists indexed by grid position. An image cell
	 * holds its path, a null type and its image index. An ad slot holds null, type 200 and id 1000
	 * until a loaded ad replaces the object and the type.
	 */
	private List<Object> items = new ArrayList<Object>();
	private List<Object> itemTypes=new ArrayList<Object>();
	private List<Object> itemIds=new ArrayList<Object>();
	/**
	 * Holds image paths only, with no ad slots; share taps index into this list.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	MixedContentAdapter adapter;
	ThemeAdapter localAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.appgallery);
		mainLayout = (LinearLayout) findViewById(R.id.linear);
		closeLayout = (LinearLayout) findViewById(R.id.linear2);
		noImagesView = (ImageView) findViewById(R.id.no_images);
		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainLayout.setVisibility(View.INVISIBLE);
				mainLayout.startAnimation(rightAnimation);
				finishWithDelay();
			}
		});
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		leftAnimation = AnimationUtils.loadAnimation(this, R.anim.layout_left1);
		rightAnimation = AnimationUtils
				.loadAnimation(this, R.anim.layout_right1);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		loadingText = (TextView) findViewById(R.id.loading_text);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		 networkInfo = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The task starts before the adapters are created, but its onPostExecute is posted to the
		// main thread and so runs after onCreate has set them.
		new LoadImagesTask().execute();
		if(networkInfo!=null&&networkInfo.isConnectedOrConnecting()){
			recyclerView.setHasFixedSize(true);
			GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(),2);

			adapter=new MixedContentAdapter(this,itemIds,items,itemTypes,imagePaths);
			// Content-ad cells (view type 1) fill a whole row and install-ad cells (type 0) a
			// single column; the types come from adapter.getItemViewType.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					switch (adapter.getItemViewType(position)){
						case 1:
							return 2;
						case 0:
							return 1;
						default:
							return -1;
					}
				}
			});
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setAdapter(adapter);
			recyclerView.addOnItemTouchListener(new ItemClickDetector(getApplicationContext(), new ItemClickDetector.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Every seventh cell holds an ad; map the grid position back to an image index
					if(position!=6&&(position+1)%7!=0){
						// For example, position 7 comes after one ad cell, so the index is 7 - 8/7
						// = 6; position 14 gives 14 - 15/7 = 12. Positions 6, 13 and 20 are ad
						// cells and are ignored.
						position=position-(position+1)/7;
						shareWithAd(position);

					}
				}
			}));
		}else {
			// Offline, no ad slots are inserted, so a grid position is directly an index into
			// imagePaths.
			localAdapter=new ThemeAdapter(this,imagePaths);
			GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(),2);
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setAdapter(localAdapter);
			recyclerView.addOnItemTouchListener(new ItemClickDetector(getApplicationContext(), new ItemClickDetector.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					System.out.println("Call Share");
					Intent share = new Intent(getApplicationContext(),
							GalleryShare2.class);
					share.putExtra("share_path", imagePaths
							.get(position));
					share.putExtra("ispager", true);
					share.putExtra("delete", true);
					startActivityForResult(share, 101);

				}
			}));
		}

		TextView nameText=(TextView)findViewById(R.id.textname);
		Typeface type= Start_Page.font;
		nameText.setTypeface(type);
	}

	/**
	 * Rebuilds imagePaths from the folder for the current gallery type, which defaults to 1 when
	 * the extra is absent; mkdirs creates the folder on first use.
	 */
	public void loadImages() {
		imagePaths.clear();
		setTitle("Images");
		File imageDirectory = null;
		switch (getIntent().getIntExtra("gallerytype", 1)) {
		case 1:
			imageDirectory = new File(Environment.getExternalStorageDirectory(),
					"/PHOTO_BLENDER/");
			break;
		case 2:
			imageDirectory = new File(Environment.getExternalStorageDirectory(),
					"/GradientBlending/");
			break;
		case 3:
			imageDirectory = new File(Environment.getExternalStorageDirectory(),
					"/Tranparent_BLENDER/");
			break;
		}

		imageDirectory.mkdirs();
		File[] numberOfImages = imageDirectory.listFiles();
		// Only a non-null, empty listing shows the placeholder and the toast; a null listing falls
		// through to the directory check.
		if ((numberOfImages != null) && (numberOfImages.length == 0)) {
			noImagesView.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "No Saved Images",
					Toast.LENGTH_SHORT).show();
		} else {
			if (imageDirectory.isDirectory()) {
				File[] listFile = imageDirectory.listFiles();
				// Every entry is added with no filter on file type, in listFiles order, which File
				// does not guarantee to be sorted.
				for (File file : listFile) {
					imagePaths.add(file.getAbsolutePath());
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;

		// The default is true, so the rate panel keeps appearing until "no thanks" stores false.
		prefs = getSharedPreferences(prefName, MODE_PRIVATE);

		if (prefs.getBoolean("rate_freference", true)) {

			if (!rateDialogShown) {

				closeLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.VISIBLE);
				mainLayout.startAnimation(leftAnimation);
				ImageView rateImgButton = (ImageView) findViewById(R.id.rate_rateus);
				TextView remaindMeButton = (TextView) findViewById(R.id.rate_remaindeme);
				TextView nothanksButton = (TextView) findViewById(R.id.rate_nothanks);

				// Rating opens the store page and closes the activity at once, without the delayed
				// finish.
				rateImgButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Uri uri = Uri
								.parse("market://details?id=com.fentario.photoblendereditor");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(goToMarket);
						mainLayout.setVisibility(View.INVISIBLE);
						mainLayout.startAnimation(rightAnimation);
						AppGallery.this.finish();
					}
				});

				// Remind-me only closes the panel. The preference is unchanged, so the panel shows
				// again in a new instance of this activity.
				remaindMeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainLayout.setVisibility(View.INVISIBLE);
						mainLayout.startAnimation(rightAnimation);
						finishWithDelay();
					}
				});
				nothanksButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Storing false makes every later back press finish at once.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("rate_freference", false);
						editor.apply();
						mainLayout.setVisibility(View.INVISIBLE);
						mainLayout.startAnimation(rightAnimation);
						finishWithDelay();
					}
				});
				rateDialogShown = true;
			} else if (rateDialogShown) {
				mainLayout.setVisibility(View.INVISIBLE);
				mainLayout.startAnimation(rightAnimation);
				finishWithDelay();
			}
		} else {
			finish();
		}

	}

	/**
	 * The 600 ms delay lets the slide-out animation play; unlike Creation_Main, no custom
	 * transition follows.
	 */
	private void finishWithDelay(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 600);
	}
	@Override
	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	/**
	 * doInBackground does no work. All loading happens in onPostExecute on the main thread, where
	 * list and view changes are allowed, and the task is run again after a delete.
	 */
	private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			System.out.println("aaaa Background");
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// The lists are cleared before rebuilding so a reload after a delete starts from
			// empty; loadImages also clears imagePaths itself.
			items.clear();
			itemTypes.clear();
			itemIds.clear();
			imagePaths.clear();
			loadImages();
			progressBar.setVisibility(View.INVISIBLE);
			loadingText.setVisibility(View.INVISIBLE);
			System.out.println("aaaa Post "+imagePaths.size());
			populateItems();
			// Ad slots are inserted only after the image items exist, because insertAdSlots shifts
			// entries at positions 6, 13 and so on within the filled lists.
			if(networkInfo!=null&&networkInfo.isConnectedOrConnecting()){
				insertAdSlots();
				scheduleAdLoading();
				adapter.notifyDataSetChanged();
			}else {
				localAdapter.notifyDataSetChanged();
			}

			super.onPostExecute(aVoid);
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}

	// Reserves every seventh slot, starting at index 6, for a native ad
	private void insertAdSlots(){
		// k raises the upper bound as more images exist, while items.size() grows with each
		// insert. For example, with 20 images k is 1: slots go in at 6, 13 and 20 (each at most
		// 21), then 27 exceeds the 23 items and the loop ends. Exactly 6 images get no slot, and
		// fewer than 6 never enter the loop.
		int k=imagePaths.size()/6-2;
		for(int i=6;i<=items.size();i=i+7){
			if(i<=imagePaths.size()+k&&imagePaths.size()!=6){
				itemIds.add(i,1000);
				items.add(i,null);
				itemTypes.add(i,200);
			}
		}
	}
	/**
	 * Posting defers the first ad request to a later main-thread turn, after onPostExecute has
	 * called notifyDataSetChanged.
	 */
	private void scheduleAdLoading(){
		recyclerView.post(new Runnable() {
			@Override
			public void run() {

				loadAdAt(6);
			}
		});
	}
	/**
	 * Loads one ad for the slot at index and, on success or failure, chains to index + 7, so
	 * requests run one at a time until index reaches items.size(). For example, with 23 items the
	 * requests go to 6, 13 and 20, then 27 stops.
	 */
	private void loadAdAt(final int index){

		if(index<items.size()){
			AdLoader adLoader;
			final AdLoader.Builder builder=new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id))
					.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
						@Override
						public void onContentAdLoaded(NativeContentAd contentAd) {
							// A content ad replaces the null placeholder and sets type 1 (full
							// width), while an install ad sets type 0; notifyItemChanged redraws
							// just that cell.
							items.set(index,contentAd);
							itemTypes.set(index,1);
							adapter.notifyItemChanged(index);
							Log.e("success content...vert","7");
							loadAdAt(index+7);
						}
					})
					.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
						@Override
						public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
							items.set(index, appInstallAd);
							itemTypes.set(index, 0);
							adapter.notifyItemChanged(index);
							loadAdAt(index+7);
							Log.e("success insta...vert","7");
						}
					})
					.withAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {
							Log.e("fail...vert",""+index);
							loadAdAt(index+7);
						}

					});
			adLoader=builder.build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}

	}
	/**
	 * Appends each path with its image index as id and a null type, so positions match imagePaths
	 * until ad slots are inserted.
	 */
	private void populateItems(){
		for(int i=0;i<imagePaths.size();i++){
			itemIds.add(i,i);
			items.add(imagePaths.get(i));
			itemTypes.add(null);
		}
	}
	/**
	 * The close listener is set on every call, so closing the interstitial counts the show,
	 * restarts the timer, requests a new ad and then shares. The ad is shown only if it is loaded
	 * and either timerFinished is false with launchCount 0, or timerFinished is true with
	 * launchCount above 0; otherwise sharing happens at once. For example, a first tap with
	 * launchCount 0 shows the ad, and after it closes launchCount is 1, so a tap while
	 * timerFinished is still false shares directly.
	 */
	private void shareWithAd(final int index) {
		if (Launch_Page.interstitialAd != null) {
			Launch_Page.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					Launch_Page.launchCount++;
					Launch_Page.adTimer.start();
					AdRequest adRequest=new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
					Launch_Page.interstitialAd.loadAd(adRequest);
					shareImage(index);
				}
			});
		}
		if ((!Launch_Page.timerFinished && Launch_Page.launchCount == 0)
				|| (Launch_Page.timerFinished && Launch_Page.launchCount > 0)) {
			if (Launch_Page.interstitialAd != null) {
				if (Launch_Page.interstitialAd.isLoaded()) {
					Launch_Page.interstitialAd.show();
				} else {
					shareImage(index);
				}
			} else {
				shareImage(index);
			}
		} else {
			shareImage(index);
		}
	}
	/**
	 * position must be an image index into imagePaths, not a grid position. The share screen is
	 * told the image may be paged and deleted.
	 */
	private void shareImage(int position){
		Intent share = new Intent(getApplicationContext(),
				GalleryShare2.class);
		share.putExtra("share_path", imagePaths
				.get(position));
		share.putExtra("ispager", true);
		share.putExtra("delete", true);
		startActivityForResult(share, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the returned result code is 101 and the data carries
		// "deleted" as true.
		if(resultCode==101&&data!=null){
			if(data.getBooleanExtra("deleted", false)){
				LoadImagesTask task=new LoadImagesTask();
				task.execute();
			}
		}
	}
}
