/*
 * Abstract RecyclerView adapter base holding a private SparseBooleanArray keyed by int, and
 * declaring no methods of its own.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  private static final String TAG = SelectableAdapter.class.getSimpleName();
  private SparseBooleanArray selectedItems = new SparseBooleanArray();
}
