/*
 * Plugs the generated Vmn lexer and parser into the generic factory base through its three
 * protected hooks for lexer creation, parser creation and the parse entry point.
 */
package com.beldetia.noam.parsers.thomson.vmn;

import com.beldetia.noam.generative.grammars.VmnLexer;
import com.beldetia.noam.generative.grammars.VmnParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class VmnParserFactory extends ParserFactoryBase<VmnParser, VmnLexer> {

	@Override
	protected VmnLexer getNewLexer(CharStream stream) {
		return new VmnLexer(stream);
	}

	/**
	 * Each call constructs a fresh parser instance over the given token stream.
	 */
	@Override
	protected VmnParser getNewParser(TokenStream stream) {
		return new VmnParser(stream);
	}
	
	@Override
	protected ParserRuleContext getStartingRuleContext(VmnParser parser) {
		return parser.s();
	}

}
