package com.aldavio.library.xml;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DOM helpers: create, write and parse documents.
 */
public final class XMLUtils
{
	private XMLUtils()
	{
	}

	public static Document createNewDocument() throws Exception
	{
		return newDocumentBuilder().newDocument();
	}

	/**
	 * Appends to parent an element of the given name holding the value as its text.
	 */
	public static Element addTextNode(String name, String value, Document doc, Node parent)
	{
		Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(value));
		parent.appendChild(element);
		return element;
	}

	public static String writeDocumentToString(Document doc) throws Exception
	{
		StringWriter writer = new StringWriter();
		write(doc, new StreamResult(writer));
		return writer.toString();
	}

	public static void writeDocumentToFile(Document doc, String fileName) throws Exception
	{
		write(doc, new StreamResult(new File(fileName)));
	}

	public static Document parseXMLFile(String fileName) throws Exception
	{
		return newDocumentBuilder().parse(new File(fileName));
	}

	public static Document parseXMLString(String str) throws Exception
	{
		return newDocumentBuilder().parse(new InputSource(new StringReader(str)));
	}

	private static DocumentBuilder newDocumentBuilder() throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	private static void write(Document doc, Result result) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), result);
	}
}
