/*
 * Binds the Smiles lexer and parser to the shared factory base, which builds both from a string
 * and starts the parse at rule s.
 */
package com.beldetia.noam.parsers.daylight.smiles;

import com.beldetia.noam.generative.grammars.SmilesLexer;
import com.beldetia.noam.generative.grammars.SmilesParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Parser factory
 */
public final class SmilesParserFactory extends ParserFactoryBase<SmilesParser, SmilesLexer> {

    @Override
    protected SmilesLexer getNewLexer(final CharStream input) {
        // After construction, getParser removes the console listener from this lexer and attaches
        // the registered lexer listeners.
        return new SmilesLexer(input);
    }

    @Override
    protected SmilesParser getNewParser(final TokenStream input) {
        // The parser keeps ANTLR's default error strategy, so outside recognize syntax errors are
        // recovered from rather than thrown.
        return new SmilesParser(input);
    }

    /**
     * @param parser the parser to use
     * @return the s parser rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(final SmilesParser parser) {
        return parser.s();
    }
}
