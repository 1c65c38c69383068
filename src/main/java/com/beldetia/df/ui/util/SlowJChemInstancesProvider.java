package com.beldetia.df.ui.util;

import beldetia.marvin.beans.MSketchPane;
import beldetia.marvin.beans.MViewPane;
import beldetia.marvin.modules.datatransfer.ClipboardHandler;
import beldetia.marvin.util.codeassist.CodeAssistDataProvider;
import beldetia.marvin.util.codeassist.CodeAssistFactory;
import beldetia.struc.Molecule;

import com.beldetia.alchemist.configbuilder.ui.ConfigBuilderPanel;
import com.beldetia.alchemist.standardizer.ConfigurationBuilderPanelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextPane;

/**
 * Holds the shared instance providers of JChem Swing components which are slow to create.
 * <p>
 * @see GenericInstancesProvider
 */
public final class SlowJChemInstancesProvider {
    
    /**
     * Shared by the nested provider classes below, whose warmup failures are logged here.
     */
    private static final Logger LOG = Logger.getLogger(SlowJChemInstancesProvider.class.getName());

    // private ctor
    private SlowJChemInstancesProvider() {
    }

    /**
     * Each provider gets a name, an initial instance count and a delay in seconds. The viewer and
     * sketcher start with 0 and 0, the standardizer with 0 and 20, and the code-assist panes with
     * 1 each after 100 and 120 seconds.
     */
    private static final MViewPaneProvider MVIEW_PANE_PROVIDER = new MViewPaneProvider(0, 0);
    private static final MSketchPaneProvider MSKETCH_PANE_PROVIDER = new MSketchPaneProvider(0, 0);
    private static final StandardizerProvider STANDARDIZER_PROVIDER = new StandardizerProvider(0, 20);
    private static final MoleculeChemicalTermsTextPaneProvider MOLECULE_CHEMICAL_TERMS_TEXT_PANE_PROVIDER = new MoleculeChemicalTermsTextPaneProvider(1, 100);
    private static final ReactionChemicalTermsTextPaneProvider REACTION_CHEMICAL_TERMS_TEXT_PANE_PROVIDER = new ReactionChemicalTermsTextPaneProvider(1, 120);

    // do not clear the clipboard before exporting to it
    static {
        // Runs once at class initialization, after the provider fields above have been created,
        // since static initializers run in textual order.
        ClipboardHandler.setClearClipboardBeforeExport(false);
    }

    /**
     * Gets the singleton provider of MSketchers.
     * @return MSketcher instance provider
     */
    public static GenericInstancesProvider<MSketchPane> getMSketcherProvider() {
        return MSKETCH_PANE_PROVIDER;
    }

    /**
     * Gets the singleton provider of MViewers.
     * @return MViewer instance provider
     */
    public static GenericInstancesProvider<MViewPaneEx> getMViewPaneProvider() {
        return MVIEW_PANE_PROVIDER;
    }

    /**
     * Returns with the singleton provider of the configuration builder panel for standardizer.
     * @return provider of the configuration builder panel for standardizer, not null
     */
    public static GenericInstancesProvider<ConfigBuilderPanel> getStandardizerProvider() {
        return STANDARDIZER_PROVIDER;
    }

    /**
     * Returns with the singleton provider of the code assist JTextPane for molecules.
     * @return provider of the code assist JTextPane for molecules, not null
     */
    public static GenericInstancesProvider<JTextPane> getMoleculeChemicalTermsTextPaneProvider() {
        return MOLECULE_CHEMICAL_TERMS_TEXT_PANE_PROVIDER;
    }

    /**
     * Returns with the singleton provider of the code assist JTextPane for reactions.
     * @return provider of the code assist JTextPane for reactions, not null
     */
    public static GenericInstancesProvider<JTextPane> getReactionChemicalTermsTextPaneProvider() {
        return REACTION_CHEMICAL_TERMS_TEXT_PANE_PROVIDER;
    }

    /**
     * Enhanced MViewPane which makes its cell component unfocusable while the mouse
     * is over it, and paints an error marker instead of failing on internal errors.
     */
    public static class MViewPaneEx extends MViewPane {
        
        private static final Logger LOG = Logger.getLogger(MViewPaneEx.class.getName());
        
        /**
         * @see #setPreferredHeight(int)
         */
        private int preferredHeight = -1;

        /**
         * Assumes the pane already has a cell at index 0. Only that first visible cell gets the
         * focus listener.
         */
        MViewPaneEx() {
            JComponent c = getVisibleCellComponent(0);
            c.addMouseListener(new FS3172Hack());
        }

        @Override
        public void paint(Graphics g) {
            // Only InternalError is caught, and the cross-and-label marker is drawn instead. Any
            // other throwable still propagates out of paint.
            try {
                super.paint(g);
            } catch (InternalError err) {
                LOG.log(Level.INFO, "Error during paint", err);
                paintError(g);
            }
        }

        /**
         * The background falls back from the molecule background to the component background and
         * then to white. The cross runs corner to corner using inclusive end points, so x2 = x +
         * width - 1.
         */
        private void paintError(Graphics g) {
            int x = getX();
            int y = getY();
            int width = getWidth();
            int height = getHeight();

            Color back = getMolbg();
            if (back == null) {
                back = getBackground();
                if (back == null) {
                    back = Color.WHITE;
                }
            }
            g.setColor(back);
            g.fillRect(x, y, width, height);

            g.setColor(Color.BLACK);
            int x2 = x + width - 1;
            int y2 = y + height - 1;
            g.drawLine(x, y, x2, y2);
            g.drawLine(x, y2, x2, y);

            String msg = "Error";
            g.setColor(Color.RED);
            FontMetrics fontMetrics = g.getFontMetrics();
            Rectangle2D bounds = fontMetrics.getStringBounds(msg, g);
            int msgW = (int)bounds.getWidth();
            int msgH = (int)bounds.getHeight();
            // Clamped so an over-wide label starts at the left edge. With width 20 and a label 30
            // wide, x + (20 - 30) / 2 gives x - 5, and the max turns it into x.
            int msgX = Math.max(x + (width - msgW) / 2, x);

            // drawString takes a baseline, so offsetting by the text height keeps the label inside
            // the top edge.
            g.drawString(msg, msgX, y + msgH);
        }

        @Override
        public void setM(int n, Molecule... mols) {
            // An InternalError while setting molecules is logged at INFO and not rethrown, so
            // callers never see the failure.
            try {
                super.setM(n, mols);
            } catch (InternalError err) {
                LOG.log(Level.INFO, "Error during setting of molecule(s)", err);
            }
        }

        /**
         * Sets an upper limit for the preferred height of the component, so that it
         * does not ask for more height than given.
         * @param preferredHeight the maximal preferred height, use -1 to ignore
         */
        public void setPreferredHeight(int preferredHeight) {
            this.preferredHeight = preferredHeight;
        }

        @Override
        public Dimension getPreferredSize() {
            // -1 disables the cap. Otherwise only the height is limited and the width is
            // untouched: a 300x500 preferred size with a cap of 200 becomes 300x200.
            if (preferredHeight == -1) {
                return super.getPreferredSize();
            } else {
                Dimension superValue = super.getPreferredSize();
                Dimension retValue = new Dimension(
                        (int) superValue.getWidth(),
                        Math.min((int) superValue.getHeight(), preferredHeight));
                return retValue;
            }
        }

        /**
         * Calls doPaste() on its molPanel
         * @param source source object, not used
         */
        public void doPaste(Object source) {
            // The source argument is ignored.
            molPanel.doPaste();
        }

        /**
         * Overriding this as public widens the protected access of the inherited method, so other
         * classes can forward mouse events into the pane.
         */
        @Override
        public void processMouseEvent(MouseEvent evt) {
            super.processMouseEvent(evt);
        }
    } // end 'class MViewPaneEx'

    /**
     * The cell stays unfocusable while the mouse is over it and becomes focusable again on exit.
     * The casts rely on the listener being registered only on a JComponent, which holds because
     * the listener is added only in the MViewPaneEx constructor.
     */
    private static class FS3172Hack extends MouseAdapter {
        @Override
        public void mouseEntered(MouseEvent e) {
            JComponent comp = (JComponent) e.getSource();
            comp.setFocusable(false);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            JComponent comp = (JComponent) e.getSource();
            comp.setFocusable(true);
        }
    } // end private static class 'FS3172Hack'

    /**
     * Provider for MSketchers.
     *
     */
    private static final class MSketchPaneProvider extends GenericInstancesProvider<MSketchPane> {
        private MSketchPaneProvider(int initInstancesCount, int initCreateDelayInSec) {
            super("MSketchPane", initInstancesCount, initCreateDelayInSec, true);
        }
        @Override
        protected void initialWarmup() {
            try {
                long start = System.currentTimeMillis();
                createNewInstance();
                SlowJChemInstancesProvider.LOG.log(Level.FINE, "{0} - initialWarmup took {1} [ms]", new Object[]{name, System.currentTimeMillis() - start});
            } catch (Throwable t) {
                SlowJChemInstancesProvider.LOG.log(Level.FINEST, null, t);
            }
        }
        @Override
        protected MSketchPane createNewInstance() {
            return new MSketchPane();
        }
    } // end private static final class 'MSketchPaneProvider'

    /**
     * Provider for MViewers.
     *
     */
    private static final class MViewPaneProvider extends GenericInstancesProvider<MViewPaneEx> {
        private MViewPaneProvider(int initInstancesCount, int initCreateDelayInSec) {
            super("MViewPane", initInstancesCount, initCreateDelayInSec, true);
        }
        @Override
        protected void initialWarmup() {
            try {
                long start = System.currentTimeMillis();
                createNewInstance();
                SlowJChemInstancesProvider.LOG.log(Level.FINE, "{0} - initialWarmup took {1} [ms]", new Object[]{name, System.currentTimeMillis() - start});
            } catch (Throwable t) {
                SlowJChemInstancesProvider.LOG.log(Level.FINEST, null, t);
            }
        }
        @Override
        protected MViewPaneEx createNewInstance() {
            return new MViewPaneEx();
        }
    } // end private static final class 'MViewPaneProvider'

    /**
     * Provider for Standardizer Configuration builder panels.
     *
     */
    private static final class StandardizerProvider extends GenericInstancesProvider<ConfigBuilderPanel> {
        private StandardizerProvider(int initInstancesCount, int initCreateDelayInSec) {
            super("ConfigBuilderPanel", initInstancesCount, initCreateDelayInSec, true);
        }
        @Override
        protected void initialWarmup() {
            try {
                long start = System.currentTimeMillis();
                createNewInstance();
                SlowJChemInstancesProvider.LOG.log(Level.FINE, "{0} - initialWarmup took {1} [ms]", new Object[]{name, System.currentTimeMillis() - start});
            } catch (Throwable t) {
                SlowJChemInstancesProvider.LOG.log(Level.FINEST, null, t);
            }
        }
        @Override
        protected ConfigBuilderPanel createNewInstance() {
            return ConfigurationBuilderPanelFactory.createStandardizerPanel();
        }
    } // end private static final class 'StandardizerProvider'
    
    /**
     * Provider for text panes with code assist for molecules.
     *
     */
    private static final class MoleculeChemicalTermsTextPaneProvider extends GenericInstancesProvider<JTextPane> {
        private MoleculeChemicalTermsTextPaneProvider(int initInstancesCount, int initCreateDelayInSec) {
            super("MoleculeChemicalTermsTextPane", initInstancesCount, initCreateDelayInSec, true);
        }
        @Override
        protected JTextPane createNewInstance() {
            final CodeAssistFactory.CodeAssistConfiguration config = new CodeAssistFactory.CodeAssistConfiguration();
            config.setContext(CodeAssistDataProvider.Context.MOLECULE);
            return CodeAssistFactory.createChemicalTermsTextPane(true);
        }
    } // end private static final class 'MoleculeChemicalTermsTextPaneProvider'
    
    /**
     * Provider for text panes with code assist for reactions.
     *
     */
    private static final class ReactionChemicalTermsTextPaneProvider extends GenericInstancesProvider<JTextPane> {
        private ReactionChemicalTermsTextPaneProvider(int initInstancesCount, int initCreateDelayInSec) {
            super("ReactionChemicalTermsTextPane", initInstancesCount, initCreateDelayInSec, true);
        }
        @Override
        protected JTextPane createNewInstance() {
            final CodeAssistFactory.CodeAssistConfiguration config = new CodeAssistFactory.CodeAssistConfiguration();
            config.setContext(CodeAssistDataProvider.Context.REACTION);
            return CodeAssistFactory.createChemicalTermsTextPane(true);
        }
    } // end private static final class 'ReactionChemicalTermsTextPaneProvider'

} // end final class 'SlowJChemInstancesProvider'
