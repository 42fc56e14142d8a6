/*
 * Margin layout params that also hold a weight and a gravity.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class LinearLayoutParams extends ViewGroup.MarginLayoutParams {
  public float weight;

  public int gravity;

  public LinearLayoutParams(Context c, AttributeSet attrs) {
    super(c, attrs);
  }

  public LinearLayoutParams(ViewGroup.LayoutParams p) {
    super(p);
  }

  /**
   * Only this constructor sets gravity to -1. The other two leave gravity and weight at 0.
   */
  public LinearLayoutParams(int width) {
    super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    gravity = -1;
    this.weight = 0;
  }
}
