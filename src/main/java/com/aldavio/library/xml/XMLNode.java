/*
 * Builds and reads a small tree of named nodes, where a node holds a text value or child nodes,
 * and converts that tree to and from DOM documents through XMLUtils. Children are kept twice: in a
 * list that fixes output order, and in a map keyed by name for lookup. A map entry is the node
 * itself until a second child with that name arrives, and then it becomes a List of all of them.
 * add(XMLNode) is the only place that fills both structures. Output walks the list recursively,
 * and parsing walks DOM element children, turning leaf elements into value nodes.
 */
package com.aldavio.library.xml;

import com.aldavio.library.util.Util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Useful class to append XLM values very easily
 * <p>
 * E.g usage<br>
 * 
 * <code>
	<pre>
			XMLNode order1 = new XMLNode("Order");
			order1.add("Symbol", "Symbol1");
			order1.add("Qty", "1000");
			order1.add("Price", 12.34, "0.00");			
			XMLNode date = new XMLNode("Date");
			date.add("Day", "20");
			date.add("Month", "08");
			date.add("Year", "2010");			
			order1.add(date);
			order1.add("Trader", "Trader1");
			
			order1.toFile("C:\\order1.xml");
			System.out.println(order1);
			System.out.println(order1.toXMLString());		
	</pre>
	<br><br>
	will generate the following xml structure
	<br>
	<pre>
	{@code
			<Order>
				<Symbol>Symbol1</Symbol>
				<Qty>1000</Qty>
				<Price>12.34</Price>
				<Date>
					<Day>20</Day>
					<Month>08</Month>
					<Year>2010</Year>
				</Date>
				<Trader>Trader1</Trader>
			</Order>
	}
	</pre>
	</code>
 *
 */
public class XMLNode
{
	private String name;
	/**
	 * When this is non-null, output writes a text element and ignores any children.
	 */
	private String value;
	
	/**
	 * Both collections stay null until the first add; the lookup methods treat null as having no
	 * children.
	 */
	private List<XMLNode> children; //ordered as added
	private Map<String,Object> map; //children by name; a List when a name repeats
	
	
	public XMLNode(String name)
	{
		this(name, null);
	}
	
	public XMLNode(String name, String value)
	{
		this.name = name;
		this.value = value;
	}	
	
	public String getName()
	{
		return name;
	}
	
	public String getValue()
	{
		return value;
	}
	
	/**
	 * After the first add this returns the live list, so later adds show through it; before that
	 * it returns the shared empty list.
	 */
	public Collection<XMLNode> getChildren()
	{
		if(children == null)
			return Collections.EMPTY_LIST;
		return children;
	}
	
	/**
	 * A new SimpleDateFormat is built on each call; the formatted text is stored as a leaf child.
	 */
	public void add(String key, Date value, String format)
	{
		DateFormat df = new SimpleDateFormat(format);
		add(key, value, df);		
	}
	
	public void add(String key, Date value, DateFormat dateFormat)
	{
		add(key, dateFormat.format(value));		
	}
	
	public void add(String key, Number value, String format)
	{
		DecimalFormat df = new DecimalFormat(format);
		add(key, value, df);		
	}
	
	public void add(String key, Number value, NumberFormat numberFormat)
	{
		add(key, numberFormat.format(value));		
	}
	
	/**
	 * With the pattern "0.00" and the value 12.3, the stored text is "12.30".
	 */
	public void add(String key, double value, String format)
	{
		DecimalFormat df = new DecimalFormat(format);
		add(key, value, df);		
	}
	
	public void add(String key, double value, DecimalFormat numberFormat)
	{
		add(key, numberFormat.format(value));		
	}		

	public void add(String key, long value, String format)
	{
		DecimalFormat df = new DecimalFormat(format);
		add(key, value, df);		
	}
	
	public void add(String key, long value, DecimalFormat numberFormat)
	{
		add(key, numberFormat.format(value));		
	}		
	
	
	/**
	 * Every typed overload ends here, so all leaf values are stored as strings.
	 */
	public void add(String key, String value)
	{
		add(new XMLNode(key, value));		
	}
	
	/**
	 * Appends to the ordered list first, then records the node in the map under its own name,
	 * where updateMap handles repeated names.
	 */
	public void add(XMLNode node)
	{
		if(children == null)
			children = new LinkedList<XMLNode>();
		children.add(node);
		
		if(map == null)
		{
			map = new LinkedHashMap<String,Object>();
		}
		updateMap(map, node.getName(), node);
	}
	
	/**
	 * Reads the first child with that name; it returns null both when there is no such child and
	 * when that child has children but no value.
	 */
	public String getValue(String key)
	{
		XMLNode node = getNode(key);
		if(node == null)
			return null;
		else
			return node.getValue();
	}	
	
	/**
	 * Children without a text value are skipped, so the result can be shorter than getNodes(key).
	 */
	public Collection<String> getValues(String key)
	{
		List<String> values = new LinkedList<String>();
		for(XMLNode node: getNodes(key))
		{
			if(node.getValue() != null)
				values.add(node.getValue());
		}
		return values;
	}	
	
	/**
	 * returns the first occurrence of the children node with the given key
	 * <br>if there is no matching entry found, return null
	 * @param key
	 * @return
	 */
	public XMLNode getNode(String key)
	{
		if(map == null)
			return null;
		Object value = map.get(key);
		
		if(value == null)
		{
			return null;
		}
		else if(value instanceof XMLNode)
		{
			return (XMLNode)value;
		}
		else if(value instanceof List)
		{
			// A List entry always holds at least two nodes, because updateMap creates it only when
			// a name repeats.
			return (XMLNode)((List)value).get(0);
		}
		else
		{
			throw new RuntimeException("Unexpected value "+value+" found for the key: "+key);
		}
	}
	
	/**
	 * returns the all the children node with the given key
	 * <br>will return an empty list if no matches are found
	 * @param key
	 * @return
	 */
	public Collection<XMLNode> getNodes(String key)
	{
		if(map == null)
			return Collections.EMPTY_LIST;
		Object value = map.get(key);
		
		if(value == null)
		{
			return Collections.EMPTY_LIST;
		}
		else if(value instanceof XMLNode)
		{
			return Collections.singletonList((XMLNode)value);
		}
		else if(value instanceof List)
		{
			// This is the map's own list, so changes made through it alter later lookups but not
			// the children list.
			return (List<XMLNode>)value;
		}
		else
		{
			throw new RuntimeException("Unexpected value "+value+" found for the key: "+key);
		}
	}	
	
	public String toXMLString() throws Exception
	{
		return XMLUtils.writeDocumentToString(toXMLDocument());
	}
	
	/**
	 * The empty document acts as both element factory and parent, so this node becomes the root
	 * element.
	 */
	public Document toXMLDocument() throws Exception
	{
		Document doc = XMLUtils.createNewDocument();		
		toXMLDocument(doc, doc);
		return doc;
	}
	
	public void toXMLDocument(Document doc, Node node)
	{
		// A node with neither a value nor children writes nothing at all.
		if(value != null)
		{
			XMLUtils.addTextNode(name, value, doc, node);
		}
		else if(children != null)
		{
			Element thisNode = doc.createElement(name);
			node.appendChild(thisNode);
			for(XMLNode child:children)
			{
				child.toXMLDocument(doc, thisNode);
			}
		}
	}	
	
	public void toFile(String fileName) throws Exception
	{
		XMLUtils.writeDocumentToFile(toXMLDocument(), fileName);
	}
	
	/**
	 * Shows the value, or else the children list, whose own toString recurses, for example "Date =
	 * [Day = 20, Month = 08]".
	 */
	public String toString()
	{
		return name +" = "+(value != null? value:children);
	}
	
	/**
	 * The node's own name takes no part in the comparison, only its value and its ordered
	 * children.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof XMLNode)
		{
			XMLNode other = (XMLNode)obj;
			return Util.equals(value, other.value)
					&&
				Util.equals(children, other.children);
		}
		return false;
	}
	
	public static XMLNode parseXMLFile(String file) throws Exception
	{	
		Document doc = XMLUtils.parseXMLFile(file);
		return parseXMLDocument(doc.getDocumentElement());
	}
	
	public static XMLNode parseXMLString(String str) throws Exception
	{	
		Document doc = XMLUtils.parseXMLString(str);
		return parseXMLDocument(doc.getDocumentElement());
	}	
	
	/**
	 * 
	 * @param node : a node in the doc
	 * @return the XMLNode representing the root of the input document
	 */
	public static XMLNode parseXMLDocument(Node node) throws Exception
	{
		// Each element child becomes an empty-valued leaf if it has no children, a text leaf if
		// its only child is a text node, and a recursively parsed node otherwise. An element whose
		// text sits beside other nodes, such as whitespace around nested elements, therefore goes
		// the recursive way. Attributes are not read.
		XMLNode xmlNode = new XMLNode(node.getNodeName());
		
		NodeList nodelist = node.getChildNodes();
		
		for(int i = 0;i < nodelist.getLength(); i++)
		{
			Node n = nodelist.item(i);
			// Text, comments and other non-element nodes directly under this node are dropped, so
			// this node itself never gets a value.
			if(n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			NodeList list = n.getChildNodes();
			if(list.getLength() == 0)
			{
				// An empty element such as <Tag/> becomes a leaf whose value is "" rather than
				// null, so it is written back as a value node and not as an empty parent.
				xmlNode.add(n.getNodeName(), "");
			}
			else if(list.getLength() == 1)
			{
				Node firstNode = list.item(0);
				if(firstNode.getNodeType() == Node.TEXT_NODE)
				{
					xmlNode.add(n.getNodeName(), 
							firstNode.getNodeValue() == null? "" : firstNode.getNodeValue()
							);
				}
				else
				{
					xmlNode.add(parseXMLDocument(n));
				}
			}
			else
			{
				xmlNode.add(parseXMLDocument(n));
			}					
		}
		return xmlNode;
	}
		
    /**
     * The first value for a name is stored directly. The second replaces it with a LinkedList
     * holding both, and later ones are appended to that list. For example, adding Order three
     * times leaves [o1, o2, o3] under "Order". A null value is stored as "".
     */
    private static void updateMap(Map map, String name, Object value)
    {
    	if(value == null)
    		value = "";
    	Object oldValue = map.get(name);
    	
    	if(oldValue != null)
    	{
    		List list = null;
    		if(oldValue instanceof List)
    		{
    			list = (List)oldValue;
    		}
    		else
    		{
    			list = new LinkedList();
    			list.add(oldValue);
    			map.put(name, list);
    		}
    		list.add(value);
    	}
    	else
    	{
    		map.put(name, value);
    	}
    }	
	
	
	/**
	 * Builds two orders and a wrapper, writes each to a file, parses the files back and prints
	 * whether each parsed tree equals the tree that was built.
	 */
	public static void main(String[] args) throws Exception
	{
		XMLNode order1 = new XMLNode("Order");
		order1.add("Symbol", "Symbol1");
		order1.add("Qty", "1000");
		order1.add("Price", "12.34");
		
		XMLNode date = new XMLNode("Date");
		date.add("Day", "20");
		date.add("Month", "08");
		date.add("Year", "2010");
		
		order1.add(date);
		order1.add("Trader", "Trader1");
		
		order1.toFile("C:\\order1.xml");
		System.out.println(order1);
		System.out.println(order1.toXMLString());
		
		XMLNode order2 = new XMLNode("Order");
		order2.add("Symbol", "Symbol2");
		order2.add("Qty", "2000");
		order2.add("Price", "23.45");
		
		date = new XMLNode("Date");
		date.add("Day", "21");
		date.add("Month", "08");
		date.add("Year", "2010");
		
		order2.add(date);
		order2.add("Trader", "Trader2");
		
		order2.toFile("C:\\order2.xml");
		System.out.println(order2);
		System.out.println(order2.toXMLString());
		
		
		XMLNode orders = new XMLNode("Orders");
		orders.add(order1);
		orders.add(order2);
		
		orders.toFile("C:\\orders.xml");
		System.out.println(orders);
		System.out.println(orders.toXMLString());
		
		System.out.println(order1.getValue("Qty"));
		System.out.println(order1.getNode("Date"));
		System.out.println(orders.getNodes("Order"));
		
		                          
		System.out.println("\n\nParse results ---------------------\n\n");
		
		XMLNode porder1 = XMLNode.parseXMLFile("C:\\order1.xml");
		System.out.println(porder1.toString());
		System.out.println(porder1.toXMLString());
		
		XMLNode porder2 = XMLNode.parseXMLFile("C:\\order2.xml");
		System.out.println(porder2.toString());
		System.out.println(porder2.toXMLString());
		
		XMLNode porders = XMLNode.parseXMLFile("C:\\orders.xml");
		System.out.println(porders.toString());
		System.out.println(porders.toXMLString());
		
		System.out.println(order1.equals(porder1));
		System.out.println(order2.equals(porder2));
		System.out.println(orders.equals(porders));
	}
}
