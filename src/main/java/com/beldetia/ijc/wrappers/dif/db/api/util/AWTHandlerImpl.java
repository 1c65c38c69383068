/*
 * Implements AWTHandler by passing each task unchanged to UIUtilities.invokeInAwtOrLater, which
 * does the scheduling.
 */
package com.beldetia.ijc.wrappers.dif.db.api.util;

import com.beldetia.dif.db.util.AWTHandler;
import com.im.commons.ui.UIUtilities;

public class AWTHandlerImpl implements AWTHandler {
	
	public void invokeInAwtOrLater(Runnable task) {
		UIUtilities.invokeInAwtOrLater(task);
		
	}

}
