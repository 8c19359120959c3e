package bradaTix;

import dataObj.dataObj_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import version.version_2;

import xmlUtil.xmlUtil_2;

/*
 * bradaTix - test harness for the MSAC
 * sends the request messages from the script files named on the command line
 * and stores the Response Messages as well.
 * response messages are used to build the uniqueTag and service names
 * for later requests on that service name.
 * multiple file names can be on the command line.
 */
public class bradaTix implements Runnable {

	// initialize the logger for this class
	static Logger logger = Logger.getLogger(bradaTix.class);
	/**
	 * serial version ID
	 */
	public static final long serialVersionUID = 42L;

	// filename for the Logging messages config file
	private static String log4jPropertiesFile = 
		new String("../cfg/log4j.properties");
	// filename for the run time configuration file
	private static String cfgPropertiesFile = 
		new String("../cfg/jtCfg.properties");
	/**
	 * This directory holds both the scripts and the response files written for them.
	 */
	private static String commandResponseDir =
		new String("../script/");
	// filename for the Logging messages config file
	private static String log4jPropertiesFileWin = 
		new String("..\\cfg\\log4j.properties");
	// filename for the run time configuration file
	private static String cfgPropertiesFileWin = 
		new String("..\\cfg\\jtCfg.properties");
	private static String commandResponseDirWin =
		new String("..\\script\\");
	
	//	default udp port numbers
	private static final int UDP_INPUT_PORT_DEFAULT = 15001;
	private static final int UDP_OUTPUT_PORT_DEFAULT = 15000;
	public static final int TCP_LISTEN_PORT_DEFAULT = 7777; 
	private static final int JTEST_RCVBUF_SZ = 65536;
	/*
	 ******************************************
	 *  Class Data
	 ******************************************
	 */
	// the jmsac IP address as read from the configuration file
	public String jmsacIpAddStr = null;
	// a remote InetAddress value of jmsac IPAddress
	public InetAddress jmsacIpAdd = null;
	// this string holds the filename of the script to use for the testing
	public static String[] fileName = null;
    // this holds tcp or udp for the protocol to be used by MSAC
    public boolean protocolTcp = false;
    /**
     * After a complete configuration read exactly one of these flags is true. run() tests only
     * protocolUdp.
     */
    public boolean protocolUdp = false;
	private int errorCount = 0;
	// this holds the file handle for the log file
	private FileInputStream logFileStream = null;
	// this holds the filename of a log file
	public static String logFileName = new String("..//data//logFile");
	// this object holds a pointer to itself so that global methods can use it.
	public static bradaTix thisApp = null;
	
	/**
	 * These are static but set per instance by readCFGProperties(). They stay 0 when it returns
	 * early.
	 */
	public static int udpInPort = 0;
	public static int udpOutPort = 0;
	public static int tcpListenPort = 0;
	
	protected DatagramSocket udpInSock = null;
	protected DatagramSocket udpOutSock = null;
   
	/**
	 * Each semaphore has one permit and guards the matching socket field while it is open.
	 */
	public Semaphore udpInSem  = new Semaphore(1);
	public Semaphore udpOutSem = new Semaphore(1);
	
	// to hold the unique tags
	public LinkedList<dataTag> dataTagQ = new LinkedList<dataTag>();
	
	/**
	 * os.name in lower case. Any name containing "win" selects the backslash paths.
	 */
	public String your_os = null;
	/*
	 *************************************
	 *  Class Methods
	 *************************************
	 */
	
	/**
	 * This method is the main() for the bradaTix class.
	 * 
	 * @param args	the names of the script files to send.
	 */
	public static void main(String args[]) {
		/*
		 * set up the logger
		 */
		
		String OS = System.getProperty("os.name").toLowerCase();
		if( OS.indexOf("win") >= 0 ){
			// The file is checked again every 1000 ms, so logging changes take effect while the
			// run is in progress.
			PropertyConfigurator.configureAndWatch( log4jPropertiesFileWin, 1000 );
		}
		else {
			PropertyConfigurator.configureAndWatch( log4jPropertiesFile, 1000 );
		}

		logger.info( "Current Version :: os --> " + version_2.getVersion() + " :: " + OS );
		
		// get the file name!!
		fileName = new String[args.length];
		for( int i = 0; i < args.length; i++ ) {
			fileName[i] = args[i];
			System.out.println( "commandLine Arg(" + i + ") --> " + fileName[i] );	
		}
		// The constructor starts a non-daemon worker thread, which keeps the JVM alive after main
		// returns.
		new bradaTix();
	}

	/**
	 * This method is the default constructor
	 */
	public bradaTix() {
		// thisApp is set before the worker thread starts, so it is already set when run()
		// executes.
		thisApp = this;
		your_os = System.getProperty("os.name").toLowerCase();
		// The settings must be loaded before the thread starts, because run() reads the protocol,
		// address and ports.
		readCFGProperties();
        new Thread(this).start();
	}
	
	/*
	 * This method reads the configuration files for the IP/UDP addressing
	 */
	public void readCFGProperties() {
		Properties cfgProp = new Properties();
		FileInputStream cFSPD = null;
		
		try {
			if( your_os.indexOf("win") >= 0 ){
				cFSPD = new FileInputStream( cfgPropertiesFileWin );
			}
			else {
				cFSPD = new FileInputStream( cfgPropertiesFile );
			}
		}
		catch( FileNotFoundException fnfe ) {
			logger.error( "get mode Cfg Properties file failed" );
			// After an early return both protocol flags stay false, so run() takes the TCP branch,
			// not the UDP one.
			return;
		}
		try {
			// The configuration file is read with loadFromXML, so it must be in the XML properties
			// format despite its extension.
			cfgProp.loadFromXML( cFSPD );
			cFSPD.close();
		}
		catch( Exception e ) {
			logger.error( "could not open/close the mode CFG file " );
			try { cFSPD.close(); } catch( Exception e1 ) { }
			return;
		}
		
		try {
			String lstyl = null;
			String defaultIPAddrStr = null;

			// This is the IP Address of the jmsac
			defaultIPAddrStr = cfgProp.getProperty( "jmsac IP Address" );
			// remember the jmsac's IP address 
			jmsacIpAddStr = new String( defaultIPAddrStr );
			// A missing "jmsac IP Address" makes new String(null) throw. The catch below then
			// skips every later setting, leaving the ports at 0 and both protocol flags false.
			jmsacIpAdd = InetAddress.getByName( jmsacIpAddStr );
			
			// get the UDP output port
			lstyl = cfgProp.getProperty( "UDP Output Port" );
			if( lstyl != null ) {
				// A non-numeric port throws here. The catch below then skips every later setting.
				udpOutPort = 	new Integer(lstyl).intValue();
			}
			else {
				udpOutPort = UDP_OUTPUT_PORT_DEFAULT;
			}
			
			lstyl = cfgProp.getProperty( "UDP Input Port" );
			if( lstyl != null ) {
				udpInPort = 	new Integer(lstyl).intValue();
			}
			else {
				udpInPort = UDP_INPUT_PORT_DEFAULT;
			}
			
			lstyl = cfgProp.getProperty( "TCP or UDP" );
			if( lstyl != null ) {
				// Any value other than "TCP", in any letter case, selects UDP.
				if( lstyl.compareToIgnoreCase("TCP") == 0 ) {
					logger.info( "Request/Response Protocol TCP" );
					protocolTcp = true;
				}
				else {
					logger.info( "Request/Response Protocol UDP" );
					protocolUdp = true;
				}
			}
			else {
				logger.info( "Request/Response Protocol UDP" );
				protocolUdp = true;
			}
			
			lstyl = cfgProp.getProperty( "TCP Listen Port" );
			if( lstyl != null ) {
				// The value is masked to 16 bits, so an out-of-range port wraps instead of
				// failing: 70000 & 0xFFFF = 4464, and -1 gives 65535.
				tcpListenPort = (new Integer(lstyl).intValue()) & 0xFFFF;
			}

			else {
				tcpListenPort = TCP_LISTEN_PORT_DEFAULT;
			}
			
			
		}
		catch( Exception e ) {
			logger.info( "readCFGProperties error " + e );
		}
	}
	
	public void run() {
		/*
		 * send each request file to the MSAC and store the response
		 */
		byte msacRESPbuf[] = null; // Buffer for incoming byte stream

		
		// This try covers the whole script loop. Any exception not caught inside it, for example
		// from Thread.sleep or a socket call, stops all remaining scripts.
		try {
			for( int ii = 0; ii < fileName.length; ii++ ) {
				// read in the request file
				byte[] commandIn = null;
				String fileNameXmlFile = null;
				
				if( your_os.indexOf("win") >= 0 ){
					fileNameXmlFile = new String( commandResponseDirWin + fileName[ii] );
				}
				else {
					fileNameXmlFile = new String( commandResponseDir + fileName[ii] );
				}
				FileInputStream commandInXmlFile = new FileInputStream( fileNameXmlFile );
				int commandInSz = commandInXmlFile.available();
				commandIn = new byte[commandInSz];
				int lvRdSz = commandInXmlFile.read( commandIn );
				commandInXmlFile.close();
				if( lvRdSz != commandInSz ){
					logger.info( "  error on reading command in from file " + fileName[ii] ); 
				}
				
				// MSAC-Request scripts are sent. MSAC-Tester-Request scripts only pause the run.
				// Anything else is logged and skipped.
				if( validateXmlApi( commandIn, "MSAC-Request") == true ) {
					logger.debug( "past validateXmlApi" );
					// check to see if this is a Sync Pre Send message
					if( getMsgType(commandIn).compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_PRE_SEND) == 0 ) {
						logger.debug( "past getMsgTYpe sync pre send" );
						// get the current time and add 120 seconds
						Calendar caltime = new GregorianCalendar();
						// modify the startTime attribute
						caltime.add( Calendar.SECOND, 120 );
						// replaceAttribute false sets startTime only when the script has none. The
						// value is Date.toString() in the local time zone, 120 seconds ahead.
						commandIn = modifyAttribute( commandIn, "startTime", caltime.getTime().toString(), false );
						logger.debug( "past modifyAttribute");
					}
					else if( getMsgType(commandIn).compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_MODIFY_START) == 0 ) {
						// check to see if the exist in the modify start case
						Calendar caltime = new GregorianCalendar();
						// modify the startTime attribute
						caltime.add( Calendar.SECOND, 120 );
						logger.info( "modify start to --> " + caltime.getTime().toString() );
						// Here startTime is always overwritten, unlike the pre-send case.
						commandIn = modifyAttribute( commandIn, "startTime", caltime.getTime().toString(), true );
						// get the uniqueTag
						for( int j = 0; j < dataTagQ.size(); j++ ) {
							String theDSN = getDataServiceName( commandIn );
							if( theDSN != null ) {
								// The first queue entry whose data service name matches, ignoring
								// case, supplies the uniqueTag. Entries are kept in arrival order.
								if( dataTagQ.get(j).getDataServiceName().compareToIgnoreCase( theDSN ) == 0 ) {
									logger.info( "j=" + j + " dataSN=" + theDSN + "::" +
										dataTagQ.get(j).getDataServiceName() + "::" + dataTagQ.get(j).getUniqueTag() );
									commandIn = modifyAttribute( commandIn, "uniqueTag", dataTagQ.get(j).getUniqueTag(), true );
									break;
								}
							}
							else {
								logger.info( "dataServiceName not in Request" );
							}
						}
					}	
					else if( getMsgType(commandIn).compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_EVENT) == 0 ) {
						// set the startTime attribute to the current time
						Calendar caltime = new GregorianCalendar();
						logger.info( "sync event to --> " + caltime.getTime().toString() );
						commandIn = modifyAttribute( commandIn, "startTime", caltime.getTime().toString(), true );
						// get the uniqueTag
						for( int j = 0; j < dataTagQ.size(); j++ ) {
							String theDSN = getDataServiceName( commandIn );
							if( theDSN != null ) {
								if( dataTagQ.get(j).getDataServiceName().compareToIgnoreCase( theDSN ) == 0 ) {
									logger.info( "j=" + j + " dataSN=" + theDSN + "::" +
										dataTagQ.get(j).getDataServiceName() + "::" + dataTagQ.get(j).getUniqueTag() );
									commandIn = modifyAttribute( commandIn, "uniqueTag", dataTagQ.get(j).getUniqueTag(), true );
									break;
								}
							}
							else {
								logger.info( "dataServiceName not in Request" );
							}
						}
					}
					else if( getMsgType(commandIn).compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_ASYNC_SEND) == 0 ) {
						// need to remove the dataTag from the queue
						boolean foundDataTag = false;
						dataTag theTag = null;
						String theDSN = getDataServiceName( commandIn );
						for( int j = 0; j < dataTagQ.size(); j++ ) {
							theTag = dataTagQ.get(j);
							if( theTag.getDataServiceName() != null && theDSN != null &&
								(theTag.getDataServiceName()).compareToIgnoreCase(theDSN) == 0 ) {
								foundDataTag = true;
								break;
							}
						}
						if( foundDataTag == true ) {
							// The tag is dropped before this request is sent. Later requests on
							// the same data service name then go out without a uniqueTag until a
							// new OK response adds one.
							dataTagQ.remove(theTag);
						}
					}
					
					else if( getMsgType(commandIn).compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_CANCEL_SEND) == 0 ||
							 getMsgType(commandIn).compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_STATUS_REQUEST) == 0 ||
							 getMsgType(commandIn).compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_EVENT) == 0 ) {
						// get the uniqueTag
						for( int j = 0; j < dataTagQ.size(); j++ ) {
							String theDSN = getDataServiceName( commandIn );
							if( theDSN != null ) {
								if( dataTagQ.get(j).getDataServiceName().compareToIgnoreCase( theDSN ) == 0 ) {
									logger.info( "j=" + j + " dataSN=" + theDSN + "::" +
										dataTagQ.get(j).getDataServiceName() + "::" + dataTagQ.get(j).getUniqueTag() );
									commandIn = modifyAttribute( commandIn, "uniqueTag", dataTagQ.get(j).getUniqueTag(), true );
									break;
								}
							}
							else {
								logger.info( "dataServiceName not in Request" );
							}
						}
					}
					if( protocolUdp == true ) {
						// send the message to MSAC over udp
						DatagramPacket udpPktIn = null;
						try {
							
							DatagramPacket udpPktOut = new DatagramPacket( commandIn, commandIn.length );

							// bind the response port before the request goes out, so a prompt answer is not lost
							udpInSem.acquire();
							// Binding the input port fails if another socket still holds it. Both
							// sockets are therefore created per script and closed before the
							// semaphores are released.
							udpInSock = new DatagramSocket(udpInPort);
							udpOutSem.acquire();
							udpOutSock = new DatagramSocket();
							udpPktOut.setPort( udpOutPort );
							udpPktOut.setAddress( jmsacIpAdd );
							logger.info("bradaTix sending pkt size " + commandIn.length + " to " +
								udpPktOut.getAddress() + "::" + udpPktOut.getPort() );
							
							// sleep for 10 ms so that the MSAC is ready to receive
							Thread.sleep( 10 );
							udpOutSock.send( udpPktOut );
							udpOutSock.close();
							udpOutSem.release();

							// give 10 seconds to receive the response
							udpInSock.setSoTimeout( 10000 );
						    udpInSock.setReuseAddress( true );
							// 65536 bytes is more than the largest UDP payload, 65507 bytes, so a
							// single response datagram is never truncated.
							udpInSock.setReceiveBufferSize( JTEST_RCVBUF_SZ );
							msacRESPbuf = new byte[JTEST_RCVBUF_SZ];
							udpPktIn = new DatagramPacket( msacRESPbuf, msacRESPbuf.length );
							
							udpInSock.receive(udpPktIn);
							logger.info("received a pkt of size " + udpPktIn.getLength() );
							udpInSock.close();
							udpInSem.release();
						}
						catch( SocketTimeoutException  ste ){
							// A timeout is handled here. Any other socket error leaves through the
							// outer catch in run().
							udpPktIn = null;
							logger.info( "bradaTix receive timeout" );
							udpInSock.close();
							udpInSem.release();
						}
						if( udpPktIn != null ) {
							if( udpPktIn.getLength() > 0 ) {
								// write the port data to a file
								FileOutputStream fos = null;
								if( your_os.indexOf("win") >= 0 ){
									// The response is written next to the script as "Response-"
									// plus the script name, replacing any earlier file of that
									// name.
									fos = new FileOutputStream( commandResponseDirWin + "Response" + "-" + fileName[ii] );
								}
								else {
									fos = new FileOutputStream( commandResponseDir + "Response" + "-" + fileName[ii] );
								}
								fos.write( udpPktIn.getData(), 0, udpPktIn.getLength() );
								fos.close();
								String retString = getReturnString( udpPktIn.getData(), udpPktIn.getLength() );
								if( retString == null )
									retString = new String( "error Ret string was null" );
								if( retString.compareToIgnoreCase( "OK" ) == 0 ) {
									// build a data Tag here
									dataTag udpDataT = getDataTag( udpPktIn.getData(), udpPktIn.getLength() );
									// see if a dataTag object already exist in the cue
									boolean addToQ = ( udpDataT.getUniqueTag() != null );
									for( int ii2 = 0; addToQ && ii2 < dataTagQ.size(); ii2++ )
									{
										if( (dataTagQ.get(ii2)).getUniqueTag().compareToIgnoreCase(udpDataT.getUniqueTag() ) == 0 ) 
										{
											// if found -> don't add to the Q
											addToQ = false;
											break;
										}
									}
									if( addToQ )
										dataTagQ.add( udpDataT );
								}
								else {
									logger.info( "ERROR RETURN --> " + retString );
								}
							}
						}
						try {
							// clean out the in socket buffer
							udpInSem.acquire();
							// The input port is bound again after the receive socket was closed,
							// only to empty whatever arrived in between. The semaphore is held for
							// the same reason as in the send step.
							udpInSock = new DatagramSocket(udpInPort);
						    udpInSock.setReuseAddress( true );
							udpInSock.setReceiveBufferSize( JTEST_RCVBUF_SZ );
							
							udpInSock.setSoTimeout( 1 );
							DatagramPacket msacRESPRcvPkt2 = new DatagramPacket( msacRESPbuf, msacRESPbuf.length );
							int cutOffLen2 = 1;
							// This loop ends only through the SocketTimeoutException from the 1 ms
							// timeout, or on a zero-length datagram. Every datagram still queued
							// on the input port is read and logged, so a late or duplicate
							// response is not taken as the next script's answer.
							while( cutOffLen2 > 0 ) {
								udpInSock.receive( msacRESPRcvPkt2 );
								cutOffLen2 = msacRESPRcvPkt2.getLength();
								if( cutOffLen2 > 0 )
								{
									logger.error(" Clean Out UDP Socket in port " + udpInPort + " pktLen ->" + cutOffLen2 );
								}
							}
							udpInSock.close();
							udpInSem.release();
						}
						catch( SocketTimeoutException ste ) {
							udpInSock.close();
							udpInSem.release();
						}
					}
					else {
						// connect with the MSAC over tcp
						boolean tcpTxInProgress = true;
						int numLoops = 0;
						InputStream itcpIn = null;
						OutputStream otcpOut = null;
						Socket tcpSocket = null;
						
						try {
							// A new TCP connection is opened for each script and closed after one
							// response or after the wait below runs out.
							tcpSocket = new Socket( jmsacIpAdd, tcpListenPort );
							// socket is now set up
							itcpIn = tcpSocket.getInputStream();
							otcpOut = tcpSocket.getOutputStream();
							// write the request to the socket
							otcpOut.write( commandIn, 0, commandIn.length );
							while( tcpTxInProgress == true ) 
							{
								if( itcpIn.available() > 0 ) {
									msacRESPbuf = new byte[JTEST_RCVBUF_SZ];
									// Only this single read is kept. It holds whatever bytes had
									// arrived at that moment, up to 65536, and the socket is
									// closed right after, so any later bytes of the same response
									// are never read.
									int lvTBR = itcpIn.read( msacRESPbuf );
									itcpIn.close();
									otcpOut.close();

									tcpSocket.close();
									tcpTxInProgress = false;
		
									logger.debug( "BREAKING TCP CONNECTION !!!!");
									if( lvTBR > 0 ) {
										// write the port data to a file
										FileOutputStream fos = null;
										if( your_os.indexOf("win") >= 0 ){
											fos = new FileOutputStream( commandResponseDirWin + "Response" + "-" + fileName[ii] );
										}
										else {
											fos = new FileOutputStream( commandResponseDir + "Response" + "-" + fileName[ii] );
										}
										fos.write( msacRESPbuf, 0, lvTBR );
										fos.close();
										// The TCP response goes through the same OK check and tag
										// queueing as the UDP one.
										String retString = getReturnString( msacRESPbuf, lvTBR );
										if( retString == null )
											retString = new String( "error Ret string was null" );
										if( retString.compareToIgnoreCase( "OK" ) != 0 ) {
											logger.info( "ERROR RETURN --> " + retString );
										}
										else {
											// build a data Tag here
											dataTag tcpDataT = getDataTag( msacRESPbuf, lvTBR );
											// check to see if there is a returned uniqueTag
											boolean addToQ = true;
											if( tcpDataT.getUniqueTag() != null )
											{ // see if a dataTag object already exist in the cue
												for( int ii2 = 0; ii2 < dataTagQ.size(); ii2++ )
												{
													if( (dataTagQ.get(ii2)).getUniqueTag().compareToIgnoreCase(tcpDataT.getUniqueTag() ) == 0 ) 
													{
														// if found -> don't add to the Q
														addToQ = false;
														break;
													}
												}
											}
											else if( tcpDataT.getUniqueTag() == null ) {
												addToQ = false; 
											}
											if( addToQ == true )
												dataTagQ.add( tcpDataT );
										}
									}
								}
								else {
									numLoops++;
								}
								
								// The wait is about 2 seconds: 11 empty polls, 200 ms apart,
								// before the connection is dropped and no response file is
								// written.
								if( numLoops > 10 ) {
									tcpTxInProgress = false;
									logger.info( "DID NOT GET RESPONSE FROM MSAC" );
									itcpIn.close();
									otcpOut.close();
									tcpSocket.close();
									itcpIn = null;
									otcpOut = null;
									tcpSocket = null;
								}
								Thread.sleep(200);
							}
						}
						catch( Exception e ) {
							logger.info( " tcp error in bradaTix " + e);
						}
					}
				}
				else if( validateXmlApi( commandIn, "MSAC-Tester-Request" ) == true ) {
					int delayTime = getDelay( commandIn );
					// A missing or unparseable delayTimeMsec gives 0. A negative value makes
					// Thread.sleep throw, which ends the whole run.
					Thread.sleep( delayTime );
				}
				else {
					logger.info( "unidentified request !!!!! " + commandIn );
				}
			}
			
			
			logger.info( "jt ending!!!!!" );
		}
		catch( Exception e ) {
			logger.info( "error in run for jt " + e );
		}
		return;
	}

    private boolean validateXmlApi( byte[] inBuf, String apiStr )
	{

		boolean isXmlBoolean = false;
		
		xmlUtil_2 myXmlUtil = new xmlUtil_2( inBuf );
		int xmlUtilOffset = myXmlUtil.getOffset();
		int xmlUtilLen = myXmlUtil.getLen();
		try {
			// getLen() is used as an end position, not a length: the stream covers the bytes from
			// getOffset() up to getLen().
			ByteArrayInputStream  in  = new ByteArrayInputStream(inBuf, xmlUtilOffset, xmlUtilLen-xmlUtilOffset);
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
						
			// start parsing the message, walking through the elements named "HD Radio Envelope"
			if( myXmlUtil.find(reader, "HDRadio-Envelope") == true ) {
				// found a top level element called HDRadio-Envelope, now we look for the specific API name
				if( myXmlUtil.find( reader, apiStr ) == true ){
					// found the specific apiStr now 
					isXmlBoolean = true;
				}
			}
			else {
				logger.info( "no HDRadio-Envelope in RequestCommand XML Message" );
				isXmlBoolean = false;
			}				
		}
		catch( Exception e ) {
			logger.info( "ValidateXmlApi error " + e );
		}   
		return isXmlBoolean;
	}

	
	/*
	 * this method searches the xml document for the response message type and returns the value
	 * of the returnString attribute.
	 */
	private String getReturnString( byte[] tcpInBuf, int len ){
		String retString = null;
		int totalByteSize = len;
		
		xmlUtil_2 myXmlUtil = new xmlUtil_2( tcpInBuf, totalByteSize );
		int xmlUtilOffset = myXmlUtil.getOffset();
		int xmlUtilLen = myXmlUtil.getLen();
		try {
			ByteArrayInputStream  in  = new ByteArrayInputStream(tcpInBuf, xmlUtilOffset, xmlUtilLen-xmlUtilOffset);
			// the response comes from the network, so no external entities are resolved
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// External entities are switched off for bytes read from the network.
			inputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
			XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
						
			// start parsing the message, walking through the elements named "HD Radio Envelope"
			if( myXmlUtil.find(reader, "HDRadio-Envelope") == true ) {
				// found a top level element called HDRadio-Envelope, now we look for the specific API name
				while( reader.hasNext() ) {
					int eventType = reader.next();
					switch( eventType ){
					case XMLStreamReader.START_ELEMENT: 

						// QName.toString() gives "{uri}name" for an element in a namespace, so
						// these name checks only match elements without a namespace.
						if( reader.getName().toString().trim().compareToIgnoreCase("MSAC-Response") == 0 ){
							// found the element now look for its attributes
							for( int ii = 0; ii < reader.getAttributeCount(); ii++ )
							{
								// search for the returnString
								if( reader.getAttributeName(ii).toString().trim().compareToIgnoreCase("returnString") == 0 ) {
									
									// Every returnString on every MSAC-Response is read, so the
									// last one wins. The result is null when none is present.
									if( reader.getAttributeValue(ii).trim() != null )
										retString = reader.getAttributeValue(ii).trim();
								}
							}
						}
						break;
					}
				}
			}
			else {
				logger.info( "no HDRadio-Envelope in Command XML Message" );
			}				
		}
		catch( Exception e ) {
			logger.info( "getReturnString error " + e );
		}
		return retString;
	}
	/*
	 * this method grabs the delay time from the xml file
	 */
	private int getDelay( byte[] tcpInBuf ) {
		int mSec = 0;
		
		xmlUtil_2 myXmlUtil = new xmlUtil_2( tcpInBuf );
		int xmlUtilOffset = myXmlUtil.getOffset();
		int xmlUtilLen = myXmlUtil.getLen();
		try {
			ByteArrayInputStream  in  = new ByteArrayInputStream(tcpInBuf, xmlUtilOffset, xmlUtilLen-xmlUtilOffset);
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
						
			// start parsing the message, walking through the elements named "HD Radio Envelope"
			if( myXmlUtil.find(reader, "HDRadio-Envelope") == true ) {
				// found a top level element called HDRadio-Envelope, now we look for the specific API name
				if( myXmlUtil.find( reader, "MSAC-Tester-Request" ) == true ){
					// found the specific apiStr now 
					// found the element now look for its attributes
					while( reader.hasNext() ) {
						int eventType = reader.next();
						switch( eventType ){
						case XMLStreamReader.START_ELEMENT: 

							if( reader.getName().toString().trim().compareToIgnoreCase("Msg-Info") == 0 ){
								// found the element now look for its attributes
								for( int ii = 0; ii < reader.getAttributeCount(); ii++ )
								{
									// search for the message Type
									if( reader.getAttributeName(ii).toString().trim().compareToIgnoreCase("msgType") == 0 ) {
										
										if( reader.getAttributeValue(ii).trim() != null ){
											
										}
									}
									else if( reader.getAttributeName(ii).toString().trim().compareToIgnoreCase("delayTimeMsec") == 0 ) {
										
										if( reader.getAttributeValue(ii).trim() != null ){
											logger.info( "delayTimeMsec --> " + reader.getAttributeValue(ii).trim() );
											mSec = (new Integer( reader.getAttributeValue(ii).trim() )).intValue();
										}
									}
								}
							}
							break;
						}
					}
				}
				else {
					logger.info( "no MSAC-Tester-Request in Command XML Message" );
				}
			}
			else {
				logger.info( "no HDRadio-Envelope in Command XML Message" );
			}				
		}
		catch( Exception e ) {
			logger.info( "getDelayTime error " + e );
		}
		return mSec;
	}

	/*
	 * this method reads the XML buffer and returns string of the msgType attribute.
	 */
	private String getMsgType( byte[] tcpInBuf ){
		// The empty default means callers can compare the result without a null check. An unknown
		// or missing type matches no branch, and the request is sent unchanged.
		String msgTypStr = "";
		
		xmlUtil_2 myXmlUtil = new xmlUtil_2( tcpInBuf );
		int xmlUtilOffset = myXmlUtil.getOffset();
		int xmlUtilLen = myXmlUtil.getLen();
		try {
			ByteArrayInputStream  in  = new ByteArrayInputStream(tcpInBuf, xmlUtilOffset, xmlUtilLen-xmlUtilOffset);
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
						
			// start parsing the message, walking through the elements named "HD Radio Envelope"
			if( myXmlUtil.find(reader, "HDRadio-Envelope") == true ) {
				// found a top level element called HDRadio-Envelope, now we look for the specific API name
				if( myXmlUtil.find( reader, "MSAC-Request" ) == true ){
					// found the specific apiStr now 
					// found the element now look for its attributes
					while( reader.hasNext() ) {
						int eventType = reader.next();
						switch( eventType ){
						case XMLStreamReader.START_ELEMENT: 

							if( reader.getName().toString().trim().compareToIgnoreCase("Msg-Info") == 0 ){
								// found the element now look for its attributes
								for( int ii = 0; ii < reader.getAttributeCount(); ii++ )
								{
									// search for the message Type
									if( reader.getAttributeName(ii).toString().trim().compareToIgnoreCase("msgType") == 0 ) {
										
										if( reader.getAttributeValue(ii).trim() != null ){
											msgTypStr = new String( reader.getAttributeValue(ii).trim() );
											// Only the first msgType found on a Msg-Info element
											// is used.
											return msgTypStr;
										}
									}
								}
							}
							break;
						}
					}
				}
				else {
					logger.info( "no MSAC-Request in Command XML Message" );
				}
			}
			else {
				logger.info( "no HDRadio-Envelope in Command XML Message" );
			}				
		}
		catch( Exception e ) {
			logger.info( "getMsgtype error " + e );
		}   
		return msgTypStr;
	}
	
	/*
	 * this method reads the XML buffer and returns string of the dataServiceName attribute.
	 */
	private String getDataServiceName( byte[] xmlBuf ){
		// Returns null when no dataServiceName is present. If several Msg-Info elements carry one,
		// the last wins.
		String dataServiceNameString = null;
		
		xmlUtil_2 myXmlUtil = new xmlUtil_2( xmlBuf );
		int xmlUtilOffset = myXmlUtil.getOffset();
		int xmlUtilLen = myXmlUtil.getLen();
		try {
			ByteArrayInputStream  in  = new ByteArrayInputStream(xmlBuf, xmlUtilOffset, xmlUtilLen-xmlUtilOffset);
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
						
			// start parsing the message, walking through the elements named "HD Radio Envelope"
			if( myXmlUtil.find(reader, "HDRadio-Envelope") == true ) {
				// found a top level element called HDRadio-Envelope, now we look for the specific API name
				if( myXmlUtil.find( reader, "MSAC-Request" ) == true ){
					// found the specific apiStr now 
					// found the element now look for its attributes
					while( reader.hasNext() ) {
						int eventType = reader.next();
						switch( eventType ){
						case XMLStreamReader.START_ELEMENT: 

							if( reader.getName().toString().trim().compareToIgnoreCase("Msg-Info") == 0 ){
								// found the element now look for its attributes
								for( int ii = 0; ii < reader.getAttributeCount(); ii++ )
								{
									// search for the data service name
									if( reader.getAttributeName(ii).toString().trim().compareToIgnoreCase("dataServiceName") == 0 ) {
										
										if( reader.getAttributeValue(ii).trim() != null ){
											dataServiceNameString = new String( reader.getAttributeValue(ii).trim() );
										}
									}
								}
							}
							break;
						}
					}
				}
				else {
					logger.info( "no MSAC-Request in Command XML Message" );
				}
			}
			else {
				logger.info( "no HDRadio-Envelope in Command XML Message" );
			}				
		}
		catch( Exception e ) {
			logger.info( "getDataServiceName error " + e );
		}   
		return dataServiceNameString;
	}
	
	/*
	 * this method reads the response buffer and returns a dataTag object
	 */
	private dataTag getDataTag( byte[] xmlBuf, int len ){
		// Returns null when there is no HDRadio-Envelope. Otherwise either field of the returned
		// tag may still be null.
		dataTag retDataTag = null;
		int totalByteSize = len;
		
		xmlUtil_2 myXmlUtil = new xmlUtil_2( xmlBuf, totalByteSize );
		int xmlUtilOffset = myXmlUtil.getOffset();
		int xmlUtilLen = myXmlUtil.getLen();
		try {
			ByteArrayInputStream  in  = new ByteArrayInputStream(xmlBuf, xmlUtilOffset, xmlUtilLen-xmlUtilOffset);
			// the response comes from the network, so no external entities are resolved
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
			XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
						
			// start parsing the message, walking through the elements named "HD Radio Envelope"
			if( myXmlUtil.find(reader, "HDRadio-Envelope") == true ) {
				// found a top level element called HDRadio-Envelope
				// Build a new DataTag Object
				retDataTag = new dataTag();
				// found the element now look for its attributes
				while( reader.hasNext() ) {
					int eventType = reader.next();
					switch( eventType ){
					case XMLStreamReader.START_ELEMENT: 
						if( reader.getName().toString().trim().compareToIgnoreCase("Msg-Info") == 0 ){
							// found the element now look for its attributes
							for( int ii = 0; ii < reader.getAttributeCount(); ii++ )
							{
								// search for the data service name
								if( reader.getAttributeName(ii).toString().trim().compareToIgnoreCase("dataServiceName") == 0 ) {
									
									if( reader.getAttributeValue(ii).trim() != null ){
										retDataTag.setDataServiceName( reader.getAttributeValue(ii).trim() );
									}
								}
							}
						}
						else if( reader.getName().toString().trim().compareToIgnoreCase("MSAC-Response") == 0 ){
							// found the element now look for its attributes
							for( int ii = 0; ii < reader.getAttributeCount(); ii++ )
							{
								// search for the unique tag
								if( reader.getAttributeName(ii).toString().trim().compareToIgnoreCase("uniqueTag") == 0 ) {
									
									if( reader.getAttributeValue(ii).trim() != null ){
										retDataTag.setUniqueTag( reader.getAttributeValue(ii).trim() );
									}
								}
							}
						}
						break;
					}
				}
			}
			else {
				logger.info( "no HDRadio-Envelope in Command XML Message" );
			}				
		}
		catch( Exception e ) {
			logger.info( "getDataTag error " + e );
		}   
		return retDataTag;
	}
	
	/**
	 * Sets an attribute on the first Msg-Info element only. With replaceAttribute false an
	 * existing value is kept; with true it is always written. The result is a new array, or
	 * originalMsg when parsing or writing failed, so callers can always assign it back.
	 */
	public byte[] modifyAttribute( byte originalMsg[], String attributeName, String attributeValue, boolean replaceAttribute ) {
		byte returnMessage[] = null;
		
		int xmlUtilOffset = 0;
		int xmlUtilLen = 0;
		
		xmlUtil_2 myXmlUtil = new xmlUtil_2( originalMsg );
		xmlUtilOffset = myXmlUtil.getOffset();
		xmlUtilLen = myXmlUtil.getLen();
	    try {
	        ByteArrayInputStream bais = new ByteArrayInputStream(originalMsg, xmlUtilOffset, xmlUtilLen-xmlUtilOffset );
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	        DocumentBuilder builder = factory.newDocumentBuilder();

	        Document doc = builder.parse(bais);

	        NodeList lv = doc.getElementsByTagName("Msg-Info");
	        Node msgNode = lv.item(0);
	        NamedNodeMap msgmap = msgNode.getAttributes();
	        
	        Node m_id = msgmap.getNamedItem( attributeName );
	        
	        if( replaceAttribute == false )
	        {
		        if( m_id == null )
		        {
			        // add the attribute
			        Attr cat = doc.createAttribute(attributeName);
			        cat.setValue( attributeValue );
			        // Set the attribute on the Msg-Info Element
			        msgmap.setNamedItem(cat);
		        }
		    }
	        else
	        {
	        	// replace or add the attribute
		        Attr cat = doc.createAttribute(attributeName);
		        cat.setValue( attributeValue );
		        // Set the attribute on the Msg-Info Element
		        msgmap.setNamedItem(cat);
	        }
	        // Prepare the XML document for writing
	        Transformer transformer = TransformerFactory.newInstance().newTransformer();
	        DOMSource source = new DOMSource(doc);
	        StreamResult out = new StreamResult(baos);
	        transformer.transform(source, out);

	        byte[] newByteArray = baos.toByteArray();
	        // The serialized document is trimmed through xmlUtil_2 with the same offset-to-getLen
	        // window used on input, and only that part is copied out.
	        xmlUtil_2 myXmlUtil2 = new xmlUtil_2( newByteArray );
	        xmlUtilOffset = myXmlUtil2.getOffset();
	        xmlUtilLen = myXmlUtil2.getLen();
	        
	        returnMessage = new byte[xmlUtilLen - xmlUtilOffset];
	        for( int i2 = 0; i2 < (xmlUtilLen - xmlUtilOffset) ; i2++ )
	        {
	        	returnMessage[i2] = newByteArray[xmlUtilOffset+i2];
	        }
	        baos.close();
	        bais.close();
	 
	    }
	    catch( ParserConfigurationException parse  ) {
	    	logger.info( parse );
	    }
	    catch( TransformerException te ) {
	    	logger.info( te );
	    }
	    catch( IOException ioe ) {
	    	logger.info( ioe );
	    }
	    catch( SAXException sae ) {
	    	logger.info( sae );
	    }
		return (returnMessage != null) ? returnMessage : originalMsg; // unchanged when it could not be modified
	}

	
}
