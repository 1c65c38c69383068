package com.beldetia.noam.parsers.cambridgesoft.cdxml;

import com.beldetia.noam.generative.grammars.CdxmlLexer;
import com.beldetia.noam.generative.grammars.CdxmlParser;
import com.beldetia.noam.parsers.NoamErrorStrategy;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class CdxmlParserFactory extends ParserFactoryBase<CdxmlParser, CdxmlLexer> {

    /**
     * Gets the lexer that produces tokens for the parser.
     *
     * @param input character stream to create lexer
     * @return new lexer instance
     */
    @Override
    protected CdxmlLexer getNewLexer(final CharStream input) {
        return new CdxmlLexer(input);
    }

    /**
     * Constructs a parser, with a new NOAM error handling strategy.
     *
     * @param input token stream to create parser
     * @return new parser instance
     */
    @Override
    protected CdxmlParser getNewParser(final TokenStream input) {
        final CdxmlParser parser = new CdxmlParser(input);
        // The first syntax error throws ParseCancellationException with a NOAM message instead of
        // being recovered from. recognize later swaps this for BailErrorStrategy.
        parser.setErrorHandler(new NoamErrorStrategy());
        return parser;
    }

    /**
     * @param parser the parser to apply
     * @return the starting parser context
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(final CdxmlParser parser) {
        // s is the start rule; calling it runs the whole parse and throws on the first syntax
        // error.
        return parser.s();
    }
}
