grammar MdlRgFile;

import Molfile;

rgFile : '$MDL' line '$MOL' NL '$HDR' NL header '$END HDR' NL block rGroup* '$END MOL' NL? EOF ;

rGroup : '$RGP' NL INT NL block+ '$END RGP' NL ;

block : '$CTAB' NL ctab NL '$END CTAB' NL ;
