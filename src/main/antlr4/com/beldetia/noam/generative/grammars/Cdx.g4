/*
 * The input is the file's bytes decoded one byte per char (ISO-8859-1). Past the 28-byte header the
 * tagged objects and properties are taken as bytes. BYTE matches every char a byte decodes to; any
 * other char is a lexer error.
 */
grammar Cdx;

s : HEADER BYTE* EOF ;

HEADER : 'VjCD0100' '\u0004\u0003\u0002\u0001' ZEROS ZEROS ZEROS ZEROS ;
BYTE : [\u0000-\u00FF] ;

fragment ZEROS : '\u0000\u0000\u0000\u0000' ;
