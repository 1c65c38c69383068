/*
 * Rules shared by the MDL formats: three free header lines and a connection table from its counts
 * line to M  END, either V2000 (atom, bond and property lines) or V3000 (M  V30 lines). Touching
 * fixed-width numbers lex as one INT, which the rules allow.
 */
grammar Molfile;

header : line line line ;

line : ~NL* NL ;

ctab : INT+ ('V2000' NL atom* bond* property* | 'V3000' NL ('M  V30' ~NL* NL)+) 'M  END' ;

atom : REAL REAL REAL SYMBOL INT* NL ;

bond : INT+ NL ;

property : PROPERTY ~NL* NL | TWO_LINE_PROPERTY ~NL* NL line ;

PROPERTY : 'M  ' [A-Z0-9] [A-Z0-9] [A-Z0-9] | 'V  ' FIELD ;
TWO_LINE_PROPERTY : [AG] '  ' FIELD ;
REAL : '-'? [0-9]+ '.' [0-9]+ ;
INT : '-'? [0-9]+ ;
SYMBOL : [A-Za-z*] [a-z#]? ;
NL : '\r'? '\n' ;
WS : [ \t]+ -> skip ;
ERROR_CHAR : . ;

fragment FIELD : [ 0-9] [ 0-9] [0-9] ;
