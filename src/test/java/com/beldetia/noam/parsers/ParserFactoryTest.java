/*
 * Checks the format parser factories. For each sample, recognize must accept a valid text and
 * refuse a damaged copy, and getStartedParser must parse the valid text up to EOF without error
 * nodes. Binary formats are passed as strings decoded byte for byte with ISO-8859-1. Two further
 * tests check that an added lexer error listener hears errors until it is removed, and that the
 * CXON parser throws ParseCancellationException instead of recovering.
 */
package com.beldetia.noam.parsers;

import com.beldetia.noam.parsers.beldetia.cxon.CxonParserFactory;
import com.beldetia.noam.parsers.beldetia.mrv.MrvParserFactory;
import com.beldetia.noam.parsers.beldetia.query.QueryParserFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdx.CdxParserFactory;
import com.beldetia.noam.parsers.cambridgesoft.cdxml.CdxmlParserFactory;
import com.beldetia.noam.parsers.daylight.smiles.SmilesParserFactory;
import com.beldetia.noam.parsers.iupac.inchi.InChIParserFactory;
import com.beldetia.noam.parsers.mdl.mol.MolParserFactory;
import com.beldetia.noam.parsers.mdl.rgfile.RgFileParserFactory;
import com.beldetia.noam.parsers.thomson.vmn.AmnParserFactory;
import com.beldetia.noam.parsers.thomson.vmn.VmnParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.Trees;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

class ParserFactoryTest {

    /**
     * The text block strips the indentation shared by its lines, so the counts line keeps two
     * leading spaces and the atom lines keep four.
     */
    private static final String MOL = """
            ethanol


              2  1  0  0  0  0  0  0  0  0999 V2000
                0.0000    0.0000    0.0000 C   0  0
                1.2990    0.7500    0.0000 O   0  0
              1  2  1  0
            M  CHG  1   2  -1
            M  END
            """;

    /**
     * Three blank lines come before the counts line, and because the closing quotes share the last
     * line, the text ends at M  END with no newline.
     */
    private static final String MOL_V3000 = """



              0  0  0     0  0            999 V3000
            M  V30 BEGIN CTAB
            M  V30 COUNTS 1 0 0 0 0
            M  V30 END CTAB
            M  END""";

    /**
     * The root molecule has one R# atom that the RGP line assigns to group 1, and group 1 holds a
     * single O atom.
     */
    private static final String RGFILE = """
            $MDL  REV  1
            $MOL
            $HDR



            $END HDR
            $CTAB
              1  0  0  0  0  0  0  0  0  0999 V2000
                0.0000    0.0000    0.0000 R#  0  0
            M  RGP  1   1   1
            M  END
            $END CTAB
            $RGP
              1
            $CTAB
              1  0  0  0  0  0  0  0  0  0999 V2000
                0.0000    0.0000    0.0000 O   0  0
            M  END
            $END CTAB
            $END RGP
            $END MOL
            """;

    /** Header, then a document object (tag 0x8000, id 1) that ends at once. */
    private static final byte[] CDX = Arrays.copyOf("VjCD0100\4\3\2\1".getBytes(ISO_8859_1), 36);

    static {
        // Arrays.copyOf pads the header with zero bytes up to 36, so every byte not set here is 0.
        CDX[29] = (byte) 0x80;
        CDX[30] = 1;
    }

    private static final byte[] VMN = {1, 0, (byte) 0xFF, 0x10};

    static Stream<Arguments> samples() {
        // Each entry holds a factory, a text it must accept and parse, and a damaged text it must
        // refuse; in the SMILES entry, for example, the damage is a branch that is never closed.
        return Stream.of(
                Arguments.of(new SmilesParserFactory(), "[13CH3][C@@H](Cl)c1ccccc1C(=O)[O-].[Na+] salt", "CC(=O"),
                Arguments.of(new MolParserFactory(), MOL, MOL.replace("M  END\n", "")),
                Arguments.of(new MolParserFactory(), MOL_V3000, MOL_V3000.replace("V3000", "V3001")),
                Arguments.of(new RgFileParserFactory(), RGFILE, RGFILE.replace("$END RGP\n", "")),
                Arguments.of(new InChIParserFactory(), "InChI=1S/C2H6O/c1-2-3/h3H,2H2,1H3\nInChI=1/CH4/h1H4",
                        "InChI=1S/C2H6O/c1-2-3/3H,2H2,1H3"),
                Arguments.of(new CdxmlParserFactory(), "<?xml version=\"1.0\"?>\n<!DOCTYPE CDXML SYSTEM \"cdxml.dtd\">\n"
                        + "<CDXML><page id=\"1\"><n id=\"2\" p=\"1 2\"/><t>A &amp; B</t></page></CDXML>\n",
                        "<CDXML><page id=\"1\"></CDXML>"),
                Arguments.of(new MrvParserFactory(), "<?xml version=\"1.0\"?>\n<cml><MDocument><molecule id=\"m1\">"
                        + "<atomArray><atom id=\"a1\" elementType=\"C\"/></atomArray></molecule></MDocument></cml>",
                        "<molecule id=\"m1\"/>"),
                Arguments.of(new QueryParserFactory(), "<MDocument><molecule id=\"m1\"/></MDocument>",
                        "<MDocument><molecule id=m1/></MDocument>"),
                Arguments.of(new CxonParserFactory(), "{\"atoms\": [{\"symbol\": \"C\", \"x\": -0.5e1}], \"bonds\": [[0, 1]]}",
                        "{\"atoms\": [1, 2,]}"),
                Arguments.of(new AmnParserFactory(), "M100=1-4\nR1 = CH3\n", "M100=1-4\nR1 CH3\n"),
                Arguments.of(new CdxParserFactory(), new String(CDX, ISO_8859_1), new String(CDX, 0, 12, ISO_8859_1)),
                // Decoding as UTF-8 turns the byte 0xFF into U+FFFD, which is no byte: a lexer error.
                Arguments.of(new VmnParserFactory(), new String(VMN, ISO_8859_1), new String(VMN, UTF_8)));
    }

    @ParameterizedTest
    @MethodSource("samples")
    void recognizesItsFormatOnlyAndParsesIt(ParserFactory factory, String valid, String damaged) {
        assertTrue(factory.recognize(valid));
        assertFalse(factory.recognize(damaged));

        ParserRuleContext tree = factory.getStartedParser(valid);
        // A stop token of EOF shows that the whole input was consumed, not just a valid prefix.
        assertEquals(Token.EOF, tree.getStop().getType());
        // Error recovery would leave ErrorNode leaves in the tree, so none may appear.
        assertTrue(Trees.getDescendants(tree).stream().noneMatch(node -> node instanceof ErrorNode));
    }

    @Test
    void lexerErrorListenerHearsLexerErrorsUntilRemoved() {
        List<String> heard = new ArrayList<>();
        // Keeps only the message of each syntax error it hears.
        BaseErrorListener listener = new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
                    int charPositionInLine, String msg, RecognitionException e) {
                heard.add(msg);
            }
        };
        ParserFactory factory = new CdxParserFactory();
        // The same bytes decoded as UTF-8 give a replacement character that the lexer rejects, so
        // exactly one token recognition error is expected.
        String decodedAsUtf8 = new String(CDX, UTF_8);

        // The same factory instance serves both parses, so the second parse shows whether removing
        // the listener took effect.
        assertTrue(factory.addLexerErrorListener(listener));
        factory.getStartedParser(decodedAsUtf8);
        assertEquals(List.of("token recognition error at: '\uFFFD'"), heard);

        assertTrue(factory.removeLexerErrorListener(listener));
        factory.getStartedParser(decodedAsUtf8);
        // Still one message, because the removed listener heard nothing from the second parse.
        assertEquals(1, heard.size());
    }

    /** A missing token, an extraneous token and an extraneous token inside a loop. */
    @ParameterizedTest
    @ValueSource(strings = {"{\"a\" 1}", "{\"a\"::1}", "[1 2]"})
    void noamStrategyThrowsInsteadOfRecovering(String input) {
        // Each input should abort at its first syntax error instead of having a token inserted or
        // dropped.
        assertThrows(ParseCancellationException.class, () -> new CxonParserFactory().getStartedParser(input));
    }
}
