/*
 * Steps a WizardDescriptor through a fixed array of pages by an index that initialize resets to 0.
 * The constructor fetches every page's component at once. It tags each one with the client
 * properties the wizard uses to draw a numbered list of the step names, with that page's own step
 * highlighted. The iterator never changes its pages, keeps no listeners and instantiates nothing.
 */
package com.im.commons.ui.wizard;

import java.awt.Component;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;

/**
 * Goes through a fixed row of pages. The components of all pages are made at once, so that the
 * wizard may read settings into any page before showing it; their names are the steps listed.
 */
public class WizardIterator implements WizardDescriptor.InstantiatingIterator<WizardDescriptor> {

    private final WizardPanel[] panels;
    private int index;

    public WizardIterator(WizardPanel[] panels) {
        // The array is copied, so later changes to the caller's array do not alter the pages or
        // their order.
        this.panels = panels.clone();
        String[] steps = new String[panels.length];
        for (int i = 0; i < panels.length; i++) {
            // The step names are the component names, in page order.
            steps[i] = panels[i].getComponent().getName();
        }
        for (int i = 0; i < panels.length; i++) {
            Component c = panels[i].getComponent();
            if (c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                // Each page records its own position in the shared step list; the third page, for
                // example, gets 2.
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.TRUE);
            }
        }
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panels[index];
    }

    @Override
    public String name() {
        return panels[index].getComponent().getName();
    }

    @Override
    public boolean hasNext() {
        // With three pages, index 2 is the last one: 2 < 2 is false.
        return index < panels.length - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    /**
     * The set of pages is fixed, so there is no change to report.
     */
    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public Set<?> instantiate() {
        return Collections.emptySet();
    }

    @Override
    public void initialize(WizardDescriptor wizard) {
        // Resetting here makes a wizard shown again start at its first page.
        index = 0;
    }

    @Override
    public void uninitialize(WizardDescriptor wizard) {
    }
}
