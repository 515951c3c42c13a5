/*
 * Deferred cell showing one participation answer. selectedIndex chooses a CellStyle for the
 * background color and icon; null shows the unknown color with no icon. A click moves to the
 * style's nextIndex, notifies the listener unless the new index is 0, posts a change event and
 * refreshes. Mode changes toggle the border animation and the disabled overlay. All view work
 * waits for isInflated, so state set earlier is kept in fields.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v4.content.ContextCompat;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.android.R;
import com.zenvonia.model.events.ParticipationChangedEvent;
import com.zenvonia.views.timeslots.AnimatedBorderedLayout;

public class ParticipationCell extends DeferredCell<AnimatedBorderedLayout> {

	private ImageView icon;
	private View disabledOverlay;
	/**
	 * Null when the three-argument constructor is used, and then treated as editable; false forces
	 * disabled mode.
	 */
	private Boolean editable;
	private View.OnClickListener clickListener;

	protected CellStyle[] options;
	protected Integer selectedIndex;
	/**
	 * Shared by all instances and loaded from the first context while still 0.
	 */
	private static int unknownColor;

	public ParticipationCell(Context context, CellStyle[] options, Integer selectedIndex) {
		super(context);
		this.options = options;
		this.selectedIndex = selectedIndex;
		if (unknownColor == 0) {
			unknownColor = ContextCompat.getColor(context, R.color.matrix_cell_background_unknown);
		}
	}

	public ParticipationCell(Context context, CellStyle[] options, Integer selectedIndex, boolean editable) {
		this(context, options, selectedIndex);
		this.editable = editable;
	}

	@Override
	public void create(Context context, ViewGroup parent, float initialHeight) {
		// The first call only marks the first pass, so the lookups run after the second call. The
		// listener and visibility are applied here because they may have been set before
		// inflation.
		inflate(context, parent, R.layout.matrix_cell_participation, initialHeight);
		if (isInflated()) {
			icon = (ImageView) getView().findViewById(R.id.iv_pm_cell_papa_icon);
			disabledOverlay = getView().findViewById(R.id.vi_pm_cell_disabled);
			getView().setOnClickListener(clickListener);
			getView().setVisibility(visibility);
		}
	}

	@Override
	public void bind(Context context) {
		refreshState();
	}

	public void refreshState() {
		if (isInflated()) {
			if (selectedIndex == null) {
				getView().setBackgroundColor(unknownColor);
				icon.setVisibility(View.GONE);
			} else {
				// selectedIndex must be a valid index into options.
				CellStyle item = options[selectedIndex];
				getView().setBackgroundColor(item.color);

				// An iconRes of 0 means the style has no icon.
				if (item.iconRes != 0) {
					icon.setImageResource(item.iconRes);
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
				}
			}

			// need to reset border / disabled mode every time state possibly changes
			switch (getMode()) {
				case DEFAULT:
					// For a non-editable cell, resetMode and setEditMode call setDisabledMode, so
					// the stored mode becomes DISABLED after the first refresh.
					resetMode();
					break;
				case EDIT:
					setEditMode();
					break;
				case DISABLED:
					setDisabledMode();
					break;
			}
		}
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
	}

	@Override
	public void setPosition(float x, float y) {
		// Requires the cell to be inflated, because view is used directly.
		view.setX(x);
		view.setY(y);
	}

	@Override
	public void setDisabledMode() {
		super.setDisabledMode();
		if (isInflated()) {
			getView().setBorderAnimation(false);
			disabledOverlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setEditMode() {
		super.setEditMode();
		if (isInflated()) {
			if (editable != null && !editable) {
				setDisabledMode();
			} else {
				getView().setBorderAnimation(true);
				disabledOverlay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void resetMode() {
		super.resetMode();
		if (isInflated()) {
			if (editable != null && !editable) {
				setDisabledMode();
			} else {
				getView().setBorderAnimation(false);
				disabledOverlay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void configure(boolean initialClick, final BaseRow.RowListener listener) {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: if style 0 has nextIndex 1, style 1 has 2 and style 2 has 0, clicks go
				// null, 0, 1, 2, 0. The listener fires only on the steps to 1 and 2, while the
				// event is posted on every click.
				if (selectedIndex == null) {
					selectedIndex = 0;
				} else {
					selectedIndex = options[selectedIndex].nextIndex;
				}

				if (selectedIndex != 0) {
					if (listener != null) {
						listener.onCellChanged(ParticipationCell.this);
					}
				}

				ParticipationMatrixActivity.getEventBus().post(new ParticipationChangedEvent(ParticipationChangedEvent.Type.CHANGE));
				refreshState();
			}
		};

		// Runs the click logic with a null view so the state advances even before the view exists.
		if (initialClick) {
			clickListener.onClick(null);
		}

		// If the cell is not inflated yet, create attaches clickListener later.
		if (isInflated()) {
			if (initialClick) {
				refreshState();
			}
			getView().setOnClickListener(clickListener);
		}
	}

	public Integer getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(Integer selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (isInflated()) {
			getView().setOnClickListener(clickListener);
		}
	}

	/**
	 * Stored so create can apply it when inflation happens.
	 */
	public void setVisibility(int visibility) {
		this.visibility = visibility;
		if (isInflated()) {
			getView().setVisibility(visibility);
		}
	}

	/**
	 * Describes one answer: a background color, an icon resource (0 means none) and the index that
	 * the next click selects, which is 0 unless withNextIndex sets it.
	 */
	public static class CellStyle {
		int color;
		int iconRes;
		int nextIndex;

		public CellStyle(int color, int iconRes) {
			this.color = color;
			this.iconRes = iconRes;
		}

		public CellStyle(int color) {
			this(color, 0);
		}

		public CellStyle withNextIndex(int nextIndex) {
			this.nextIndex = nextIndex;
			return this;
		}
	}
}
