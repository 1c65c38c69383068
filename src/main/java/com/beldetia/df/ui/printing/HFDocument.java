/*
 * A styled text document for editing one header or footer section. It turns a list of HFItems into
 * text where each field item is an embedded JLabel standing on a single placeholder character.
 * Each label carries its HFItem in a client property, which getItems and refreshCustomLogo read
 * back while walking the element tree. Static text items go in as plain text. Paragraph alignment
 * is applied once to the whole content when the document is constructed.
 */
package com.beldetia.df.ui.printing;

import com.google.common.base.Strings;
import com.im.commons.ui.Dialogs;
import com.im.commons.ui.UIUtilities;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

final class HFDocument extends DefaultStyledDocument {

    private static final Logger LOG = Logger.getLogger(HFDocument.class.getName());

    /**
     * Client property key linking each embedded label to the HFItem it stands for.
     */
    private static final String HFITEM_CLIENT_PROP = "HFITEM";

    private final StyleContext styleContext;

    private final PrintHeaderFooterPanel panel;

    /**
     * Captured once per document; getFont uses its family when an attribute set names none.
     */
    private final Font defaultFont = new JLabel().getFont();

    /**
     * Items are appended in list order at the current end. align is a StyleConstants alignment
     * value, and replace=true makes it the only paragraph attribute.
     */
    HFDocument(PrintHeaderFooterPanel panel, List<HFItem> items, int align) {
        this.panel = panel;
        styleContext = new StyleContext();

        for (HFItem item : items) {
            addItem(item, getLength());
        }

        // align all paragraphs
        MutableAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setAlignment(attrs, align);
        setParagraphAttributes(0, getLength(), attrs, true);
    }

    @Override
    public Font getFont(AttributeSet attr) {
        // Without an explicit font family, use the default label font's family.
        String family = (String) attr.getAttribute(StyleConstants.FontFamily);
        if (family == null) {
            // Copies the attributes so the caller's set is not modified when the family is added.
            SimpleAttributeSet newAttr = new SimpleAttributeSet(attr);
            StyleConstants.setFontFamily(newAttr, defaultFont.getFamily());
            Font f = super.getFont(newAttr);
            return f;
        } else {
            return super.getFont(attr);
        }
    }

    /**
     * A field item shows its value from the panel's environment, or its display name when that
     * value is null or empty. The two built-in logos and a custom logo become icon labels aligned
     * to the bottom. A custom logo with a blank path only shows an info message and inserts
     * nothing. Other fields become blue, bordered labels with a tooltip. A BadLocationException is
     * logged at INFO and the item is skipped.
     */
    void addItem(HFItem item, int position) {
        try {
            if (item instanceof HFFieldItem) {
                HFFieldItem hFFieldItem = (HFFieldItem) item;
                String textValue = hFFieldItem.getAsString(panel.getEnv());
                if (Strings.isNullOrEmpty(textValue)) {
                    textValue = hFFieldItem.getFieldDisplayName();
                }
                JLabel lab;
                if (item == HFFieldItem.BELDETIA_LOGO) {
                    ImageIcon icon = new JRImageIcon(ImageUtilities.loadImage("com/beldetia/df/ui/printing/resources/logo-tran.png"));
                    lab = new JLabel(icon);
                    lab.setAlignmentY(1f);
                } else if (item == HFFieldItem.BELDETIA_LOGO_BW) {
                    ImageIcon icon = new JRImageIcon(ImageUtilities.loadImage("com/beldetia/df/ui/printing/resources/logo-tran-bw.png"));
                    lab = new JLabel(icon);
                    lab.setAlignmentY(1f);
                } else if (item == HFFieldItem.LOGO_CUSTOM) {
                    if (panel.getCustomImagePath().isBlank()) {
                        Dialogs.showInfo(NbBundle.getMessage(HFDocument.class, "HFDocument.noCustomImage"));
                        return;
                    }
                    ImageIcon icon = new JRImageIcon(panel.getCustomImagePath());
                    lab = new JLabel(icon);
                    lab.setAlignmentY(1f);
                } else {
                    lab = new JLabel(textValue);
                    lab.setForeground(Color.BLUE.darker());
                    lab.setBorder(new LineBorder(Color.BLACK, 1));
                    lab.setToolTipText(hFFieldItem.getFieldDisplayName());
                    lab.setAlignmentY(0.8f);
                }

                // A new StyleContext always has a style named "default", which each item style
                // uses as its parent.
                Style defaultStyle = styleContext.getStyle("default");
                Style styleItem = styleContext.addStyle(textValue, defaultStyle);

                // Goes through this class's getFont override, so labels fall back to the default
                // label font family.
                lab.setFont(getFont(styleItem));

                lab.putClientProperty(HFITEM_CLIENT_PROP, item);

                StyleConstants.setComponent(styleItem, lab);

                // The single character "x" only carries the component attribute; the view draws
                // the label in its place.
                insertString(position, "x", styleItem);
            } else {
                // non-field items are inserted as plain text
                insertString(position, item.getAsString(null), null);
            }
        } catch (BadLocationException exc) {
            LOG.log(Level.INFO, null, exc);
        }
    }

    /**
     * Items come back in document order; each leaf of plain text becomes one static text item.
     */
    List<HFItem> getItems() {
        List<HFItem> list = new ArrayList<HFItem>();
        Element root = getDefaultRootElement();
        findElements(root, list);
        return list;
    }

    /**
     * Depth-first walk. A leaf holding a JLabel yields that label's stored item. Any other leaf
     * yields a static text item built from its text, or nothing if that text is empty.
     */
    private void findElements(Element element, List<HFItem> list) {
        if (element.isLeaf()) {
            Object comp = element.getAttributes().getAttribute(StyleConstants.ComponentAttribute);
            if (comp instanceof JLabel) {
                list.add((HFItem) ((JComponent) comp).getClientProperty(HFITEM_CLIENT_PROP));
            } else {
                HFStaticTextItem textItem = findTextItem(element);
                if (textItem != null) {
                    list.add(textItem);
                }
            }
        } else {
            for (int i = 0; i < element.getElementCount(); i++) {
                findElements(element.getElement(i), list);
            }
        }
    }

    /**
     * The end offset is clamped to the document length; for example, a leaf spanning 6 to 7 in a
     * 6-character document clamps to length 0 and yields null.
     */
    private HFStaticTextItem findTextItem(Element element) {
        int endOffset = element.getEndOffset();

        // the element's end offset may be larger than the document length
        int docLength = element.getDocument().getLength();
        endOffset = (endOffset > docLength) ? docLength : endOffset;

        int startOffset = element.getStartOffset();
        int length = endOffset - startOffset;
        if (length <= 0) {
            return null;
        }

        try {
            String text = getText(startOffset, length);
            if (text.isEmpty()) {
                return null;
            } else {
                return HFStaticTextItem.create(text);
            }
        } catch (BadLocationException ex) {
            LOG.log(Level.INFO, null, ex);
            return null;
        }
    }

    /**
     * Must run on the event thread. It re-reads the panel's custom image path and puts a new icon
     * on every custom logo label, leaving other labels unchanged.
     */
    void refreshCustomLogo() {
        UIUtilities.checkEDT();
        Element root = getDefaultRootElement();
        refreshCustomLogo(root);
    }

    private void refreshCustomLogo(Element element) {
        if (element.isLeaf()) {
            Object comp = element.getAttributes().getAttribute(StyleConstants.ComponentAttribute);
            if (comp instanceof JLabel jLabel) {
                HFItem item = (HFItem) ((JComponent) comp).getClientProperty(HFITEM_CLIENT_PROP);
                if (item == HFFieldItem.LOGO_CUSTOM) {
                    ImageIcon icon = new JRImageIcon(panel.getCustomImagePath());
                    jLabel.setIcon(icon);
                }
            }
        } else {
            for (int i = 0; i < element.getElementCount(); i++) {
                refreshCustomLogo(element.getElement(i));
            }
        }
    }
}
