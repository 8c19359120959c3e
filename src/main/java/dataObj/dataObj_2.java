package dataObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.concurrent.Semaphore;

import braleTec.braleTec_2;

import velviTia.velviTia_2;

import mapObj.mapObj_2;

import org.apache.log4j.Logger;

import alvoTra.alvoTra_2;

/**
 * 
 * The dataObj_2 holds the context of a single service data object.
 *  
 * It keeps the map, schedule and lot parameters of the object, and uses an braleTec_2
 * to keep track of the file that belongs to it.
 */

public class dataObj_2 implements Runnable
{

	//-------------------------------------------------------------------------
   // Static Attributes
   
	public static final long serialVersionUID = 42L;	/**< UID value */
	static Logger logger = Logger.getLogger(dataObj_2.class ); /**< log4j logger */
	// Directory of where temp (work) files are located
	private static String workDirectoryWin = new String("..\\data\\work\\" ); /**< location to place temp files on windows */
	/**
	 * Both work directories end in a separator because file names are appended to them directly.
	 */
	private static String workDirectory    = new String("../data/work/" ); /**< location to place temp files on linux */
	 

	//-------------------------------------------------------------------------
   // Public Attributes
   
	// state definitions
	public static final int numStates=7; /**< algo state definitions number of types */
	public static final int DATA_STATE_NOT_SET=0; /**< algo state definitions */
	public static final int DATA_STATE_PENDING=1; /**< algo state definitions */
	public static final int DATA_STATE_ACTIVE=2; /**< algo state definitions */
	public static final int DATA_STATE_PENDING_SYNC=3; /**< algo state definitions */
	public static final int DATA_STATE_FINISHED=4; /**< algo state definitions */
	public static final int DATA_STATE_CANCELED=5; /**< algo state definitions */
	public static final int DATA_STATE_TERMINATED=6; /**< algo state definitions */
	public static final String DATA_STATE_NOT_SET_STR=new String("Not Set"); 
		/**< algo state definitions string*/
	public static final String DATA_STATE_PENDING_STR=new String("Pending"); 
		/**< algo state definitions string*/
	public static final String DATA_STATE_ACTIVE_STR=new String("Active");
		/**< algo state definitions string*/  
	public static final String DATA_STATE_PENDING_SYNC_STR=new String("Pending Sync"); 
		/**< algo state definitions string*/
	public static final String DATA_STATE_FINISHED_STR=new String("Finished"); 
		/**< algo state definitions string*/
	public static final String DATA_STATE_CANCELED_STR=new String("Canceled"); 
		/**< algo state definitions string*/
	public static final String DATA_STATE_TERMINATED_STR=new String("Terminated"); 
		/**< algo state definitions string*/
	public static final String DATA_LOCK_FILE_NAME_STR=new String("LOCK"); /**< directory lock file name */
	public static final String DATA_FILE_SEQ_LIST_NAME_STR=new String("fileSeqList.xml"); /**< file sequence file name */
	public static final String DATA_MAC_DS_STORE_NAME_STR=new String(".DS_Store"); /**< Mac Directory file name */
	public static final String DATA_MAC_DS_STORE_NAME2_STR=new String("._.DS_Store"); /**< Mac Directory file name */
		
		
	// trigger definitions
	public static final int DATA_TRIGGER_PASSIVE=0; /**< algo trigger definitions */
	public static final int DATA_TRIGGER_ACTIVE=1; /**< algo trigger definitions */
	public static final int DATA_TRIGGER_ACTIVE_THEN_PASSIVE=2; /**< algo trigger definitions */
  
	public int triggerType = DATA_TRIGGER_PASSIVE; /**< trigger type */  
	public boolean firstActiveCheck = true; /**< first Active check */
	
 
	public int state = DATA_STATE_NOT_SET; /**< state */
	public String stateStr = dataObj_2.DATA_STATE_NOT_SET_STR; /**< state string */ 
	public String stateStrArr[] = new String[numStates]; /**< array of state strings */
   
	public alvoTra_2 schedule=null; /**< reference to schedule */
	public mapObj_2 map=null; /**< reference to map */
	public braleTec_2 lot=null; /**< reference to lot */	
	public velviTia_2 lotP=null; /**< the Lot Parameters */	
	public float avgBitRate=0; /**< the average bit rate */
	
	public String fileName=null; /**< File to display/play */
	public String uniqueTag=null; /**< unique data tag */
	public boolean watchRepeatCountZero=true; /**< watch repeatCount */
	 
	public byte currentNumRepeats=0; /**< current number of repeats still waiting */
	public boolean cancelPrior=false; /**< flag to denote if a new service files with same uniqueTag should cancel ones with the same tag */
 

	Thread appRunner=null; // thread denoting if there exists a thread running for this object
  
	// 5 Minute Rule: the run thread counts the seconds (at a 1 second rate)
	// since the last send while the object is pending or active
	public int lot5MinuteRuleCounter=0; /**< seconds since the last send */
	public Semaphore lot5MinuteRuleSem=null; /**< guards lot5MinuteRuleCounter */
	
	
	// msgType
	public static final String DATA_MSG_TYPE_ERROR=new String("Error"); /**< the message types */
	public static final String DATA_MSG_TYPE_NOT_SET=new String("Not Set"); /**< the message types */
	public static final String DATA_MSG_TYPE_SYNC_PRE_SEND=new String("Sync Pre Send"); /**< the message types */
	public static final String DATA_MSG_TYPE_SYNC_EVENT=new String("Sync Event"); /**< the message types */
	public static final String DATA_MSG_TYPE_ASYNC_SEND=new String("Async Send");/**< the message types */
	public static final String DATA_MSG_TYPE_OTHER_SEND=new String("Other Send");/**< the message types */
	public static final String DATA_MSG_TYPE_MODIFY_START=new String("Modify Start");/**< the message types */
	public static final String DATA_MSG_TYPE_STATUS_REQUEST=new String("Status Request");/**< the message types */
	public static final String DATA_MSG_TYPE_CANCEL_SEND=new String("Cancel Send");/**< the message types */
	public static final String DATA_MSG_TYPE_PSD_SEND=new String("PSD Send");/**< the message types */
	public static final String DATA_MSG_TYPE_DIRECT_FILE_COPY=new String("Direct File Copy");/**< the message types */
	public static final String DATA_MSG_TYPE_FTP_FILE_COPY=new String("FTP File Copy");/**< the message types */
	public static final String DATA_MSG_TYPE_FTPS_FILE_COPY=new String("FTPS File Copy");/**< the message types */
	public static final String DATA_MSG_TYPE_HTTP_FILE_COPY=new String("HTTP File Copy");/**< the message types */
	public static final String DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK=new String("Repeat Send Local Check");/**< the message types */
	public static final String DATA_MSG_TYPE_LOCAL_TIME=new String("Local Time");/**< the message types */
	
	// psd format definitions
	public static final int DATA_OBJECT_INPUT_PSD_NULL_FORMAT=0; /**< no input formatting, the consumer decides
 			what to do with the data */
	public static final int DATA_OBJECT_INPUT_PSD_ID3_FORMAT=1; /**< ID3 input format */  
	public static final int DATA_OBJECT_INPUT_PSD_XML_FORMAT=2; /**< XML input format */
	public static final int DATA_OBJECT_OUTPUT_PSD_NULL_FORMAT=0; /**< no output formatting, the consumer decides
 			what to do with the data */
	
	public static final int DATA_OBJECT_OUTPUT_PSD_ID3_FORMAT=1; /**< ID3 output format */
	public static final int DATA_OBJECT_OUTPUT_PSD_HDP_FORMAT=2; /**< hybrid Data Pktizer output format */
	/**
	 * This shares the value 2 with the HDP format, so a check against either matches both.
	 */
	public static final int DATA_OBJECT_OUTPUT_PSD_DRANORO_FORMAT=2; /**< hybrid Data Pktizer Format
									defined for the initial output format to support HDP */
	public static final int DATA_OBJECT_OUTPUT_PSD_NULL_PROTOCOL=0; /**< EMPTY IP/UDP/TCP */
	public static final int DATA_OBJECT_OUTPUT_PSD_UDP_PROTOCOL=1; /**< UDP output protocol */
	public static final int DATA_OBJECT_OUTPUT_PSD_TCP_PROTOCOL=2; /**< TCP output protocol */
  
 
  
	public static final int DATA_CHECK_QUANTA_DIRECTORY=1; /**< directory check is expensive */
	public static final int DATA_CHECK_QUANTA_FILE=2; /**< check at file level */
	public static final int DATA_CHECK_QUANTA_IMMEDIATE=3; /**< some objects want to know the minute something Changes */
	   
	
	public String msgType=DATA_MSG_TYPE_NOT_SET; /**< define the message type associated with the 
																			class used for this data Object */
	public Calendar origSyncStartTime=null; /**< the originally intended sync start time, kept when
																the sync start time is modified */ 
	public Calendar syncStartTime=null; /**< sync this message up with this time point */
	public Calendar dataTime=null; /**< data time */
	public Calendar startDataTime=null; /**< start data time */
	public Calendar syncEndTime=null; /**< when to stop a sync event */
 	public Calendar syncStartArray[]=null; /**< sync start times */
	public byte lastData[]=null; /**<  a lastData packet, that was not consumed yet */
	public byte leftOver[]=null; /**< any partial Packets left over */
  
	public int psdInputFormat=DATA_OBJECT_INPUT_PSD_NULL_FORMAT; /**< input psd format */
	public int psdOutputFormat=DATA_OBJECT_OUTPUT_PSD_NULL_FORMAT; /** output psd format */
	public String psdOutputLocation=null; /** this variable is populated in the constructor with a psdLocation */
	public int psdOutputProtocol=0; /** the output protocol of the object this can be set to UDP or TCP, defined above */
   
	public int offset=0; /**< offset into the file where to start sending data when doing file transfers */
  
	public String fileSource=null; /**< path to file to get */
	public String fileDestination=null; /**< File to write */
	public int fileSize=0; /**< Size of file */
	public String ftpSite=null; /**< used for FTP transfer requests */
	public String username=null; /**< used for FTP transfer requests */
	public String password=null; /**< used for FTP transfer requests */
	public String ftpDirectory=null; /**< used for FTP transfer requests */
	public String localDirectory=null; /**< used for Repeat Send Services to know which directory to check in */
	public int lockAttempts=5; /**< attempts to get the directory lock */
 
	public boolean repeatSendRequest=false; /**< a repeat send request is pending for this object */
   
	public boolean lot5MinuteRuleInterrupt=false; /**< Only if the 5 minute rule has expired on a repeatSendObj
                           this will be true */
	public boolean firstPending=true; /**< set until the first pending check is done */
	public String errorStr=null; /**< if there is an error in the object, describe it here */
  
	public LinkedList<byte[]> asyncQ=new LinkedList<byte[]>(); /**< keep track of the raw packets and send this queue for Async services */
	public int asyncPktPtr=0; /**< current position of the data pointer in the async queue of data,
								 pointing to the next packet to be translated */

	public dirFileStats dfStats=null; /**< keep track of the file (s) included in the local directory */
	public File remoteDir=null; /**< The directory path where the dir(s) reside on the remote share */
	public File workingDir=null; /**< Keep a local copy of the original files (min disturbance on dir) */
 
	public int checkQuanta=DATA_CHECK_QUANTA_DIRECTORY; /**< how the service checks if there is an update to the dir */

	public boolean enable5MinuteRuleFlag=true; /**< some services do not need this*/
   
  public int songDuration=-1; // song duration 
	 
  	 
  //-------------------------------------------------------------------------
   // Public Methods
   
   /**
	 * Sets the states for the dataObj_2 
	 */
	 	 
  public void fillStates()
	{
		// Each index equals the value of its DATA_STATE constant; setState relies on this.
		stateStrArr[0]=DATA_STATE_NOT_SET_STR; 
		stateStrArr[1]=DATA_STATE_PENDING_STR;
		stateStrArr[2]=DATA_STATE_ACTIVE_STR;
		stateStrArr[3]=DATA_STATE_PENDING_SYNC_STR; 
		stateStrArr[4]=DATA_STATE_FINISHED_STR; 
		stateStrArr[5]=DATA_STATE_CANCELED_STR; 
		stateStrArr[6]=DATA_STATE_TERMINATED_STR; 
	}
	 
	/**
	 * Creates a data object with only a message type
	 *@param msgType - the message type
	 */
	 
	public dataObj_2(String msgType)
	{
		if(msgType!=null)
		{
			this.msgType=msgType;
		}
		else
		{
			errorStr="need to supply msgType";
			logger.error(errorStr);
		}
	}

	/**
	 * This declares a repeat Send Object
	 *@param mapP - the map object
	 *@param msgTypeP - the message type
	 *@param localDirectory - the directory to check (required)
	 *@param lockAttempts - number of lock attempts, used if greater than 0
	 *@param lotParamObjP  - lot parameters, if empty a disabled one is created
	 *@param scheduleP - the schedule
	 *@param checkQuantaP - the check quanta, used if greater than 0
	 */
	 
	public dataObj_2(mapObj_2 mapP, String msgTypeP, String localDirectory, int lockAttempts, velviTia_2 lotParamObjP, 
		alvoTra_2 scheduleP, int checkQuantaP)
	{
		
		// state
		fillStates();
  	
		// map
		if(mapP!=null) map=mapP;
			
		// msgType stays Not Set when msgTypeP is null, and that is logged below. For Repeat Send
		// Local Check and Not Set the logs call getMap(), so mapP must not be null then.
		if(msgTypeP!=null)
			msgType=msgTypeP;
		
		// check to see if we have a repeat send object, if so set the objectType
		if(getMsgType().compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK)==0)
		{
			// this is a needed change, so update the MAP with the repeat send object type
			getMap().setObjectType(mapObj_2.MAP_OBJECT_TYPE_REPEAT_SEND);
			logger.info("dataServiceName --> " + getMap().getDataServiceName() +" objectType --> "+getMap().getObjectType());
		}
		// we should never see this
		else if(getMsgType().compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_NOT_SET)==0)
		{
			logger.error("dataServiceName --> " + getMap().getDataServiceName() +" msgType NOT SET !!!!!!!!!");
		}
		
		// localDirectory
		if(localDirectory!=null)
			this.localDirectory=localDirectory;
		else
		{
			errorStr="need to supply localDirectory with dataObj";
			logger.error(errorStr);
		}
		// lockAttempts and checkQuanta keep their defaults of 5 and directory unless a positive
		// value is given. A positive quanta other than the three known ones is stored, but none of
		// the logs below match it.
		if(lockAttempts>0)
			this.lockAttempts=lockAttempts;
			
			
		schedule=scheduleP;
			
		// check Quanta
		if(checkQuantaP>0) checkQuanta=checkQuantaP;
			
		// lot Parameters	
		if(lotParamObjP!=null)
		{
			lotP=lotParamObjP;
		}
		else
		{
			// Without lot parameters a disabled set is created, so addLotFile neither makes a lot
			// nor starts the runner thread.
			lotP=new velviTia_2();
			lotP.setLotEnable(false);	
		}
			
		if(isCheckQuantaFile())
		{
			logger.info("Repeat Send Local Check " + getLocalDirectory() + " Check Quanta FILE");
		}
		else if(isCheckQuantaDir())
		{
			logger.info("Repeat Send Local Check " + getLocalDirectory() + " Check Quanta DIR");
		}
		else if(isCheckQuantaImmediate())
		{
			logger.info("Repeat Send Local Check " + getLocalDirectory() + " Check Quanta IMMEDIATE");
		}
	}

	
	
	
	
	
	
	/**
	 * constructor for FTPObject 
	 *@param msgT - the message type
	 *@param fileS - source path for the file to get from the ftp server
	 *@param fileD - destination path to place the file
	 *@param user - username to login
	 *@param pass - password to login
	 */
	 
	public dataObj_2(String msgT, String fileS, String fileD, String user, String pass)
	{
		if(msgT!=null)
			msgType=msgT; 
		fileSource=fileS;
		fileDestination=fileD;
		username=user;
		password=pass;
	}

	/**
	 * constructor for FTP and FTPS File Copy
	 *@param msgType - the message type
	 *@param fileSource - source path for the file to get from the ftp server
	 *@param fileDestination - destination path to place the file
	 *@param ftpSite - the ftp server
	 *@param username - username to login
	 *@param password - password to login
	 *@param ftpDirectory - directory on the ftp server
	 */
	 
	public dataObj_2(String msgType, String fileSource, String fileDestination, String ftpSite, String username,
		String password, String ftpDirectory)
	{
		this(msgType, fileSource, fileDestination, username, password);
		this.ftpSite=ftpSite;
		this.ftpDirectory=ftpDirectory;
	}
	
	
	
	
	 
	/**
	 *@param mapP - the map object
	 *@param syncStartTimeP - the sync start time
	 *@param msgTypeP - the message type
	 *@param uniTagP - unique identifier for this request
	 *@param triggerTypeP - type of service trigger
	 *@param lotParamObjP - lot file parameters
	 */
	 
	public dataObj_2(mapObj_2 mapP, Calendar syncStartTimeP, String msgTypeP, 
		String uniTagP,  int triggerTypeP, velviTia_2 lotParamObjP)
	{
		
		// state
		fillStates();
  	
		// map
		if(mapP!=null) map=mapP;
			
		if(syncStartTimeP!=null) syncStartTime=syncStartTimeP;	
		
		if(msgTypeP!=null)
			msgType=msgTypeP;
		
		// this may be there or may not	
		if(uniTagP!=null)
			uniqueTag=uniTagP;
		 		
		triggerType=triggerTypeP;
				
		// lot Parameters	
		if(lotParamObjP!=null)
		{
			lotP=lotParamObjP;
		}
		else
		{
			lotP=new velviTia_2();
			lotP.setLotEnable(false);	
		}
	}
	
	
	
 
  
	/**
	 *@param msgTypeP - the message type
	 *@param filePath - the destination file
	 *@param fileSize - size of the file
	 *@param leftOverP - left over from last operation
	 */
	 
	public dataObj_2(String msgTypeP, String filePath, int fileSize, byte []leftOverP)	
	{
		fillStates();
		
		if(msgTypeP!=null)
			msgType=msgTypeP; 
		
		fileDestination=filePath;
		this.fileSize=fileSize;
		leftOver=leftOverP;
	}
	
	

  
	/**
	 * To Send Batches of Packets
	 * bookkeeping must be done outside the dataObj
	 *@param msgTypeP - the message type
	 *@param psdInputFormatP - the input format of the packetized streaming data
	 *@param psdOutputFormatP - the desired output format
	 *@param psdOutputProtocolP - the output protocol
	 *@param psdOutputLocationP - the IP:port of the desired target to send the psd too
	 *@param leftOverP - left over from last operation
	 *@param offsetP - offset into the data
	 */
	
	public dataObj_2(String msgTypeP, int psdInputFormatP, int psdOutputFormatP, int psdOutputProtocolP, 
		String psdOutputLocationP, byte []leftOverP, int offsetP)
	{
		fillStates();
		
		if(msgTypeP!=null)
			msgType=msgTypeP; 
		
		// What incoming format are we currently receiving?
		psdInputFormat=psdInputFormatP;
			
		// What output Formatting of the input packets is desired?
		psdOutputFormat=psdOutputFormatP;
 
		// What is the output Protocol for the input Formatted Objects
		psdOutputProtocol=psdOutputProtocolP;
 
		// Where are we sending packets
		psdOutputLocation=psdOutputLocationP;
			
		this.leftOver=leftOverP;
		this.offset=offsetP;
	} 
	
			
	/**
	 * Creates a service data object for a file, the file is cached in the work directory
	 *@param mapP - the map object
	 *@param syncStartTimeP - the sync start time
	 *@param filePath - the file of this object
	 *@param msgTypeP - the message type
	 *@param lotParamObjP - lot file parameters
	 *@param scheduleP - the schedule
	 *@param uniqueTagP - unique identifier for this request
	 *@param cancelPriorP - cancel prior objects with the same unique tag
	 *@param songDurationP - the song duration
	 *@param triggerTypeP - type of service trigger
	 *@param fileSem - not used
	 *@param localDirectory - prefix for a file path that is only a file name
	 */
	
	public dataObj_2(mapObj_2 mapP, Calendar syncStartTimeP, String filePath, 
		String msgTypeP, velviTia_2 lotParamObjP, alvoTra_2 scheduleP, String uniqueTagP, boolean cancelPriorP,
		int songDurationP, int triggerTypeP, Semaphore fileSem, String localDirectory )
	{
		fillStates();
			
		// map
		if(mapP!=null) map=mapP;
		// mapP must not be null, because this log dereferences map.
		logger.info(map.getMimeType());
 	
		if(syncStartTimeP!=null) syncStartTime=syncStartTimeP;	
		
		if(msgTypeP!=null)
			msgType=msgTypeP; 

		// schedule
		if(scheduleP!=null)
			schedule=scheduleP;
		
		// cancelPrior
		setCancelPrior(cancelPriorP);
			
		if(uniqueTagP!=null)
			uniqueTag=uniqueTagP;
		 
		
		if(filePath!=null)
		{
			// cache the file in a temp directory and use this as  copy to reference
			// since this file lasts as long as this object
			
			// set the file name to reference by parsing things off
			// the original File Path for this object	
			StringTokenizer tempStk=new StringTokenizer(filePath,"\\");
			String tempFileName=null;
			while(tempStk.hasMoreTokens())
				tempFileName=tempStk.nextToken();
				
			tempStk=new StringTokenizer(tempFileName,"/");
			String finalTempFileName=null;
			while(tempStk.hasMoreTokens())
				finalTempFileName=tempStk.nextToken();
					 
			String tempFile=null;
			// An os.name containing "win" selects the Windows work directory. Both work
			// directories are relative to the process working directory.
			String os=System.getProperty("os.name").toLowerCase();
			int osIndex=os.indexOf("win"); 
			if(osIndex>=0)
				tempFile=workDirectoryWin + finalTempFileName;
			else
				tempFile=workDirectory  + finalTempFileName;
					
			// if filePath File Name Param Equals finalTempFileName
			if(filePath.compareTo(finalTempFileName)==0)
			{
				// means its a local file so prefix with localDirectory
				String actualFilePath=new String(localDirectory + filePath);
				// A bare file name is looked up under localDirectory. The two are joined without a
				// separator, so localDirectory needs its own trailing one.
				logger.info("looking for file " + filePath + " as --> " + actualFilePath);
				if(!copyFile(actualFilePath, tempFile))
					errorStr="could not copy " + actualFilePath;
			}
			else
			{			
				if(!copyFile(filePath,tempFile))
					errorStr="could not copy " + filePath;
			}
			
			// fileName always points at the work copy, even when the copy failed and errorStr was
			// set.
			fileName=tempFile;
		} // End of the Temp file
			
		else if ( msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_EVENT)==0 ||
							msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_ASYNC_SEND)==0	)
		{
			// Sync Event and Async Send objects need a file; other message types may have none.
			errorStr="need to supply fileName with dataObj";
			logger.error(errorStr);
		}
					
		// lotParamObj_2 setup
		if(lotParamObjP!=null)
		{
			lotP=lotParamObjP;
		}
		else
		{
			lotP=new velviTia_2();
			lotP.setLotEnable(false);	
		}
			 
		
		songDuration=songDurationP;
		
		triggerType=triggerTypeP;
	}
	
	
	public void setCurrentNumRepeats(byte currNumRepeats)
	{
		currentNumRepeats=currNumRepeats;
	}
	public byte getCurrentNumRepeats()
	{
		return currentNumRepeats;
	}
	public boolean didNumRepeatsDec()
	{
		// returns true when the lot repeat number changed since the last check
		if(this.getCurrentNumRepeats()!=lot.getRepeatNum())
		{	
			// Any difference counts, not only a decrease. The value is cast to byte, so repeat
			// numbers above 127 wrap.
			this.setCurrentNumRepeats((byte)lot.getRepeatNum());
			return true;
		}
		return false;
	}

	public boolean addLotFile(boolean runner)
	{
		if(map!=null)
		{
			if(lotP.getLotEnable())
			{
				// create an braleTec_2 for this data Object
				if( lot!=null )
					lot.closeLotFile();
				
				// Any earlier lot file is closed before a new braleTec_2 replaces it.
				lot=new braleTec_2();
			  
				// Async objects always send once. Sync objects asking for zero repeats are raised
				// to one.
				if(map.getObjectType()==mapObj_2.MAP_OBJECT_TYPE_ASYNC)
					lotP.setLotNumRepeats( (byte)1);
				// if no num repeat times set it to 1
				else if(map.getObjectType()==mapObj_2.MAP_OBJECT_TYPE_SYNC && lotP.getLotNumRepeats()==0)
					lotP.setLotNumRepeats( (byte)1);
					
				if(lotP.getLotDiscardDate()==null)
				{
					// With no discard date, the lot is kept for ten years from now.
					Calendar cal1 = new GregorianCalendar();
					cal1.add (Calendar.YEAR, 10);
					lotP.setLotDiscardDate(cal1);
				}
				// currentNumRepeats is seeded from the lot parameters, so didNumRepeatsDec reports
				// a change only once the lot's repeat number moves.
				setCurrentNumRepeats(lotP.getLotNumRepeats());
				// An addFile result of 0 marks a failed file. Returning false here means no runner
				// thread is started.
				if(lot.addFile(fileName, lotP.getLotId(), lotP.getLotNumRepeats(), lotP.getLotDiscardDate())==0)
				{
					// some problem with this file
					logger.error("Problem with dataObj constructor file --> " + fileName);
					return false;
				}
			}
		}
		// now start the 5 Minute Rule thread, it runs until the state is Terminated
		if(lotP.getLotEnable() && runner)
		{
			// At most one runner thread per object; later calls with runner true leave the
			// existing one running.
			if(appRunner==null)
			{
				if(fileSem==null)
					fileSem=new Semaphore(1);
				// The counter semaphore is created before the thread starts, because run acquires
				// it without a null check.
				lot5MinuteRuleSem=new Semaphore(1);
				appRunner=new Thread(this);
				appRunner.start();
			}
		} 
		return true;
	}

	// Rate Measurement Entries
	
	private boolean isActive=false;
	private int dataCount=0;
	private int dataSize=0;
	
	public boolean getIsActive()
	{
		return isActive;
	}
	public void setIsActive(boolean active)
	{
		isActive=active;
	}
	public int getDataCount()
	{
		return dataCount;
	}
	public void setDataCount(int count)
	{
		dataCount=count;
	}
	public int getDataSize()
	{
		return dataSize;
	}
	public void setDataSize(int size)
	{
		dataSize=size;
	}
	
	public boolean is5MinuteRuleEnabled()
	{
		return enable5MinuteRuleFlag;
	}
	
	public void disable5MinuteRule()
	{
		this.enable5MinuteRuleFlag=false;
	}
	public void enable5MinuteRule()
	{
		this.enable5MinuteRuleFlag=true;
	}
	
	
	public boolean is5MinuteRuleClose() 
	{
		boolean exp=false;
		
		if(lot5MinuteRuleSem!=null)
		{
			try
			{
				lot5MinuteRuleSem.acquire(); 
				// More than 240 seconds means past 4 minutes, one minute before the 5 minute mark.
				// This returns false when no runner thread has created the semaphore.
				if(lot5MinuteRuleCounter>240)
				{
					exp=true;
				}
				lot5MinuteRuleSem.release();
			}
			catch(Exception e)
			{
				logger.info("lot5MinuteRule sem issue");
			}
		}
		return exp;
	}

	public alvoTra_2 getSchedule()
	{
		return schedule;
	}
	public void setSchedule(alvoTra_2 sched)
	{
		schedule=sched;
	}
	public void setRepeatSendRequest(boolean sendRequest)
	{
		repeatSendRequest=sendRequest;
	}
	public boolean getRepeatSendRequest()
	{
		return repeatSendRequest;
	}
 
 
 
	public void setCancelPrior(boolean cP)
	{
		cancelPrior=cP;
	}
	public boolean getCancelPrior()
	{
		return cancelPrior;
	}
	public boolean getLot5MinuteRuleInterrupt()
	{
		return lot5MinuteRuleInterrupt;
	}
	public void setLot5MinuteRuleInterrupt(boolean bool)
	{
		lot5MinuteRuleInterrupt=bool;
	}
	
	public void resetLot5MinuteRuleCounter()
	{
		// Does nothing until addLotFile has created the semaphore.
		if(lot5MinuteRuleSem!=null)
		{
			try
			{
				lot5MinuteRuleSem.acquire(); 
				lot5MinuteRuleCounter=0;
				lot5MinuteRuleSem.release();
			}
			catch(Exception e)
			{
				logger.info("lot5MinuteRule sem issue");
			}
		}
	}
	public velviTia_2 getLotP()
	{
		return lotP;
	}
	public void setLotP(velviTia_2 lParam)
	{
		lotP=lParam;
	}
	public Calendar getStartDataTime()
	{
		return startDataTime;
	}
	public void setStartDataTime(Calendar cal)
	{
		startDataTime=cal;
	}
	
	public Calendar getDataTime()
	{
		return dataTime;
	}
	public void setDataTime(Calendar cal)
	{
		dataTime=cal;
	}
	
	public void setFirstPending()
	{
		firstPending=true;	
	}
	public boolean isFirstPending()
	{
		return firstPending;	
	}
	public void clearFirstPending()
	{
		firstPending=false;	
	}
	public boolean isThisFirstActiveCheck()
	{
		return firstActiveCheck;
	}
	public void setFirstActiveCheck(boolean b)
	{
		firstActiveCheck=b;	
	}
	public byte[] getLastData()
	{
		return lastData;	
	}
	public void setLastData(byte[] b)
	{
		lastData=b;	
	}

	public void setSyncStartTime(Calendar sSt)
	{
		syncStartTime=sSt;	
	}
	public int getLotDataSize()
	{
		// Fixed at 256 for every object.
		return 256;
	}
 
	/**
	 * this method will set the mapObject, and if the schedule for this dataObject
	 * has not been set it will get set.
	 *@param mapP The map Object
	 */
	public void setMap(mapObj_2 mapP)
	{
		map=mapP;
		// The repeat send override comes after map.setObjectType(), so it is the last type set on
		// the map.
		map.setObjectType();
		
		if(getMsgType().compareToIgnoreCase(DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK)==0)
		{
			// this is a needed change, so update the MAP with the repeat send object type
			getMap().setObjectType(mapObj_2.MAP_OBJECT_TYPE_REPEAT_SEND);
			logger.info("dataServiceName --> " + getMap().getDataServiceName() +" objectType --> "+getMap().getObjectType());
		}
		
		// map.schedule is adopted only when no schedule was given. The object then shares that
		// schedule instance, and the defaults below are written into it.
		setSchedule();
		logger.debug("dataServiceName --> " + this.map.getDataServiceName() +
				" schedule complete time --> " + this.map.getSchedule().getScheduleCompleteTime() );
		
		// set schedule defaults for this objectType if no policy is set
		if(getSchedule().getSchedulePolicy()==alvoTra_2.SCHEDULE_POLICY_NOT_SET)
		{
			switch(getMap().getObjectType())
			{
				// case for undefined , probably a bad dataObj file
				case mapObj_2.MAP_OBJECT_TYPE_NOT_SET:
				{
					// Defaults apply only when no policy is set. An object with no type just logs
					// and stays without a policy.
					logger.error(" error in setMap, no schedule specified for service " +
									getMap().getDataServiceName());
				}
				break;
				case mapObj_2.MAP_OBJECT_TYPE_SYNC:
				{
					getSchedule().setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_FIFO);
					getSchedule().setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_LOW);
					getSchedule().setScheduleDynamicRate(true);
				}
				break;
				case mapObj_2.MAP_OBJECT_TYPE_ASYNC:
				{
					getSchedule().setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_RR);
					getSchedule().setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_LOW);
					getSchedule().setScheduleDynamicRate(false);
					getSchedule().setScheduleCompleteTime(alvoTra_2.SCHEDULE_DEFAULT_COMPLETE_TIME);
				}
				break;
				case mapObj_2.MAP_OBJECT_TYPE_OTHER:
				{
					getSchedule().setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_RR);
					getSchedule().setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_LOW);
					getSchedule().setScheduleDynamicRate(true);  
					getSchedule().setScheduleRate(alvoTra_2.SCHEDULE_DEFAULT_BIT_RATE); 
				}
				break;
				case mapObj_2.MAP_OBJECT_TYPE_REPEAT_SEND:
				{
					// rate percent is taken from the map schedule
					getSchedule().setScheduleRatePercent(map.getSchedule().getScheduleRatePercent());
					getSchedule().setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_SPG);
					getSchedule().setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_LOW);
					getSchedule().setScheduleDynamicRate(true);
				}
				break;
				default:
				break;
			}
		}			
	}
	public mapObj_2 getMap()
	{
		return map;
	}
	public braleTec_2 getLot()
	{
		return lot;
	}
	public void setLot(braleTec_2 braleTecP)
	{
		lot=braleTecP;
	}
	
	// AsyncPkt Access Methods
	public int getAsyncPktPtr() {
	  return asyncPktPtr;
	}
	public void setAsyncPktPtr(int asyncPktPtr) {
	  this.asyncPktPtr = asyncPktPtr;
	}
	public LinkedList<byte[]> getAsyncQ() {
	  return asyncQ;
	}
	public Calendar getSyncStartTime()
	{
		return syncStartTime;
	}
	public Calendar getOrigSyncStartTime()
	{
		return origSyncStartTime;
	}
	public void setOrigSyncStartTime(Calendar Time)
	{
		origSyncStartTime=Time;
	}
	public int getTriggerType()
	{
		return triggerType;
	}
	public void setTriggerType(int val)
	{
		triggerType=val;
	}
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String name)
	{
		fileName=name;
	}
	public int getState()
	{
		return state;
	}
	public String getLocalDirectory()
	{
		return localDirectory;
	}
	public void setState(int stateP)
	{
    // Valid states are 0 to numStates - 1, that is 0 to 6.
    if(stateP>=numStates || stateP<DATA_STATE_NOT_SET)
    {
			logger.info("invalid state " + stateP + " not being changed ");
    }
    else 
    {
      // stateStrArr must have been filled by fillStates. The constructor taking only a message
      // type and the FTP constructors do not call it. The state value doubles as the array index.
      stateStr=stateStrArr[stateP];
      state=stateP; 
    }
  }
  
  public String getStateStr()
  {
	return stateStr;
  }
  
  public boolean getWatchRepeatCountZero()
  {
  	return watchRepeatCountZero;
  }
  public void setWatchRepeatCountZero(boolean b)
  {
  	watchRepeatCountZero=b;
  }
	
  	// for a quick dirty call back to the mapObjects
  public int getObjectType()
  {
  	// Requires map to be set.
  	return map.getObjectType();
  }
	// the map version overrides
	public void setObjectType()
	{
		map.setObjectType();
	}
	public void setSchedule()
	{
		if(schedule==null)
		{
			schedule=map.schedule;
		} 
	}
	public String getUniqueTag()
	{
		return uniqueTag;
	}
	public void setUniqueTag()
	{
		// The milliseconds are appended to the time without padding, so time 10:15:30 with 7 ms
		// gives 10:15:30:7. Two calls within the same millisecond give the same tag.
		Calendar cal1 = new GregorianCalendar();
    String cal1Str=new String(cal1.getTime().toString());
    Integer mSec1=new Integer(cal1.get( GregorianCalendar.MILLISECOND ));
     
    // Date.toString gives six space-separated fields: day of week, month, day of month, time, zone
    // and year.
    String dateArr[]=cal1Str.split(" ");
    String dayWeek=dateArr[0];
    String monthDay=dateArr[1];
    String date=dateArr[2];
    String time=dateArr[3];
    String timeZone=dateArr[4];
    String year=dateArr[5];
     
    // the tag is the current date string with the milliseconds appended to the time
	uniqueTag=new String(dayWeek + " " + monthDay + " " + date + " " +
  	time+":" +
  	mSec1.toString() + " " +	
  	timeZone + " " +
  	year);
  	 
	}
	 
	public String getMsgType()
	{
		return msgType;
	}
 
 

  
  // counts the seconds since the last send while the object is pending or active,
  // and deletes the file and terminates the object some time after it finished or was canceled
  public void run()
  {
  	// The loop wakes about once a second, so every counter in it counts seconds.
  	int curLot5MinuteRuleCounter=0;
  	int lastNote=0;
  	int sleepTime=10; 
 
  	 	
  	try
  	{
  	while(this.getState()!=DATA_STATE_TERMINATED)
  	{
  		Thread.sleep(1000);
  		//----------------------------------------
		// File REPEAT SEND 5Minute Rule Counting
  		if(getState()==DATA_STATE_ACTIVE || getState()==DATA_STATE_PENDING  || getState()==DATA_STATE_PENDING_SYNC)
  		{
  			lot5MinuteRuleSem.acquire();
  			// lastNote takes the value before the increment, so it trails lot5MinuteRuleCounter by
  			// one.
  			lastNote=lot5MinuteRuleCounter++;
  			lot5MinuteRuleSem.release();
  		}
  		else if(getState()==DATA_STATE_FINISHED || getState()==DATA_STATE_CANCELED)
  		{
  			// After Finished or Canceled the object waits sleepTime ticks, about 10 seconds, then
  			// closes the lot, deletes the cached file and moves to Terminated, which ends the
  			// loop.
  			sleepTime--;
  			if (sleepTime <= 0)
  			{
					// actually delete the file
					logger.info("Terminating fileName::dataServiceName " + fileName + "::" + map.getDataServiceName());
					
					try
					{
						lot.closeLotFile();
						logger.info("deleting file --> " + fileName);
						// When other objects still share the cached file, deleteFile only lowers
						// its reference count.
						deleteFile(fileName);
					}
					catch(Exception e)
					{
						logger.info("file may have already been deleted " + e);
	  			}
	  			// set to Terminated State
		  		setState(dataObj_2.DATA_STATE_TERMINATED);
  			}
  		}
  		else
  		{
  			// reset the counter
	  		resetLot5MinuteRuleCounter();
  		}
  		
  		// 270 seconds is 4.5 minutes. Past that, a warning is logged on the first tick and then
  		// every 60 ticks, because curLot5MinuteRuleCounter counts the ticks spent over the limit.
  		if(lastNote > 270) // 4 & 1/2 minutes
  		{
  			if(curLot5MinuteRuleCounter % 60 == 0)
  			{
					logger.info("fileName::dataServiceName " + fileName + "::" + map.getDataServiceName() +
						" exceeding " + ( (float) lastNote/(float)60) + " minutes since last send !!!");
				}
				curLot5MinuteRuleCounter++;
  		}
  		// reset current counters if something happend
  		else
  		{
	  		curLot5MinuteRuleCounter=0;
  		}
  		
  		// allow the 5 minute Rule to be Disabled at execution time
  		if( !is5MinuteRuleEnabled() )
  		{
  			// Disabling the rule at run time clears all three counters on every tick, so neither
  			// the warning nor the cancel below can fire.
  			resetLot5MinuteRuleCounter();
  			curLot5MinuteRuleCounter=0;
  			lastNote=0;
  		}
  		
	  	// cancel the object if nothing was sent for too long
  		if(map.getObjectType()==mapObj_2.MAP_OBJECT_TYPE_SYNC && lastNote>1000)
  		{
  			// Only sync objects are canceled, once lastNote passes 1000 seconds (16 min 40 s)
  			// without a reset. The Canceled state then leads to deletion and Terminated about 10
  			// seconds later.
  			logger.info("going to cancel fileName::dataServiceName" + fileName + "::" + map.getDataServiceName());
  			resetLot5MinuteRuleCounter();
  			setState(DATA_STATE_CANCELED);
  			lastNote=0;
  		}
  	}
  	}
  	catch(Exception e)
  	{
  		logger.info("trouble with run of data Object" + e);
  	}
  }

  
	
	/**
	 * Just a quick delete function to be used down in here
	 *@param pathStr
	 */
	public static boolean deleteFile(String pathStr)
	{
		// Undoes one copyFile reference. A count above 2 is lowered by one. A count of 2 or less
		// only removes the count file, and the next call, finding no count file, deletes the
		// target. A file referenced three times therefore needs three calls: 3 becomes 2, then the
		// count file goes, then the file itself.
		try{
			// fileSem is the static semaphore shared with copyFile, and every return path below
			// releases it. It stays null until addLotFile starts the first runner thread, so until
			// then copies and deletes run without it.
			if(fileSem!=null)
				fileSem.acquire();
			
			// Construct a File object for the file to be deleted.
			File targetFile= new File(pathStr);
			
			if(!targetFile.exists()){
				logger.info("file (" + pathStr + ") does not exist");
				if(fileSem!=null)
					fileSem.release();
				// A missing target counts as deleted, so repeated calls for the same name keep
				// returning true.
				return true;
			}
			
			// see if count file exists if it does, instead of deleting decrement intValue of count to not deleted repeat send files
			File countFile=new File(pathStr + ".count");
			if(countFile.exists())
			{
				//read the countFile
				InputStream	fis = new FileInputStream(countFile);
				byte[] buf = new byte[fis.available()];
				fis.read(buf);
				String intStr=new String(buf);
				Integer tempInt=new Integer(intStr);
				fis.close();
				
				if(tempInt.intValue()>2)
				{
					int dec=tempInt.intValue()-1;
					Integer newInt=new Integer(dec);
					String newStr=newInt.toString();
					byte tempBufTwo[]=newStr.getBytes();
					OutputStream fStream=new FileOutputStream(countFile,false);
					fStream.write(tempBufTwo);
					fStream.close();
				}
				//deleting reference Count File
				else
				{
					countFile.delete();
				}
			}
			else
			{
				boolean success=targetFile.delete();
				if (!success){
					logger.info("File Delete Failed on " + pathStr);
				}
			}
		} catch (FileNotFoundException ex) {
			logger.info(ex.getMessage()+" in the specified directory.");
			if(fileSem!=null)
				fileSem.release();
			return false;
		} catch (IOException e){
			logger.info(e.getMessage());
			if(fileSem!=null)
				fileSem.release();
			return false;
		} catch (Exception f){
			logger.info(f.getMessage());
			if(fileSem!=null)
				fileSem.release();
			return false;
		}
		if(fileSem!=null)
			fileSem.release();
		return true;
	}
	 
  
  /**
	* sets the remote and working directories and creates the working directory if needed
  * @param remoteDirP - the parent of the remote directory
  * @param workingDirP - the parent of the working directory
  * @return true if the working dir exists or was created
  */
  public boolean createDir(File remoteDirP, File workingDirP)
  {
  	// Both paths are localDirectory resolved under the given parents, so localDirectory must
  	// already be set, as the repeat send constructor does.
  	remoteDir=new File(remoteDirP,localDirectory);
  	workingDir=new File(workingDirP,localDirectory);
 
  	boolean createdWDir=true;
  	if ( !workingDir.exists() )
  	{
  		createdWDir=workingDir.mkdirs();
  	}
  		
  	return createdWDir;
  }
  
  /**
	* gets the directory location.
  *@return the work directory in string format
  */
  public String getWorkFileDir()
  {
  	return workingDir.toString();
  }
  /**
	* rescans the working directory.
  *@return always true
  */
  public boolean resetDirStats()
  {
  	if(dfStats==null)
  	{
			dfStats=new dirFileStats(workingDir,this);
  	}
  	else // reset the current Dir File Stats Object
  	{
  		// As in copyRepeatSendDir, the current file index and force-reset flag survive the rescan.
  		int currentFile=dfStats.getCurrentFile();
  		boolean isForceReset=dfStats.getForceReset();
  		// create a new dirFileStats Object with these parameters
  		// if they still apply to the new directory scan
  		dfStats=new dirFileStats(workingDir,this,currentFile,isForceReset);
  	}  	
  	
  	if(dfStats.getFileStatsArray()!=null)
  	{
  		logger.info("changing file to -> " + dfStats.getFileStats( dfStats.getCurrentFile()).getName().toString() );	
  	}
 	  return true;
  }
  
  public boolean copyRepeatSendDir()
  {
  	try
  	{
  		int i; 
			// delete files in the workingDir if any exist
			if(workingDir.exists())
			{	
				//
				// Delete the Current Contents of the temp working Directory
				//
				File[] wFiles = workingDir.listFiles();
				// The working directory is emptied first so no file from the previous copy
				// survives. The first entry that cannot be deleted, such as a non-empty
				// subdirectory, aborts with false.
				if(wFiles.length>0)
				{
					for(i=0;i<wFiles.length;i++)
					{
						if(!wFiles[i].delete())
						{
							logger.error("Error, could not delete file " + wFiles[i].toString());
							return false;
						}
					}
				}
			}
			else if(workingDir.exists()==false)
			{
				if(!workingDir.mkdirs())
				{
					logger.error("ERROR could not make workingDir " + workingDir.toString());
					return false;
				}
			}
  
  		// The lock file and the two Mac directory files never reach the working directory.
  		String tempLockFileExclude[]= 
  		{DATA_LOCK_FILE_NAME_STR,DATA_MAC_DS_STORE_NAME_STR,DATA_MAC_DS_STORE_NAME2_STR};
  		excludeFiles excFiles=new excludeFiles(tempLockFileExclude);
  		// Copy over the entries from the remoteDir
  	 
			File copyEntries[]=remoteDir.listFiles(excFiles);
			// Make sure we got files
			if(copyEntries.length>0)
			{
				//
				// Copy over these files
				//
				logger.info(" copying over " + copyEntries.length + " files !!!!!");
				for(i=0;i<copyEntries.length;i++)
				{
					// only copy files to the working directory
					if(copyEntries[i].isFile())
					{
						// Subdirectories of remoteDir are skipped; only regular files are copied.
						File wFile=new File(workingDir,copyEntries[i].getName());
							if(!copyFile(copyEntries[i].toString(),wFile.toString()))
							{
								logger.error("ERROR copying " + copyEntries[i].toString() + " to " + wFile.toString());
								return false;
							}
					} // end of File Copy check
				} // end of copying files loop
			}
			else
			{
				// An empty remote directory, after exclusions, is an error because there is
				// nothing to send. A path that is not a directory makes listFiles return null and
				// ends in the catch below.
				logger.error("ERROR no files to copy in remoteDir " + remoteDir.toString());
				return false;
			}
  		// rescan the new Working Directory
  		if(dfStats==null)
  		{
  			dfStats=new dirFileStats(workingDir,this);
  		}
  		else // reset the current Dir File Stats Object
  		{
  			// The current file index and force-reset flag are kept across the rescan so sending
  			// can resume at the same file.
  			int currentFile=dfStats.getCurrentFile();
  			boolean isForceReset=dfStats.getForceReset();
  			// create a new dirFileStats Object with these parameters
  			// if they still apply to the new directory scan
  			dfStats=new dirFileStats(workingDir,this,currentFile,isForceReset);
  		}
  		// dataSize becomes the total send size of the directory, the same field used for rate
  		// measurement.
  		dataSize=dfStats.getDirectorySendSize();
  		logger.info(" Directory File Size " + dataSize);
  		 
  		if(dfStats.getFileStatsArray()!=null)
  		{
				logger.info("changing file to -> " + dfStats.getFileStats( dfStats.getCurrentFile()).getName().toString() );	
			}
			else
			{
				// A scan that yields no file stats counts as a failed copy.
				return false;
			}
			
    } 
    catch(Exception e)
    {
    	logger.error("error in copyRepeatSendDir --> " + e);
    	return false;
    }
    return true;
  }
  
  public boolean isCheckQuantaDir()
  {
  	boolean isDir=false;
  	if(checkQuanta==DATA_CHECK_QUANTA_DIRECTORY)
  		isDir=true;
  	return isDir;
  }
  
  public boolean isCheckQuantaFile()
  {
  	boolean isFile=false;
  	if(checkQuanta==DATA_CHECK_QUANTA_FILE)
  		isFile=true;
  	return isFile;	
  }
  
  public boolean isCheckQuantaImmediate()
  {
  	boolean isImmediate=false;
  	if(checkQuanta==DATA_CHECK_QUANTA_IMMEDIATE)
  		isImmediate=true;
  	return isImmediate;	
  }
  
  public boolean isDirSendComplete()
  {
  	// dfStats is null until resetDirStats or copyRepeatSendDir has run, and the dirSend methods
  	// below need it.
  	return dfStats.isDirSendComplete();
  }
  
  public byte[] dirSendGetBytes(int maxSize)
  {
  	return dfStats.getBytes(maxSize); 
  }
  
  public byte[] dirSendGetBytesTerm(int maxSize)
 	{
  	return dfStats.getBytesTerm(maxSize); 
  }
 
  public boolean isDirSendCompleteTerm()
  {
  	return dfStats.isDirSendCompleteTerminate();
  }
  
  public boolean isFileSendComplete()
  {
  	return dfStats.isFileSendComplete();
  }
  
  public int getLockAttempts()
  {
  	return lockAttempts;
  }

  
  // recreates an empty LOCK file in the remote directory
  public boolean releaseDirLock()
  {
  	try
  	{
  		// Releasing leaves an empty LOCK file rather than none, which getDirLock reads as free. If
  		// the delete fails, the old content stays and false is returned.
  		File dirLockFile=new File(remoteDir, DATA_LOCK_FILE_NAME_STR);
  		if(dirLockFile.exists())
	  	{	
	  		if(dirLockFile.delete()==false)
	  		{
	  			logger.error("ERROR could not delete the LOCK file");
	  			return false;	
	  		}
	  		if(dirLockFile.createNewFile()==false)
	  		{
	  			logger.error("ERROR can not create lock file " + dirLockFile.toString());
	  			return false;
	  		}
	  	}
	  	else
	  	{
	  		if(dirLockFile.createNewFile()==false)
	  		{
	  			logger.error("ERROR can not create lock file " + dirLockFile.toString());
	  			return false;
	  		}
	  	}
  	}
  	catch(Exception e)
  	{
  		logger.error("ERROR exception in releaseFileLock " + e);
  		return false;
  	}
  	return true;
  	
  }
  

	/**
	 * Function to lock the directory using a file "LOCK".
	 * An empty lock file gets MSAC written to it, the lock is
	 * held if the file contains MSAC
	 *
	 */
  public boolean getDirLock()
  {
  	try
  	{
			// The lock file lives in remoteDir, so createDir must have run first.
			File dirLockFile=new File(remoteDir, DATA_LOCK_FILE_NAME_STR);  	

			if(dirLockFile.exists()==false)
			{
				// if the lock File doesn't exist try to create it
				if(dirLockFile.createNewFile()==false)
		  	{
					logger.error("ERROR can not make lock file " + dirLockFile.toString());
		  		return false;
		  	}
			}
	
			FileInputStream fis = new FileInputStream(dirLockFile);					
					
			// if the available is 0, then the file exists and is empty so write the MSAC to it
			if(fis.available()==0)
			{
				// An empty lock file means the directory is free. MSAC is written and read back,
				// and the lock counts as taken only if the read-back matches.
				FileOutputStream fos = new FileOutputStream(dirLockFile);
				fis.close();
				byte bArr[]=new String("MSAC").getBytes();
				fos.write(bArr);
				fos.close();
						
				// now open this stream up and check if you can really write to this file
				fis=new FileInputStream(dirLockFile);
				fis.read(bArr);
				String lockStr=new String(bArr);
				fis.close();
						
				if(lockStr.trim().compareToIgnoreCase("MSAC") != 0)
				{
					logger.info("LOCK file does not contain MSAC but " + lockStr);
					return false;
				}	
			}
			else
			{
				// read the lock file contents
				byte tempBuf[]=new byte[100];
				// A non-empty file is read up to 100 bytes. The lock is held only if the content
				// trims to MSAC, ignoring case, so any other content means another holder.
				fis.read(tempBuf);
				String lockStr=new String(tempBuf);
				fis.close();
					
				// the lock is ours if it contains MSAC
				if(lockStr.trim().compareToIgnoreCase("MSAC")!=0)
				{
					logger.info("LOCK file does not contain MSAC but " + lockStr);
					return false;
				}
			}
  		
  	}
  	catch(Exception e)
  	{
  		logger.info("Exception in getLockFile " + e);
  		return false;
  	}
  	return true;
  } // end of Remote Directory Lock 
  
  //--------------------------------------------------------------------------------------------------------
	// copyFile - Copies src to dest. If dest already exists it is not copied again,
	// instead its reference count file is incremented
	//
	private static Semaphore fileSem=null;
	/**
	 * Copies src to dest unless dest already exists. In that case dest counts as a shared cached
	 * copy and its reference count in dest + ".count" is raised instead. A first copy writes no
	 * count file, a second reference writes 2, and each later one adds 1, so three objects caching
	 * the same file name leave the count at 3.
	 */
	private static boolean copyFile(String src, String dest)
	{
		
		try
		{
			if(fileSem!=null)
				fileSem.acquire();
			File srcFile = new File(src);

			File dstFile = new File(dest);
	    
			// Paths are compared ignoring case, so two names differing only in case count as the
			// same file here and nothing is copied or counted.
			if(src.compareToIgnoreCase(dest)==0)
			{
				logger.info("src and dst files same (" + src + ") not copying");
				if(fileSem!=null)
					fileSem.release();
				return true;
			}
			
			if(dstFile.exists()==true)
			{	
				// see if there is a countFile, if so increment the intValue
				File countFile=new File(dest + ".count");
				if(countFile.exists())
				{
					//read the countFile
					InputStream	fis = new FileInputStream(countFile);
					// The whole count file is read in one call and parsed as a decimal integer.
					// Any other content throws, and the method returns false with the count left
					// as it was.
					byte[] buf = new byte[fis.available()];
					fis.read(buf);
					String intStr=new String(buf);
					Integer tempInt=new Integer(intStr);
					fis.close(); // done with fis
					int inc=tempInt.intValue()+1;
					Integer newInc=new Integer(inc);
					String newStr=newInc.toString();
					byte []tempBufTwo=newStr.getBytes();
					OutputStream fStream=new FileOutputStream(countFile,false);
					fStream.write(tempBufTwo);
					fStream.close(); // done with fStream
				}
				// second reference to the file, start the count at 2
				else
				{
					countFile.createNewFile();
					Integer writeOut=new Integer(2);
					byte []tempBufTwo=writeOut.toString().getBytes();
					OutputStream fStream=new FileOutputStream(countFile,false);
					fStream.write(tempBufTwo);
					fStream.close();
				}
				logger.info("Dst::" + dest + " already exists no need to copy " );
			}
			else
			{
				InputStream in = new FileInputStream(srcFile);

				OutputStream out = new FileOutputStream(dstFile);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
				logger.info("Src::" + src + " --> Dst::" + dest);
			}
		} catch (FileNotFoundException ex) {
			logger.info(ex.getMessage()+" in the specified directory.");
			if(fileSem!=null)
				fileSem.release();
			return false;
		} catch (IOException e){
			logger.info(e.getMessage());
			if(fileSem!=null)
				fileSem.release();
			return false;
		}
		catch (Exception f){
			logger.info(f.getMessage());
			if(fileSem!=null)
				fileSem.release();
			return false;
		}
		if(fileSem!=null)
			fileSem.release();
		return true;
	}
	
}
