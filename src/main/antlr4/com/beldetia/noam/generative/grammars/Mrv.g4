grammar Mrv;

import Xml;

ROOT : '<' ('cml' | 'MDocument') ATTRIBUTES '>' ;
