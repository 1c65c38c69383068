/*
 * Plugs the generated Amn lexer and parser into the generic factory base through its three
 * protected hooks for lexer creation, parser creation and the parse entry point.
 */
package com.beldetia.noam.parsers.thomson.vmn;

import com.beldetia.noam.generative.grammars.AmnLexer;
import com.beldetia.noam.generative.grammars.AmnParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class AmnParserFactory extends ParserFactoryBase<AmnParser, AmnLexer> {

	/**
	 * The lexer works on raw characters, whereas the parser hook below takes a token stream.
	 */
	@Override
	protected AmnLexer getNewLexer(CharStream stream) {
		return new AmnLexer(stream);
	}

	@Override
	protected AmnParser getNewParser(TokenStream stream) {
		return new AmnParser(stream);
	}
	
	@Override
	protected ParserRuleContext getStartingRuleContext(AmnParser parser) {
		return parser.s();
	}

}
