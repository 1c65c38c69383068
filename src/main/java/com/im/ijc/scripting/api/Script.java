/*
 * Bundles a Groovy source, the name it is compiled under and a ScriptContext. validate compiles
 * the source in a GroovyShell whose Binding holds the context's variables, and it reports compiler
 * errors as text instead of running anything.
 */
package com.im.ijc.scripting.api;

import com.google.common.base.Optional;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * A Groovy script of the program with the context it runs in.
 */
public final class Script {

    private final String source;
    private final String name;
    private final ScriptContext context;

    private Script(String source, String name, ScriptContext context) {
        this.source = source;
        this.name = name;
        this.context = context;
    }

    public static Script newInstance(String source, String name) {
        // No variables are bound.
        return newInstance(source, name, ScriptContext.EMPTY);
    }

    public static Script newInstance(String source, String name, ScriptContext context) {
        return new Script(source, name, context);
    }

    /**
     * Compiles the script without running it.
     * @return the compiler's messages, or absent when it compiles
     */
    public Optional<String> validate() {
        GroovyShell shell = new GroovyShell(new Binding(context.getVariables()));
        try {
            // parse only compiles, so the script body never runs; name is passed as the file name
            // of the compiled script.
            shell.parse(source, name);
            return Optional.absent();
        } catch (CompilationFailedException ex) {
            // Only compilation failures become a message; any other exception from the shell
            // reaches the caller.
            return Optional.of(ex.getMessage());
        }
    }
}
