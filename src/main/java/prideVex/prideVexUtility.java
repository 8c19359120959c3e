/*
 * Two hourly java.util.Timer tasks run on background threads. The first takes the scheduler's
 * data-queue semaphore and logs a field summary of each queued message. The second logs a
 * timestamp and forces a garbage collection when free heap drops under 32 MB. Under the
 * remote-file semaphore, it then deletes plain files in the remote directory that are older than
 * the configured number of days. start must run after prideVex_2.scheduler is set, because it
 * reads that scheduler's queue and semaphore.
 */
package prideVex;

import dataObj.dataObj_2;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

class prideVexUtility 
{
	public static final long serialVersionUID = 42L;
	
	private prideVex_2 app = null;
	private Logger logger = null;
	private Runtime rt = Runtime.getRuntime();	
	
	public void start(prideVex_2 app, Logger logger, final int remoteDirExp, 
			final Semaphore remoteFileSem,final String remoteDir )
	{

		this.app = app;
		// Copied into finals so the anonymous tasks can capture them; holding dataQSem while
		// reading dataQ keeps this review from overlapping any code that takes the same semaphore.
		final Semaphore dataQSem = prideVex_2.scheduler.dataQSem;
		final LinkedList dataQ = prideVex_2.scheduler.dataQ;
		this.logger = logger;
		// Initial delay in ms for the cleanup task, so it first runs half a second after the
		// review task, which starts with no delay.
		int delay = 500; 
		
		// once every hour                   
		int period = 1000*60*60;  	
		
		// Both Timers use the no-argument constructor, so their threads are not daemons and keep
		// the JVM running after the constructor's thread has finished.
		Timer timer = new Timer();
		
		//
		// this timer is for printing log entries every one hour 
		//
		Timer t = new Timer();
		t.scheduleAtFixedRate(new TimerTask()
		{
			public void run() 
			{

				try
				{
					
					dataQSem.acquire();
					
					// Size is read once while the semaphore is held; messages whose type matches
					// none of the three constants below get only their type logged.
					int size = dataQ.size();
					dataObj_2 sendObj = null;

					if(size > 0)
					{
					    logger.info("*************** start dataQ Review *****************");
					    for(int i=0; i<size; i++)
					    {
					    	sendObj = (dataObj_2) dataQ.get(i);
					    	logger.info("messageType :: " + sendObj.getMsgType());
					    	if(sendObj.getMsgType().compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_PRE_SEND) == 0)
					    	{
					    		logger.info("fileName \t:: "+sendObj.getFileName());	
					    		logger.info("State\t \t:: "+sendObj.getStateStr());
					    		logger.info("uniqueTag\t:: "+sendObj.getUniqueTag());
					    		logger.info("lotId\t \t:: "+sendObj.getLot().getLotId());
					    		// A trigger value other than the three constants logs no trigger
					    		// line.
					    		if(sendObj.getTriggerType() == dataObj_2.DATA_TRIGGER_PASSIVE)
					    			logger.info("triggerType:: PASSIVE ");
					    		else if(sendObj.getTriggerType() == dataObj_2.DATA_TRIGGER_ACTIVE)
					    			logger.info("triggerType:: ACTIVE ");
					    		else if(sendObj.getTriggerType() == dataObj_2.DATA_TRIGGER_ACTIVE_THEN_PASSIVE)
					    			logger.info("triggerType:: ACTIVE THEN PASSIVE ");
					        }
					    	else if(sendObj.getMsgType().compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_ASYNC_SEND) == 0)
					    	{
					    		logger.info("fileName :: "+sendObj.getFileName());	
					    		logger.info("State\t :: "+sendObj.getStateStr());
					    		logger.info("uniqueTag:: "+sendObj.getUniqueTag());
					    		logger.info("lotId\t :: "+sendObj.getLot().getLotId());	
					    	}
					    	else if(sendObj.getMsgType().compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK) == 0)
					    	{
					    		logger.info("directory :: "+sendObj.getLocalDirectory());	
					    		logger.info("State\t  :: "+sendObj.getStateStr());
					    		logger.info("uniqueTag :: "+sendObj.getUniqueTag());	
					    		// This message type logs through getLotP, not getLot as the other
					    		// two types do.
					    		logger.info("Lot       :: "+sendObj.getLotP().getLotEnable());
					    	}
					    }
					    logger.info("*************** end dataQ Review ********************");
					}
				}
				catch (Exception e)
				{
					logger.error("exception in prideVex One Hour Timer "+e);
				}
				// Placed after the catch, so a failure while logging a message still frees the
				// queue for other holders.
				dataQSem.release();
		     }}, 0, period);
				
		// this time is for timestamping the logger
		timer.scheduleAtFixedRate(new TimerTask()
		{
			// One Date per task, reused on every run through setTime instead of allocating a new
			// one.
			Date dateStamp = new Date(System.currentTimeMillis() );	
			
			public void run() 
			{
				String timeText = null;

				// Integer division by 1048576 (1024*1024) gives whole megabytes, e.g. 33,000,000
				// free bytes become 31, which is under 32 and triggers the collection below.
				long freeMem = rt.freeMemory()/1048576;
				
				if(freeMem < 32)
				{
					// 
					// call the garbage collector when free memory gets low
					//
					logger.info("Calling Garbage Collector:  freeMem before -->  "  + freeMem + " Mb");
					System.gc();
					freeMem = rt.freeMemory()/1048576;
					logger.info("Calling Garbage Collector:  freeMem after -->  "  + freeMem + " Mb");					
				}
				
				dateStamp.setTime(System.currentTimeMillis());
				timeText = dateStamp.toString();
				String logText = new String("log Window: Current Time -->  "+timeText);		
				logger.info(logText);

				//
				// files in the remote directory older than the expiration days are deleted
				//
				 
				try
				{
					File f = null;        	// directory to read
					File files[] = null;		// list of files
					Calendar cal = null;
					
					remoteFileSem.acquire();
					
					// A value of 0 or less turns deletion off, but the semaphore is still taken
					// and released on each run.
					if(remoteDirExp > 0)
					{
						f = new File(remoteDir);
						if(f.exists() == true)
						{
							files = f.listFiles(); 
							cal = new GregorianCalendar();
							long expirationDays = remoteDirExp;  // get scheduler exp days, default is 5)
							long diffMill = 0;
							// Computed in long because expirationDays is long, e.g. the default 5
							// days gives 432,000,000 ms.
							long expirationMilli = expirationDays*24*60*60*1000;
							for(int i=0; i<files.length; i++)
							{
								// if this is a file and the last modified time is old enough, then delete the file
								if(files[i].isFile()) 
								{
									// Age is measured against one instant taken when the calendar
									// was built before the loop; subdirectories are skipped and
									// never searched.
									diffMill = cal.getTimeInMillis() - files[i].lastModified();
									
					   			    if(diffMill > expirationMilli)
							   		{
							   			// delete the file
							   			logger.info("Deleting Remote file " 
							   				+ files[i].getName().toString() + " from remote directory");

							   			boolean deleted = files[i].delete();
							   			// A failed delete is only logged; the same file is tried
							   			// again on the next hourly run.
							   			if(!deleted)
							   			{
							   				logger.info("error deleting file " 
							   					+files[i].getName().toString()+ " from remote directory");										
							   			}
								   	}
								}
							}
						}			
					}
				}
				catch (Exception e)
				{
					logger.error("exception in prideVexUtil "+e);
				}
				
				// Released after the catch, so an exception during cleanup still frees the remote
				// directory for other holders.
				remoteFileSem.release();				
		     }}, delay, period);
	}
}
