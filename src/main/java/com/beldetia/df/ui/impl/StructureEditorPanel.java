/*
 * Switches this panel's center between a message label and a Marvin viewer pane, and opens a
 * sketcher dialog on double-click to edit the viewer's first molecule. One shared
 * MouseClickListener is moved onto whichever component is showing. A right-click on the label
 * offers a paste menu, and a right-click on the viewer is forwarded to it. A double-click shows an
 * editing message, then loads the molecule into the lazily created sketcher. When a sketcher
 * button is pressed, the set-query button writes the result back to the viewer. An editorOpen
 * change is then fired, and the panel shows the viewer if a non-empty molecule remains, otherwise
 * the empty message.
 */
package com.beldetia.df.ui.impl;

import beldetia.marvin.beans.MViewPane;
import beldetia.struc.Molecule;

import com.beldetia.df.ui.util.MouseClickHandler;
import com.beldetia.df.ui.util.SlowJChemInstancesProvider;
import com.im.ijc.sketchreg.Sketch;
import com.im.ijc.sketchreg.SketchFeedback;
import com.im.ijc.sketchreg.SketchRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * A panel that can display text and/or a Marvin structure viewer, and can
 * edit structures.
 * 
 */
public class StructureEditorPanel extends JPanel {

    private static final Logger LOG = Logger.getLogger(StructureEditorPanel.class.getName());

    /**
     * Fired as false to true just before the sketcher opens, and as true to false when any
     * sketcher button is pressed.
     */
    public static final String PROP_EDITOR_OPEN="editorOpen";

    private SlowJChemInstancesProvider.MViewPaneEx mvp;
    private Sketch sketcher;
    private JLabel emptyLabel;
    private MouseClickListener dclickL;
    private String emptyMsg;
    /**
     * Read from the resource bundle during construction and shown in the label while the sketcher
     * is open.
     */
    private String editingMsg = getBundle("LBL_EditingMsg");
    /**
     * Receives the viewer hook in the constructor; it is cleared after the first sketcher is
     * created, so only that first sketcher is passed to it.
     */
    private Customize customizer;
    private Sketch.MolType molType;
    /**
     * Kept in a field because the registry holds it only through a weak listener; without this
     * strong reference it could be garbage-collected and stop resetting the sketcher.
     */
    private PropertyChangeListener sketchRegistryListener;

    public StructureEditorPanel (String emptyMsg, Color bg, Customize cons) {
        this.customizer = cons;
        emptyLabel = new JLabel();
        if(emptyMsg == null) {
            emptyMsg = NbBundle.getMessage(StructureEditorPanel.class, "MSG_clickForMarvinSketch");
        }
        this.emptyMsg = emptyMsg;
        emptyLabel.setText(emptyMsg);
        emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // The cast requires the provider to return a MViewPaneEx.
        mvp = (SlowJChemInstancesProvider.MViewPaneEx)SlowJChemInstancesProvider.getMViewPaneProvider().getNew();
        mvp.setEditable(0);
        mvp.setSelectable(false);
        // The viewer is made non-selectable and non-detachable; structures are edited through the
        // sketcher dialog, not in the viewer.
        mvp.setDetachable(false);
        mvp.setBackground(bg);
        // A null customizer is allowed and simply skips the hook.
        if (cons != null) {
            cons.viewerInstanceCreated(mvp);
        }

        dclickL = new MouseClickListener();

        //Double clicking on the empty label pops up the editor
        //(shows empty MarvinSketch)
        emptyLabel.addMouseListener(dclickL);
        //We explicitly do not add a MouseListener to the MViewPane here

        setLayout(new BorderLayout());
        setBackground(bg);
        // The panel starts on the label; the viewer is only placed in the layout by showMVP.
        add(emptyLabel, BorderLayout.CENTER);
        // Standard until setMolType is called; the value is applied to the sketch each time the
        // editor opens.
        molType = Sketch.MolType.STANDARD;
    }

    /**
     * Create a panel with an optional message and an empty structure viewer
     * @param msg optional message to display while the panel is empty.
     *            If null, a default message is shown
     */
    public StructureEditorPanel(String msg, Color bg) {
        this(msg, bg, null);
    }

    public StructureEditorPanel(Customize cons) {
        this(null, Color.WHITE, cons);
    }

    public StructureEditorPanel() {
        this(null, Color.WHITE);
    }


    /** Get the marvin viewer pane */
    public MViewPane getMViewPane() {
        return mvp;
    }

    public void setMolType (Sketch.MolType t) {
        molType = t;
    }

    /**
     * Get the sketcher used for editing, creating it if needed
     */
    protected Sketch getSketch() {
        // Built on first use and set back to null when the registry's default factory changes, so
        // the next call builds from the new factory; sketchers rebuilt this way are not passed to
        // the customizer.
        if (sketcher == null) {
            //Create lazily
            SketchRegistry registry = SketchRegistry.getDefault();
            sketcher = registry.getDefaultFactory().createSketcher();
            if (customizer != null) {
                customizer.sketcherInstanceCreated(sketcher);
                customizer = null;
            }
            sketchRegistryListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("defaultFactory".equals(evt.getPropertyName())) {
                        sketcher = null;
                    }
                }
            };
            registry.addPropertyChangeListener(WeakListeners.propertyChange(sketchRegistryListener, registry));
        }
        return sketcher;
    }

    /**
     * Final because the constructor calls it; the null checks cover calls made while the fields
     * are still unassigned, such as during the JPanel constructor.
     */
    @Override
    public final void setBackground (Color bg) {
        super.setBackground(bg);
        if (mvp != null) {
            mvp.setBackground(bg);
        }
        if (emptyLabel != null) {
            emptyLabel.setBackground(bg);
        }
    }

    /**
     * Display the Marvin viewer component
     */
    public void showMVP() {
        // Nothing is swapped if the viewer is already showing; the click listener moves from the
        // label to the viewer's first cell component, removed before it is added so it is
        // registered at most once there.
        if (!mvp.isShowing()) {
            emptyLabel.removeMouseListener(dclickL);
            removeAll();
            add(mvp, BorderLayout.CENTER);
            mvp.getVisibleCellComponent(0).removeMouseListener(dclickL);
            mvp.getVisibleCellComponent(0).addMouseListener(dclickL);
            validate();
            repaint();
        }
    }

    public void showEmpty() {
        showMessage(emptyMsg);
    }


    private String getBundle (String key) {
        return NbBundle.getBundle(StructureEditorPanel.class).getString(key);
    }

    private void showEditing() {
        showMessage(editingMsg);
    }

    /**
     * The text is always updated, but the components are swapped only when the label is not
     * already showing.
     */
    private void showMessage (String msg) {
        emptyLabel.setText(msg);
        if (!emptyLabel.isShowing()) {
            mvp.removeMouseListener(dclickL);

            removeAll();
            add(emptyLabel, BorderLayout.CENTER);
            emptyLabel.removeMouseListener(dclickL);
            emptyLabel.addMouseListener(dclickL);
            validate();
        }
        this.repaint();
    }

    private class MouseClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // A right-click on the label opens the paste menu at the click point, while on the
            // viewer it is passed through only when the point lies inside the viewer's bounds.
            if (MouseClickHandler.isRightClick(e)) {
                if(emptyLabel.isShowing()) {
                    JPopupMenu menu = buildPopupMenu();
                    menu.show(emptyLabel, e.getX(), e.getY());
                } else if(mvp.isShowing() && mvp.contains(e.getX(), e.getY())) {
                    mvp.processMouseEvent(e);
                }
            } else if (MouseClickHandler.isDoubleClick(e)) {
                // The editing message is shown at once; setting up and opening the sketcher is
                // queued to run after the current event.
                showEditing();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final Sketch sketch = getSketch();
                        final MViewPane mvp = getMViewPane();
                        // The first molecule, possibly null, is handed to the sketch as it stands.
                        Molecule mol = mvp.getM(0);
                        sketch.setDialogTitle(getBundle("LBL_EditMolecule"));
                        sketch.setButtons(new String[]{Sketch.BUTTON_SET_QUERY, Sketch.BUTTON_CANCEL}, Sketch.BUTTON_SET_QUERY, Sketch.BUTTON_CANCEL);
                        sketch.setMolType(molType);
                        sketch.setMolecule(mol);
                        sketch.setSketchFeedback(new SketchFeedback() {

                            @Override
                            public void moleculeChanged(Sketch sketch) {
                            }

                            @Override
                            public boolean buttonPressed(Sketch sketch, String buttonName) {
                                // Any other button, such as cancel, leaves the viewer unchanged
                                // but still fires the closing change and restores the display.
                                if (buttonName.equals(Sketch.BUTTON_SET_QUERY)) {
                                    Molecule mol = sketch.getMolecule();
                                    mvp.setM(0, new Molecule[]{mol});
                                }
                                firePropertyChange(PROP_EDITOR_OPEN, true, false);
                                restoreDisplay();
                                return true;
                            }
                        });
                        firePropertyChange(PROP_EDITOR_OPEN, false, true);
                        sketch.openSketcher();
                    }
                });
            }
        }

        /**
         * For example, a null or empty molecule after cancel shows the empty message, while a
         * molecule with content shows the viewer.
         */
        private void restoreDisplay() {
            Molecule currMol = getMViewPane().getM(0);
            if (currMol != null && ! currMol.isEmpty()) {
                showMVP();
            } else {
                showEmpty();
            }
        }
        
    }
    
    JPopupMenu buildPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        PasteMenuItem paste = new PasteMenuItem();
        menu.add(paste);
        return menu;
    }

    /**
     * Success is judged by reference: if the viewer still holds the same molecule object, the
     * paste is logged as unsuccessful, but the viewer is shown either way.
     */
    void pasteStructure() {
        Molecule old = mvp.getM(0);
        mvp.doPaste(emptyLabel);
        Molecule nue = mvp.getM(0);
        if (old == nue) {
            LOG.log (Level.INFO, "Paste not successful");
        }
        showMVP();
    }

    class PasteMenuItem extends JMenuItem implements ActionListener {
        PasteMenuItem() {
            super(NbBundle.getMessage(StructureEditorPanel.class, "LBL_Paste"));
            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            pasteStructure();
        }
    }
    
    /**
     * Hooks for adjusting components as they are created: the viewer once per panel in the
     * constructor, and the first sketcher when it is created.
     */
    public interface Customize {
        public void viewerInstanceCreated(MViewPane viewer);

        public void sketcherInstanceCreated(Sketch sketcher);

    }

}
