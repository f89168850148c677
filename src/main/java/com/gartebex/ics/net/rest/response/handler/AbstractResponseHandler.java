package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX base handler: it keeps a stack of open elements with their attributes and text, and passes
 * each closing element with its parent to the subclass hooks. Instance state is never reset, so
 * one instance serves one response.
 */
abstract class AbstractResponseHandler extends DefaultHandler implements ResponseHandler {

	private  Stack<XmlElement> stack = new Stack<XmlElement>();

	private  static final Logger log = Logger.getLogger(AbstractResponseHandler.class);

	boolean error;
	String statusCode;
	List<String> messages = new LinkedList<String>();

	private String currentPropertyName;
	private String currentValue;
	
	@Override
	public Object handle(final Response response) throws ResponseHandlerException, IcsException {

		try{
			//create a SAXParser
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This is a Xerces feature, and the reader is created by its Xerces class name. That
			// class must be on the classpath, or createXMLReader throws SAXException.
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			//register the handler
			parser.setContentHandler(this);

			InputStream bais = new ByteArrayInputStream(response.getBody().getBytes("UTF-8"));
			InputSource source = new InputSource(bais);

			//begin parsing
			parser.parse(source);

		} catch (SAXException e) {
			log.error("SAXException occured.");
			e.printStackTrace();
			// Parse and read failures both become ResponseHandlerException, so getUnmarshalled is
			// never reached.
			throw new ResponseHandlerException(e);
		} catch(IOException e){
			log.error("IOException occured.");
			e.printStackTrace();
			throw new ResponseHandlerException(e);
		}
		
		// This also returns for an error response. Its objects may have been created by
		// handleStartElement but were never filled.
		return getUnmarshalled();
	}



	@Override
	public void startElement(String uri, String localName,
			String name, Attributes atts) throws SAXException {

		// Only a root element named error switches to error mode, and the flag stays set for the
		// rest of the parse.
		if ((stack.empty()) && (localName.equals("error"))) {
			error =true;
		}

		XmlElement xmlElement = new XmlElement(localName);
		for (int i=0;i<atts.getLength(); i++) {
			String aName = atts.getLocalName(i);
			String aValue = atts.getValue(i);
			xmlElement.addAttribute(aName, aValue);
		}

		// The element is pushed before the hook, so subclasses see it with peek().
		stack.push(xmlElement);

		// Pass the rest of the call on to the delegation method
		handleStartElement(uri, localName, name, atts);

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (error) {
			if (stack.peek().getElementName().equals("message")) {
				messages.add(stack.peek().getText());
			} else if (stack.peek().getElementName().equals("statusCode")) {
				statusCode = stack.peek().getText();
			}
		} else {
			// locate the current xml element
			XmlElement currentXmlElement = getStack().peek();

			// locate the currents parent element (if there is one). this will be null on root level nodes
			XmlElement enclosingXmlElement = null;
			// The parent is second from the top. A root element has none, so it stays null.
			if (getStack().size() > 1) {
				enclosingXmlElement = getStack().elementAt(getStack().size()-2);
			}

			// The name and value of a property are kept until the property closes, then cleared, so
			// a property missing one has null for it.
			if ((enclosingXmlElement != null) && (enclosingXmlElement.getElementName().equals("property"))) {
				// store name and value of properties
				if (currentXmlElement.getElementName().equals("name")) {
					currentPropertyName = currentXmlElement.getText();
				} else if (currentXmlElement.getElementName().equals("value")) {
					currentValue = currentXmlElement.getText();
				}
			}

			// delegate the current xml element to the subclass for further processing
			if (currentXmlElement.getElementName().equals("property")) {
				// Property elements reach only handleEndProperty, never handleEndElement.
				handleEndProperty(currentXmlElement, enclosingXmlElement, currentPropertyName, currentValue);
				currentPropertyName = null;
				currentValue = null;
			} else {	
				handleEndElement(currentXmlElement, enclosingXmlElement);
			}
		}

		// The pop comes last, so the current and enclosing elements are still on the stack while
		// the hooks read them.
		stack.pop();
	}

	/** 
	 * Override this method if in your handler you wish to handle 'property' elements
	 * @param currentXmlElement
	 * @param enclosingXmlElement
	 * @param currentPropertyName
	 * @param currentPropertyValue
	 */
	public void handleEndProperty(XmlElement currentXmlElement, 
			XmlElement enclosingXmlElement, 
			String currentPropertyName, 
			String currentPropertyValue) {
	}

	
	/**
	 * Override this method in your handler should you wish to handle any xml elements other than properties.
	 * @param currentXmlElement
	 * @param enclosingXmlElement
	 */
	public void handleEndElement(XmlElement currentXmlElement, 
			XmlElement enclosingXmlElement) {
	}
	

	@Override
	public void characters(char[] ch, int start, int len)throws SAXException {
		// Text can arrive in several chunks per element, hence the append. Whitespace between
		// child tags is added to the parent's text.
		getStack().peek().appendText(new String(ch, start, len));
	}


	/** 
	 * Override this method if you wish to be signalled that the start of an element has been found
	 * @param uri
	 * @param localName
	 * @param name
	 * @param atts
	 * @throws SAXException
	 */
	public void handleStartElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {

	}
	
	Stack<XmlElement> getStack(){
		return stack;
	}



	@Override
	public List<String> getMessages() {
		return messages;
	}



	@Override
	public abstract Object getUnmarshalled();

}
