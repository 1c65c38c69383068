/*
 * Binds the InChI lexer and parser to the shared factory base, starting the parse at rule
 * inchiFile.
 */
package com.beldetia.noam.parsers.iupac.inchi;

import com.beldetia.noam.generative.grammars.InChILexer;
import com.beldetia.noam.generative.grammars.InChIParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class InChIParserFactory extends ParserFactoryBase<InChIParser, InChILexer> {

    @Override
    protected InChILexer getNewLexer(final CharStream input) {
        return new InChILexer(input);
    }

    @Override
    protected InChIParser getNewParser(final TokenStream input) {
        // No custom error handler is set here, so only recognize turns syntax errors into
        // cancellation.
        return new InChIParser(input);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(final InChIParser parser) {
        // Unlike the other factories, this grammar's entry rule is inchiFile rather than s.
        return parser.inchiFile();
    }
}
