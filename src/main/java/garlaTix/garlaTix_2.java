/*
 * Implements the client side of an XML-over-TCP importer protocol. It opens a socket to a
 * "host:port" address, sends login and request envelopes, and parses the replies for login, the
 * audio program list, session opening and data requests. Outgoing messages are built with a StAX
 * XMLStreamWriter into an in-memory buffer, cut to the span between the first '<' and the last
 * '>', and written to the socket's output stream. Incoming buffers are read with a StAX reader
 * that has DTDs and external entities turned off, walking forward through start elements with find
 * and getNextName. The methods share connection state, the service queue and counters, the first
 * service's id and name, and the bandwidth, sequence and ALFN values; tcpConnect is the only
 * method that sets outputStream, so every sender depends on it having run first.
 */
package garlaTix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import mapObj.mapObj_2;

import org.apache.log4j.Logger;

import serviceObj.serviceObj_2;

import xmlUtil.xmlUtil_2;

public class garlaTix_2
{
  /**
   * One logger shared by every instance; messages include user names and host addresses at debug
   * or info level.
   */
  static Logger logger = Logger.getLogger(garlaTix_2.class);

  public static final long serialVersionUID           = 42L;

  /**
   * Static, so each constructor call overwrites it for all instances; the most recently built
   * instance decides whether createSendGetDataRsp also writes copies of outgoing data to local
   * files.
   */
  private static boolean FILE_ENABLED = false; 

  /**
   * tcpConnect returns tcpOnStr after a fresh connection. tcpOffStr comes back from either method
   * when an open connection was torn down; null means nothing changed or the connect failed.
   */
  public String   tcpOffStr                 = new String("Not Connected !!");
  public String   tcpOnStr                  = new String("Connected !!!!!!");

  /**
   * processGetData compares version with versionWall. With the defaults, 4.32 > 4.3, so it also
   * reads the alfn element and requires all four ALFN values; at or below the wall those checks
   * are skipped.
   */
  public double   version                   = 4.32;
  public double   versionWall               = 4.3;

  /**
   * Filled from the id attribute of the first Service queued by processLoginRsp and sent as the
   * serviceID attribute of both OpenSession messages; it stays -1 until then and returns to -1 on
   * disconnect.
   */
  public int      serviceID                 = -1;
  public String   name                      = new String("0");
  public String   type                      = new String("0");
  public int      genreId                   = -1;
  public String   mimeType                  = new String("0");
  /**
   * expectBW and expectBWInt hold the latest GetData value; maxExpectBWInt keeps the largest value
   * seen since the last reset, e.g. 96 then 64 leaves it at 96.
   */
  public String   expectBW                  = new String("0");
  public int      expectBWInt               = 0;
  public int      maxExpectBWInt            = 0;
  /**
   * Set from the channelRate attribute of GetData as both the raw text and its float value.
   */
  public float    channelRateFlt            = 0;
  public String   channelRate               = null;
  /**
   * Written as the seqNum attribute of each CommandResponse and post-incremented, so the first
   * response after a reset carries 0.
   */
  public int      seqNum                    = 0;

  /**
   * ALFN values parsed from the alfn element of GetData; they are only updated when version is
   * above versionWall.
   */
  public int      currentALFN               = 0;
  public int      mpsAudioALFN              = 0;
  public int      spsAudioALFN              = 0;
  public int      dataALFN                  = 0;
  public int      lastALFN                  = 0;

  /**
   * processOpenSessionRsp returns one of these, or a positive byte length when a GetData message
   * follows the open-session reply in the same buffer.
   */
  public static final int OPEN_SESSION_FAIL = -1;
  public static final int OPEN_SESSION_PASS = 0;

  /**
   * Connection states for tcpOpen; the methods here only ever assign TCP_CLOSED and TCP_OPEN.
   */
  public static final int TCP_CLOSED        = 0;
  public static final int TCP_OPEN          = 1;
  public static final int TCP_LOGIN         = 2;
  public static final int TCP_SESSION       = 3;

  /**
   * Only PROCESSING_INFO_LOT adds a processingInfo element to an OpenSession message; any other
   * value, including PROCESSING_INFO_NULL, leaves it out.
   */
  public static final int PROCESSING_INFO_LOT  = 3;
  public static final int PROCESSING_INFO_NULL = 0;

  public        int      tcpOpen            = TCP_CLOSED;
  public        Socket   socketPtr          = null;
  public        OutputStream outputStream   = null;

  /**
   * Holds data and audio services from login and program-list replies. The duplicate checks rotate
   * it by removing the head and appending it numServices times, which visits each entry once and
   * restores the order only while numServices equals its size.
   */
  public        LinkedList<serviceObj_2> serviceQ         = null;

  /**
   * Counters kept in step with serviceQ: every add bumps numServices plus exactly one of the data
   * or audio counts, and both connect and disconnect reset all three to 0.
   */
  public        int      numServices        = 0;
  public        int      numDataServices    = 0;
  public        int      numAudioServices   = 0;

  /**
   * Saved by tcpConnect and read by the no-argument createAndSendLoginMessage and by log lines;
   * tcpDisconnect leaves them in place.
   */
  String uName      = null;
  String pWord      = null;

  String importerTcpName = null;

  /**
   * Sets the shared file flag and creates an empty service queue; no connection is made until
   * tcpConnect.
   */
  public garlaTix_2(boolean fileEnabled)
  {
    FILE_ENABLED = fileEnabled;

    serviceQ = new LinkedList<serviceObj_2>();
  }

  public void setVersion(double version)
  {
    this.version = version;
  }
  public double getVersion()
  {
    return version;
  }
  public double getVersionWall()
  {
    return versionWall;
  }
  /**
   * Closes the socket if the state is not TCP_CLOSED and puts every session field back to its
   * initial value. Returns tcpOffStr in that case; when already closed it does nothing and returns
   * null.
   */
  public String tcpDisconnect()
  {
    importerTcpName = importerTcpName;
    uName = uName;
    pWord = pWord;

    String retStr     = null;

    if(tcpOpen != TCP_CLOSED)
    {
      try
      {
        // A failure to close is only logged, so the reset below still runs and the object always
        // ends in the closed state.
        socketPtr.close();
      }
      catch(Exception socketError)
      {
        logger.error("socket close exception --> "+socketError);
      }
	    
      tcpOpen = TCP_CLOSED;

      logger.info("user --> "+uName+" closed tcp connection");

      socketPtr     = null;

      serviceID               = -1;
      name                    = new String("0");
      type                    = new String("0");
      genreId                 = -1;
      mimeType                = new String("0");
      expectBW                = new String("0");
      expectBWInt             = 0;
      maxExpectBWInt          = 0;
      channelRateFlt          = 0;
      channelRate             = null;
      seqNum                  = 0;
      currentALFN             = 0;
      mpsAudioALFN            = 0;
      spsAudioALFN            = 0;
      dataALFN                = 0;
      lastALFN                = 0;

  	  
      // The old list is emptied and then replaced by a new one, so any reference obtained earlier
      // from getServiceQ now points at an empty list that no longer receives services.
      while(serviceQ.size() > 0)
        serviceQ.remove();
      
      serviceQ = null;

      serviceQ = new LinkedList<serviceObj_2>();

      numServices             = 0;
      numDataServices         = 0;
      numAudioServices        = 0;

      retStr = tcpOffStr;
    }

    return retStr;
  }

  /**
   * Looks only at the socket, not at tcpOpen; Socket.isConnected stays true after a successful
   * connect even if the peer has gone, and it is false here only once tcpDisconnect has cleared
   * socketPtr or no connect succeeded.
   */
  public boolean isTcpConnected()
  {
	if((socketPtr != null) && socketPtr.isConnected())
	  return true;
	else
		return false;
  }
  /**
   * Acts as a toggle. When a connection is already open it performs the same teardown as
   * tcpDisconnect and returns tcpOffStr without reconnecting, so a second call is needed to
   * connect. When closed, it connects, sends the login and marks the state TCP_OPEN.
   */
  public String tcpConnect(String importerTcpName, String uName, String pWord)
  {
    String retStr = null;
    
    // Stored before anything else so the login message built further down uses these credentials.
    this.importerTcpName    = importerTcpName;
    this.uName              = uName;
    this.pWord              = pWord;

    if(tcpOpen != TCP_CLOSED)
    {
      try
      {
        socketPtr.close();
      }
      catch(Exception socketError)
      {
        logger.error("socket close exception --> "+socketError);
      }
	    
      tcpOpen = TCP_CLOSED;

      logger.info("user --> "+uName+" closed tcp connection");

      socketPtr     = null;

      serviceID               = -1;
      name                    = new String("0");
      type                    = new String("0");
      genreId                 = -1;
      mimeType                = new String("0");
      expectBW                = new String("0");
      expectBWInt             = 0;
      maxExpectBWInt          = 0;
      channelRateFlt          = 0;
      channelRate             = null;
      seqNum                  = 0;
      currentALFN             = 0;
      mpsAudioALFN            = 0;
      spsAudioALFN            = 0;
      dataALFN                = 0;
      lastALFN                = 0;

  	  
      while(serviceQ.size() > 0)
        serviceQ.remove();

      serviceQ = null;

      serviceQ = new LinkedList<serviceObj_2>();

      numServices             = 0;
      numDataServices         = 0;
      numAudioServices        = 0;

      retStr = tcpOffStr;
    }
    else if(tcpOpen == TCP_CLOSED)
    {
      try
      {
        // importerTcpName must be "host:port"; for example "name:5000" gives host "name" and port
        // 5000. A missing colon or a non-numeric port throws and lands in the catch below.
        String host = getHost(importerTcpName);
        int    port = getPort(importerTcpName);
        
        InetAddress inet = InetAddress.getByName(host);

        // The Socket constructor either connects or throws. On a throw the catch only logs it, so
        // the method returns null and tcpOpen stays TCP_CLOSED.
        socketPtr = new Socket(inet, port);

        logger.debug("tcp Open Attempt --> "+importerTcpName+" for userName --> "+uName);

        if (socketPtr.isConnected())
        {
          logger.debug("tcpTransfer Open"+"--> "+importerTcpName);
            
          socketPtr.setKeepAlive(true);
          socketPtr.setReuseAddress(true);

          retStr = tcpOnStr;
          
          logger.debug("local port -->"+socketPtr.getLocalPort());
          logger.debug("local inet -->"+socketPtr.getLocalAddress());

          // outputStream has to be set before createAndSendLoginMessage, which writes to it.
          outputStream = socketPtr.getOutputStream();

          // Login errors are caught inside that method, so the state becomes TCP_OPEN even if the
          // login could not be sent; the server's answer is checked separately by processLoginRsp.
          createAndSendLoginMessage();

          tcpOpen = TCP_OPEN;
        }
      }
      catch(Exception socketError)
      {
        logger.error("Socket Error --> "+socketError);
      }
    }

    return retStr;
  }

  /**
   * Returns the text before the first colon. Without a colon, indexOf gives -1 and substring
   * throws StringIndexOutOfBoundsException to the caller.
   */
  public String getHost(String importerTcpName)
  {
    int    colon = importerTcpName.indexOf(":");
    String host  = importerTcpName.substring(0, colon);
    
    logger.debug("host IP --> "+host);

    return host;
  }

  /**
   * Parses everything after the first colon as a decimal integer; "name:5000" yields 5000, and
   * "name:" or "name:x" throws NumberFormatException.
   */
  public int getPort(String importerTcpName)
  {
    int    colon = importerTcpName.indexOf(":");
    String inStr = importerTcpName.substring(colon+1, importerTcpName.length());
    Integer port = new Integer(inStr);
    
    logger.debug("host Port --> "+port);

    return port;
  }

  /**
   * Returns the live list rather than a copy; tcpDisconnect and a reconnecting tcpConnect swap in
   * a new list, so callers must fetch it again afterwards.
   */
  public LinkedList<serviceObj_2> getServiceQ()
  {
    return serviceQ;
  }
  /**
   * Builds a Login envelope from the stored uName and pWord and writes every byte the writer
   * produced. It does not cut the buffer to the first '<' and last '>' as the other senders do.
   * Errors, including a null outputStream, are only logged.
   */
  public void createAndSendLoginMessage()
  {
    try
    {
      XMLOutputFactory factory   = XMLOutputFactory.newInstance();

      ByteArrayOutputStream bufOutStr = new ByteArrayOutputStream();

      
      XMLStreamWriter xmlWriter = factory.createXMLStreamWriter(bufOutStr);

      xmlWriter.writeStartDocument();
	        
      xmlWriter.writeStartElement("HDRadio-Envelope");
      xmlWriter.writeAttribute("xmlns:xs","http://www.w3.org/2001/XMLSchema-instance");
      xmlWriter.writeAttribute("xmlns:importer","urn:importer");
      xmlWriter.writeAttribute("xs:schemaLocation","urn:importer ../cfg/importer.xsd");

      xmlWriter.writeStartElement("Importer-Message");
      xmlWriter.writeAttribute("response", "yes");

      xmlWriter.writeStartElement("Login");
	        
      xmlWriter.writeStartElement("Uid");
      xmlWriter.writeCharacters(uName);
      xmlWriter.writeEndElement();   /* Uid */
	       
      xmlWriter.writeStartElement("Pwd");
      xmlWriter.writeCharacters(pWord);
      xmlWriter.writeEndElement();   /* Pwd */

      // StAX writeEndDocument closes every element still open, here Login, Importer-Message and
      // the envelope, so they need no explicit end calls.
      xmlWriter.writeEndDocument();  /* Login,Importer-Message,Envelope */
      xmlWriter.flush();
      xmlWriter.close();

      byte[] buf = bufOutStr.toByteArray();

      outputStream.write(buf, 0, bufOutStr.size());

      bufOutStr.close();
	        
    }
    catch (Exception XMLError)
    {
      logger.error("XML LoginIn Error --> "+XMLError);
    }
  }

  /**
   * Advances the reader event by event until a start element whose QName text, trimmed, equals
   * name ignoring case, and leaves the reader on it so its attributes can be read. QName.toString
   * gives "{uri}local" for namespaced elements, which is why callers pass "{urn:content}Command"
   * for one. The search only moves forward, so callers must look for elements in document order; a
   * miss consumes the rest of the input and returns false.
   */
  public boolean find(XMLStreamReader xmlReader, String name)
  {
    try
    {
      while(xmlReader.hasNext())
      {
        switch(xmlReader.next())
        {
		      case XMLStreamConstants.START_ELEMENT:
		        if(xmlReader.getName().toString().trim().compareToIgnoreCase(name) == 0)
		          return true;
		    }
      }
      return false;
	    }
	    catch (Exception e)
	    {
	      logger.error("XML Find "+name+" Error --> "+e);
	      return false;
	    }
  }

  /**
   * Name of the element the reader is on now; on events without a name, such as text, getName
   * throws and null is returned after logging.
   */
  public String getCurrentName(XMLStreamReader xmlReader)
  {
    try
    {
      return xmlReader.getName().toString().trim();
    }
    catch (Exception e)
    {
      logger.error("XML getCurrentName Error --> "+e);
      return null;
    }
  }
  
  /**
   * Like find, but returns the name of the very next start element whatever it is. It returns null
   * at end of input or on a parse error, and the reader is left on that element for attribute
   * reads.
   */
  public String getNextName(XMLStreamReader xmlReader)
  {
    try
    {
      while(true == xmlReader.hasNext())
      {
        switch(xmlReader.next())
        {
	        case XMLStreamConstants.START_ELEMENT:
	        {
	          return xmlReader.getName().toString().trim();
	        }
	        
        }
      }
      return null;
    }
    catch(Exception e)
    {
      logger.error("XML getNextName Error --> "+e);
      return null;
    }
  }
  
  /**
   * Parses a login reply. It requires the envelope, Importer-Message and a LoginResponse whose
   * result attribute is "ok", then queues every following Service element. found2, found3 and
   * found4 are never reset, so the id, name and type attributes may come from different Service
   * elements. Any exception, such as a non-numeric id or genre, returns false, but services
   * already queued stay in serviceQ.
   */
  public boolean processLoginRsp(byte[] buf, int bufLen)
  {
    int x      = 0;
    int y      = 0;

    boolean hdRadioEnvFound = false;
    boolean importerMsgFound = false;
    boolean loginOk = false;
    int found2 = 0;
    int found3 = 0;
    int found4 = 0;
    int found5 = 0;

    boolean found8  = false;

    // xmlUtil_2 reports where the XML starts in buf and its end position; the stream below covers
    // buf from getOffset up to getLen, so getLen is used as an end index, not a length.
    xmlUtil_2 xmlUtilRef = new xmlUtil_2(buf);

    int     xmlLoc = xmlUtilRef.getOffset();
    int     xmlLen = xmlUtilRef.getLen();

    try
    {
      ByteArrayInputStream in = new ByteArrayInputStream(buf, xmlLoc, (xmlLen-xmlLoc) );
	        
      XMLInputFactory inFactory = XMLInputFactory.newInstance();
      // Turning off DTD support and external entities stops the StAX reader from loading external
      // resources named in the reply.
      inFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader xmlReader = inFactory.createXMLStreamReader(in);

      //
      // HDRadio-Env
      //
      hdRadioEnvFound = find(xmlReader, "HDRadio-Envelope");
      
      // Each check returns early because a failed find has already consumed the whole stream,
      // leaving nothing for the later searches.
      if(hdRadioEnvFound == false)
      {
        logger.info("ProcessLoginRsp returning false no HDRadio-Envelope");
        return false;
      }

      importerMsgFound = find(xmlReader, "Importer-Message");
	        
      if(importerMsgFound == false)
      {
        logger.info("ProcessLoginRsp returning false no Importer-Message");
        return false;
      }
      //
      // Login Response
      //
      if(find(xmlReader, "LoginResponse") == false)
      {
        logger.info("ProcessLoginRsp returning false no LoginResponse");
        return false;
      }

      // Any attribute named result with the value ok in any letter case, such as "OK", marks the
      // login as accepted; without it the method still queues services but returns false.
      for(x=0;x<xmlReader.getAttributeCount();x++)
      {
        if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("result")==0)&&
          (xmlReader.getAttributeValue(x).trim().compareToIgnoreCase("ok")==0))
        {
          loginOk = true;
        }
      }

      int found = 1;

      // Each pass moves to the next Service element. When none remains, found is 0 and the
      // continue re-tests the loop condition, which ends the loop.
      while(found == 1)
      {
        // found5 tracks whether a genre element was seen for this service and found8 whether a
        // mimeType was; both are reset for each Service.
        found5 = 0;
        found8 = false;

        found = 0;
      
        if(find(xmlReader, "Service") == false)
          continue;
        else
          found = 1;

        // A fresh record per Service; it is filled from the element's attributes, which the reader
        // can return only while it is positioned on the Service start tag just found.
        serviceObj_2 serviceRef = new serviceObj_2();

        //
        // Service Record
        //
        for(x=0;x<xmlReader.getAttributeCount();x++)
        {
          if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("id")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
          {
            found2 = 1;
            
            // new Integer throws NumberFormatException on a non-numeric id, which ends the whole
            // parse through the catch and returns false.
            Integer intValue = new Integer(xmlReader.getAttributeValue(x).trim());

            // While no service has been queued yet, each Service's attributes overwrite serviceID,
            // name and type, so they end up describing the first service actually added.
            if(numServices == 0)
              serviceID = intValue.intValue();

            serviceRef.setServiceId(intValue.intValue());
          }
          if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("name")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
          {
            found3 = 1;

            if(numServices == 0)
              name = new String(xmlReader.getAttributeValue(x).trim());

            serviceRef.setName(new String(xmlReader.getAttributeValue(x).trim()));
          }
          if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("type")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
          {
            found4 = 1;
            
            if(numServices == 0)
              type = new String(xmlReader.getAttributeValue(x).trim());

            serviceRef.setType(new String(xmlReader.getAttributeValue(x).trim()));
          }
        }

        // For audio services found8 starts true, so the scan below stops at the first genre
        // element; other types need both a genre and a mimeType before it stops.
        if(serviceRef.getType().compareToIgnoreCase("audio") == 0)
          found8 = true;
        
        // Reads forward over any start elements, not only children of this Service, until the
        // needed elements appear or the input ends.
        while(xmlReader.hasNext() && ((found5 == 0) || (found8 == false)))
        {
          switch(xmlReader.next())
          {
          case XMLStreamConstants.START_ELEMENT:
            if(xmlReader.getName().toString().trim().compareToIgnoreCase("genre") == 0)
            {
              found5 = 1;
              // getElementText reads the genre's text and moves the reader to its end tag; the
              // text must be an integer.
              serviceRef.setGenreId(new Integer(xmlReader.getElementText()).intValue());
            }
            else if(xmlReader.getName().toString().compareToIgnoreCase("mimeType") == 0)
            {
              found8 = true;
              serviceRef.setMimeType(new String(xmlReader.getElementText()));
            }
          }
        }
        // Data services are always queued without a duplicate check; any other type is queued only
        // if no queued service has the same name, ignoring case.
        if(serviceRef.getType().compareToIgnoreCase("data") == 0)
        {
          serviceQ.add(serviceRef);
          numDataServices++;
          numServices++;
        }
        else
        {
          int foundDup = 0;
          //
          // check for dup
          //
          for(y=0;y<numServices;y++)
          {
            // Rotation trace with queue [A,B] and numServices 2: A moves to the tail giving [B,A],
            // then B moves giving [A,B]. Each entry is compared once and the original order comes
            // back.
            serviceObj_2 tmpRef = serviceQ.remove();
            serviceQ.add(tmpRef);
            if(serviceRef.getName().compareToIgnoreCase(tmpRef.getName()) == 0)
              foundDup = 1;
          } //for(y=0;y<numServices;y++)
          if(foundDup == 0)
          {
            serviceQ.add(serviceRef);
            numServices++;
            numAudioServices++;
          }
        } //else of if(serviceRef.getType().compareToIgnoreCase("data") == 0)
      } //while(found == 1)
    } //try
    catch (Exception e)
    {
      logger.error("Process Login Error --> "+e);
      return false;
    }
    // Besides the early checks, success needs the ok result and at least one id, name and type
    // attribute seen on some Service.
    if((hdRadioEnvFound == true)&&(importerMsgFound == true)&&(loginOk == true)&&
      (found2 == 1)&&(found3 == 1)&&(found4 == 1))
    {
      logger.debug("ProcessLoginRsp returning true");
      logger.debug("Service Name --> "+name);
      return true;
    }
    else
    {
      logger.info("ProcessLoginRsp returning false");
      return false;
    }
  }
  /**
   * Sends an empty GetAudioProgramList request inside Importer-Message. Unlike the login, it has
   * no response attribute. Errors, including a missing connection, are only logged.
   */
  public void createAndSendGetAudioProgramListMessage()
  {
    try
    {
      XMLOutputFactory factory   = XMLOutputFactory.newInstance();

      ByteArrayOutputStream bufOutStr = new ByteArrayOutputStream();

      
      XMLStreamWriter xmlWriter = factory.createXMLStreamWriter(bufOutStr);

      xmlWriter.writeStartDocument();
	        
      xmlWriter.writeStartElement("HDRadio-Envelope");
      xmlWriter.writeAttribute("xmlns:xs","http://www.w3.org/2001/XMLSchema-instance");
      xmlWriter.writeAttribute("xmlns:importer","urn:importer");
      xmlWriter.writeAttribute("xs:schemaLocation","urn:importer ../cfg/importer.xsd");

      xmlWriter.writeStartElement("Importer-Message");

      xmlWriter.writeStartElement("GetAudioProgramList");
	        
      xmlWriter.writeEndDocument();  /* GetAudioProgramList,Importer-Message,Envelope */
	        
      xmlWriter.flush();
      xmlWriter.close();

      byte[] xmlBuf = bufOutStr.toByteArray();

      // lastIndex walks back from the buffer size to just past the last '>', and startIndex walks
      // forward to the first '<'. Only that span goes to the socket, which drops any trailing
      // bytes the writer added after the root's end tag.
      int lastIndex = bufOutStr.size();
      int startIndex = 0;

      while( (xmlBuf[(lastIndex-1)] != '>') || (lastIndex == 0) ) lastIndex--; // should not have to do

      if(lastIndex == 0)
      {
        logger.error("did not find > in createAndSendOpenSessionMessage");
        return;
      }

      while((xmlBuf[startIndex] != '<') || (startIndex == lastIndex) ) startIndex++;

      if(startIndex == lastIndex)
      {
        logger.error("did not find < in createAndSendGetAudioProgramListMessage");
        return;
      }

      // writeStartDocument makes the first byte '<', so startIndex is 0 here and the whole
      // document up to its final '>' is sent.
      outputStream.write(xmlBuf, startIndex, (lastIndex-startIndex));

      bufOutStr.close();
	        
    }
    catch (Exception XMLError)
    {
      logger.error("XML CreateAndSend GetAudioProgramList Error --> "+XMLError);
    }
  }

  /**
   * Parses the audio program list reply. It requires the envelope, Importer-Message and
   * GetAudioProgramList; result="ok" becomes the return value, even when there is no Services
   * element. Each Service adds an audio record with progId, name and spId. A non-numeric progId
   * ends the parse with false, keeping records already queued.
   */
  public boolean processAudioProgramListRsp(byte[] buf, int bufLen)
  {
    int x      = 0;
    int y      = 0;

    boolean hdRadioEnvFound = false;
    boolean importerMsgFound = false;
    boolean getAudioProgramListFound = false;

    xmlUtil_2 xmlUtilRef = new xmlUtil_2(buf);

    int     xmlLoc = xmlUtilRef.getOffset();
    int     xmlLen = xmlUtilRef.getLen();

    try
    {
      ByteArrayInputStream in = new ByteArrayInputStream(buf, xmlLoc, (xmlLen-xmlLoc) );
	        
      XMLInputFactory inFactory = XMLInputFactory.newInstance();
      inFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader xmlReader = inFactory.createXMLStreamReader(in);

      //
      // HDRadio-Env
      //
      hdRadioEnvFound = find(xmlReader, "HDRadio-Envelope");
      
      // Each missing element returns at once, because the failed forward search has already used
      // up the stream.
      if(hdRadioEnvFound == false)
      {
        logger.info("processAudioProgramListRsp returning false no HDRadio-Envelope");
        return false;
      }

      importerMsgFound = find(xmlReader, "Importer-Message");
	        
      if(importerMsgFound == false)
      {
        logger.info("processAudioProgramListRsp returning false no Importer-Message");
        return false;
      }
      //
      // GetAudioProgramListRsp Response
      //
      if(find(xmlReader, "GetAudioProgramList") == false)
      {
        logger.info("processAudioProgramListRsp returning false GetAudioProgramList");
        return false;
      }

      // The result attribute is matched ignoring case on both name and value; without it the
      // method returns false even when services are queued.
      for(x=0;x<xmlReader.getAttributeCount();x++)
      {
        if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("result")==0)&&
          (xmlReader.getAttributeValue(x).trim().compareToIgnoreCase("ok")==0))
        {
          getAudioProgramListFound = true;
        }
      }
      
      // No Services element means no entries to add; the earlier result flag alone decides the
      // return.
      if(find(xmlReader, "Services") == false)
      {
        logger.info("no audio services");
        return getAudioProgramListFound;
      }
      
      int found = 1;

      // Same loop shape as in processLoginRsp: each pass consumes the next Service, and a failed
      // find sets found to 0 so the loop exits.
      while(found == 1)
      {
        found = 0;
      
        if(find(xmlReader, "Service") == false)
          continue;
        else
          found = 1;

        serviceObj_2 serviceRef = new serviceObj_2();

        //
        // Service Record
        //
        for(x=0;x<xmlReader.getAttributeCount();x++)
        {
          if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("progId")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
          {
            // progId must parse as an integer; the spId attribute is kept as text.
            serviceRef.setProgId(new Integer(xmlReader.getAttributeValue(x).trim()).intValue());
            logger.debug("progId"+" --> "+serviceRef.getProgId());
          }
          if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("name")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
          {
            serviceRef.setName(new String(xmlReader.getAttributeValue(x).trim()));
            logger.debug("name"+" --> "+serviceRef.getName());
          }
          if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("spId")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
          {
            serviceRef.setSpId(xmlReader.getAttributeValue(x).trim());
            logger.debug("spId"+" --> "+serviceRef.getSpId());
          }
        }
        
        // The first audio service is queued without a duplicate check, even if a data service of
        // the same name is already in serviceQ.
        if(numAudioServices == 0)
        {
          serviceRef.setType("audio");
          serviceQ.add(serviceRef);
          numAudioServices++;
          numServices++;
        }
        else
        {
          int foundDup = 0;
          //
          // check for dup
          //
          for(y=0;y<numServices;y++)
          {
            // Same rotation as in processLoginRsp: numServices head-to-tail moves compare each
            // queued entry once by name, ignoring case, and leave the order unchanged.
            serviceObj_2 tmpRef = serviceQ.remove();
            serviceQ.add(tmpRef);
            if(serviceRef.getName().compareToIgnoreCase(tmpRef.getName()) == 0)
              foundDup = 1;
          } //for(y=0;y<numServices;y++)
          if(foundDup == 0)
          {
            // Type is set to "audio" only for records that are actually queued, so
            // numAudioServices counts exactly these.
            serviceRef.setType("audio");
            serviceQ.add(serviceRef);
            numServices++;
            numAudioServices++;
          }
        }
      } //while(found == 1)
    } //try
    catch (Exception e)
    {
      logger.error("process Audio Program List Rsp Error --> "+e);
      return false;
    }
    if((hdRadioEnvFound == true)&&(importerMsgFound == true)&&(getAudioProgramListFound == true))
    {
      logger.debug("process Audio Program List returned true");
      return true;
    }
    else
    {
      logger.info("process Audio Program List returned false");
      return false;
    }
  }
  
  /**
   * Builds an OpenSession request for the stored serviceID that asks for a response and sets
   * sigTimeout to 40. It optionally adds processingInfo, and adds an Associate list with one
   * Service per map entry. The trimmed document is written to the socket and logged at debug
   * level.
   */
  public void createAndSendMpOpenSessionMessage(int processingInfo, LinkedList<mapObj_2> mapService)
  {
    try
    {
      XMLOutputFactory factory   = XMLOutputFactory.newInstance();

      ByteArrayOutputStream bufOutStr = new ByteArrayOutputStream();

      XMLStreamWriter xmlWriter = factory.createXMLStreamWriter(bufOutStr);

      xmlWriter.writeStartDocument();

      xmlWriter.writeStartElement("HDRadio-Envelope");
      xmlWriter.writeAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema-instance");
      xmlWriter.writeAttribute("xmlns:importer", "urn:importer");
      xmlWriter.writeAttribute("xs:schemaLocation", "urn:importer ../cfg/importer.xsd");

      xmlWriter.writeStartElement("Importer-Message");
      xmlWriter.writeAttribute("response", "yes");
      xmlWriter.writeAttribute("sigTimeout", "40");

      xmlWriter.writeStartElement("OpenSession");
      xmlWriter.writeAttribute("serviceID", new Integer(serviceID).toString() );

      xmlWriter.writeStartElement("Source");
      xmlWriter.writeAttribute("protocol","Default");
      xmlWriter.writeEndElement();   /* Source */
      
      // processingInfo is written only for PROCESSING_INFO_LOT, and its text is that constant's
      // value, 3, whatever the caller passed.
      if(processingInfo == PROCESSING_INFO_LOT)
      {
        xmlWriter.writeStartElement("processingInfo");
        xmlWriter.writeCharacters(new Integer(PROCESSING_INFO_LOT).toString());
        xmlWriter.writeEndElement();   /* processingInfo */
      }

      xmlWriter.writeStartElement("Associate");

      int x = 0;

      for(x=0;x<mapService.size();x++)
      {
        mapObj_2 mapRef = mapService.get(x);

        // Entries with a negative progId are skipped; for example map entries with progIds 2, -1
        // and 5 produce two Service elements.
        if(mapRef.getProgId() >= 0)
        {
          xmlWriter.writeStartElement("Service");
          xmlWriter.writeAttribute("id", new Integer(mapRef.getServiceId()).toString());
          xmlWriter.writeAttribute("progID", new Integer(mapRef.getProgId()).toString());
          
          xmlWriter.writeEndElement();  /* Service */
        }
      }
      xmlWriter.writeEndElement();  /* Associate */
      
      xmlWriter.writeEndDocument();  /* OpenSession,Importer-Message,Envelope */
      xmlWriter.flush();
      xmlWriter.close();

      byte[] xmlBuf = bufOutStr.toByteArray();

      // Same trimming as the other senders: the span runs from the first '<' to the last '>'.
      int lastIndex = bufOutStr.size();
      int startIndex = 0;

      while( (xmlBuf[(lastIndex-1)] != '>') || (lastIndex == 0) ) lastIndex--; // should not have to do

      if(lastIndex == 0)
      {
        logger.error("did not find > in createAndSendOpenSessionMessage");
        return;
      }

      while((xmlBuf[startIndex] != '<') || (startIndex == lastIndex) ) startIndex++;

      if(startIndex == lastIndex)
      {
        logger.error("did not find < in createAndSendOpenSessionMessage");
        return;
      }

      outputStream.write(xmlBuf, startIndex, (lastIndex-startIndex));

      // Because startIndex is 0 here, the logged text covers exactly the bytes written above.
      String xmlStr = new String(xmlBuf, 0, (lastIndex-startIndex));

      logger.debug(xmlStr);
	        
      bufOutStr.close();
	        
    }
    catch (Exception XMLError)
    {
      logger.error("XML CreateAndSend Open Session Error --> "+XMLError);
    }
  }


  /**
   * Plain OpenSession request for the stored serviceID, with a Source element and optional
   * processingInfo but no response attribute or Associate list. Send and trim steps match the
   * other builders, and errors are only logged.
   */
  public void createAndSendOpenSessionMessage(int processingInfo)
  {
    try
    {
      XMLOutputFactory factory   = XMLOutputFactory.newInstance();

      ByteArrayOutputStream bufOutStr = new ByteArrayOutputStream();

      XMLStreamWriter xmlWriter = factory.createXMLStreamWriter(bufOutStr);

      xmlWriter.writeStartDocument();
	        
      xmlWriter.writeStartElement("HDRadio-Envelope");
      xmlWriter.writeAttribute("xmlns:xs","http://www.w3.org/2001/XMLSchema-instance");
      xmlWriter.writeAttribute("xmlns:importer","urn:importer");
      xmlWriter.writeAttribute("xs:schemaLocation","urn:importer ../cfg/importer.xsd");

      xmlWriter.writeStartElement("Importer-Message");

      xmlWriter.writeStartElement("OpenSession");
      xmlWriter.writeAttribute("serviceID", new Integer(serviceID).toString() );

      xmlWriter.writeStartElement("Source");
      xmlWriter.writeAttribute("protocol","Default");
      xmlWriter.writeEndElement();   /* Source */
      
      if(processingInfo == PROCESSING_INFO_LOT)
      {
        xmlWriter.writeStartElement("processingInfo");
        xmlWriter.writeCharacters(new Integer(PROCESSING_INFO_LOT).toString());
        xmlWriter.writeEndElement();   /* processingInfo */
      }

      xmlWriter.writeEndDocument();  /* OpenSession,Importer-Message,Envelope */
      xmlWriter.flush();
      xmlWriter.close();

      byte[] xmlBuf = bufOutStr.toByteArray();

      int lastIndex = bufOutStr.size();
      int startIndex = 0;

      while( (xmlBuf[(lastIndex-1)] != '>') || (lastIndex == 0) ) lastIndex--; // should not have to do

      if(lastIndex == 0)
      {
        logger.error("did not find > in createAndSendOpenSessionMessage");
        return;
      }

      while((xmlBuf[startIndex] != '<') || (startIndex == lastIndex) ) startIndex++;

      if(startIndex == lastIndex)
      {
        logger.error("did not find < in createAndSendOpenSessionMessage");
        return;
      }

      outputStream.write(xmlBuf, startIndex, (lastIndex-startIndex));

      bufOutStr.close();
	        
    }
    catch (Exception XMLError)
    {
      logger.error("XML CreateAndSend Open Session Error --> "+XMLError);
    }
  }

  /**
   * Login builder taking credentials as arguments; the stored uName and pWord are neither read nor
   * changed. It sends the trimmed span, unlike the no-argument overload, which writes the whole
   * buffer.
   */
  public void createAndSendLoginMessage(String uName, String pWord)
  {
    try
    {
      XMLOutputFactory factory   = XMLOutputFactory.newInstance();

      ByteArrayOutputStream bufOutStr = new ByteArrayOutputStream();

      
      XMLStreamWriter xmlWriter = factory.createXMLStreamWriter(bufOutStr);

      xmlWriter.writeStartDocument();
	        
      xmlWriter.writeStartElement("HDRadio-Envelope");
      xmlWriter.writeAttribute("xmlns:xs","http://www.w3.org/2001/XMLSchema-instance");
      xmlWriter.writeAttribute("xmlns:importer","urn:importer");
      xmlWriter.writeAttribute("xs:schemaLocation","urn:importer ../cfg/importer.xsd");

      xmlWriter.writeStartElement("Importer-Message");
      xmlWriter.writeAttribute("response", "yes");

      xmlWriter.writeStartElement("Login");
	        
      xmlWriter.writeStartElement("Uid");
      xmlWriter.writeCharacters(uName);
      xmlWriter.writeEndElement();   /* Uid */
	       
      xmlWriter.writeStartElement("Pwd");
      xmlWriter.writeCharacters(pWord);
      xmlWriter.writeEndElement();   /* Pwd */

      xmlWriter.writeEndDocument();  /* Login,Importer-Message,Envelope */
      xmlWriter.flush();
      xmlWriter.close();

      byte[] xmlBuf = bufOutStr.toByteArray();

      int lastIndex = bufOutStr.size();
      int startIndex = 0;

      while( (xmlBuf[(lastIndex-1)] != '>') || (lastIndex == 0) ) lastIndex--; // should not have to do

      if(lastIndex == 0)
      {
        logger.error("did not find > in createAndSendLoginMessage");
        return;
      }

      while((xmlBuf[startIndex] != '<') || (startIndex == lastIndex) ) startIndex++;

      if(startIndex == lastIndex)
      {
        logger.error("did not find < in createAndSendLoginMessage");
        return;
      }

      outputStream.write(xmlBuf, startIndex, (lastIndex-startIndex));

      bufOutStr.close();
	        
    }
    catch (Exception XMLError)
    {
      logger.error("XML LoginIn Error --> "+XMLError);
    }
  }


  /**
   * Parses a GetData command. It needs the envelope, Importer-Message, a Command element in the
   * urn:content namespace, and GetData with expectBW and channelRate attributes. Above versionWall
   * it also needs lastResult and an alfn element with four non-zero values among the next two
   * start elements. Exceptions are logged without returning, so the final check uses whatever
   * flags were set before the failure.
   */
  public boolean processGetData(byte[] buf, int bufLen)
  {
    int  x             = 0;

    boolean hdRadioEnvFound = false;
    boolean importerMsgFound = false;
    boolean importerContentMsgFound = false;
    boolean getDataMsgFound = false;
    boolean expectBWMsgFound = false;
    boolean lastResultFound = false;

    int alfnCurFound= 0;
    int alfnMpsFound= 0;
    int alfnSpsFound= 0;
    int alfnDataFound=0;

    boolean channelRateFound = false;

    boolean lastResultEC     = false;


    xmlUtil_2 xmlUtilRef = new xmlUtil_2(buf);

    int     xmlLoc = xmlUtilRef.getOffset();
    int     xmlLen = xmlUtilRef.getLen();

    try
    {
      ByteArrayInputStream in = new ByteArrayInputStream(buf, xmlLoc, (xmlLen-xmlLoc) );
	        
      XMLInputFactory inFactory = XMLInputFactory.newInstance();
      inFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader xmlReader = inFactory.createXMLStreamReader(in);

      //
      // HDRadio-Env
      //
      hdRadioEnvFound = find(xmlReader, "HDRadio-Envelope");
      
      if(hdRadioEnvFound == false)
      {
        logger.info("processGetData returning false no HDRadio-Envelope");
        return false;
      }

      importerMsgFound = find(xmlReader, "Importer-Message");
	        
      if(importerMsgFound == false)
      {
        logger.info("processGetData returning false no Importer-Message");
        return false;
      }
      //
      // Command Type
      //
      importerContentMsgFound = find(xmlReader, "{urn:content}Command");
      
      // The namespaced name has to match the "{urn:content}Command" QName text exactly, ignoring
      // case; a Command element in another namespace or without one does not match.
      if(importerContentMsgFound == false)
      {
        logger.info("processGetData returning false no content");
        return false;
      }

      getDataMsgFound = find(xmlReader, "GetData");
	        
      if(getDataMsgFound == false)
      {
        logger.info("processGetData returning false GetData");
        return false;
      }

      for(x=0;x<xmlReader.getAttributeCount();x++)
      {
        if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("expectBW")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
        {
          expectBW = new String(xmlReader.getAttributeValue(x).trim());
          // expectBW must be an integer, since a parse failure lands in the catch; maxExpectBWInt
          // only ever grows until a disconnect resets it.
          expectBWInt = new Integer(xmlReader.getAttributeValue(x).trim());
          if(expectBWInt > maxExpectBWInt)
            maxExpectBWInt = expectBWInt;
          expectBWMsgFound = true;
        }
        if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("channelRate")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
        {
          channelRate = new String(xmlReader.getAttributeValue(x).trim());
          // channelRate is parsed as a float, so a value such as "1.5" is accepted.
          channelRateFlt = new Float(xmlReader.getAttributeValue(x).trim()).floatValue();
          channelRateFound = true;
        }
      }
      if(version > versionWall)
      {
        // Allows two start elements after GetData to be examined, in either order. A lastResult or
        // alfn that appears later, for example after a third element, is never read, and its flag
        // stays unset.
        int fourEscape = 2;
        String nextName = null;
          
        while(fourEscape > 0)
        {
          nextName = getNextName(xmlReader);

          // A null name means the input ended or failed to parse; it still uses up one of the two
          // passes, so the loop always ends.
          if(nextName == null)
          {
            fourEscape--;
            continue;
          }

          if(nextName.compareToIgnoreCase("lastResult") == 0)
          {
            for(x=0;x<xmlReader.getAttributeCount();x++)
            {
              if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("errorCode")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
              {
                lastResultFound = true;
                // The mere presence of errorCode sets lastResultFound. A value other than "0" sets
                // lastResultEC and stops the attribute scan early.
                if(xmlReader.getAttributeValue(x).trim().compareToIgnoreCase("0") != 0)
                {
                  lastResultEC = true;
                  break;
                }
              }
            }
          }
          else if(nextName.compareToIgnoreCase("alfn") == 0)
          {
            for(x=0;x<xmlReader.getAttributeCount();x++)
            {
              if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("current")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
              {
                currentALFN = new Integer(xmlReader.getAttributeValue(x).trim());
                // A zero value is stored but leaves its flag at 0, so the method returns false
                // with the "without alfn" debug line even though the fields were updated.
                if(currentALFN != 0)
                  alfnCurFound = 1;
              }
              if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("data")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
              {
                dataALFN = new Integer(xmlReader.getAttributeValue(x).trim());
                if(dataALFN != 0)
                  alfnDataFound = 1;
              }
              if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("mpsAudio")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
              {
                mpsAudioALFN = new Integer(xmlReader.getAttributeValue(x).trim());
                if(mpsAudioALFN != 0)
                  alfnMpsFound = 1;
              }
              if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("spsAudio")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
              {
                spsAudioALFN = new Integer(xmlReader.getAttributeValue(x).trim());
                if(spsAudioALFN != 0)
                  alfnSpsFound = 1;
              }
            }
          }
          fourEscape--;
        }
      }
      else
      {
        // At or below versionWall only a lastResult element is looked for, again within the next
        // two start elements.
        int twoEscape = 2;
        String nextName = null;
          
        while(twoEscape > 0)
        {
          nextName = getNextName(xmlReader);

          if(nextName == null)
          {
            twoEscape--;
            continue;
          }

          if(nextName.compareToIgnoreCase("lastResult") == 0)
          {
            for(x=0;x<xmlReader.getAttributeCount();x++)
            {
              if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("errorCode")==0)&&(xmlReader.getAttributeValue(x).trim() != null))
              {
                lastResultFound = true;
                if(xmlReader.getAttributeValue(x).trim().compareToIgnoreCase("0") != 0)
                {
                  lastResultEC = true;
                  break;
                }
              }
            }
          }
          twoEscape--;
        } //while(twoEscape > 0)

        // At or below versionWall, these assignments satisfy the lastResult, channelRate and ALFN
        // requirements, so only the envelope, Importer-Message, Command, GetData and expectBW
        // checks decide the result.
        lastResultFound  = true;
        channelRateFound = true;
        alfnCurFound     = 1;
        alfnMpsFound     = 1;
        alfnSpsFound     = 1;
        alfnDataFound    = 1;
      }
    } //try
    catch (Exception e)
    {
      logger.error("Process Get Data Error --> "+e);
    }
    // Elements and attributes all present, but with any ALFN flag missing, give false through the
    // inner branch rather than the detailed log below.
    if((hdRadioEnvFound == true)&&(importerMsgFound == true)&&(importerContentMsgFound == true)&&
       (getDataMsgFound == true)&&(expectBWMsgFound  == true)&&(lastResultFound == true)&&
       (channelRateFound == true))
    {
      if((alfnCurFound == 1)&&(alfnMpsFound == 1)&&(alfnSpsFound == 1)&&
         (alfnDataFound == 1))
        return true;
      else
      {
        logger.debug("getdata without alfn info!!!!!!!");
        return false;
      }
    }
    else
    {
      logger.debug("Process Get Gata returned false  :: "+
                           "hdRadioEvelope found --> "+hdRadioEnvFound+
                           " :: importerMessage found --> "+importerMsgFound+
                           " :: importerContentMessage found --> "+importerContentMsgFound+
                           " :: getDataMessage found --> "+getDataMsgFound+
                           " :: expectBWMessage found --> "+expectBWMsgFound+
                           " :: channelRateMessage found --> "+channelRateFound+
                           " :: lastResultMessage found --> "+lastResultFound);
      return false;
    }
  }


  /**
   * Parses an open-session reply that may have a GetData message joined after it. It returns
   * OPEN_SESSION_FAIL (-1), OPEN_SESSION_PASS (0), or the byte length of the first envelope when
   * more data follows, so the caller can parse the GetData part from that offset. Parsing starts
   * at offset 0 of buf rather than at an xmlUtil_2 offset.
   */
  public int processOpenSessionRsp(byte[] buf, int bufLen)
  {
    boolean hdRadioEnvFound = false;
    boolean importerMsgFound = false;
    int validResponse = 0;
    int x             = 0;
    int len           = bufLen;
    int result        = OPEN_SESSION_FAIL;

    int foundGetData = 0;
    
    // Looks byte by byte for the 19-byte closing tag of the envelope, from '<' to '>', starting at
    // each index x.
    for(x=0;x<len;x++)
    {
      if( (buf[x+0] == '<') &&
          (buf[x+1] == '/') &&
          (buf[x+2] == 'H') &&
          (buf[x+3] == 'D') &&
          (buf[x+4] == 'R') &&
          (buf[x+5] == 'a') &&
          (buf[x+6] == 'd') &&
          (buf[x+7] == 'i') &&
          (buf[x+8] == 'o') &&
          (buf[x+9] == '-') &&
          (buf[x+10]== 'E') &&
          (buf[x+11]== 'n') &&
          (buf[x+12]== 'v') &&
          (buf[x+13]== 'e') &&
          (buf[x+14]== 'l') &&
          (buf[x+15]== 'o') &&
          (buf[x+16]== 'p') &&
          (buf[x+17]== 'e') &&
          (buf[x+18]== '>')
        )
      {
        // more bytes after the closing envelope tag mean a GetData message follows
        if((x+22) < len)
        {
          // More than three bytes after the closing tag count as a following message; len is cut
          // to just past its '>'. Example: tag at x=100 with bufLen 150 gives len 119 and
          // foundGetData 1.
          len = x + 19;
          foundGetData = 1;
        }
        break;
      }
    } //for(x=0;x<len;x++)

    if(foundGetData == 1)
      logger.debug("FOUND GetData message at end of open session");
    else
      logger.debug("DID NOT FIND GetData message at end of open session");
    
    while((len > 0) && (buf[(len-1)] != '>')) len--; // process the HDRadio-Envelope message
    
    try
    {
      // Before this, len was walked back to the last '>', so the parser sees no trailing bytes. If
      // no '>' exists len reaches 0 and the find below fails.
      ByteArrayInputStream in = new ByteArrayInputStream(buf, 0, len );
	        
      XMLInputFactory inFactory = XMLInputFactory.newInstance();
      inFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader xmlReader = inFactory.createXMLStreamReader(in);

      //
      // HDRadio-Env
      //
      hdRadioEnvFound = find(xmlReader, "HDRadio-Envelope");
      
      if(hdRadioEnvFound == false)
      {
        logger.info("processOpenSessionRsp returning false no HDRadio-Envelope");
        return result;
      }

      importerMsgFound = find(xmlReader, "Importer-Message");
	        
      if(importerMsgFound == false)
      {
        logger.info("processOpenSessionRsp returning false no Importer-Message");
        return result;
      }
      //
      // Open Session Response
      //
      if(find(xmlReader, "OpenSessionResponse") == false)
      {
        logger.info("processOpenSessionRsp returning false no OpenSessionResponse");
        return result;
      }

      // result="ok" is matched ignoring case on both name and value; parse errors only log, and
      // the checks below then use whatever was set.
      for(x=0;x<xmlReader.getAttributeCount();x++)
      {
        if((xmlReader.getAttributeName(x).toString().trim().compareToIgnoreCase("result")==0)&&(xmlReader.getAttributeValue(x).trim().compareToIgnoreCase("ok")==0))
        {
          validResponse = 1;
        }
      }
    }
    catch (Exception e)
    {
      logger.error("Process Open Session Error --> "+e);
    }
    if((hdRadioEnvFound == true)&&(importerMsgFound == true)&&(validResponse == 1))
    {
      if(foundGetData == 1)
      {
        logger.debug("Process Open Session + GetData");
        
        // Returns the cut length, 119 in the example above, which is also above 0, so callers can
        // tell it apart from OPEN_SESSION_PASS.
        result = len;
      }
      else
      {
        logger.debug("Process Open Session returned true");
        result = OPEN_SESSION_PASS;
      }
    }
    else
    {
      logger.info("Process Open Session returned false");
      result = OPEN_SESSION_FAIL;
    }
    return result;
  }

  /**
   * Builds a CommandResponse in the urn:content namespace for the given type and sends it followed
   * by the raw binary payload. For data it adds serviceID=id; for audio, id becomes the audioGain
   * value and the format is pcm; psd gets the id3v2.3 format. Returns true only when a non-null
   * payload was written; the null case sends a size-0 Binary and returns false, and any exception
   * returns false after logging.
   */
  public boolean createSendGetDataRsp(byte[] xmlBufBin, String type, int id)
  {
    int    x           = 0;
    byte[] xmlBuf      = null;
    byte[] xmlBuf2     = null;
    int    lastIndex   = 0;
    int    startIndex  = 0;
    boolean retVal     = false;

    try
    {
      XMLOutputFactory factory   = XMLOutputFactory.newInstance();

      ByteArrayOutputStream bufOutStr = new ByteArrayOutputStream();

      
      XMLStreamWriter xmlWriter = factory.createXMLStreamWriter(bufOutStr);

      xmlWriter.writeStartDocument();
	        
      xmlWriter.writeStartElement("HDRadio-Envelope");
      xmlWriter.writeAttribute("xmlns:xs","http://www.w3.org/2001/XMLSchema-instance");
      xmlWriter.writeAttribute("xmlns:importer","urn:importer");
      xmlWriter.writeAttribute("xs:schemaLocation","urn:importer ../cfg/importer.xsd");

      xmlWriter.writeStartElement("Importer-Message");
	        
      xmlWriter.writeStartElement("content:CommandResponse");
      xmlWriter.writeAttribute("xmlns:content","urn:content");
      xmlWriter.writeAttribute("type", type);
      xmlWriter.writeAttribute("replace", "yes");
      
      // The type comparisons ignore case, so "Data" or "AUDIO" pick the same branches; any other
      // type gets neither serviceID nor a format attribute.
      if(type.compareToIgnoreCase("data") == 0)
        xmlWriter.writeAttribute("serviceID", new Integer(id).toString() );

      xmlWriter.writeStartElement("Binary");

      if(type.compareToIgnoreCase("audio") == 0)
      {
        xmlWriter.writeAttribute("format", "pcm");
        xmlWriter.writeAttribute("audioGain", new Integer(id).toString() );
      }
      else if(type.compareToIgnoreCase("psd") == 0)
      {
        xmlWriter.writeAttribute("format", "id3v2.3");
      }

      // xmlBufBin --> binary audio buffer or data buffer

      if(xmlBufBin != null)
      {
        // The payload length goes into the size attribute so the receiver knows how many raw bytes
        // follow the XML header.
        Integer binLen = new Integer(xmlBufBin.length);

        FileOutputStream fileOutputStream = null;

        // When the shared file flag is on, each payload is appended to a local data file before
        // sending.
        if(FILE_ENABLED == true)
        {
          fileOutputStream = new FileOutputStream("..\\data\\tmp.dat", true);
          fileOutputStream.write(xmlBufBin);
          fileOutputStream.flush();
          fileOutputStream.close();
        }

        xmlWriter.writeAttribute("size", binLen.toString() );
        // seqNum is post-incremented while the header is built, so a number is used up even if the
        // socket write below fails.
        xmlWriter.writeAttribute("seqNum", new Integer(seqNum++).toString() );
        xmlWriter.writeAttribute("offset", "0" );
        xmlWriter.writeEndElement();   // Binary
        xmlWriter.writeEndDocument();  // CommandRsp,Importer-Message,Envelope
	        
        xmlWriter.flush();

        // get the xml header string

        xmlBuf = bufOutStr.toByteArray();

        // The Binary element is closed, so the XML ends at the envelope's '>'; bytes after it in
        // the buffer are dropped before the payload is attached.
        lastIndex = bufOutStr.size();
        startIndex = 0;

        while( (xmlBuf[(lastIndex-1)] != '>') || (lastIndex == 0) ) lastIndex--; // should not have to do

        if(lastIndex == 0)
        {
          logger.error("did not find > in createSendGetDataRsp");
          return retVal;
        }

        // lets add the bin data and write output

        xmlBuf2 = new byte[(lastIndex + xmlBufBin.length)];

        // Combines the header and the payload into one array, e.g. a 300-byte header and 1024
        // bytes of binary make 1324 bytes, written in a single call.
        for(x=0;x<lastIndex;x++)
          xmlBuf2[x] = xmlBuf[x];

        for(x=0;x<xmlBufBin.length;x++)
          xmlBuf2[((lastIndex) + x)] = xmlBufBin[x];

        // now have single array 1st part xml --> bin data

        while((xmlBuf2[startIndex] != '<') || (startIndex == lastIndex) ) startIndex++;

        if(startIndex == lastIndex)
        {
          logger.error("did not find < in createSendGetDataRsp");
          return retVal;
        }
        
        // Sends everything from the first '<' to the end, so the raw payload directly follows the
        // envelope's closing tag on the wire.
        outputStream.write(xmlBuf2, startIndex, (xmlBuf2.length - startIndex) );

        // For psd payloads with file output on, the whole combined buffer overwrites a separate
        // local file on each call.
        if((type.compareToIgnoreCase("psd") == 0) && (FILE_ENABLED == true))
        {
          fileOutputStream = new FileOutputStream("..\\data\\tmp.id3", false);
          fileOutputStream.write(xmlBuf2);
          fileOutputStream.flush();
          fileOutputStream.close();
        }
        
        retVal = true;

      } //if(xmlBufBin != null)
      else
      {
        // With no payload the Binary element has size 0 but still takes a sequence number, and the
        // trimmed header alone is sent.
        xmlWriter.writeAttribute("size", "0" );
        xmlWriter.writeAttribute("seqNum", new Integer(seqNum++).toString() );
        xmlWriter.writeAttribute("offset", "0" );
        xmlWriter.writeEndElement();   // Binary
        xmlWriter.writeEndDocument();  // CommandRsp,Importer-Message,Envelope
	        
        xmlWriter.flush();

        xmlBuf = bufOutStr.toByteArray();

        lastIndex = bufOutStr.size();

        while( (xmlBuf[(lastIndex-1)] != '>') ) lastIndex--; // should not have to do

        outputStream.write(xmlBuf, startIndex, (lastIndex-startIndex));

        xmlWriter.close();
        bufOutStr.close();
      }
      // XMLStreamWriter.close does not close the underlying stream, and closing a
      // ByteArrayOutputStream has no effect; neither touches the socket stream.
      xmlWriter.close();
      bufOutStr.close();
    }
    catch (Exception XMLError)
    {
      logger.error("XML CreateAndSend Get Data Response Error --> contentType --> "+type+XMLError);
    }
    return retVal;
  }
}
