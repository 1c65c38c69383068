/*
 * Plugs the generated MdlMol lexer and parser into the generic factory base by overriding its
 * three protected hooks: lexer creation, parser creation and the parse entry point.
 */
package com.beldetia.noam.parsers.mdl.mol;

import com.beldetia.noam.generative.grammars.MdlMolLexer;
import com.beldetia.noam.generative.grammars.MdlMolParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class MolParserFactory extends ParserFactoryBase<MdlMolParser, MdlMolLexer> {

	@Override
	protected MdlMolLexer getNewLexer(CharStream stream) {
		return new MdlMolLexer(stream);
	}

	/**
	 * The parser is built over a token stream, not over the raw characters the lexer hook
	 * receives.
	 */
	@Override
	protected MdlMolParser getNewParser(TokenStream stream) {
		return new MdlMolParser(stream);
	}
	
	@Override
	protected ParserRuleContext getStartingRuleContext(MdlMolParser parser) {
		return parser.s();
	}

}
