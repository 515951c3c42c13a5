/*
 * Lets the user pick contacts as chips: a vertical LinearLayout inside this ScrollView holds the
 * ChipsLayout of chip views above a single-line EditText. Pressing the editor action turns a typed
 * e-mail address into a chip, while other text goes to the c listener, which also hears of added
 * chips, tapped-away chips and every text change. The list chips is the only record of which
 * contacts are chosen, and every change to it is followed by layoutChips so ChipsLayout redraws
 * from the full list. The b validator is read only when a chip is built, so it must be set before
 * chips are added to affect their colour.
 */
package com.zenvonia.android.chips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChipsLayout;
import unnamed.Contact;

/**
 * Input for contacts: the chosen contacts stand as chips, laid out in rows by {@link ChipsLayout},
 * above a text field for typing a name or an e-mail address.
 */
public class ChipsView extends ScrollView {

    /**
     * Chosen chips in insertion order, at most one per contact as judged by Contact.equals, since
     * a(String, Uri, Contact, boolean) skips repeats.
     */
    private final List<a> chips = new ArrayList<>();
    private LinearLayout content;
    private ChipsLayout chipsLayout;
    private EditText editText;
    /**
     * Kept so that chips created after setTypeface get the same face as the ones restyled at that
     * time.
     */
    private Typeface typeface;
    private c listener;
    /**
     * Consulted only in the chip constructor; setting it later leaves existing chips' colours as
     * they were.
     */
    private b validator;

    public ChipsView(Context context) {
        super(context);
        init(context);
    }

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the view tree is the same however the view is created.
     * Example: at density 2.0 the ChipsLayout is built with (int) (4 * 2.0) = 8.
     */
    private void init(Context context) {
        final float density = getResources().getDisplayMetrics().density;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        chipsLayout = new ChipsLayout(context, (int) (4 * density));
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Single-line input with IME_ACTION_DONE gives the keyboard a Done action, which reaches
        // onEditorAction below.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        content.addView(chipsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Fires on every keystroke with the whole current text, not just the changed
                    // part.
                    listener.a(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its actionId, is treated as an entry and consumed
                // by returning true.
                onInputEntered();
                return true;
            }
        });
        // The rows depend on the width, so they are laid out again whenever it changes.
        chipsLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in width triggers a relayout; moves and height changes, such as
                // those from adding rows, do not retrigger it.
                if (right - left != oldRight - oldLeft) {
                    // Posting defers the relayout until after the current layout pass instead of
                    // changing children from inside it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            layoutChips();
                        }
                    });
                }
            }
        });
    }

    /**
     * A valid e-mail address becomes a chip; any other text goes to the listener, which decides
     * whether the input is cleared.
     */
    private void onInputEntered() {
        final String text = editText.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            // The address serves as both label and the contact's e-mail; the field is cleared even
            // when a chip for that contact exists, since a(...) then returns without adding.
            a(text, null, new Contact(null, null, null, text, null));
            editText.setText("");
        } else if (listener != null && listener.a(text)) {
            editText.setText("");
        }
    }

    private void layoutChips() {
        // Every change hands the whole list to ChipsLayout rather than adding one view, so its
        // rows follow the current order.
        chipsLayout.layoutChips(chips);
    }

    public void setChipsListener(c listener) {
        this.listener = listener;
    }

    public void setChipsValidator(b validator) {
        this.validator = validator;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        editText.setTypeface(typeface);
        for (a chip : chips) {
            chip.view.setTypeface(typeface);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Adds a removable chip for the contact.
     */
    public void a(String label, Uri avatarUri, Contact contact) {
        a(label, avatarUri, contact, false);
    }

    /**
     * Adds a chip for the contact unless it has one already and tells the listener. An indelible
     * chip cannot be removed by a tap.
     */
    public void a(String label, Uri avatarUri, Contact contact, boolean indelible) {
        // A repeat returns before any view is built, and the listener is not told.
        for (a chip : chips) {
            if (chip.contact.equals(contact)) {
                return;
            }
        }
        final a chip = new a(label, avatarUri, contact, indelible);
        chips.add(chip);
        layoutChips();
        if (listener != null) {
            // Called after the relayout, so the listener sees the chip already placed.
            listener.a(chip);
        }
    }

    /**
     * Removes the chip of the contact, if any, without telling the listener.
     */
    public void a(Contact contact) {
        // Walks backwards so removing index i does not shift the indexes still to visit; every
        // matching entry goes.
        for (int i = chips.size() - 1; i >= 0; i--) {
            if (chips.get(i).contact.equals(contact)) {
                chips.remove(i);
            }
        }
        // Runs even when nothing matched.
        layoutChips();
    }

    /**
     * The contact typed into the input, or null when the text is no valid e-mail address.
     */
    public Contact a() {
        final String text = editText.getText().toString().trim();
        return Patterns.EMAIL_ADDRESS.matcher(text).matches() ? new Contact(null, null, null, text, null) : null;
    }

    /**
     * A chip: its view and the contact it stands for.
     */
    public class a {
        /**
         * Created once per chip; setTypeface restyles it in place.
         */
        private final TextView view;
        private final Contact contact;
        private final boolean indelible;

        a(String label, Uri avatarUri, final Contact contact, boolean indelible) {
            this.contact = contact;
            this.indelible = indelible;
            final float density = getResources().getDisplayMetrics().density;
            view = new TextView(getContext());
            view.setText(label);
            // 8 dp left and right, 4 dp top and bottom; at density 3.0 that is 24 and 12 px.
            view.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
            if (typeface != null) {
                view.setTypeface(typeface);
            }
            // The colour is fixed here, so a contact the validator rejects stays red for the
            // chip's whole life.
            if (validator != null && !validator.a(contact)) {
                view.setTextColor(Color.RED);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this chip object, and since a does not override equals, chips.remove
                    // in onChipClicked removes exactly this one.
                    onChipClicked(a.this);
                }
            });
        }

        public View a() {
            return view;
        }

        public Contact c() {
            return contact;
        }
    }

    private void onChipClicked(a chip) {
        // Taps on indelible chips are ignored entirely: no removal and no listener call.
        if (!chip.indelible) {
            chips.remove(chip);
            layoutChips();
            if (listener != null) {
                // Unlike a(Contact), a removal by tap is reported, through b.
                listener.b(chip);
            }
        }
    }

    /**
     * Decides whether a contact is valid; invalid chips are shown in red.
     */
    public interface b {
        boolean a(Contact contact);
    }

    /**
     * Listener of the chips and the input.
     */
    public interface c {
        /** A chip was added. */
        void a(a chip);

        /** The user removed a chip. */
        void b(a chip);

        /** The input text changed. */
        void a(CharSequence text);

        /** The entered text is no e-mail address; returns true to clear the input. */
        boolean a(String text);
    }
}
