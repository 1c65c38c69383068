/*
 * Drives the Admin Tool's Swing window, its clone wizard and its add-connection form the way a
 * user would, and checks how connections are turned into stored strings and back. Every read or
 * change of a Swing component goes through onEdt, which runs it on the event dispatch thread and
 * rethrows what it threw. Calls that open a modal dialog are instead posted with invokeLater,
 * which keeps the test thread free; dialog and click then poll the open windows until the expected
 * dialog appears or goes away. Tests that show real windows are skipped in a headless environment.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Operations;
import com.beldetia.ijc.admintool.api.operations.Clone;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.collect.ImmutableList;
import com.im.df.impl.db.MetadataStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The parts of the Admin Tool window and its wizards that work without a database.
 */
class AdminToolGuiTest {

    @Test
    void theFilterShowsTheSchemasWhoseNameHoldsTheTextIgnoringCase() throws Exception {
        AdminToolTopComponent at = onEdt(AdminToolTopComponent::new);
        // Only the list reference is taken here, off the event thread; its contents are always
        // read through shown, on the event thread.
        JList list = at.getSchemaList();
        onEdt(() -> {
            // A fresh empty model is set first, so the list holds only the three schemas added
            // next. The filter then keeps names that contain the text in any case, so CHEM keeps
            // chem_main and chem_copy and drops bio_assays.
            list.setModel(new DefaultListModel<>());
            at.getSchemasForSelConn().addAll(schemas("chem_main", "bio_assays", "chem_copy"));
            at.getSchemaFilterTextField().setText("CHEM");
            return null;
        });
        assertEquals(Arrays.asList("chem_main", "chem_copy"), shown(list));
        onEdt(() -> {
            // _c matches only chem_copy: chem_main has no underscore followed by c, and bio_assays
            // has _a.
            at.getSchemaFilterTextField().setText("_c");
            return null;
        });
        assertEquals(Arrays.asList("chem_copy"), shown(list));
        onEdt(() -> {
            // Setting the field back to its bundle default text, rather than to an empty string,
            // is what brings back the full list, so that default text counts as no filter.
            at.getSchemaFilterTextField().setText(message("AdminToolTopComponent.schemaFilterTextField.text"));
            return null;
        });
        assertEquals(Arrays.asList("chem_main", "bio_assays", "chem_copy"), shown(list));
    }

    @Test
    void theCloneNameMustBeNewAndHoldOnlyLettersDigitsUnderscoresAndHyphens() throws Exception {
        Connection conn = new Connection("jdbc:derby:memory:db", "", "", "db");
        // Only the schema list of this connection matters to the name check below: chem_main is
        // the one existing name the clone may not take.
        conn.setSchemas(schemas("chem_main"));
        Clone clone = Operations.getDefault().findOperation(Clone.class);
        clone.setSchemaId("chem_main");
        CloneWizardPanel panel = new CloneWizardPanel();
        // The descriptor is made on the event thread because it builds the wizard's panels. The
        // two properties are set before readSettings is called below.
        WizardDescriptor wiz = onEdt(() -> new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(clone), panel)));
        wiz.putProperty("sourceConnection", conn);
        wiz.putProperty("sourceSchema", conn.getSchemas().get(0));
        String[] names = {"chem copy", "", "chem_main", "chem_copy-2"};
        List<Object> results = new ArrayList<>();
        onEdt(() -> {
            panel.getComponent();
            panel.readSettings(wiz);
            // Each candidate name adds two entries, isValid and the wizard's error message, in the
            // order asserted below. The space in chem copy and the empty name both give the
            // invalid-characters message, chem_main gives the duplicate message, and chem_copy-2
            // passes with the message cleared to null.
            for (String name : names) {
                panel.getComponent().setTargetSchemaName(name);
                results.add(panel.isValid());
                results.add(wiz.getProperty(WizardDescriptor.PROP_ERROR_MESSAGE));
            }
            // storeSettings hands the last name, the valid one, to the Clone operation, which the
            // assertion after this block reads back.
            panel.storeSettings(wiz);
            return null;
        });
        assertEquals(Arrays.asList(false, message("CloneWizardPanel.invalidCharsInSchemaName"),
                false, message("CloneWizardPanel.invalidCharsInSchemaName"),
                false, message("CloneWizardPanel.duplicateSchemaNamesErr"), true, null), results);
        assertEquals("chem_copy-2", clone.getNewSchemaName());
    }

    @Test
    void theCloneWizardStaysOpenOnNextAndRunAndReportsATestRun() throws Exception {
        // A random in-memory database name keeps this test's metadata apart from other tests. The
        // metadata tables and one schema row are written, and the store is closed, before the
        // wizard looks for chem_main.
        String url = "jdbc:derby:memory:" + UUID.randomUUID() + "#APP";
        try (MetadataStore store = MetadataStore.connect(url, null, null, true)) {
            store.createMetadataTables();
            store.insertSchema(new MetadataStore.SchemaRow("chem_main", "chem_main"));
        }
        // A test run copies nothing. The output reports 0 items, the dialog stays open afterwards,
        // and the database still lists only the one schema.
        FinishVisualPanel finish = runCloneTest(url, message("FinishVisualPanel.testFinished"));
        assertEquals("Cloning schema chem_main as chem_copy\n0 items copied into schema chem_copy\n",
                onEdt(finish.getOutput()::getText));
        Dialog dialog = (Dialog) SwingUtilities.getWindowAncestor(finish);
        assertTrue(onEdt(dialog::isShowing));
        try (MetadataStore store = MetadataStore.connect(url, null, null)) {
            assertEquals(1, store.listSchemas().size());
        }
        // click waits for the dialog to close, so the final check sees the state after the Close
        // button.
        click(dialog, message("CloseButton_Title"));
        assertFalse(onEdt(dialog::isShowing));
    }

    @Test
    void aFailedRunShowsItsErrorInsteadOfTheTestFinishedLine() throws Exception {
        // No metadata tables are made in this fresh database, so the run fails, and the wait is on
        // the error text rather than on the finished line.
        FinishVisualPanel finish = runCloneTest("jdbc:derby:memory:" + UUID.randomUUID() + "#APP", "XJ004");
        assertTrue(onEdt(finish.getProgressLabel()::getText).contains("not found"));
        click((Dialog) SwingUtilities.getWindowAncestor(finish), message("CloseButton_Title"));
    }

    /**
     * Opens the clone wizard on the schema chem_main of the database, names the clone chem_copy,
     * runs it as a test and waits for the progress label to hold the text.
     */
    private static FinishVisualPanel runCloneTest(String url, String label) throws Exception {
        // This shows a real modal dialog, so the assumption skips the calling test, rather than
        // failing it, when no display exists.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Connection conn = new Connection(url, "", "", "db");
        conn.setSchemas(schemas("chem_main"));
        Clone clone = Operations.getDefault().findOperation(Clone.class);
        clone.setSource(url);
        clone.setSchemaId("chem_main");
        CloneWizardPanel panel = new CloneWizardPanel();
        WizardDescriptor wiz = onEdt(() -> new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(clone), panel)));
        wiz.putProperty("sourceConnection", conn);
        wiz.putProperty("sourceSchema", conn.getSchemas().get(0));
        // notify blocks until the wizard closes, so it is posted to the event queue, and the test
        // thread polls for the dialog whose clone panel is showing.
        EventQueue.invokeLater(() -> DialogDisplayer.getDefault().notify(wiz));
        Dialog dialog = dialog(d -> find(d, CloneVisualPanel.class, Component::isShowing) != null);
        onEdt(() -> {
            panel.getComponent().setTargetSchemaName("chem_copy");
            // Setting the name and pressing Next moves the wizard to its finish page, which is
            // then looked up among the dialog's showing components.
            wiz.doNextClick();
            return null;
        });
        FinishVisualPanel finish = onEdt(() -> find(dialog, FinishVisualPanel.class, Component::isShowing));
        assertNotNull(finish);
        onEdt(() -> {
            // Finish starts the run. The loop polls the progress label every 50 ms for up to 100
            // tries, about five seconds. It returns even if the text never appears, and the
            // caller's assertions then fail.
            wiz.doFinishClick();
            return null;
        });
        for (int i = 0; i < 100 && !onEdt(finish.getProgressLabel()::getText).contains(label); i++) {
            Thread.sleep(50);
        }
        return finish;
    }

    @Test
    void addingAListedConnectionWarnsAndShowsTheFormAgain() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        AdminToolTopComponent at = onEdt(AdminToolTopComponent::new);
        Connection listed = new Connection("jdbc:derby:memory:listed", "sa", "pw", "db");
        onEdt(() -> {
            // The connection is listed first, so adding one with the same values is the duplicate
            // case.
            at.addConnection(listed);
            return null;
        });
        AbstractButton add = find(at, AbstractButton.class,
                b -> message("AdminToolTopComponent.newConnectionButton.toolTipText").equals(b.getToolTipText()));
        // The button opens a modal form, so its click is posted. Running it through onEdt would
        // wait until the form closed.
        EventQueue.invokeLater(add::doClick);
        Dialog form = dialog(d -> find(d, AddConnectionPanel.class, p -> true) != null);
        onEdt(() -> {
            AddConnectionPanel panel = find(form, AddConnectionPanel.class, p -> true);
            panel.setDisplayNameText("db");
            panel.setDatabaseUrlText("jdbc:derby:memory:listed");
            panel.setDatabaseUsernameText("sa");
            panel.setDatabasePassword("pw");
            return null;
        });
        // OK on a duplicate raises a warning dialog, which is found by its message text. After it
        // is dismissed the form opens again with the display name kept. Cancelling it leaves only
        // the first connection in the list.
        click(form, "OK");
        Dialog warning = dialog(d -> find(d, JTextComponent.class,
                t -> message("AdminToolTopComponent.connectionAlreadyExists").equals(t.getText())) != null);
        click(warning, "OK");
        Dialog again = dialog(d -> find(d, AddConnectionPanel.class, p -> "db".equals(p.getDisplayName())) != null);
        click(again, "Cancel");
        assertEquals(Arrays.asList(listed), at.getConnections());
    }

    @Test
    void storedConnectionsRoundTripAndLegacyDesValuesStillLoad() throws Exception {
        // The password holds a pipe, the same character that the hand-built string below joins its
        // fields with.
        Connection conn = new Connection("jdbc:derby:/d#APP", "user", "p|w", "label");
        String stored = EncryptionHelper.connectionToEncryptedString(conn);
        // Encoding the same connection twice must give the same string, and neither the user name
        // nor the password may appear in it as plain text.
        assertEquals(stored, EncryptionHelper.connectionToEncryptedString(conn));
        assertFalse(stored.contains("user") || stored.contains("p|w"));
        assertEquals(conn, EncryptionHelper.encryptedStringToConnection(stored));

        // This value is built by hand from the URL, the DES-encrypted user, the DES-encrypted
        // password and the display label, joined by |||. It must decode to the same user, password
        // and label.
        Connection legacy = EncryptionHelper.encryptedStringToConnection(
                "jdbc:derby:/old|||" + des("olduser") + "|||" + des("oldpw") + "|||old");
        assertEquals(Arrays.asList("olduser", "oldpw", "old"),
                Arrays.asList(legacy.getDbUserName(), legacy.getDbUserPass(), legacy.getDisplayLabel()));
    }

    /**
     * Encrypts the text with DES in ECB mode with PKCS5 padding under a fixed eight-character
     * ASCII key, then Base64-encodes the result. It builds the encrypted fields of the hand-made
     * string above.
     */
    private static String des(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("ijc-conn".getBytes(StandardCharsets.US_ASCII), "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Builds one item per name, in the given order, with the name used as both of its identifying
     * values and as its display name.
     */
    private static List<IjsItem> schemas(String... names) {
        List<IjsItem> result = new ArrayList<>();
        for (String name : names) {
            result.add(IjsItem.builder().identifiedBy(name, name).name(name).build());
        }
        return result;
    }

    /**
     * Reads the list's model on the event thread and returns each element's name in model order.
     * Every element must be an IjsItem, or the cast fails.
     */
    private static List<String> shown(JList list) throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                names.add(((IjsItem) list.getModel().getElementAt(i)).getName());
            }
            return names;
        });
    }

    /**
     * Texts come from the bundle of AdminToolTopComponent, so the tests look for the labels and
     * messages the GUI actually shows.
     */
    private static String message(String key) {
        return NbBundle.getMessage(AdminToolTopComponent.class, key);
    }

    /**
     * Runs the task with invokeAndWait and hands its value back through a one-element list. An
     * Exception thrown by the task is caught on the event thread and rethrown here. An Error
     * instead comes out of invokeAndWait wrapped in InvocationTargetException. invokeAndWait
     * refuses a call made from the event thread itself.
     */
    private static <T> T onEdt(Callable<T> task) throws Exception {
        List<T> result = new ArrayList<>();
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result.add(task.call());
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // A task that returns null still adds an element, so get(0) always has an element to
        // return here.
        return result.get(0);
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        // Depth-first search that checks the component itself before its children, taken in their
        // order. It returns the first match, or null if nothing matches.
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a shown dialog that passes the test. */
    private static Dialog dialog(Predicate<Dialog> test) throws Exception {
        // Polls up to 100 times, 100 ms apart, about ten seconds in all, checking every showing
        // dialog on the event thread. It throws AssertionError if no dialog passes the test.
        for (int i = 0; i < 100; i++) {
            Dialog found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && test.test((Dialog) w)) {
                        return (Dialog) w;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No such dialog");
    }

    private static void click(Dialog dialog, String text) throws Exception {
        // The button is found by its exact text. The click is posted because it may close a modal
        // dialog. The loop then waits up to about five seconds for the dialog to stop showing, and
        // returns quietly if it is still shown.
        AbstractButton button = onEdt(() -> find(dialog, AbstractButton.class, b -> text.equals(b.getText())));
        EventQueue.invokeLater(button::doClick);
        for (int i = 0; i < 100 && onEdt(dialog::isShowing); i++) {
            Thread.sleep(50);
        }
    }
}
