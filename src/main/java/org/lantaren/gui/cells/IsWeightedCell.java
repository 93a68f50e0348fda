package org.lantaren.gui.cells;

import javafx.scene.control.TableCell;

import org.lantaren.core.Fight;

/**
 * A table cell which manages a boolean value and applies a style class according to this value.
 */
public class IsWeightedCell extends TableCell<Fight, Boolean> {

	private static final String CSS_FIGHTER_WEIGHTED = "weighted";
	private static final String CSS_FIGHTER_NOT_WEIGHTED = "not-weighted";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateItem(Boolean isWeighted, boolean empty) {
		super.updateItem(isWeighted, empty);

		setText(null);
		// Cells are reused, so both classes are removed before one is added. Otherwise a row could
		// carry both.
		getStyleClass().removeAll(CSS_FIGHTER_WEIGHTED, CSS_FIGHTER_NOT_WEIGHTED);

		if (!empty) {
			// A non-empty cell must hold a non-null value. Unboxing null throws here.
			getStyleClass().add(isWeighted ? CSS_FIGHTER_WEIGHTED : CSS_FIGHTER_NOT_WEIGHTED);
		}

	}
}
