/*
 * Reads a button from its element and writes it back; only the script can be changed after
 * loading.
 */
package com.beldetia.ijc.form.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A button that runs its Groovy script when pressed:
 * {@code <button name="..." text="..."><script>...</script></button>}.
 */
public final class ButtonWidget extends AbstractWidget {

    static final String TAG = "button";

    private final String name;
    private final String text;
    private String script;

    ButtonWidget(Element e) {
        name = ViewXml.attribute(e, "name");
        text = ViewXml.attribute(e, "text");
        String s = ViewXml.childText(e, "script");
        // A missing script child becomes empty text, so a loaded button always has a script text
        // and save always writes a script child.
        script = s == null ? "" : s;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    /** The script, empty when the button has none. */
    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    @Override
    Element toElement(Document doc) {
        Element e = doc.createElement(TAG);
        // A missing name or text attribute stays null and is not written, so it is still missing
        // on reload.
        ViewXml.setAttribute(e, "name", name);
        ViewXml.setAttribute(e, "text", text);
        ViewXml.addChild(e, "script", script);
        return e;
    }
}
