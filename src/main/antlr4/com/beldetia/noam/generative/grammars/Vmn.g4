/*
 * The input is the file's bytes decoded one byte per char (ISO-8859-1), taken as bytes. BYTE
 * matches every char a byte decodes to; any other char is a lexer error.
 */
grammar Vmn;

s : BYTE+ EOF ;

BYTE : [\u0000-\u00FF] ;
