grammar Amn;

s : NL* ENTRY (NL+ ENTRY)* NL* EOF ;

ENTRY : [A-Za-z] [A-Za-z0-9]* [ \t]* '=' ~[\r\n]* ;
NL : '\r'? '\n' ;
ERROR_CHAR : . ;
