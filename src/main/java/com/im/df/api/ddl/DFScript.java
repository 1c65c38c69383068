/*
 * A script of a schema or a data tree, whose content is held as a ScriptXml object; replacing it
 * needs an environment whose lock is held.
 */
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.ijcs.api.ddl.dto.ScriptXml;

/**
 * A Groovy script of a schema or of a data tree.
 */
public interface DFScript extends DFItem {

    ScriptXml getScriptXml();

    void setScriptXml(ScriptXml scriptXml, DFEnvironmentRW env);

    /** The schema or data tree the script belongs to. */
    DFScriptsOwner getParent();
}
