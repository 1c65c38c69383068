/*
 * XML rules shared by the XML formats. A grammar that imports them defines ROOT, the start tag of
 * its format's root element. Each tag is one token, so the lexer needs no modes.
 */
grammar Xml;

s : misc* (DOCTYPE misc*)? ROOT content END misc* EOF ;

misc : COMMENT | PI | SPACE ;

content : (element | TEXT | SPACE | CDATA | COMMENT | PI)* ;

element : (START | ROOT) content END | EMPTY ;

COMMENT : '<!--' .*? '-->' ;
PI : '<?' .*? '?>' ;
DOCTYPE : '<!DOCTYPE' ~[[>]* ('[' .*? ']' S?)? '>' ;
CDATA : '<![CDATA[' .*? ']]>' ;
START : '<' NAME ATTRIBUTES '>' ;
EMPTY : '<' NAME ATTRIBUTES '/>' ;
END : '</' NAME S? '>' ;
SPACE : S ;
TEXT : (~[<&] | '&' NAME ';' | '&#' [0-9]+ ';' | '&#x' [0-9a-fA-F]+ ';')+ ;
ERROR_CHAR : . ;

fragment ATTRIBUTES : (S NAME S? '=' S? ('"' ~[<"]* '"' | '\'' ~[<']* '\''))* S? ;
fragment NAME : [A-Za-z_:] [A-Za-z0-9_:.-]* ;
fragment S : [ \t\r\n]+ ;
