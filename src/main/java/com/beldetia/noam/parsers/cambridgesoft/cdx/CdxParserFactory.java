package com.beldetia.noam.parsers.cambridgesoft.cdx;

import com.beldetia.noam.generative.grammars.CdxLexer;
import com.beldetia.noam.generative.grammars.CdxParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Builds CDX parsers that keep ANTLR's default error strategy. Syntax errors are reported and
 * recovered from rather than thrown, except in recognize.
 */
public final class CdxParserFactory extends ParserFactoryBase<CdxParser, CdxLexer> {

    /**
     * @param input character stream to create lexer
     * @return new lexer instance
     */
    @Override
    protected CdxLexer getNewLexer(final CharStream input) {
        return new CdxLexer(input);
    }

    /**
     * @param input token stream to create parser
     * @return new parser instance
     */
    @Override
    protected CdxParser getNewParser(final TokenStream input) {
        return new CdxParser(input);
    }

    /**
     * @param parser the parser to apply
     * @return the starting parser context
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(final CdxParser parser) {
        // s is the start rule used by getStartedParser and recognize.
        return parser.s();
    }
}
