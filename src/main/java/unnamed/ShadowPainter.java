package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Paints and colours of the shadows that ShapePath's operations draw: a black shadow fading from
 * start (alpha 0x44) over middle (0x14) to end (0). The gradient arrays are shared scratch space.
 */
public final class ShadowPainter {
    public static final int[] arcColors = new int[4];
    public static final float[] arcPositions = {0.0F, 0.0F, 0.5F, 1.0F};
    public static final int[] edgeColors = new int[3];
    public static final float[] edgePositions = {0.0F, 0.5F, 1.0F};

    public final Path arcPath = new Path();
    public final Paint arcPaint = new Paint(Paint.DITHER_FLAG);
    public final Paint edgePaint;
    public final Paint pathPaint = new Paint();
    public final int startColor = Color.argb(0x44, 0, 0, 0);
    public final int middleColor = Color.argb(0x14, 0, 0, 0);
    public final int endColor = Color.argb(0, 0, 0, 0);

    public ShadowPainter() {
        this.arcPaint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(this.arcPaint);
        this.pathPaint.setColor(Color.TRANSPARENT);
        this.pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.pathPaint.setAntiAlias(true);
    }
}
