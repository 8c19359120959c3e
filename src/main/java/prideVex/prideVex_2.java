/*
 * Starts the application. main configures log4j from a properties file it watches for changes,
 * then the constructor loads two XML property files, clears the work directory, builds the client
 * and scheduler objects, and starts the hourly maintenance timers and a short thread. Every path
 * choice tests whether the lower-cased os.name contains "win", picking backslash paths if so and
 * forward-slash relative paths otherwise. Most settings land in public or static fields that other
 * objects reach through thisApp. updateLotIdInPropFile and writeMpProperties write state back into
 * those same files, replacing their contents.
 */
package prideVex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import welvaVan.welvaVan_2;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import zalreVia.zalreVia_2;

import version.version_2;

public class prideVex_2 implements Runnable
{ 
	public static final long serialVersionUID = 42L;	
	
	static Logger logger = Logger.getLogger(prideVex_2.class);
	
	
	/**
	 * Relative paths resolve against the process working directory, so the program has to be
	 * started from a directory whose parent holds cfg and data.
	 */
	private static String log4jPropertiesFile = new String("../cfg/log4j.properties");
	private static String cfgPropertiesFile = new String("../cfg/jmsacCfg.properties");
	private static String mpPropertiesFile = new String("../cfg/mpClientCfg.properties");
	public static String workDirectory = new String("../data/work/"); 
	public static String REMOTE_FILE_DIR_DEFAULT = new String("../data/remote/"); 

	
	private static String log4jPropertiesFileWin = new String("..\\cfg\\log4j.properties");
	public static String cfgPropertiesFileWin = new String("..\\cfg\\jmsacCfg.properties");
	public static String mpPropertiesFileWin = new String("..\\cfg\\mpClientCfg.properties");	
	public static String workDirectoryWin = new String("..\\data\\work\\"); 
	public static String REMOTE_FILE_DIR_DEFAULT_WIN = new String("..\\data\\remote\\"); 

	
	/**
	 * Defaults apply only when the matching key is absent from the config file.
	 */
	public static final int UDP_INPUT_PORT_DEFAULT = 15000;
	public static final int UDP_OUTPUT_PORT_DEFAULT = 15001;
	public static final int LAST_LOT_ID_DEFAULT = 0;
	public static final int TCP_LISTEN_PORT_DEFAULT = 7777;
	public static final int REMOTE_DIR_EXP_DAYS_DEFAULT = 5;
	
	public String importerTcpName = null;
	public String username = null;
	public String password = null;
	public String mpFpFileName = null;
	public String exporterUdpName = null;
	public boolean protocolTcp = false;
	public boolean protocolUdp = false;
	public boolean keepTcpConnected = true;
	/**
	 * Replaced from "Importer Version", which is parsed as a float and widened, so 4.46 read from
	 * the file becomes about 4.4600000381 as a double.
	 */
	public double importerVersion = 4.46;
	
	private int errorCount = 0;
	private FileInputStream ff = null;
	

	// logfile that is used for monitoring function of the jsmacApp 
	public static String logFileName = new String("..//data//logFile");
	
	/**
	 * Set first in the constructor so other objects can reach this instance through the class.
	 */
	public static prideVex_2 thisApp = null;
	public static welvaVan_2 mpCliObj = null;	
	public static zalreVia_2 scheduler = null;
	
	public static int udpInPort = 0;
	public static int udpOutPort = 0;
	public static int tcpListenPort = 0;
	public static int tcpListenPortTimeout = 1;
	/**
	 * Static, so updateLotIdInPropFile writes whatever value this holds at the moment it is
	 * called.
	 */
	public static int lastLotId = 0;
	
	//
	// remote directory cleanup settings
	//
	public Semaphore remoteFileSem = new Semaphore(1);
	/**
	 * Stays 0 until readCFGProperties sets it; the cleanup timer receives this value once, when it
	 * is started.
	 */
	public int remoteDirExpDays = 0;
	public String remoteFileDir = null;
	public float dutyCycle = 0;
	public float fracOfSongForRepeats = 0;
	public int maxNumRepeats = 1;
	/**
	 * Default used when "Seconds To Retry Importer Connection" is absent.
	 */
	public int secToRetryConnect = 3600;
	public String your_os = null;
	
	public static void main(String[] args)
	{
		String os = System.getProperty("os.name").toLowerCase();		
		
		if(os.indexOf("win") >= 0)
		{		
			// configureAndWatch applies the log4j file now and checks it for changes every 1000
			// ms, so logging settings can be edited while running.
			PropertyConfigurator.configureAndWatch(log4jPropertiesFileWin, 1000);
		}
		else
		{
			PropertyConfigurator.configureAndWatch(log4jPropertiesFile, 1000);
		}

		logger.info("Current Version :: os --> " + version_2.getVersion() + " :: " + os);
		// The instance is not kept here; it stays reachable through thisApp and through the timers
		// and thread it starts.
		new prideVex_2();
	}

	//
	// Constructor
	//
	public prideVex_2()
	{
		thisApp = this;
		your_os = System.getProperty("os.name").toLowerCase();		
		
		// On failure the constructor returns early, leaving mpCliObj and scheduler null and
		// starting no timers or thread.
		if(readCFGProperties() == false)
		{
			logger.error(" readCFGProperties is in error, aborting");
			return;
		}
		
		// Order matters: config is read first because start receives remoteDirExpDays and
		// remoteFileDir; mpCliObj is built before scheduler, which receives it; scheduler exists
		// before start, which reads scheduler.dataQ and dataQSem.
		deleteOldWorkFiles();
		mpCliObj = new welvaVan_2(thisApp);		
		scheduler = new zalreVia_2(mpCliObj, thisApp);
		new prideVexUtility().start(this, logger, remoteDirExpDays,  
				remoteFileSem, remoteFileDir);
		// The thread's run only sleeps 10 seconds and then ends.
		new Thread(this).start();		
	}
	
	//
	// clean out the old data files
	//
	public void deleteOldWorkFiles()
	{
		File f = null;
		
		// will check to see whether this is in Windows or Linux and set up the location
		// of the files accordingly
		//
		if(your_os.indexOf("win") >= 0)
		{
			f = new File(workDirectoryWin);
		}
		else
		{
			f = new File(workDirectory);
		}

		// listFiles returns null when the directory is missing or unreadable; only plain files are
		// deleted, subdirectories are left, and failed deletes are ignored.
		File files[] = f.listFiles(); 
		if(files == null)
			return;
		for(int i=0; i<files.length; i++)
		{
			if(files[i].isFile())
				files[i].delete();
		}		
	}
	
	
	/**
	 * Returns false on a missing file, unparsable XML, a missing importer or exporter address, or
	 * a non-numeric value. Fields assigned before the failure keep their new values, and optional
	 * keys not present keep their current values.
	 */
	public  boolean readCFGProperties()
	{

		Properties prop = new Properties();
		FileInputStream ff = null;

		Properties mpprop = new Properties();
		FileInputStream mpff = null;
		
		String s = null;
		

		try
		{
			// will check to see whether this is in Windows or Linux and set up the location
			// of the files accordingly
			//
			if(your_os.indexOf("win") >= 0)
			{
				ff = new FileInputStream(cfgPropertiesFileWin);				
			}
			else
			{
				ff = new FileInputStream(cfgPropertiesFile);				
			}
	
		}
		catch (FileNotFoundException e)
		{
			logger.error("get mode Cfg Properties file failed");
			return(false);		
		}
		
		try
		{
			// loadFromXML expects the Java properties XML format, not key=value text.
			prop.loadFromXML(ff);
			ff.close();
		}
		catch (Exception e)
		{
			logger.error("could not open/close the mode CFG file ");
			try { ff.close(); } catch (Exception e1) { }
			return(false);
		}

		try
		{
		// Integer and Float constructors throw NumberFormatException on text that is not a number;
		// it is caught after the last numeric key.
		s = prop.getProperty("TCP Listen Port Timeout");			
		if(s != null)
			tcpListenPortTimeout  = (new Integer(s)).intValue();
			
		s = prop.getProperty("Importer Version");
		if(s != null)
			importerVersion = (new Float(s)).floatValue();
		
		
		// Required key: when absent the method returns false before reading any later setting.
		s = prop.getProperty("Importer IP Address:Port");
		if(s != null)
		{
			importerTcpName = new String(s);	
		}
		else
		{
			logger.error(" Importer IP Address:Port is missing ");
			return(false);
		}
			
		s = prop.getProperty("Exporter IP Address");
		if(s == null)
		{
			logger.error(" Exporter IP Address is missing ");
			return(false);
		}
		exporterUdpName = new String(s);		
		
		s = prop.getProperty("UDP Input Port");
		if(s != null)
		{
			udpInPort = (new Integer(s)).intValue();
		}
		else
		{
			udpInPort = UDP_INPUT_PORT_DEFAULT;
		}
		
		s = prop.getProperty("UDP Output Port");
		if(s != null)
		{
			udpOutPort = (new Integer(s)).intValue();
		}
		else
		{
			udpOutPort = UDP_OUTPUT_PORT_DEFAULT;
		}
		
		s = prop.getProperty("Last Lot ID");
		if(s != null)
		{
			lastLotId = (new Integer(s)).intValue();
		}
		else
		{
			lastLotId = LAST_LOT_ID_DEFAULT; 
		}

		// An absent key leaves the default true; any value other than "true", in any letter case,
		// gives false.
		s = prop.getProperty("Importer TCP Connection Keep Alive");
		if(s != null)
		{
			if(s.compareToIgnoreCase("true")== 0)
			{
				logger.info("tcp keep alive --> " + s);
				keepTcpConnected = true;
			}
			else
			{
				logger.info("tcp keep alive --> " + s);
				keepTcpConnected = false;
			}
		}
		

		// Any value other than "TCP" in any case, or no key at all, selects UDP; this sets only
		// one flag, and both start false.
		s = prop.getProperty("TCP or UDP");		
		if(s != null)
		{
			if(s.compareToIgnoreCase("TCP")==0)
			{
				logger.info("Request/Response Protocol TCP");
				protocolTcp = true;
			}
			else
			{
				logger.info("Request/Response Protocol UDP");
				protocolUdp = true;
			}
		}
		else
		{
			logger.info("Request/Response Protocol UDP");
			protocolUdp = true;			
		}	
		
		s = prop.getProperty("TCP Listen Port");
		if(s != null)
		{
			// Masking with 0xffff keeps the low 16 bits, so 70000 becomes 4464 and -1 becomes
			// 65535.
			tcpListenPort = (new Integer(s)).intValue();
			// this will convert the number to an unsigned integer
			tcpListenPort = (0xffff&tcpListenPort);
		}
		else
		{
			tcpListenPort = TCP_LISTEN_PORT_DEFAULT; 
		}
		
		s = prop.getProperty("Remote Expiration in Days");
		if(s != null)
		{
			remoteDirExpDays = (new Integer(s)).intValue();
		}
		else
		{
			remoteDirExpDays = REMOTE_DIR_EXP_DAYS_DEFAULT; 
		}
		
		// When absent, the path falls back to the OS-specific default under ../data/remote.
		s = prop.getProperty("Remote File Directory");
		if(s != null)
		{
			remoteFileDir = new String(s);
		}
		else
		{
			// will check to see whether this is in Windows or Linux and set up the location
			// of the files accordingly
			//
			if(your_os.indexOf("win") >= 0)
			{
				remoteFileDir = REMOTE_FILE_DIR_DEFAULT_WIN; 
			}
			else
			{
				remoteFileDir = REMOTE_FILE_DIR_DEFAULT; 
			}
		}

		
		// The repeat settings below keep their field defaults when their keys are absent.
		s = prop.getProperty("Duty Cycle For Number Of Repeat Calculation");
		if(s != null)
			dutyCycle = new Float(s).floatValue();

		s = prop.getProperty("Fraction Of Song Duration Images Can Be Sent");
		if(s != null)
			fracOfSongForRepeats = new Float(s).floatValue();

		s = prop.getProperty("Maximum Number Of Repeats");
		if(s != null)
			maxNumRepeats =	new Integer(s).intValue();
		
		s = prop.getProperty("Seconds To Retry Importer Connection");
		if(s != null)
			secToRetryConnect =	new Integer(s).intValue();
		}
		catch (NumberFormatException e)
		{
			logger.error("a number in the mode CFG file is not a number " + e);
			return(false);
		}

		
		// The second file supplies username, password and filename; a file that cannot be opened
		// or parsed also makes the whole read fail.
		try
		{
			// will check to see whether this is in Windows or Linux and set up the location
			// of the files accordingly
			//
			if(your_os.indexOf("win") >= 0)
			{
				mpff = new FileInputStream(mpPropertiesFileWin); 
			}
			else
			{
				mpff = new FileInputStream(mpPropertiesFile);				
			}
		}
		catch (FileNotFoundException e)
		{
			logger.error("get mode Cfg Properties file failed");
			return(false);			
		}
		
		try
		{
			mpprop.loadFromXML(mpff);
			mpff.close();
		}
		catch (Exception e)
		{
			logger.error("could not open/close the MP CFG file ");
			try { mpff.close(); } catch (Exception e1) { }
			return(false);			
		}
		
		// getProperty returns null for any missing key, so these fields can stay null.
		username = mpprop.getProperty("username");
		password = mpprop.getProperty("password");
		mpFpFileName = mpprop.getProperty("filename");
		
		return(true);
		
	}
	
	/**
	 * Rereads the whole config file, replaces only "Last Lot ID" with the current static
	 * lastLotId, and writes everything back, so all other keys are preserved. Returns false if
	 * either the read or the write fails.
	 */
	public boolean updateLotIdInPropFile()
	{
		Properties prop = new Properties();
		FileInputStream iff = null;
		FileOutputStream off = null;
		
		try
		{
			// will check to see whether this is in Windows or Linux and set up the location
			// of the files accordingly
			//
			if(your_os.indexOf("win") >= 0)
			{
				iff = new FileInputStream(cfgPropertiesFileWin);				
			}			
			else
			{
				iff = new FileInputStream(cfgPropertiesFile);				
			}
		}
		catch (FileNotFoundException e)
		{
			logger.error("get mode Cfg Properties file failed");
			return(false);		
		}
		
		try
		{
			prop.loadFromXML(iff);
			iff.close();
		}
		catch (Exception e)
		{
			logger.error("could not open/close the mode CFG file ");
			try { iff.close(); } catch (Exception e1) { }
			return(false);
		}
		
		prop.setProperty("Last Lot ID", (new Integer(lastLotId)).toString());
		
		try
		{
			// will check to see whether this is in Windows or Linux and set up the location
			// of the files accordingly
			//
			if(your_os.indexOf("win") >= 0)
			{
				// Opened with append false, which truncates the existing file before the XML is
				// written.
				off = new FileOutputStream(cfgPropertiesFileWin, false);				
			}						
			else
			{
				off = new FileOutputStream(cfgPropertiesFile, false);				
			}

			prop.storeToXML(off, "jmsac properties XML document");
			off.flush();
			off.close();
			return(true);
		}
		catch(Exception e)
		{
			logger.error("updating the main prop file error for lot ID ");				
			try { if(off != null) off.close(); } catch (Exception e1) { }
			return(false);
		}
		
	}
	
	/**
	 * Builds a fresh Properties from mpCliObj's fields and overwrites the MP file with it; when
	 * mpCliObj is null an empty properties document is written. Write errors are only logged, and
	 * nothing is returned to the caller.
	 */
	public void writeMpProperties()
	{
		Properties mpprop = new Properties();
		FileOutputStream mpff = null;
		
		if(mpCliObj != null)
		{
			mpprop.setProperty("username", mpCliObj.username);
			mpprop.setProperty("password", mpCliObj.password);
			mpprop.setProperty("filename", mpCliObj.mpFpFileName);
		}
		
		try
		{
			// will check to see whether this is in Windows or Linux and set up the location
			// of the files accordingly
			//
			if(your_os.indexOf("win") >= 0)
			{
				mpff = new FileOutputStream(mpPropertiesFileWin, false); 
			}
			else
			{
				mpff = new FileOutputStream(mpPropertiesFile, false); 
			}

			mpprop.storeToXML(mpff, "MultiPort XML document");
			mpff.flush();
			mpff.close();
		}
		catch(Exception e)
		{
			logger.error("writing the mp prop file error");
			try { if(mpff != null) mpff.close(); } catch (Exception e1) { }
			return;
		}
	
	}
	
	
	//
    //===================================================================
    // Thread
    //===================================================================
    //
	public void run()
	{

		// The thread's only work is a 10-second pause; an interruption is logged and the thread
		// then ends.
		try
		{
			Thread.sleep(10000);
		}
		catch (Exception e)
		{
			logger.info("error in run for jmsac");
		}
	}
	

}
