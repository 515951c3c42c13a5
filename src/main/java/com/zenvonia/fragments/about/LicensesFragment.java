/*
 * Shows a scrolling list of third-party licenses read from the licenses.json asset. loadLicenses
 * parses the asset with Gson, where LicensedItemDeserializer turns each entry into a sorted author
 * set and a sorted map from link text to link target. It then fills and sorts the adapter before
 * the adapter is attached to the RecyclerView. The adapter puts a fixed header row at position 0,
 * so every list position is one more than its index in the items list. Each entry row shows its
 * libraries as clickable links and its authors as a plain "by …" line, both joined in English list
 * form.
 */
package com.zenvonia.fragments.about;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.model.about.licenses.LicensedItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import unnamed.AssetReader;
import unnamed.BaseFragment;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class LicensesFragment extends BaseFragment {

    private RecyclerView.LayoutManager layoutManager;
    private LicensesAdapter adapter;

    @Bind(R.id.rv_ab_licenses) protected RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_licenses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before loadLicenses, which adds to it, and it is attached only
        // once it holds sorted items, so the first layout already shows the full list.
        adapter = new LicensesAdapter();
        loadLicenses();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Runs on the main thread during onViewCreated and reads and parses the whole asset before the
     * view is shown.
     */
    private void loadLicenses() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        LicensedItem[] items = gsonBuilder.registerTypeAdapter(LicensedItem.class, new LicensedItemDeserializer()).serializeNulls()
                .create().fromJson(
                AssetReader.readAssetText("licenses.json", getContext()),
                LicensedItem[].class
        );

        // Items are added in file order and then reordered by sortItems.
        for (LicensedItem item : items) {
            adapter.addItem(item);
        }
        adapter.sortItems();
    }

    public class LicensesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int HEADER_ITEM = 0;
        private static final int LICENSED_ITEM = 1;

        /**
         * Holds only the license entries; the header row is not stored here.
         */
        private final List<LicensedItem> items = new ArrayList<>();

        protected LicensesAdapter() {
            super();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Stays null for any view type other than the two constants, but getItemViewType only
            // ever returns those two.
            RecyclerView.ViewHolder holder = null;

            if (viewType == HEADER_ITEM) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_licenses_header, parent, false);
                holder = new HeaderViewHolder(v);
            } else if (viewType == LICENSED_ITEM) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_licenses_entry, parent, false);
                holder = new LicensedItemViewHolder(v);
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADER_ITEM;
            } else {
                return LICENSED_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof HeaderViewHolder) {
                bindHeader((HeaderViewHolder) holder);
            } else if (holder instanceof LicensedItemViewHolder) {
                // Example: the row at position 3 shows items.get(2).
                bindItem((LicensedItemViewHolder) holder, position - 1); // -1 for header
            }
        }

        /**
         * With three entries the list has four rows: the header at 0 and the entries at 1 to 3.
         */
        @Override
        public int getItemCount() {
            // Need to increase for the header row.
            return items.size() + 1;
        }

        public void addItem(LicensedItem item) {
            items.add(item);
        }

        /**
         * Orders entries by their first author, compared without case. first() is the smallest
         * author under String's case-sensitive order, so every entry needs at least one author or
         * first() throws NoSuchElementException.
         */
        public void sortItems() {
            // The Comparator is raw, so the casts in compare rely on items holding only
            // LicensedItem values.
            Collections.sort(items, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByAuthor((LicensedItem) lhs, (LicensedItem) rhs);
                }

                public int compareByAuthor(LicensedItem lhs, LicensedItem rhs) {
                    return lhs.authors.first().compareToIgnoreCase(rhs.authors.first());
                }
            });
        }

        private void bindHeader(HeaderViewHolder holder) {
            holder.headerView.setText(R.string.licenses_acknowledgement_title);
        }

        private void bindItem(LicensedItemViewHolder holder, int position) {
            LicensedItem item = items.get(position);
            SpannableStringBuilder librariesBuilder = new SpannableStringBuilder();
            StringBuilder authorsBuilder = new StringBuilder();

            // Grab all libraries, with licenses
            int size = item.libraries.entrySet().size();
            // Copied to an array so that each entry's index can decide which separator follows it.
            Map.Entry<String, String>[] libs = item.libraries.entrySet().toArray(new Map.Entry[size]);
            for (int index = 0; index < size; index++) {
                String licenseName = libs[index].getKey();
                // Each entry becomes an HTML link whose text is the key and whose target is the
                // value; Html.fromHtml turns it into a clickable span.
                librariesBuilder.append(Html.fromHtml(String.format("<a href=\"%s\">%s</a>", libs[index].getValue(),
                        licenseName)));

                // Example with three libraries A, B and C: index 0 gets ", ", index 1 (size - 2)
                // gets " and " and index 2 gets nothing, which gives "A, B and C"; a single
                // library gets no separator.
                if (index < size - 2) {
                    librariesBuilder.append(", ");
                } else if (index == size - 2) {
                    librariesBuilder.append(" and ");
                }
            }

            // Get the authors
            authorsBuilder.append("by ");
            int authorsSize = item.authors.size();
            String[] authors = item.authors.toArray(new String[authorsSize]);
            for (int index = 0; index < item.authors.size(); index++) {
                authorsBuilder.append(authors[index]);

                // The same joining rule as for libraries applies, so with authors X and Y the line
                // reads "by X and Y".
                if (index < authorsSize - 2) {
                    authorsBuilder.append(", ");
                } else if (index == authorsSize - 2) {
                    authorsBuilder.append(" and ");
                }
            }

            holder.librariesView.setText(librariesBuilder);
            // Without LinkMovementMethod the link spans would still show, but tapping them would
            // do nothing.
            holder.librariesView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.authorsView.setText(authorsBuilder);
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_ab_license_item_header) TextView headerView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class LicensedItemViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_ab_license_item_libraries) TextView librariesView;
            @Bind(R.id.tv_ab_license_item_authors) TextView authorsView;

            public LicensedItemViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Registered for LicensedItem, so Gson calls it once for each element of the top-level array.
     */
    class LicensedItemDeserializer implements JsonDeserializer<LicensedItem> {
        @Override
        public LicensedItem deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                throws JsonParseException {
            // The json tree has two nodes:
            // 1. authors, containing a list of strings.
            // 2. libraries, containing a json object.
            JsonObject obj = json.getAsJsonObject();
            // A TreeSet drops duplicate author names and keeps them in String's natural order.
            TreeSet<String> authors = parseAuthors(obj.getAsJsonArray("authors"));
            // A TreeMap keeps the libraries sorted by name, case-sensitively, so uppercase names
            // sort before lowercase ones.
            TreeMap<String, String> libs = parseLibraries(obj.getAsJsonObject("libraries"));
            return new LicensedItem(authors, libs);
        }

        private TreeSet<String> parseAuthors(JsonArray array) {
            TreeSet<String> result = new TreeSet<String>();

            final int size = array.size();
            for (int index = 0; index < size; index++) {
                result.add(array.get(index).getAsString());
            }

            return result;
        }

        private TreeMap<String, String> parseLibraries(JsonObject obj) {
            final TreeMap<String, String> result = new TreeMap<String, String>();

            for (Map.Entry<String, JsonElement> item : obj.entrySet()) {
                // getAsString needs a primitive value, so a library value that is a nested object
                // makes it throw and parsing fails.
                result.put(item.getKey(), item.getValue().getAsString());
            }

            return result;
        }
    }
}
