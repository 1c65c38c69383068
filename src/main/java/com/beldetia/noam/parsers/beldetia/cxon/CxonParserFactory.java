package com.beldetia.noam.parsers.beldetia.cxon;

import com.beldetia.noam.generative.grammars.CxonLexer;
import com.beldetia.noam.generative.grammars.CxonParser;
import com.beldetia.noam.parsers.NoamErrorStrategy;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class CxonParserFactory extends ParserFactoryBase<CxonParser, CxonLexer> {

    /**
     * @param input character stream to create lexer
     * @return new lexer instance
     */
    @Override
    protected CxonLexer getNewLexer(final CharStream input) {
        return new CxonLexer(input);
    }

    /**
     * @param input token stream to create parser
     * @return new parser instance
     */
    @Override
    protected CxonParser getNewParser(final TokenStream input) {
        final CxonParser parser = new CxonParser(input);
        // The first syntax error throws ParseCancellationException instead of being recovered
        // from. recognize swaps this for BailErrorStrategy.
        parser.setErrorHandler(new NoamErrorStrategy());
        return parser;
    }

    /**
     * @param parser the parser to apply
     * @return the starting parser context
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(final CxonParser parser) {
        // Starting at s parses the whole input and throws on the first syntax error.
        return parser.s();
    }
}
