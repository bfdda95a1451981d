/*
 * Clips its child views to a heart outline and centers each child inside the group. onMeasure
 * takes the full sizes from the parent's specs and measures the children. onLayout centers each
 * child by its measured size. dispatchDraw rebuilds the heart path, scales it from its 212 x 188
 * design space to the current view size, and clips the canvas to it before the children draw.
 */
package stepcounter.steptracker.pedometer.calorie.hr.ui.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HeartShapeViewGroup extends ViewGroup {
  private Matrix matrix;
  private Path path;

  public HeartShapeViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    matrix = new Matrix();
    buildPath();
  }

  private void buildPath() {
    if (path == null) {
      path = new Path();
    }

    // Clearing the path first lets the same Path object be reused on every draw instead of
    // allocating a new one.
    path.reset();
    // Heart outline in a 212 x 188 coordinate space, scaled to the view size in dispatchDraw
    path.moveTo(115.96f, 184.27f);
    path.cubicTo(142.32f, 169.23f, 211.94f, 123.6f, 211.94f, 61.0f);
    path.cubicTo(211.94f, 28.04f, 186.33f, 1.38f, 154.71f, 1.38f);
    path.cubicTo(134.12f, 1.38f, 116.1f, 12.75f, 106.0f, 29.73f);
    path.cubicTo(95.91f, 12.7f, 77.89f, 1.38f, 57.3f, 1.38f);
    path.cubicTo(25.68f, 1.38f, 0.07f, 28.1f, 0.07f, 61.0f);
    path.cubicTo(0.07f, 123.6f, 69.68f, 169.23f, 96.05f, 184.27f);
    path.cubicTo(102.26f, 187.81f, 109.75f, 187.81f, 115.96f, 184.27f);
    path.close();
  }

  @Override protected void dispatchDraw(Canvas c) {
    float w = getWidth(), h = getHeight();
    // Separate scale factors per axis, so the heart stretches to the view's aspect ratio; a 424 x
    // 376 view gives x = 2 and y = 2.
    float x = w / 212f, y = h / 188f;
    // The path is rebuilt before scaling because transform rewrites it in place; without this,
    // scaling would compound on each frame (2x, then 4x, and so on).
    buildPath();
    matrix.setScale(x, y);
    path.transform(matrix);
    // Saving and restoring keeps the heart clip from affecting anything drawn on this canvas after
    // the children.
    c.save();
    c.clipPath(path);
    super.dispatchDraw(c);
    c.restore();
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = getChildCount();
    int w = getWidth();
    int h = getHeight();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // Centering example: a 300-wide group with a 200-wide child gives cl = 50; a child wider
      // than the group gets a negative offset and is cut by the clip.
      int cl = (w - childWidth) / 2;
      int ct = (h - childHeight) / 2;
      child.layout(cl, ct, cl + childWidth, ct + childHeight);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // Each child is measured with the parent's own specs, not with specs narrowed to the heart.
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }
}
