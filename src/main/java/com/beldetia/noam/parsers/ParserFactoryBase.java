package com.beldetia.noam.parsers;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base parser factory implementation.
 * <p/>
 * We get a String as input, convert it to CharStream and build the lexer and
 * parser on it.
 *
 * @param <T> parser class
 * @param <U> lexer class
 */
public abstract class ParserFactoryBase<T extends Parser, U extends Lexer> implements ParserFactory {

    private static final Logger LOG = LoggerFactory.getLogger(ParserFactoryBase.class);

    /**
     * Each listener is added to a lexer when that lexer is built. Adding or removing one later
     * does not change lexers already built.
     */
    private final List<ANTLRErrorListener> lexerErrorListeners = new ArrayList<>();

    @Override
    public final boolean addLexerErrorListener(final ANTLRErrorListener listener) {
        return this.lexerErrorListeners.add(listener);
    }

    @Override
    public final boolean removeLexerErrorListener(final ANTLRErrorListener listener) {
        return this.lexerErrorListeners.remove(listener);
    }

    /**
     * Get new instance of the parser and lexer pair suitable to be constructed
     * from the input.
     *
     * @param input character sequence for which the returned parser should be
     *              created
     * @return the parser
     */
    @Override
    public final T getParser(final String input) {
        final Lexer lexer = getNewLexer(CharStreams.fromString(input));

        // Without this the lexer would also print its errors to standard error. Now they go only
        // to the registered listeners.
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
        lexerErrorListeners.forEach(((Recognizer) lexer)::addErrorListener);

        return getNewParser(new CommonTokenStream(lexer));
    }

    /**
     * Sole factory method for producing a lexer instance.
     * Implementations should supply all these instances.
     *
     * @param input character stream to create lexer
     * @return new lexer instance
     */
    protected abstract U getNewLexer(CharStream input);

    /**
     * Sole factory method for producing a parser instance.
     * Implementations should supply all these instances.
     *
     * @param input token stream to create parser
     * @return new parser instance
     */
    protected abstract T getNewParser(TokenStream input);

    @Override
    public final ParserRuleContext getStartedParser(final String input) {
        // Syntax errors here follow the parser's own error strategy. NoamErrorStrategy throws,
        // while ANTLR's default reports to the console and recovers.
        return getStartingRuleContext(getParser(input));
    }

    /**
     * Based on a parser instance it produces the starting parser rule context
     * known to exist for the specific parser.
     *
     * @param parser the parser to apply
     * @return the starting parser context
     */
    protected abstract ParserRuleContext getStartingRuleContext(final T parser);

    @Override
    public final boolean recognize(final String input) {
        final T parser = getParser(input);

        // Replaces any strategy set by getNewParser. The first syntax error then throws
        // ParseCancellationException, and the parser prints nothing.
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        parser.setErrorHandler(new BailErrorStrategy());
        // A lexer error, a character that no token matches, cancels as well instead of being dropped.
        ((Lexer) parser.getTokenStream().getTokenSource()).addErrorListener(new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
                    int charPositionInLine, String msg, RecognitionException e) {
                throw new ParseCancellationException(msg, e);
            }
        });

        try {
            // The resulting context is discarded; only whether the start rule completed matters.
            getStartingRuleContext(parser);
        } catch (ParseCancellationException ex) {
            LOG.error("Parse error", ex);
            return false;
        }
        return true;
    }
}
