package com.beldetia.ijc.db.sgc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.dif.JCCEntity;
import com.beldetia.ijc.db.jcc.dif.JCCExistingEntityNT;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNT;
import com.beldetia.ijc.db.jpc.dif.JPCEntity;
import com.beldetia.ijc.db.jpc.dif.JPCExistingEntityNT;
import com.beldetia.ijc.db.jpc.dif.JPCNewEntityNT;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemFactory;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBNewTypeFactory;
import com.im.df.impl.db.MetadataStore;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * The cartridge entities: JChem cartridge and PostgreSQL cartridge entities, new or over an
 * existing table.
 */
@ServiceProviders({
    @ServiceProvider(service = DBItemFactory.class, position = 300),
    @ServiceProvider(service = DBNewTypeFactory.class, position = 300)
})
public final class SGCTypes implements DBItemFactory, DBNewTypeFactory {

    @Override
    public DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        switch (row.category) {
            case JCCEntity.TYPE:
                return new JCCEntity(schema, row);
            case JPCEntity.TYPE:
                return new JPCEntity(schema, row);
            default:
                return null;
        }
    }

    @Override
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        List<DFNewType<?>> types = new ArrayList<>();
        if (container.getOwner() instanceof DBSchemaImpl && container.getItemClass() == DFEntity.class) {
            DBSchemaImpl schema = (DBSchemaImpl) container.getOwner();
            types.add(new JCCNewEntityNT(schema));
            types.add(new JCCExistingEntityNT(schema));
            types.add(new JPCNewEntityNT(schema));
            types.add(new JPCExistingEntityNT(schema));
        }
        return types;
    }
}
