/*
 * Drives the picker. The constructor queries the media store into albums, picks a default album,
 * fills the grid, then wires the album list, the grid, the selected-photo strip and the done
 * button. Album taps reload imagePaths and attach a fresh MultiSelectAdapter. Grid taps append a
 * path to the strip's list through SelectedPhotoAdapter, capped at maxCount, and report the count
 * to GalleryActivity.updateCounter; strip taps remove it again. That strip list is what leaves: a
 * single-pick tap or the done button writes it to Start_Page.selectedPaths and a result intent,
 * then finishes the activity.
 */
package com.fentario.photoblendereditor.custom_galry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.frontPages.Start_Page;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class GalleryController implements View.OnClickListener {
	/**
	 * Paths shown in the grid; replaced whole by each loadImages call and read by position in
	 * MultiSelectAdapter.
	 */
	public ArrayList<String> imagePaths;
	public ArrayList<Album> albums;
	private MultiSelectAdapter photoAdapter;
	/**
	 * Set at the start of loadAlbums; album taps are ignored while it is false.
	 */
	private boolean albumsLoaded;
	private boolean multiSelection;
	private Intent intent;
	/**
	 * Upper bound on the strip's list, and in DoneClickListener the count needed before the
	 * activity may finish.
	 */
	private int maxCount;
	/**
	 * Checked only when requireMinimum is set.
	 */
	private int minCount;
	public ArrayList<String> selectedPaths;
	private int lastSelectedIndex;
	/**
	 * When false, AlbumAdapter leaves a row's current image in place instead of loading its cover
	 * again.
	 */
	boolean reloadThumbnails;
	private LinearLayout rootLayout;
	public HListView strip;
	private LinearLayout bottomLayout;
	private GalleryActivity activity;
	private boolean requireMinimum;
	public ListView albumList;
	private TextView emptyView;
	public HListView selectedStrip;
	private GridView photoGrid;
	private LinearLayout bottomBar;
	private ImageView doneButton;
	public AlbumAdapter albumAdapter;
	private SelectedPhotoAdapter selectedAdapter;

	public GalleryController(GalleryActivity activity,
			LinearLayout rootLayout, HListView strip,
			LinearLayout bottomLayout, int maxCount, boolean requireMinimum,
			Intent intent) {
		this.intent = intent;
		// maxCount is replaced by the caller's value below; minCount stays 3.
		this.maxCount = 5;
		this.minCount = 3;
		this.selectedPaths = new ArrayList<String>();
		this.lastSelectedIndex = -1;
		this.reloadThumbnails = true;
		this.activity = activity;
		ArrayList<String> chosenPaths = new ArrayList<String>();
		this.maxCount = maxCount;
		this.rootLayout = rootLayout;
		this.strip = strip;
		this.bottomLayout = bottomLayout;
		this.requireMinimum = requireMinimum;
		this.albumList = (ListView) this.rootLayout
				.findViewById(R.id.listViewImage);
		this.emptyView = (TextView) this.rootLayout
				.findViewById(R.id.textview_no_gallery_image);
		// strip was found by this same id in GalleryActivity, so this returns strip itself, since
		// View.findViewById also matches the view it is called on.
		this.selectedStrip = (HListView) this.strip.findViewById(R.id.hListView1);
		this.selectedStrip.setHeaderDividersEnabled(true);
		this.selectedStrip.setFooterDividersEnabled(true);
		this.photoGrid = (GridView) this.rootLayout
				.findViewById(R.id.gridGallery);
		this.bottomBar = (LinearLayout) this.strip
				.findViewById(R.id.linearBottom);
		this.doneButton = (ImageView) this.bottomLayout
				.findViewById(R.id.imageDone1);

		// Must run before the adapters below: it builds albums, which AlbumAdapter wraps, and it
		// already fills the grid through selectDefaultAlbum.
		loadAlbums();

		this.albumAdapter = new AlbumAdapter(
				this.activity.getApplicationContext(), this.albums);
		// The strip keeps chosenPaths, which is a separate list from selectedPaths.
		this.selectedAdapter = new SelectedPhotoAdapter(activity,
				chosenPaths);
		this.selectedStrip.setAdapter(this.selectedAdapter);
		this.doneButton.setOnClickListener(new DoneClickListener(
				activity));
		this.albumList.setAdapter(this.albumAdapter);
		this.albumList.setOnItemClickListener(new AlbumClickListener());
		this.albumList.setOnScrollListener(new AlbumScrollListener());
		this.photoGrid.setOnItemClickListener(new GridItemClickListener(
				activity));
	}

	/**
	 * Mode 1 loads every image and ignores bucketId; 2 loads only bucketId's images; any other
	 * value does nothing. An empty result shows emptyView and makes the grid INVISIBLE, not GONE.
	 */
	private void loadImages(String bucketId, int loadMode) {

		if (loadMode == 1) {
			this.imagePaths = queryAllImages();
			this.emptyView.setVisibility(View.GONE);
			this.photoGrid.setVisibility(View.VISIBLE);
			this.photoAdapter = new MultiSelectAdapter(
					this.activity.getApplicationContext(), this.imagePaths);
			this.photoGrid.setAdapter(this.photoAdapter);
			if ((this.imagePaths == null) || (this.imagePaths.size() <= 0)) {
				this.emptyView.setVisibility(View.VISIBLE);
				this.photoGrid.setVisibility(View.INVISIBLE);
			}
		}
		if (loadMode == 2) {
			// Rows come newest first by date taken within the bucket; addImageIfValid drops rows
			// whose file is empty or missing.
			Cursor cursor = this.activity.getApplicationContext()
					.getContentResolver()
					.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { "_data", "_id" }, "bucket_id=?",
							new String[] { bucketId }, "datetaken DESC");
			this.imagePaths = new ArrayList<String>();

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				addImageIfValid(cursor,
						cursor.getColumnIndex("_data"));
			}
			cursor.close();
			this.emptyView.setVisibility(View.GONE);
			this.photoGrid.setVisibility(View.VISIBLE);
			this.photoAdapter = new MultiSelectAdapter(
					this.activity.getApplicationContext(), this.imagePaths);
			this.photoGrid.setAdapter(this.photoAdapter);
			if ((this.imagePaths == null) || (this.imagePaths.size() <= 0)) {
				this.emptyView.setVisibility(View.VISIBLE);
				this.photoGrid.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * File.length() is 0 both for an empty file and for one that does not exist, so either kind is
	 * skipped.
	 */
	private void addImageIfValid(Cursor cursor, int dataColumn) {
		File imageFile = new File(cursor.getString(dataColumn));
		if (imageFile.length() != 0)
			this.imagePaths.add(cursor.getString(dataColumn));
	}

	/**
	 * Builds one Album per distinct bucket display name. Rows arrive newest first, so a name's
	 * cover and bucketId come from the newest row carrying it, and buckets sharing a display name
	 * collapse into one. Row 0 also adds the "first" pseudo-album with bucketId "first_id".
	 */
	private void loadAlbums() {

		// Set before querying, so the flag is true once the constructor has run, even when there
		// are no images.
		this.albumsLoaded = true;
		this.albums = new ArrayList<Album>();
		Cursor cursor = this.activity.getApplicationContext()
				.getContentResolver()
				.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { "_data", "_id", "bucket_display_name",
								"bucket_id" }, null, null,
						"datetaken DESC ");
		// Display names already turned into albums; the pseudo-album's "first" key goes in too, so
		// a bucket with that display name would add no album of its own.
		HashSet<String> set = new HashSet<String>();
		int j = 0;

		while (j < cursor.getCount()) {
			Album album = new Album();

			// Only on row 0 is the pseudo-album built, and only if its query finds images; an
			// exception there is printed and the loop carries on.
			if (j == 0) {
				try {
					Cursor mcursor;

					String[] projection = new String[] {
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media._ID };

					// Same query as queryAllImages, in ascending _ID order.
					mcursor = activity.managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, null, null,
							MediaStore.Images.Media._ID);

					if (mcursor != null && mcursor.getCount() > 0) {

						while (mcursor.moveToNext()) {
							// data: full path and file name
							int column_index_data = mcursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							album.setName("first");
							// The cover ends as the last row by _ID, the newest image.
							album.setPath(mcursor.getString(column_index_data));
							album.bucketId = "first_id";
							if (set.add("first")) {
								this.albums.add(album);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Row 0 also names its own album, just below.
				album = new Album();
			}
			{
				cursor.moveToPosition(j);
				int dataColumn = cursor.getColumnIndex("_data");
				int nameColumn = cursor.getColumnIndex("bucket_display_name");
				int bucketIdColumn = cursor.getColumnIndex("bucket_id");
				String name = cursor.getString(nameColumn);
				album.setName(name);
				album.setPath(cursor.getString(dataColumn));
				album.bucketId = cursor.getString(bucketIdColumn);
				if (set.add(name)) {
					this.albums.add(album);
				}
			}
			j++;
		}
		cursor.close();
		// The sort is case-insensitive by name, so the "first" pseudo-album takes its alphabetical
		// place rather than the top; selectDefaultAlbum then finds it by name.
		if (this.albums.size() > 0)
			Collections.sort(this.albums, new AlbumNameComparator());
		selectDefaultAlbum();
	}

	/**
	 * Empties selectedPaths and resets lastSelectedIndex to its starting -1; the strip's
	 * chosenPaths is held by selectedAdapter and is not touched here.
	 */
	public void clearSelection() {
		if (this.selectedPaths != null) {
			this.selectedPaths.clear();
			this.lastSelectedIndex = -1;
		}
		if (this.bottomBar != null)
			this.bottomBar.removeAllViews();
	}

	private void addSelection(String path) {
		this.selectedAdapter.addItem(path);
	}

	/**
	 * Removes by strip position, then refreshes the counter from the strip's own size.
	 */
	private void removeSelection(int position) {
		this.selectedAdapter.removeItem(position);
		this.selectedAdapter.notifyDataSetChanged();
		this.activity.updateCounter(this.selectedAdapter.getCount());
	}

	public void onClick(View v) {
	}

	public void setMultiSelection(boolean isMultiSelection) {
		this.multiSelection = isMultiSelection;
	}

	/**
	 * Prefers the "first" album outright; otherwise it picks the album with the most images, and
	 * ties keep the earlier one, so counts 4, 9, 9 pick index 1. countBucketImages runs twice for
	 * each album that beats the current best. Whichever row is highlighted, the grid is filled
	 * with every image (mode 1).
	 */
	private void selectDefaultAlbum() {
		int selected=-1;

		if (this.albums != null) {
			int index = 0;
			int mostImages = 0;
			while (index < this.albums.size()) {
				if (this.albums.get(index).getName().equalsIgnoreCase(
						"first")) {
					selected = index;
					break;
				}
				// A -1 from countBucketImages never beats mostImages, which starts at 0, so an
				// album needs at least one image to be chosen.
				if (countBucketImages(this.albums.get(index).bucketId) > mostImages) {
					mostImages = countBucketImages(this.albums.get(index).bucketId);
					selected = index;
				}
				index++;
			}
		}
		// selected stays -1 when albums is empty or no album has images; then nothing is
		// highlighted and loadImages is not called.
		if ((selected != -1) && (this.albumList != null)) {
			this.albums.get(selected).setSelected(true);

			loadImages("first_id", 1);
			// Posted because the constructor has not yet given albumList its adapter; the scroll
			// runs later on the UI thread.
			this.albumList.post(new SelectedScrollTask(selected));
		}
	}
/**
 * Counts media-store rows in a bucket without checking files, so it can exceed the grid's count
 * when empty files exist; -1 means the query returned no cursor.
 */
private int countBucketImages(String bucketId) {
        Cursor cursor = this.activity.getApplicationContext()
                .getContentResolver()
                .query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_data", "_id"}, "bucket_id=?",
                        new String[]{bucketId}, "datetaken DESC");
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return -1;
    }

	/**
	 * Clears every album's flag, then sets only position's, so at most one row is highlighted.
	 * position must be a valid index into albums.
	 */
	private void selectAlbum(int position) {
		if ((this.albums == null) || (this.albums.size() <= 0))
			return;

		for (int i = 0;; i++) {
			if (i >= this.albums.size()) {
				this.albums.get(position).setSelected(true);
				if (this.albumAdapter != null) {
					this.albumAdapter.notifyDataSetChanged();
					// Posted so the scroll runs after the list has rebound its rows.
					this.albumList.post(new AlbumScrollTask(position));
				}
				return;
			} else
				this.albums.get(i).setSelected(false);
		}

	}

	 /**
	  * Loads every image path with no file check, in ascending _ID order, then reverses the list
	  * so the highest _ID comes first. A failing query is printed and returns whatever was
	  * gathered; the result may be empty but is never null.
	  */
	 private ArrayList<String> queryAllImages() {

		  Cursor mcursor;
		  ArrayList<String> imagePathsArraylist = new ArrayList<String>();

		  try {

		   String[] projection = new String[] { MediaStore.Images.Media.DATA,
		     MediaStore.Images.Media._ID };
		   mcursor = activity.managedQuery(
		     MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		     projection, null, null, MediaStore.Images.Media._ID);

		   if (mcursor != null && mcursor.getCount() > 0) {

		    while (mcursor.moveToNext()) {
		     // data: full path and file name
		     int column_index_data = mcursor
		       .getColumnIndex(MediaStore.Images.Media.DATA);

		     String imagePath = mcursor
		       .getString(column_index_data);

		      imagePathsArraylist.add(imagePath);


		    }

		   }
		  } catch (Exception e) {
		   e.printStackTrace();
		  }

		  Collections.reverse(imagePathsArraylist);

		  return imagePathsArraylist;
		 }

	/**
	 * Each row shows an album's cover and name, with colorPrimary behind the selected album and
	 * white behind the rest.
	 */
	public class AlbumAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<Album> albums;

		public AlbumAdapter(Context context,
				ArrayList<Album> albums) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.albums = albums;
		}

		public int getCount() {
			return this.albums.size();
		}

		public Album getAlbum(int position) {
			return this.albums.get(position);
		}

		public Object getItem(int position) {
			return getAlbum(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_collage_row_album_item,
						null);
				// A freshly inflated row has no image yet, so the flag is turned on to make sure
				// its cover loads.
				GalleryController.this.reloadThumbnails = true;
			}

			ImageView thumb = (ImageView) convertView
					.findViewById(R.id.imageView1);
			TextView albumName = (TextView) convertView
					.findViewById(R.id.albumName);

			if (this.albums.get(position).isSelected()) {
				convertView.setBackgroundResource(R.color.colorPrimary);
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			// With the flag off, a recycled row keeps its current picture; the flag goes off after
			// an album tap and comes back on when scrolling changes state or a new row is
			// inflated.
			if (GalleryController.this.reloadThumbnails) {

				Glide.with(this.context)
						.load("file://"
								+ this.albums.get(position).coverPath)
						.into(thumb);
			}
			albumName.setText(this.albums.get(position).name);
			return convertView;
		}
	}

	/**
	 * name and bucketId come from the media store; coverPath is the image Glide shows for the row.
	 */
	public class Album {
		private String coverPath;
		public String bucketId;
		private boolean selected;
		private String name;

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public void setPath(String path) {
			this.coverPath = path;
		}

		public boolean isSelected() {
			return this.selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/**
	 * Backs the selected-photo strip with chosenPaths, the list that is finally returned.
	 */
	public class SelectedPhotoAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<String> chosenPaths;

		public SelectedPhotoAdapter(Context context,
				ArrayList<String> chosenPaths) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.chosenPaths = chosenPaths;
		}

		/**
		 * Refuses with a toast once the list holds maxCount paths: with maxCount 5 the fifth tap
		 * is added and the sixth is not. The same path may be added more than once.
		 */
		private void addItem(String path) {
			if (this.chosenPaths.size() < GalleryController.this.maxCount) {
				this.chosenPaths.add(path);
				notifyDataSetChanged();
			} else {
				Toast.makeText(this.context,
						"Maximum " + GalleryController.this.maxCount
								+ " photo can be selected.",
						Toast.LENGTH_SHORT).show();
			}
		}

		private void removeItem(int position) {
			this.chosenPaths.remove(position);
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.chosenPaths.size();
		}

		public String getPath(int position) {
			return this.chosenPaths.get(position);
		}

		public Object getItem(int position) {
			return getPath(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.grid_collage_test_item_1, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image);
			Glide.with(this.context)
					.load("file://" + this.chosenPaths.get(position))
					.into(imageView);
			// A new listener is made on each bind, so after notifyDataSetChanged rebinds the rows,
			// each listener's position matches its current row.
			convertView.setOnClickListener(new ItemClickListener(position));
			return convertView;
		}

		class ItemClickListener implements View.OnClickListener {
			private final int position;

			ItemClickListener(int position) {
				this.position = position;
			}

			public void onClick(View v) {
				GalleryController.this.removeSelection(this.position);
			}
		}
	}

	/**
	 * checkedStates records toggle states by grid position, while getCount and getView read the
	 * controller's imagePaths rather than paths.
	 */
	public class MultiSelectAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		SparseBooleanArray checkedStates;
		CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener();
		ArrayList<String> paths;

		public MultiSelectAdapter(Context context,
				ArrayList<String> paths) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.checkedStates = new SparseBooleanArray();
			this.paths = paths;
		}

		/**
		 * Walks paths in order and keeps those whose position is marked true; a position never
		 * toggled reads as false.
		 */
		public ArrayList<String> getCheckedPaths() {
			ArrayList<String> checkedPaths = new ArrayList<String>();
			for (int i = 0;; i++) {
				if (i >= this.paths.size())
					return checkedPaths;
				if (this.checkedStates.get(i))
					checkedPaths.add(this.paths.get(i));
			}
		}

		public int getCount() {
			return GalleryController.this.imagePaths.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.grid_collage_row_multiphoto_item, null);
			}
			ToggleButton buttonThumb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
			ImageView thumb = (ImageView) convertView
					.findViewById(R.id.imageView1);

			Glide.with(this.context)
					.load("file://"
							+ GalleryController.this.imagePaths
									.get(position)).into(thumb);
			// The tag is set before setChecked, so if a recycled view's listener fires during
			// setChecked it writes this position's own stored value back.
			buttonThumb.setTag(position);
			buttonThumb.setChecked(this.checkedStates.get(position));
			buttonThumb.setOnCheckedChangeListener(this.checkListener);
			return convertView;
		}

		class CheckChangeListener implements
				CompoundButton.OnCheckedChangeListener {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				GalleryController.MultiSelectAdapter.this.checkedStates.put(
						(Integer) buttonView.getTag(), isChecked);
			}
		}
	}

	class AlbumClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			if (!GalleryController.this.albumsLoaded)
				return;

			GalleryController.this.selectAlbum(position);
			// The "first" album's id is carried by no picture: it loads all of them, as at opening.
			String bucketId = GalleryController.this.albums
					.get(position).bucketId;
			GalleryController.this.loadImages(bucketId, "first_id".equals(bucketId) ? 1 : 2);
			// Turned off after selectAlbum's notifyDataSetChanged, but the rows rebind only after
			// this handler returns, so they redraw the highlight without reloading covers.
			GalleryController.this.reloadThumbnails = false;
		}
	}

	class GridItemClickListener implements AdapterView.OnItemClickListener {
		private final Context context;

		GridItemClickListener(Context context) {
			this.context = context;
		}

		/**
		 * Adds the tapped path to the strip and refreshes the counter; any exception, such as a
		 * position past the end of imagePaths, is caught and ignored.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			try {
				String selectedPath = GalleryController.this.imagePaths
						.get(position);

				GalleryController.this.addSelection(selectedPath);
				((GalleryActivity) this.context)
						.updateCounter(GalleryController.this.selectedAdapter
								.getCount());
				// In single-pick mode the first accepted tap ends the activity with RESULT_OK.
				if ((GalleryController.this.maxCount == 1)
						&& (GalleryController.this.selectedAdapter.chosenPaths
								.size() >= GalleryController.this.maxCount)) {
					// Start_Page.selectedPaths receives the strip's list object itself, and the
					// same list goes into the result as a Serializable extra under
					// "multipleimages".
					Start_Page.selectedPaths = GalleryController.this.selectedAdapter.chosenPaths;
					Intent rIntent = new Intent();
					rIntent.putExtra("multipleimages",
							GalleryController.this.selectedAdapter.chosenPaths);
					GalleryController.this.activity.setResult(Activity.RESULT_OK, rIntent);
					GalleryController.this.activity.finish();

				}
			} catch (Exception e) {

			}
		}
	}

	class AlbumScrollTask implements Runnable {
		private final int position;

		AlbumScrollTask(int position) {
			this.position = position;
		}

		/**
		 * Runs after the posting call returns, once albumList has its adapter and rows.
		 */
		public void run() {
			GalleryController.this.albumList.smoothScrollToPosition(this.position);
		}
	}

	class AlbumNameComparator implements Comparator {
		public int compareByName(GalleryController.Album first,
				GalleryController.Album second) {
			return first.getName().compareToIgnoreCase(
					second.getName());
		}

		/**
		 * Raw Comparator: both arguments are cast to Album, so it can only sort album lists,
		 * comparing names without regard to case.
		 */
		public int compare(Object first, Object second) {
			return compareByName((Album) first,
					(Album) second);
		}
	}

	class AlbumScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {

			// Any change of scroll state, including coming to rest, turns cover loading back on.
			GalleryController.this.reloadThumbnails = true;

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	class SelectedScrollTask implements Runnable {
		private final int position;

		SelectedScrollTask(int position) {
			this.position = position;
		}

		/**
		 * Scrolls the album list to the row picked by selectDefaultAlbum once the UI thread
		 * reaches this task.
		 */
		public void run() {
			GalleryController.this.albumList.smoothScrollToPosition(this.position);
		}
	}

	class DoneClickListener implements View.OnClickListener {
		private final Context context;

		DoneClickListener(Context context) {
			this.context = context;
		}

		/**
		 * Checks run in order: the minimum of 3 when requireMinimum is set, then whether the list
		 * is empty, then whether maxCount paths are chosen. addItem never lets the list exceed
		 * maxCount, so finishing needs exactly maxCount. With maxCount 5 and 3 chosen, resultFlag
		 * becomes 1, the "Please select 5 images" toast shows and the activity stays open.
		 */
		public void onClick(View v) {
			if (GalleryController.this.requireMinimum) {
				if (GalleryController.this.selectedAdapter.chosenPaths.size() < GalleryController.this.minCount) {
					Toast.makeText(
							this.context,
							"Select Atleast " + GalleryController.this.minCount
									+ " photos.", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (GalleryController.this.selectedAdapter.chosenPaths.size() > 0) {
				// Set whenever anything is chosen, whether or not the activity then finishes.
				GalleryActivity.resultFlag = 1;
				if (GalleryController.this.selectedAdapter.chosenPaths.size() >= GalleryController.this.maxCount) {
					Start_Page.selectedPaths = GalleryController.this.selectedAdapter.chosenPaths;
					Intent resultIntent = new Intent();
					resultIntent
							.putExtra("multipleimages",
									GalleryController.this.selectedAdapter.chosenPaths);
					GalleryController.this.activity.setResult(Activity.RESULT_OK, resultIntent);
					GalleryController.this.activity.finish();

				} else {
					Toast.makeText(GalleryController.this.activity
							.getApplicationContext(),
							"Please select " + GalleryController.this.maxCount + " images", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (GalleryController.this.selectedAdapter.chosenPaths.size() == 0) {
				Toast.makeText(this.context, "Please select the images",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
