/*
 * Builds and drives a scrollable, zoomable poll matrix: a grid header of option columns above
 * stacked rows for the user's own answer, other participants, a new-participant entry row, pending
 * invitees and an add-by-email footer. The constructor runs setupViews, which measures the caption
 * height, creates the grid and every row inside contentView and fixes their stacking order.
 * layoutRows then places each row from the shared scrollX, scrollY and zoomOffset; it is called
 * again whenever the size, scroll, zoom or a row list changes. Touch events reach handleTouch and
 * become either pinch zoom (applyZoom, updateOffsets) or drag and fling scrolling (scrollBy,
 * scheduleFling). Each row gets a RowHandler holding its index, and focus, save and cancel work by
 * dispatching on the index ranges 0, 1–999, 1000, 2000–2999 and 3000.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.model.events.ParticipationChangedEvent;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.StatesType;
import com.zenvonia.models.helper.OptionItemPreferencesSummary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import roboguice.util.Ln;

/**
 * contentView is the child added to this layout, and every row and the grid are created with it as
 * their parent, so all matrix content lives inside it.
 */
public class MatrixView extends FrameLayout {

    /**
     * DEFAULT is browsing, where a double tap animates the zoom; any other mode lets
     * RowHandler.onOptionSelected focus a row, and lets layoutRows include the new-participant row
     * or the footer.
     */
    public enum MatrixMode {
        DEFAULT, EDIT
    }

    /**
     * Static, so one flag is shared by every MatrixView in the process; onInterceptTouchEvent sets
     * it when the single-tap detector reports a tap, and each handleTouch call clears it.
     */
    public static boolean tapConsumed = false;

    /**
     * List index i here belongs to row index i + 1, which is why each renumbering loop calls
     * setPosition(i + 1) and lookups use focusedRow - 1.
     */
    private List<ParticipantRow2> participantRows = new ArrayList<ParticipantRow2>();
    /**
     * List index i here belongs to row index 2000 + i, the value given to each invitee row's
     * RowHandler when it is created.
     */
    private List<InviteeRow> inviteeRows = new ArrayList<InviteeRow>();

    /**
     * Row index 3000; it is laid out only in EDIT mode on invitation-only polls, and only when
     * createFooter enabled it through an admin key.
     */
    private AddEmailInviteeCell footerRow;
    private FrameLayout contentView;
    private ParticipantRow2 ownRow;
    private ParticipantRow newParticipantRow;
    /**
     * Each use checks for null before calling it, and layoutRows additionally requires at least
     * one participant row.
     */
    private GridBackgroundRow summaryRow;

    private MatrixBody grid;
    private MatrixMode mode = MatrixMode.DEFAULT;

    /**
     * -1 means no row is focused; otherwise it holds a row index from the ranges used by
     * getParticipantFromFocusedRow. onOptionSelected sets it only while it is negative, so the
     * first focused row keeps focus until resetEdit, onInviteeRemoved or onUndo clears it.
     */
    private int focusedRow = -1;
    /**
     * Starts true and is cleared by createRows for invitation-only polls where the current user
     * has no invitee entry; while false, ownRow stays null and every use of it is guarded by this
     * flag.
     */
    private boolean ownRowEnabled = true;
    private boolean newRowEnabled = false;
    private boolean footerEnabled = false;
    /**
     * Lower and upper bounds of the row cell height; applyZoom interpolates between them using
     * zoomLevel.
     */
    private float cellMinHeight;
    private float cellMaxHeight;
    /**
     * Bottom edge of the last row in view coordinates from the latest layoutRows, used by
     * getMaxYScroll to bound vertical scrolling.
     */
    private float contentHeight;

    private Poll poll;
    private ParticipationMatrixActivity activity;
    /**
     * Set to true and never changed here, so pinch zoom depends only on the interactive flag.
     */
    private volatile boolean zoomEnabled = true;
    private float columnMaxWidth;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private GestureDetector doubleTapDetector;
    /**
     * Vertical finger span seen at the previous scale event; 0 means no pinch is in progress, so
     * the first scale step uses a factor of 1.
     */
    private volatile float pinchStartSpan = 0;
    private volatile boolean scaling;
    private volatile boolean skipNextMove = false;
    /**
     * Distance between the maximum and minimum participant column widths; zoomOffset moves between
     * -zoomRange at zoomLevel 0.5 or less and 0 at zoomLevel 1.
     */
    private float zoomRange;
    /**
     * Kept in the range 0 to 1, where 1 gives cells of cellMaxHeight and 0 gives cellMinHeight.
     */
    private float zoomLevel = 1.0f;
    private float zoomOffset;
    private Integer initialIndex;
    private List<Integer> initialPreferences;
    /**
     * resetZoom clears this, which stops pinch zoom in handleTouch until enterDefaultMode sets it
     * again.
     */
    private boolean interactive = true;
    /**
     * Pixel offsets of the content, kept at or above 0 by computeScrollDelta; layoutRows negates
     * them to move the grid and rows.
     */
    private float scrollX;
    private float scrollY;
    private volatile float flingVelocityX = 0;
    private volatile float flingVelocityY = 0;
    private volatile long touchDownTime = 0;
    private volatile boolean flingScheduled = false;
    private float touchStartX;
    private float touchStartY;
    /**
     * Empty array when the poll has no column constraint; the same array object is handed to every
     * row, so a new array must be pushed to the rows after computeColumnConstraints replaces it.
     */
    private boolean[] columnConstraints;
    private float captionHeight;
    private float headerHeight;
    /**
     * Ensures that a closed poll is scrolled to its final option only on the first
     * updateScrollBounds call.
     */
    private boolean scrollInitialized = false;

    /**
     * Builds every view right away; when initial preferences are passed and the own row exists, it
     * also puts the matrix in EDIT mode with the own row focused, in a task posted to the main
     * looper so it runs after construction is done.
     */
    public MatrixView(Context context, Poll poll, Integer initialIndex, List<Integer> initialPreferences) {
        super(context);
        this.poll = poll;
        this.initialIndex = initialIndex;
        this.initialPreferences = initialPreferences;
        setupViews(context);

        if (this.initialPreferences != null && ownRowEnabled) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setMode(MatrixMode.EDIT);
                    // Row index 0 is the own row, so hasFocusedRow now returns true and later
                    // onOptionSelected calls are ignored until focus is cleared.
                    focusedRow = 0;
                    ownRow.setFocusState(mode, null, -1);
                    ownRow.setFocusState(mode, true, -1);
                    // Every other row is told it is not the focused one, so only the own row shows
                    // edit focus.
                    for (int i = 0; i < participantRows.size(); i++) {
                        participantRows.get(i).setFocusState(mode, false, null);
                    }
                    for (int i = 0; i < inviteeRows.size(); i++) {
                        inviteeRows.get(i).setFocusState(mode, false, null);
                    }
                    newParticipantRow.setFocusState(mode, false, null);
                    footerRow.setFocusState(mode, false, null);
                    // The activity field was set inside setupViews, so it is already assigned when
                    // this posted task runs.
                    activity.showFocusToolbar();
                }
            });
        }
    }

    /**
     * The order of steps matters: column constraints must exist before rows are built because each
     * row receives the array; measureCaption must run before createMatrixGrid because the grid
     * receives captionHeight; and contentView must exist before any row is created inside it.
     */
    private void setupViews(Context context) {
        // Forces left-to-right direction so that column offsets derived from scrollX run the same
        // way under right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }

        computeColumnConstraints(poll);
        LayoutParams matchParent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(matchParent);
        cellMaxHeight = context.getResources().getDimension(R.dimen.matrix_cell_max_height);
        // Polls with 8 or fewer participants get 8 dp of extra maximum cell height; at a density
        // of 2 that adds 16 px.
        if (poll.getParticipantsCount() <= 8)
            cellMaxHeight += getResources().getDisplayMetrics().density * 8;
        cellMinHeight = context.getResources().getDimension(R.dimen.matrix_cell_min_height);
        // zoomRange is how far a participant column can shrink when zooming out; updateOffsets
        // passes it to the rows through zoomOffset.
        zoomRange = context.getResources().getDimension(R.dimen.matrix_participant_column_max_width) - context
                .getResources().getDimension(R.dimen.matrix_participant_column_min_width);
        // Starting value only; measureCaption, called next, overwrites captionHeight with the
        // measured one.
        captionHeight = context.getResources().getDimensionPixelOffset(R.dimen.matrix_caption_top_height_big);
        measureCaption(context);
        columnMaxWidth = context.getResources().getDimension(R.dimen.matrix_participant_column_max_width);
        contentView = new FrameLayout(getContext());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView);

        createMatrixGrid(context);
        createRows(context);
        createNewParticipantRow(context);
        createInviteeRows(context);
        createFooter(context);

        refreshRows();

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        });

        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });

        // The context must be a ParticipationMatrixActivity; any other context fails this cast
        // with a ClassCastException.
        this.activity = (ParticipationMatrixActivity) context;

        // When there are no other participant rows, a second layout request is posted 100 ms
        // later.
        if (participantRows.size() == 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    requestLayout();
                }
            }, 100);
        }
    }

    /**
     * Sets captionHeight to the height of the tallest option caption, and headerHeight to that
     * plus the fixed bottom part of the header. Text polls size the caption from the longest
     * option text wrapped at the maximum cell width. Date polls bind the widest option's labels
     * into an inflated caption layout and measure it.
     */
    private void measureCaption(Context context) {
        float textHeight;
        float scale = context.getResources().getDisplayMetrics().density;
        if (poll.isTextPoll()) {
            float heightSmallMin = context.getResources().getDimension(R.dimen.matrix_cell_width);
            float heightSmallMax = context.getResources().getDimension(R.dimen.matrix_cell_max_width);
            float heightBigMin = context.getResources().getDimension(R.dimen.matrix_cell_width);
            float heightBigMax = context.getResources().getDimension(R.dimen.matrix_cell_max_width);

            // Picks the longest text by character count, not by pixel width; on equal lengths the
            // earlier option is kept.
            String biggestText = "";
            List<Option> options = poll.getOptions();
            for (int i = 0; i < options.size(); i++) {
                biggestText = options.get(i).text.length() > biggestText.length() ?
                        options.get(i).text : biggestText;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View header = inflater.inflate(R.layout.matrix_header_text_new, null);
            TextView text = (TextView) header.findViewById(R.id.tv_pm_text);
            // An UNSPECIFIED measure gives the label's natural single-line height, used below as
            // the height of one line.
            text.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            float textWidth = text.getPaint().measureText(biggestText);
            // A text no wider than the maximum cell width fits on one line and gets the
            // matrix_cell_width height.
            if (textWidth < heightSmallMin) {
                textHeight = heightBigMin;
            } else if (textWidth < heightSmallMax) {
                textHeight = heightBigMin;
            } else {
                // Longer texts wrap into ceil(width / max width) lines; for example, 500 px of
                // text with a 200 px limit needs 3 lines, so a 40 px line gives 120 px, which is
                // then clamped between matrix_cell_width and matrix_cell_max_width.
                float lineCount = (float) Math.ceil(textWidth / heightSmallMax);
                textHeight = text.getMeasuredHeight() * lineCount;
                if (textHeight < heightBigMin) {
                    textHeight = heightBigMin;
                } else if (textHeight > heightBigMax) {
                    textHeight = heightBigMax;
                }
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dateCaption = inflater.inflate(R.layout.matrix_header_date, null);
            TextView month = (TextView) dateCaption.findViewById(R.id.tv_pm_month);
            TextView day1 = (TextView) dateCaption.findViewById(R.id.tv_pm_day_number);
            TextView day2 = (TextView) dateCaption.findViewById(R.id.tv_pm_day);
            TextView time = (TextView) dateCaption.findViewById(R.id.tv_pm_timeslot);

            float captionTextMax = 0;
            int captionLargestIndex = 0;
            List<Option> options = poll.getOptions();
            // For each option, measures the widest string its caption would show and remembers the
            // index of the widest option; a strict comparison means the first of equal widths
            // wins.
            for (int i = 0; i < options.size(); i++) {
                Option o = options.get(i);
                boolean fromTo = o.optionType == com.zenvonia.models.Option.OptionType.FROM_TO;
                boolean multiDay = o.isMultiDay();
                boolean hasText = !TextUtils.isEmpty(o.text);

                float measuredWidth = 0;
                // FROM_TO options are measured by their start and end times, multi-day options by
                // their four range strings, and other options by their text; an option with none
                // of these measures 0.
                if (fromTo) {
                    String from = o.getStartString(getContext(), DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY,
                            false);
                    String to = o.getEndString(getContext(), DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY, false);

                    float fromSize = time.getPaint().measureText(from);
                    float toSize = time.getPaint().measureText(to);
                    measuredWidth = Math.max(measuredWidth, fromSize);
                    measuredWidth = Math.max(measuredWidth, toSize);
                } else if (multiDay) {
                    DateFormatUtils.DateRangeText text =
                            DateFormatUtils.buildDateRangeTextNow(getContext(), TimeZone.getDefault(), o);
                    measuredWidth = Math.max(measuredWidth, month.getPaint().measureText(text.getDateRange()));
                    measuredWidth = Math.max(measuredWidth, day1.getPaint().measureText(text.getDayRange()));
                    measuredWidth = Math.max(measuredWidth, day2.getPaint().measureText(text.getWeekdayRange()));
                    measuredWidth = Math.max(measuredWidth, time.getPaint().measureText(text.getTimeRange()));
                } else if (hasText) {
                    measuredWidth = time.getPaint().measureText(o.text);
                }

                if (captionTextMax < measuredWidth) {
                    captionTextMax = measuredWidth;
                    captionLargestIndex = i;
                }
            }

            // If every option measured 0, the first option is used as the reference caption.
            Option largestOption = poll.options.get(captionLargestIndex);
            // Binds the reference option into the caption views using its type; FROM_TO and any
            // other type not listed fall through to the from-to binding.
            switch (largestOption.optionType) {
                case MULTI_DAY:
                    OptionDateLabels.bindRangeLabelsCompact(context, month, day1, day2, time, largestOption, true);
                    break;
                case TIME:
                    OptionDateLabels.bindDateLabelsCompact(context, month, day1, day2, time, largestOption, true);
                    break;
                case ALL_DAY:
                    OptionDateLabels.bindTextLabelsCompact(context, month, day1, day2, time, largestOption, true);
                    break;
                default:
                    OptionDateLabels.bindFromToLabelsCompact(context, month, day1, day2, time, largestOption, true);
                    break;
            }
            // Below KitKat the caption is measured at a fixed width of 64 dp.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                dateCaption.setLayoutParams(new ViewGroup.LayoutParams((int) (64 * scale),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dateCaption.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            time.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            textHeight = dateCaption.getMeasuredHeight();

            String timeText = time.getText().toString();
            // A single-line time label wider than 64 dp is expected to wrap, so 0.8 of its line
            // height is added; at a density of 3 that threshold is 192 px.
            if (!timeText.contains("\n") && time.getPaint()
                    .measureText(timeText) > 64 * scale) {
                textHeight += time.getMeasuredHeight() * 0.8f;
            }
        }

        captionHeight = textHeight;
        // headerHeight is where layoutRows starts stacking rows, so a taller caption pushes every
        // row down.
        headerHeight = captionHeight + context.getResources()
                .getDimensionPixelOffset(R.dimen.matrix_caption_bottom_height);
    }

    /**
     * Asks the grid for column widths at the current width, horizontal offset and zoom offset, and
     * gives the same array to every row so that all columns line up.
     */
    private void updateScrollBounds() {
        float[] columnWidths = grid.computeColumnWidths(getWidth(), -scrollX, zoomOffset);
        // Closed polls start scrolled to their first final option; the flag makes this a one-time
        // step and later calls keep the user's scroll.
        if (!scrollInitialized && poll.getState() == StatesType.CLOSED) {
            scrollInitialized = true;
            // scroll a closed poll to its final option
            int scrollTo = 0;
            for (int i = 0; i < poll.getOptions().size(); i++) {
                if (poll.getOptions().get(i).isFinal) {
                    scrollTo = i;
                    break;
                }
            }
            // Sums the widths of the columns before the final one; if no option is final, scrollTo
            // stays 0 and scrollX is unchanged.
            for (int i = 0; i < scrollTo; i++) {
                scrollX += columnWidths[i];
            }

            float gridWidth = 0;
            for (float w : columnWidths) {
                gridWidth += w;
            }

            // Pulls back so the grid's right edge is not left of the view's right edge. With ten
            // 100 px columns, a 400 px view and final index 8, scrollX is 800, and since 1000 -
            // 800 < 400 it becomes 600.
            if (gridWidth - scrollX < getWidth()) {
                scrollX = gridWidth - getWidth();
                if (scrollX < 0.0F) {
                    scrollX = 0.0F;
                }
            }
        }

        if (ownRowEnabled) {
            ownRow.setColumnWidths(columnWidths);
        }

        if (summaryRow != null) {
            summaryRow.setColumnWidths(columnWidths);
        }

        Iterator rowIterator = participantRows.iterator();

        while (rowIterator.hasNext()) {
            BaseRow row = (BaseRow) rowIterator.next();
            row.setColumnWidths(columnWidths);
        }

        rowIterator = inviteeRows.iterator();

        while (rowIterator.hasNext()) {
            BaseRow row = (BaseRow) rowIterator.next();
            row.setColumnWidths(columnWidths);
        }

        newParticipantRow.setColumnWidths(columnWidths);
        footerRow.setColumnWidths(columnWidths);
    }

    private void createMatrixGrid(Context context) {
        // Closed polls are drawn collapsed, both in the grid and in every row.
        boolean collapsed = poll.getState() == StatesType.CLOSED;
        grid = new MatrixBody(context, this, poll.getType(), poll.getOptions(), poll.participants, poll.levels,
                columnMaxWidth, collapsed, (int) captionHeight);
    }

    /**
     * Creates the own row at index 0, if the own row is enabled, and one row per other participant
     * numbered from 1 in poll order, then attaches the participant rows.
     */
    private void createRows(Context context) {
        boolean collapsed = poll.getState() == StatesType.CLOSED;

        Participant ownParticipant = PollUtils.findParticipant(poll, UserManager.getInstance().getUser());

        if (poll.isByInvitationOnly()) {
            Invitee invitee = PollUtils.findInvitee(poll, UserManager.getInstance().getUser());
            if (invitee == null) {
                ownRowEnabled = false;
            }
        }

        if (ownRowEnabled) {
            if (ownParticipant == null) {
                ownRow = new ParticipantRow2(context, contentView, 0, new RowHandler(0), poll.getLevels(),
                        poll.getOptions(), null, ownRowEnabled, cellMaxHeight, columnMaxWidth,
                        poll.getRowConstraint() > 0, columnConstraints, collapsed);
                // A new own row with initial preferences gets all-zero original preferences of the
                // same length, so the supplied values show as unsaved changes against that
                // baseline.
                if (initialPreferences != null) {
                    List<Integer> prefs = new ArrayList<Integer>(initialPreferences.size());
                    for (int i = 0; i < initialPreferences.size(); i++) {
                        prefs.add(0);
                    }
                    ownRow.setOriginalPreferences(prefs);
                    ownRow.setPreferences(initialPreferences);
                }
            } else {
                // The server preferences are captured before the participant's list is replaced by
                // initialPreferences, so setOriginalPreferences still gets the saved values.
                List<Integer> prefs = ownParticipant.preferences;
                if (initialPreferences != null) {
                    ownParticipant.preferences = initialPreferences;
                }
                ownRow = new ParticipantRow2(context, contentView, 0, new RowHandler(0), poll.getLevels(),
                        poll.getOptions(), ownParticipant, ownRowEnabled, cellMaxHeight, columnMaxWidth,
                        poll.getRowConstraint() > 0, columnConstraints, collapsed);
                ownRow.setOriginalPreferences(prefs);
            }

            ownRow.attach(context);
        }

        int rowAt = 1;
        Iterator participantIterator = poll.participants.iterator();

        while (participantIterator.hasNext()) {
            Participant participant = (Participant) participantIterator.next();

            // The current user's participant is matched by id and left out here because it is
            // shown in the own row.
            if (ownParticipant == null || ownParticipant.id != participant.id) {
                addParticipantRow(context, rowAt++, participant);
            }
        }

        participantIterator = participantRows.iterator();

        while (participantIterator.hasNext()) {
            BaseRow row = (BaseRow) participantIterator.next();
            row.attach(context);
        }
    }

    private void addParticipantRow(Context context, int position, Participant participant) {
        addParticipantRowAt(context, position, participant, -1);
    }

    /**
     * Creates a participant row whose RowHandler index is position; a negative at appends the row
     * to participantRows, otherwise the row is inserted at list index at.
     */
    private void addParticipantRowAt(Context context, int position, Participant participant, int at) {
        boolean collapsed = poll.getState() == StatesType.CLOSED;
        boolean canWrite = false;
        // On invitation-only polls only an admin key grants editing; otherwise the admin key, a
        // participant with no user id, or the current user's own participant also grants it.
        if (poll.isByInvitationOnly()) {
            canWrite = poll.adminKey != null;
        } else {
            canWrite = poll.adminKey != null || participant.userId == null || (participant.userId != null && participant.userId.equals(UserManager.getInstance().getUser().id));
        }

        ParticipantRow2 row = new ParticipantRow2(context, contentView, position, new RowHandler(position),
                poll.getLevels(), poll.getOptions(), participant, canWrite, cellMaxHeight, columnMaxWidth,
                poll.getRowConstraint() > 0, columnConstraints, collapsed);
        if (at < 0) {
            participantRows.add(row);
        } else {
            participantRows.add(at, row);
        }

        if (summaryRow != null) {
            summaryRow.setGridVisible(true);
        }
    }

    /**
     * The new-participant row uses the fixed index 1000 and is editable only on polls that are not
     * invitation-only; it is always created and attached, but layoutRows shows it only outside
     * DEFAULT mode.
     */
    private void createNewParticipantRow(Context context) {
        newRowEnabled = false;
        if (poll.isByInvitationOnly()) {
            newRowEnabled = false;
        } else {
            newRowEnabled = true;
        }

        newParticipantRow = new ParticipantRow(context, contentView, 1000, new RowHandler(1000), poll.getLevels(),
                newRowEnabled, poll.getOptions().size(), cellMaxHeight, poll.getRowConstraint() != 0,
                this.columnConstraints, columnMaxWidth);
        newParticipantRow.attach(context);
    }

    /**
     * Only admins (with an admin key) see invitee rows, and on polls that are not invitation-only
     * they also need a premium user. Each invitee that has not answered gets a row, except the
     * current user's own invitee entry.
     */
    private void createInviteeRows(Context context) {
        if (poll.adminKey != null) {
            User user = UserManager.getInstance().getUser();
            boolean premiumUser = user != null && user.isPremiumUser();

            if (!poll.isByInvitationOnly() && !premiumUser) {
                return;
            }

            Invitee me = PollUtils.findInvitee(poll, user);

            if (poll.invitees != null && poll.invitees.size() > 0) {
                for (Invitee invitee : poll.invitees) {
                    Participant participant = null;
                    // An invitee without a participant key is never matched to a participant, so
                    // it always gets a row.
                    if (invitee != null && invitee.participantKey != null && invitee.participantKey.length() > 0) {
                        if (me != null && invitee.participantKey.equals(me.participantKey)) {
                            continue;
                        }
                        for (Participant isParticipant : poll.getParticipants()) {
                            if (isParticipant != null && isParticipant.participantKey != null
                                    && isParticipant.participantKey.equals(invitee.participantKey)) {
                                participant = isParticipant;
                                break;
                            }
                        }
                    }

                    // only invitees who have not answered yet get their own row
                    if (participant == null) {
                        addInviteeRow(context, invitee, inviteeRows.size());
                    }
                }
            }

            for (InviteeRow row : inviteeRows) {
                row.attach(context);
            }
        }
    }

    private void addInviteeRowAtEnd(Context context, Invitee invitee) {
        addInviteeRow(context, invitee, inviteeRows.size());
    }

    /**
     * The RowHandler index 2000 + index ties this row into the invitee range used by focus, save
     * and cancel.
     */
    private void addInviteeRow(Context context, Invitee invitee, int index) {
        InviteeRow row = new InviteeRow(context, contentView, new RowHandler(2000 + index), poll.getLevels(),
                invitee, index, true, poll.getOptions().size(), cellMaxHeight, columnMaxWidth, poll.getRowConstraint() > 0,
                columnConstraints);
        inviteeRows.add(row);
    }

    /**
     * The footer uses index 3000 and is enabled only on invitation-only polls with an admin key.
     */
    private void createFooter(Context context) {
        footerEnabled = false;
        if (poll.isByInvitationOnly()) {
            footerEnabled = poll.getAdminKey() != null;
        } else {
            footerEnabled = false;
        }

        footerRow = new AddEmailInviteeCell(context, contentView, 3000, footerEnabled, cellMaxHeight, columnMaxWidth);
        footerRow.attach(context);
    }

    /**
     * Stores the result in columnConstraints and returns it. When the poll's column constraint is
     * 0 the result is an empty array; otherwise it is built by OptionItemPreferencesSummary from
     * every participant's preference list and the option count.
     */
    public boolean[] computeColumnConstraints(Poll poll) {
        boolean[] constraints;
        if (poll.getColumnConstraint() == 0) {
            boolean[] none = new boolean[0];
            this.columnConstraints = none;
            return none;
        } else {
            ArrayList preferences = new ArrayList(poll.participants.size());
            Iterator participantIterator = poll.participants.iterator();

            while (participantIterator.hasNext()) {
                Participant participant = (Participant) participantIterator.next();
                preferences.add(participant.preferences);
            }

            constraints = (new OptionItemPreferencesSummary(preferences, poll.options.size(), false))
                    .getColumnConstraints(poll.getColumnConstraint());
            this.columnConstraints = constraints;
            return constraints;
        }
    }

    /**
     * Raises rows in a fixed order: own row, participants, new-participant row, grid header,
     * invitees, then footer.
     */
    private void refreshRows() {
        Iterator rowIterator;
        BaseRow row;

        if (ownRowEnabled) {
            this.ownRow.bringRowToFront();
        }

        rowIterator = participantRows.iterator();
        while (rowIterator.hasNext()) {
            row = (BaseRow) rowIterator.next();
            row.bringRowToFront();
        }

        this.newParticipantRow.bringRowToFront();
        grid.bringHeaderToFront();
        rowIterator = inviteeRows.iterator();
        while (rowIterator.hasNext()) {
            row = (BaseRow) rowIterator.next();
            row.bringRowToFront();
        }

        this.footerRow.bringRowToFront();
    }

    /**
     * Stacks the rows from headerHeight - scrollY downward, adding the height each row's layout
     * call returns. With headerHeight 100, scrollY 50 and three 60 px rows, rows start at 50 and
     * contentHeight ends at 230.
     */
    protected void layoutRows() {
        float[] columnWidths = this.grid.getColumnWidths();
        float offsetX = -this.scrollX;
        float offsetY = this.headerHeight - this.scrollY;
        float viewHeight = this.getHeight();
        float viewWidth = this.getWidth();
        grid.layoutHeader(offsetX, this.getWidth());
        float top = offsetY;
        float bottom;
        Iterator rowIterator;
        BaseRow row;

        // Order of stacking: own row, summary row, participants, invitees, then at most one
        // trailing row.
        if (ownRowEnabled) {
            bottom = ownRow.layout(columnWidths, offsetX, offsetY, zoomOffset, top, viewHeight, viewWidth);
            top += bottom;
        }

        if (participantRows.size() > 0 && summaryRow != null) {
            bottom = summaryRow.layout(columnWidths, offsetX, offsetY, zoomOffset, top, viewHeight, viewWidth);
            top += bottom;
        }

        bottom = top;
        rowIterator = participantRows.iterator();

        while (rowIterator.hasNext()) {
            row = (BaseRow) rowIterator.next();
            bottom += row.layout(columnWidths, offsetX, offsetY, zoomOffset, bottom, viewHeight, viewWidth);
        }

        rowIterator = inviteeRows.iterator();

        while (rowIterator.hasNext()) {
            row = (BaseRow) rowIterator.next();
            bottom += row.layout(columnWidths, offsetX, offsetY, zoomOffset, bottom, viewHeight, viewWidth);
        }

        // Outside DEFAULT mode, open polls end with the new-participant row and invitation-only
        // polls end with the footer; in DEFAULT mode neither is placed.
        if (!poll.isByInvitationOnly() && newRowEnabled && mode != MatrixMode.DEFAULT) {
            bottom += newParticipantRow.layout(columnWidths, offsetX, offsetY, zoomOffset, bottom, viewHeight, viewWidth);
        } else if (poll.isByInvitationOnly() && footerEnabled && mode != MatrixMode.DEFAULT) {
            bottom += footerRow.layout(columnWidths, offsetX, offsetY, zoomOffset, bottom, viewHeight, viewWidth);
        }

        // contentHeight is in view coordinates because it includes -scrollY; getMaxYScroll adds
        // scrollY back.
        contentHeight = bottom;
    }

    /**
     * Column widths depend on the view width, so they are recomputed first; layoutRows is posted
     * so it runs after the size change is finished.
     */
    protected void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {
        super.onSizeChanged(width, height, prevWidth, prevHeight);
        this.updateScrollBounds();
        this.post(new Runnable() {
            public void run() {
                layoutRows();
            }
        });
    }

    /**
     * resetZoom also clears interactive, so pinch zoom stays off in EDIT mode until
     * enterDefaultMode; the footer receives the mode only on invitation-only polls.
     */
    public void enterEditMode() {
        setMode(MatrixMode.EDIT);
        resetZoom();
        if (ownRowEnabled) {
            ownRow.applyMode(this.mode, null);
        }

        Iterator rowIterator = participantRows.iterator();

        while (rowIterator.hasNext()) {
            ParticipantRow2 row = (ParticipantRow2) rowIterator.next();
            row.applyMode(this.mode, null);
        }

        rowIterator = inviteeRows.iterator();

        while (rowIterator.hasNext()) {
            BaseRow row = (BaseRow) rowIterator.next();
            row.applyMode(this.mode, null);
        }

        newParticipantRow.applyMode(mode, null);
        if (poll.isByInvitationOnly()) {
            footerRow.applyMode(mode, null);
        }
    }

    /**
     * Turns pinch zoom back on and applies DEFAULT mode to every row; the zoom level left by EDIT
     * mode stays as it is.
     */
    public void enterDefaultMode() {
        setMode(MatrixMode.DEFAULT);
        enableInteraction();

        if (ownRowEnabled) {
            ownRow.applyMode(this.mode, null);
        }

        Iterator rowIterator = participantRows.iterator();

        while (rowIterator.hasNext()) {
            ParticipantRow2 row = (ParticipantRow2) rowIterator.next();
            row.applyMode(this.mode, null);
        }

        rowIterator = inviteeRows.iterator();

        while (rowIterator.hasNext()) {
            BaseRow row = (BaseRow) rowIterator.next();
            row.applyMode(this.mode, null);
        }

        newParticipantRow.applyMode(mode, null);
        if (poll.isByInvitationOnly()) {
            footerRow.applyMode(mode, null);
        }
    }

    /**
     * Polls that ask for an address, email or phone go through the activity's extra-data dialog
     * with the focused row index; otherwise the participant goes straight to onRowSaved. A null
     * participant, such as a blank new-participant name, skips the dialog, and saveNewRow ignores
     * it.
     */
    public void onSaveClicked() {
        if (poll.isAskAddress() || poll.isAskEmail() || poll.isAskPhone()) {
            Participant participant = getParticipantFromFocusedRow();
            if (participant != null) {
                activity.showAskExtraDialog(participant, focusedRow);
            }
        } else {
            Participant participant = getParticipantFromFocusedRow();
            onRowSaved(focusedRow, participant);
        }
    }

    // Row indices: 0 own row, 1..999 participants, 1000 new participant, 2000..2999 invitees, 3000 footer.
    private Participant getParticipantFromFocusedRow() {
        Participant participant = null;
        if (focusedRow == 0) {
            participant = getOwnParticipant(focusedRow);
        } else if (focusedRow > 0 && focusedRow < 1000) {
            participant = getParticipantForRow(focusedRow);
        } else if (focusedRow == 1000) {
            participant = getNewParticipant(focusedRow);
        } else if (focusedRow > 1000 && focusedRow < 2000) {
            participant = participantRows.get(focusedRow - 1).getParticipant();
        } else if (focusedRow >= 2000 && focusedRow < 3000) {
            participant = getInviteeParticipant(focusedRow);
        }
        return participant;
    }

    /**
     * Returns the own row's participant if it has one. Otherwise it builds one from the row's
     * preferences, using the invitee's name (or email) and key on invitation-only polls, or the
     * user's name on open polls. It returns null when an invitation-only user has no invitee
     * entry.
     */
    private Participant getOwnParticipant(int row) {
        Participant participant = null;
        if (row == 0) {
            participant = ownRow.getParticipant();
            if (participant == null) {
                if (poll.isByInvitationOnly()) {
                    Invitee invitee = getUserInvitee();
                    if (invitee != null) {
                        participant = new Participant();
                        participant.name = invitee.name != null ? invitee.name : invitee.emailAddress;
                        participant.email = invitee.emailAddress;
                        participant.preferences = ownRow.getPreferences();
                        participant.participantKey = invitee.participantKey;
                    }
                } else {
                    participant = new Participant();
                    participant.preferences = ownRow.getPreferences();
                    participant.name = UserManager.getInstance().getUser().name;
                }
            }
        }
        return participant;
    }

    private Invitee getUserInvitee() {
        return PollUtils.findInvitee(poll, UserManager.getInstance().getUser());
    }

    private Participant getParticipantForRow(int row) {
        return participantRows.get(row - 1).getParticipant();
    }

    /**
     * Builds a participant from the entry row; a name that is null or blank after trimming shows a
     * toast and a name error on the row, and returns null.
     */
    private Participant getNewParticipant(int row) {
        Participant participant = null;
        if (row == 1000) {
            participant = new Participant();
            participant.preferences = newParticipantRow.getPreferences();
            participant.name = newParticipantRow.getName();

            if (participant.name == null || participant.name.trim().length() < 1) {
                participant = null;
                Toast.makeText(getContext(), R.string.please_enter_a_valid_name,
                        Toast.LENGTH_SHORT).show();
                newParticipantRow.showNameError();
            }
        }
        return participant;
    }

    /**
     * Row index 2000 + i reads inviteeRows at i; the participant's name falls back to the
     * invitee's email address.
     */
    private Participant getInviteeParticipant(int row) {
        Participant participant = null;
        if (row >= 2000 && row < 3000) {
            InviteeRow r = inviteeRows.get(row - 2000);
            Invitee invitee = r.getInvitee();
            List<Integer> preferences = r.getPreferences();
            participant = new Participant();
            participant.name = invitee.name != null ? invitee.name : invitee.emailAddress;
            participant.email = invitee.emailAddress;
            participant.preferences = preferences;
            participant.participantKey = invitee.participantKey;
        }
        return participant;
    }

    /**
     * Sends each index range to its save path; -1, 3000 and indices from 1001 to 1999 do nothing
     * here.
     */
    public void onRowSaved(int rowIndex, Participant participant) {
        if (rowIndex == 0) {
            saveOwnRow(participant);
        } else if (rowIndex > 0 && rowIndex < 1000) {
            saveRow(participant);
        } else if (rowIndex == 1000) {
            saveNewRow(participant);
        } else if (rowIndex >= 2000 && rowIndex < 3000) {
            Invitee invitee = getInviteeForRow(rowIndex);
            saveInviteeParticipant(invitee, participant);
        }
    }

    private Invitee getInviteeForRow(int row) {
        Invitee invitee = null;
        if (row >= 2000 && row < 3000) {
            InviteeRow r = inviteeRows.get(row - 2000);
            invitee = r.getInvitee();
        }
        return invitee;
    }

    /**
     * If the own row has no participant on an invitation-only poll, it sends one only when the
     * user is an invitee. An existing participant is edited. Otherwise a new participant is
     * submitted. The create paths store the returned participant on the own row, and errors are
     * ignored.
     */
    private void saveOwnRow(Participant participant) {
        if (ownRow.getParticipant() == null && poll.isByInvitationOnly()) {
            if (getUserInvitee() != null) {
                this.activity.sendParticipant(participant, false, new ResultCallback2<Participant>() {
                    @Override
                    public void onResult(Participant result) {
                        ownRow.setParticipant(result);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
            }
        } else if (ownRow.getParticipant() != null) {
            this.activity.editParticipant(participant, true);
        } else {
            this.activity.submitParticipant(null, participant, false, new ResultCallback2<Participant>() {
                @Override
                public void onResult(Participant result) {
                    ownRow.setParticipant(result);
                }

                @Override
                public void onError(ApiError error) {
                }
            });
        }
    }

    private void saveRow(Participant participant) {
        this.activity.editParticipant(participant, false);
    }

    /**
     * A null participant means getNewParticipant rejected the name.
     */
    private void saveNewRow(Participant participant) {
        if (participant == null) {
            return;
        }

        this.activity.submitParticipant(null, participant, true, new ResultCallback2<Participant>() {
            @Override
            public void onResult(Participant result) {
                newParticipantRow.resetSelection();
                // The new row is created with position equal to the old list size; the loop after
                // it then sets every row's position to its list index + 1.
                int newRowIndex = participantRows.size();
                addParticipantRow(getContext(), newRowIndex, result);
                participantRows.get(newRowIndex).attach(getContext());
                participantRows.get(newRowIndex).applyMode(mode, null);

                for (int i = 0; i < participantRows.size(); i++) {
                    participantRows.get(i).setPosition(i + 1);
                }

                // Column widths are pushed to the new row and the rows are laid out again so it
                // appears at once.
                updateScrollBounds();
                postInvalidate();
                requestLayout();
                layoutRows();
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    /**
     * When sending succeeds, the answer moves from the invitee list to the participant list: a
     * participant row is appended and renumbered, then onInviteeRemoved removes the invitee row,
     * which also clears focus and sets EDIT mode.
     */
    private void saveInviteeParticipant(final Invitee invitee, final Participant participant) {
        this.activity.sendParticipant(participant, true, new ResultCallback2<Participant>() {
            @Override
            public void onResult(Participant result) {
                int newRowIndex = participantRows.size();
                addParticipantRow(getContext(), newRowIndex, result);
                participantRows.get(newRowIndex).attach(getContext());
                participantRows.get(newRowIndex).applyMode(mode, null);

                for (int i = 0; i < participantRows.size(); i++) {
                    participantRows.get(i).setPosition(i + 1);
                }

                onInviteeRemoved(invitee);
                updateScrollBounds();
                postInvalidate();
                requestLayout();
                layoutRows();
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    /**
     * Clears focus and recomputes the column constraints from the poll's participants before
     * handing them to rows, so every row gets the new array. It commits the own and participant
     * rows' pending changes and reapplies EDIT mode; invitee rows get the constraints and mode but
     * are not committed.
     */
    public void resetEdit() {
        focusedRow = -1;
        computeColumnConstraints(poll);
        setMode(MatrixMode.EDIT);
        if (ownRowEnabled) {
            ownRow.commitChanges();
            ownRow.setColumnConstraints(columnConstraints);
            ownRow.applyMode(mode, null);
        }

        Iterator rowIterator = participantRows.iterator();

        while (rowIterator.hasNext()) {
            ParticipantRow2 row = (ParticipantRow2) rowIterator.next();
            row.commitChanges();
            row.setColumnConstraints(columnConstraints);
            row.applyMode(mode, null);
        }

        rowIterator = inviteeRows.iterator();

        while (rowIterator.hasNext()) {
            InviteeRow row = (InviteeRow) rowIterator.next();
            row.setColumnConstraints(columnConstraints);
            row.applyMode(mode, null);
        }

        newParticipantRow.setColumnConstraints(columnConstraints);
        newParticipantRow.applyMode(mode, null);
        footerRow.applyMode(mode, null);
    }

    /**
     * Matches the invitee by reference (==), not equals. i-- makes the loop look again at the
     * element that moved into the removed slot; for rows A, B, C, removing B leaves C at index 1
     * with position 1.
     */
    public void onInviteeRemoved(Invitee invitee) {
        Ln.d("ToolbarRemoveSuccess");
        focusedRow = -1;
        setMode(MatrixMode.EDIT);

        for (int i = 0; i < inviteeRows.size(); i++) {
            if (inviteeRows.get(i).getInvitee() != null && inviteeRows.get(i).getInvitee() == invitee) {
                inviteeRows.get(i).detach(contentView);
                inviteeRows.remove(i);
                i--;
            } else {
                inviteeRows.get(i).setPosition(i);
                inviteeRows.get(i).applyMode(mode, null);
            }
        }

        postInvalidate();
        requestLayout();
        layoutRows();
    }

    /**
     * Only logs; no row state changes on a failed removal.
     */
    public void onRemoveError() {
        Ln.d("ToolbarRemoveError");
    }

    /**
     * Clears focus, reverts pending changes in the own, participant and invitee rows, reapplies
     * EDIT mode, then posts an UNDO event on the activity's event bus.
     */
    public void onUndo() {
        focusedRow = -1;
        setMode(MatrixMode.EDIT);
        if (ownRowEnabled) {
            ownRow.undoChanges();
            ownRow.applyMode(mode, null);
        }

        Iterator rowIterator = participantRows.iterator();

        while (rowIterator.hasNext()) {
            ParticipantRow2 row = (ParticipantRow2) rowIterator.next();
            row.undoChanges();
            row.applyMode(mode, null);
        }

        rowIterator = inviteeRows.iterator();

        while (rowIterator.hasNext()) {
            InviteeRow row = (InviteeRow) rowIterator.next();
            row.undoChanges();
            row.applyMode(mode, null);
        }

        newParticipantRow.applyMode(mode, null);
        footerRow.applyMode(mode, null);

        ParticipationMatrixActivity.getEventBus()
                .post(new ParticipationChangedEvent(ParticipationChangedEvent.Type.UNDO));
    }

    /**
     * Matches by id, removes the row from contentView and the list, and renumbers the rows that
     * remain to list index + 1; column widths are not recomputed here.
     */
    public void onParticipantRemoved(Participant participant) {
        for (int i = 0; i < participantRows.size(); i++) {
            if (participantRows.get(i).getParticipant() != null
                    && participantRows.get(i).getParticipant().id == participant.id) {
                participantRows.get(i).detach(contentView);
                participantRows.remove(i);
                i--;
            } else {
                participantRows.get(i).setPosition(i + 1);
            }
        }

        postInvalidate();
        requestLayout();
        layoutRows();
    }

    /**
     * Like resetEdit, but it keeps the current mode and focus and commits nothing; invitee rows
     * are left unchanged.
     */
    public void refreshAll() {
        computeColumnConstraints(poll);
        if (ownRowEnabled) {
            ownRow.setColumnConstraints(columnConstraints);
            ownRow.applyMode(mode, null);
        }

        Iterator rowIterator = participantRows.iterator();

        while (rowIterator.hasNext()) {
            ParticipantRow2 row = (ParticipantRow2) rowIterator.next();
            row.setColumnConstraints(columnConstraints);
            row.applyMode(mode, null);
        }

        newParticipantRow.setColumnConstraints(columnConstraints);
        newParticipantRow.applyMode(mode, null);
        footerRow.applyMode(mode, null);
    }

    /**
     * Only invitation-only polls react: each invitee whose key matches the deleted participant
     * gets a row again at the end of inviteeRows.
     */
    public void onParticipantDeleted(Context context, Participant participant) {
        if (poll.isByInvitationOnly()) {
            for (Invitee invitee : poll.invitees) {
                if (invitee.participantKey != null && invitee.participantKey.equals(participant.participantKey)) {
                    addInviteeRowAtEnd(context, invitee);
                }
            }

            for (int i = 0; i < inviteeRows.size(); i++) {
                inviteeRows.get(i).setPosition(i);
            }

            // Only the last invitee row is attached and given the mode; at least one invitee row
            // must exist by now, otherwise get(size - 1) throws.
            inviteeRows.get(inviteeRows.size() - 1).attach(getContext());
            inviteeRows.get(inviteeRows.size() - 1).applyMode(mode, null);
            updateScrollBounds();
            postInvalidate();
            requestLayout();
            layoutRows();
        }
    }

    /**
     * index is a participantRows list index from 0 to size; the row's position is then corrected
     * to index + 1 by the renumbering loop.
     */
    public void insertParticipantRow(Participant participant, int index) {
        addParticipantRowAt(getContext(), index, participant, index);
        for (int i = 0; i < participantRows.size(); i++) {
            participantRows.get(i).setPosition(i + 1);
        }

        participantRows.get(index).attach(getContext());
        participantRows.get(index).applyMode(mode, null);

        updateScrollBounds();
        postInvalidate();
        requestLayout();
        layoutRows();
    }

    /**
     * Appends the invitee row, renumbers all invitee positions to their list index, then attaches
     * and shows only the new last row.
     */
    public void insertInviteeRow(Invitee invitee) {
        addInviteeRowAtEnd(getContext(), invitee);
        for (int i = 0; i < inviteeRows.size(); i++) {
            inviteeRows.get(i).setPosition(i);
        }

        inviteeRows.get(inviteeRows.size() - 1).attach(getContext());
        inviteeRows.get(inviteeRows.size() - 1).applyMode(mode, null);
        updateScrollBounds();
        postInvalidate();
        requestLayout();
        layoutRows();
    }

    private void setMode(MatrixMode mode) {
        this.mode = mode;
    }

    /**
     * Jumps to full zoom with no offset and turns off pinch zoom; updateOffsets recomputes the
     * column widths before applyZoom sets heights and layoutRows places the rows.
     */
    private void resetZoom() {
        interactive = false;
        zoomLevel = 1f;
        zoomOffset = 0;
        updateOffsets();
        applyZoom();
        layoutRows();
    }

    /**
     * Animates over 300 ms to the opposite end of the zoom range: from exactly 1 down to 0, or
     * from any other level up to 1. Starting at 0.4, the delta is 0.6, so halfway through the
     * level is 0.7. The 0 to 1 int values serve only to produce the animated fraction.
     */
    private void animateZoomReset() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(300);
        animator.setIntValues(0, 1);
        final boolean zoomUp = zoomLevel == 1f;
        final float startZoom = zoomLevel;
        final float zoomDelta = zoomUp ? zoomLevel : 1f - zoomLevel;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fling velocity is applied on each frame, so a scroll still in motion keeps
                // moving while the zoom animates.
                zoomLevel = startZoom + (animation.getAnimatedFraction() * zoomDelta * (zoomUp ? -1 : 1));
                applyZoom();
                applyFlingVelocity();
                // The zoom offset maps zoomLevel 1 to 0, zoomLevel 0.75 to -0.5 × zoomRange, and
                // any level at or below 0.5 to -zoomRange.
                float newOffset = 1.0f - Math.max(zoomLevel - 0.5f, 0) * 2;
                if (zoomOffset != -newOffset * zoomRange) {
                    zoomOffset = -newOffset * zoomRange;
                    updateOffsets();
                }
                layoutRows();
            }
        });
        animator.start();
    }

    private void enableInteraction() {
        interactive = true;
    }

    /**
     * Returns false, so children keep receiving events while this view still sees every gesture.
     * The double-tap detector runs only in DEFAULT mode. When either detector reports its gesture,
     * handleTouch is skipped for that event.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == MatrixMode.DEFAULT && doubleTapDetector.onTouchEvent(ev)) {
            animateZoomReset();
        } else if (tapDetector.onTouchEvent(ev)) {
            tapConsumed = true;
        } else {
            handleTouch(ev);
        }
        return false;
    }

    /**
     * Returning true keeps the rest of a gesture coming here when no child took it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    /**
     * Each call first resets both flags; ScaleListener sets scaling during
     * scaleDetector.onTouchEvent, and that decides between the zoom branch and the scroll branch
     * for this event.
     */
    private void handleTouch(MotionEvent event) {
        tapConsumed = false;
        scaling = false;
        if (interactive && zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (scaling) {
            // The scale factor is the ratio of the current to the previous vertical span, with no
            // horizontal part; with no earlier span it is 1.
            float eventScale = pinchStartSpan > 0 ?
                    scaleDetector.getCurrentSpanY() / pinchStartSpan : 1.0f;

            // zoomLevel changes by the factor squared minus 1: a span growing from 200 to 220
            // gives 1.1, so zoomLevel rises by 0.21 before clamping to the range 0 to 1.
            zoomLevel -= (1.0 - Math.pow(eventScale, 2.0));
            zoomLevel = Math.min(1.0f, Math.max(0, zoomLevel));
            pinchStartSpan = scaleDetector.getCurrentSpanY();

            applyZoom();

            // Moves scrollY in proportion to the zoom step and the focus point so that point stays
            // roughly in place: a factor of 1.1 at scrollY 100 and focusY 300 adds 40.
            int r = Math.round((eventScale - 1.0f) * (scrollY + scaleDetector.getFocusY()));
            scrollY = Math.max(0, Math.min(getMaxYScroll(), scrollY + r));

            float newOffset = 1f - Math.max(zoomLevel - 0.5f, 0) * 2;
            if (zoomOffset != -newOffset * zoomRange) {
                zoomOffset = -newOffset * zoomRange;
                updateOffsets();
            }
            layoutRows();

        } else {
            // A non-scale event ends the pinch, so the next pinch starts again from a factor of 1.
            pinchStartSpan = 0;

            // When set, the event only re-anchors the touch start and is otherwise ignored.
            if (skipNextMove) {
                touchStartX = event.getX();
                touchStartY = event.getY();
                skipNextMove = false;
                return;
            }

            switch (event.getAction()) {

                // A new press stops any fling, because scheduleFling's pending step then decays a
                // zero velocity and ends its chain.
                case MotionEvent.ACTION_DOWN: {
                    touchDownTime = System.currentTimeMillis();
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    flingVelocityX = 0;
                    flingVelocityY = 0;
                    layoutRows();
                    break;
                }
                // Velocity is the finger movement since the previous event, with its sign reversed
                // so dragging left scrolls right, capped at 80 px per event; the anchor moves to
                // this event for the next delta.
                case MotionEvent.ACTION_MOVE: {
                    flingVelocityX = clampFlingVelocity(touchStartX - event.getX());
                    flingVelocityY = clampFlingVelocity(touchStartY - event.getY());
                    applyFlingVelocity();
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A release within 120 ms with almost no movement counts as a tap and only
                    // asks for a relayout.
                    if (System.currentTimeMillis() - touchDownTime <= 120 &&
                            Math.abs(flingVelocityX) < 2 &&
                            Math.abs(flingVelocityY) < 2) {
                        requestRedraw();
                    }
                    touchDownTime = 0;
                }
                // falls through: a finished touch starts the fling
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // NaN anchors mark that no drag is in progress; the fling then continues with
                    // the last move's velocity.
                    touchStartX = Float.NaN;
                    touchStartY = Float.NaN;
                    scheduleFling();
                    break;
                // Other actions, such as extra pointers going down or up, only lay the rows out
                // again.
                default:
                    layoutRows();
                    break;
            }
        }
    }

    /**
     * Recomputes column widths for the current zoomOffset, then passes the offset to participant
     * rows, to the own row only when it has a summary, and to each invitee row's summary cell.
     */
    private void updateOffsets() {
        updateScrollBounds();
        for (ParticipantRow2 row : participantRows) {
            row.setZoomOffset(zoomOffset);
        }

        if (ownRow != null && ownRow.getSummary() != null) {
            ownRow.setZoomOffset(zoomOffset);
        }

        for (InviteeRow row : inviteeRows) {
            InviteeCell cell = row.getSummary();
            if (cell != null) {
                cell.setOffset(zoomOffset);
            }
        }
    }

    /**
     * Interpolates linearly between the height bounds: with 40 and 100 px bounds, zoomLevel 0.5
     * gives 70 px.
     */
    private void applyZoom() {
        float zoomedHeight = cellMinHeight + (cellMaxHeight - cellMinHeight) * zoomLevel;

        if (ownRowEnabled) {
            ownRow.setCellHeight(zoomedHeight, 0f);
        }

        for (ParticipantRow2 row : participantRows) {
            row.setCellHeight(zoomedHeight, 0f);
        }

        for (InviteeRow row : inviteeRows) {
            row.setCellHeight(zoomedHeight, 0f);
        }

        newParticipantRow.setCellHeight(zoomedHeight, 0f);
        footerRow.setCellHeight(zoomedHeight, 0f);

        requestLayout();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps the sign and caps the size at 80: -120 becomes -80, 30 stays 30, and 0 stays 0.
     */
    private float clampFlingVelocity(float velocity) {
        return Math.signum(velocity) * Math.min(80, Math.abs(velocity));
    }

    /**
     * At the left or top edge a velocity pointing further out is set to zero so the fling stops
     * there; the right and bottom edges are held by computeScrollDelta instead.
     */
    private void applyFlingVelocity() {
        scrollBy(flingVelocityX, flingVelocityY);
        if (scrollX <= 0 && flingVelocityX < 0) {
            flingVelocityX = 0;
        }
        if (scrollY <= 0 && flingVelocityY < 0) {
            flingVelocityY = 0;
        }
    }

    /**
     * Moves by whole-pixel deltas that stay within the scroll bounds, then posts layoutRows.
     */
    private void scrollBy(float x, float y) {
        scrollX += computeScrollDelta(x, getMaxXScroll(), scrollX);
        scrollY += computeScrollDelta(y, getMaxYScroll(), scrollY);
        post(new Runnable() {
            @Override
            public void run() {
                layoutRows();
            }
        });
    }

    /**
     * Returns an integer delta that keeps the position within 0 to scrollBoundary. A position past
     * the boundary moves back by at least 1 (520 with boundary 500 gives -20). A positive velocity
     * is capped at the remaining distance (position 490, velocity 30 gives 10). A negative
     * velocity stops at 0 (position 20, velocity -30 gives -20).
     */
    private int computeScrollDelta(float velocity, float scrollBoundary, float previousPosition) {
        int maxDelta = Math.round(scrollBoundary - previousPosition);
        int delta = previousPosition > scrollBoundary ? Math.min(-1, maxDelta) :
                velocity > 0 ? Math.min(Math.round(velocity), maxDelta) : Math.round(Math.max(velocity, -previousPosition));
        return delta;
    }

    /**
     * Floored at 0, so a grid narrower than the view cannot scroll sideways.
     */
    private float getMaxXScroll() {
        return Math.max(0, grid.getTotalWidth() - getWidth());
    }

    /**
     * Adding scrollY turns contentHeight back into the full content extent; for example, 230 + 50
     * - 200 allows 80 px of vertical scroll.
     */
    private float getMaxYScroll() {
        return Math.max(0, contentHeight + scrollY - getHeight());
    }

    /**
     * The synchronized flag keeps only one decay chain pending. Every 10 ms each velocity shrinks
     * by 0.18 × sqrt(|v|) toward zero and is applied, until both are at or below 1.9. For example,
     * 80 becomes about 78.4 after one step, and 2.0 becomes about 1.75, which ends the chain.
     */
    private void scheduleFling() {
        synchronized (this) {
            if (flingScheduled) {
                return;
            }
            flingScheduled = true;
        }
        if (Math.abs(flingVelocityX) > 1.9 || Math.abs(flingVelocityY) > 1.9) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    flingVelocityX -= (float) Math.sqrt(Math.abs(flingVelocityX)) * 0.18f * Math.signum(flingVelocityX);
                    flingVelocityY -= (float) Math.sqrt(Math.abs(flingVelocityY)) * 0.18f * Math.signum(flingVelocityY);
                    applyFlingVelocity();
                    flingScheduled = false;
                    scheduleFling();
                }
            }, 10);
        } else {
            flingScheduled = false;
        }
    }

    /**
     * Layout is posted instead of run at once, so it runs after the current touch event is done.
     */
    private void requestRedraw() {
        post(new Runnable() {
            @Override
            public void run() {
                layoutRows();
            }
        });
    }

    public MatrixMode getMatrixMode() {
        return this.mode;
    }

    public boolean hasFocusedRow() {
        return focusedRow != -1;
    }

    /**
     * Gathers preference lists in the order own row, new-participant row (outside DEFAULT mode
     * only), participants, invitees, and gives them to the grid summary with the option count and
     * whether the poll uses yes/no/if-need-be levels.
     */
    public void collectPreferences() {
        List<List<Integer>> preferences = new ArrayList<List<Integer>>(participantRows.size() + 1);

        if (ownRowEnabled) {
            preferences.add(ownRow.getPreferences());
        }

        if (newRowEnabled && mode != MatrixMode.DEFAULT) {
            preferences.add(newParticipantRow.getPreferences());
        }

        for (ParticipantRow2 row : participantRows) {
            preferences.add(row.getPreferences());
        }

        for (InviteeRow row : inviteeRows) {
            preferences.add(row.getPreferences());
        }

        grid.updateSummary(preferences, poll.options.size(), poll.getLevels() == LevelsType.YESNOIFNEEDBE);
    }

    /**
     * Created with the row's index and passed to each row at construction, so the row's callbacks
     * can be mapped back to its slot in this view's lists.
     */
    public class RowHandler {
        protected int rowIndex;

        public RowHandler(int row) {
            this.rowIndex = row;
        }

        /**
         * Takes focus only outside DEFAULT mode and only when no row is focused. It then tells
         * every row whether it is the focused one by comparing indices (own 0, participants i + 1,
         * invitees 2000 + i, new row 1000); the footer is never focused.
         */
        public void onOptionSelected(int optionIndex) {
            if (mode != MatrixMode.DEFAULT && focusedRow < 0) {
                focusedRow = rowIndex;
                if (ownRowEnabled) {
                    ownRow.setFocusState(mode, focusedRow == 0, optionIndex);
                }
                for (int i = 0; i < participantRows.size(); i++) {
                    participantRows.get(i).setFocusState(mode, focusedRow == i + 1, optionIndex);
                }

                for (int i = 0; i < inviteeRows.size(); i++) {
                    inviteeRows.get(i).setFocusState(mode, focusedRow == i + 2000, optionIndex);
                }

                newParticipantRow.setFocusState(mode, focusedRow == 1000, optionIndex);
                footerRow.setFocusState(mode, false, null);
                activity.showFocusToolbar();
            }
        }

        /**
         * Participant rows remove the participant at list index rowIndex - 1, and indices from
         * 2000 up remove the invitee at rowIndex - 2000; the own row and the new-participant row
         * do nothing.
         */
        public void onCancelClicked() {
            if (rowIndex > 0 && rowIndex < 1000) {
                activity.removeParticipant(participantRows.get(rowIndex - 1).getParticipant(), rowIndex - 1);
                activity.onEditCancelClicked();
            } else if (rowIndex >= 2000) {
                int index = rowIndex - 2000;
                InviteeRow row = inviteeRows.get(index);
                activity.removeInvitee(row.getInvitee());
                activity.onEditCancelClicked();
            }
        }

        public void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }
    }

    /**
     * Only flags the event as a scale step; handleTouch computes the zoom change from its own
     * stored span instead of the detector's scale factor.
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            return true;
        }
    }
}
