grammar Smiles;

s : chain (SPACE ~NL*)? NL? EOF ;

chain : branchedAtom ((bond | '.')? branchedAtom)* ;

branchedAtom : atom (bond? RING)* branch* ;

branch : '(' (bond | '.')? chain ')' ;

atom : ORGANIC | AROMATIC | BRACKET_ATOM | '*' ;

bond : '-' | '=' | '#' | '$' | ':' | '/' | '\\' ;

ORGANIC : 'B' 'r'? | 'C' 'l'? | [NOPSFI] ;
AROMATIC : [bcnops] ;
BRACKET_ATOM : '[' [0-9]* ([A-Z] [a-z]? | [a-z] [a-z]? | '*') ('@' '@'?)? ('H' [0-9]?)? ([+-] [0-9]* | '++' | '--')? (':' [0-9]+)? ']' ;
RING : [0-9] | '%' [0-9] [0-9] ;
SPACE : [ \t]+ ;
NL : '\r'? '\n' ;
ERROR_CHAR : . ;
