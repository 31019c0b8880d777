/*
 * Builds an XML tree holding escaped text, a formatted number, a nested node and a repeated Symbol
 * tag. It then checks that parsing the string form and parsing the file form each give a tree
 * equal to the original.
 */
package com.aldavio.library.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLNodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void treeWrittenToStringAndFileParsesBack() throws Exception {
        XMLNode order = new XMLNode("Order");
        order.add("Symbol", "A&B <1>");
        order.add("Price", 12.345, "0.00");
        XMLNode date = new XMLNode("Date");
        date.add("Day", "20");
        date.add("Month", "08");
        order.add(date);
        order.add("Symbol", "C");

        XMLNode parsed = XMLNode.parseXMLString(order.toXMLString());
        assertEquals(order, parsed);
        // The number was formatted with "0.00" when it was added, so 12.345 reads back as the text
        // 12.35.
        assertEquals("12.35", parsed.getValue("Price"));
        assertEquals("08", parsed.getNode("Date").getValue("Month"));

        String file = new File(tmp.getRoot(), "order.xml").getPath();
        order.toFile(file);
        assertEquals(order, XMLNode.parseXMLFile(file));
    }
}
