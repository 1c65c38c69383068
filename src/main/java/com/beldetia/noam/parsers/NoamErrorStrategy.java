/*
 * Turns each parser syntax error into a ParseCancellationException with a readable message, so
 * parsing stops instead of recovering. reportError checks the exception type and hands it to a
 * handler that builds the message and throws. Any other type reaches the final throw. The
 * single-token recovery hooks for an unwanted or missing token are sent through reportError as an
 * input mismatch, so the first error ends the parse.
 */
package com.beldetia.noam.parsers;

import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.FailedPredicateException;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.NoViableAltException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;

/**
 * Recovery strategy for NOAM parsers, which ends with throwing ParseCancellationException.
 */
public class NoamErrorStrategy extends DefaultErrorStrategy {

    @Override
    public void reportError(Parser recognizer, RecognitionException e) {
        if (e instanceof NoViableAltException) {
            handleNoViableAlt(recognizer, e);
        } else if (e instanceof InputMismatchException) {
            handleInputMismatch(recognizer, e);
        } else if (e instanceof FailedPredicateException) {
            handleFailedPredicate(recognizer, e);
        }
        // Reached only for exception types none of the three branches match, because each handler
        // always throws.
        throw new ParseCancellationException("unknown recognition error type: " + e.getClass().getName(), e);
    }

    /**
     * Throws instead of deleting the extraneous token and going on.
     */
    @Override
    protected void reportUnwantedToken(Parser recognizer) {
        // The new exception takes the parser's current token as the offending token and its
        // state's expected set, so the message names the extra token.
        reportError(recognizer, new InputMismatchException(recognizer));
    }

    /**
     * Throws instead of conjuring up the missing token and going on.
     */
    @Override
    protected void reportMissingToken(Parser recognizer) {
        // Same path as an unwanted token: the current token is reported as mismatched against the
        // tokens the parser expected.
        reportError(recognizer, new InputMismatchException(recognizer));
    }

    private void handleNoViableAlt(Parser recognizer, RecognitionException e) {
        final TokenStream tokens = recognizer.getInputStream();
        final NoViableAltException nva = (NoViableAltException) e;
        // The text runs from the token where the decision began up to the token it failed on, so
        // for tokens C ( ) starting at C and failing at ) it reads C().
        final String input = extractFailedInputFromTokens(tokens, nva);

        // escapeWSAndQuote shows newlines and tabs as escapes and wraps the text in single quotes.
        String msg = "no viable alternative at input " + escapeWSAndQuote(input);
        throw new ParseCancellationException(msg, e);
    }

    private String extractFailedInputFromTokens(final TokenStream tokens, final NoViableAltException nva) {
        if (tokens == null) {
            return "<unknown input>";
        }

        // A decision that began at end of input has no text to show, so a fixed marker is used.
        if (nva.getStartToken().getType() == Token.EOF) {
            return "<EOF>";
        }

        return tokens.getText(nva.getStartToken(), nva.getOffendingToken());
    }

    private void handleFailedPredicate(Parser recognizer, RecognitionException e) {
        // The current context's rule index selects the rule's name, and the exception message
        // supplies the predicate detail.
        String ruleName = recognizer.getRuleNames()[recognizer.getContext().getRuleIndex()];

        throw new ParseCancellationException("rule " + ruleName + " " + e.getMessage(), e);
    }

    private void handleInputMismatch(Parser recognizer, RecognitionException e) {
        // The expected set prints with the parser's vocabulary names, for example {')', ','}.
        String msg = "mismatched input " + getTokenErrorDisplay(e.getOffendingToken()) +
                " expecting " + e.getExpectedTokens().toString(recognizer.getVocabulary());

        throw new ParseCancellationException(msg, e);
    }
}
