/*
 * Represents one row of a two-column script comparison, with a database-schema script on the left
 * and a disc script on the right; either may be null, and text-only rows have neither. The
 * constructors compare the trimmed contents and derive a per-row action from the global
 * import/export action, then pick the matching action icon. createSheet exposes four read-only
 * columns and colours the name cells through scriptNamesColorsIcons. nextAction cycles the row's
 * action and recolours the cells, which relies on createSheet having built the name properties
 * first. The icons' toString reads this node's current state, and diffAction opens a read-only
 * modal diff dialog.
 */
package com.beldetia.ijc.scriptsynchronizer.ui;

import com.beldetia.ijc.scriptsynchronizer.DFScriptDO;
import com.beldetia.ijc.scriptsynchronizer.ScriptType;
import com.beldetia.ijc.scriptsynchronizer.SyncActionType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.netbeans.api.diff.Diff;
import org.netbeans.api.diff.DiffView;
import org.netbeans.api.diff.StreamSource;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Custom node to show data item or database items in one row.
 */
public class SyncScriptsRowNode extends AbstractNode {

	/**
	 * HTML colours written into the name cells: green for a name copied onto an empty side, red
	 * for a script on the coloured side with no counterpart, blue for a changed pair, black
	 * otherwise.
	 */
	private static final String RED_HTML_COLOR = "#FF0000";
	private static final String GREEN_HTML_COLOR = "#00CC00";
	private static final String BLUE_HTML_COLOR = "#0000FF";
	private static final String BLACK_HTML_COLOR = "#000000";
	private static final Logger LOG = Logger.getLogger(SyncScriptsRowNode.class.getName());
	/**
	 * Shared icons chosen by getScriptIcon from marker text found in script names.
	 */
	private static final Icon SCRIPT_IMG = ImageUtilities.loadImageIcon("com/im/df/resources/dfitems/script.png", true);
	private static final Icon SCHEMA_IMG = ImageUtilities.loadImageIcon("com/im/df/resources/dfitems/list.png", true);
	private static final Icon DATA_TREE_IMG = ImageUtilities.loadImageIcon("com/im/df/resources/dfitems/datatree.png", true);
	private static final Icon BUTTON_IMG = ImageUtilities.loadImageIcon("com/beldetia/ijc/scriptsynchronizer/ui/images/button.png", true);
	/**
	 * Per-instance icons because IconWithTooltip is an inner class whose toString reads this row's
	 * state. nextAction compares action against exclamationIco by identity.
	 */
	private final Icon arrowLeft = new IconWithTooltip(ImageUtilities.loadImageIcon("com/beldetia/ijc/scriptsynchronizer/ui/images/syncLeft.png", true).getImage());
	private final Icon arrowRight = new IconWithTooltip(ImageUtilities.loadImageIcon("com/beldetia/ijc/scriptsynchronizer/ui/images/syncRight.png", true).getImage());
	private final Icon equals = new IconWithTooltip(ImageUtilities.loadImageIcon("com/beldetia/ijc/scriptsynchronizer/ui/images/equals.png", true).getImage());
	private final Icon diffIco = new IconWithTooltip(ImageUtilities.loadImageIcon("com/beldetia/ijc/scriptsynchronizer/ui/images/diff.png", true).getImage());
	private final Icon exclamationIco = new IconWithTooltip(ImageUtilities.loadImageIcon("com/beldetia/ijc/scriptsynchronizer/ui/images/exclamation.png", true).getImage());
	/**
	 * When script import then selected script from schema, null, when schema script doesn't exists
	 * When script export then script from disc, null, when disc script doesn't exists
	 */
	private final DFScriptDO schemaScript;
	/**
	 * Disc-side script, or null when there is none; it is never reassigned after construction.
	 */
	private final DFScriptDO folderScript;
	/**
	 * True only when both scripts exist and their trimmed contents match. The text-only
	 * constructor also sets it to true.
	 */
	private boolean scriptEquals = false;
	/**
	 * Icon for the action column, where null shows nothing. It is set by getActionIcon, nextAction
	 * and setActionImage.
	 */
	private Icon action;
	/**
	 * Diff-column icon; it stays null for text-only rows and for rows with no scripts.
	 */
	private Icon diff;
	/**
	 * Local sync action for one script item.
	 */
	private SyncActionType localSyncAction;
	/**
	 * Global sync action for all script items.
	 */
	private SyncActionType globalSyncAction;
	/**
	 * Name of schema script.
	 */
	private String schemaScriptName = "";
	/**
	 * Name of disc script item.
	 */
	private String folderScriptName = "";
	/**
	 * Backing content of this node's lookup; it holds any non-null scripts and the node itself.
	 */
	private InstanceContent content;
	/**
	 * Property of disc script item column.
	 */
	private Node.Property folderScriptNameProp;
	/**
	 * Property of schema script item column.
	 */
	private Node.Property schemaScriptNameProp;

	/**
	 * Builds a row with no scripts that shows the given text in both name columns.
	 */
	public SyncScriptsRowNode(final String text) {
		this(text, new InstanceContent());
	}

	/**
	 * With localSyncAction null, nextAction leaves this row unchanged and getActions still offers
	 * a diff that returns at once.
	 */
	public SyncScriptsRowNode(final String text, final InstanceContent content) {
		super(Children.LEAF, new AbstractLookup(content));
		this.schemaScript = null;
		this.folderScript = null;
		this.globalSyncAction = null;
		this.localSyncAction = null;
		this.schemaScriptName = text;
		this.folderScriptName = text;
		this.action = null;
		this.content = content;
		this.scriptEquals = true;

		setIconBaseWithExtension("");
		// Putting the node in its own lookup lets lookup consumers find the row object.
		content.add(this);
	}

	public SyncScriptsRowNode(final DFScriptDO schemaScript, final DFScriptDO folderScript, final SyncActionType mainSyncAction) {
		this(schemaScript, folderScript, mainSyncAction, new InstanceContent());
	}

	/**
	 * Create node object which is representation of two script items (left and right).
	 *
	 * @param schemaScript   left script item (IN database)
	 * @param folderScript   right script item (ON disc)
	 * @param mainSyncAction sync action (import or export)
	 * @param content        instance content for lookup support
	 */
	public SyncScriptsRowNode(final DFScriptDO schemaScript, final DFScriptDO folderScript, final SyncActionType mainSyncAction, final InstanceContent content) {
		super(Children.LEAF, new AbstractLookup(content));
		this.schemaScript = schemaScript;
		this.folderScript = folderScript;
		String schemaContent = "";
		String folderContent = "";

		if (schemaScript != null) {
			// replace strips every ".groovy" occurrence from the shown name, e.g. "calc.groovy"
			// becomes "calc". The script itself also goes into the lookup.
			this.schemaScriptName = schemaScript.getScriptName().replace(".groovy", "");
			schemaContent = schemaScript.getScriptContent();
			content.add(schemaScript);
		}

		if (folderScript != null) {
			this.folderScriptName = folderScript.getScriptName().replace(".groovy", "");
			folderContent = folderScript.getScriptContent();
			content.add(folderScript);
		}

		// A missing side never counts as equal. trim ignores surrounding whitespace, so "x\n" and
		// "x" are equal.
		if (this.schemaScript == null || this.folderScript == null) {
			scriptEquals = false;
		} else {
			scriptEquals = schemaContent.trim().equals(folderContent.trim());
		}

		// Order matters: initLocalSyncAction reads scriptEquals, and getActionIcon reads both
		// localSyncAction and globalSyncAction.
		globalSyncAction = mainSyncAction;
		this.localSyncAction = initLocalSyncAction(globalSyncAction);

		this.action = getActionIcon();
		this.diff = getDiffIcon();

		setIconBaseWithExtension("");
		content.add(this);
	}

	@Override
	public Action[] getActions(boolean context) {
		// The context menu holds only the diff command.
		return new Action[]{new DiffAction()};
	}

	@Override
	protected Sheet createSheet() {
		// Builds the columns in this order: schema name, action icon, disc name, diff icon. The
		// name properties are kept in fields so scriptNamesColorsIcons can set their display hints
		// later.
		final Sheet sheet = Sheet.createDefault();
		final Sheet.Set set = Sheet.createPropertiesSet();

		this.schemaScriptNameProp = new PropertySupport.ReadOnly<String>(NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptName"), String.class, NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptNameText"), NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptName")) {

			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return SyncScriptsRowNode.this.schemaScriptName;
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				return new StringEditor();
			}
		};
		set.put(schemaScriptNameProp);

		final Node.Property actionProp = new PropertySupport.ReadOnly<Icon>(NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.actionName"), Icon.class, NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.actionNameText"), NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.actionName")) {
			@Override
			public Icon getValue() throws IllegalAccessException, InvocationTargetException {
				return SyncScriptsRowNode.this.action;
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				return new IconEditor();
			}
		};
		set.put(actionProp);

		this.folderScriptNameProp = new PropertySupport.ReadOnly<String>(NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.folderScriptName"), String.class, NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.folderScriptNameText"), NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.folderScriptName")) {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return SyncScriptsRowNode.this.folderScriptName;
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				return new StringEditor();
			}
		};
		set.put(folderScriptNameProp);

		final Node.Property diffProp = new PropertySupport.ReadOnly<Icon>(NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.diffName"), Icon.class, NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.diffNameText"), NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.diffName")) {
			@Override
			public Icon getValue() throws IllegalAccessException, InvocationTargetException {
				return SyncScriptsRowNode.this.diff;
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				return new IconEditor();
			}
		};
		set.put(diffProp);

		// This must run after both name properties exist, since it writes htmlDisplayValue and
		// valueIcon into them.
		scriptNamesColorsIcons();

		sheet.put(set);
		return sheet;
	}

	/**
	 * Get image of specified action.
	 *
	 * @return the actionImage
	 */
	public Icon getActionImage() {
		return this.action;
	}

	/**
	 * Get local script action.
	 *
	 * @return local sync script action
	 */
	public SyncActionType getLocalAction() {
		return this.localSyncAction;
	}

	/**
	 * @param newImage the actionImage to set
	 */
	public void setActionImage(final Icon newImage) {
		// Replaces only the icon; localSyncAction and the cell colours are left as they were.
		this.action = newImage;
	}

	/**
	 * @return the schemaScript
	 */
	public DFScriptDO getSchemaScript() {
		return this.schemaScript;
	}

	/**
	 * @return the folderScript
	 */
	public DFScriptDO getFolderScript() {
		return this.folderScript;
	}

	/**
	 * Shows the difference between two scripts. Pops up a dialog that not allows to modify scripts, just check out them.
	 */
	public void diffAction() {
		// Rows without scripts have nothing to compare. When only one script exists, the missing
		// side is diffed as empty text.
		if (schemaScript == null && folderScript == null) {
			return;
		}
		try {
			final StreamSource schemaScriptSource = StreamSource.createSource(schemaScriptName, NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScript"), "text/ijc-groovy", new StringReader(schemaScript == null ? "" : schemaScript.getScriptContent()));
			final StreamSource folderScriptSource = StreamSource.createSource(folderScriptName, NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.folderScript"), "text/ijc-groovy", new StringReader(folderScript == null ? "" : folderScript.getScriptContent()));

			final DiffView view = Diff.getDefault().createDiff(schemaScriptSource, folderScriptSource);
			// The empty options array gives a modal dialog with no buttons, titled with the bundle
			// text plus the disc-side name.
			final DialogDescriptor descriptor = new DialogDescriptor(view.getComponent(), NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.diffAction") + " - " + folderScriptName, true, new Object[0], null, 0, null, null);
			final Component component = view.getComponent();
			// The diff component is fixed at 1200 by 800 so the dialog opens at that size.
			component.setSize(1200, 800);
			component.setPreferredSize(new Dimension(1200, 800));
			component.setMinimumSize(new Dimension(1200, 800));

			final Dialog dlg = DialogDisplayer.getDefault().createDialog(descriptor);
			dlg.setVisible(true);

		} catch (IOException ex) {
			// A failure to create the diff is only logged at INFO, and no dialog appears.
			LOG.log(Level.INFO, null, ex);
		}
	}

	/**
	 * Selecting the next action.
	 */
	public void nextAction() {
		// Cycle: IMPORT or EXPORT goes to NOTHING, and NOTHING goes back to the global action. It
		// stays NOTHING under a global import when the disc script is a button script. Rows
		// showing the exclamation icon, EQUALS rows and text rows do not change. Example: under
		// global EXPORT the row toggles EXPORT, NOTHING, EXPORT.
		if (localSyncAction != null && action != exclamationIco) {
			if (localSyncAction == SyncActionType.IMPORT) {
				localSyncAction = SyncActionType.NOTHING;
				action = null;
			} else if (localSyncAction == SyncActionType.EXPORT) {
				localSyncAction = SyncActionType.NOTHING;
				action = null;
			} else if (localSyncAction == SyncActionType.NOTHING) {
				if (globalSyncAction == SyncActionType.IMPORT) {
					if (folderScript != null && folderScript.getScriptType() == ScriptType.BUTTON_SCRIPT) {
						localSyncAction = SyncActionType.NOTHING;
						action = null;
					} else {
						localSyncAction = SyncActionType.IMPORT;
						action = arrowLeft;
					}
				} else if (globalSyncAction == SyncActionType.EXPORT) {
					localSyncAction = SyncActionType.EXPORT;
					action = arrowRight;
				}
			}
		}
		// Runs even when nothing changed, so createSheet must have run before the first call.
		scriptNamesColorsIcons();
	}

	/**
	 * Returns null when there are no scripts and EQUALS for matching content. It returns NOTHING
	 * for an import where one side is missing and a button script is involved, and otherwise the
	 * global action. Example: a schema button script with no disc counterpart under IMPORT gives
	 * NOTHING.
	 */
	private SyncActionType initLocalSyncAction(final SyncActionType mainAction) {
		if (schemaScript == null && folderScript == null) {
			return null;
		}

		if (scriptEquals) {
			return SyncActionType.EQUALS;
		} else if (mainAction == SyncActionType.IMPORT && (schemaScript == null || folderScript == null) && isButtonScript()) {
			return SyncActionType.NOTHING;
		} else {
			return mainAction;
		}
	}

	private boolean isButtonScript() {
		// True when either side's type is BUTTON_SCRIPT.
		return (this.schemaScript != null && this.schemaScript.getScriptType() == ScriptType.BUTTON_SCRIPT) || (this.folderScript != null && this.folderScript.getScriptType() == ScriptType.BUTTON_SCRIPT);
	}

	/**
	 * Maps the local action to an icon. NOTHING with a global import, a button script and a
	 * missing side gets the exclamation icon, which nextAction then treats as locked. NOTHING with
	 * both sides present, or with no scripts, gets no icon.
	 */
	private Icon getActionIcon() {
		if (localSyncAction == SyncActionType.IMPORT) {
			return arrowLeft;
		} else if (localSyncAction == SyncActionType.EXPORT) {
			return arrowRight;
		} else if (localSyncAction == SyncActionType.NOTHING) {
			if (globalSyncAction == SyncActionType.IMPORT && isButtonScript()) {
				if (schemaScript == null) {
					return exclamationIco;
				} else {
					if (folderScript == null) {
						return exclamationIco;
					} else {
						return null;
					}
				}
			} else {
				return null;
			}
		} else if (localSyncAction == SyncActionType.EQUALS) {
			return equals;
		} else {
			return null;
		}
	}

	private Icon getDiffIcon() {
		// Any row with at least one script gets the diff icon.
		if (schemaScript == null && folderScript == null) {
			return null;
		} else {
			return diffIco;
		}
	}

	/**
	 * Only the side the action writes to is coloured: the disc side for EXPORT, the schema side
	 * for IMPORT. When that side has no script, it takes the other side's name in green, e.g.
	 * EXPORT with schema "a" and no disc script shows green "a" on the right. The copied name
	 * stays in the field afterwards.
	 */
	private void scriptNamesColorsIcons() {
		String schemaScriptColor = BLACK_HTML_COLOR;
		String folderScriptColor = BLACK_HTML_COLOR;

		if (localSyncAction == SyncActionType.EXPORT) {
			if (!scriptEquals) {
				if (folderScript != null) {
					if (schemaScript == null) {
						folderScriptColor = RED_HTML_COLOR;
					} else {
						folderScriptColor = BLUE_HTML_COLOR;
					}
				} else {
					folderScriptColor = GREEN_HTML_COLOR;
					folderScriptName = schemaScriptName;
				}
			}
		} else if (localSyncAction == SyncActionType.IMPORT) {
			if (!scriptEquals) {
				if (schemaScript != null) {
					// Under IMPORT, a schema button script without a disc script stays black,
					// matching the NOTHING case in initLocalSyncAction.
					if (folderScript == null && schemaScript.getScriptType() == ScriptType.BUTTON_SCRIPT) {
						schemaScriptColor = BLACK_HTML_COLOR;
					} else if (folderScript == null) {
						schemaScriptColor = RED_HTML_COLOR;
					} else {
						schemaScriptColor = BLUE_HTML_COLOR;
					}
				} else {
					schemaScriptColor = GREEN_HTML_COLOR;
					schemaScriptName = folderScriptName;
				}
			}
		}

		// A side with no script is blanked unless it received a green copied name. Rows with no
		// scripts at all still show their text.
		if (schemaScript == null && schemaScriptColor != GREEN_HTML_COLOR && (schemaScript != null || folderScript != null)) {
			this.schemaScriptNameProp.setValue("htmlDisplayValue", "");
		} else {
			this.schemaScriptNameProp.setValue("htmlDisplayValue", "<font color='" + schemaScriptColor + "'>" + schemaScriptName + "</font>");
			// The icon is only set when one applies; an earlier valueIcon is not cleared.
			final Icon schemaScriptIcon = getScriptIcon(schemaScriptName);
			if (schemaScriptIcon != null) {
				this.schemaScriptNameProp.setValue("valueIcon", schemaScriptIcon);
			}
		}

		if (folderScript == null && folderScriptColor != GREEN_HTML_COLOR && (schemaScript != null || folderScript != null)) {
			this.folderScriptNameProp.setValue("htmlDisplayValue", "");
		} else {
			final Icon folderScriptIcon = getScriptIcon(folderScriptName);
			this.folderScriptNameProp.setValue("htmlDisplayValue", "<font color='" + folderScriptColor + "'>" + folderScriptName + "</font>");
			if (folderScriptIcon != null) {
				this.folderScriptNameProp.setValue("valueIcon", folderScriptIcon);
			}
		}
	}

	/**
	 * Checks the given name for the two schema markers. Only if neither matches does it check the
	 * schema-side name field for the data-tree or button marker. Otherwise any non-empty name gets
	 * the generic script icon, and an empty name gets null.
	 */
	private Icon getScriptIcon(String scriptName) {
		if (scriptName.contains("SCHEMA-INIT SCRIPT") || scriptName.contains("SCHEMA SCRIPTS")) {
			return SCHEMA_IMG;
		} else if (schemaScriptName.contains("DATA TREE SCRIPTS")) {
			return DATA_TREE_IMG;
		} else if (schemaScriptName.contains("BUTTON SCRIPTS")) {
			return BUTTON_IMG;
		} else if (!"".equals(scriptName)) {
			return SCRIPT_IMG;
		}

		return null;
	}

	/**
	 * Property editor to draw icons.
	 */
	private class IconEditor extends PropertyEditorSupport {

		@Override
		public boolean isPaintable() {
			return true;
		}

		/**
		 * Clears the cell to white, then centres the icon horizontally at the top, clamping x at
		 * zero when the icon is wider than the cell. Example: a 100-pixel cell and a 16-pixel icon
		 * give x = 42.
		 */
		@Override
		public void paintValue(final Graphics gfx, final Rectangle box) {
			gfx.setColor(Color.white);
			gfx.fillRect(0, 0, box.width, box.height);
			// The cast expects ImageIcon values, such as the IconWithTooltip instances; a null
			// value paints only the white background.
			final ImageIcon image = (ImageIcon) getValue();

			if (image != null) {
				int x, y;
				x = box.width / 2 - image.getIconWidth() / 2;
				y = 0;

				gfx.drawImage(image.getImage(), (x > -1 ? x : 0), y, null);
			}
		}
	}

	/**
	 * Property editor to draw strings.
	 */
	private class StringEditor extends PropertyEditorSupport {

		/**
		 * Returns the plain name; the coloured form is carried separately as the property's
		 * htmlDisplayValue.
		 */
		@Override
		public String getAsText() {
			return (String) getValue();
		}
	}

	/**
	 * Icon whose toString describes the row's current action, so the same instance reports
	 * different text after nextAction changes the action.
	 */
	private final class IconWithTooltip extends ImageIcon {

		private IconWithTooltip(final Image img) {
			super(img);
		}

		@Override
		public String toString() {
			// NOTHING explains the button-script case where a side is missing under import, and
			// otherwise reports no action. EXPORT and IMPORT describe the change by which side is
			// missing. EQUALS reports equal scripts. A null action, as on text rows, yields an
			// empty string.
			if (localSyncAction == SyncActionType.NOTHING) {
				if (globalSyncAction == SyncActionType.IMPORT && isButtonScript()) {
					if (schemaScript == null) {
						return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.cannotCreateButtonScript");
					} else if (folderScript == null) {
						return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.cannotDeleteButtonScript");
					}
				}
				return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.noAction");

			} else if (localSyncAction == SyncActionType.EXPORT) {
				if (schemaScript == null) {
					return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptRemoved");
				} else if (folderScript == null) {
					return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.discScriptCreated");
				} else {
					return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.discScriptModified");
				}
			} else if (localSyncAction == SyncActionType.IMPORT) {
				if (schemaScript == null) {
					return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptCreated");
				} else if (folderScript == null) {
					return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptRemoved");
				} else {
					return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptModified");
				}
			} else if (localSyncAction == SyncActionType.EQUALS) {
				return NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.scriptsEqual");
			} else {
				return "";
			}
		}
	}

	/**
	 * Context-menu command with a bundle title that simply calls diffAction.
	 */
	private class DiffAction extends AbstractAction {

		public DiffAction() {
			putValue(Action.NAME, NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.diffActionTitle"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			diffAction();
		}
	}
}
