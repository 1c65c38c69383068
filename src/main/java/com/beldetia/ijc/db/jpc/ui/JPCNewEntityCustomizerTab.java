package com.beldetia.ijc.db.jpc.ui;

import com.beldetia.ijc.db.jcc.ui.JCCNewEntityCustomizerTab;

/**
 * Customizer tab for creating a new JPC entity or showing an existing one. The PostgreSQL
 * cartridge entities and their options are JChem cartridge ones of their own kind, so the JCC tab
 * serves them.
 */
public class JPCNewEntityCustomizerTab extends JCCNewEntityCustomizerTab {
}
