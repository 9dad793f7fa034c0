/*
 * Shows one card per drawable resource id in imageIds in a RecyclerView, and Glide loads each
 * card's image using the given selection. The constructor stores column width, spacing and extra
 * height in static fields. The static ImageViewHolder reads those fields when it sizes its image,
 * so the most recently built adapter's values apply to every holder created after it. A tap on a
 * card passes the holder's adapter position to the ItemClickListener.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fentario.photoblendereditor.R;

public class CollageImageAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

	/**
	 * These are static so the static nested ImageViewHolder can read them, and each constructor
	 * call overwrites them for every instance.
	 */
	private static int spacing;
	private static int columnWidth;
	private static int extraHeight;
	private final int[] imageIds;
	
	private BgSelection selection ;

	private ImageViewHolder.ItemClickListener listener;

	public CollageImageAdapter(ImageViewHolder.ItemClickListener listener,BgSelection selection, int[] imageIds,int columnWidth,int spacing,int extraHeight) {
		CollageImageAdapter.columnWidth = columnWidth;
		CollageImageAdapter.extraHeight = extraHeight;
		CollageImageAdapter.spacing = spacing;
		this.listener = listener;
		this.selection = selection;
		this.imageIds = imageIds;
		
	}



	public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.creation_image_item, parent, false);
		return new ImageViewHolder(v, listener);
	}


	public void bindImage(ImageViewHolder holder, int position) {
		// Integer.valueOf makes Glide load the int as a resource id, and position must lie within
		// imageIds.
		Glide.with(selection).load(Integer.valueOf(imageIds[position])).into(holder.imageView);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createImageHolder(parent, viewType);
	}



	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindImage((ImageViewHolder) holder, position);
	}


	@Override
	public int getItemCount() {
		return imageIds.length;
	}

	static class ImageViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		ImageView imageView;
		CardView cardView;
		private final ItemClickListener clickListener;

		public ImageViewHolder(View v, ItemClickListener clickListener) {
			super(v);
			cardView = (CardView)v.findViewById(R.id.linearr);
			imageView = (ImageView) v.findViewById(R.id.creation_image);


			if (imageView != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The image is half a column wide, and its height is extraHeight plus half of
				// (half column minus spacing). For example, columnWidth 400, spacing 20 and
				// extraHeight 10 give a 200 by 100 image.
				params.width = columnWidth/2;
				params.height = extraHeight+((columnWidth/2) - spacing)/2;
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageView.setLayoutParams(params);
			}			
			this.clickListener = clickListener;
			v.setOnClickListener(this);
		}

		interface ItemClickListener {
			void onItemSelected(int position);
		}

		@Override
		public void onClick(View v) {

			// With a null listener, taps are ignored.
			if (clickListener != null) {
				clickListener.onItemSelected(getAdapterPosition());
			}
		}
	}
}
