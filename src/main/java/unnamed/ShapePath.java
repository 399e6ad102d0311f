/*
 * Builds a shape outline as a list of path operations and, in the same calls, a parallel list of
 * shadow operations that paint gradient shadows along each edge and arc. lineTo and addArc append
 * to both lists and advance the current end point and the angle the shadow faces. When that angle
 * turns by at most 180 degrees between segments, addShadowForRotation inserts a zero-size corner
 * arc shadow so neighbouring shadows join. applyToPath replays only the path operations into an
 * android Path under a matrix, while each shadow operation paints onto a Canvas using a
 * ShadowPainter's paints, colors and static arrays. reset clears both lists to begin a new shape.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import java.util.ArrayList;

public final class ShapePath {
   /**
    * Outline steps, replayed by applyToPath in insertion order.
    */
   public final ArrayList pathOperations = new ArrayList();
   /**
    * Shadow steps, including corner arcs added between segments; applyToPath never draws these.
    */
   public final ArrayList shadowOperations = new ArrayList();
   /**
    * startX and startY are set only by reset; endX and endY track the current point where the next
    * segment starts.
    */
   @Deprecated
   public float startX;
   @Deprecated
   public float startY;
   @Deprecated
   public float endX;
   @Deprecated
   public float endY;
   /**
    * startAngle is the direction the shadow currently faces; endAngle is computed only in reset.
    */
   @Deprecated
   public float startAngle;
   @Deprecated
   public float endAngle;

   /**
    * A new shape starts at the origin facing 270 degrees.
    */
   public ShapePath() {
      this.reset(0.0F, 270.0F, 0.0F);
   }

   /**
    * Moves the current point to (position, 0) and clears both lists; endAngle wraps angle + sweep
    * below 360, so 270 + 180 gives 90.
    */
   public final void reset(float position, float angle, float sweep) {
      this.startY = 0.0F;
      this.startX = position;
      this.endX = position;
      this.endY = 0.0F;
      this.startAngle = angle;
      this.endAngle = (angle + sweep) % 360.0F;
      this.pathOperations.clear();
      this.shadowOperations.clear();
   }

   /**
    * Normalizes the turn from startAngle to targetAngle into 0..360: going from 270 to 0 gives (0
    * - 270 + 360) % 360 = 90, so a 90-degree corner arc is added at the current point.
    */
   public final void addShadowForRotation(float targetAngle) {
      if (this.startAngle != targetAngle) {
         float sweep = targetAngle - this.startAngle;
         sweep = (sweep + 360.0F) % 360.0F;
         // Turns of more than 180 degrees get no connecting corner shadow.
         if (!(sweep > 180.0F)) {
            float x = this.endX;
            float y = this.endY;
            // The bounds collapse to the current point; when drawn, the outward inset by
            // shadowSize turns them into a circle of radius shadowSize around the corner.
            ShapePath.PathArcOperation arc = new ShapePath.PathArcOperation(x, y, x, y);
            arc.startAngle = this.startAngle;
            arc.sweepAngle = sweep;
            this.shadowOperations.add(new ShapePath.ArcShadowOperation(arc));
            // startAngle advances only when a corner shadow is added; a turn of more than 180
            // degrees leaves it unchanged.
            this.startAngle = targetAngle;
         }
      }
   }

   /**
    * The edge shadow starts at the old end point, so endX and endY are updated only after it is
    * built.
    */
   public final void lineTo(float x, float y) {
      ShapePath.PathLineOperation line = new ShapePath.PathLineOperation();
      line.x = x;
      line.y = y;
      this.pathOperations.add(line);
      ShapePath.EdgeShadowOperation edge = new ShapePath.EdgeShadowOperation(line, this.endX, this.endY);
      // The shadow faces 270 degrees past the line's angle, so a horizontal line (angle 0) gives
      // 270.
      float shadowAngle = edge.getAngle() + 270.0F;
      // The corner shadow is added before the edge shadow, so the shadow list keeps the outline's
      // order.
      this.addShadowForRotation(shadowAngle);
      this.shadowOperations.add(edge);
      // Set unconditionally, even when addShadowForRotation skipped a turn of more than 180
      // degrees.
      this.startAngle = shadowAngle;
      this.endX = x;
      this.endY = y;
   }

   public final void addArc(float left, float top, float right, float bottom, float arcStart, float arcSweep) {
      ShapePath.PathArcOperation arc = new ShapePath.PathArcOperation(left, top, right, bottom);
      arc.startAngle = arcStart;
      arc.sweepAngle = arcSweep;
      this.pathOperations.add(arc);
      ShapePath.ArcShadowOperation shadow = new ShapePath.ArcShadowOperation(arc);
      // A negative sweep flips both shadow angles by 180: start 0 with sweep -90 gives shadow
      // start 180 and shadow end (-90 + 180) % 360 = 90.
      float arcEnd = arcStart + arcSweep;
      boolean reversed;
      if (arcSweep < 0.0F) {
         reversed = true;
      } else {
         reversed = false;
      }

      float shadowEndAngle = arcEnd;
      if (reversed) {
         shadowEndAngle = (arcEnd + 180.0F) % 360.0F;
      }

      float shadowStartAngle;
      if (reversed) {
         shadowStartAngle = (arcStart + 180.0F) % 360.0F;
      } else {
         shadowStartAngle = arcStart;
      }

      this.addShadowForRotation(shadowStartAngle);
      this.shadowOperations.add(shadow);
      this.startAngle = shadowEndAngle;
      // The new current point is where the arc ends on its ellipse: bounds (0,0,20,20) ending at
      // 90 degrees give (10*cos 90 + 10, 10*sin 90 + 10) = (10, 20).
      this.endX = (right - left) / 2.0F * (float)Math.cos(Math.toRadians((double)arcEnd)) + (left + right) * 0.5F;
      this.endY = (bottom - top) / 2.0F * (float)Math.sin(Math.toRadians((double)arcEnd)) + (top + bottom) * 0.5F;
   }

   /**
    * Replays each outline step into path in the order it was added.
    */
   public final void applyToPath(Matrix matrix, Path path) {
      int index = 0;

      for(int size = this.pathOperations.size(); index < size; ++index) {
         ((ShapePath.PathOperation)this.pathOperations.get(index)).applyToPath(matrix, path);
      }

   }

   /**
    * Paints a radial-gradient shadow for an arc or corner, reading the arc's bounds and angles at
    * draw time.
    */
   public static final class ArcShadowOperation extends ShapePath.ShadowOperation {
      public final ShapePath.PathArcOperation arcOperation;

      public ArcShadowOperation(ShapePath.PathArcOperation arcOperation) {
         this.arcOperation = arcOperation;
      }

      @Override
      public final void draw(Matrix matrix, ShadowPainter painter, int shadowSize, Canvas canvas) {
         ShapePath.PathArcOperation arc = this.arcOperation;
         float startAngle = arc.startAngle;
         float sweepAngle = arc.sweepAngle;
         RectF bounds = new RectF(arc.left, arc.top, arc.right, arc.bottom);
         boolean drawInside;
         // A negative sweep draws the shadow inside the arc with the colors reversed; a positive
         // sweep draws a ring outside it.
         if (sweepAngle < 0.0F) {
            drawInside = true;
         } else {
            drawInside = false;
         }

         // ShadowPainter.arcColors and arcPositions are static arrays rewritten on every draw, so
         // their contents hold only for the current call.
         Path arcPath = painter.arcPath;
         if (drawInside) {
            int[] colors = ShadowPainter.arcColors;
            colors[0] = 0;
            colors[1] = painter.endColor;
            colors[2] = painter.middleColor;
            colors[3] = painter.startColor;
         } else {
            // Builds the arc's own pie wedge, then grows the bounds by shadowSize on every side so
            // the gradient extends past the arc.
            arcPath.rewind();
            arcPath.moveTo(bounds.centerX(), bounds.centerY());
            arcPath.arcTo(bounds, startAngle, sweepAngle);
            arcPath.close();
            float inset = (float)(-shadowSize);
            bounds.inset(inset, inset);
            int[] colors = ShadowPainter.arcColors;
            colors[0] = 0;
            colors[1] = painter.startColor;
            colors[2] = painter.middleColor;
            colors[3] = painter.endColor;
         }

         // A zero or negative radius draws nothing. With radius 20 and shadowSize 4, the gradient
         // starts at 1 - 4/20 = 0.8, and its middle stop is (1 - 0.8)/2 + 0.8 = 0.9.
         float radius = bounds.width() / 2.0F;
         if (!(radius <= 0.0F)) {
            float shadowStart = 1.0F - (float)shadowSize / radius;
            float[] positions = ShadowPainter.arcPositions;
            positions[1] = shadowStart;
            positions[2] = (1.0F - shadowStart) / 2.0F + shadowStart;
            RadialGradient gradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, ShadowPainter.arcColors, positions, Shader.TileMode.CLAMP);
            painter.arcPaint.setShader(gradient);
            canvas.save();
            canvas.concat(matrix);
            // The gradient is circular, so the canvas is scaled vertically by height/width to
            // follow elliptical bounds.
            canvas.scale(1.0F, bounds.height() / bounds.width());
            if (!drawInside) {
               // Clipping out the wedge keeps the shadow off the shape's own area.
               canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
               canvas.drawPath(arcPath, painter.pathPaint);
            }

            canvas.drawArc(bounds, startAngle, sweepAngle, true, painter.arcPaint);
            canvas.restore();
         }
      }
   }

   /**
    * Paints a linear-gradient band along one straight edge, from the point the edge started at to
    * the line operation's end.
    */
   public static final class EdgeShadowOperation extends ShapePath.ShadowOperation {
      public final ShapePath.PathLineOperation lineOperation;
      public final float startX;
      public final float startY;

      public EdgeShadowOperation(ShapePath.PathLineOperation lineOperation, float startX, float startY) {
         this.lineOperation = lineOperation;
         this.startX = startX;
         this.startY = startY;
      }

      /**
       * Uses atan of the slope, so the result lies between -90 and 90 degrees; a vertical edge
       * with rising y gives +90 from the infinite slope.
       */
      public final float getAngle() {
         ShapePath.PathLineOperation line = this.lineOperation;
         float endY = line.y;
         float startY = this.startY;
         float endX = line.x;
         float startX = this.startX;
         return (float)Math.toDegrees(Math.atan((double)((endY - startY) / (endX - startX))));
      }

      @Override
      public final void draw(Matrix matrix, ShadowPainter painter, int shadowSize, Canvas canvas) {
         ShapePath.PathLineOperation line = this.lineOperation;
         float endY = line.y;
         float startY = this.startY;
         float endX = line.x;
         float startX = this.startX;
         // The band's length is the edge's length: (0,0) to (3,4) gives width 5.
         RectF bounds = new RectF(0.0F, 0.0F, (float)Math.hypot((double)(endY - startY), (double)(endX - startX)), 0.0F);
         // The caller's matrix is moved to the edge start and rotated by the edge angle, so the
         // band can be drawn as an axis-aligned rect.
         this.tempMatrix.set(matrix);
         this.tempMatrix.preTranslate(this.startX, this.startY);
         this.tempMatrix.preRotate(this.getAngle());
         Matrix edgeMatrix = this.tempMatrix;
         float size = (float)shadowSize;
         // Grows the rect to shadowSize tall and shifts it up, so it spans y from -shadowSize to
         // 0; the 5-long edge with size 2 becomes (0,-2,5,0).
         bounds.bottom += size;
         bounds.offset(0.0F, -size);
         int[] colors = ShadowPainter.edgeColors;
         colors[0] = painter.endColor;
         colors[1] = painter.middleColor;
         colors[2] = painter.startColor;
         // The gradient runs from top to bottom, with endColor on the far side and startColor on
         // the edge.
         LinearGradient gradient = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colors, ShadowPainter.edgePositions, Shader.TileMode.CLAMP);
         painter.edgePaint.setShader(gradient);
         canvas.save();
         canvas.concat(edgeMatrix);
         canvas.drawRect(bounds, painter.edgePaint);
         canvas.restore();
      }
   }

   /**
    * Base for shadow steps; each instance owns a tempMatrix, so draw does not need to allocate
    * one.
    */
   public abstract static class ShadowOperation {
      public static final Matrix sharedMatrix = new Matrix();
      public final Matrix tempMatrix = new Matrix();

      public abstract void draw(Matrix matrix, ShadowPainter painter, int shadowSize, Canvas canvas);
   }

   /**
    * An outline arc within the given bounds; ShapePath also creates these with zero-size bounds
    * for corner shadows.
    */
   public static final class PathArcOperation extends ShapePath.PathOperation {
      public static final RectF sharedRect = new RectF();
      @Deprecated
      public float startAngle;
      @Deprecated
      public float sweepAngle;
      @Deprecated
      public float left;
      @Deprecated
      public float top;
      @Deprecated
      public float right;
      @Deprecated
      public float bottom;

      public PathArcOperation(float left, float top, float right, float bottom) {
         this.left = left;
         this.top = top;
         this.right = right;
         this.bottom = bottom;
      }

      @Override
      public final void applyToPath(Matrix matrix, Path path) {
         // Moves the path back into shape coordinates, appends the arc there, then reapplies
         // matrix, so the arc bounds are read in shape space while the path stays in matrix space.
         Matrix inverse = this.tempMatrix;
         matrix.invert(inverse);
         path.transform(inverse);
         RectF rect = sharedRect;
         rect.set(this.left, this.top, this.right, this.bottom);
         // forceMoveTo false joins the arc to the current point with a line instead of starting a
         // new contour.
         path.arcTo(rect, this.startAngle, this.sweepAngle, false);
         path.transform(matrix);
      }
   }

   public static final class PathLineOperation extends ShapePath.PathOperation {
      public float y;
      public float x;

      @Override
      public final void applyToPath(Matrix matrix, Path path) {
         // Uses the same back-and-forth transform as the arc, so x and y are read as shape
         // coordinates.
         Matrix inverse = this.tempMatrix;
         matrix.invert(inverse);
         path.transform(inverse);
         path.lineTo(this.x, this.y);
         path.transform(matrix);
      }
   }

   /**
    * Each outline step keeps its own matrix to hold the inverse transform.
    */
   public abstract static class PathOperation {
      public final Matrix tempMatrix = new Matrix();

      public abstract void applyToPath(Matrix matrix, Path path);
   }
}
