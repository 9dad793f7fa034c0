/*
 * Lets the user finish a photo blend: a square frame stacks the mask bitmap, a see-through copy of
 * the result bitmap and an eraser view, with panels for stickers, erasing, transparency and
 * background choice. onCreate builds the thumbnails and seek bars, then setupEraserView stacks the
 * layers. The transparency bar redraws the blend through the shared Paint alpha. Done starts a
 * bounce animation whose end listener saves the frame as a JPEG, may show an interstitial ad, then
 * opens the share screen. Bitmaps are read from static MagicMasking fields, and eraser settings go
 * into static EraserActivity and EraserView fields.
 */
package com.fentario.photoblendereditor.blending_classes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.erasing.EraserActivity;
import com.fentario.photoblendereditor.erasing.EraserImageHelper;
import com.fentario.photoblendereditor.erasing.EraserView;
import com.fentario.photoblendereditor.erasing.ShaderView;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.share.GalleryShare2;
import com.fentario.photoblendereditor.sticker.StickerView;
import com.fentario.photoblendereditor.sticker.StickerItem;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class Blenderact_new extends Activity implements View.OnClickListener {

	/**
	 * Read when the activity object is built, before onCreate, so it holds whatever
	 * MagicMasking.resultBitmap was at that moment; later changes to that static do not reach this
	 * field.
	 */
	Bitmap originalBitmap = MagicMasking.resultBitmap;
	/**
	 * Static, so other screens can read it. It is rebuilt by createBlendedBitmap on start and on
	 * every transparency change, and is null if that build failed.
	 */
	public static Bitmap blendedBitmap;
	private SeekBar seekBar, radiusSeekBar1, threshold_seekbar1,
			offset_seekbar1, trans_seek;
	private ImageButton undoButton, redoButton, resetButton;
	private TextView undoText, redoText;
	private EraserView eraserView;
	private ImageView foregroundImage, blendImage, backgroundImage;
	private CheckBox checkBox;
	Paint paint;
	Bitmap backgroundBitmap;
	HorizontalScrollView stickers_scroll, bg_scroll;
	LinearLayout sticker_images_lay, offset_seek_layout, trans_seek_layout,
			bg_images_lay, lay_done;
	Animation bounceAnimation;
	RelativeLayout main_rel_parent, selected_sticker_layout, selectedBgLayout;
	private ShaderView shaderView;
	private RelativeLayout main_rel;
	private File saved_file;
	StickerView sticker_view_layout;
	/**
	 * The three arrays run in parallel by index: 0 sticker, 1 erase, 2 transparency, 3 background.
	 * selectTab relies on that pairing to colour the text that belongs to a layout.
	 */
	private View[] btnLayouts = new View[4], btnIcons = new View[4];
	private View[] btnTexts = new View[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_eraser22);
		bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

		eraserView = new EraserView(this);
		foregroundImage = new ImageView(this);
		blendImage = new ImageView(this);
		// Initialize buttons
		undoButton = (ImageButton) findViewById(R.id.btn_undo);
		redoButton = (ImageButton) findViewById(R.id.btn_redo);

		// Resets the shared static eraser settings each time this screen opens, so values left by
		// an earlier screen do not carry over.
		EraserActivity.threshold = 10;
		EraserActivity.keepChecked = false;

		// Used only by createExportBitmap; picking another background thumbnail changes
		// backgroundImage but leaves this bitmap as city_bg.
		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.city_bg);

		sticker_view_layout = (StickerView) findViewById(R.id.sticker_view_layout);
		sticker_view_layout.setLocked(false);
		stickers_scroll = (HorizontalScrollView) findViewById(R.id.stickers_scroll);
		bg_scroll = (HorizontalScrollView) findViewById(R.id.bg_scroll);
		sticker_images_lay = (LinearLayout) findViewById(R.id.sticker_images_lay);
		bg_images_lay = (LinearLayout) findViewById(R.id.bg_images_lay);
		offset_seek_layout = (LinearLayout) findViewById(R.id.lay_offset_seek);
		trans_seek_layout = (LinearLayout) findViewById(R.id.trans_seek_layout);
		backgroundImage = (ImageView) findViewById(R.id.tbg_img);
		backgroundImage.setImageResource(R.drawable.city_bg);

		// Initialize seek bars
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setProgress(20);
		seekBar.setOnSeekBarChangeListener(new BrushSizeListener());

		resetButton = (ImageButton) findViewById(R.id.btn_reset);

		offset_seekbar1 = (SeekBar) findViewById(R.id.offset_seekbar1);

		btnLayouts[0] = findViewById(R.id.sticker_btn_lay);
		btnLayouts[1] = findViewById(R.id.erase_btn_lay);
		btnLayouts[2] = findViewById(R.id.trans_btn_lay);
		btnLayouts[3] = findViewById(R.id.bg_btn_lay);

		btnIcons[0] = findViewById(R.id.sticker_btn);
		btnIcons[1] = findViewById(R.id.erase_btn);
		btnIcons[2] = findViewById(R.id.trans_btn);
		btnIcons[3] = findViewById(R.id.bg_btn);

		btnTexts[0] = findViewById(R.id.sticker_btn_txt);
		btnTexts[1] = findViewById(R.id.erase_btn_txt);
		btnTexts[2] = findViewById(R.id.trans_btn_txt);
		btnTexts[3] = findViewById(R.id.bg_btn_txt);

		// -------adding sticker and background thumbnails------
		LinearLayout.LayoutParams bg_params = new LinearLayout.LayoutParams(
				Start_Page.screenWidth / 6, Start_Page.screenWidth / 6);
		final RelativeLayout.LayoutParams sticker_params = new RelativeLayout.LayoutParams(
				Start_Page.screenWidth / 6, Start_Page.screenWidth / 6);
		sticker_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// stickerResIds and bgResIds are field initializers, so they are filled before onCreate
		// runs even though they are declared near the end of the class.
		for (int i = 0; i < stickerResIds.length; i++) {

			final RelativeLayout stickerLayout = new RelativeLayout(this);
			final ImageView stickerImage = new ImageView(this);
			final ImageView tickImage = new ImageView(this);

			// The same params object is shared by every thumbnail and tick, so these margins apply
			// to all of them.
			sticker_params.setMargins(4, 7, 4, 7);
			stickerImage.setLayoutParams(sticker_params);
			stickerImage.setPadding(3, 3, 3, 4);
			stickerImage.setBackgroundResource(R.drawable.btn_bg_white);
			tickImage.setLayoutParams(sticker_params);
			tickImage.setPadding(2, 2, 2, 4);
			tickImage.setImageResource(R.drawable.tick);

			stickerImage.setImageResource(stickerResIds[i]);
			// The tick starts hidden and is added as child 1 of its layout, after the image at
			// child 0; the click handlers rely on index 1 to hide the previous tick.
			tickImage.setVisibility(View.INVISIBLE);

			final int finalCount = i;
			stickerImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides the tick on the thumbnail chosen last. Each tap decodes the drawable
					// again and adds a new sticker, so tapping the same thumbnail twice adds two
					// stickers.
					if (selected_sticker_layout != null) {
						selected_sticker_layout.getChildAt(1).setVisibility(View.INVISIBLE);
					}
					Bitmap stickerBmp = BitmapFactory.decodeResource(
							getResources(), stickerResIds[finalCount]);
					addSticker(stickerBmp);
					tickImage.setVisibility(View.VISIBLE);
					selected_sticker_layout = stickerLayout;
				}
			});
			stickerLayout.addView(stickerImage);
			stickerLayout.addView(tickImage);
			sticker_images_lay.addView(stickerLayout);

		}

		for (int i = 0; i < bgResIds.length; i++) {

			final RelativeLayout bgLayout = new RelativeLayout(this);
			final ImageView tickImage = new ImageView(this);
			final ImageView bgImage = new ImageView(this);

			bg_params.setMargins(2, 2, 2, 2);
			bgImage.setLayoutParams(sticker_params);
			bgImage.setPadding(2, 2, 2, 2);
			bgImage.setImageResource(bgResIds[i]);
			bgImage.setBackgroundResource(R.drawable.btn_bg_white);
			tickImage.setLayoutParams(sticker_params);
			tickImage.setPadding(2, 2, 2, 4);
			tickImage.setImageResource(R.drawable.tick);

			tickImage.setVisibility(View.INVISIBLE);

			final int finalCount = i;
			bgImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedBgLayout != null) {
						selectedBgLayout.getChildAt(1).setVisibility(View.INVISIBLE);
					}
					// Only the on-screen background view changes here; the export and the saved
					// snapshot pick it up because the snapshot is taken from the parent layout.
					backgroundImage.setImageResource(bgResIds[finalCount]);

					tickImage.setVisibility(View.VISIBLE);
					selectedBgLayout = bgLayout;
				}
			});
			bgLayout.addView(bgImage);
			bgLayout.addView(tickImage);
			bg_images_lay.addView(bgLayout);

		}

		// Initialize check box
		checkBox = (CheckBox) findViewById(R.id.check);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(Blenderact_new.this);
		final SharedPreferences.Editor editor = pref.edit();

		// Mirrors the box into two static flags and the "checked" preference. apply writes the
		// preference in the background, so the flags are what the eraser reads at once.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					EraserActivity.keepChecked = true;
					EraserView.checkEnabled = true;
					editor.putBoolean("checked", true);
					editor.apply();
				} else {
					EraserActivity.keepChecked = false;
					EraserView.checkEnabled = false;
					editor.putBoolean("checked", false);
					editor.apply();
				}
			}
		});

		SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (eraserView != null) {
					// Maps progress so that 150 is zero offset: progress 100 gives -50 and
					// progress 200 gives +50. setupEraserView sets 150 to start from zero.
					eraserView.setOffset(progress - 150);
					eraserView.invalidate();
				}
			}
		};

		offset_seekbar1.setOnSeekBarChangeListener(onSeekBarChangeListener);

		radiusSeekBar1 = (SeekBar) findViewById(R.id.radius_seekbar);
		radiusSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (eraserView != null) {
					// Adds 2 so the radius never reaches zero: progress 0 gives 2, and the initial
					// progress 18 gives 20, matching setRadius(20) in setupEraserView.
					eraserView.setRadius(progress + 2);
					eraserView.invalidate();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		threshold_seekbar1 = (SeekBar) findViewById(R.id.threshold_seekbar);
		threshold_seekbar1
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Applied only when the finger lifts, not while dragging, as progress plus
						// 10; setting progress in code does not call this, so the start value of
						// 20 is not pushed here.
						if (eraserView != null) {
							eraserView.setThreshold(seekBar.getProgress() + 10);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

		// paint for blending two bitmaps
		paint = new Paint();
		paint.setAlpha(150);
		trans_seek = (SeekBar) findViewById(R.id.trans_seek);
		// Set before the listener is attached, so no callback fires; 150 matches the alpha set
		// just above. Paint alpha takes 0 to 255.
		trans_seek.setProgress(150);
		trans_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				paint.setAlpha(progress);
				// Builds the blend twice: one copy goes into the static blendedBitmap and a
				// separate one is shown in blendImage.
				blendedBitmap = createBlendedBitmap();

				blendImage.setImageBitmap(createBlendedBitmap());
			}
		});

		undoText = (TextView) findViewById(R.id.txt_undo);
		redoText = (TextView) findViewById(R.id.txt_redo);

		main_rel = (RelativeLayout) findViewById(R.id.main_rel);

		// Needs paint and MagicMasking.maskBitmap ready. setupEraserView then needs main_rel and
		// all three seek bars found above.
		blendedBitmap = createBlendedBitmap();
		// Set the original bitmap to the eraser view
		setupEraserView();

		lay_done = (LinearLayout) findViewById(R.id.lay_done);
		ImageView btn_done = (ImageView) findViewById(R.id.btn_done);
		// Add click listeners for the buttons
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		lay_done.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_done.setOnClickListener(this);
		for (int i = 0; i < btnLayouts.length; i++) {
			btnLayouts[i].setOnClickListener(this);
			btnIcons[i].setOnClickListener(this);
			btnTexts[i].setOnClickListener(this);
		}

		// Builds a screen-width square composite of the background, mask and blend and hands it to
		// EraserImageHelper; the result is stored in a static field for EraserActivity.
		EraserActivity.backgroundBitmap = EraserImageHelper.processBitmap(
				getApplicationContext(), createExportBitmap());

		bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears sticker selection before capture so the snapshot shows the stickers
				// without their selection state. main_rel_parent is only set in setupEraserView,
				// which runs earlier in onCreate.
				deselectStickers();
				main_rel_parent.setDrawingCacheEnabled(true);
				main_rel_parent.buildDrawingCache(true);
				Bitmap b = Bitmap
						.createBitmap(main_rel_parent.getDrawingCache());
				main_rel_parent.setDrawingCacheEnabled(false);
				main_rel_parent.buildDrawingCache(false);
				// Save the image to PHOTO_BLENDER on external storage
				String root = Environment.getExternalStorageDirectory()
						.toString();

				File myDir = new File(root + "/PHOTO_BLENDER");

				myDir.mkdirs();
				Random generator = new Random();
				int n = generator.nextInt(10000);
				// The name uses a random number from 0 to 9999. A name already taken is drawn
				// again, so no earlier file is replaced.
				String fname = "Image-" + n + ".jpg";

				saved_file = new File(myDir, fname);
				while (saved_file.exists())
					saved_file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");
				// Writes the snapshot as a JPEG at quality 100. On any exception the user gets a
				// toast and the share flow is skipped, so shareImage never runs with an unwritten
				// file.
				try (FileOutputStream out = new FileOutputStream(saved_file)) {
					b.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only after a successful write, so saved_file points at the new image
				// when shareImage reads it.
				showAdThenShare();
			}
		});

	}

	/**
	 * Either path ends in exactly one shareImage call: directly, or from onAdClosed after the ad
	 * is shown.
	 */
	private void showAdThenShare() {
		// The listener is replaced on each call. When the ad closes it bumps launchCount, restarts
		// the timer, requests a new ad and then shares.
		if (Launch_Page.interstitialAd != null)
			Launch_Page.interstitialAd
					.setAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							Launch_Page.launchCount += 1;
							Launch_Page.adTimer.start();
							AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(getString(R.string.device_id))
									.build();
							Launch_Page.interstitialAd.loadAd(adRequest);
							shareImage();
						}
					});
		// Show the interstitial when it is due; the share screen opens once it closes
		if ((!Launch_Page.timerFinished && Launch_Page.launchCount == 0)
				|| (Launch_Page.timerFinished && Launch_Page.launchCount > 0)) {
			if (Launch_Page.interstitialAd != null) {
				if (Launch_Page.interstitialAd.isLoaded())
					Launch_Page.interstitialAd.show();
				else
					shareImage();
			} else {
				shareImage();
			}

		} else {
			shareImage();
		}
	}

	/**
	 * Needs saved_file set by the animation listener. The broadcast asks the media scanner to
	 * index the new file, then GalleryShare2 gets its path under "share_path".
	 */
	private void shareImage() {
		Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_SHORT)
				.show();
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.fromFile(saved_file)));
		Intent i = new Intent(getApplicationContext(), GalleryShare2.class);
		i.putExtra("share_path", saved_file.getAbsolutePath());
		i.putExtra("ispager", true);
		startActivity(i);
	}

	/**
	 * Unlocks the sticker view around the add so the new sticker can be moved at once, even after
	 * the erase tab locked it.
	 */
	public void addSticker(Bitmap bitmap) {
		sticker_view_layout.setLocked(false);
		StickerItem sticker = new StickerItem(bitmap);
		sticker_view_layout.addSticker(sticker);
		sticker_view_layout.setLocked(false);
	}

	/**
	 * Safe to call before the sticker view is found, because of the null check; every click in
	 * onClick goes through here first.
	 */
	public void deselectStickers() {
		if (sticker_view_layout != null) {
			sticker_view_layout.setLocked(false);
			sticker_view_layout.clearSelection();
		}
	}

	/**
	 * Order in main_rel sets the drawing order: mask at the back, blend over it, eraser on top,
	 * where it also gets touches first. Scale and translation are reset before the views are
	 * re-added.
	 */
	private void setupEraserView() {
		eraserView.setImageBitmap(originalBitmap);
		foregroundImage.setImageBitmap(MagicMasking.maskBitmap);
		blendImage.setImageBitmap(blendedBitmap);
		eraserView.setMODE(1);
		eraserView.setTouchEnabled(true);
		main_rel.setOnTouchListener(null);
		// Runs after the seek bar listeners are attached, so the offset and radius listeners fire
		// if the progress changes; the explicit setRadius and setOffset calls below set the same
		// values either way.
		offset_seekbar1.setProgress(150);
		radiusSeekBar1.setProgress(18);
		threshold_seekbar1.setProgress(20);
		eraserView.setRadius(20);
		eraserView.setOffset(0);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		// The frame is made a square the width of the display and pinned to the bottom of its
		// parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		main_rel_parent = (RelativeLayout) findViewById(R.id.main_rel_parent);
		main_rel_parent.setLayoutParams(layoutParams);
		// The shader view fills the frame's parent and is handed to the eraser view, which draws
		// through it.
		shaderView = new ShaderView(this);
		shaderView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		main_rel_parent.addView(shaderView);
		eraserView.setShaderView(shaderView);
		main_rel.setScaleX(1);
		main_rel.setScaleY(1);
		main_rel.setTranslationX(0);
		main_rel.setTranslationY(0);
		main_rel.removeAllViews();
		main_rel.addView(foregroundImage);
		main_rel.addView(blendImage);
		main_rel.addView(eraserView);
		eraserView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deselectStickers();
			}
		});
		eraserView.invalidate();
		eraserView.setUndoRedoListener(new EraserView.UndoRedoListener() {
			@Override
			public void onUndoChanged(boolean canUndo, int stepCount) {
				// Both branches pass the count on; only the icon differs, with the _1 drawable
				// marking the disabled state.
				if (canUndo) {
					updateUndoRedoButton(undoText, stepCount, undoButton,
							R.drawable.ic_undo, canUndo);
				} else {
					updateUndoRedoButton(undoText, stepCount, undoButton,
							R.drawable.ic_undo_1, canUndo);
				}
			}

			@Override
			public void onRedoChanged(boolean canRedo, int stepCount) {
				if (canRedo) {
					updateUndoRedoButton(redoText, stepCount, redoButton,
							R.drawable.ic_redo, canRedo);
				} else {
					updateUndoRedoButton(redoText, stepCount, redoButton,
							R.drawable.ic_redo_1, canRedo);
				}
			}
		});
	}

	/**
	 * Draws the mask opaque at the origin, then the result bitmap over it at the paint's alpha, on
	 * a new ARGB_8888 bitmap the size of the mask. The result bitmap is not scaled, so any part
	 * larger than the mask is cut off. On an exception it shows a toast and returns null.
	 */
	public Bitmap createBlendedBitmap() {
		Canvas c;

		Bitmap bmOverlay = null;
		try {
			c = new Canvas();
			bmOverlay = Bitmap.createBitmap(MagicMasking.maskBitmap.getWidth(),
					MagicMasking.maskBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			c.setBitmap(bmOverlay);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			c.drawBitmap(MagicMasking.maskBitmap, 0, 0, null);
			c.drawBitmap(MagicMasking.resultBitmap, 0, 0, paint);

		} catch (Exception e) {
			System.out.println("mm..." + e);
			Toast.makeText(getApplicationContext(), "Large Image",
					Toast.LENGTH_SHORT).show();
		}

		return bmOverlay;
	}

	/**
	 * Posts the change to the UI thread, so it can be called from any thread; it swaps the icon,
	 * sets enabled, and shows the step count as text.
	 */
	public void updateUndoRedoButton(final TextView textView,
			final int stepCount, final ImageView button, final int res,
			final boolean enabled) {
		runOnUiThread(new Runnable() {
			public void run() {
				button.setBackgroundResource(res);
				button.setEnabled(enabled);
				textView.setText(String.valueOf(stepCount));
			}
		});
	}

	@Override
	public void onClick(View v) {

		deselectStickers();

		// Each tab case shows one panel, highlights its tab and sets eraser touch and mode. Only
		// the erase tab enables touch with mode 1 and locks the sticker view; the others use mode
		// 0 with touch off.
		switch (v.getId()) {

		case R.id.bg_btn:
		case R.id.bg_btn_lay:
		case R.id.bg_btn_rel:
			showOnlyPanel(bg_scroll);
			selectTab(R.id.bg_btn_lay);
			main_rel.setOnTouchListener(null);
			eraserView.setTouchEnabled(false);
			eraserView.setMODE(0);
			break;

		case R.id.text_btn:
		case R.id.text_btn_lay:
		case R.id.text_btn_rel:
			showOnlyPanel(trans_seek_layout);
			// text_btn_lay is not in btnLayouts, so selectTab leaves every tab in the unselected
			// style here.
			selectTab(R.id.text_btn_lay);
			main_rel.setOnTouchListener(null);
			eraserView.setTouchEnabled(false);
			eraserView.setMODE(0);
			break;
		case R.id.btn_back:
			findViewById(R.id.btn_back).startAnimation(bounceAnimation);
			finish();
			break;
		case R.id.btn_done:
		case R.id.lay_done:
			// Touch is turned off before the bounce starts, so the frame cannot change while the
			// animation runs and its end listener takes the snapshot.
			eraserView.setTouchEnabled(false);
			eraserView.setMODE(0);
			lay_done.startAnimation(bounceAnimation);
			break;
		case R.id.trans_btn:
		case R.id.trans_btn_lay:
		case R.id.trans_btn_rel:
			showOnlyPanel(trans_seek_layout);
			selectTab(R.id.trans_btn_lay);
			main_rel.setOnTouchListener(null);
			eraserView.setTouchEnabled(false);
			eraserView.setMODE(0);
			break;
		case R.id.erase_btn:
		case R.id.erase_btn_lay:
		case R.id.erase_btn_rel:
			showOnlyPanel(offset_seek_layout);
			sticker_view_layout.setLocked(true);
			selectTab(R.id.erase_btn_lay);
			eraserView.setTouchEnabled(true);
			main_rel.setOnTouchListener(null);
			eraserView.setMODE(1);
			eraserView.invalidate();
			break;

		case R.id.sticker_btn:
		case R.id.sticker_btn_lay:
		case R.id.sticker_btn_rel:
			showOnlyPanel(stickers_scroll);
			selectTab(R.id.sticker_btn_lay);
			main_rel.setOnTouchListener(null);
			eraserView.setTouchEnabled(false);
			eraserView.setMODE(0);
			break;
		case R.id.btn_undo:
			// The action itself runs on the UI thread via runOnUiThread; the 500 ms sleep happens
			// on the worker thread after posting, so the UI is not blocked.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							public void run() {
								eraserView.undo();
							}
						});
						Thread.sleep(500);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.btn_redo:
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							public void run() {
								eraserView.redo();
							}
						});
						Thread.sleep(500);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.btn_reset:
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							public void run() {
								eraserView.reset();
							}
						});
						Thread.sleep(500);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			break;
		}
	}

	/**
	 * Expects a layout id such as R.id.bg_btn_lay, not the icon or text id. Every text is set to
	 * white whether or not its tab is selected, so only the background marks the chosen tab.
	 */
	public void selectTab(int id) {
		for (int i = 0; i < btnLayouts.length; i++) {
			if (btnLayouts[i].getId() == id) {
				btnLayouts[i].setBackgroundResource(R.drawable.btn_bg);
				((TextView) btnTexts[i]).setTextColor(getResources().getColor(
						R.color.white));
			} else {
				btnLayouts[i].setBackgroundResource(R.drawable.transbag);
				((TextView) btnTexts[i]).setTextColor(getResources().getColor(
						R.color.white));
			}
		}
	}

	/**
	 * Non-matching panels become INVISIBLE, so they keep their space in the layout. A view not in
	 * the list hides all four panels.
	 */
	void showOnlyPanel(View v) {
		View[] views = { stickers_scroll, offset_seek_layout,
				trans_seek_layout, bg_scroll };
		for (View panel : views) {
			if (v == panel) {
				v.setVisibility(View.VISIBLE);
			} else {
				panel.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Draws all three layers at the origin without scaling on a screen-width square;
	 * createBlendedBitmap already contains the mask, so the mask is drawn twice. Throws if
	 * createBlendedBitmap returns null.
	 */
	Bitmap createExportBitmap() {
		Bitmap b = Bitmap
				.createBitmap(Start_Page.screenWidth,
						Start_Page.screenWidth,
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		canvas.drawBitmap(MagicMasking.maskBitmap, 0, 0, null);
		canvas.drawBitmap(createBlendedBitmap(), 0, 0, null);
		return b;
	}

	class BrushSizeListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Clamps the brush value to at least 10: progress 4 gives 10, progress 25 gives 25.
			// The initial setProgress(20) runs before this listener is attached, so the threshold
			// stays at the 10 set in onCreate.
			EraserActivity.threshold = (progress < 10) ? 10 : progress;
		}
	}

	int[] bgResIds = { R.drawable.city_bg, R.drawable.blur_bg_6,
			R.drawable.blur_bg_7, R.drawable.blur_bg_8, R.drawable.blur_bg_9,
			R.drawable.blur_bg_10, R.drawable.blur_bg_11, R.drawable.blur_bg_12,
			R.drawable.blur_bg_13, R.drawable.blur_bg_14, R.drawable.blur_bg_15
	};

	int[] stickerResIds = { R.drawable.sticker_1, R.drawable.sticker_2,
			R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5,
			R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8,
			R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11,
			R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14,
			R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17,
			R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20,
			R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23,
			R.drawable.sticker_24, R.drawable.sticker_25 };

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the shared mask after leaving; createBlendedBitmap reads it and would fail if
		// this screen drew again without a new mask.
		MagicMasking.maskBitmap = null;
	}

}
