package com.beldetia.ijc.scriptsynchronizer;

import com.beldetia.ijc.form.api.AbstractWidget;
import com.beldetia.ijc.form.api.ButtonWidget;
import com.beldetia.ijc.form.api.View;
import com.im.df.api.capabilities.XAttributeCapability;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFView;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One script, taken from a schema, a view button or a file, identified by its type, parent name
 * and name.
 */
public class DFScriptDO {

    private final static Logger LOG = Logger.getLogger(DFScriptDO.class.getName());

    private final ScriptType scriptType;
    private String scriptParentName;
    private String scriptContent;
    private String scriptName;
    /**
     * Holds the object the script came from: a DFScript, an XAttributeCapability, a File or a
     * DFView.
     */
    private final Object updateObject;


    public DFScriptDO(DFScript script, ScriptType type) {
        this.updateObject = script;
        this.scriptName = script.getName();
        this.scriptContent = script.getScriptXml().getContent();
        this.scriptType = type;
        this.scriptParentName = script.getParent().getName();
    }

    public DFScriptDO(XAttributeCapability attributeCapability, String scriptParentName) {
        this.updateObject = attributeCapability;
        // Every schema init script gets this fixed name, so init scripts from different schemas
        // compare equal.
        this.scriptName = "schema-init";
        this.scriptContent = attributeCapability.getXAttribute("XATTR_SCHEMA_INIT_SCRIPT");
        this.scriptType = ScriptType.SCHEMA_INIT_SCRIPT;
        this.scriptParentName = scriptParentName;
    }

    public DFScriptDO(String scriptName, String scriptContent, ScriptType scriptType, String scriptParentName, File scriptFile) {
        this.scriptContent = scriptContent;
        this.scriptName = scriptName;
        this.scriptType = scriptType;
        this.scriptParentName = scriptParentName;
        this.updateObject = scriptFile;
    }

    /**
     * If the view cannot be loaded or no button matches, content and name stay null.
     */
    public DFScriptDO(DFView dfView, String buttonName) {
        String scriptCont = null;
        String scriptN = null;
        this.scriptType = ScriptType.BUTTON_SCRIPT;
        this.scriptParentName = dfView.getName();
        this.updateObject = dfView;
        try {
            final View view = View.load(dfView.getItemContent().getConfiguration());
            Collection<? extends AbstractWidget> abstractWidgetList = view.getWidgets();
            for (AbstractWidget aw : abstractWidgetList) {
                if (aw instanceof ButtonWidget) {
                    final ButtonWidget bw = (ButtonWidget) aw;
                    String srcName = ScriptSyncUtils.getButtonNameOrText(bw);
                    // The first button whose name or text equals buttonName wins, and later
                    // duplicates are ignored.
                    if (srcName.equals(buttonName)) {
                        scriptCont = bw.getScript();
                        scriptN = srcName;
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            LOG.log(Level.INFO, null, ex);
        }
        this.scriptContent = scriptCont;
        this.scriptName = scriptN;
    }

    public ScriptType getScriptType() {
        return scriptType;
    }

    public String getScriptParentName() {
        return scriptParentName;
    }

    public Object getUpdateObject() {
        return updateObject;
    }

    public String getScriptContent() {
        return scriptContent;
    }

    public String getScriptName() {
        return scriptName;
    }

    /**
     * The name takes part in equals and hashCode, so renaming an instance held in a hash set
     * breaks its lookup.
     */
    public void setScriptName(String name) {
        this.scriptName = name;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 31 * hash + (this.scriptType != null ? this.scriptType.hashCode() : 0);
        if (scriptType != ScriptType.SCHEMA_SCRIPT && scriptType != ScriptType.SCHEMA_INIT_SCRIPT) {
            hash = 31 * hash + (this.scriptParentName != null ? this.scriptParentName.hashCode() : 0);
        }
        hash = 31 * hash + (this.scriptName != null ? this.scriptName.toLowerCase().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DFScriptDO other = (DFScriptDO) obj;
        if (this.scriptType != other.scriptType) {
            return false;
        }

        // the parent name is not compared for schema-level scripts
        if (scriptType != ScriptType.SCHEMA_SCRIPT && scriptType != ScriptType.SCHEMA_INIT_SCRIPT) {
            if ((this.scriptParentName == null) ? (other.scriptParentName != null) : !this.scriptParentName.equals(other.scriptParentName)) {
                return false;
            }
        }
        // Names match ignoring case, so "Init" and "init" are equal; a null name equals only
        // another null name.
        if ((this.scriptName == null) ? (other.scriptName != null) : (other.scriptName == null || !this.scriptName.toLowerCase().equals(other.scriptName.toLowerCase()))) {
            return false;
        }
        return true;
    }
}
