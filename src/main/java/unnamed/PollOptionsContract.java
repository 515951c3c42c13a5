/*
 * Interfaces for the poll options screen. The view answers done and cancel clicks and supplies
 * options, suggestions, per-position selection and flags for editability, multiple dates and time
 * slots. The presenter side toggles enabling and loading and shows the empty, options or error
 * state.
 */
package unnamed;

import com.zenvonia.api.v2.model.Option;

import java.util.List;

public class PollOptionsContract {

    public interface PollOptionsView extends BaseView {
        void onDoneClicked();

        void onCancelClicked();

        List<Option> getOptions();

        List<PollClosePresenter.OptionItem> getSuggestions();

        boolean isEditable();

        boolean isMultiDate();

        boolean isTimeSlot();

        boolean isOptionSelected(int position);
    }

    public interface PollOptionsPresenter extends BasePresenter<PollOptionsView> {
        boolean isAdded();

        void setEnabled(boolean enabled);

        void setLoading(boolean loading);

        void showEmptyState();

        void showOptions();

        void showError();
    }
}
