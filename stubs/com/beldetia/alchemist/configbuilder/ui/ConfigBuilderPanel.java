/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the standardizer
 * configuration as an editable XML text, one action element per line. Edits fire "itemsChanged".
 */
package com.beldetia.alchemist.configbuilder.ui;

import com.beldetia.alchemist.configbuilder.Item;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigBuilderPanel extends JPanel {

    private static final String ROOT = "StandardizerConfiguration";

    private final JTextArea editor = new JTextArea(12, 50);
    private final ConfigurationHandler handler = new ConfigurationHandler();

    public ConfigBuilderPanel() {
        super(new BorderLayout());
        add(new JScrollPane(editor), BorderLayout.CENTER);
        editor.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange("itemsChanged", null, editor.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange("itemsChanged", null, editor.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                // attributes only
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editor.setEditable(enabled);
    }

    public ConfigurationHandler getConfigurationHandler() {
        return handler;
    }

    public void clear() {
        editor.setText("");
    }

    public void addItems(List<Item> items) {
        StringBuilder sb = new StringBuilder(editor.getText());
        for (Item item : items) {
            sb.append(toXml(item)).append('\n');
        }
        editor.setText(sb.toString());
    }

    /** The items of the text; an empty list when the text does not parse. */
    public List<Item> getItems() {
        try {
            return parse(editor.getText());
        } catch (IOException ex) {
            return new ArrayList<>();
        }
    }

    public List<Item> getItemList() {
        return getItems();
    }

    public boolean isEmpty() {
        return editor.getText().trim().isEmpty();
    }

    public boolean isValidConfiguration() {
        try {
            return !parse(editor.getText()).isEmpty();
        } catch (IOException ex) {
            return false;
        }
    }

    private static List<Item> parse(String actions) throws IOException {
        String xml = "<" + ROOT + ">" + actions + "</" + ROOT + ">";
        return readItems(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static List<Item> readItems(InputStream in) throws IOException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            List<Item> items = new ArrayList<>();
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Map<String, String> props = new LinkedHashMap<>();
                    NamedNodeMap attrs = node.getAttributes();
                    for (int a = 0; a < attrs.getLength(); a++) {
                        props.put(attrs.item(a).getNodeName(), attrs.item(a).getNodeValue());
                    }
                    items.add(new Item(node.getNodeName(), props));
                }
            }
            return items;
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }

    private static String toXml(Item item) {
        StringBuilder sb = new StringBuilder("<").append(item.getElement());
        for (Map.Entry<String, String> e : item.getProperties().entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
        }
        return sb.append("/>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** Reads and writes the XML form of a configuration. */
    public static class ConfigurationHandler {

        /** The actions of a configuration; an empty list when it does not parse. */
        public List<Item> readConfiguration(InputStream in) {
            try {
                return readItems(in);
            } catch (IOException ex) {
                return new ArrayList<>();
            }
        }

        public void writeConfiguration(List<Item> items, OutputStream out) throws IOException {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + ROOT + ">\n");
            for (Item item : items) {
                sb.append("  ").append(toXml(item)).append('\n');
            }
            sb.append("</").append(ROOT).append(">\n");
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
