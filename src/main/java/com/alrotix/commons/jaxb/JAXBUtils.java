package com.alrotix.commons.jaxb;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class that handles generic methods for marshalling and unmarshalling
 */
public class JAXBUtils {
 /**
  * Holds one context per exact class, built on first use and never evicted. HashMap is not
  * thread-safe, so every access goes through the lock in getContext.
  */
 private static Map<Class, JAXBContext> contexts = new HashMap<Class, JAXBContext>();

 /**
  * Converts a JAXB object to output stream with default formatted output and and included XML header.
  * @param object JAXB object.
  * @param out OutputStream.
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, OutputStream out) throws JAXBException {
  // The default is pretty-printed output with the XML declaration. The other short overloads use
  // the same defaults.
  marshal(object, out, true, true);
 }

 /**
  * Converts a JAXB object to out stream with default formatted output and and included XML header.
  * @param object JAXB object.
  * @param out Writer.
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Writer out) throws JAXBException {
  marshal(object, out, true, true);
 }

 /**
  * Converts a JAXB object to out stream with default formatted output and and included XML header.
  * @param object JAXB object.
  * @param out Result.
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Result out) throws JAXBException {
  marshal(object, out, true, true);
 }

 /**
  * Converts a JAXB object to file
  * @param object JAXB object.
  * @param out File.
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, File out) throws JAXBException {
  marshal(object, out, true, true);
 }

 /**
  * Converts a JAXB object to out stream
  * @param object JAXB object.
  * @param out OutputStream.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @throws JAXBException
  */
 public static void marshal(Object object, OutputStream out, boolean formattedOutput, boolean includeXMLHeader)
     throws JAXBException {
  // A fresh marshaller is made on each call because Marshaller instances are not thread-safe,
  // while the cached context is.
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, null);
  marshallerObj.marshal(object, out);
 }

 /**
  * Converts a JAXB object to out stream
  * @param object JAXB object.
  * @param out Writer.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Writer out, boolean formattedOutput, boolean includeXMLHeader)
     throws JAXBException {
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, null);
  marshallerObj.marshal(object, out);
 }

 /**
  * Converts a JAXB object to out stream
  * @param object JAXB object.
  * @param out Result.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Result out, boolean formattedOutput, boolean includeXMLHeader)
     throws JAXBException {
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, null);
  marshallerObj.marshal(object, out);
 }

 /**
  * Converts a JAXB object to file
  * @param object JAXB object.
  * @param out File.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, File out, boolean formattedOutput, boolean includeXMLHeader)
     throws JAXBException {
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, null);
  marshallerObj.marshal(object, out);
 }

 /**
  * Converts a JAXB object to output stream with default formatted output and and included XML header.
  * @param object JAXB object.
  * @param out OutputStream.
  * @param schema to validate XML
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, OutputStream out, Schema schema) throws JAXBException {
  // The same defaults as above, but the output is validated against the schema while it is
  // written.
  marshal(object, out, true, true, schema);
 }

 /**
  * Converts a JAXB object to out stream with default formatted output and and included XML header.
  * @param object JAXB object.
  * @param out Writer.
  * @param schema to validate XML
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Writer out, Schema schema) throws JAXBException {
  marshal(object, out, true, true, schema);
 }

 /**
  * Converts a JAXB object to out stream with default formatted output and and included XML header.
  * @param object JAXB object.
  * @param out Result.
  * @param schema to validate XML
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Result out, Schema schema) throws JAXBException {
  marshal(object, out, true, true, schema);
 }

 /**
  * Converts a JAXB object to out stream with default formatted output and and included XML header.
  * @param object JAXB object.
  * @param out File.
  * @param schema to validate XML
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, File out, Schema schema) throws JAXBException {
  marshal(object, out, true, true, schema);
 }

 /**
  * Converts a JAXB object to out stream
  * @param object JAXB object.
  * @param out OutputStream.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @param schema to validate XML
  * @throws JAXBException
  */
 public static void marshal(Object object, OutputStream out, boolean formattedOutput, boolean includeXMLHeader,
     Schema schema) throws JAXBException {
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, schema);
  marshallerObj.marshal(object, out);
 }

 /**
  * Converts a JAXB object to out stream
  * @param object JAXB object.
  * @param out Writer.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @param schema to validate XML
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Writer out, boolean formattedOutput, boolean includeXMLHeader, Schema schema)
     throws JAXBException {
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, schema);
  marshallerObj.marshal(object, out);
 }

 /**
  * Converts a JAXB object to out stream
  * @param object JAXB object.
  * @param out Result.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @param schema to validate XML
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, Result out, boolean formattedOutput, boolean includeXMLHeader, Schema schema)
     throws JAXBException {
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, schema);
  marshallerObj.marshal(object, out);
 }

 /**
  * Converts a JAXB object to out stream
  * @param object JAXB object.
  * @param out File.
  * @param formattedOutput pretty printed XML output
  * @param includeXMLHeader include XML header in output content
  * @param schema to validate XML
  * @throws javax.xml.bind.JAXBException
  */
 public static void marshal(Object object, File out, boolean formattedOutput, boolean includeXMLHeader, Schema schema)
     throws JAXBException {
  Marshaller marshallerObj = createMarshaller(object, formattedOutput, includeXMLHeader, schema);
  marshallerObj.marshal(object, out);
 }

 /**
  * create Marshaller.
  *
  * @param object JAXB object.
  * @param formattedOutput pretty printed output
  * @param includeXMLHeader include XML header in content
  * @param schema to validate XML; can be null.
  * @return Marshaller
  * @throws javax.xml.bind.JAXBException
  */
 @SuppressWarnings( { "unchecked" })
 private static Marshaller createMarshaller(Object object, boolean formattedOutput, boolean includeXMLHeader,
     Schema schema) throws JAXBException {
  // A null object is rejected with IllegalArgumentException, not JAXBException.
  if (object == null)
   throw new IllegalArgumentException("Object cannot be null");
  Class objClass = object.getClass();
  // The context is built for the wrapped value's class, since JAXBElement itself is not a bound
  // type. A null value inside the element fails here with NullPointerException.
  if (object instanceof JAXBElement)
    objClass = ((JAXBElement)object).getValue().getClass();
  JAXBContext contextObj = getContext(objClass);
  Marshaller marshallerObj = contextObj.createMarshaller();
  // A null schema turns validation off.
  marshallerObj.setSchema(schema);
  // Boolean.TRUE or Boolean.FALSE is passed by autoboxing, as the standard properties expect.
  marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formattedOutput);
  // a fragment is written without the XML header
  marshallerObj.setProperty(Marshaller.JAXB_FRAGMENT, !includeXMLHeader);
  return marshallerObj;
 }

 /**
  * Creation happens inside the lock, so a slow first build for one class holds up lookups for all
  * classes. Subclasses are keyed separately and get their own contexts.
  */
 private static <T> JAXBContext getContext(Class<T> type) throws JAXBException {
  JAXBContext contextObj;
  synchronized (contexts) {
   contextObj = contexts.get(type);
   if (contextObj == null) {
    contextObj = JAXBContext.newInstance(type);
    contexts.put(type, contextObj);
   }
  }
  return contextObj;
 }

 /**
  * A new unmarshaller is made on every call for the same thread-safety reason. A null schema means
  * no validation.
  */
 private static <T> Unmarshaller createUnMarshaller(Class<T> type, Schema schema) throws JAXBException {
  JAXBContext contextObj = getContext(type);
  Unmarshaller unmarshaller = contextObj.createUnmarshaller();
  unmarshaller.setSchema(schema);
  return unmarshaller;
 }

 /**
  * Converts XML file to a JAXB object. The XML may be a partial schema according to its JAXB definition
  * @param xml File object.
  * @param type Class from which JAXB object would be generated.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(File xml, Class<T> type) throws JAXBException {
  // Unmarshalling by declared type ignores the root element's name, which is what lets a partial
  // document be read. The JAXBElement wrapper is then dropped.
  JAXBElement<T> elem = createUnMarshaller(type, null).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object. The XML may be a partial schema according to its JAXB definition
  * @param xml Reader object.
  * @param type Class from which JAXB object would be generated.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(Reader xml, Class<T> type) throws JAXBException {
  JAXBElement<T> elem = createUnMarshaller(type, null).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object. The XML may be a partial schema according to its JAXB definition
  * @param xml InputStream object.
  * @param type Class from which JAXB object would be generated.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(InputStream xml, Class<T> type) throws JAXBException {
  JAXBElement<T> elem = createUnMarshaller(type, null).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object.
  * @param xml Source object.
  * @param type Class from which JAXB object would be generated.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(Source xml, Class<T> type) throws JAXBException {
  JAXBElement<T> elem = createUnMarshaller(type, null).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object.
  * @param xml String object.
  * @param type Class from which JAXB object would be generated.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(String xml, Class<T> type) throws JAXBException {
  // The string is the XML text itself, not a path or URL.
  JAXBElement<T> elem = createUnMarshaller(type, null).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object.
  * @param xml File object.
  * @param type Class from which JAXB object would be generated.
  * @param schema Schema to perform strict validation against.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(File xml, Class<T> type, Schema schema) throws JAXBException {
  // With a schema, a validation error ends the unmarshal with a JAXBException under the default
  // event handler.
  JAXBElement<T> elem = createUnMarshaller(type, schema).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object.
  * @param xml Reader object.
  * @param type Class from which JAXB object would be generated.
  * @param schema Schema to perform strict validation against.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(Reader xml, Class<T> type, Schema schema) throws JAXBException {
  JAXBElement<T> elem = createUnMarshaller(type, schema).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object.
  * @param xml InputStream object.
  * @param type Class from which JAXB object would be generated.
  * @param schema Schema to perform strict validation against.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(InputStream xml, Class<T> type, Schema schema) throws JAXBException {
  JAXBElement<T> elem = createUnMarshaller(type, schema).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object.
  * @param xml Source object.
  * @param type Class from which JAXB object would be generated.
  * @param schema Schema to perform strict validation against.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(Source xml, Class<T> type, Schema schema) throws JAXBException {
  JAXBElement<T> elem = createUnMarshaller(type, schema).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Converts XML file to a JAXB object.
  * @param xml String object.
  * @param type Class from which JAXB object would be generated.
  * @param schema Schema to perform strict validation against.
  * @return JAXB object of type T.
  * @throws javax.xml.bind.JAXBException Failed to process an XML file.
  */
 public static <T> T unmarshal(String xml, Class<T> type, Schema schema) throws JAXBException {
  JAXBElement<T> elem = createUnMarshaller(type, schema).unmarshal(toSource(xml), type);
  return elem.getValue();
 }

 /**
  * Accepts String (XML text), File, URI, URL, InputStream, Reader or Source. Anything else, and
  * null, gives IllegalArgumentException. Streams and readers are not closed here.
  */
 private static Source toSource(Object xml) throws JAXBException {
  if (xml == null)
   throw new IllegalArgumentException("no XML is given as source");
  if (xml instanceof String)
   return secure(new StreamSource(new StringReader((String)xml)));
  if (xml instanceof File) {
   File file = (File)xml;
   return secure(new StreamSource(file));
  }
  // A URI is turned into a URL and then handled by the URL branch below, so this check must stay
  // above it. A relative URI makes toURL throw IllegalArgumentException, which is not wrapped.
  if (xml instanceof URI) {
   URI uri = (URI)xml;
   try {
    xml = uri.toURL();
   } catch (MalformedURLException e) {
    throw new JAXBException(e);
   }
  }
  if (xml instanceof URL) {
   URL url = (URL)xml;
   // Passed as a system id, so the parser opens the URL itself.
   return secure(new StreamSource(url.toExternalForm()));
  }
  if (xml instanceof InputStream) {
   InputStream in = (InputStream)xml;
   return secure(new StreamSource(in));
  }
  if (xml instanceof Reader) {
   Reader r = (Reader)xml;
   return secure(new StreamSource(r));
  }
  // A Source is returned as given, without the parser settings applied by secure.
  if (xml instanceof Source)
   return (Source)xml;
  // xml cannot be null here because it was rejected at the top.
  throw new IllegalArgumentException("I don't understand how to handle " + xml.getClass());
 }

 /**
  * Wraps a stream source in a SAX source whose parser does not resolve external entities.
  */
 private static Source secure(StreamSource source) throws JAXBException {
  // A new factory and reader are made per call, so no parser is shared between threads.
  try {
   SAXParserFactory factory = SAXParserFactory.newInstance();
   // Without namespace awareness the parser would not report namespace URIs, which JAXB needs to
   // bind elements.
   factory.setNamespaceAware(true);
   factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   // This feature name is specific to Xerces-based parsers. A parser that does not recognise it
   // throws, and the error is rethrown as JAXBException.
   factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   XMLReader reader = factory.newSAXParser().getXMLReader();
   // Carries over the stream, reader or system id held by the StreamSource.
   return new SAXSource(reader, SAXSource.sourceToInputSource(source));
  } catch (ParserConfigurationException | SAXException e) {
   throw new JAXBException(e);
  }
 }
}
