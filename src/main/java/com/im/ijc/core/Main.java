/*
 * Starts the program. main runs the startup hooks, takes an optional leading schema location from
 * the arguments, passes the remaining arguments to the NetBeans command-line processors, and opens
 * the main window on the event thread with that location. In a headless environment it returns
 * after processing the arguments.
 */
package com.im.ijc.core;

import com.beldetia.df.ui.DIFModule;
import com.beldetia.ijc.wrappers.jchem.Installer;
import com.im.df.api.DFSchemaProviders;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.ijc.core.api.util.SchemaProviders;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.api.sendopts.CommandLine;

/**
 * The start of the program: runs the startup hooks, hands the command line to the registered
 * option processors and shows the main window.
 * <p>
 * Usage: {@code Main [schema.ijs | folder] [-d schemaId dataTreeId ...]}
 */
public final class Main {

    private static final Logger LOG = Logger.getLogger(Main.class.getName());

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The hooks run before the arguments are processed, so the option processors work on
        // started modules.
        startup();
        String location = processArguments(args);
        if (GraphicsEnvironment.isHeadless()) {
            LOG.info("Headless: no main window is shown.");
            return;
        }
        // Blocks until the window is open. A failure there reaches the caller wrapped in an
        // InvocationTargetException.
        EventQueue.invokeAndWait(() -> MainWindow.getDefault().open(location));
    }

    /**
     * Runs the startup hooks and registers the shutdown hook.
     */
    static void startup() {
        new Installer().run();
        new DIFModule().run();
        // At JVM exit, every known schema provider is disconnected before DIFModule.Close runs.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (SchemaProviderCookie c : SchemaProviders.getSchemaProviders().getSchemaProviders(false)) {
                DFSchemaProviders.disconnectSchema(c.getSchemaProvider(false));
            }
            new DIFModule.Close().run();
        }, "Shutdown"));
    }

    /**
     * Takes the schema location (the first argument when it is not an option) and gives the rest
     * to the option processors.
     * @return the schema location, or null
     */
    static String processArguments(String[] args) throws CommandException {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        String location = null;
        // For ["a.ijs", "-d", "s", "t"] the location is "a.ijs" and ["-d", "s", "t"] goes to the
        // processors. For ["-d", "s"] the location stays null.
        if (!rest.isEmpty() && !rest.get(0).startsWith("-")) {
            location = rest.remove(0);
        }
        try {
            // Called even with no arguments left.
            CommandLine.getDefault().process(rest.toArray(new String[0]));
        } catch (CommandException ex) {
            // Logged and then rethrown, so main stops before any window is shown.
            LOG.log(Level.WARNING, ex.getLocalizedMessage());
            throw ex;
        }
        return location;
    }
}
