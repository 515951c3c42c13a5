/*
 * Draws a calendar cell's appointments as vertically centred dots, in the set's sorted order, each
 * in its appointment's colour or in white when the view is selected. Width is measured from the
 * count so the row fits exactly, which is why setAppointments asks for a new layout as well as a
 * redraw. Up to four dots appear; with more than four, three dots are followed by a plus sign. The
 * previous set is kept only for the comparison in onDraw.
 */
package com.zenvonia.views.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonia.model.calendar.ColoredAppointment;

import java.util.Set;
import java.util.TreeSet;

public class CalendarCellAppointmentsView extends View {

    private static float density = 0;
    /**
     * Colour of the plus sign when the view is not selected, shared by all instances.
     */
    private static int strokeColor = Color.parseColor("#5D6E79");
    /**
     * Bitmap sized to the view; it is erased and drawn before the dots on each redraw.
     */
    private Bitmap buffer;
    private Paint paint;
    /**
     * A TreeSet keeps elements in natural order without duplicates, so ColoredAppointment must be
     * Comparable.
     */
    private Set<ColoredAppointment> appointments;
    private Set<ColoredAppointment> previousAppointments;

    public CalendarCellAppointmentsView(Context context) {
        super(context);
        buffer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        appointments = new TreeSet<>();
        previousAppointments = new TreeSet<>();
        initDensity(context);
    }

    public CalendarCellAppointmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buffer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        appointments = new TreeSet<>();
        previousAppointments = new TreeSet<>();
        initDensity(context);
    }

    public CalendarCellAppointmentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buffer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        appointments = new TreeSet<>();
        previousAppointments = new TreeSet<>();
        initDensity(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CalendarCellAppointmentsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buffer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        appointments = new TreeSet<>();
        previousAppointments = new TreeSet<>();
        initDensity(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes 4 dp and each gap 1 dp, for at most four slots. Example: at density 2
        // with 3 appointments, 24 plus 4 gives 28 px; six appointments are capped at four slots,
        // 32 plus 6 gives 38 px.
        int desiredWidth = (int) (Math.min(appointments.size(), 4) * 4 * density);
        if (appointments.size() > 1)
            desiredWidth += (int) ((Math.min(appointments.size(), 4) - 1) * 1 * density);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = desiredWidth;
        // Height is the spec size whatever its mode.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the given width, AT_MOST caps the desired width, and UNSPECIFIED keeps the
        // desired width.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Bitmap creation rejects zero sizes, so a zero-sized view still gets a 1 by 1 buffer.
        buffer = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The dots are drawn from the current set whether or not it differs from the one held
        // before the last setAppointments call.
        if (previousAppointments.size() != appointments.size()) {
            drawAppointments(canvas);
        } else if (previousAppointments.size() == appointments.size()) {
            for (ColoredAppointment appointment : previousAppointments) {
                if (!appointments.contains(appointment)) {
                    drawAppointments(canvas);
                    return;
                }
            }
            drawAppointments(canvas);
        } else {
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    public void setAppointments(Set<ColoredAppointment> appointments) {
        previousAppointments.clear();
        previousAppointments.addAll(this.appointments);

        this.appointments.clear();
        // The entries are copied into the view's own set, so later changes to the caller's set are
        // not seen.
        this.appointments.addAll(appointments);

        invalidate();
        // Layout is requested because the measured width depends on the count.
        requestLayout();
    }

    private void initDensity(Context context) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    private void drawAppointments(Canvas canvas) {
        buffer.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(buffer, 0, 0, null);
        int i = 0;

        for (ColoredAppointment appointment : appointments) {
            paint.setStyle(Paint.Style.FILL);
            if (isSelected()) {
                paint.setARGB(0xff, 0xff, 0xff, 0xff);
            } else {
                paint.setColor(appointment.getColor());
            }

            // Dot i is centred at 5i + 2 dp with a 2 dp radius, so it spans 5i to 5i + 4 dp,
            // leaving the 1 dp gap counted in onMeasure.
            canvas.drawCircle((i * 5 + 2) * density, canvas.getHeight() / 2f, 2 * density, paint);

            // With more than four appointments, a plus sign replaces the fourth dot.
            if (++i == 3 && appointments.size() > 4) {
                paint.setStrokeWidth(1 * density);
                paint.setStyle(Paint.Style.STROKE);
                if (isSelected()) {
                    paint.setARGB(0xff, 0xff, 0xff, 0xff);
                } else {
                    paint.setColor(strokeColor);
                }

                // With i now 3, the horizontal stroke spans 15 to 19 dp at mid height and the
                // vertical one stands at 17 dp over the full height.
                canvas.drawLine(density * (i * 5), canvas.getHeight() / 2f, density * (i * 5 + 4), canvas.getHeight() / 2f, paint);
                canvas.drawLine(density * (i * 5 + 2), 0, (i * 5 + 2) * density, canvas.getHeight(), paint);

                // Stopping here keeps any appointment after the third from drawing a dot.
                break;
            }
        }
    }
}
