package com.fentario.photoblendereditor.custom_galry;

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

/**
 * Lists MediaStore images by album and collects tapped paths into a strip. It returns them with
 * RESULT_OK under "multipleimages" and also through Start_Page.selectedPaths.
 */
public class GalleryController implements View.OnClickListener {
	public ArrayList<String> imagePaths;
	public ArrayList<Album> albums;
	private MultiSelectAdapter photoAdapter;
	private boolean albumsLoaded;
	private boolean multiSelection;
	private Intent intent;
	private int maxCount;
	private int minCount;
	public ArrayList<String> selectedPaths;
	private int lastSelectedIndex;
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

	public GalleryController(GalleryActivity localPhotoActivity,
			LinearLayout rootLayout1, HListView strip1,
			LinearLayout bottomLayout1, int maxCount1, boolean requireMinimum1,
			Intent localIntent) {
		this.intent = localIntent;
		// These defaults are replaced below: maxCount by the caller's value. minCount stays fixed
		// at 3.
		this.maxCount = 5;
		this.minCount = 3;
		this.selectedPaths = new ArrayList<String>();
		this.lastSelectedIndex = -1;
		this.reloadThumbnails = true;
		this.activity = localPhotoActivity;
		ListView tempalbumList;
		TextView temoemptyView;
		HListView tempselectedStrip;
		GridView tempphotoGrid;
		LinearLayout tempbottomBar;
		ArrayList<String> localArrayList = new ArrayList<String>();
		this.maxCount = maxCount1;
		this.rootLayout = rootLayout1;
		this.strip = strip1;
		this.bottomLayout = bottomLayout1;
		this.activity = localPhotoActivity;
		this.requireMinimum = requireMinimum1;
		tempalbumList = (ListView) this.rootLayout
				.findViewById(R.id.listViewImage);
		temoemptyView = (TextView) this.rootLayout
				.findViewById(R.id.textview_no_gallery_image);
		localArrayList = new ArrayList<String>();
		tempselectedStrip = (HListView) this.strip.findViewById(R.id.hListView1);
		tempselectedStrip.setHeaderDividersEnabled(true);
		tempselectedStrip.setFooterDividersEnabled(true);
		tempphotoGrid = (GridView) this.rootLayout
				.findViewById(R.id.gridGallery);
		tempbottomBar = (LinearLayout) this.strip
				.findViewById(R.id.linearBottom);
		this.albumList = tempalbumList;
		this.emptyView = temoemptyView;
		this.selectedStrip = tempselectedStrip;
		this.photoGrid = tempphotoGrid;
		this.bottomBar = tempbottomBar;
		this.doneButton = (ImageView) this.bottomLayout
				.findViewById(R.id.imageDone1);

		// This must run after emptyView, photoGrid and albumList are assigned, because it goes on
		// to selectDefaultAlbum and loadImages, which use them. albumAdapter is still null here,
		// so the default album is only flagged; the adapter built next reads that flag when it
		// draws.
		loadAlbums();

		this.albumAdapter = new AlbumAdapter(
				this.activity.getApplicationContext(), this.albums);
		// The strip keeps localArrayList, which is a separate list from selectedPaths.
		this.selectedAdapter = new SelectedPhotoAdapter(localPhotoActivity,
				localArrayList);
		this.selectedStrip.setAdapter(this.selectedAdapter);
		this.doneButton.setOnClickListener(new DoneClickListener(
				localPhotoActivity));
		this.albumList.setAdapter(this.albumAdapter);
		this.albumList.setOnItemClickListener(new AlbumClickListener());
		this.albumList.setOnScrollListener(new AlbumScrollListener());
		this.photoGrid.setOnItemClickListener(new GridItemClickListener(
				localPhotoActivity));
	}

	/**
	 * gridNumCol is a mode, not a column count. 1 loads every image and ignores bucketId1; 2 loads
	 * only bucketId1's images; any other value does nothing. An empty result shows emptyView and
	 * makes the grid INVISIBLE (4), not GONE (8).
	 */
	private void loadImages(String bucketId1, int gridNumCol) {

		if (gridNumCol == 1) {
			this.imagePaths = new ArrayList<String>();
			this.imagePaths = queryAllImages();
			this.emptyView.setVisibility(8);
			this.photoGrid.setVisibility(0);
			this.photoAdapter = new MultiSelectAdapter(
					this.activity.getApplicationContext(), this.imagePaths);
			this.photoGrid.setAdapter(this.photoAdapter);
			if ((this.imagePaths == null) || (this.imagePaths.size() <= 0)) {
				this.emptyView.setVisibility(0);
				this.photoGrid.setVisibility(4);
			}
		}
		if (gridNumCol == 2) {
			Cursor cursor = this.activity.getApplicationContext()
					.getContentResolver()
					.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { "_data", "_id" }, "bucket_id=?",
							new String[] { bucketId1 }, "datetaken DESC");
			this.imagePaths = new ArrayList<String>();

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				addImageIfValid(cursor,
						cursor.getColumnIndex("_data"));
			}
			cursor.close();
			this.emptyView.setVisibility(8);
			this.photoGrid.setVisibility(0);
			this.photoAdapter = new MultiSelectAdapter(
					this.activity.getApplicationContext(), this.imagePaths);
			this.photoGrid.setAdapter(this.photoAdapter);
			if ((this.imagePaths == null) || (this.imagePaths.size() <= 0)) {
				this.emptyView.setVisibility(0);
				this.photoGrid.setVisibility(4);
			}
		}
	}

	/**
	 * File.length() is 0 for an empty file and also for a missing one, so paths no longer on disk
	 * are dropped.
	 */
	private void addImageIfValid(Cursor paramGallery1Activity, int i) {
		File localFile = new File(paramGallery1Activity.getString(i));
		if (localFile.length() != 0.0D)
			this.imagePaths.add(paramGallery1Activity.getString(i));
	}

	/**
	 * Builds one Album per distinct bucket display name. Rows arrive newest first, so a name's
	 * cover and bucketId come from the newest row carrying it, and buckets sharing a display name
	 * collapse into one. Row 0 also adds the "first" pseudo-album with bucketId "first_id".
	 */
	private void loadAlbums() {

		this.albumsLoaded = true;
		this.albums = new ArrayList<Album>();
		Cursor cursor = this.activity.getApplicationContext()
				.getContentResolver()
				.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { "_data", "_id", "bucket_display_name",
								"bucket_id" }, null, null,
						"datetaken DESC ");
		HashSet<String> set = new HashSet<String>();
		int j = 0;

		while (j < cursor.getCount()) {
			Album album = new Album();

			// Only row 0 creates the "first" album; set.add lets it in once however many rows the
			// inner query yields. If that query is empty or throws, no "first" album exists.
			if (j == 0) {
				try {
					Cursor mcursor;

					String[] projection = new String[] {
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media._ID };

					mcursor = activity.managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, null, null,
							MediaStore.Images.Media._ID);

					if (mcursor != null && mcursor.getCount() > 0) {

						while (mcursor.moveToNext()) {
							// data: full path and file name
							int column_index_data = mcursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							int column_index_folder_name = mcursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
							int column_index_bucket_id = mcursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
							int column_index_id = mcursor.getColumnIndex(MediaStore.Images.Media._ID);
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
				int i = cursor.getColumnIndex("_data");
				int i2 = cursor.getColumnIndex("bucket_display_name");
				int i3 = cursor.getColumnIndex("bucket_id");
				int i4 = cursor.getColumnIndex("_id");
				String s = cursor.getString(i2);
				album.setName(s);
				album.setPath(cursor.getString(i));
				album.bucketId = cursor.getString(i3);
				if (set.add(s)) {
					this.albums.add(album);
				}
			}
			j++;
		}
		cursor.close();
		// The name sort moves "first" away from index 0, which is why selectDefaultAlbum finds it
		// by name.
		if (this.albums.size() > 0)
			Collections.sort(this.albums, new AlbumNameComparator());
		selectDefaultAlbum();
	}

	public void clearSelection() {
		if (this.selectedPaths != null) {
			this.selectedPaths.clear();
			this.lastSelectedIndex = -1;
		}
		if (this.bottomBar != null)
			this.bottomBar.removeAllViews();
	}

	private void addSelection(String paramString) {
		this.selectedAdapter.addItem(paramString);
	}

	private void removeSelection(int paramInt) {
		this.selectedAdapter.removeItem(paramInt);
		this.selectedAdapter.notifyDataSetChanged();
		this.activity.updateCounter(this.selectedAdapter.getCount());
	}

	public void onClick(View paramView) {
	}

	public void setMultiSelection(boolean isMultiSelection) {
		this.multiSelection = isMultiSelection;
	}

	/**
	 * Picks "first" if it exists. Otherwise it picks the album with the most images; ties keep the
	 * earlier one, and counts of 0 or -1 never win. Each album scanned before a match costs one
	 * MediaStore query.
	 */
	private void selectDefaultAlbum() {
		int i=-1;

		if (this.albums != null) {
			int i2 = 0;
			i = -1;
			int i3 = 0;
			while (i2 < this.albums.size()) {
				if (((Album) this.albums.get(i2)).getName().equalsIgnoreCase(
						"first")) {
					i = i2;
					break;
				}
				if (countBucketImages(((Album) this.albums.get(i2)).bucketId) > i3) {
					i3 = countBucketImages(((Album) this.albums.get(i2)).bucketId);
					i = i2;
				}
				i2++;
			}
		}
		if ((i != -1) && (this.albumList != null)) {
			((Album) this.albums.get(i)).setSelected(true);

			// Mode 1 ignores the bucket id, so the grid shows all images whichever album index was
			// chosen.
			loadImages("first_id", 1);
			this.albumList.post(new SelectedScrollTask(i));
		}
	}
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
        // -1 when the query yields no cursor; it never beats the running maximum in
        // selectDefaultAlbum.
        return -1;
    }

	/**
	 * Clears every album's flag, then sets only paramInt's, so at most one row is highlighted.
	 * paramInt must be a valid index into albums.
	 */
	private void selectAlbum(int paramInt) {
		if ((this.albums == null) || (this.albums.size() <= 0))
			return;

		for (int i = 0;; i++) {
			if (i >= this.albums.size()) {
				((Album) this.albums.get(paramInt)).setSelected(true);
				if (this.albumAdapter != null) {
					this.albumAdapter.notifyDataSetChanged();
					this.albumList.post(new AlbumScrollTask(paramInt));
				}
				return;
			} else
				((Album) this.albums.get(i)).setSelected(false);
		}

	}

	 /**
	  * Queried in ascending _ID order, then reversed, so the most recently inserted images come
	  * first. An exception keeps whatever was gathered so far. Unlike the per-album load,
	  * zero-length files are not filtered here.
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

	public class AlbumAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<Album> albums;

		public AlbumAdapter(Context localGallery1Activity,
				ArrayList<Album> paramArrayList) {
			this.context = localGallery1Activity;
			this.inflater = LayoutInflater.from(localGallery1Activity);
			this.albums = new ArrayList<Album>();
			this.albums = paramArrayList;
		}

		public int getCount() {
			return this.albums.size();
		}

		public Album getAlbum(int paramInt) {
			return (Album) this.albums.get(paramInt);
		}

		public Object getItem(int paramInt) {
			return getAlbum(paramInt);
		}

		public long getItemId(int paramInt) {
			return paramInt;
		}

		/**
		 * A freshly inflated row forces thumbnail loading. After an album click the flag is false,
		 * so recycled rows rebind only their background and name. Any scroll state change turns it
		 * back on.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_collage_row_album_item,
						null);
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
			if (GalleryController.this.reloadThumbnails) {

				Glide.with(this.context)
						.load("file://"
								+ ((GalleryController.Album) this.albums
										.get(position)).coverPath)
						.into(thumb);
			}
			albumName.setText(this.albums.get(position).name);
			return convertView;
		}
	}

	public class Album {
		private String coverPath;
		public String bucketId;
		private boolean selected;
		private String name;

		public Album() {
		}

		public void setName(String str) {
			this.name = str;
		}

		public String getName() {
			return this.name;
		}

		public void setPath(String str) {
			this.coverPath = str;
		}

		public boolean isSelected() {
			return this.selected;
		}

		public void setSelected(boolean paramBoolean) {
			this.selected = paramBoolean;
		}
	}

	public class SelectedPhotoAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<String> chosenPaths;

		public SelectedPhotoAdapter(Context gallery1Activity,
				ArrayList<String> paramArrayList) {
			this.context = gallery1Activity;
			this.inflater = LayoutInflater.from(gallery1Activity);
			this.chosenPaths = new ArrayList<String>();
			this.chosenPaths = paramArrayList;
		}

		/**
		 * Taps beyond maxCount show a toast and are dropped. Nothing checks for duplicates, so the
		 * same path can be added twice.
		 */
		private void addItem(String paramString) {
			if (this.chosenPaths.size() < GalleryController.this.maxCount) {
				this.chosenPaths.add(paramString);
				notifyDataSetChanged();
			} else {
				Toast.makeText(this.context,
						"Maximum " + GalleryController.this.maxCount
								+ " photo can be selected.",
						Toast.LENGTH_SHORT).show();
			}
		}

		private void removeItem(int paramInt) {
			this.chosenPaths.remove(paramInt);
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.chosenPaths.size();
		}

		public String getPath(int paramInt) {
			return (String) this.chosenPaths.get(paramInt);
		}

		public Object getItem(int paramInt) {
			return getPath(paramInt);
		}

		public long getItemId(int paramInt) {
			return paramInt;
		}

		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			View localView = paramView;
			if (localView == null) {
				localView = this.inflater.inflate(
						R.layout.grid_collage_test_item_1, null);
			}
			ImageView localImageView = (ImageView) localView
					.findViewById(R.id.image);
			Glide.with(this.context)
					.load("file://" + (String) this.chosenPaths.get(paramInt))
					.into(localImageView);
			// The listener captures the position at bind time. After a removal,
			// notifyDataSetChanged rebinds the rows, so later items get listeners with their
			// shifted positions.
			localView.setOnClickListener(new ItemClickListener(paramInt));
			return localView;
		}

		class ItemClickListener implements View.OnClickListener {
			private final int position;

			ItemClickListener(int paramInt) {
				this.position = paramInt;
			}

			public void onClick(View paramView) {
				GalleryController.this.removeSelection(this.position);
			}
		}
	}

	/**
	 * Checked states are keyed by grid position, not path. A new adapter is built on every load,
	 * so switching albums starts with nothing checked.
	 */
	public class MultiSelectAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		SparseBooleanArray checkedStates;
		CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener();
		ArrayList<String> paths;

		public MultiSelectAdapter(Context gallery1Activity,
				ArrayList<String> paramArrayList) {
			this.context = gallery1Activity;
			this.inflater = LayoutInflater.from(gallery1Activity);
			this.checkedStates = new SparseBooleanArray();
			this.paths = new ArrayList<String>();
			this.paths = paramArrayList;
		}

		public ArrayList<String> getCheckedPaths() {
			ArrayList<String> localArrayList = new ArrayList<String>();
			for (int i = 0;; i++) {
				if (i >= this.paths.size())
					return localArrayList;
				if (this.checkedStates.get(i))
					localArrayList.add(this.paths.get(i));
			}
		}

		/**
		 * The count comes from the controller's imagePaths, which loadImages sets to the same list
		 * it passes in here.
		 */
		public int getCount() {
			return GalleryController.this.imagePaths.size();
		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return paramInt;
		}

		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			View localView = paramView;
			if (localView == null) {
				localView = this.inflater.inflate(
						R.layout.grid_collage_row_multiphoto_item, null);
			}
			ToggleButton buttonThumb = (ToggleButton) localView.findViewById(R.id.toggleButton1);
			ImageView thumb = (ImageView) localView
					.findViewById(R.id.imageView1);

			Glide.with(this.context)
					.load("file://"
							+ (String) GalleryController.this.imagePaths
									.get(paramInt)).into(thumb);
			// The tag is set before setChecked. Any callback from the shared listener then writes
			// back the new position's own state.
			buttonThumb.setTag(Integer.valueOf(paramInt));
			buttonThumb.setChecked(this.checkedStates.get(paramInt));
			buttonThumb.setOnCheckedChangeListener(this.checkListener);
			return localView;
		}

		class CheckChangeListener implements
				CompoundButton.OnCheckedChangeListener {
			CheckChangeListener() {
			}

			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean paramBoolean) {
				GalleryController.MultiSelectAdapter.this.checkedStates.put(
						(Integer) paramCompoundButton.getTag(),
						Boolean.valueOf(paramBoolean));
				GalleryController.this.photoAdapter.getCheckedPaths().size();
			}
		}
	}

	class AlbumClickListener implements AdapterView.OnItemClickListener {
		AlbumClickListener() {
		}

		public void onItemClick(AdapterView<?> paramAdapterView,
				View paramView, int paramInt, long paramLong) {
			// albumsLoaded is set at the start of loadAlbums; clicks before that are ignored.
			if (!GalleryController.this.albumsLoaded)
				return;

			GalleryController.this.selectAlbum(paramInt);
			// The "first" album's id is carried by no picture: it loads all of them, as at opening.
			String bucketId = ((GalleryController.Album) GalleryController.this.albums
					.get(paramInt)).bucketId;
			GalleryController.this.loadImages(bucketId, "first_id".equals(bucketId) ? 1 : 2);
			// The redraw requested by selectAlbum runs after this handler returns, so rows rebind
			// with the flag already false.
			GalleryController.this.reloadThumbnails = false;
		}
	}

	class GridItemClickListener implements AdapterView.OnItemClickListener {
		private final Context context;

		GridItemClickListener(Context arg2) {
			this.context = arg2;
		}

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// Any exception from the selection or the counter update is swallowed, and the tap has
			// no effect.
			try {
				String selectedPath = GalleryController.this.imagePaths
						.get(position);

				GalleryController.this.addSelection(selectedPath);
				((GalleryActivity) this.context)
						.updateCounter(GalleryController.this.selectedAdapter
								.getCount());
				// In single-pick mode the first accepted tap ends the activity with RESULT_OK
				// (-1).
				if ((GalleryController.this.maxCount == 1)
						&& (GalleryController.this.selectedAdapter.chosenPaths
								.size() >= GalleryController.this.maxCount)) {
					Start_Page.selectedPaths = GalleryController.this.selectedAdapter.chosenPaths;
					Intent rIntent = new Intent();
					rIntent.putExtra("multipleimages",
							GalleryController.this.selectedAdapter.chosenPaths);
					GalleryController.this.activity.setResult(-1, rIntent);
					GalleryController.this.activity.finish();

				}
			} catch (Exception e) {

			}
		}
	}

	class AlbumScrollTask implements Runnable {
		private final int position;

		AlbumScrollTask(int arg2) {
			this.position = arg2;
		}

		public void run() {
			GalleryController.this.albumList.smoothScrollToPosition(this.position);
		}
	}

	class AlbumNameComparator implements Comparator {
		AlbumNameComparator() {
		}

		public int compareByName(GalleryController.Album paramAlbum1,
				GalleryController.Album paramAlbum2) {
			return paramAlbum1.getName().compareToIgnoreCase(
					paramAlbum2.getName());
		}

		/**
		 * Case-insensitive ordering by album name.
		 */
		public int compare(Object paramObject1, Object paramObject2) {
			return compareByName((Album) paramObject1,
					(Album) paramObject2);
		}
	}

	class AlbumScrollListener implements AbsListView.OnScrollListener {
		AlbumScrollListener() {
		}

		public void onScrollStateChanged(AbsListView paramAbsListView,
				int paramInt) {

			GalleryController.this.reloadThumbnails = true;

		}

		public void onScroll(AbsListView paramAbsListView, int paramInt1,
				int paramInt2, int paramInt3) {
		}
	}

	class SelectedScrollTask implements Runnable {
		private final int position;

		SelectedScrollTask(int arg2) {
			this.position = arg2;
		}

		public void run() {
			GalleryController.this.albumList.smoothScrollToPosition(this.position);
		}
	}

	class DoneClickListener implements View.OnClickListener {
		private final Context context;

		DoneClickListener(Context arg2) {
			this.context = arg2;
		}

		public void onClick(View paramView) {
			if (GalleryController.this.requireMinimum) {
				if (GalleryController.this.selectedAdapter.chosenPaths.size() < GalleryController.this.minCount) {
					Toast.makeText(
							this.context,
							"Select Atleast " + GalleryController.this.minCount
									+ " photos.", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// addItem caps the list at maxCount, so ">=" here means exactly maxCount photos.
			// resultFlag is set even when fewer are chosen and the activity stays open.
			if (GalleryController.this.selectedAdapter.chosenPaths.size() > 0) {
				GalleryActivity.resultFlag = 1;
				if (GalleryController.this.selectedAdapter.chosenPaths.size() >= GalleryController.this.maxCount) {
					Start_Page.selectedPaths = GalleryController.this.selectedAdapter.chosenPaths;
					Intent localIntent = new Intent();
					localIntent
							.putExtra("multipleimages",
									GalleryController.this.selectedAdapter.chosenPaths);
					GalleryController.this.activity.setResult(-1, localIntent);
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
