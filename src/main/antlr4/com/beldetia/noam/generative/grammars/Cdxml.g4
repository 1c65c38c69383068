grammar Cdxml;

import Xml;

ROOT : '<CDXML' ATTRIBUTES '>' ;
