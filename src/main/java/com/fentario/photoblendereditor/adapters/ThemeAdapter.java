package com.fentario.photoblendereditor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fentario.photoblendereditor.R;

import java.util.ArrayList;

/**
 * Grid adapter of square images taken either from file paths or from resource ids, chosen once in
 * the constructor.
 */
public class ThemeAdapter extends RecyclerView.Adapter {

    private Context context;
    private boolean usePaths;
    DisplayMetrics metrics;
    private int[] resIds;
    private ArrayList<String> paths = new ArrayList<String>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        bindHolder(viewHolder, position);
    }    // Provide a suitable constructor (depends on the kind of dataset)
     /**
      * use_paths picks the data source for both binding and getItemCount.
      */
     public ThemeAdapter(Context context, boolean use_paths, int[] resourceIds){
        this.context = context;
        this.usePaths = use_paths;
        this.resIds = resourceIds;
    }

     /**
      * Paths mode: the grid shows the images at these file paths.
      */
     public ThemeAdapter(Context context, ArrayList<String> paths){
        this(context, true, null);
        this.paths = paths;
    }


    // Create new views (invoked by the layout manager)
    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_frame_item, parent, false);


        return new ThemeViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    public void bindHolder(final ThemeViewHolder holder, final int position) {

        // Size is recomputed on every bind from the display width, e.g. 1080 px gives a 540 x 540
        // image.
        metrics = context.getResources().getDisplayMetrics();
        int width=(int) (metrics.widthPixels / 2.0);
        int height=(int) (metrics.widthPixels / 2.0);
        holder.image.getLayoutParams().width =width;
        holder.image.getLayoutParams().height = height;
        // The position indexes whichever source usePaths selects; the other source is ignored.
        if(usePaths){
            Glide.with(context)
                    .load(this.paths.get(position))
                    .thumbnail(.5f)
                    .into(holder.image);
        }else{
            Glide.with(context)
                    .load(this.resIds[position])
                    .thumbnail(.5f)
                    .into(holder.image);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Must follow the same source as bindHolder so every bound position is in range.
        return usePaths?paths.size():resIds.length;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.theme_img);

        }
    }



}
