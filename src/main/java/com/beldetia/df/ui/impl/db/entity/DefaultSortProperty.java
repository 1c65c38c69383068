/*
 * Registers, through the NetBeans lookup, an extra property that holds the default sort of an
 * entity as a SortDirective. Text is read back with SortDirective.parse. It is written as
 * comma-joined field id and ASC or DESC pairs. Users see field names with localized direction
 * words, and DefaultSortPropertyCustomiser handles editing.
 */
package com.beldetia.df.ui.impl.db.entity;

import com.beldetia.df.ui.impl.DefaultSortPropertyCustomiser;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.friend.extraproperties.AbstractProperty;
import com.im.df.api.support.SortDirective;
import com.im.df.api.util.ExtraDFItemProperty;

import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * The {@link ExtraDFItemProperty} for the default sort by of an {@link DFEntity}
 */
@ServiceProvider(service = ExtraDFItemProperty.class)
public final class DefaultSortProperty extends AbstractProperty<DFEntity, SortDirective> {

    /**
     * Only entities carry this property, so fields and other item kinds are rejected.
     */
    public boolean isCompatible(DFItem item) {
        return item instanceof DFEntity;
    }

    public String getPropertyName() {
        return "defaultSort";
    }

    public String getDisplayName() {
        return NbBundle.getMessage(DefaultSortProperty.class, "DefaultSortProperty.msg.displayName");
    }

    public String getShortDescription() {
        return NbBundle.getMessage(DefaultSortProperty.class, "DefaultSortProperty.msg.shortDesc");
    }

    @Override
    public ExtraDFItemProperty.Customizer<SortDirective> createCustomizer(DFEntity item, SortDirective value) {
        return new DefaultSortPropertyCustomiser(item, value);
    }

    @Override
    public SortDirective parse(DFEntity entity, String value) {
        return SortDirective.parse(entity, value);
    }

    @Override
    public String serialize(SortDirective value) {
        // A null directive and one with an empty sort list both serialize to null rather than to
        // an empty string.
        if (value == null || value.getSorts().isEmpty()) {
            return null;
        }
        List<SortDirective.Item> sorts = value.getSorts();
        StringBuilder sb = new StringBuilder();
        for (SortDirective.Item sortFromList : sorts) {
            // indexOf picks out the item at position 0, which is written without a leading comma,
            // while each later item gets one. Example: field f1 ascending then f2 descending gives
            // "f1 ASC,f2 DESC", with no space after the comma.
            int firstIndex = sorts.indexOf(sortFromList);
            if (firstIndex == 0) {
                sb.append(sortFromList.getField().getId());
                sb.append(" ");        
                sb.append(sortFromList.isAscending() ? "ASC" : "DESC");
            } else {
                sb.append(",");                
                sb.append(sortFromList.getField().getId());
                sb.append(" ");
                sb.append(sortFromList.isAscending() ? "ASC" : "DESC");
            }
        }
        return sb.toString();
    }

    @Override
    public String getDisplayValue(SortDirective value) {
        // Same null rule and layout as serialize, but each pair uses the field's name instead of
        // its id and the localized direction labels instead of ASC and DESC.
        if (value == null || value.getSorts().isEmpty()) {
            return null;
        }
        List<SortDirective.Item> sorts = value.getSorts();
        StringBuilder sb = new StringBuilder();
        // Both labels are looked up once, before the loop, and reused for every item.
        String ascendingOrder = NbBundle.getMessage(DefaultSortProperty.class, "DefaultSortProperty.msg.Asc");
        String descendingOrder = NbBundle.getMessage(DefaultSortProperty.class, "DefaultSortProperty.msg.Desc");
        for (SortDirective.Item sortFromList : sorts) {
            int firstIndex = sorts.indexOf(sortFromList);
            if (firstIndex == 0) {
                sb.append(sortFromList.getField().getName());
                sb.append(" ");
                sb.append(sortFromList.isAscending() ? ascendingOrder : descendingOrder);
            } else {
                sb.append(",");                
                sb.append(sortFromList.getField().getName());
                sb.append(" ");
                sb.append(sortFromList.isAscending() ? ascendingOrder : descendingOrder);
            }
        }
        return sb.toString(); 
    }
}
