/*
 * Lets the user stack two photos, set each one's opacity and save the result. The background and
 * foreground ImageViews sit inside save_lay, whose drawn pixels become the saved JPEG. A four-tab
 * bar opens the background thumbnails, the foreground thumbnails or the opacity sliders, or saves;
 * the first two tabs also decide which image gets a ZoomTouchListener. Steps that should follow an
 * interstitial ad are recorded in action and run by performPendingAction, either when the ad
 * closes or at once. Gallery picks come back through onActivityResult, where bg_or_fg decides
 * which layer is replaced.
 */
package com.fentario.photoblendereditor.Transparent_Blending;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;
import com.fentario.photoblendereditor.erasing.ZoomTouchListener;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.navigation.ntb.NavigationTabBar;
import com.fentario.photoblendereditor.share.GalleryShare2;
import com.fentario.photoblendereditor.share.views.ThumbnailView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class Trans_blending_Act extends Activity implements SeekBar.OnSeekBarChangeListener{
	ImageView user_bg,user_fg,change_trans_img,save_Img;
	SeekBar bg_seekBar,fg_seekBar;
	Animation slide_in;
	LinearLayout lay1,lay2;
	Animation slide_out;
	/**
	 * True after the background tab, false after the foreground tab and at start; onActivityResult
	 * uses it to choose which layer to replace.
	 */
	boolean bg_or_fg;
	LinearLayout bg_icons_lay,fg_icons_lay;
	LinearLayout sek_lay;
	RelativeLayout save_lay;
	ScrollView bg_scroll,fg_scroll;
	/**
	 * Pending step after the ad: 1 opens the share screen for the saved file, 2 opens the gallery
	 * for a background, 3 finishes; 0 does nothing.
	 */
	private int action=0;
	/**
	 * Square thumbnail size, a sixth of the screen width, shared by every thumbnail and tick view.
	 */
	LinearLayout.LayoutParams image_param;
	/**
	 * Decoded only for its width and height, which every thumbnail is scaled to.
	 */
	private Bitmap drawble_Bitmap;
	Bitmap backgroundImage,foregroundImage;
	/**
	 * The row in each strip whose tick (child 1) is currently shown.
	 */
	private RelativeLayout selected_bg,selected_fg;
	/**
	 * Last opacity per layer, applied through setAlpha(int) as 0-255 image alpha and restored on
	 * the slider when its tab is reopened.
	 */
	int bg_progress=235;
	int fg_progress=150;
	boolean bg_tap=true,fg_tap=true;
	
	
	private File saveFile_result;

	/**
	 * Entry 0 is the select-from-gallery tile; entries 1 to 10 are the built-in backgrounds.
	 */
	int drawable[] = {R.drawable.selectbg,R.drawable.bg_1,R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,
			R.drawable.bg_6,R.drawable.bg_7,R.drawable.bg_8,R.drawable.bg_9,R.drawable.bg_10};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_blending);
		lay1= (LinearLayout) this.findViewById(R.id.lay1);
		lay2= (LinearLayout) this.findViewById(R.id.lay2);
		user_bg=(ImageView)this.findViewById(R.id.user_bg);
		user_fg=(ImageView)this.findViewById(R.id.user_fg);
		save_Img=(ImageView)this.findViewById(R.id.save_img);
		change_trans_img=(ImageView)this.findViewById(R.id.change_trans_img);
		bg_scroll=(ScrollView)this.findViewById(R.id.bg_scroll);
		fg_scroll=(ScrollView)this.findViewById(R.id.fg_scroll);
		bg_icons_lay=(LinearLayout)this.findViewById(R.id.bg_icons_lay);
		fg_icons_lay=(LinearLayout)this.findViewById(R.id.fg_icons_lay);
		sek_lay=(LinearLayout)this.findViewById(R.id.seek_lay);
		save_lay=(RelativeLayout)this.findViewById(R.id.save_lay);

		// 150 out of 255 makes the foreground about 59% opaque before any slider moves.
		user_fg.setAlpha(fg_progress);
		// For example, a 1080-pixel-wide screen gives 180 by 180 thumbnails.
		image_param=new LinearLayout.LayoutParams(Start_Page.screenWidth/6,Start_Page.screenWidth/6);

		// Colour strings for the tab bar; entries 5, 1, 2 and 4 tint the four tabs.
		String default_preview_colors[]= getResources().getStringArray(R.array.default_preview);

		NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal22);
		final ArrayList<NavigationTabBar.TabModel> models = new ArrayList<>();



		models.add(new NavigationTabBar.TabModel.TabModelBuilder(
				this.getResources().getDrawable(R.drawable.ic_photo_filter),Color.parseColor(default_preview_colors[5]))
				.title("Image-1").build());

		models.add(new NavigationTabBar.TabModel.TabModelBuilder(
				this.getResources().getDrawable(R.drawable.ic_photo_filter),Color.parseColor(default_preview_colors[1]))
				.title("Image-2").build());

		models.add(new NavigationTabBar.TabModel.TabModelBuilder(
				this.getResources().getDrawable(R.drawable.transaparent_icon),Color.parseColor(default_preview_colors[2]))
				.title("Opacity").build());

		models.add(new NavigationTabBar.TabModel.TabModelBuilder(
				this.getResources().getDrawable(R.drawable.save),Color.parseColor(default_preview_colors[4]))
				.title("Save ").build());




		navigationTabBar.setModels(models);

		slide_in=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rtl);
		slide_out=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.ltrrr);




		// drawable[2] serves only as the size template for the scaled thumbnails.
		drawble_Bitmap=BitmapFactory.decodeResource(getResources(), drawable[2]);
		// Needs at least two paths in Start_Page.selectedPaths; getBitmap returns null for a
		// missing file.
		backgroundImage=getBitmap(Start_Page.selectedPaths.get(0));
		foregroundImage=getBitmap(Start_Page.selectedPaths.get(1));

		bg_seekBar=(SeekBar)this.findViewById(R.id.trans_seek1);
		fg_seekBar=(SeekBar)this.findViewById(R.id.trans_seek2);

		// The foreground starts as the touch target, and the background ignores touches until its
		// tab is chosen.
		user_fg.setOnTouchListener(new ZoomTouchListener());
		user_bg.setOnTouchListener(null);

		setImages(backgroundImage,foregroundImage);
		// Must come after the drawble_Bitmap decode, which supplies the thumbnail size.
		populateBgIcons(backgroundImage, bg_icons_lay);
		populateFgIcons(foregroundImage, fg_icons_lay);

		navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
			@Override
			public void onStartTabSelected(NavigationTabBar.TabModel model, int index) {
			}

			@Override
			public void onEndTabSelected(NavigationTabBar.TabModel model, int index) {
				model.hideBadge();
				// Indexes follow the order the models were added: 0 background, 1 foreground, 2
				// opacity, 3 save.
				switch (index) {
					case 0:
						fg_tap = true;
						bg_tap = !bg_tap;

						bg_or_fg = true;
						// setProgress calls onProgressChanged only when the value differs from the
						// bar's current one.
						bg_seekBar.setProgress(bg_progress);
						togglePanel(lay1);
						// Only the background now takes ZoomTouchListener touches.
						user_bg.setOnTouchListener(new ZoomTouchListener());
						user_fg.setOnTouchListener(null);
						break;
					case 1:
						bg_tap = true;
						bg_or_fg = false;
						fg_seekBar.setProgress(fg_progress);
						togglePanel(lay2);
						fg_tap = !fg_tap;
						user_fg.setOnTouchListener(new ZoomTouchListener());
						user_bg.setOnTouchListener(null);
						break;
					case 2:
						togglePanel(sek_lay);
						bg_tap = true;
						fg_tap = true;
						break;
					case 3:
						saveImage();
						break;
					default:
						break;
				}
			}
		});

		bg_seekBar.setOnSeekBarChangeListener(this);
		fg_seekBar.setOnSeekBarChangeListener(this);



	}



	void saveImage()
	{
		// Captures what save_lay currently draws, so both layers appear in the file at their
		// present opacity.
		save_lay.setDrawingCacheEnabled(true);
		save_lay.buildDrawingCache(true);
		// Copied before the cache is switched off, because disabling it releases the cached
		// bitmap.
		Bitmap b = Bitmap.createBitmap(save_lay.getDrawingCache());
		save_lay.setDrawingCacheEnabled(false);
		save_lay.buildDrawingCache(false);

		String storagePath = Environment.getExternalStorageDirectory().toString();
		String targetPath=storagePath + "/Tranparent_BLENDER";

		File targetDirector = new File(targetPath);

		// mkdirs returns false when the folder already exists; its result is not checked.
		targetDirector.mkdirs();
		// The name uses a number from 0 to 9999. A number already taken is drawn again, so no
		// earlier file is replaced.
		int n = new Random().nextInt(10000);
		String fname = "Image-" + n +".jpg";
		saveFile_result = new File(targetDirector, fname);
		while (saveFile_result.exists())
			saveFile_result = new File(targetDirector, "Image-" + new Random().nextInt(10000) + ".jpg");

		// try-with-resources closes the stream on both paths; 100 is the highest JPEG quality.
		try (FileOutputStream out = new FileOutputStream(saveFile_result)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
			// On failure the media scan, the ad and the share screen are all skipped.
			return;
		}

		Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_SHORT).show();

		// Asks the media scanner to index the new file so gallery apps list it.
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile_result)));

		action=1;
		showAdThenProceed();

	}


	/**
	 * Flips the given panel between shown and hidden and hides whichever of the other two is
	 * visible, so at most one of lay1, lay2 and sek_lay stays open.
	 */
	void togglePanel(View view) {
		View[] viewArray={lay1,lay2,sek_lay};
		for(View v:viewArray){
			if (view==v){
				// When showing, the animation starts before the view becomes visible; when hiding,
				// the view is made invisible first and then animated out.
				if (view.getVisibility()==View.INVISIBLE) {
					view.startAnimation(slide_in);
					view.setVisibility(View.VISIBLE);
				}
				else {
					view.setVisibility(View.INVISIBLE);
					view.startAnimation(slide_out);
				}
				continue;
			}
			if (v.getVisibility()==View.VISIBLE){
				v.startAnimation(slide_out);
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	void setImages(Bitmap background,Bitmap foreground){

		user_bg.setImageBitmap(background);
		user_fg.setImageBitmap(foreground);
	}

	/**
	 * Rebuilds the background strip with drawable.length + 1 = 12 rows, each a RelativeLayout
	 * holding a thumbnail (child 0) and a tick (child 1). Row 0 shows drawable[0] and opens the
	 * gallery after the ad. Row 1 shows the user's own background scaled to the template size.
	 * Each row i from 2 shows drawable[i - 1], so drawable[1] to drawable[10] fill rows 2 to 11.
	 */
	void populateBgIcons(Bitmap selectedBackgroundImage,LinearLayout lay){
		lay.removeAllViews();
		for (int i=0;i<drawable.length+1;i++){
			RelativeLayout rl = new RelativeLayout(this);
			ImageView tick_iv= new ImageView(this);
			ThumbnailView bg_iv=new ThumbnailView(this);
			tick_iv.setLayoutParams(image_param);
			tick_iv.setPadding(2,2,2,4);
			tick_iv.setImageResource(R.drawable.tick);
			// Only row 1, the user's own image, starts ticked.
			if(i!=1)
			{
				tick_iv.setVisibility(View.INVISIBLE);
			}
			if (i>0){
				// Row 0 also ends up with these margins, since every view holds this same params
				// object.
				image_param.setMargins(2,2,2,2);
				bg_iv.setPadding(2, 2, 2, 2);
			}
			bg_iv.setLayoutParams(image_param);
			if (i==1){
				// Reassigns only the parameter; backgroundImage keeps the full-size bitmap that is
				// used on click.
				selectedBackgroundImage=Bitmap.createScaledBitmap(selectedBackgroundImage,drawble_Bitmap.getWidth(), drawble_Bitmap.getHeight(),true);
				bg_iv.setImageBitmap(selectedBackgroundImage);
				selected_bg=rl;
			}
			else {
				if (i<1)
					bg_iv.setImageResource(drawable[i]);
				else
					bg_iv.setImageResource(drawable[i-1]);
			}
			final int position=i;
			bg_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the previous tick before the new choice is marked.
					if (selected_bg!=null)
						selected_bg.getChildAt(1).setVisibility(View.INVISIBLE);
					if (position==0) {
						action = 2;
						showAdThenProceed();
					}
					else if (position==1)
						user_bg.setImageBitmap(backgroundImage);
					else
						user_bg.setImageResource(drawable[position-1]);

					// For the gallery tile the tick stays off, and selected_bg points at row 1,
					// whose thumbnail and tick setIconPreview updates once a picture comes back.
					if (position!=0) {
						tick_iv.setVisibility(View.VISIBLE);
						selected_bg = rl;
					} else {
						selected_bg = (RelativeLayout) lay.getChildAt(1);
					}
				}
			});
			rl.addView(bg_iv);
			rl.addView(tick_iv);

			lay.addView(rl);
		}

	}

	/**
	 * Same layout as populateBgIcons but for the foreground layer; here row 0 starts the gallery
	 * straight away, without the ad step.
	 */
	void populateFgIcons(Bitmap selectedForegroundImage,LinearLayout lay){
		lay.removeAllViews();
		for (int i=0;i<drawable.length+1;i++){
			RelativeLayout rl = new RelativeLayout(this);
			ImageView tick_iv= new ImageView(this);
			ThumbnailView bg_iv=new ThumbnailView(this);
			tick_iv.setLayoutParams(image_param);
			tick_iv.setPadding(2,2,2,4);
			tick_iv.setImageResource(R.drawable.tick);
			if(i!=1)
			{
				tick_iv.setVisibility(View.INVISIBLE);
			}
			if (i>0){
				image_param.setMargins(2,2,2,2);
				bg_iv.setPadding(2, 2, 2, 2);
			}
			bg_iv.setLayoutParams(image_param);
			if (i==1){
				selectedForegroundImage=Bitmap.createScaledBitmap(selectedForegroundImage,drawble_Bitmap.getWidth(), drawble_Bitmap.getHeight(),true);
				bg_iv.setImageBitmap(selectedForegroundImage);
				selected_fg=rl;
			}
			else {
				if (i<1)
					bg_iv.setImageResource(drawable[i]);
				else
					bg_iv.setImageResource(drawable[i-1]);
			}
			final int position=i;
			bg_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						if (selected_fg!=null)
							selected_fg.getChildAt(1).setVisibility(View.INVISIBLE);
						if (position==0) {
							Intent intent=new Intent(Trans_blending_Act.this,GalleryActivity.class);
							intent.putExtra("viewtype",2);
							// Request code 12345 is the one onActivityResult checks; bg_or_fg, not
							// this strip, decides which layer is replaced.
							startActivityForResult(intent,12345);
						}

						else if (position==1)
							user_fg.setImageBitmap(foregroundImage);
						else
							user_fg.setImageResource(drawable[position - 1]);

						if (position!=0) {
							tick_iv.setVisibility(View.VISIBLE);
							selected_fg = rl;
						} else {
							selected_fg = (RelativeLayout) lay.getChildAt(1);
						}
					}

			});
			rl.addView(bg_iv);
			rl.addView(tick_iv);

			lay.addView(rl);
		}

	}



	/**
	 * Returns null when no file exists at the path, and also when BitmapFactory cannot decode it.
	 */
	Bitmap getBitmap(String path_selectedImage){
		File file= new File(path_selectedImage);
		Bitmap b = null;
		if (file.exists()){
			b= BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return  b;
	}

	/**
	 * Only row 1, the user's own image, is refreshed; the other rows keep their built-in pictures.
	 */
	void updateIconPreviews(LinearLayout lay,Bitmap bb){
		int count=lay.getChildCount();
		for (int i=0;i<count;i++){
			if (i==1)
				setIconPreview((RelativeLayout)lay.getChildAt(i), bb);
		}
	}

	void setIconPreview(RelativeLayout rl,Bitmap bb){
		// Child 0 is the thumbnail view; child 1 is the tick.
		ImageView thumbnailView=(ImageView) rl.getChildAt(0);
		// Scaled to the template size like the other thumbnails, and the row's tick is then shown.
		thumbnailView.setImageBitmap(Bitmap.createScaledBitmap(bb,drawble_Bitmap.getWidth(), drawble_Bitmap.getHeight(),true));
		rl.getChildAt(1).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==12345){
			// bg_or_fg comes from the last tab tapped; in both branches the picture is read from
			// the first entry of Start_Page.selectedPaths.
			if (bg_or_fg){
				backgroundImage=getBitmap(Start_Page.selectedPaths.get(0));
				updateIconPreviews(bg_icons_lay, backgroundImage);
				setImages(backgroundImage, foregroundImage);
			}
			else {
				foregroundImage=getBitmap(Start_Page.selectedPaths.get(0));
				updateIconPreviews(fg_icons_lay, foregroundImage);
				setImages(backgroundImage,foregroundImage);
			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// Each bar drives its own layer; for example, progress 128 sets that image to about half
		// opacity and is kept for when the tab reopens.
		if (seekBar==bg_seekBar) {
			user_bg.setAlpha(progress);
			bg_progress=progress;
		}
		else if (seekBar==fg_seekBar) {
			user_fg.setAlpha(progress);
			fg_progress=progress;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}



	@Override
	public void onBackPressed() {
		// Leaving waits for the ad, if one is shown, and finish runs afterwards.
		action=3;
		showAdThenProceed();

	}

	/**
	 * The listener's onAdClosed callback counts the launch, restarts adTimer, requests a new ad and then
	 * runs the pending action.
	 */
	private void showAdThenProceed() {

		if (Launch_Page.interstitialAd != null) {
			// Set again on every call so the closing callback runs this activity's current action.
			Launch_Page.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();

					Launch_Page.launchCount++;
					Launch_Page.adTimer.start();

					AdRequest adReq = new AdRequest.Builder()
							.addTestDevice(Trans_blending_Act.this.getString(R.string.device_id))
							.build();
					Launch_Page.interstitialAd.loadAd(adReq);

					performPendingAction();
				}
			});
		}

		// An ad is due when launchCount is 0 and timerFinished is false, or when launchCount is
		// above 0 and timerFinished is true. After an ad closes, launchCount is at least 1, so the
		// next ad needs timerFinished to be true.
		if ((!Launch_Page.timerFinished && Launch_Page.launchCount == 0) ||
				(Launch_Page.timerFinished && Launch_Page.launchCount > 0)) {

			if (Launch_Page.interstitialAd != null) {

				// When isLoaded() is true, show() is called and the pending action waits for the listener
				// callback.
				if (Launch_Page.interstitialAd.isLoaded()) {
					Launch_Page.interstitialAd.show();
				} else {

					performPendingAction();

				}
			} else {
				performPendingAction();
			}
		} else {
			performPendingAction();
		}
	}

	/**
	 * Reads action when it runs, so a later call overwrites any earlier pending step; 0 matches no
	 * case.
	 */
	private void performPendingAction() {
		switch (action) {
			case 1:
				Intent ii = new Intent(getApplicationContext(), GalleryShare2.class);
				// saveImage sets saveFile_result just before it sets action to 1.
				ii.putExtra("share_path", saveFile_result.getAbsolutePath());
				ii.putExtra("ispager", true);
				startActivity(ii);
				break;
			case 2:
				Intent intent=new Intent(Trans_blending_Act.this,GalleryActivity.class);
				intent.putExtra("viewtype",2);
				startActivityForResult(intent,12345);
				break;
			case 3:
				finish();
				break;
		}
	}




}
