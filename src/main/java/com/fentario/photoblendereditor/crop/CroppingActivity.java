/*
 * Lets the user cut a region out of a picture and hands it on. onCreate picks the source bitmap
 * from a caller's static field or a decoded file path and shows it in an ImageView. After the
 * first layout it swaps that view for a snapshot held in the static image, with the SomeView crop
 * view shown over it. Two seek bars set the static offsetX and offsetY and redraw the crop view.
 * OK runs renderMask, findBounds and applyCrop in that order on a background task, using the
 * shared SomeView.points, and leaves the cut in resultImage before returning to a gradient collage
 * caller or opening the eraser.
 */
package com.fentario.photoblendereditor.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.blending_classes.Blend_Selection;
import com.fentario.photoblendereditor.erasing.EraserActivity;
import com.fentario.photoblendereditor.frontPages.Start_Page;

public class CroppingActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * The crop source. It starts as the source bitmap, is replaced by the laid-out snapshot, and
     * may be trimmed or cropped again by trimTransparentBorders and applyCrop.
     */
    public static Bitmap image;
    /**
     * The crop output. It is set on the background task and is null after a crop that threw.
     */
    public static Bitmap resultImage;
    /** The collage layer a crop goes back to; Setimages1 finds it by id. */
    public static ImageView previewView;
    /** Set by callers whose picture came from the gallery. */
    public static boolean fromGallery;
    /** The picture to crop, chosen by the caller's "datafrom". */
    private Bitmap sourceBitmap;
    /** The gradient collage screens take the crop back as a result instead of going on to the eraser. */
    private boolean returnsResult;

    public static Button resetButton;
    public static Button undoButton;
    public static Button redoButton;
    public static Button okButton;
    /**
     * Horizontal offset in pixels taken from seekBarX; onCreate recomputes it, so this starting
     * value does not survive.
     */
    public static float offsetX = 100;
    public static float offsetY = 0;
    private SeekBar seekBarX;
    private SeekBar seekBarY;
    
    private SomeView cropView;
 	private LinearLayout seekPanel;
 	private RelativeLayout mainCropLayout;
 	private Animation slideInAnimation;
	private Animation slideOutAnimation;	

	int step = 40;
 	/**
 	 * Converts seek-bar steps away from the middle (±50) into pixels, giving offsets from -100 to
 	 * 100.
 	 */
 	private float scale = 2f;
    private boolean controlsVisible = true;
    /**
     * Slides the seek panel out and hides it; dimButtonsAndHide posts it three seconds after the
     * screen opens.
     */
    Runnable hidePanelTask = new Runnable() 
    {
		
		@Override
		public void run() 
		{
			seekPanel.startAnimation(slideOutAnimation);
			seekPanel.setVisibility(View.INVISIBLE);
			controlsVisible = false;
		}
	};
	Handler handler = new Handler();
    
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// SomeView.bitmap is static, so it is recycled and nulled here so no later screen reuses a
		// recycled bitmap.
		if(SomeView.bitmap != null)
		{
			try 
			{
				SomeView.bitmap.recycle();
				SomeView.bitmap = null;
				
			} 
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
			}
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.croped_activity);

        cropView = (SomeView)findViewById(R.id.some_view);
        final ImageView imageView = (ImageView) findViewById(R.id.iv);
        // Blend_Selection and Start_Page leave the decoded, rotated picture in their statics; the
        // gradient collage screens send its path.
        String dataFrom = String.valueOf(getIntent().getStringExtra("datafrom"));
        // String.valueOf turns a missing extra into the text "null", so these checks never throw
        // and a missing extra falls through to the Start_Page picture.
        returnsResult = dataFrom.startsWith("gradient_collage");
        if (dataFrom.equals("blend_selection")) {
            sourceBitmap = Blend_Selection.selectedBitmap;
        } else if (returnsResult) {
            // decodeFile gives null for an unreadable path, which leaves image null and keeps the
            // seek panel hidden below.
            sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
        } else {
            sourceBitmap = Start_Page.rotatedBitmap;
        }
        imageView.setImageBitmap(sourceBitmap);
        // Drawing the ImageView into a bitmap of its measured size puts image in the view's pixel
        // space, matching the crop view that replaces it.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Capture the laid-out image as the crop source, then swap in the crop view
                Bitmap bitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(), imageView.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                imageView.draw(canvas);
                CroppingActivity.image = bitmap;
                
                // Removing the listener makes the snapshot happen once; later layouts would
                // otherwise overwrite image, including a cropped one.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageView.setVisibility(View.GONE);
                cropView.setVisibility(View.VISIBLE);
            }
        });
        
        // Until the layout listener fires, image is the raw source, so the null check below really
        // tests whether a source was found.
        CroppingActivity.image = sourceBitmap;
        System.gc();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int width = metrics.widthPixels;
    	int height = metrics.heightPixels;
    	step = Math.max(width / 12, height / 12);

    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        seekPanel = (LinearLayout) findViewById(R.id.crop_seek);
        seekBarX = (SeekBar) findViewById(R.id.seekBar3);
        seekBarY = (SeekBar) findViewById(R.id.seekBar4);
        okButton = (Button) findViewById(R.id.crop_ok);
        undoButton = (Button) findViewById(R.id.crop_undo);
        redoButton = (Button) findViewById(R.id.crop_redo);
        resetButton = (Button) findViewById(R.id.crop_reset);
        mainCropLayout = (RelativeLayout) findViewById(R.id.main_crop_path);
        
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_left_in);
		slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_right_out);
        
        try
        {
        	if(CroppingActivity.image != null)
        	{
        		// The panel shows first and then slides out after the delay posted in
        		// dimButtonsAndHide.
        		seekPanel.setVisibility(View.VISIBLE);
        		dimButtonsAndHide();
        	}
		}
        catch (Exception e) 
        {
        	e.printStackTrace();
		}
        
        resetButton.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// Clearing hasSelection makes a later OK skip the crop and pass the whole source
				// through.
				SomeView.hasSelection = false;
				resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.options_selected_bg));
				if(cropView != null)
					cropView.resetPath();
				resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.Transparent));
			}
		});
        
        undoButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.options_selected_bg));
				
				// An undo makes something available to redo, so redo is re-enabled here.
				redoButton.setAlpha(1);
				redoButton.setClickable(true);
				if(cropView != null)
					cropView.undo();
				
				undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.Transparent));
			}
		});
        
        redoButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.options_selected_bg));
				if(cropView != null)
				cropView.redo();
				redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.Transparent));
			}
		});
        okButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				cropView.invalidate();
				new AsyncTask<String, String, String>()
				{
						
				    	@Override
						protected String doInBackground(String... params) 
						{
				    		return runInBackground(params);
						}
	 
						
						
						@Override
						protected void onPostExecute(String result)
						{
							publishResult(result);

						}



						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}
				    	
				    	protected void publishResult(String result)
				    	{
				    		super.onPostExecute(result);
				    	}
				    	
				    	protected String runInBackground(String... params) 
				    	{
				    		try 
					    	{
								// Without a selection the crop view's points are not used, and the
								// uncropped source goes on as the result.
								if(SomeView.hasSelection)
								{
									Bitmap output = renderMask(100);
									int[] bounds = findBounds(output);
									applyCrop(bounds);
								}
								else
								{
									// sourceBitmap, not the laid-out snapshot, so the picture
									// keeps its original size.
									resultImage = sourceBitmap;
								}
							} 
					    	catch (Exception e)
					    	{
					    		e.printStackTrace();
					    		resultImage = null;
							}
				    		
				    		// Whenever resultImage is non-null the crop goes on from the background
				    		// thread: back to a gradient collage caller as RESULT_OK, otherwise to the
				    		// eraser screen. A crop that threw leaves it null.
				    		if(resultImage != null && returnsResult)
				    		{
				    			setResult(RESULT_OK);
				    			finish();
				    		}
				    		else if(resultImage != null)
				    		{
				    			Intent intent = new Intent(getApplicationContext(), EraserActivity.class);
				    			startActivity(intent);
				    		}
				    		return null;
				    	}
				    	
				    }.execute();
			}
		});
       
       
		
		seekBarX.setMax(100);
		seekBarX.setProgress(50);
		seekBarX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 50 is the centre. For example, 30 gives -(20)*2 = -40 and 80 gives
				// (30)*2 = 60.
				if (progress < 50) {
					offsetX = -(50 - progress) * scale;
				} else if (progress > 50) {
					offsetX = (progress - 50) * scale;
				} else {
					offsetX = 0;
				}
				if(cropView != null)
					cropView.invalidate();
			}
		});
		
		seekBarY.setMax(100);
		seekBarY.setProgress(100);
		seekBarY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (progress < 50) {
					offsetY = -(50 - progress) * scale;
				} else if (progress > 50) {
					offsetY = (progress - 50) * scale;
				} else {
					offsetY = 0;
				}
				if(cropView != null)
				cropView.invalidate();
			}
		});
		
		// The setProgress calls ran before the listeners were attached, so the offsets are derived
		// here once. X at 50 gives 0, and Y at 100 gives (50)*2 = 100.
		int progress = seekBarX.getProgress();
		if (progress < 50) {
			offsetX = -(50 - progress) * scale;
		} else if (progress > 50) {
			offsetX = (progress - 50) * scale;
		} else {
			offsetX = 0;
		}
		
		progress = seekBarY.getProgress();
		if (progress < 50) {
			offsetY = -(50 - progress) * scale;
		} else if (progress > 50) {
			offsetY = (progress - 50) * scale;
		} else {
			offsetY = 0;
		}
		// Resetting the path last makes the crop view start empty, with the offsets already in
		// place.
		if(cropView != null)
		cropView.resetPath();		
       
    }
    
    private void applyCrop(int[] bounds) {
        // An empty array means findBounds found no area at least two pixels wide and tall, so the
        // screen closes and resultImage keeps its earlier value.
        if (bounds.length == 0) {
            finish();
            return;
        }
        int left = bounds[0];
        int top = bounds[1];
        int right = bounds[2];
        int bottom = bounds[3];
        // The returned indices are inclusive, e.g. left 10 and right 110 give a width of 101.
        int width = right - left + 1;
        int height = bottom - top + 1;
        
        resultImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultImage);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        
        // Shift the selection points into the cropped bitmap's coordinates
        for(int i=0;i<SomeView.points.size();i++) 
        {
        	// Points are moved in place in the shared list, so afterwards they are relative to the
        	// crop's corner. For example, (120, 80) with left 100 and top 50 becomes (20, 30).
        	Point p = SomeView.points.get(i);
        	p.x-=left;
        	p.y-=top;
        }
        if(SomeView.points.size()>0)
        {
        	
	        for(int i=0;i<SomeView.points.size();i++)
	        {
	        	
	        	
	        	if(i==0)
	        	{
	        		path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
	        	}
	        	else
	        	{
	        		
	        		path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y );
	        	}
	        }
	        path.close();
        }
        else
        {
        	// With no points, a fixed four-corner outline based on the crop's size is used
        	// instead.
        	path.moveTo(0, 0);
        	path.lineTo(canvas.getWidth()/2, 0);
        	path.lineTo(canvas.getWidth()/2, canvas.getHeight()/2);
        	path.lineTo(0, canvas.getHeight());
        	path.close();
        }
        
        canvas.drawPath(path, paint);
        // SRC_IN keeps the picture only where the blurred path was drawn, so edges fade over the
        // 15-pixel blur and the outside stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The negative offsets line the source's (left, top) up with the crop's origin.
        canvas.drawBitmap(image, -left, -top, paint);
    
        try 
        {
        	// image becomes an unmasked copy of the same rectangle. If memory runs out, image
        	// stays the full uncropped snapshot.
        	Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        	Canvas c = new Canvas(bg);
        	c.drawBitmap(image, (-left), -top, null);
        	image = bg.copy(Bitmap.Config.ARGB_8888, true);
        }
        catch (OutOfMemoryError e) 
        {
        	e.printStackTrace();
		}

    }
    
    private int[] findBounds(Bitmap b) {
        // Left and top start past the last index and right and bottom start at 0, so the first
        // opaque pixel sets all four.
        int left = b.getWidth();
        int top = b.getHeight();
        int right = 0;
        int bottom = 0;
        int width = b.getWidth();
        int height = b.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = b.getPixel(x, y);
                int alpha = Color.alpha(color);
                // Any alpha above zero counts, so faint pixels from the blurred mask edge widen
                // the bounds.
                if (alpha != 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // Both no opaque pixel (left stays width, right 0) and a one-pixel-wide column or row
        // (right equals left) give an empty result. For example, opaque pixels only at x = 5 give
        // left = right = 5.
        if (right <= left || bottom <= top) {
            return new int[0];
        } else {
            return new int[] { left, top, right, bottom };
        }
    }

    protected Bitmap renderMask(int blur) {
        // With no points the mask covers the whole image, so transparent borders are trimmed first
        // to keep the result tight.
        if(SomeView.points.size()==0)
        {
        	trimTransparentBorders();
        }
        
        // The mask bitmap has the current image's size, so it must be made after
        // trimTransparentBorders may have replaced image.
        Bitmap bg = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The callers pass 100, a wide blur, so the mask fades well inside and outside the path
        // and findBounds sees a correspondingly larger area.
        paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();

        if(SomeView.points.size()>0)
        {
	       for(int i=0;i<SomeView.points.size();i++)
	        {
	        	
	        	
	        	if(i==0)
	        	{
	        		path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
	        	}
	        	else
	        	{
	        		
	        		path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y );
	        	}
	        }
	        path.close();
        }
        else
        {
        	// The full-bitmap rectangle keeps every pixel, softened only by the blur at the edges.
        	path.moveTo(0, 0);
        	path.lineTo(canvas.getWidth(), 0);
        	path.lineTo(canvas.getWidth(), canvas.getHeight());
        	path.lineTo(0, canvas.getHeight());
        	path.close();
        }
        
        
        canvas.drawPath(path, paint);
        // The picture is drawn only where the mask has alpha, scaled by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0, 0, paint);
        return bg;
    }
    
    /**
     * Only row 0 and the single column at x = left are examined. Right and bottom stop at the
     * first transparent pixel after an opaque run, or past the last index when the run reaches
     * the edge. For example, row 0 alpha [0,0,255,255,0] gives left 2 and right 4.
     */
    private void trimTransparentBorders() {

    	int left = 0;
		// If row 0 has no opaque pixel, left stays 0 and right stays the full width, so that axis
		// is not trimmed.
		int right = image.getWidth();
		int top = 0;
		int bottom = image.getHeight();
		int width = image.getWidth();
		int height = image.getHeight();
		boolean found = false;
		// Scan the first row for the first opaque run
		for (int x = 0; x < width; x++) {

			int color = image.getPixel(x, 0);
			if (found == false) {
				int alpha = Color.alpha(color);

				if (alpha != 0) {
					left = x;
					found = true;
				}
			} else {
				int alpha = Color.alpha(color);

				if (alpha == 0 || x == width - 1) {
					right = alpha == 0 ? x : x + 1;
					break;
				}
			}

		}
		found = false;
		// Scan the column at the left edge for the first opaque run
		for (int y = 0; y < height; y++) {

			// The column scan uses the left found above, so a picture whose first opaque row-0
			// pixel is not in its topmost opaque row may be trimmed too far.
			int color = image.getPixel(left, y);
			if (found == false) {
				int alpha = Color.alpha(color);

				if (alpha != 0) {
					top = y;
					found = true;
				}
			} else {
				int alpha = Color.alpha(color);

				if (alpha == 0 || y == height - 1) {
					bottom = alpha == 0 ? y : y + 1;
					break;
				}
			}

		}
    	// Needs a non-empty area. With nothing opaque in row 0 and the column, this redraws the
    	// whole image at the same size.
    	if (right > left && bottom > top) 
    	{
    		Bitmap bg = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            canvas.drawBitmap(image, matrix, null);
            // A mutable ARGB_8888 copy replaces image, so the mask drawn next is sized from the
            // trimmed picture.
            image = bg.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    
    private void dimButtonsAndHide()
	{
		// Reset ends at 0.2 because of the second setAlpha below. All three buttons start dimmed
		// and unclickable.
		resetButton.setAlpha(0.5f);
		resetButton.setClickable(false);
		
		undoButton.setAlpha(0.2f);
		undoButton.setClickable(false);
		
    	redoButton.setAlpha(0.2f);
    	redoButton.setClickable(false);
		
    	resetButton.setAlpha(0.2f);
    	resetButton.setClickable(false);
		
		// The panel stays visible for three seconds, then hidePanelTask slides it out.
		handler.postDelayed(hidePanelTask, 3000);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// These touch listeners are attached only after a default shared preference changes. From
		// then on, pressing seekBarX re-enables reset.
		seekBarX.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN: {
					try 
					{
						 resetButton.setAlpha(1);
						 resetButton.setClickable(true);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					break;

				}
				
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the seek bar still tracks the
				// drag.
				return false;
			}
		});
		
		seekBarY.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN: 
				{
					
					break;

				}
				
				default:
					break;
				}
				return false;
			}
		});
	}
}
