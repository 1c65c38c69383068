/*
 * Provides the default query term for structure fields and is registered as a QueryTermProvider at
 * position 100. It returns null for a null or non-structure field, or when the field's entity has
 * no structure capability. Otherwise it builds a term with the field's default operator and no
 * values. The term's jchemSearchOptions option comes from the capability's defaults for that
 * operator.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.dif.query.ui.spi.QueryTermProvider;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;
import com.im.df.api.util.DIFUtilities;

import java.util.HashMap;
import java.util.Map;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = QueryTermProvider.class, position = 100)
public final class StructureQueryTermFactory implements QueryTermProvider {
            
    public DFTermExpression createQueryTerm(DFField field) {
        if (field == null || !DFFields.isStructure(field)) return null;
        DFEntity entity = field.getEntity();
        StructureEntityCapability structCap = DIFUtilities.findCapability(entity, StructureEntityCapability.class);
        if (structCap == null) return null;
        
        //get term and form expression        
        DFOperator op = Operators.getDefaultOperatorFor(field);
        
        Map<String,Object> options = new HashMap<String, Object>(1);
        options.put("jchemSearchOptions",structCap.defaultJChemSearchOptions(op));        
        DFTermExpression qt = DFTermsFactory.createFieldOperatorValueExpr(op, field,options, new Object[0]);
        return qt;   
    }
}
