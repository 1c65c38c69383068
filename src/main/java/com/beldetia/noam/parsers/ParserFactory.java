package com.beldetia.noam.parsers;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Contract for building an ANTLR parser for one input format from a string. The parser can be
 * returned unstarted, already run from its start rule, or only used to check the input. How syntax
 * errors surface depends on the implementation's error strategy.
 */
public interface ParserFactory {

    /**
     * Returns the parser for character sequence input.
     * Use if you want to handle error yourself.
     *
     * @see #getStartedParser(java.lang.String)
     * @param input character sequence for which the returned parser
     * should be created
     * @return the parser
     */
    public Parser getParser(final String input);

    /**
     * Returns a parser context that refers to the starting grammar
     * rule of the parser for input, using the ANTLR parser
     * for the object grammar.
     *
     * @see #getParser(java.lang.String)
     * @param input character sequence for which the returned context
     * should be based
     * @return parser context for the whole parsing
     */
    public ParserRuleContext getStartedParser(final String input);

    /**
     * Recognize the input by the parser produced by this
     * ParserFactory.
     * Error handling is to cancel parsing, no exceptions thrown.
     *
     * @param input character sequence to check
     * @return true if input is a valid input for the parser
     */
    public boolean recognize(final String input);

    /**
     * Add lexer error listener. It is attached to every lexer created afterwards.
     *
     * @see {@link #getParser(java.lang.String)}
     * @param listener lexer error listener
     * @return true if the listener was added
     */
    public boolean addLexerErrorListener(final ANTLRErrorListener listener);

    /**
     * Remove lexer error listener.
     *
     * @see {@link #addLexerErrorListener(org.antlr.v4.runtime.ANTLRErrorListener)}
     * @param listener lexer error listener
     * @return true unless listener was not registered previously
     */
    public boolean removeLexerErrorListener(final ANTLRErrorListener listener);
}
