/*
 * Saves objects as formatted XML through JAXB and loads fighter lists and box events back,
 * validating each load against a schema file found beside this class. A load passes from the
 * public loader to loadSchema, then loadFromFile, then createSecureSource. The schema is read from
 * the classpath, and the unmarshaller validates against it. Input is parsed by a SAX reader that
 * refuses doctype declarations. Each call builds its own JAXBContext, and the SchemaFactory is the
 * only shared static state.
 */
package org.lantaren.persistence;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.lantaren.core.BoxEvent;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FileHandler {

	/**
	 * Schema names are resolved by getResource relative to this class's package.
	 */
	private static final String XSD_BOXEVENT = "boxevent.xsd";
	private static final String XSD_FIGHTERS = "fighters.xsd";
	/**
	 * One factory is shared by every loadSchema call.
	 */
	private static SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

	public static void saveToFile(Object object, File file) throws JAXBException {
		// The context is built from the object's runtime class, so any JAXB-annotated root type
		// can be saved with this method.
		JAXBContext context = JAXBContext.newInstance(object.getClass());
		Marshaller marshaller = context.createMarshaller();

		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

		// Save the XML to the file.
		marshaller.marshal(object, file);
	}

	public static FighterListXmlWrapper loadFighterListFromFile(File file) throws JAXBException, SAXException {
		// The cast holds because the context is built for FighterListXmlWrapper alone.
		return (FighterListXmlWrapper) loadFromFile(FighterListXmlWrapper.class, loadSchema(XSD_FIGHTERS), file);
	}

	public static BoxEvent loadBoxEventFromFile(File file) throws JAXBException, SAXException {
		return (BoxEvent) loadFromFile(BoxEvent.class, loadSchema(XSD_BOXEVENT), file);
	}

	private static Schema loadSchema(String filename) throws SAXException {
		return schemaFactory.newSchema(FileHandler.class.getResource(filename));
	}

	private static Object loadFromFile(Class<? extends Object> classToLoad, Schema schema, File file) throws JAXBException, SAXException {
		JAXBContext context = JAXBContext.newInstance(classToLoad);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		// With a schema set, a document that does not match it makes unmarshal throw.
		unmarshaller.setSchema(schema);

		return unmarshaller.unmarshal(createSecureSource(file));
	}

	// Refuses doctype declarations so that no external entities get resolved.
	private static SAXSource createSecureSource(File file) throws JAXBException, SAXException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// Namespace awareness lets the reader report namespaces, so elements can be matched
		// against the namespaced schema.
		parserFactory.setNamespaceAware(true);
		try {
			parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
			// The file goes in as a URI system id, so the reader opens it itself.
			return new SAXSource(xmlReader, new InputSource(file.toURI().toString()));
		} catch (ParserConfigurationException exception) {
			// A parser configuration failure is wrapped, so callers handle only JAXB and SAX
			// exceptions.
			throw new JAXBException(exception);
		}
	}

}
