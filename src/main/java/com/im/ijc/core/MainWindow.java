/*
 * Sets up the program's single frame, created lazily by getDefault. It has a File menu with Exit,
 * a Tools menu (Admin Tool, script synchronizer, schema validator), the SchemaExplorer in the
 * centre and a status line fed by the StatusDisplayer. open shows the frame and hands a
 * command-line location to SchemaOpener together with the explorer. Every way of closing the frame
 * ends the JVM through exit.
 */
package com.im.ijc.core;

import com.beldetia.ijc.admintool.gui.AdminToolTopComponent;
import com.beldetia.ijc.schema.validator.ui.SchemaValidatorAction;
import com.beldetia.ijc.scriptsynchronizer.ScriptSynchronizerAction;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.openide.awt.Mnemonics;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * The main window: the schema explorer, the menus and the status line.
 */
public final class MainWindow extends JFrame {

    /**
     * Created on the first getDefault call, guarded by that method's lock.
     */
    private static MainWindow instance;

    /**
     * The same explorer instance is shown in the frame and given to SchemaOpener by open.
     */
    private final SchemaExplorer explorer = new SchemaExplorer();

    private MainWindow() {
        super(NbBundle.getMessage(MainWindow.class, "CTL_MainWindow"));
        // The window closes only through exit, so closing it always ends the program.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        JMenu fileMenu = new JMenu();
        JMenu toolsMenu = new JMenu();
        Mnemonics.setLocalizedText(fileMenu, NbBundle.getMessage(MainWindow.class, "MENU_File"));
        Mnemonics.setLocalizedText(toolsMenu, NbBundle.getMessage(MainWindow.class, "MENU_Tools"));
        JMenuItem exitItem = new JMenuItem();
        Mnemonics.setLocalizedText(exitItem, NbBundle.getMessage(MainWindow.class, "MENU_Exit"));
        exitItem.addActionListener(e -> exit());
        fileMenu.add(exitItem);
        JMenuItem adminToolItem = new JMenuItem();
        Mnemonics.setLocalizedText(adminToolItem, NbBundle.getMessage(MainWindow.class, "MENU_AdminTool"));
        adminToolItem.addActionListener(e -> openAdminTool());
        toolsMenu.add(adminToolItem);
        // SystemAction.get returns the shared action instance, so these items follow that action's
        // name and enabled state.
        toolsMenu.add(new JMenuItem(SystemAction.get(ScriptSynchronizerAction.class)));
        toolsMenu.add(new JMenuItem(SystemAction.get(SchemaValidatorAction.class)));
        JMenuBar bar = new JMenuBar();
        bar.add(fileMenu);
        bar.add(toolsMenu);
        setJMenuBar(bar);

        getContentPane().add(explorer, BorderLayout.CENTER);
        getContentPane().add(new StatusLine(), BorderLayout.SOUTH);
        // A fixed starting size, centred on the screen because there is no relative component.
        setSize(900, 650);
        setLocationRelativeTo(null);
    }

    public static synchronized MainWindow getDefault() {
        if (instance == null) {
            instance = new MainWindow();
        }
        return instance;
    }

    /**
     * Shows the window.
     * @param location the schema file or folder given on the command line, or null
     */
    void open(String location) {
        // The frame is shown before the schema location is opened into the explorer.
        setVisible(true);
        if (location != null) {
            SchemaOpener.open(new File(location), explorer);
        }
    }

    /**
     * Opens the Admin Tool; the window manager shows it in a frame of its own.
     */
    private void openAdminTool() {
        AdminToolTopComponent tc = AdminToolTopComponent.findInstance();
        // Size and position are set only when the tool was not open before, so a later request
        // keeps where the user placed it.
        boolean wasOpened = tc.isOpened();
        tc.open();
        tc.requestActive();
        // Null when the component is not yet inside a window. The resize is then skipped.
        Window frame = SwingUtilities.getWindowAncestor(tc);
        if (!wasOpened && frame != null) {
            frame.setSize(1150, 780);
            frame.setLocationRelativeTo(this);
        }
    }

    private void exit() {
        // System.exit runs the shutdown hook from Main.startup, which disconnects the schemas.
        dispose();
        System.exit(0);
    }

    /**
     * Shows the text of the status displayer.
     */
    static final class StatusLine extends JLabel {

        StatusLine() {
            // A single space keeps the label's height while there is no status text.
            super(" ");
            setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
            final StatusDisplayer displayer = StatusDisplayer.getDefault();
            displayer.addChangeListener(e -> {
                String text = displayer.getStatusText();
                // The listener may be called off the event thread. The text is read there and set
                // on the event thread, with an empty or null text shown as a space.
                java.awt.EventQueue.invokeLater(() -> setText(text == null || text.isEmpty() ? " " : text));
            });
        }
    }
}
