/*
 * Represents row ordering as an immutable list of field and direction pairs, built either from
 * parallel arrays or by parsing text. EMPTY stands for no order and is returned for blank text.
 */
package com.im.df.api.support;

import com.google.common.collect.ImmutableList;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;

import java.util.List;

/**
 * The order of rows: fields, each ascending or descending.
 */
public final class SortDirective {

    public static final SortDirective EMPTY = new SortDirective(ImmutableList.<Item>of());

    private final ImmutableList<Item> sorts;

    private SortDirective(ImmutableList<Item> sorts) {
        this.sorts = sorts;
    }

    /**
     * ascending[i] gives the direction of fields[i], so ascending must be at least as long as
     * fields.
     */
    public static SortDirective create(DFField[] fields, boolean[] ascending) {
        ImmutableList.Builder<Item> b = ImmutableList.builder();
        for (int i = 0; i < fields.length; i++) {
            b.add(new Item(fields[i], ascending[i]));
        }
        return new SortDirective(b.build());
    }

    /**
     * Reads the form "fieldId ASC,fieldId DESC"; fields the entity does not have are skipped.
     */
    public static SortDirective parse(DFEntity entity, String text) {
        if (text == null || text.trim().isEmpty()) {
            return EMPTY;
        }
        ImmutableList.Builder<Item> b = ImmutableList.builder();
        // Each comma-separated part is split on whitespace and its first token is compared with
        // every field id: "f1 ASC, f2 desc,f3" yields f1 ascending, f2 descending, f3 ascending.
        // Only DESC, in any case, means descending; a missing or other word means ascending, and
        // unknown ids add nothing.
        for (String part : text.split(",")) {
            String[] idAndOrder = part.trim().split("\\s+");
            for (DFField f : entity.getFields().getItems()) {
                if (f.getId().equals(idAndOrder[0])) {
                    b.add(new Item(f, idAndOrder.length < 2 || !"DESC".equalsIgnoreCase(idAndOrder[1])));
                }
            }
        }
        return new SortDirective(b.build());
    }

    /**
     * The returned list is immutable, so callers cannot reorder it.
     */
    public List<Item> getSorts() {
        return sorts;
    }

    /** One field of the order. */
    public static final class Item {

        private final DFField field;
        private final boolean ascending;

        public Item(DFField field, boolean ascending) {
            this.field = field;
            this.ascending = ascending;
        }

        public DFField getField() {
            return field;
        }

        public boolean isAscending() {
            return ascending;
        }
    }
}
