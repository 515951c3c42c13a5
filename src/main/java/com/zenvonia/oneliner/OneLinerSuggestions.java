/*
 * Drives an inline suggestion panel for a poll title EditText. Callers pass typed text to
 * submitSearch, which asks the injected repository for suggestions; results return through
 * onSuggestionsLoaded or onSuggestionsError, and the adapter merges them with matching recent poll
 * titles into the RecyclerView. Tapping a row applies it: title rows rewrite the text, and a date
 * row is merged in and drawn as a tappable chip by SuggestionSpan, which TextChangeWatcher keeps
 * in step with edits. Applied suggestions build up in a shared list that is pruned when their text
 * disappears. onSuggestionsClosed either restores the text from opening time or strips date
 * phrases and hands the title and dates to the Callback.
 */
package com.zenvonia.oneliner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.AppApplication;
import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.WizardActionEvent;
import com.zenvonia.model.events.WizardToolbarActionEvent;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.response.ResponseData;
import com.zenvonia.models.response.oneliner.SuggestionType;
import com.zenvonia.models.response.oneliner.Suggestions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import android.support.v4.content.ContextCompat;
import unnamed.RemoteConfig;
import unnamed.FeatureKeys;
import unnamed.OneLinerRepository;
import unnamed.PollManager;

public class OneLinerSuggestions extends OneLinerRepository.SuggestionListener {

    /**
     * Repository that runs suggestion fetches and reports results to its listeners; the
     * application component's inject call in the constructor fills it, so it is null before that
     * call.
     */
    public OneLinerRepository bus;

    private Activity activity;
    private View container;
    private RecyclerView recyclerView;
    private EditText editText;
    private PollType pollType;
    private Callback callback;
    private SuggestionAdapter adapter;

    /**
     * The single date chip currently shown in the text, or null when there is none; each new date
     * suggestion replaces it.
     */
    private SuggestionSpan spanState = null;

    private boolean usedTimeSuggestions = false;
    private boolean usedTitleSuggestions = false;
    private boolean showing = false;
    private boolean enabled;

    /**
     * Suggestions the user has applied, plus the title seeded when the panel opens. This list is
     * separate from the adapter's rows; it is pruned when its display text leaves the field and
     * cleared on close.
     */
    private List<Suggestions.Suggestion> suggestions = new ArrayList<>();
    /**
     * Trimmed text captured when the panel opened; a cancelled close restores it.
     */
    private String titleText = "";

    public OneLinerSuggestions(Activity activity, PollWizardSession session,
                               View container, RecyclerView recyclerView, EditText editText,
                               PollType pollType, Callback callback) {
        this.activity = activity;
        this.container = container;
        this.recyclerView = recyclerView;
        this.editText = editText;
        this.pollType = pollType;
        this.callback = callback;

        // Injection must run before register or any fetch, because it supplies bus.
        AppApplication.getAppComponent(activity.getApplication()).inject(this);

        // Link movement lets taps on the chip's ClickableSpan inside the EditText reach its
        // onClick.
        this.editText.setMovementMethod(LinkMovementMethod.getInstance());
        this.editText.addTextChangedListener(new TextChangeWatcher());

        adapter = new SuggestionAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));

        // Usage flags start from the session and are written back by saveSessionFlags.
        usedTimeSuggestions = session.isOneLinerUsedTimeSuggestions();
        usedTitleSuggestions = session.isOneLinerUsedTitleSuggestions();

        enabled = RemoteConfig.getInstance().get(FeatureKeys.ONELINER);

        // the dedicated oneliner build always has suggestions enabled
        if ("com.zenvonia.android".equalsIgnoreCase("com.zenvonia.android.oneliner")) {
            enabled = true;
        }
    }

    /**
     * Adds this object as the repository's listener; pair each call with unregister.
     */
    public void register() {
        bus.addListener(this);
    }

    public void unregister() {
        bus.removeListener(this);
    }

    /**
     * Opens the panel once and does nothing when disabled or already open. The current trimmed
     * text is seeded as a TITLE suggestion, which keeps updateSuggestions from prepending
     * recent-poll matches while that entry stays in the applied list.
     */
    public void showSuggestions() {
        if (!enabled || isShowing()) {
            return;
        }
        showing = true;
        titleText = editText.getText().toString().trim();
        if (titleText.length() > 0) {
            suggestions.add(new Suggestions.Suggestion(SuggestionType.TITLE, titleText));
        }

        // The wizard is told the panel is opening before the panel becomes visible and the first
        // fetch starts.
        BaseWizardActivity.getEventBus().post(new WizardActionEvent(BaseWizardActivity.WizardCommand.SHOW_ONELINER));
        container.setVisibility(View.VISIBLE);
        bus.fetchSuggestions(editText.getText().toString(), getLocaleTag(), getNowIsoTime(), pollType,
                suggestions, System.currentTimeMillis());
    }

    /**
     * Requests suggestions for the given text. If the panel is closed and the focused view has the
     * EditText's id, it opens the panel instead, and that fetch uses the field's text. Otherwise
     * stale applied suggestions are pruned first, so the list sent to the repository matches the
     * text.
     */
    public void submitSearch(CharSequence charSequence) {
        if (!enabled || charSequence == null) {
            return;
        }

        if (!isShowing()) {
            Window window = activity.getWindow();
            if (window != null) {
                View focus = window.getCurrentFocus();
                if (focus != null && focus.getId() == editText.getId()) {
                    showSuggestions();
                    return;
                }
            }
        }

        removeStaleSuggestions();
        bus.fetchSuggestions(charSequence.toString(), getLocaleTag(), getNowIsoTime(), pollType,
                suggestions, System.currentTimeMillis());
    }

    /**
     * Closes the panel. A cancelled close restores the text captured at opening. Otherwise each
     * applied DATE suggestion adds its dates and has its phrase stripped from the title before the
     * callback runs. Example: the title "Dinner next friday " with the date text "next friday"
     * becomes "Dinner  ", and collapsing the double space gives "Dinner ".
     */
    public void onSuggestionsClosed(boolean cancelled) {
        if (cancelled) {
            editText.setText(titleText);
        } else {
            String title = editText.getText().toString();
            List<Date> dates = new ArrayList<>();
            for (Suggestions.Suggestion suggestion: suggestions) {
                switch (suggestion.type) {
                    case DATE:
                        if (suggestion.dates != null && suggestion.dates.size() > 0) {
                            for (String dt: suggestion.dates) {
                                // Each ISO string is moved to the device zone and truncated to
                                // midnight there, so the date reflects the device's calendar day.
                                DateTime d = new DateTime(DateTime.parse(dt))
                                        .withZone(DateTimeZone.getDefault())
                                        .withTimeAtStartOfDay();
                                dates.add(d.toDate());
                            }
                        }

                        title = title.replace(suggestion.displayText, "").replaceAll("  ", " ");
                        break;
                }
            }

            callback.onSuggestionApplied(title, dates);
        }

        // State is reset on both paths, so the next showSuggestions starts with an empty applied
        // list.
        suggestions.clear();
        showing = false;
        container.setVisibility(View.GONE);

        // Focus is cleared first; the keyboard is then hidden through whichever view holds focus
        // afterwards, if any.
        editText.clearFocus();

        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds a language tag from the default locale: "en" plus "-US" gives "en-US" when a country
     * is set, and a locale with no country yields only the language.
     */
    private String getLocaleTag() {
        String tag = Locale.getDefault().getLanguage();
        String region = Locale.getDefault().getCountry();
        if (region != null && region.length() > 0) {
            tag += "-" + region;
        }

        return tag;
    }

    /**
     * Formats the current time in the default zone as ISO 8601 with an offset and no milliseconds.
     */
    private String getNowIsoTime() {
        DateTime utcNow = DateTime.now();
        return ISODateTimeFormat.dateTimeNoMillis().print(utcNow);
    }

    /**
     * A null result reaches the adapter as null, and updateSuggestions turns that into an empty
     * suggestion set.
     */
    @Override
    public void onSuggestionsLoaded(Suggestions suggestions, long time) {
        if (suggestions != null) {
            adapter.updateSuggestions(suggestions);
        } else {
            adapter.updateSuggestions(null);
        }
    }

    /**
     * An error clears the fetched rows the same way a null result does.
     */
    @Override
    public void onSuggestionsError(ResponseData data, long time) {
        adapter.updateSuggestions(null);
    }

    /**
     * Applies a tapped row. A DATE suggestion is recorded and turned into a chip. Any other type
     * is recorded and merged into the text, with recent polls first becoming TITLE. Its
     * displayText is then overwritten with the whole merged line, so removeStaleSuggestions keeps
     * it while that line is unchanged.
     */
    private void applySuggestion(Suggestions.Suggestion suggestion) {
        if (SuggestionType.DATE.equals(suggestion.type)) {
            usedTimeSuggestions = true;
            suggestions.add(suggestion);
            createSpan(suggestion);
        } else {
            if (SuggestionType.RECENT_POLL.equals(suggestion.type)) {
                suggestion.type = SuggestionType.TITLE;
            }

            if (SuggestionType.TITLE.equals(suggestion.type)) {
                usedTitleSuggestions = true;
            }
            suggestions.add(suggestion);
            // Merge example: the text "Lunch at jo" and the suggestion "Joe's Diner" match the
            // prefix "jo". The text before its last occurrence, "Lunch at ", is joined with the
            // suggestion to give "Lunch at Joe's Diner". With no match, "Lunch" and "tomorrow"
            // give "Lunch tomorrow".
            String matchedPrefix = findMatchingPrefix(suggestion);
            String existingText = editText.getText().toString();
            if (matchedPrefix == null) {
                String formatted = String.format("%s %s",
                        existingText.trim(), suggestion.displayText);
                suggestion.displayText = formatted.trim();
            } else {
                String formatted = String.format("%s%s",
                        existingText.substring(0, existingText.lastIndexOf(matchedPrefix)), suggestion.displayText);
                suggestion.displayText = formatted.trim();
            }

            // The trailing space lets the user go on typing a new word.
            editText.setText(String.format("%s ", suggestion.displayText));
        }
        // Pruning after the rewrite drops earlier suggestions whose text the merge replaced; the
        // caret then moves to the end.
        removeStaleSuggestions();
        Editable text = editText.getText();
        editText.setSelection(text.length());
    }

    /**
     * Builds the chip, whose constructor rewrites the text. Returns how many characters the
     * suggestion adds beyond the matched prefix; for example, "next friday" over the prefix "next"
     * gives 11 - 4 = 7.
     */
    private int createSpan(Suggestions.Suggestion suggestion) {
        String matchedPrefix = findMatchingPrefix(suggestion);
        spanState = new SuggestionSpan(matchedPrefix, suggestion);
        return matchedPrefix == null ? suggestion.displayText.length() :
                suggestion.displayText.length() - matchedPrefix.length();
    }

    /**
     * Removes applied suggestions whose display text no longer occurs in the field, ignoring case.
     * After a removal, i is stepped back so the element that shifts into slot i is still checked.
     */
    private void removeStaleSuggestions() {
        for (int i = 0; i < suggestions.size(); i++) {
            Suggestions.Suggestion sug = suggestions.get(i);
            if (!editText.getText().toString().toLowerCase().contains(sug.displayText.toLowerCase())) {
                suggestions.remove(sug);
                i--;
            }
        }
    }

    /**
     * Finds the shortest trailing run of words in the field that begins the suggestion, ignoring
     * case. For "Lunch at jo" it tries "jo", then "at jo", then "Lunch at jo". Returns the run as
     * typed, or null for an empty field or when nothing matches.
     */
    private String findMatchingPrefix(Suggestions.Suggestion suggestion) {
        String editTextTitle = editText.getText().toString();
        if (editTextTitle.length() == 0) {
            return null;
        }
        String[] words = editTextTitle.split(" ");
        for (int i = words.length - 1; i >= 0; i--) {
            String text = "";
            for (int j = i; j < words.length; j++) {
                text = String.format("%s%s%s", text, text.length() > 0 ? " " : "", words[j]);
            }
            // An empty candidate would be a prefix of every suggestion, so it is skipped.
            if (text.length() <= 0) continue;
            if (suggestion.displayText.toLowerCase().startsWith(text.toLowerCase())) {
                return text;
            }
        }
        return null;
    }

    private void sendCompleteAction() {
        BaseWizardActivity.getEventBus().post(new WizardToolbarActionEvent(BaseWizardActivity.ToolbarButton.COMPLETE));
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Copies both usage flags back to the session, where the constructor reads them, along with
     * the enabled flag.
     */
    public void saveSessionFlags(PollWizardSession session) {
        session.setOneLinerUsedTimeSuggestions(usedTimeSuggestions);
        session.setOneLinerUsedTitleSuggestions(usedTitleSuggestions);
        session.setOneLinerEnabled(enabled);
    }

    /**
     * Keeps the suggestion span in sync with edits to the input field.
     */
    class TextChangeWatcher implements TextWatcher {

        private TextChangeWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Text set by the chip's own highlight is ignored through updatingText, which keeps
         * highlight from re-entering itself through its own setText. Otherwise the chip is dropped
         * if its phrase vanished, and an edit made in edit mode leaves that mode and repaints the
         * chip.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (spanState != null) {
                if (spanState.updatingText) {
                    return;
                }
                spanState.removeIfChanged();
            }

            // spanState is checked again because removeIfChanged may have set it to null.
            if (spanState != null && spanState.editing) {
                spanState.editing = false;
                spanState.highlight();
            }
        }
    }

    /**
     * For highlighting the suggestion span in the input field
     */
    class SuggestionSpan {

        /**
         * The typed text the suggestion matched, or null; a tap in edit mode puts it back in place
         * of the suggestion.
         */
        public String replacement;
        /**
         * Becomes true on the first tap on the chip; it changes the chip's background and makes
         * the next tap revert the text.
         */
        public boolean editing = false;
        private Suggestions.Suggestion suggestion;
        ImageSpan iconSpan;
        ClickableSpan clickSpan;
        /**
         * Set while highlight replaces the text, so the watcher ignores those changes.
         */
        private boolean updatingText = false;

        public SuggestionSpan(String replacement, Suggestions.Suggestion suggestion) {
            this.replacement = replacement;
            this.suggestion = suggestion;
            applyDisplayText();
        }

        /**
         * Merges the suggestion into the text the same way applySuggestion does, but leaves
         * displayText as the suggestion's own phrase. findStart can then locate the phrase, and
         * onSuggestionsClosed can strip it.
         */
        private void applyDisplayText() {
            String existingText = editText.getText().toString();
            String formatted;
            if (replacement == null) {
                formatted = String.format("%s %s",
                        existingText.trim(), suggestion.displayText);
                formatted = formatted.trim();
            } else {
                formatted = String.format("%s%s",
                        existingText.substring(0, existingText.lastIndexOf(replacement)), suggestion.displayText);
                formatted = formatted.trim();
            }
            // Setting plain text drops any earlier chip, so only the latest date is highlighted.
            editText.setText(String.format("%s ", formatted));

            highlight();
        }

        /**
         * Re-renders the chip. Old spans are removed and new ones are built with the current
         * editing color. The text is then replaced by a spannable copy with both spans over the
         * first occurrence of the phrase; if the phrase is absent, the text is left without spans.
         */
        private void highlight() {
            updatingText = true;
            removeSpans();
            createSpans();

            String wholeText = editText.getText().toString();

            // The copy is built from the plain string, so other spans in the text are not carried
            // over.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(wholeText);
            int start = findStart();
            int end = findEnd();

            if (start < 0) {
                updatingText = false;
                return;
            }

            builder.setSpan(iconSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            editText.setText(builder);
            updatingText = false;
        }

        /**
         * Creates a fresh icon span and click span. The click toggles: the first tap enters edit
         * mode and repaints the chip. A tap in edit mode removes the spans and, when a prefix was
         * matched, replaces every case-insensitive occurrence of the phrase with that prefix; the
         * watcher then drops the chip once the phrase is gone.
         */
        private void createSpans() {
            iconSpan = new ImageSpan(activity, renderIcon(suggestion.displayText));

            clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (editing) {
                        removeSpans();
                        if (replacement != null) {
                            String newText = editText.getText().toString();
                            // (?iu) makes the match case-insensitive with Unicode case folding;
                            // quote and quoteReplacement keep the phrase and the prefix literal.
                            newText = newText.replaceAll("(?iu)" + Pattern.quote(suggestion.displayText),
                                    Matcher.quoteReplacement(replacement));
                            editText.setText(newText);
                        }
                    } else {
                        editing = true;
                        highlight();
                    }
                }
            };
        }

        /**
         * Draws the phrase as a rounded label bitmap with sizes scaled by scaledDensity: 22 sp
         * text, 3 units of padding on each side and a corner radius of 2 units. Example: with
         * scale 2 and text measuring 100 px, the width is 100 + 12 = 112 px.
         */
        Bitmap renderIcon(String text) {
            final Resources offscreenResources = activity.getResources();
            final float scale = offscreenResources.getDisplayMetrics().scaledDensity;

            final float fontSizeSp = 22;
            final float textSize = scale * fontSizeSp;

            int textColor = ContextCompat.getColor(activity, R.color.primaryColor);
            // Edit mode uses a fixed background color and the normal state uses the snow resource,
            // so the two states look different.
            int backgroundColor = editing ? Color.parseColor("#BCE1F2")
                    : ContextCompat.getColor(activity, R.color.snow);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);

            float baseline = -textPaint.ascent(); // ascent() is negative
            int width = (int) (textPaint.measureText(text) + (3.0f * scale * 2));
            // The height fits the ascent and descent plus one unit of slack.
            int height = (int) (baseline + textPaint.descent() + scale);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);

            // rounded rectangle background
            Paint bkg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bkg.setColor(backgroundColor);
            canvas.drawRoundRect(new RectF(0, 0, width, height), 2 * scale, 2 * scale, bkg);

            canvas.drawText(text, 3.0f * scale, baseline, textPaint);
            return image;
        }

        /**
         * Returns the first case-insensitive index of the phrase, or -1 when it is absent;
         * highlight checks for -1 before it uses findEnd.
         */
        public int findStart() {
            return editText.getText().toString().toLowerCase().indexOf(suggestion.displayText.toLowerCase());
        }

        public int findEnd() {
            return findStart() + suggestion.displayText.length();
        }

        /**
         * Detaches the spans from the current text, while the fields keep their objects, so
         * removeIfChanged still sees them as created.
         */
        private void removeSpans() {
            if (iconSpan != null) {
                editText.getText().removeSpan(iconSpan);
            }

            if (clickSpan != null) {
                editText.getText().removeSpan(clickSpan);
            }
        }

        /**
         * Removes spans if the suggestion text has changed (if anything has
         * happened to edittext that changes the display text)
         */
        void removeIfChanged() {
            // Until spans have been created there is nothing to remove.
            if (clickSpan == null || iconSpan == null) {
                return;
            }

            if (!editText.getText().toString().toLowerCase().contains(suggestion.displayText.toLowerCase())) {
                removeSpans();
                spanState = null;
            }
        }
    }

    /**
     * Row shown alone when no suggestions came back but some were applied; tapping it posts the
     * wizard's COMPLETE toolbar action. Its suggestion argument is null and ignored.
     */
    class AllDoneViewHolder extends SuggestionViewHolder {
        AllDoneViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(Suggestions.Suggestion s) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCompleteAction();
                }
            });
        }
    }

    /**
     * Label row used for date, location, title and any other non-recent-poll type; tapping it
     * applies the row's suggestion.
     */
    class OneLinerSimpleViewHolder extends SuggestionViewHolder {
        /**
         * ButterKnife.bind in the constructor sets this field, so it is filled before bind runs.
         */
        @Bind(R.id.tv_ol_label)
        TextView mLabel;

        OneLinerSimpleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(final Suggestions.Suggestion suggestion) {
            mLabel.setText(suggestion.displayText);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applySuggestion(suggestion);
                }
            });
        }
    }

    /**
     * Row for a recent poll title; applySuggestion turns its suggestion into a TITLE.
     */
    class OneLinerRecentPollViewHolder extends SuggestionViewHolder {
        @Bind(R.id.tv_ol_label)
        TextView mLabel;

        OneLinerRecentPollViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(final Suggestions.Suggestion suggestion) {
            mLabel.setText(suggestion.displayText);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applySuggestion(suggestion);
                }
            });
        }
    }

    /**
     * Common base that lets the adapter call bind on every holder type.
     */
    abstract static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        SuggestionViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Suggestions.Suggestion s);
    }

    /**
     * Shows the latest fetched rows merged with recent poll titles, or a single all-done row.
     */
    class SuggestionAdapter extends RecyclerView.Adapter {

        /**
         * Rows currently displayed; each update replaces them all.
         */
        List<Suggestions.Suggestion> items = new ArrayList<>();

        private SuggestionAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((SuggestionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSuggestionViewHolder(parent, viewType);
        }

        /**
         * Rebuilds the rows. With an empty field, the fetched rows are replaced by every recent
         * poll title. Otherwise, if no TITLE suggestion is applied and the raw text is longer than
         * 2 characters, each poll whose title contains the trimmed text, ignoring case, is
         * inserted at the top.
         */
        void updateSuggestions(Suggestions s) {
            if (s == null) {
                s = new Suggestions();
                s.suggestions = new ArrayList<>();
            }

            String newText = editText.getText().toString();
            List<Poll> polls = PollManager.getInstance().getPolls(false);

            if (editText.getText().toString().length() != 0) {
                boolean titleExists = false;
                // This loop reads the outer applied list, not s.
                for (Suggestions.Suggestion suggestion : suggestions) {
                    if (suggestion.type.equals(SuggestionType.TITLE)) {
                        titleExists = true;
                    }
                }
                if (!titleExists && polls.size() > 0 && newText.length() > 2) {
                    for (Poll p : polls) {
                        if (p.getTitle().toLowerCase().contains(newText.trim().toLowerCase())) {
                            Suggestions.Suggestion suggestion = new Suggestions.Suggestion();
                            suggestion.displayText = p.getTitle();
                            suggestion.type = SuggestionType.RECENT_POLL;
                            // Inserting at index 0 puts matches above the fetched rows in reverse
                            // poll order: for the text "lun", polls "Lunch Friday" then "Team
                            // lunch" appear as "Team lunch", "Lunch Friday".
                            s.suggestions.add(0, suggestion);
                        }
                    }
                }
            }
            else {
                s.suggestions = new ArrayList<>();
                for (Poll p: polls) {
                    Suggestions.Suggestion suggestion = new Suggestions.Suggestion();
                    suggestion.displayText = p.getTitle();
                    suggestion.type = SuggestionType.RECENT_POLL;
                    s.suggestions.add(suggestion);
                }
            }

            items.clear();
            items.addAll(s.suggestions);
            notifyDataSetChanged();
            // Scrolls back to the top, so the first row shows after a refresh.
            recyclerView.scrollToPosition(0);

        }

        /**
         * Maps a view type to a holder. -1 is the all-done row; any other value is a
         * SuggestionType ordinal. DATE and RECENT_POLL have their own layouts, while LOCATION and
         * all other types share the title layout.
         */
        public SuggestionViewHolder createSuggestionViewHolder(ViewGroup parent, int viewType) {
            SuggestionViewHolder holder;

            if (viewType == - 1) {
                holder = new AllDoneViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oneliner_all_done,
                                parent, false));
                return holder;
            }

            switch(SuggestionType.fromOrdinal(viewType)) {
                case DATE:
                    holder = new OneLinerSimpleViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oneliner_date,
                                    parent, false));
                    break;
                case LOCATION:
                    holder = new OneLinerSimpleViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oneliner_title,
                                    parent, false));
                    break;
                case RECENT_POLL:
                    holder = new OneLinerRecentPollViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oneliner_recent_poll,
                                    parent, false));
                    break;
                default:
                    holder = new OneLinerSimpleViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oneliner_title,
                                    parent, false));
                    break;
            }

            return holder;
        }

        /**
         * Passes null when position is past the rows, which happens for the all-done row because
         * items is empty then.
         */
        public void bindViewHolder(SuggestionViewHolder holder, int position) {
            Suggestions.Suggestion suggestion = null;
            if (items.size() > position) {
                suggestion = items.get(position);
            }
            holder.bind(suggestion);
        }


        @Override
        public int getItemCount() {
            // One row for all-done, otherwise one per item.
            return hasOnlyAllDone() ? 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The -1 here must match the all-done check in createSuggestionViewHolder.
            return hasOnlyAllDone() ? -1 : items.get(position).type.ordinal();
        }

        /**
         * True when nothing is left to suggest but the user has applied at least one suggestion.
         */
        private boolean hasOnlyAllDone() {
            return (items.size() == 0) && suggestions.size() > 0;
        }
    }

    /**
     * Receives the final title and the start-of-day dates from date suggestions when the panel
     * closes without cancelling.
     */
    public interface Callback {
        public void onSuggestionApplied(String title, List<Date> dates);
    }
}
