/*
 * Immutable four-sided integer insets with value equality, convertible to and from
 * android.graphics.Insets. The of factory returns the shared NONE instance for all-zero input. The
 * public constructor can still create separate zero objects, so comparisons must use equals rather
 * than identity.
 */
package unnamed;

import android.graphics.Insets;

public final class EdgeInsets {
  public static final EdgeInsets NONE;
  public final int left;
  public final int top;
  public final int right;
  public final int bottom;

  static {
    NONE = new EdgeInsets(0, 0, 0, 0);
  }

  public EdgeInsets(int left, int top, int right, int bottom) {
    super();
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * Example: of(0, 0, 0, 0) returns NONE, while of(0, 4, 0, 0) allocates a new object.
   */
  public static EdgeInsets of(int left, int top, int right, int bottom) {
    return left == 0 && top == 0 && right == 0 && bottom == 0 ? NONE : new EdgeInsets(left, top, right, bottom);
  }

  /**
   * Keeps the platform Insets factory call in its own nested class, used only by toPlatformInsets.
   */
  public static final class PlatformInsets {
    public static Insets of(int left, int top, int right, int bottom) {
      return Insets.of(left, top, right, bottom);
    }
  }

  public final Insets toPlatformInsets() {
    return EdgeInsets.PlatformInsets.of(this.left, this.top, this.right, this.bottom);
  }

  public static EdgeInsets fromPlatform(Insets insets) {
    return of(insets.left, insets.top, insets.right, insets.bottom);
  }

  /**
   * Takes the larger value on each side. Example: the union of (1, 5, 0, 0) and (3, 2, 0, 0) is
   * (3, 5, 0, 0). Two zero sets yield NONE through of.
   */
  public static EdgeInsets union(EdgeInsets a, EdgeInsets b) {
    return of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
  }

  @Override
  public String toString() {
    return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && EdgeInsets.class == o.getClass()) {
      EdgeInsets edgeInsets = (EdgeInsets)o;
      if (this.bottom != edgeInsets.bottom) {
        return false;
      } else if (this.left != edgeInsets.left) {
        return false;
      } else if (this.right != edgeInsets.right) {
        return false;
      } else {
        return this.top == edgeInsets.top;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Folds the sides in left, top, right, bottom order with multiplier 31. Equal insets, as
    // equals defines them, always hash the same.
    int result = this.left;
    result = result * 31 + this.top;
    result = result * 31 + this.right;
    result = result * 31 + this.bottom;
    return result;
  }
}
