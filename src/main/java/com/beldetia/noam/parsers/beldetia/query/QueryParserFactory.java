/*
 * Binds the MrvQuery lexer and parser to the shared factory base, with s as the start rule.
 */
package com.beldetia.noam.parsers.beldetia.query;

import com.beldetia.noam.generative.grammars.MrvQueryLexer;
import com.beldetia.noam.generative.grammars.MrvQueryParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class QueryParserFactory extends ParserFactoryBase<MrvQueryParser, MrvQueryLexer> {

    @Override
    protected MrvQueryLexer getNewLexer(final CharStream input) {
        return new MrvQueryLexer(input);
    }

    @Override
    protected MrvQueryParser getNewParser(final TokenStream input) {
        // No error handler is set, so these parsers keep ANTLR's default reporting and recovery
        // unless recognize swaps in bail-out handling.
        return new MrvQueryParser(input);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(final MrvQueryParser parser) {
        // Invoking the start rule runs the whole parse for getStartedParser and recognize.
        return parser.s();
    }
}
