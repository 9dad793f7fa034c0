/*
 * Hosts the photo picker screen. onCreate reads the launching intent's extras (grid layout,
 * selection limit, whether a minimum is required), finds the gallery views and hands them, with
 * the intent, to a GalleryController, which does the querying and picking. The controller calls
 * back into updateCounter as the selected strip changes. onResume makes the controller drop its
 * selection each time the screen returns to the front. tempPhoto and resultFlag are public static,
 * so they outlive any one instance.
 */
package com.fentario.photoblendereditor.custom_galry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.frontPages.Start_Page;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;

public class GalleryActivity extends AppCompatActivity {

	private GalleryController controller;
	private HListView thumbStrip;
	private LinearLayout photoLayout;
	private LinearLayout bottomLayout;
	private int maxSelection;
	private TextView counterText;
	public static File tempPhoto;
	public static int resultFlag = 0;
	int viewType = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.grid_collage_gallery);
		Intent intent = getIntent();
		// A viewtype of 1, also the default, gives a portrait two-column grid; any other value
		// gives a landscape three-column grid.
		viewType = getIntent().getIntExtra("viewtype", 1);

		GridView gridViewGallery = (GridView) findViewById(R.id.gridGallery);

		if (viewType == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			gridViewGallery.setNumColumns(2);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			gridViewGallery.setNumColumns(3);
		}
		thumbStrip = (HListView) findViewById(R.id.hListView1);
		this.photoLayout = ((LinearLayout) findViewById(R.id.layoutGalleryPhoto));
		this.bottomLayout = ((LinearLayout) findViewById(R.id.scollBottom));
		this.counterText = ((TextView) findViewById(R.id.textview_photo_counter));
		boolean multiSelection = getIntent().getBooleanExtra("multi_selection", false);
		boolean requireMinimum = getIntent().getBooleanExtra("isfilmstrip", false);
		// With external storage mounted the temp path points to its root, otherwise to the app's
		// private files directory; only the path is set, no file is created.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhoto = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			tempPhoto = new File(getFilesDir(), "temp_photo.jpg");
		}
		// prefsName is static, so it is already set here even though it is declared at the bottom
		// of the class.
		this.preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
		this.bottomLayout.setVisibility(View.VISIBLE);
		// With a limit of one, the bottom bar holding the done button is hidden, because in that
		// mode a single grid tap returns the result.
		this.maxSelection = getIntent().getIntExtra("max", 1);
		if (this.maxSelection == 1)
			this.bottomLayout.setVisibility(View.GONE);
		// Must come after the views above are found, because the constructor queries the media
		// store and wires listeners onto them at once.
		this.controller = new GalleryController(this, this.photoLayout,
				this.thumbStrip, this.bottomLayout, this.maxSelection, requireMinimum,
				intent);
		this.controller.setMultiSelection(multiSelection);
		TextView titletext = (TextView) findViewById(R.id.title_text);
		titletext.setTypeface(Start_Page.font);
	}

	public void updateCounter(int count) {
		// Singular for both 0 and 1: 0 reads "0 Photo is selected." and 2 reads "2 Photos are
		// selected.".
		String counterLabel = count <= 1 ? count + " Photo is selected."
				: count + " Photos are selected.";
		this.counterText.setText(counterLabel);
	}

	protected void onResume() {
		// Runs before super.onResume, emptying the controller's selectedPaths and bottom bar each
		// time the screen comes back.
		this.controller.clearSelection();
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
	}

	public static String prefsName = "MySharedString";
	SharedPreferences preferences;
}
