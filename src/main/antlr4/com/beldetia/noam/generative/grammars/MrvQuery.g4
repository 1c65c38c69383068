grammar MrvQuery;

import Xml;

ROOT : '<' ('cml' | 'MDocument') ATTRIBUTES '>' ;
