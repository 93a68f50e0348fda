/*
 * Base for PDF exports of a boxing event. Subclasses receive the event and the boxing rules
 * registry through this constructor and write their document in export.
 */
package org.lantaren.export;

import java.io.IOException;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.lantaren.core.BoxEvent;
import org.lantaren.registry.BoxingRulesRegistry;

public abstract class AbstractPdfExporter {
	
	protected final BoxEvent boxEvent;
	protected final BoxingRulesRegistry boxingRulesRegistry;
	
	public AbstractPdfExporter(BoxEvent boxEvent, BoxingRulesRegistry boxingRulesRegistry) throws IOException {
		this.boxEvent = boxEvent;
		this.boxingRulesRegistry = boxingRulesRegistry;
	}
	
	public abstract void export(String filepath) throws IOException, COSVisitorException;

}
