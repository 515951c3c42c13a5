/*
 * Turns a poll into a list of tags and shows each tag as a tappable row in a RecyclerView; tapping
 * a tag opens a dialog that explains it. setPoll stores the poll and recomputes the tags through
 * TagType.forPoll, so the list stays empty until setPoll is called. onBindViewHolder gives each
 * holder its tag, its position and the list size, which the holder uses to set its edge margins.
 * The click handler reads the adapter's current poll at tap time rather than at bind time.
 */
package com.zenvonia.adapters.options;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.models.enums.LevelsType;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import android.support.v4.app.FragmentActivity;

public class PollTagsAdapter extends RecyclerView.Adapter<PollTagsAdapter.TagViewHolder> {

    /**
     * Each constant decides from the poll whether it applies, and supplies a title and an
     * explanatory message from string resources.
     */
    enum TagType {
        HIDDEN {
            @Override
            boolean appliesTo(Poll poll) {
                return poll.isHidden();
            }

            @Override
            String getTitle(Context context) {
                return context.getString(R.string.tag_hidden_title);
            }

            @Override
            String getMessage(Context context, Poll poll) {
                // The initiator's name is formatted into the message, so the poll needs an
                // initiator for this tag.
                return context.getResources().getString(R.string.tag_hidden_message,
                        poll.getInitiator().name);
            }
        },
        IF_NEED_BE {
            @Override
            boolean appliesTo(Poll poll) {
                return poll.getLevels() == LevelsType.YESNOIFNEEDBE;
            }

            @Override
            String getTitle(Context context) {
                return context.getString(R.string.tag_if_need_be_title);
            }

            @Override
            String getMessage(Context context, Poll poll) {
                return context.getString(R.string.tag_if_need_be_message);
            }
        },
        INVITE_ONLY {
            @Override
            boolean appliesTo(Poll poll) {
                return poll.isByInvitationOnly();
            }

            @Override
            String getTitle(Context context) {
                return context.getString(R.string.tag_invite_only_info_title);
            }

            @Override
            String getMessage(Context context, Poll poll) {
                return context.getString(R.string.tag_invite_only_info_message,
                        poll.initiator.name);
            }
        },
        LIMITED {
            @Override
            boolean appliesTo(Poll poll) {
                // Any nonzero column constraint marks the poll as limited, and the message reports
                // that value as the maximum number of participants.
                return poll.getColumnConstraint() != 0;
            }

            @Override
            String getTitle(Context context) {
                return context.getString(R.string.tag_limited_title);
            }

            @Override
            String getMessage(Context context, Poll poll) {
                // The constraint serves as both the plural selector and the format argument; for
                // example, 1 picks the singular form and 5 the plural form, each with the number
                // filled in.
                Integer maxParticipants = poll.getColumnConstraint();
                return context.getResources().getQuantityString(R.plurals.tag_limited_message,
                        maxParticipants, maxParticipants);
            }
        },
        SINGLE_OPTION {
            @Override
            boolean appliesTo(Poll poll) {
                // Any nonzero row constraint makes this tag apply.
                return poll.getRowConstraint() != 0;
            }

            @Override
            String getTitle(Context context) {
                return context.getString(R.string.tag_single_option_title);
            }

            @Override
            String getMessage(Context context, Poll poll) {
                return context.getString(R.string.tag_single_option_message);
            }
        };

        /**
         * Tests every constant in declaration order, so the result keeps that order; a hidden poll
         * with a column constraint of 3 yields [HIDDEN, LIMITED]. When no constant applies, the
         * list is empty.
         */
        public static List<TagType> forPoll(Poll poll) {
            List<TagType> tags = new ArrayList<>();
            for (TagType tagType : values()) {
                if (tagType.appliesTo(poll)) {
                    tags.add(tagType);
                }
            }
            return tags;
        }


        abstract boolean appliesTo(Poll p);

        abstract String getTitle(Context context);

        abstract String getMessage(Context context, Poll poll);
    }

    /**
     * Used for resource strings, and on a tap it is cast to the FragmentActivity that hosts the
     * dialog.
     */
    private Context context;

    /**
     * The adapter owns this list and setTags refills it in place; its size is the item count.
     */
    private List<TagType> tags;
    /**
     * Set by setPoll and read by the click handler when a tag is tapped.
     */
    private Poll poll;

    public PollTagsAdapter(Context context) {
        // The list starts empty, so no rows show before setPoll; its capacity is the number of tag
        // types, which is the most forPoll can return.
        this.tags = new ArrayList<>(TagType.values().length);
        this.context = context;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_po_tag)
        protected TextView textView;
        /**
         * Screen density, used in bind to convert dp margins to pixels.
         */
        private float density;

        TagViewHolder(View itemView) {
            super(itemView);
            // The fields must be bound here before density is read, because density is taken from
            // textView.
            ButterKnife.bind(this, itemView);
            density = textView.getResources().getDisplayMetrics().density;
        }

        /**
         * Sets the edge margins from the position and list size, sets the label, and sets a click
         * listener that explains the tag in a dialog.
         */
        public void bind(final TagType tagType, int position, int size) {
            // Outer tags get a wider margin towards the list edges
            RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) textView.getLayoutParams());
            // At density 2 with three tags, position 0 gets left 32px and right 0, position 1 gets
            // left 16px and right 0, and position 2 gets left 16px and right 32px. A single tag
            // gets 32px on both sides.
            params.leftMargin = position == 0 ? (int) (16 * density) : (int) (8 * density);
            params.rightMargin = position == size - 1 ? (int) (16 * density) : 0;
            // Reassigning the params makes the view apply the changed margins.
            textView.setLayoutParams(params);
            textView.setText(tagType.getTitle(context));
            // Every bind attaches a new listener that replaces the old one, so a recycled holder
            // always explains its current tag.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The title comes from the adapter's context and the message from the clicked
                    // view's context; the dialog shows a single uncolored OK button and hides the
                    // negative one.
                    SimpleDialogFragment dialog = new SimpleDialogFragment.Builder(v.getContext())
                            .setTitle(tagType.getTitle(context))
                            .setMessage(tagType.getMessage(v.getContext(), poll))
                            .setPositiveTextRes(R.string.ok)
                            .setPositiveColored(false)
                            .setNegativeHidden(true)
                            .create();

                    // The dialog only shows when the adapter's context is a FragmentActivity;
                    // otherwise the tap only logs an error.
                    try {
                        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_poll_tag");
                    } catch (ClassCastException e) {
                        Ln.e("FragmentManager unavailable from " + v.getContext().getClass().getSimpleName());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Replaces the poll and recomputes its tags, which redraws every row.
     */
    public void setPoll(Poll poll) {
        this.poll = poll;
        this.setTags(TagType.forPoll(poll));
    }

    /**
     * Copies into the existing list instead of keeping the caller's list. It then reports that
     * every row may have changed, which also refreshes the edge margins that depend on the list
     * size.
     */
    private void setTags(List<TagType> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that the RecyclerView adds the view itself, while
        // the parent still supplies the layout params that bind casts to
        // RecyclerView.LayoutParams.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_poll_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // The total count lets the holder recognise the last row and give it the wider right
        // margin.
        holder.bind(tags.get(position), position, getItemCount());
    }
}
