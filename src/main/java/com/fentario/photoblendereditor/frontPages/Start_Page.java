/*
 * Serves as the app's home screen. It builds a side drawer whose entries open store pages or a
 * share sheet, and six main buttons that each record a selectedAction code and play one shared
 * animation. When that animation ends, onAnimationEnd routes the code: codes 1 to 4 go through two
 * permission requests, then a possible interstitial, then openSelectedActivity, while 5 and 6 open
 * the store page or the share chooser at once. Pictures returned from pickers come back through
 * onActivityResult, which decodes and EXIF-rotates them into the static rotatedBitmap and also
 * writes a JPEG copy. A native ad is loaded into a placeholder when the screen is created.
 */
package com.fentario.photoblendereditor.frontPages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.Gradient_Collage.BgSelection;
import com.fentario.photoblendereditor.Transparent_Blending.Trans_blending_Act;
import com.fentario.photoblendereditor.helpers.StartupHelper;
import com.fentario.photoblendereditor.blending_classes.Blend_Selection;
import com.fentario.photoblendereditor.c.BitmapLoader;
import com.fentario.photoblendereditor.c.BitmapEffects;
import com.fentario.photoblendereditor.creations.Creation_Main;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;
import com.fentario.photoblendereditor.crop.CroppingActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Listens to its own animation so that a button's press effect finishes before any navigation
 * starts.
 */
public class Start_Page extends Activity implements Animation.AnimationListener{
	public File outputDir;
	FrameLayout adContainer;
	LinearLayout[] linear_array;
	RelativeLayout half_ad;

	TextView ad_lable,ad_att;
	/**
	 * Static, so these bitmaps outlive this activity instance and are reachable as
	 * Start_Page.rotatedBitmap; rotatedBitmap is replaced on each picture handled by
	 * saveRotatedCopy.
	 */
	public static Bitmap myBitmap,rotatedBitmap;
	private DrawerLayout drawerLayout;
	ImageView  home_l,rate_l,share_l,more_l;
	TextView title,tv1,tv2,tv3,tv4,tv5,tv6,home,rate,share,more;
	public Animation aniFade;
	public static Typeface font;
	RelativeLayout drawerll;
	/**
	 * Recreated empty in onCreate and cleared again before actions 1 to 3; onActivityResult reads
	 * its first two entries after the gallery returns.
	 */
	public static ArrayList<String> selectedPaths;
	/**
	 * Written from the display metrics in onCreate; static, so it keeps the last value set by any
	 * instance.
	 */
	public static int screenWidth;
	public static int phone_Height;
	LinearLayout blnd_map,blnd_bg,blnd_edit,blnd_creation,blnd_rate,blnd_share;
	/**
	 * Points at temp_photo.jpg on external storage when it is mounted, otherwise in the app's
	 * private files directory.
	 */
	public static File myimage;
	LinearLayout homeLayout,rateLayout,shareLayout,moreLayout,app1,app2,app3,app4;
	String img="";
	/**
	 * 0 means no button has been pressed yet. Values 1 to 6 follow the order of linear_array and
	 * are read both when the animation ends and after the ad or permission steps.
	 */
	private int selectedAction=0;
	private Uri uri;
	/**
	 * These two flags are fields, not locals, so a grant seen by either the request callback or
	 * onRequestPermissionsResult persists and both paths test the same pair before going on.
	 */
	boolean firstPermissionGranted=false;
	boolean secondPermissionGranted=false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the first layout pass already runs
		// without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_ddd);
		// Task descriptions only exist from Lollipop on, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StartupHelper.setTaskDescription(this, getString(R.string.app_name));
		}

		// Starts the native ad request early; it also hides the ad placeholder when the device is
		// offline.
		ad_analytics();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// This local shadows the static field of the same name; both get the same pixel width, and
		// the icon sizes below use the local.
		final int screenWidth = displayMetrics.widthPixels;
		Start_Page.screenWidth=displayMetrics.widthPixels;
		phone_Height=displayMetrics.heightPixels;
		drawerLayout =  (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerll= (RelativeLayout)findViewById(R.id.drawerll);
		half_ad = (RelativeLayout)findViewById(R.id.half_ad);
		selectedPaths=new ArrayList<String>();

		// Only the location is chosen here; the file itself is not created by this method.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			myimage = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			myimage = new File(getFilesDir(), "temp_photo.jpg");
		}
		// Offline, the half-screen ad area is removed from layout. Online, the page background is
		// set to the cream color instead.
		if (!isNetworkConnected(getApplicationContext())) {
			half_ad.setVisibility(View.GONE);

		} else {
			RelativeLayout main_Layout=(RelativeLayout)findViewById(R.id.main_page);
			main_Layout.setBackgroundColor(getResources().getColor(R.color.cream));
		}
		// The drawer can be opened from this image and from the toolbar's navigation icon; both
		// open the same drawerll panel.
		final ImageView nav_button=(ImageView)findViewById(R.id.navigationnn);
		nav_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(drawerll);
			}
		});
		final Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(drawerll);
			}
		});

		home = (TextView) findViewById(R.id.homet);
		rate = (TextView) findViewById(R.id.ratet);
		share = (TextView) findViewById(R.id.sharet);
		more = (TextView) findViewById(R.id.moret);

		home_l = (ImageView) findViewById(R.id.home_l);
		rate_l = (ImageView) findViewById(R.id.rate_l);
		share_l = (ImageView) findViewById(R.id.share_l);
		more_l = (ImageView) findViewById(R.id.more_l);


		homeLayout = (LinearLayout) findViewById(R.id.homel);
		rateLayout = (LinearLayout) findViewById(R.id.ratel);
		shareLayout = (LinearLayout) findViewById(R.id.sharel);
		moreLayout = (LinearLayout) findViewById(R.id.morel);

		app1=(LinearLayout)findViewById(R.id.app1);
		app2=(LinearLayout)findViewById(R.id.app2);
		app3=(LinearLayout)findViewById(R.id.app3);
		app4=(LinearLayout)findViewById(R.id.app4);

		homeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerll);
			}
		});
		rateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerll);
				// The drawer closes first, then the store page opens through a market URI, which
				// needs an app that can handle that scheme.
				Uri uri = Uri.parse("market://details?id="+"com.fentario.photoblendereditor");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerll);
				shareApp();
			}
		});

		moreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other drawer entries, this one opens the store search before closing
				// the drawer.
				Uri uri = Uri.parse("market://search?q=pub:" + "Galaxy%20Launcher&hl=en");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
				drawerLayout.closeDrawer(drawerll);
			}
		});

		app1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerll);
				Uri uri = Uri.parse("market://details?id="+"best.live_wallpapers.face_projector_photo_frames");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		app2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerll);
				Uri uri = Uri.parse("market://details?id="+"best.live_wallpapers.name_on_birthday_cake_pro");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		app3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerll);
				Uri uri = Uri.parse("market://details?id="+"best.live_wallpapers.name_on_birthday_cake");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		app4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerll);
				Uri uri = Uri.parse("market://details?id="+"best.live_wallpapers.photo_drops_live_wallpaper");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});

		// One BitmapEffects instance is reused for all five icons prepared below.
		BitmapEffects effects = new BitmapEffects();

		ImageView[] drawerIcons={home_l,rate_l,share_l,more_l};
		TextView[] drawerTexts={home,rate,share,more};
		int[] drawerIconIds={R.raw.home,R.raw.rate,R.raw.share,R.raw.more};
		// The three arrays are parallel: index i pairs an icon view, its label and its raw
		// resource, so they must keep the same length and order.
		for(int i=0;i<drawerIconIds.length;i++){
			Bitmap iconBitmap = BitmapLoader.decodeResource(getResources(),drawerIconIds[i]);
			// Icons scale with screen width: on a 1080 px wide screen this is 1080/13 = 83 px, and
			// the nav icon below gets 1080/20 = 54 px.
			int iconSize=screenWidth/13;
			Bitmap icon = effects.applyEffect(iconBitmap,iconSize);
			icon=effects.applyColor(icon,Color.WHITE);
			drawerIcons[i].setImageDrawable(new BitmapDrawable(getResources(),icon));
			drawerTexts[i].setTextColor(Color.WHITE);
		}
		Bitmap navIconBitmap = BitmapLoader.decodeResource(getResources(),R.raw.dpng);
		int navIconSize=screenWidth/20;
		Bitmap navIcon = effects.applyEffect(navIconBitmap,navIconSize);
		navIcon=effects.applyColor(navIcon,Color.WHITE);
		// Trimming fully transparent edges lets the menu glyph fill the nav button instead of
		// sitting inside empty margins.
		navIcon=cropTransparentBorders(navIcon);
		nav_button.setImageDrawable(new BitmapDrawable(getResources(),navIcon));
		//for button
		aniFade = AnimationUtils.loadAnimation(this, R.anim.ltr);
		aniFade.setAnimationListener(this);
		//main button
		blnd_map = (LinearLayout) findViewById(R.id.photo_blend);
		blnd_bg = (LinearLayout) findViewById(R.id.gradient_blend);
		blnd_edit = (LinearLayout) findViewById(R.id.shape_blend);
		blnd_creation = (LinearLayout) findViewById(R.id.creations);
		blnd_rate = (LinearLayout) findViewById(R.id.rate_us);
		blnd_share = (LinearLayout) findViewById(R.id.share_app);

		title = (TextView) findViewById(R.id.title);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		font = Typeface.createFromAsset(this.getAssets(),"fonts/f22.ttf");
		tv1.setTypeface(font);
		tv2.setTypeface(font);
		tv3.setTypeface(font);
		tv4.setTypeface(font);
		tv5.setTypeface(font);
		tv6.setTypeface(font);
		title.setTypeface(font);

		// The order here matches the selectedAction codes 1 to 6 set by the listeners below.
		linear_array=new LinearLayout[]{blnd_map,blnd_bg,blnd_edit,blnd_creation,blnd_rate,blnd_share};
		// Each button clears any running animation on all six buttons before starting its own, so
		// only the latest press reaches onAnimationEnd with its code.
		blnd_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedAction=1;
				for (int i = 0; i < linear_array.length; i++) {
					linear_array[i].clearAnimation();
				}
				blnd_map.startAnimation(aniFade);
			}
		});
		blnd_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedAction=2;
				for (int i = 0; i < linear_array.length; i++) {
					linear_array[i].clearAnimation();
				}
				blnd_bg.startAnimation(aniFade);
			}
		});
		blnd_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedAction=3;
				for (int i = 0; i < linear_array.length; i++) {
					linear_array[i].clearAnimation();
				}
				blnd_edit.startAnimation(aniFade);
			}
		});
		blnd_creation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedAction=4;
				for (int i = 0; i < linear_array.length; i++) {
					linear_array[i].clearAnimation();
				}
				blnd_creation.startAnimation(aniFade);
			}
		});
		//rate
		blnd_rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedAction=5;
				for (int i = 0; i < linear_array.length; i++) {
					linear_array[i].clearAnimation();
				}
				blnd_rate.startAnimation(aniFade);
			}
		});
		blnd_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedAction=6;
				for (int i = 0; i < linear_array.length; i++) {
					linear_array[i].clearAnimation();
				}
				blnd_share.startAnimation(aniFade);
			}
		});
	}
	/**
	 * Returns true only when an active network exists and is connected or in the middle of
	 * connecting; no active network gives false.
	 */
	boolean isNetworkConnected(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
			return true;
		else
			return false;

	}
	/**
	 * Scans every pixel, column by column, and returns a new bitmap cut to the smallest box
	 * holding all non-transparent pixels.
	 */
	public static Bitmap cropTransparentBorders(Bitmap sourceBitmap) {
		//crop transparent space from bitmap
		int minX = sourceBitmap.getWidth();
		// Both pairs start at the full dimension so that any content pixel found lowers them.
		int minY = sourceBitmap.getHeight();
		int maxX = minX;
		int maxY = minY;
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		for(int i=0;i<width;i++)
			for(int j=0;j<height;j++)
			{
				// A pixel counts as content if it differs at all from fully transparent, including
				// nearly transparent pixels.
				if(sourceBitmap.getPixel(i,j)!=Color.TRANSPARENT)
				{//check left
					// minX and minY end as the first content column and row. maxX and maxY end as
					// the count of clear columns or rows past the last content one. The crop size is
					// width-minX-maxX by height-minY-maxY.
					if(i<minX)
						minX=i;
					//check right
					if(width-1-i<maxX)
						maxX=width-1-i;
					//check top
					if(j<minY)
						minY=j;
					//check bottom
					if(height-1-j<maxY)
						maxY=height-1-j;    }
			}
		// Example: width 10 with content only in columns 2 to 6 gives minX 2 and maxX 10-1-6 = 3,
		// so the crop starts at column 2 and is 10-2-3 = 5 columns wide, covering columns 2 to 6.
		sourceBitmap =  Bitmap.createBitmap(sourceBitmap, minX, minY,width-minX-maxX,height-minY-maxY);
		return sourceBitmap;
	}
	/**
	 * Builds the message from three string resources: subject from share_title, body as prefix
	 * followed by content.
	 */
	private void shareApp() {
		String  share = getString(R.string.share_title);
		String share_prefix=getString(R.string.share_text_prefix);
		String share_text=getString(R.string.share_text_content);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, share);
		sendIntent.putExtra(Intent.EXTRA_TEXT, share_prefix+share_text);
		// Going through a chooser titled with the activity title lets the user pick the target app
		// each time.
		startActivity(Intent.createChooser(sendIntent, getTitle()));
	}


	@Override
	public void onAnimationStart(Animation animation) {

	}
	/**
	 * Runs after a button's press animation; selectedAction, set by that button's listener,
	 * chooses what happens.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Codes 1 to 4 need the permission and ad steps before a screen opens; 5 and 6 act at
		// once, and 0 does nothing.
		switch (selectedAction){
			case  1:
				loadAdsThenProceed();
				break;

			case  2:
				loadAdsThenProceed();
				break;

			case  3:
				loadAdsThenProceed();
				break;

			case  4:
				loadAdsThenProceed();
				break;

			// Same store page as the drawer's rate entry, reached from the main rate button.
			case  5:
				Uri uri = Uri.parse("market://details?id="+"com.fentario.photoblendereditor");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
				break;

			case  6:
				shareApp();
				break;
		}

	}
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Requests both permissions each time; what happens next depends on the two flags.
	 */
	private void loadAdsThenProceed() {
		StartupHelper.requestFirstPermission(this, new StartupHelper.Callback() {
			@Override
			public void onGranted() {
				firstPermissionGranted = true;
			}
		});
		StartupHelper.requestSecondPermission(this, new StartupHelper.Callback() {
			@Override
			public void onGranted() {
				secondPermissionGranted = true;
			}
		});

		// The flow continues here when both are already held. A grant that arrives later goes on
		// from onRequestPermissionsResult.
		if (secondPermissionGranted && firstPermissionGranted) {
			// Only reached here when both flags are already true at this point.
			showAdOrProceed();
		}
	}

	/**
	 * Decides whether an interstitial is shown before openSelectedActivity runs; in every branch
	 * where no ad is shown, the target screen opens directly.
	 */
	private void showAdOrProceed() {
		if(Launch_Page.interstitialAd!=null) {
			// The listener is attached before any show call, so closing the ad continues the flow
			// through onAdClosed.
			Launch_Page.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// After an ad closes, the count goes up, the timer restarts and a new ad is
					// requested so one can be ready next time, then the chosen screen opens.
					Launch_Page.launchCount++;
					Launch_Page.adTimer.start();
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(Start_Page.this.getString(R.string.device_id))
							.build();
					Launch_Page.interstitialAd.loadAd(adRequest);
					openSelectedActivity();
				}
			});
		}

			// The ad is a candidate in two states: timer not finished with count 0, or timer
			// finished with count above 0. Example: count 1 with the timer still running skips the
			// ad and opens the screen.
			if ((!Launch_Page.timerFinished && Launch_Page.launchCount == 0) || (Launch_Page.timerFinished && Launch_Page.launchCount > 0)) {
				if (Launch_Page.interstitialAd != null) {
					// An ad that has not finished loading is never waited for; the flow goes
					// straight on.
					if (Launch_Page.interstitialAd.isLoaded()) {
						Launch_Page.interstitialAd.show();
					} else {
						openSelectedActivity();
					}
				} else {
					openSelectedActivity();
				}
			} else {
				openSelectedActivity();
			}
		}

	/**
	 * Maps codes 1 to 4 to their screens; any other value starts nothing.
	 */
	private void openSelectedActivity() {
		switch (selectedAction){
			case  1:
				// selectedPaths is shared through a static field. It is emptied before actions 1 to 3
				// so earlier picks do not carry over, and the creations screen leaves it alone.
				selectedPaths.clear();
				startActivity(new Intent(Start_Page.this,Blend_Selection.class));
				break;

			case  2:
				selectedPaths.clear();
				startActivity(new Intent(Start_Page.this,BgSelection.class));
				break;

			case  3:
				selectedPaths.clear();
				// The gallery gets a limit of 2 pictures and is started for result so
				// onActivityResult can pick it up under request code 12345.
				Intent galleryIntent = new Intent(Start_Page.this,GalleryActivity.class);
				galleryIntent.putExtra("max", 2);
				galleryIntent.putExtra("viewtype", 2);
				startActivityForResult(galleryIntent, 12345);
				break;

			case  4:
				startActivity(new Intent(Start_Page.this,Creation_Main.class));
				break;
		}
	}

	/**
	 * Lets StartupHelper sort out which permission was granted, then continues only once both
	 * flags are true; a denial leaves the flags unchanged and nothing opens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		StartupHelper.handlePermissionsResult(this, requestCode, permissions, grantResults, new StartupHelper.PermissionCallback() {
			@Override
			public void onDenied() {

			}

			@Override
			public void onFirstGranted() {
				firstPermissionGranted = true;
			}

			@Override
			public void onSecondGranted() {
				secondPermissionGranted = true;
			}
		});
		if (secondPermissionGranted && firstPermissionGranted) {
			showAdOrProceed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request 10 closes this screen; the checks below still run
		// afterwards.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			finish();
		}

		if(resultCode == RESULT_OK) {
			// Request 2 covers a single picture returned as a Uri.
			if (requestCode == 2)
				try {
					uri = data.getData();
					// A file path is read from MediaStore first; when that lookup gives null, the
					// Uri's own path is used.
					String result= getPathFromUri(uri);
					if(result!=null)
						img = result;
					else
						img = uri.getPath();


					// The bitmap is prepared before CroppingActivity starts, and the crop screen
					// is told where the picture came from through the datafrom extra.
					if (img != null){
						saveRotatedCopy(img);
						// A picture that could not be read is reported by the catch below.
						if (rotatedBitmap == null) throw new IOException(img);
						Intent cropIntent=new Intent(getApplicationContext(),CroppingActivity.class);
						cropIntent.putExtra("datafrom","startgallery");
						startActivity(cropIntent);
						overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
					}
				} catch (Exception ex) {
					// Any failure in this block, including a failed path lookup or an unreadable
					// picture, only shows this toast and no crop screen opens.
					Toast.makeText(getApplicationContext(),"plese select image",Toast.LENGTH_SHORT).show();
				}
		}
		// This is checked whatever the result code is. It expects GalleryActivity, opened with max
		// 2, to have filled selectedPaths with at least two entries.
		if(requestCode==12345){
			try{
				// Fewer than two entries make get throw, which the catch below turns into a toast.
				if(selectedPaths.get(0)!=""&&selectedPaths.get(1)!="") {
					startActivity(new Intent(Start_Page.this,Trans_blending_Act.class));
				}
				else
					Toast.makeText(getApplicationContext(), "plese select 2 image", Toast.LENGTH_SHORT).show();
			}
			catch (Exception ex){
				Toast.makeText(getApplicationContext(),"plese select image",Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Decodes the file at filepath with a power-of-two sample size aimed at about 1024 px on its
	 * longer side; returns null when the file cannot be opened or read.
	 */
	private Bitmap decodeSampledBitmap (String filepath) {
		Bitmap bitmap = null;
		final int MAX_HEIGTH = 1024;
		final int MAX_WIDTH = 1024;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into options and allocates no pixels.
		options.inJustDecodeBounds = true;


		// Decode stream with inJustDecodeBounds=true to check dimensions
		InputStream iStream = null;
		// The path is wrapped as a file Uri so the content resolver can open it as a stream.
		Uri uri = toFileUri(filepath);
		try {
			iStream = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(iStream, null, options);
			iStream.close();
			iStream = null;

			// Calculate inSampleSize
			int actualHeight = options.outHeight;
			// outHeight and outWidth hold the size found by the bounds-only pass above.
			int actualWidth = options.outWidth;
			int scaleFactor = 1;
			if (actualHeight > MAX_HEIGTH || actualWidth > MAX_WIDTH) {
				// Rounds log2 of longest side / 1024 to the nearest integer and raises 2 to it.
				// Example: 4000x3000 gives 1024/4000 = 0.256, log2 of 1/0.256 is about 1.97, which
				// rounds to 2, so the scale is 4 and decoding gives 1000x750.
				scaleFactor = (int) Math.pow(2, (int) Math.round(Math.log(MAX_HEIGTH / (double) Math.max(actualHeight, actualWidth)) / Math.log(0.5)));
			}

			// Decode bitmap with inSampleSize set
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// A fresh Options object is used so inJustDecodeBounds is false and real pixels are
			// decoded.
			decodeOptions.inSampleSize = scaleFactor;
			// The stream is opened again because the first pass already consumed and closed it.
			iStream = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(iStream, null, decodeOptions);
			iStream.close();
			iStream = null;
		}
		catch ( FileNotFoundException e ) {
			e.printStackTrace();
		}
		catch ( IOException e ) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Sets rotatedBitmap to the decoded picture turned upright by its EXIF orientation, then
	 * writes it as a JPEG to a Test Image folder under external storage.
	 */
	private void saveRotatedCopy(final String path) {
		// This is called from onActivityResult on the main thread, so runOnUiThread runs the block
		// at once. rotatedBitmap is therefore set before CroppingActivity is started.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null decode makes the rotation and the write below fail inside their own catch
				// blocks, so rotatedBitmap stays null and onActivityResult reports it.
				rotatedBitmap = decodeSampledBitmap(path);
				try {
					ExifInterface exif = new ExifInterface(path);

					// Pictures with no orientation tag are treated as normal.
					int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					Matrix matrix = new Matrix();
					// Only the three rotation values turn the picture; any other orientation
					// value, such as a mirrored one, falls to default and gets an unrotated copy
					// through the identity matrix.
					switch (rotation) {

						case ExifInterface.ORIENTATION_ROTATE_90:
							matrix.postRotate(90);
							rotatedBitmap =
									Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
											matrix, true);
							break;

						case ExifInterface.ORIENTATION_ROTATE_180:
							matrix.postRotate(180);
							rotatedBitmap =
									Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
											matrix, true);
							break;

						case ExifInterface.ORIENTATION_ROTATE_270:
							matrix.postRotate(270);
							rotatedBitmap =
									Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
											matrix, true);
							break;
						default:
							rotatedBitmap =
									Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
											matrix, true);
							break;
					}}

				catch (Throwable e) {
					e.printStackTrace();
				}
				FileOutputStream out = null;
				try {
					// The copy goes to external storage even in cases where myimage was placed in
					// private storage.
					File storageDir = Environment.getExternalStorageDirectory();

					outputDir = new File(storageDir.getAbsolutePath() + "/Test Image");
					outputDir.mkdirs();
					// Names run from Image-0.jpg to Image-9999.jpg, so a new picture can land on
					// an old name; the delete below then lets the new file replace it.
					String filename = "Image-" + new Random().nextInt(10000) + ".jpg";
					File outFile = new File(outputDir, filename);
					if (outFile.exists()) {
						outFile.delete();
					}
					Log.i("LOAD", storageDir + filename);
					// JPEG at quality 90; try-with-resources closes the stream even when compress
					// or flush throws.
					try (FileOutputStream fileStream = new FileOutputStream(outFile)) {
						rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileStream);
						fileStream.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finally {
					try {
						if (out != null) {
							out.close();
						}
					}
					catch (Throwable ignore) {
					}
				}
			}

		});
	}

	/**
	 * Reads the DATA column of the first row for contentUri and returns null when the query gives
	 * no cursor.
	 */
	public String getPathFromUri(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifetime to this activity, so it is not closed here.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if(cursor != null) {
			// A provider without the DATA column makes this throw, which the caller's catch
			// handles.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}
		return res;
	}
	private Uri toFileUri(String string) {
		return Uri.fromFile(new File(string));
	}
	//native ads

	private void ad_analytics() {
		// Sets up a native ad request that can fill adContainer with either an app-install ad or a
		// content ad, and shows or hides the loading label to match.
		ad_att = (TextView) findViewById(R.id.adattrid);
		ad_lable = (TextView) findViewById(R.id.adload);
		adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
		// Each ad type inflates its own layout, fills it and then replaces whatever the container
		// held, so only one ad view is shown at a time.
		builder.forAppInstallAd(
				new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
					@Override
					public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

						NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
								.inflate(R.layout.ad_app_install, null);
						populateAppInstallAd(appInstallAd, adView);
						adContainer.removeAllViews();
						adContainer.addView(adView);
					}
				});
		builder.forContentAd(
				new NativeContentAd.OnContentAdLoadedListener() {
					@Override
					public void onContentAdLoaded(NativeContentAd contentAd) {

						NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
								.inflate(R.layout.ad_content, null);
						populateContentAd(contentAd, adView);
						adContainer.removeAllViews();
						adContainer.addView(adView);
					}
				});

		// A failed load only hides the loading label; the container and the attribution label keep
		// their current state.
		AdLoader adLoader = builder.withAdListener(
				new AdListener() {

					@Override
					public void onAdFailedToLoad(int errorCode) {
						ad_lable.setVisibility(View.GONE);
					}

				})
				.build();


		// This request is built without the test device that the interstitial reload in
		// showAdOrProceed adds.
		AdRequest adRequest = new AdRequest.Builder().build();
		adLoader.loadAd(adRequest);

		// Connectivity is checked again here with the same test isNetworkConnected uses, just
		// inline.
		ConnectivityManager cmm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ninfo =cmm.getActiveNetworkInfo();
		boolean connected = ninfo != null && ninfo.isConnectedOrConnecting();
		// Offline, the loading label and the ad container are hidden. Online, the label stays
		// visible until an ad fills in or the request fails.
		if (connected) {
			ad_lable.setVisibility(View.VISIBLE);
		} else {
			ad_lable.setVisibility(View.GONE);
			adContainer.setVisibility(View.GONE);
		}
	}


	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
									  NativeAppInstallAdView adView) {
		// The asset views are registered first so the getters below return them for filling.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView
				.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
				.getIcon().getDrawable());

		// Only the first image is shown; an empty list leaves the image view as inflated.
		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}
		// A missing price or rating hides its view as INVISIBLE, which keeps its space in the
		// layout, instead of GONE.
		if (nativeAppInstallAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
		}
		if (nativeAppInstallAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// Registering the ad after its views are filled hands the populated view to the ads SDK.
		adView.setNativeAd(nativeAppInstallAd);
		// A filled ad shows the attribution label and replaces the loading label.
		ad_att.setVisibility(View.VISIBLE);
		ad_lable.setVisibility(View.GONE);
	}
	private void populateContentAd(NativeContentAd nativeContentAd,
								   NativeContentAdView adView) {
		// Follows the same order as populateAppInstallAd, but with the advertiser and logo fields
		// instead of icon, price and rating.
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

		// As with app-install ads, only the first image is used, and only when the list has one.
		List<NativeAd.Image> images = nativeContentAd.getImages();

		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		NativeAd.Image logoImage = nativeContentAd.getLogo();

		// With no logo the view is made INVISIBLE so the ad layout does not shift.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		// Registration comes last, after every asset view has its content.
		adView.setNativeAd(nativeContentAd);
		ad_att.setVisibility(View.VISIBLE);
		ad_lable.setVisibility(View.GONE);


	}
}
