grammar InChI;

inchiFile : inchi (NL inchi)* NL? EOF ;

inchi : PREFIX FORMULA LAYER* ;

PREFIX : 'InChI=1' 'S'? ;
FORMULA : '/' [0-9]* [A-Z] [A-Za-z0-9.]* ;
LAYER : '/' [a-z] ~[/ \t\r\n]* ;
NL : '\r'? '\n' ;
ERROR_CHAR : . ;
