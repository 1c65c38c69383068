/*
 * Lets the user search a data tree. The constructor walks the tree from its root to list the field
 * and count choices. Each choice added becomes a term from QueryFactories, wrapped in a widget and
 * kept in a shared list in the order it was added. Any widget change, removal or AND/OR switch
 * calls update, which rebuilds the composite term and the error list into two read-only text
 * areas. The choice model must be filled before initComponents, which enables the Add button from
 * its item count.
 */
package com.beldetia.dif.query.ui.api;

import com.beldetia.df.ui.util.FieldFullNameRenderer;
import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.Operators;
import com.im.df.api.dml.TermErrors;
import com.im.ijc.widgets.common.TooltipMessageProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Builds the search criteria of a data tree: one widget per criterion the user adds (a field of
 * the tree's entities or a count of related rows), joined by AND or OR. Shows the built term and
 * its errors.
 */
public final class QueryDialog extends JPanel {

    private final DFDataTree dataTree;
    /**
     * Order of addition is the order of the terms in the composite; a widget leaves only through
     * its row's Remove button.
     */
    private final List<AbstractQueryWidget> widgets = new ArrayList<>();
    /**
     * Holds both DFField and Count choices, hence its Object type.
     */
    private final JComboBox<Object> criterionCombo = new JComboBox<>();
    /**
     * Only AND and OR are offered; one operator joins every criterion.
     */
    private final JComboBox<DFOperator> andOrCombo = new JComboBox<>(new DFOperator[]{Operators.AND, Operators.OR});
    private final JPanel criteriaPanel = new JPanel(new GridBagLayout());
    private final JTextArea termArea = new JTextArea(5, 60);
    private final JTextArea errorsArea = new JTextArea(4, 60);
    /**
     * The next free grid row. It only grows, so after removals each new criterion still lands
     * below all earlier rows and no two rows share an index.
     */
    private int rows;

    public QueryDialog(DFDataTree dataTree) {
        this.dataTree = dataTree;
        // Done before initComponents, because the Add button is enabled only when this model has
        // items.
        criterionCombo.setModel(new DefaultComboBoxModel<>(criteria(dataTree).toArray()));
        criterionCombo.setRenderer(new FieldFullNameRenderer(dataTree.getRootVertex()));
        initComponents();
        // With no widgets yet, this fills the term area with the no-criteria text.
        update();
    }

    public static void showDialog(DFDataTree dataTree) {
        QueryDialog panel = new QueryDialog(dataTree);
        JButton close = new JButton(NbBundle.getMessage(QueryDialog.class, "LBL_Close"));
        // Modal, with Close as its only and default option; this method returns none of the term
        // the user built.
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(QueryDialog.class, "TITLE_QueryDialog", dataTree.getName()),
                true, new Object[]{close}, close, DialogDescriptor.DEFAULT_ALIGN, null, null);
        DialogDisplayer.getDefault().notify(dd);
    }

    /** The choices of new criteria: the fields of every entity of the tree by name, then the counts of related rows. */
    private static List<Object> criteria(DFDataTree dataTree) {
        List<Object> fields = new ArrayList<>();
        List<Object> counts = new ArrayList<>();
        // The root starts with an empty path, so it contributes fields but no count.
        collect(dataTree.getRootVertex(), new DFRelationship.Direction[0], fields, counts);
        // Counts go after all fields. For a root A with edges to B and C: A's fields, B's fields,
        // C's fields, then count of B, count of C.
        fields.addAll(counts);
        return fields;
    }

    private static void collect(DFDataTree.Vertex vertex, DFRelationship.Direction[] path, List<Object> fields, List<Object> counts) {
        // Sorted within each entity only; entities appear in depth-first order, root first.
        fields.addAll(DFItems.alphabeticallySortedCopy(vertex.getEntity().getFields().getItems()));
        if (path.length > 0) {
            counts.add(new Count(vertex, path));
        }
        for (DFDataTree.Edge edge : vertex.getEdges()) {
            // A fresh copy per edge, so sibling branches never share an array and each Count keeps
            // its own path; for example, [d1] becomes [d1, d2] for a grandchild.
            DFRelationship.Direction[] next = Arrays.copyOf(path, path.length + 1);
            next[path.length] = edge.getRelationshipDir();
            collect(edge.getDestination(), next, fields, counts);
        }
    }

    /**
     * Adds a criterion for a field or a count.
     * @return its widget, or null when no provider makes one
     */
    public AbstractQueryWidget addCriterion(Object choice) {
        // Anything that is not a Count is cast to DFField; the combo holds only these two kinds.
        DFTermExpression term = choice instanceof Count
                ? QueryFactories.createEntityCountStarQueryTerm(((Count) choice).path)
                : QueryFactories.createFieldOperatorValueQueryTerm((DFField) choice);
        // With no term, or no widget for it, nothing is added and null is returned.
        AbstractQueryWidget widget = term == null ? null : QueryFactories.createQueryWidget(dataTree, term);
        if (widget != null) {
            widgets.add(widget);
            widget.addChangeListener(e -> update());
            JButton remove = new JButton(NbBundle.getMessage(QueryDialog.class, "LBL_Remove"));
            JLabel label = new JLabel(QueryFactories.getShortQueryWidgetDescription(term));
            if (choice instanceof DFField) {
                // Every provider is asked; a later non-null tip overwrites an earlier one, so the
                // last provider with a message wins.
                for (TooltipMessageProvider p : Lookup.getDefault().lookupAll(TooltipMessageProvider.class)) {
                    String tip = p.getTooltipMessage(Collections.singletonList((DFField) choice));
                    if (tip != null) {
                        label.setToolTipText(tip);
                        widget.setToolTipText(tip);
                    }
                }
            }
            // Read before the increment so the three constraints and the Remove lambda use the
            // same row.
            int row = rows++;
            // Removes the widget from the list and its three components from the panel; the
            // emptied row index is never reused.
            remove.addActionListener(e -> {
                widgets.remove(widget);
                criteriaPanel.remove(label);
                criteriaPanel.remove(widget);
                criteriaPanel.remove(remove);
                criteriaPanel.revalidate();
                criteriaPanel.repaint();
                update();
            });
            // Three columns: label, widget, Remove button. Only the widget has horizontal weight,
            // so it takes the extra width.
            criteriaPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(6, 4, 2, 8), 0, 0));
            criteriaPanel.add(widget, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 4), 0, 0));
            criteriaPanel.add(remove, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
            criteriaPanel.revalidate();
            update();
        }
        return widget;
    }

    /** The criteria joined by the chosen operator, or null when there are none. */
    public DFTermExpression getQueryTerm() {
        // An empty list gives null rather than an empty composite; update shows the no-criteria
        // text for it.
        if (widgets.isEmpty()) {
            return null;
        }
        List<DFTermExpression> terms = new ArrayList<>();
        for (AbstractQueryWidget w : widgets) {
            // Each widget is asked for its current term, so the result reflects edits made since
            // the widget was added.
            terms.add(w.getQueryTerm());
        }
        return QueryFactories.createCompositeQueryTerm((DFOperator) andOrCombo.getSelectedItem(), terms, null);
    }

    /** The errors of the criteria that are not ignored, each after the name of its criterion. */
    public List<String> getErrors() {
        List<String> messages = new ArrayList<>();
        for (AbstractQueryWidget w : widgets) {
            DFTermExpression term = w.getQueryTerm();
            // A criterion whose operator is IGNORE adds no messages, even if its widget reports
            // errors.
            TermErrors errors = term.getOperator() == Operators.IGNORE ? null : w.getErrors();
            if (errors != null) {
                for (String m : errors.getMessages()) {
                    // Example: "Name: <message>", with the criterion's short description before
                    // each of its messages.
                    messages.add(QueryFactories.getShortQueryWidgetDescription(term) + ": " + m);
                }
            }
        }
        return messages;
    }

    /** Shows the term and the errors; lays the criteria out again, as a widget may show other editors. */
    private void update() {
        // Revalidated first, so the new editors a widget shows are laid out even when no row was
        // added or removed.
        criteriaPanel.revalidate();
        DFTermExpression term = getQueryTerm();
        termArea.setText(term == null ? NbBundle.getMessage(QueryDialog.class, "TXT_no_criteria") : term.toString());
        errorsArea.setText(String.join("\n", getErrors()));
    }

    private void initComponents() {
        JLabel addLabel = new JLabel(NbBundle.getMessage(QueryDialog.class, "LBL_AddCriterion"));
        JButton addButton = new JButton(NbBundle.getMessage(QueryDialog.class, "LBL_Add"));
        addButton.addActionListener(e -> addCriterion(criterionCombo.getSelectedItem()));
        // Set once; the choice list never changes after construction, so an empty tree leaves Add
        // disabled.
        addButton.setEnabled(criterionCombo.getItemCount() > 0);
        JLabel andOrLabel = new JLabel(NbBundle.getMessage(QueryDialog.class, "LBL_Combine"));
        // A new operator changes only the composite term, so the term is rebuilt here as well.
        andOrCombo.addActionListener(e -> update());
        JPanel criteriaHolder = new JPanel(new BorderLayout());
        // NORTH keeps the criteria rows packed at the top instead of stretching them over the
        // scroll pane's height.
        criteriaHolder.add(criteriaPanel, BorderLayout.NORTH);
        criteriaPanel.setBackground(Color.WHITE);
        criteriaHolder.setBackground(Color.WHITE);
        JScrollPane criteriaScroll = new JScrollPane(criteriaHolder);
        criteriaScroll.setPreferredSize(new Dimension(760, 420));
        JLabel termLabel = new JLabel(NbBundle.getMessage(QueryDialog.class, "LBL_Term"));
        termArea.setEditable(false);
        termArea.setLineWrap(true);
        JScrollPane termScroll = new JScrollPane(termArea);
        JLabel errorsLabel = new JLabel(NbBundle.getMessage(QueryDialog.class, "LBL_Errors"));
        errorsArea.setEditable(false);
        errorsArea.setForeground(AbstractQueryWidget.COLOR_ERROR);
        JScrollPane errorsScroll = new JScrollPane(errorsArea);
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        // The controls row is laid out in sequence; each block below it spans the full width.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addLabel)
                        .addComponent(criterionCombo, 150, 250, 300)
                        .addComponent(addButton)
                        .addGap(24)
                        .addComponent(andOrLabel)
                        .addComponent(andOrCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(criteriaScroll)
                .addComponent(termLabel)
                .addComponent(termScroll)
                .addComponent(errorsLabel)
                .addComponent(errorsScroll));
        // The controls share one baseline. The term and error areas are held at their preferred
        // height, so extra height goes to the criteria scroll.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addLabel)
                        .addComponent(criterionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(addButton)
                        .addComponent(andOrLabel)
                        .addComponent(andOrCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(criteriaScroll)
                .addComponent(termLabel)
                .addComponent(termScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(errorsLabel)
                .addComponent(errorsScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
    }

    /** A choice of a count of the rows of a related entity. */
    private static final class Count {

        /**
         * Used only for its entity's name in toString.
         */
        private final DFDataTree.Vertex vertex;
        /**
         * The relationship directions from the root to the vertex; this is what addCriterion
         * passes to the count term.
         */
        private final DFRelationship.Direction[] path;

        Count(DFDataTree.Vertex vertex, DFRelationship.Direction[] path) {
            this.vertex = vertex;
            this.path = path;
        }

        @Override
        public String toString() {
            // Shown as the LBL_CountOf message filled with the related entity's name.
            return NbBundle.getMessage(QueryDialog.class, "LBL_CountOf", vertex.getEntity().getName());
        }
    }
}
