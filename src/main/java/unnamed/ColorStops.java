/*
 * Stores parallel arrays of color values and stop positions. Two colors get stops at 0 and 1,
 * three colors get stops at 0, 0.5 and 1, and the list form copies both lists element by element.
 */
package unnamed;

import java.util.ArrayList;

public final class ColorStops {
  public final int[] colors;
  public final float[] positions;

  public ColorStops(int startColor, int endColor) {
    super();
    this.colors = new int[]{startColor, endColor};
    this.positions = new float[]{0.0F, 1.0F};
  }

  public ColorStops(int startColor, int midColor, int endColor) {
    super();
    this.colors = new int[]{startColor, midColor, endColor};
    this.positions = new float[]{0.0F, 0.5F, 1.0F};
  }

  public ColorStops(ArrayList colorList, ArrayList positionList) {
    super();
    // The length comes from the color list alone. The position list must hold at least that many
    // Float elements, or get, the cast or unboxing throws.
    int len = colorList.size();
    this.colors = new int[len];
    this.positions = new float[len];

    for(int i = 0; i < len; ++i) {
      this.colors[i] = (Integer) colorList.get(i);
      this.positions[i] = (Float) positionList.get(i);
    }

  }
}
