/*
 * Static entry points that turn query model terms into UI pieces by polling service providers
 * registered in the default lookup. Each provider-based method walks the registered providers in
 * lookup order and returns the first non-null answer, so an earlier provider shadows later ones
 * for any query it handles. When no provider answers, the description falls back to a localized
 * text, the term and widget methods log a severe message and return null, and the options panel
 * method returns null. Composite and count-star terms are built directly by the term factory
 * without consulting providers.
 */
package com.beldetia.dif.query.ui.api;

import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.beldetia.dif.query.ui.spi.QueryStructurePanelProvider;
import com.beldetia.dif.query.ui.spi.QueryTermProvider;
import com.beldetia.dif.query.ui.spi.QueryWidgetProvider;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public final class QueryFactories {

    private static final Logger LOG = Logger.getLogger(QueryFactories.class.getName());

    public static final String DATA_TREE_PATH = "dataTreePath";

    private QueryFactories() {
    }

    /**
     * Asks each widget provider in turn; a provider declines a query it does not recognise by
     * returning null.
     */
    public static String getShortQueryWidgetDescription(final DFTermExpression query) {
        for (final QueryWidgetProvider wf : Lookup.getDefault().lookupAll(QueryWidgetProvider.class)) {
            final String shortDescription = wf.getShortDescription(query);
            if (shortDescription != null) {
                return shortDescription;
            }
        }
        return NbBundle.getMessage(QueryFactories.class, "TXT_unknown_query_type");
    }

    /**
     * Only AND and OR operators are accepted; any other operator raises IllegalStateException
     * rather than returning null, so callers must check the operator or catch it.
     */
    public static DFTermExpression createCompositeQueryTerm(final DFOperator op, final List<DFTermExpression> children, final Map<String, Object> options) {
        if (Operators.isAndOr(op)) {
            return DFTermsFactory.createExprAndOr(op, children, options);
        } else {
            throw new IllegalStateException("Only AND or OR queries are implemented");
        }
    }

    public static DFTermExpression createFieldOperatorValueQueryTerm(final DFField field) {
        for (final QueryTermProvider p : Lookup.getDefault().lookupAll(QueryTermProvider.class)) {
            final DFTermExpression query = p.createQueryTerm(field);
            if (query != null) {
                return query;
            }
        }
        // Callers get null here and must handle it; the doubled quote in the MessageFormat pattern
        // prints the field name inside single quotes.
        LOG.log(Level.SEVERE, "Not able to create query for field ''{0}''.", new Object[]{field.getName()});
        return null;
    }

    /**
     * Builds a COUNT(*) term over the entity reached by the given relationship path, preset to the
     * EQUALS operator; the remaining arguments are null and an empty array.
     */
    public static DFTermExpression createEntityCountStarQueryTerm(final DFRelationship.Direction[] pathFromRoot) {
        return DFTermsFactory.createCountStarExpr(
                pathFromRoot, Operators.EQUALS, null, new Object[]{});
    }

    /**
     * Widget creation follows the same first-non-null rule and returns null after a severe log
     * when no provider can render the query.
     */
    public static AbstractQueryWidget createQueryWidget(final DFDataTree dataTree, final DFTermExpression query) {
        for (final QueryWidgetProvider wf : Lookup.getDefault().lookupAll(QueryWidgetProvider.class)) {
            final AbstractQueryWidget widget = wf.createWidget(dataTree, query);
            if (widget != null) {
                return widget;
            }
        }
        LOG.log(Level.SEVERE, "Not able to create query widget for query ''{0}''.", new Object[]{query});
        return null;
    }

    /**
     * Unlike the term and widget lookups, nothing is logged when no provider offers a panel for
     * this entity and operator.
     */
    public static QueryStructureOptionsPanel createStructureQueryOptionsPanel(final DFEntity entity, final DFOperator operator) {
        for (final QueryStructurePanelProvider provider: Lookup.getDefault().lookupAll(QueryStructurePanelProvider.class)) {
            final QueryStructureOptionsPanel panel = provider.getQueryStructureOptionsPanel(entity, operator);
            if (panel != null) {
                return panel;
            }
        }
        return null;
    }

}
