package com.im.ijc.core;

import com.beldetia.ijc.schema.validator.ui.SchemaValidatorAction;
import com.beldetia.ijc.scriptsynchronizer.ScriptSynchronizerAction;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.openide.awt.Mnemonics;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.windows.WindowManager;

/**
 * The main window: the schema explorer, the menus and the status line.
 */
public final class MainWindow extends JFrame {

    private static MainWindow instance;

    private final JPanel explorerArea = new JPanel(new BorderLayout());
    private final JMenu fileMenu = new JMenu();
    private final JMenu toolsMenu = new JMenu();

    private MainWindow() {
        super(NbBundle.getMessage(MainWindow.class, "CTL_MainWindow"));
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        Mnemonics.setLocalizedText(fileMenu, NbBundle.getMessage(MainWindow.class, "MENU_File"));
        Mnemonics.setLocalizedText(toolsMenu, NbBundle.getMessage(MainWindow.class, "MENU_Tools"));
        JMenuItem exitItem = new JMenuItem();
        Mnemonics.setLocalizedText(exitItem, NbBundle.getMessage(MainWindow.class, "MENU_Exit"));
        exitItem.addActionListener(e -> exit());
        fileMenu.add(exitItem);
        toolsMenu.add(new JMenuItem(SystemAction.get(ScriptSynchronizerAction.class)));
        toolsMenu.add(new JMenuItem(SystemAction.get(SchemaValidatorAction.class)));
        JMenuBar bar = new JMenuBar();
        bar.add(fileMenu);
        bar.add(toolsMenu);
        setJMenuBar(bar);

        getContentPane().add(explorerArea, BorderLayout.CENTER);
        getContentPane().add(new StatusLine(), BorderLayout.SOUTH);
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
        setVisible(true);
    }

    private void exit() {
        dispose();
        System.exit(0);
    }

    /**
     * Shows the text of the status displayer.
     */
    static final class StatusLine extends JLabel {

        StatusLine() {
            super(" ");
            setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
            final StatusDisplayer displayer = StatusDisplayer.getDefault();
            displayer.addChangeListener(e -> {
                String text = displayer.getStatusText();
                java.awt.EventQueue.invokeLater(() -> setText(text == null || text.isEmpty() ? " " : text));
            });
        }
    }
}
