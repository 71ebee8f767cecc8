package com.miratix.sections;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter which maps several sections to an ordered list of rows.
 *
 * Hierarchical structure:
 *
 * Section (parent class)
 *  - Header (always present)
 *  - Items  (zero or more ..)
 *  - Footer (optional)
 *
 * The Header and/or Footer view is positioned at the top/bottom of each associated section.
 * H = view holder type of a Header, VH = view holder type of an Item, F = view holder type of a Footer
 */
public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>

        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These four arrays run in parallel, one entry per adapter position, and stay null until the
     * first rebuild().
     */
    private int[]       sectionIndexes; // contains outer array indexes
    private int[]       itemIndexes;    // contains inner array indexes
    private boolean[]   headerFlags;    // contains flags if list contains headers at position
    private boolean[]   footerFlags;    // contains flags if list contains footers at position

    private int rowCount;

    public SectionedAdapter() {
        sectionIndexes = null;
        itemIndexes = null;
        headerFlags = null;
        footerFlags = null;
        rowCount = 0;

        // Only onChanged() is overridden, so notifyDataSetChanged() rebuilds the index but range
        // notifications such as notifyItemInserted() do not.
        registerAdapterDataObserver(new RowObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Building on attach gives getItemCount() its real value before the first layout pass.
        rebuild();
    }

    @Override
    public int getItemCount() {
        // Stays 0 until rebuild() has run once.
        return rowCount;
    }

    /**
     * Rebuilds the current index.
     */
    private void rebuild() {
        // Example: two sections, the first with 3 items and a footer and the second with 0 items
        // and no footer, give (1 + 3 + 1) + (1 + 0) = 6 rows.
        rowCount = countRows();

        allocate(rowCount);
        // buildIndex() writes exactly the rows countRows() counted only if countSections(),
        // countItems() and hasFooter() return the same values during both passes. A larger count
        // overruns the arrays, and a smaller one leaves trailing rows as section 0, item 0.
        buildIndex();
    }

    /**
     * Counts the number of rows.
     */
    private int countRows() {
        int sectionCount = countSections();
        int total = 0;

        /* For each section ..
           a header, its items and an optional footer */
        for (int i = 0; i < sectionCount; ++i) {

            // Header is always present
            total += 1;
            total += countItems(i);

            // Optional footer
            if (hasFooter(i))
                total += 1;
        }

        return total;
    }

    private void buildIndex() {
        int sectionCount = countSections();
        int row = 0;

        for (int i = 0; i < sectionCount; ++i) {

            // Header row (always present)
            setRow(row, true, false, i, 0);
            // Header and footer rows store item 0, which their bind methods never read.
            row++;

            // Rows of items
            for (int j = 0; j < countItems(i); ++j) {
                setRow(row, false, false, i, j);
                row++;
            }

            // Footer row
            if (hasFooter(i)) {
                setRow(row, false, true, i, 0);
                row++;
            }
        }
    }

    /**
     * Allocates index arrays.
     */
    private void allocate(int rows) {
        sectionIndexes = new int[rows];
        itemIndexes = new int[rows];
        headerFlags = new boolean[rows];
        footerFlags = new boolean[rows];
    }

    /**
     * Sets current row.
     */
    private void setRow(int index, boolean header, boolean footer, int section, int item) {
        // All four arrays are written at the same index so a position always maps to one
        // consistent row.
        headerFlags[index] = header;
        footerFlags[index] = footer;

        sectionIndexes[index] = section;
        itemIndexes[index] = item;
    }

    /**
     * Creates the correct view holder matching the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only -1 and -2 are recognised by default. A subclass that changes getHeaderType() or
        // getFooterType() must change isHeaderType() or isFooterType() to match, or those rows get
        // item holders.
        if (isHeaderType(viewType))
            return createHeader(parent, viewType);
        else if (isFooterType(viewType))
            return createFooter(parent, viewType);
        else
            return createItem(parent, viewType);
    }

    /**
     * Binds the {@linkplain RecyclerView.ViewHolder} to the data item
     * at the given <code>position</code>.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int section = sectionIndexes[position];
        int item = itemIndexes[position];

        if (isHeaderRow(position)) {
            // These unchecked casts hold only while onCreateViewHolder() produced the holder for
            // the type getItemViewType() returned at this position.
            bindHeader((H) holder, section);
        } else if (isFooterRow(position)) {
            bindFooter((F) holder, section);
        } else {
            bindItem((VH) holder, section, item);
        }
    }

    /**
     * Returns the view type for the item
     * at the given <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {

        // The index is built lazily here in case the view queries types before attach or before
        // any change notification.
        if (sectionIndexes == null)
            rebuild();

        int section = sectionIndexes[position];
        int item = itemIndexes[position];

        if (isHeaderRow(position))
            return getHeaderType(section);
        else if (isFooterRow(position))
            return getFooterType(section);
        else
            return getItemType(section, item);
    }

    /**
     * Returns a value indicating whether the row at <code>position</code>
     * is a header layout.
     * @param position Absolute position in the adapter for which to determine
     * @return True, if it is a header
     */
    public boolean isHeaderRow(int position) {

        // This uses the same lazy build, so the flags can be read before the adapter is attached.
        if (headerFlags == null)
            rebuild();

        return headerFlags[position];
    }

    /**
     * Returns a value indicating whether the row at <code>position</code>
     * is a footer layout.
     * @param position Absolute position in the adapter for which to determine
     * @return True, if it is a footer
     */
    public boolean isFooterRow(int position) {

        if (footerFlags == null)
            rebuild();

        return footerFlags[position];
    }

    /**
     * Get the view type for the item at the given <code>section</code>
     * and <code>item</code>.
     */
    protected int getItemType(int section, int item) {
        // The default item type -3 keeps items apart from the header (-1) and footer (-2).
        // Overrides must avoid those two values.
        return -3;
    }

    /**
     * Get the view type for a header at the given <code>section</code>.
     */
    protected int getHeaderType(int section) {
        return -1;
    }

    /**
     * Get the view type for a footer at the given <code>section</code>.
     */
    protected int getFooterType(int section) {
        return -2;
    }

    /**
     * Create view holder for an item.
     */
    protected abstract VH createItem(ViewGroup parent, int viewType);

    /**
     * Create view holder for a footer.
     */
    protected abstract F createFooter(ViewGroup parent, int viewType);

    /**
     * Create view holder for a header.
     */
    protected abstract H createHeader(ViewGroup parent, int viewType);

    /**
     * Gets a value indicating the view type is a footer item.
     */
    protected boolean isFooterType(int viewType) {
        return viewType == -2;
    }

    /**
     * Gets a value indicating the view type is a header item.
     */
    protected boolean isHeaderType(int viewType) {
        return viewType == -1;
    }

    /**
     * The number of sections in the adapter.
     */
    protected abstract int countSections();

    /**
     * The number of items in the section at given <code>section</code>.
     */
    protected abstract int countItems(int section);

    /**
     * Returns a value indicating if the section at given
     * <code>section</code> has a footer view.
     */
    protected abstract boolean hasFooter(int section);

    /**
     * Binds the {@linkplain RecyclerView.ViewHolder} to the Item data item
     * at the given <code>section</code> and <code>item</code>.
     */
    protected abstract void bindItem(VH holder, int section, int item);

    /**
     * Binds the {@linkplain RecyclerView.ViewHolder} to the Header data item
     * of the given <code>section</code>.
     */
    protected abstract void bindHeader(H holder, int section);

    /**
     * Binds the {@linkplain RecyclerView.ViewHolder} to the Footer data item
     * of the given <code>section</code>.
     */
    protected abstract void bindFooter(F holder, int section);

    /**
     * Rebuilds the index when the data changes.
     */
    class RowObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            // This fires on notifyDataSetChanged(), recounting rows and reallocating every array.
            rebuild();
        }
    }
}
