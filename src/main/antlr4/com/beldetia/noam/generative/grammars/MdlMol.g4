grammar MdlMol;

import Molfile;

s : header ctab NL? EOF ;
