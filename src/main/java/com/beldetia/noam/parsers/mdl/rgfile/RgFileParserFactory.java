/*
 * Plugs the generated MdlRgFile lexer and parser into the generic factory base through its three
 * protected hooks, one for each creation step plus one for the entry rule.
 */
package com.beldetia.noam.parsers.mdl.rgfile;

import com.beldetia.noam.generative.grammars.MdlRgFileLexer;
import com.beldetia.noam.generative.grammars.MdlRgFileParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class RgFileParserFactory extends ParserFactoryBase<MdlRgFileParser, MdlRgFileLexer> {

	@Override
	protected MdlRgFileLexer getNewLexer(CharStream stream) {
		return new MdlRgFileLexer(stream);
	}

	@Override
	protected MdlRgFileParser getNewParser(TokenStream stream) {
		return new MdlRgFileParser(stream);
	}
	
	/**
	 * Calling rgFile on the generated parser consumes tokens from its stream and yields the
	 * context returned here.
	 */
	@Override
	protected ParserRuleContext getStartingRuleContext(MdlRgFileParser parser) {
		return parser.rgFile();
	}

}
