package com.fentario.photoblendereditor.Gradient_Collage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Touch listener that lets the user drag gradient strokes over a bitmap. Each stroke fades image
 * pixels through a blurred alpha mask. Finished strokes are kept so they can be re-rendered after
 * an undo.
 */
class GradientEditor implements View.OnTouchListener {

  /**
   * 1 while a drag is in progress, 0 otherwise; ACTION_MOVE draws the preview only while it is 1.
   */
  private int touchState = 0;
  private PointF startPoint = new PointF();
  /**
   * Base image that stored strokes are drawn over. applyPendingStrokes replaces it with a new
   * bitmap holding the merged oldest stroke.
   */
  private Bitmap sourceBitmap;
  /**
   * Lets clear() return to the bitmap passed to the constructor.
   */
  private Bitmap originalBitmap;
  /**
   * Null until the first stroke is rendered; drawPreview falls back to sourceBitmap while it is
   * null.
   */
  private Bitmap blendedBitmap;
  private ImageView imageView;

  // Following arraylists are used to re-render canvas after an undo operation
  private ArrayList<float[]> strokes = new ArrayList<>();
  /**
   * Parallel to strokes: entry i is the gradient type of stroke i, so both lists must always be
   * added to and removed from together.
   */
  private ArrayList<Integer> gradientTypes = new ArrayList<>();

  /**
   * Index into gradientColors and gradientStops. Values 0 to 7 draw a linear gradient, 8 and above
   * a radial one.
   */
  private int gradientType = 0;

  // Each color array defines colors for the pixels you want to modify
  private int[][] gradientColors =
          new int[][]{
                  new int[]{0x00000000, 0xFFFFFFFF},  // 0 - Transparent > Opaque White
                  new int[]{0xFFFFFFFF, 0x00000000, 0xFFFFFFFF},  // 1 - Three colors gradient - W > T > W
                  new int[]{0x00000000, 0xFFFFFFFF, 0x00000000},  // 2 - T > W > T
                  new int[]{0xFFFFFFFF, 0x00000000, 0xFFFFFFFF, 0x00000000, 0xFFFFFFFF},  // 3
                  new int[]{0xFFFFFFFF, 0xFFFFFFFF, 0x00000000},  // 4
                  new int[]{0xFFFFFFFF, 0x00000000, 0x00000000},  // 5
                  new int[]{0x00000000, 0x00000000, 0xFFFFFFFF},  // 6
                  new int[]{0x00000000, 0xFFFFFFFF, 0xFFFFFFFF},  // 7

                  // Radial gradients

                  new int[]{0x00FFFFFF, 0x00FFFFFF, 0xFFFFFFFF},  // 8
                  new int[]{0x00FFFFFF, 0xFFFFFFFF, 0x00FFFFFF},  // 9
                  new int[]{0xFF000000, 0x85000000, 0x05000000},  // 10
                  new int[]{0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF},  // 11
                  new int[]{0xFFFFFFFF, 0x00FFFFFF, 0xFFFFFFFF},  // 12

          };
  // Each stops array defines stops of gradients of corresponding color array. It defines
  // which point of gradient lies at which point in the entire width of gradient.
  private float[][] gradientStops =
          new float[][]{
                  new float[]{0.0f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.25f, 0.5f, 0.75f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},
                  new float[]{0.0f, 0.5f, 1.0f},

          };
  private SetGradient1 host;

  GradientEditor(SetGradient1 host, Bitmap sourceBitmap) {
    this.sourceBitmap = sourceBitmap;
    // sourceBitmap is later replaced, never drawn into, so originalBitmap keeps the starting
    // image.
    originalBitmap = this.sourceBitmap;
    this.host = host;
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouch(View v, MotionEvent event) {

    // reset(), undo() and the rectangle height in renderStrokes use this view, so they need at
    // least one touch to have happened first.
    imageView = (ImageView) v;

    // Masking off the pointer index lets secondary-finger events match the plain action constants.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {

      case MotionEvent.ACTION_DOWN: {


        if (host.mainImagesLayout.getVisibility() == View.VISIBLE) {

          host.pendingAnimState = 1;
          host.mainImagesLayout.startAnimation(host.animLtr);
        }

        touchState = 1;

        // The drag start is the fixed first point of the stroke; the current finger position is
        // the second.
        startPoint.set(event.getX(), event.getY());
        break;
      }
      case MotionEvent.ACTION_MOVE: {



        if (touchState == 1) {
          // Stroke layout, also used in strokes: {x1, y1, x2, y2}. A drag from (100, 50) to (300,
          // 80) gives {100, 50, 300, 80}.
          float[] strokeCoords = new float[]{startPoint.x, startPoint.y, event.getX(), event.getY()};
          // The preview only shows a red marker over the last result; the gradient itself is
          // rendered on ACTION_UP.
          imageView.setImageBitmap(drawPreview(strokeCoords));
        }
        break;
      }
      case MotionEvent.ACTION_UP:

        touchState = 0;

        // Add currently finished gradient to strokes list.
        float[] strokeCoords = new float[]{startPoint.x, startPoint.y, event.getX(), event.getY()};

        strokes.add(strokeCoords);

        // The type in effect at release is recorded, so a later setGradient does not change
        // finished strokes.
        gradientTypes.add(gradientType);
        // With more than two stored strokes this also merges the oldest one into sourceBitmap.
        blendedBitmap = renderStrokes(sourceBitmap);

        imageView.setImageBitmap(blendedBitmap);

      // ACTION_UP has no break and also runs this case.
      case MotionEvent.ACTION_POINTER_UP:

        touchState = 0;

        break;



    }

    // Returning true keeps this view receiving the rest of the gesture.
    return true;
  }

  /*
   * Discards all modifications and shows the original image again.
   */
  void clear() {
    // Strokes already merged into sourceBitmap are dropped here too, since sourceBitmap goes back
    // to the constructor's bitmap.
    sourceBitmap = originalBitmap;
    blendedBitmap = originalBitmap;
    strokes.clear();

    gradientTypes.clear();
    imageView.setImageBitmap(sourceBitmap);
  }

  /*
   * Undoes last modification done on the image.
   */
  void undo() {

    // Only strokes still in the list can be undone; ones merged into sourceBitmap by
    // applyPendingStrokes remain in the image.
    if (strokes != null && strokes.size() > 0) {
      strokes.remove(strokes.size() - 1);
      gradientTypes.remove(gradientTypes.size() - 1);
      if (strokes != null && strokes.size() > 0) {
        blendedBitmap = renderStrokes(sourceBitmap);
        imageView.setImageBitmap(blendedBitmap);
      } else {
        blendedBitmap = sourceBitmap;
        imageView.setImageBitmap(sourceBitmap);
      }
    }
  }

  /*
   * Applies the oldest stroke on sourceBitmap when there are more than two strokes to
   * prevent slow rendering of modifications for each stroke.
   */
  private void applyPendingStrokes() {
    // Use current source bitmap to apply gradients on it.
    Bitmap tempBitmap =
            Bitmap.createBitmap(
                    sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas cv = new Canvas(tempBitmap);
    // The image is drawn first. DST_IN then keeps its pixels scaled by the gradient's alpha: alpha
    // 0x00 erases a pixel, 0xFF keeps it.
    cv.drawBitmap(sourceBitmap, 0, 0, null);
    Paint p = new Paint();

    // A blur radius of 20 px softens the edges of the masked rectangle or circle.
    p.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    // Always the oldest stroke.
    float[] coords = strokes.get(0);

    // Types 0 to 7 are linear. Their mask rectangle spans x1 to x2 over the full view height.
    if (gradientTypes.get(0) <= 7) {
      // Apply gradient.
      p.setShader(
              new LinearGradient(
                      coords[0],
                      coords[1],
                      coords[2],
                      coords[3],
                      gradientColors[gradientTypes.get(0)],
                      gradientStops[gradientTypes.get(0)],
                      Shader.TileMode.CLAMP));
      // Draw a rectangle, which will be modified by above gradient
      cv.drawRect(coords[0], 0, coords[2], imageView.getHeight(), p);
    } else {

      // The radius is the drag length: a drag from (0, 0) to (30, 40) gives 50.
      p.setShader(
              new RadialGradient(
                      coords[0],
                      coords[1],
                      (float)
                              Math.sqrt(Math.pow(coords[2] - coords[0], 2) + Math.pow(coords[3] - coords[1], 2)),
                      gradientColors[gradientTypes.get(0)],
                      gradientStops[gradientTypes.get(0)],
                      Shader.TileMode.CLAMP));
      cv.drawCircle(
              coords[0],
              coords[1],
              (float)
                      Math.sqrt(Math.pow(coords[2] - coords[0], 2) + Math.pow(coords[3] - coords[1], 2)),
              p);
    }
    // Remove this stroke and apply it on source bitmap,
    // so we will be having only a limited number of strokes
    strokes.remove(0);
    gradientTypes.remove(0);

    // The merged result becomes the new base for later renders.
    sourceBitmap = tempBitmap;
  }

  /*
   * Function renders the stored gradient strokes on the given bitmap, e.g. after an undo
   * or after a new stroke has been added.
   */
  private Bitmap renderStrokes(Bitmap bmp) {
    // Each call draws into a fresh bitmap; bmp itself is not drawn into.
    Bitmap tempBitmap =
            Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas cv = new Canvas(tempBitmap);
    // Up to two strokes are drawn straight over bmp. With more, the oldest is first merged into
    // sourceBitmap, and the rest are drawn over that instead of bmp.
    if (strokes.size() <= 2) {

      cv.drawBitmap(bmp, 0, 0, null);

      Paint p = new Paint();
      // One Paint serves every stroke; only its shader changes per stroke.
      p.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

      for (int i = 0; i < strokes.size(); i++) {
        float[] coords = strokes.get(i);

        if (gradientTypes.get(i) <= 7) {

          // Apply gradient.
          p.setShader(
                  new LinearGradient(
                          coords[0],
                          coords[1],
                          coords[2],
                          coords[3],
                          gradientColors[gradientTypes.get(i)],
                          gradientStops[gradientTypes.get(i)],
                          Shader.TileMode.CLAMP));

          // Draw a rectangle, which will be modified by above gradient
          cv.drawRect(coords[0], 0, coords[2], imageView.getHeight(), p);

        } else {
          // A stroke with no movement at all, such as a tap, is dropped instead of drawn.
          // RadialGradient does not accept a zero radius.
          if (coords[2] - coords[0] != 0 || coords[3] - coords[1] != 0) {
            p.setShader(
                    new RadialGradient(
                            coords[0],
                            coords[1],
                            (float)
                                    Math.sqrt(
                                            Math.pow(coords[2] - coords[0], 2) + Math.pow(coords[3] - coords[1], 2)),
                            gradientColors[gradientTypes.get(i)],
                            gradientStops[gradientTypes.get(i)],
                            Shader.TileMode.CLAMP));
            cv.drawCircle(
                    coords[0],
                    coords[1],
                    (float)
                            Math.sqrt(
                                    Math.pow(coords[2] - coords[0], 2) + Math.pow(coords[3] - coords[1], 2)),
                    p);
          } else {
            // Removed from both lists at the same index to keep them paired.
            strokes.remove(i);
            gradientTypes.remove(i);
          }
        }
      }
    } else {
      // This replaces sourceBitmap, so the canvas is filled from the new sourceBitmap below.
      applyPendingStrokes();

      cv.drawBitmap(sourceBitmap, 0, 0, null);
      Paint p = new Paint();
      p.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

      for (int i = 0; i < strokes.size(); i++) {
        float[] coords = strokes.get(i);

        if (gradientTypes.get(i) <= 7) {

          p.setShader(
                  new LinearGradient(
                          coords[0],
                          coords[1],
                          coords[2],
                          coords[3],
                          gradientColors[gradientTypes.get(i)],
                          gradientStops[gradientTypes.get(i)],
                          Shader.TileMode.CLAMP));

          cv.drawRect(coords[0], 0, coords[2], imageView.getHeight(), p);

        } else {
          if (coords[2] - coords[0] != 0 || coords[3] - coords[1] != 0) {
            p.setShader(
                    new RadialGradient(
                            coords[0],
                            coords[1],
                            (float)
                                    Math.sqrt(
                                            Math.pow(coords[2] - coords[0], 2) + Math.pow(coords[3] - coords[1], 2)),
                            gradientColors[gradientTypes.get(i)],
                            gradientStops[gradientTypes.get(i)],
                            Shader.TileMode.CLAMP));
            cv.drawCircle(
                    coords[0],
                    coords[1],
                    (float)
                            Math.sqrt(
                                    Math.pow(coords[2] - coords[0], 2) + Math.pow(coords[3] - coords[1], 2)),
                    p);
          } else {
            strokes.remove(i);
            gradientTypes.remove(i);
          }
        }
      }
    }

    return tempBitmap;
  }

  /**
   * Returns a new bitmap: the current result plus a red dot at the drag start and a line to the
   * finger. The stored strokes are not changed.
   */
  private Bitmap drawPreview(float[] strokeCoords) {
    // The stroke being dragged is shown temporarily on top of the current result.

    Bitmap tempBitmap =
            Bitmap.createBitmap(
                    sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas cv = new Canvas(tempBitmap);

    // All finished gradients have been rendered on blendedBitmap.
    // Fall back to sourceBitmap while nothing has been rendered yet.
    if (blendedBitmap == null) {
      cv.drawBitmap(sourceBitmap, 0, 0, null);
    } else {
      cv.drawBitmap(blendedBitmap, 0, 0, null);
    }

    // Draw temporary stroke on the view

    Paint p = new Paint();
    p.setColor(Color.RED);
    p.setStrokeWidth(5);
    cv.drawCircle(strokeCoords[0], strokeCoords[1], 10, p);
    cv.drawLine(strokeCoords[0], strokeCoords[1], strokeCoords[2], strokeCoords[3], p);
    return tempBitmap;
  }

  /**
   * Affects only strokes finished after this call.
   */
  void setGradient(int gradientType) {
    this.gradientType = gradientType;
    System.out.println("DEDE...." + this.gradientType);
  }
}
