/*
 * Draws a filled salmon triangle that serves as the pointer of a hint, facing a direction chosen
 * by the position given at construction. The constructor fixes the view size in
 * density-independent units and sets up the paint. onSizeChanged then builds the triangle path for
 * the actual size, and draw paints it. draw expects onSizeChanged to have run first, since the
 * path exists only after it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvonia.android.R;

/**
 * An arrow shape.
 */
public class HintArrowView extends View {

    private HintView.Position position;
    private Path path;
    private final float density;
    private Paint paint;

    public HintArrowView(Context context, HintView.Position position) {
        super(context);
        this.position = position;

        float width, height;

        density = getContext().getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.salmon));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        // TOP and BOTTOM get a wide arrow of 16 by 8 dp, and any other position gets a tall one of
        // 8 by 16 dp; at density 2, TOP becomes 32 by 16 pixels.
        switch (this.position) {
            case BOTTOM:
                // intentional fall through
            case TOP:
                width = 16 * density;
                height = 8 * density;
                break;
            default:
                width = 8 * density;
                height = 16 * density;
        }

        // The int cast drops fractional pixels, so density 1.5 gives TOP a size of 24 by 12.
        setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Point a1, b1, c1;

        // Each case puts the base on one edge and the apex at the middle of the opposite edge. TOP
        // points to bottom centre, BOTTOM to top centre, RIGHT to left middle, and any other
        // position to right middle.
        switch (position) {
            case TOP:
                a1 = new Point(0, 0);
                b1 = new Point(w / 2, h);
                c1 = new Point(w, 0);
                break;
            case BOTTOM:
                a1 = new Point(0, h);
                b1 = new Point(w / 2, 0);
                c1 = new Point(w, h);
                break;
            case RIGHT:
                a1 = new Point(w, 0);
                b1 = new Point(0, h / 2);
                c1 = new Point(w, h);
                break;
            default:
                a1 = new Point(0, 0);
                b1 = new Point(w, h / 2);
                c1 = new Point(0, h);
        }

        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(a1.x, a1.y);
        path.lineTo(b1.x, b1.y);
        path.lineTo(c1.x, c1.y);
        path.lineTo(a1.x, a1.y);
        path.close();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawPath(path, paint);
    }
}
