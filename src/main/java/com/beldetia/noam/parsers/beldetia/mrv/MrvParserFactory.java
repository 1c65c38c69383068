/*
 * Supplies the Mrv lexer, parser and start rule that the shared factory base builds on. Its
 * parsers use NoamErrorStrategy, so a syntax error ends the parse with a
 * ParseCancellationException instead of recovery.
 */
package com.beldetia.noam.parsers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MrvLexer;
import com.beldetia.noam.generative.grammars.MrvParser;
import com.beldetia.noam.parsers.NoamErrorStrategy;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class MrvParserFactory extends ParserFactoryBase<MrvParser, MrvLexer> {

    @Override
    protected MrvLexer getNewLexer(final CharStream input) {
        return new MrvLexer(input);
    }

    @Override
    protected MrvParser getNewParser(final TokenStream input) {
        final MrvParser parser = new MrvParser(input);
        // Set on each new parser, so callers of getParser also get the throwing strategy.
        // recognize later replaces it with BailErrorStrategy.
        parser.setErrorHandler(new NoamErrorStrategy());
        return parser;
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(final MrvParser parser) {
        // getStartedParser and recognize both run the parse by calling this start rule.
        return parser.s();
    }
}
