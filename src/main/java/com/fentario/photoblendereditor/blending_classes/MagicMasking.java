/*
 * Lets the user place a cut-out shape over a square background by touch, and previews the hole it
 * punches in a second image. onCreate scales two bitmaps taken from static fields of other screens
 * to the screen width. Every touch on the frame view then updates the shared static
 * transformMatrix and redraws the preview through blendMask. The done and back buttons record a
 * pending action and start the same bounce animation. When it ends, an interstitial ad may be
 * shown first, and navigateByAction then either builds the final composite and mask into static
 * fields for the next screen or just closes.
 */
package com.fentario.photoblendereditor.blending_classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.erasing.EraserActivity;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class MagicMasking extends Activity {

	LinearLayout doneLayout;

	private ImageView holePhotoView;
	ImageView frameView;

	/**
	 * Filled in onCreate from the display metrics; both bitmaps are scaled to screenWidth in each
	 * dimension, so the working area is a square as wide as the screen.
	 */
	public static int screenWidth, screenHeight;

	/**
	 * Being static, the matrix keeps its value for the whole process, so a new instance of this
	 * screen starts from the last placement; it maps eraser-bitmap pixels into result-bitmap
	 * pixels.
	 */
	public static Matrix transformMatrix = new Matrix();

	private Bitmap eraserBitmap;
	private Bitmap backgroundImage;

	Bitmap backgroundBitmap;
	/**
	 * Static so the next screen can read them; navigateByAction overwrites resultBitmap with the
	 * composite and fills maskBitmap just before starting it.
	 */
	public static Bitmap resultBitmap = null;
	public static Bitmap maskBitmap = null;

	Animation bounceAnimation;
	RelativeLayout rootLayout;
	/**
	 * Read by navigateByAction when the bounce animation ends; it stays 0 until a button is
	 * tapped.
	 */
	int pendingAction; // 1 = apply, 2 = back
	ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.magicmasking);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		rootLayout = (RelativeLayout) findViewById(R.id.mainnnn);

		frameView = (ImageView) this.findViewById(R.id.frame);
		holePhotoView = (ImageView) this.findViewById(R.id.holephoto);
		backButton = (ImageView) this.findViewById(R.id.back_button);

		ImageView bgImg = (ImageView) findViewById(R.id.bgg);
		eraserBitmap = EraserActivity.finalBitmap;

		backgroundBitmap = Blend_Selection.cityBitmap;

		// On a 1080-pixel-wide screen, for example, both images become 1080 by 1080 whatever their
		// original aspect ratio.
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
				screenWidth, screenWidth, true);

		backgroundImage = Bitmap.createScaledBitmap(
				Blend_Selection.backgroundBitmap, screenWidth,
				screenWidth, true);

		bgImg.setImageBitmap(backgroundImage);
		frameView.setOnTouchListener(new MatrixTouchListener());
		// Must run after backgroundImage is set, since the result takes its size from it; it gives
		// the first preview before any touch.
		blendMask(backgroundImage);

		doneLayout = (LinearLayout) findViewById(R.id.done_lay);
		
		doneLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pendingAction = 1;
				doneLayout.startAnimation(bounceAnimation);
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pendingAction = 2;
				backButton.startAnimation(bounceAnimation);
			}
		});

		// One animation instance is shared by both buttons, so this single listener serves both
		// and relies on pendingAction having been set before startAnimation.
		bounceAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				showAdThenNavigate();
			}
		});
		TextView radiusText = (TextView) findViewById(R.id.txt_radius);
		radiusText.setTypeface(Start_Page.font);

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
			
	}

	/**
	 * Cuts the eraser shape, placed by the transform matrix, out of the
	 * background bitmap and shows the result in the hole photo view
	 * 
	 * @param backbitmap
	 *            gives the size of the result
	 */
	public Bitmap blendMask(Bitmap backbitmap) {
		try {
			Canvas canvas = new Canvas();
			resultBitmap = Bitmap.createBitmap(backbitmap.getWidth(),
					backbitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(resultBitmap);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			// The opaque picture goes down first so the DST_OUT pass has pixels to remove; DST_OUT
			// multiplies each destination alpha by one minus the eraser's alpha, so fully opaque
			// eraser pixels leave fully transparent holes.
			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_OUT));
			
			canvas.drawBitmap(eraserBitmap, transformMatrix, paint);
			paint.setXfermode(null);
			holePhotoView.setImageBitmap(resultBitmap);

		} catch (Exception e) {
			// If any step throws an Exception, the method still returns resultBitmap, which may be
			// a fresh blank bitmap or the one from an earlier call.
			System.out.println(",,," + e);
			Toast.makeText(getApplicationContext(),
					"Large Image", Toast.LENGTH_SHORT).show();
		}
		return resultBitmap;
	}

	/**
	 * compose the hole photo result image and the frame image
	 */
	public Bitmap composeResult() {
		Bitmap bitmap = null;
		try {
			Canvas canvas = new Canvas();
			bitmap = Bitmap.createBitmap(backgroundImage.getWidth(),
					backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(backgroundImage, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.DST_OUT));
			// Removes backgroundImage wherever resultBitmap is opaque; where the preview has alpha
			// a, the kept alpha is scaled by 1 - a, so the fully transparent hole lets
			// backgroundImage through untouched.
			canvas.drawBitmap(resultBitmap, 0, 0, paint);
			paint.setXfermode(null);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Large Image", Toast.LENGTH_SHORT).show();
		}
		// Stays null if creating the bitmap threw.
		return bitmap;
	}

	/**
	 * render the erase image which is the shape of hole
	 */

	public Bitmap renderEraserMask() {
		Bitmap bitmap = null;
		try {
			Canvas canvas = new Canvas();
			bitmap = Bitmap.createBitmap(backgroundImage.getWidth(),
					backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);

			// Uses the same transformMatrix as blendMask, so this mask lines up with the hole in
			// the preview.
			canvas.drawBitmap(EraserActivity.finalBitmap, transformMatrix, paint);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Large Image", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}

	/**
	 * Drags, scales and rotates the transform matrix by touch
	 */
	public class MatrixTouchListener implements OnTouchListener {
		Matrix savedMatrix = new Matrix();

		/**
		 * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch and rotate.
		 */
		int touchMode = 0;
		float oldRotation = 0;

		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		float oldDistance = 1f;
		/**
		 * Only tested for null during a move; non-null marks that oldRotation holds the angle
		 * taken at pinch start.
		 */
		float[] pointerCoords = null;
		float rotation = 0;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			logTouchEvent(event);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture works from a snapshot: moves reset transformMatrix to savedMatrix
				// and apply the total change since the gesture began, so changes do not pile up
				// across events.
				savedMatrix.set(transformMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				pointerCoords = null;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = pointerSpacing(event);
				savedMatrix.set(transformMatrix);
				computeMidpoint(midPoint, event);
				touchMode = 2;
				pointerCoords = new float[] { event.getX(0), event.getX(1),
						event.getY(0), event.getY(1) };
				oldRotation = computeAngle(event);
				break;

			// Lifting any finger ends the gesture, so after a pinch the remaining finger does
			// nothing until all fingers lift and a new ACTION_DOWN arrives.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				touchMode = 0;
				pointerCoords = null;
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					transformMatrix.set(savedMatrix);
					// The offset is from the down point: down at (200,300) and now at (250,280)
					// moves the shape by (50,-20) from its snapshot.
					transformMatrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);
				} else if (touchMode == 2) {

					if (event.getPointerCount() == 2) {
						float newDistance = pointerSpacing(event);
						transformMatrix.set(savedMatrix);

						// Below 50 pixels of spacing the scale step is skipped, so nearly touching
						// fingers keep the snapshot scale instead of shrinking the shape toward
						// zero.
						if (newDistance > 50f) {

							// Ratio to the spacing at pinch start, about the midpoint saved then:
							// fingers starting 100 pixels apart and now 150 apart give 1.5.
							float scale = (newDistance / oldDistance);
							transformMatrix.postScale(scale, scale,
									midPoint.x, midPoint.y);

						}
						if (pointerCoords != null) {
							rotation = computeAngle(event);
							float angleDifference = rotation - oldRotation;
							// Rotation is about the centre of the touched view, not the fingers'
							// midpoint.
							transformMatrix.postRotate(angleDifference,
									view.getMeasuredWidth() / 2,
									view.getMeasuredHeight() / 2);

						}
					}

				}
				break;
			}
			// Runs after every event, including down and up, so each touch rebuilds the preview
			// into a new full-size bitmap.
			view.setImageMatrix(transformMatrix);
			blendMask(backgroundImage);
			return true;
		}

		/**
		 * compute the rotation by the two pointer
		 */
		private float computeAngle(MotionEvent event) {
			// Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180;
			// pointer 0 at (0,0) and pointer 1 at (100,100) give atan2(-100,-100), that is -135.
			double deltaX = event.getX(0) - event.getX(1);
			double deltaY = event.getY(0) - event.getY(1);
			double radians = Math.atan2(deltaY, deltaX);
			return (float) Math.toDegrees(radians);
		}

		// Builds a text description of the touch event; the text is not used
		private void logTouchEvent(MotionEvent event) {

			// Indexed by the masked action code and covers codes 0 through 9.
			String[] actionNames = new String[] { "DOWN", "UP", "MOVE",
					"CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?",
					"8?", "9?" };

			StringBuilder builder = new StringBuilder();
			int actionIndex = event.getAction();
			int action = actionIndex & MotionEvent.ACTION_MASK;
			builder.append("event ACTION_").append(actionNames[action]);
			if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
				// The shift extracts the pointer index packed into the action value.
				builder.append("(pid ").append(actionIndex >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				builder.append(")");
			}

			builder.append("[");
			for (int i = 0; i < event.getPointerCount(); i++) {
				builder.append("#").append(i);
				builder.append("(pid ").append(event.getPointerId(i));
				builder.append(")=").append((int) event.getX(i));
				builder.append(",").append((int) event.getY(i));
				if (i + 1 < event.getPointerCount()) {
					builder.append(";");
				}
			}

			builder.append("]");

		}

		/**
		 * compute the spacing for zoom
		 */
		@SuppressLint("FloatMath")
		private float pointerSpacing(MotionEvent event) {
			// Euclidean distance between the first two pointers; (0,0) and (30,40) give 50.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void computeMidpoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			// Written into the caller's PointF so the pinch centre is kept for the move events
			// that follow.
			point.set(x / 2, y / 2);
		}
	}
	

	private void showAdThenNavigate() {
		// A fresh listener is set on every call, so closing the ad leads to navigation for the
		// latest pendingAction.
		if (Launch_Page.interstitialAd != null) {
			Launch_Page.interstitialAd
					.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// After the ad closes, the counter grows, the timer restarts and a new
							// ad is requested before navigating.
							Launch_Page.launchCount++;
							Launch_Page.adTimer.start();
							AdRequest ar = new AdRequest.Builder()
									.addTestDevice(getString(R.string.device_id))
									.build();
							Launch_Page.interstitialAd.loadAd(ar);
							navigateByAction();
						}
					});
		}

		// The ad is offered only on the first pass before the timer finishes, or on later passes
		// after it has finished; launchCount 0 with timerFinished false tries to show it, while
		// launchCount 2 with timerFinished false goes straight to navigation.
		if ((!Launch_Page.timerFinished && Launch_Page.launchCount == 0)
				|| (Launch_Page.timerFinished && Launch_Page.launchCount > 0)) {

			if (Launch_Page.interstitialAd != null) {
				if (Launch_Page.interstitialAd.isLoaded()) {
					Launch_Page.interstitialAd.show();
				} else {
					// Without a loaded ad the screen navigates at once instead of waiting.
					navigateByAction();
				}
			} else {
				navigateByAction();
			}
		} else {
			navigateByAction();
		}
	}

	private void navigateByAction() {
		// Any value other than 1 or 2, including the initial 0, leaves the screen open.
		switch (pendingAction) {
		case 1:
			// composeResult reads the current preview in resultBitmap before the field is replaced
			// by its output, and renderEraserMask uses the final transformMatrix, so both must run
			// before the next screen starts.
			resultBitmap = composeResult();
			maskBitmap = renderEraserMask();
			startActivity(new Intent(this, Blenderact_new.class));
			finish();
			break;
		case 2:
			finish();
			break;
		}
	}
}
