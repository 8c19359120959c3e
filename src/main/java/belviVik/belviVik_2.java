/*
 * Parses an XML client configuration into a list of mapObj_2 entries and checks each entry against
 * the service queue held by a garlaTix_2 instance, copying ids, genre and mime type from matching
 * data services and audio names from matching audio programs. It also drives several socket
 * exchanges on that same garlaTix_2: reading a login response, requesting or filling in the audio
 * program list, and opening a session with a processing value derived from the entries. The
 * LinkedList passed between methods is filled by processMpClientXML or fillMapFromImporter and
 * then updated in place by the verify and processing-info methods. The service queue and its
 * numServices and numAudioServices counters are shared state that the login and audio-list methods
 * grow and later methods read.
 */
package belviVik;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import alvoTra.alvoTra_2;

import mapObj.mapObj_2;

import org.apache.log4j.Logger;

import serviceObj.serviceObj_2;

import garlaTix.garlaTix_2;

public class belviVik_2
{
	static Logger logger = Logger.getLogger(belviVik_2.class);
	public static final long serialVersionUID = 42L;

	/**
	 * Returns true only when the file parses and the HDRadio-Envelope, MSAC-CFG and Associate
	 * elements have each appeared at least once; their order and nesting are not checked. One
	 * mapObj_2 is appended to the caller's list per Map element, so entries added before a parse
	 * error stay in the list even though false is returned.
	 */
	public boolean processMpClientXML(File f,LinkedList<mapObj_2> map)  throws IOException
	{
		byte [] readBuffer = null;

		InputStream fis = new FileInputStream(f);

		int numRead = 0;

		int tag1 = 0;
		int tag2 = 0;
		int tag3 = 0;

		int offset = 0;

		// The whole file is loaded into memory first, so the buffer length comes from the file
		// size and the XML reader later works on the byte array rather than on the file.
		readBuffer = new byte[(int)f.length()];

		// Read in the bytes
		int offsetRead = 0;
		// A single read may return fewer bytes than asked, so reading repeats at the advancing
		// offset until the buffer is full or the stream reports end of file with -1.
		while(offsetRead < readBuffer.length)
		{
			numRead = fis.read(readBuffer , offsetRead , (readBuffer.length - offsetRead));

			if(numRead < 0) break;

			offsetRead += numRead;
		}

		// If the file ended before the expected size, the stream is closed and an IOException is
		// thrown rather than parsing a truncated document; a caller receives the exception, not a
		// false return.
		if(offsetRead < readBuffer.length)
		{
			fis.close();
			throw new IOException("Could not completely read file " + f.getName());
		}

		fis.close();

		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(readBuffer , offset , offsetRead );

			XMLInputFactory factory = XMLInputFactory.newInstance();

			// do not resolve external entities from the file
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

			XMLStreamReader reader = factory.createXMLStreamReader(bis);

			// Only START_ELEMENT events do work; every other event, including text and end tags,
			// falls to the default branch and is ignored.
			while (reader.hasNext())
			{
				int event = reader.next();

				switch (event)
				{
				    case XMLStreamConstants.START_ELEMENT:
				    	// Element names are compared case-insensitively on QName.toString(), which
				    	// for a namespaced element yields {uri}local, so only names without a
				    	// namespace match these literals.
				    	if(reader.getName().toString().trim().compareToIgnoreCase("HDRadio-Envelope") == 0)
				    	{
				    		logger.debug(" file --> " + f.getName() + " has tag --> " + reader.getName().toString().trim());
					    		tag1 = 1;
				    	}
				    		else
				    		if(reader.getName().toString().compareToIgnoreCase("MSAC-CFG") == 0)
				    		{
					    		logger.debug(" file --> " + f.getName() + " has tag --> " + reader.getName().toString().trim());

				    			tag2 = 1;
				    		}
				    		else
				    		if(reader.getName().toString().compareToIgnoreCase("Associate") == 0)
				    		{
					    		logger.debug(" file --> " + f.getName() + " has tag --> " + reader.getName().toString().trim());

				    			tag3 = 1;
				    		}
				    		else
				    		if(reader.getName().toString().compareToIgnoreCase("Map") == 0)
				    		{
				    			// Each Map element yields a fresh entry that is appended even when
				    			// it has no recognized attributes, so its fields keep whatever
				    			// defaults mapObj_2 sets.
				    			mapObj_2 mp = new mapObj_2();

				    			int i;

				    			// Attribute names are matched case-insensitively after trimming;
				    			// unknown attributes are skipped, and a known attribute whose
				    			// value is not one of the listed keywords leaves that field
				    			// unchanged.
				    			for(i = 0 ; i < reader.getAttributeCount() ; i++)
				    			{
				    				if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("dataServiceName") == 0)
				    				{
				    					if(reader.getAttributeValue(i).trim() != null)
				    					{
				    						logger.debug("dataServiceName --> " +  reader.getAttributeValue(i).trim());
				    						mp.setDataServiceName(reader.getAttributeValue(i).trim());
				    					}

				    				}
				    					else
				    					if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("audioServiceName") == 0)
				    					{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						logger.debug("audioServiceName --> " +   reader.getAttributeValue(i).trim());
					    						mp.setAudioServiceName(reader.getAttributeValue(i).trim());
					    					}
				    					}
				    					else
						    			if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("LotEnable") == 0)
						    			{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						if(reader.getAttributeValue(i).trim().compareToIgnoreCase("TRUE") == 0)
					    						{
					    							logger.debug("LotEnable --> " +  "true");
					    							mp.setLotEnable(true);
					    						}
					    						else
					    						if(reader.getAttributeValue(i).trim().compareToIgnoreCase("FALSE") == 0)
					    						{
					    							logger.debug("LotEnable --> " +  "false");
					    							mp.setLotEnable(false);
					    						}
					    					}
						    			}
				    					else
							    		if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("programId") == 0)
							    		{
							    			if(reader.getAttributeValue(i).trim() != null)
							    			{
					    						logger.debug("programId --> " +  reader.getAttributeValue(i).trim());
					    						// A non-numeric programId makes the Integer
					    						// constructor throw NumberFormatException, which the
					    						// outer catch turns into a false return for the
					    						// whole file.
					    						mp.setProgId(new Integer(reader.getAttributeValue(i).trim()));
							    			}
							    		}
				    					else
								    	if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("schedulePolicy") == 0)
								    	{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						// Example: schedulePolicy="rr" matches RR ignoring
					    						// case and stores SCHEDULE_POLICY_RR, while "round"
					    						// matches none of FIFO, RR or SPG and leaves the
					    						// schedule policy as it was.
					    						if(reader.getAttributeValue(i).trim().compareToIgnoreCase("FIFO") == 0)
					    						{
										    		logger.debug("schedule policy --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_FIFO);
					    						}
					    						else
												if(reader.getAttributeValue(i).trim().compareToIgnoreCase("RR") == 0)
					    						{
										    		logger.debug("schedule policy --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_RR);
					    						}
					    						else
												if(reader.getAttributeValue(i).trim().compareToIgnoreCase("SPG") == 0)
					    						{
										    		logger.debug("schedule policy --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_SPG);
					    						}
					    					}
								    	}
				    					else
								    	if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("schedulePriority") == 0)
								    	{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						if(reader.getAttributeValue(i).trim().compareToIgnoreCase("HIGH") == 0)
					    						{
										    		logger.debug("schedule priority --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_HIGH);
					    						}
					    						else
												if(reader.getAttributeValue(i).trim().compareToIgnoreCase("MED") == 0)
					    						{
										    		logger.debug("schedule priority --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_MED);
					    						}
					    						else
												if(reader.getAttributeValue(i).trim().compareToIgnoreCase("LOW") == 0)
					    						{
										    		logger.debug("schedule priority --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_LOW);
					    						}
					    					}
								    	}
				    					else
								    	if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("scheduleDynamicRate") == 0)
								    	{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						if(reader.getAttributeValue(i).trim().compareToIgnoreCase("ON") == 0)
					    						{
										    		logger.debug("schedule dynamic rate --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setScheduleDynamicRate(true);
					    						}
					    						else
												if(reader.getAttributeValue(i).trim().compareToIgnoreCase("OFF") == 0)
					    						{
										    		logger.debug("schedule dynamic rate --> " +  reader.getAttributeValue(i).trim());

					    							mp.getSchedule().setScheduleDynamicRate(false);
					    						}
					    					}
								    	}
				    					else
								    	if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("scheduleRate") == 0)
								    	{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						// scheduleRate, scheduleRatePercent and
					    						// scheduleCompleteTime are parsed as integers; a
					    						// value such as "10" stores 10, while "10.5" throws
					    						// and ends parsing with false.
					    						Integer val = new Integer(reader.getAttributeValue(i).trim());

					    						mp.getSchedule().setScheduleRate(val);
								    		
					    						logger.debug("schedule rate --> " +  reader.getAttributeValue(i).trim());

					    					}
								    	}
				    					else
								    	if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("scheduleRatePercent") == 0)
								    	{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						Integer val = new Integer(reader.getAttributeValue(i).trim());

					    						mp.getSchedule().setScheduleRatePercent(val);
								    		
					    						logger.debug("schedule rate percent --> " +  reader.getAttributeValue(i).trim());

					    					}
								    	}
				    					else
								    	if(reader.getAttributeName(i).toString().trim().compareToIgnoreCase("scheduleCompleteTime") == 0)
								    	{
					    					if(reader.getAttributeValue(i).trim() != null)
					    					{
					    						Integer val = new Integer(reader.getAttributeValue(i).trim());

					    						mp.getSchedule().setScheduleCompleteTime(val);
								    		
					    						logger.debug("schedule complete time --> " +  mp.getSchedule().getScheduleCompleteTime());

					    					}
								    	}	
				    			}

				    			// The entry is added only after all of its attributes are
				    			// processed, so a failure inside the attribute loop keeps this
				    			// entry out of the list.
				    			map.add(mp);
				    		}

					default:
						break;
					} // end event switch
				} // end while hasNext

		}
			catch(Exception e)
			{
				// Any exception from building the reader or parsing, including malformed XML or a
				// bad number, is logged and reported as false instead of being propagated.
				logger.error("Process MP Client XML Error --> " + e);

				return false;
			}

			// The three flags are checked only after a successful parse, so a well-formed file
			// that lacks any one of the top-level tags still returns false, while its Map entries
			// remain in the list.
			if((tag3 == 0) || (tag2 == 0) || (tag1 == 0))
			{
				logger.info("high level tags are not correct in processMpClient");

				return false;
			}
			else
			{
				return true;
			}
		}

	/**
	 * Builds entries directly from the service queue instead of from a file: every service whose
	 * type equals "data", ignoring case, becomes one entry carrying its name, service id, genre id
	 * and mime type. Services of other types are skipped, and the method always returns true.
	 */
	public boolean fillMapFromImporter(LinkedList<mapObj_2> map,garlaTix_2 service)
	{
		serviceObj_2 ss;
		mapObj_2    mp;

		int i;
		int s;


			s = service.getServiceQ().size();

			for(i = 0 ; i  < s ; i++)
			{
				ss = service.getServiceQ().get(i);

	    	    if(ss.getType().compareToIgnoreCase("data") == 0)
				{
						    	mp = new mapObj_2();

						    	mp.setDataServiceName(ss.getName());

						    	mp.setServiceId(ss.getServiceId());
	
						    	mp.setGenreId(ss.getGenreId());

						    	mp.setMimeType(ss.getMimeType());

						    	mp.setObjectType();

								map.add(mp);
					}

				}

			return true;
		}


	/**
	 * Loads the file into the list, fills service ids, genre and mime type from data services with
	 * matching names, resolves audio names from program ids, and then requires every entry to
	 * match both a data service and, when it names one, an audio service. Returns false on a
	 * missing file, a parse failure or the first entry that fails verification.
	 */
	public boolean processServiceVerifyAndAssoc(String mpClientXMLFilePathAndFileName,LinkedList<mapObj_2> map,garlaTix_2 service)
	{
		File f;
		serviceObj_2 ss;
		mapObj_2     mp;

		int s;

		int i ,j;

		boolean dMatch;
		boolean aMatch;

		f = new File(mpClientXMLFilePathAndFileName);

		if(!f.exists())
		{
			logger.error("file --> " + mpClientXMLFilePathAndFileName + " does not exist");

			return false;
		}

		try
		{
			// processMpClientXML may throw IOException on a short read; the catch below maps that
			// and any other exception to false.
			if(!processMpClientXML(f,map))
			{
				logger.error("error reading full path file name of MpClient XML " + mpClientXMLFilePathAndFileName);

				return false;
			}
		}
			catch(Exception e)
			{
	  		logger.error("could not open the file --> " + mpClientXMLFilePathAndFileName);

	  		return false;
			}

		// The count is taken after parsing, so entries already in the list before this call are
		// associated and verified together with those read from the file.
		s = map.size();

		aMatch = false;
		dMatch = false;

		mp = null;
		ss = null;

		// First pass: for each entry, take the first data service whose name equals the entry's
		// data name ignoring case and copy its ids and mime type; entries without a data name are
		// left untouched.
		for(i = 0 ; i < s ; i++)
		{
			mp = map.get(i);
			
			int size =  service.getServiceQ().size();

			for(j = 0 ; j < size ; j++)
			{
				ss = service.getServiceQ().get(j);

	    	    if(ss.getType().compareToIgnoreCase("data") == 0)
				{
	    	    	if(mp.getDataServiceName() != null)
	    	    	{
		    	    	if(ss.getName().compareToIgnoreCase(mp.getDataServiceName()) == 0)
		    	    	{
		    	    		mp.setServiceId(ss.getServiceId());

		    	    		// Setting j to size ends the loop after this iteration, yet the
		    	    		// setters below still run because the loop condition is checked only
		    	    		// after the body.
		    	    		j = size;

					    	mp.setGenreId(ss.getGenreId());

					    	mp.setMimeType(ss.getMimeType());

					    	mp.setObjectType();
		    	    	}
	    	    	}
	    	    }
			}
			
			// Second pass resolves the audio name by program id rather than by name, so a name
			// given in the XML is replaced by the name of the first audio service with the same
			// progId.
			for(j = 0 ; j < size ; j++)
			{
				ss = service.getServiceQ().get(j);

	    	    if(ss.getType().compareToIgnoreCase("audio") == 0)
				{
	    	    	// A progId of -1 clears the audio name at the first audio service seen; if the
	    	    	// queue holds no audio services, the name from the XML is kept.
	    	    	if(mp.getProgId() == -1)
	    	    	{
	    	    		logger.debug("no audio MATCH for " + mp.getAudioServiceName());
	    	    		
	    	    		mp.setAudioServiceName(null);
	    	    		
	    	    		break;
	    	    	}
	    	    	else
	    	    	{
	    	    		if(ss.getProgId() == mp.getProgId())
	    	    		{
	    	    			mp.setAudioServiceName(ss.getName());
	    	    			
	    	    			logger.debug("audio MATCH");
	    	    			
	    	    			break;
	    	    		}
	    	    	}
				}
			}
		}

		// Third pass verifies each entry; the ids copied above are already stored when it runs, so
		// a false result can leave earlier entries modified.
		for(i = 0 ; i < s ; i++)
		{
			mp = map.get(i);

			dMatch = false;

			// An entry with no audio name counts as matched from the start, so only entries that
			// still name an audio service must find one.
			aMatch = (mp.getAudioServiceName() == null);
			
			int size = service.numServices;
			
			for(j = 0 ; j < size ; j++)
			{
				ss = service.getServiceQ().get(j);

	    	    if(ss.getType().compareToIgnoreCase("audio") == 0)
				{
	    	    	if(mp.getAudioServiceName() != null)
	    	    	{
	    	    		if(ss.getName().compareToIgnoreCase(mp.getAudioServiceName()) == 0)
		    	    	{
		    	    		aMatch = true;

		    	    	}
	    	    	}
	    	    	else
	    	    	{
	    	    		aMatch = true;
	    	    	}
	    	    }
			}
			
			// The data check requires a non-null data name equal, ignoring case, to some data
			// service; an entry without a data name can never set dMatch and therefore fails
			// verification.
			for(j = 0 ; j < size ; j++)
			{
				ss = service.getServiceQ().get(j);
				
	    	    if(ss.getType().compareToIgnoreCase("data") == 0)
				{
	    	    	if(mp.getDataServiceName() != null)
	    	    	{
		    			if(ss.getName().compareToIgnoreCase(mp.getDataServiceName()) == 0)
		    			{
		    				dMatch = true;
		    				logger.debug("data MATCH " + ss.getName() + " :: " + mp.getDataServiceName());
		    			}
	    	    	}
				}
			}

		    // Example: an entry with data name "Traffic" and no audio name passes when the queue
		    // holds a data service "TRAFFIC", but fails when only audio services exist.
		    if((dMatch == false) || (aMatch == false))
		    {
				logger.error("XML file contains audio or data services not in the current Importer configuration");

				if((dMatch == false) && (mp.getDataServiceName() != null))
			    {
				    logger.info(" no data match for --> " + mp.getDataServiceName());
			    }
			    else
			    {
                  logger.info(" data name is null ");
			    }

				if(aMatch == false)
			    {
  				    logger.info(" no audio match for --> " + mp.getAudioServiceName());
				}

				return false;
			}
			
			logger.debug("mp client file Name --> " + mpClientXMLFilePathAndFileName);
			logger.debug("mapObj dataServiceName    --> " + mp.getDataServiceName());
   			logger.debug("mapObj audioServiceName   --> " + mp.getAudioServiceName());
   			logger.debug("mapObj GenreId            --> " + mp.getGenreId());
   			logger.debug("mapObj mimeType           --> " + mp.getMimeType());
   			logger.debug("mapObj ServiceId          --> " + mp.getServiceId());
   			logger.debug("mapObj ProgId             --> " + mp.getProgId());
		}

		return true;
	}

	//
	// Requests the audio program list from the importer; when the importer
	// version does not support the request, fixed default audio services
	// are added instead.
	//
	public boolean processGetAudioProgList(garlaTix_2 multiportService,boolean audioProgramIds[])
	{
     
       serviceObj_2 ser = null;
       
       // Only importers whose version is above the version wall are asked for their program list;
       // for others the fallback branch below fills in the list itself.
       if(multiportService.getVersion() > multiportService.getVersionWall())
       {
			try
			{
	   	          multiportService.createAndSendGetAudioProgramListMessage();
	   	  
	 
			      InputStream  in = multiportService.socketPtr.getInputStream();
			      byte []      b = new byte[10000];
			      int          n;
				  
			      // The response is taken from one read of at most 10000 bytes, so the whole reply
			      // has to be available in that read; any remainder is left on the socket.
			      n = in.read(b);		      
		            	
	              String s = new String(b , 0 , n);

	              serviceObj_2 ss = null;  

	  	          logger.debug(" Get Audio Program List Rsp--> " + s);

	  	          // processAudioProgramListRsp is expected to add the reported services to the
	  	          // queue and update numServices, which the loop below uses as its bound.
	  	          if(multiportService.processAudioProgramListRsp(b,n) == false)
	  	          {
	  	        	  return false;
	  	          }  		             
		  		
	  	          int x = multiportService.numServices;
	  	          
	  	          int i;
	  	          
		       logger.debug("From GetAudioProgramList");

				  for(i = 0 ; i < x ; i++)
				  {
					 ss = multiportService.getServiceQ().get(i);
	 		    
					  if(ss.getType().compareToIgnoreCase("audio") == 0)
					  {
						  logger.debug(" Service " + i + " name " + ss.getName() + " progId " + ss.getProgId() + " spId " + ss.getSpId());
					  
						  // Only program ids up to 7 are recorded in the caller's array, indexed
						  // directly by id, so ids above 7 are logged but not marked.
						  if(ss.getProgId() <= 7) 
							  audioProgramIds[ss.getProgId()] = true;
						}
						else
						if(ss.getType().compareToIgnoreCase("data") == 0)
					  {
						  logger.debug(" Service " + i + " name " + ss.getName() + " id " + ss.getServiceId());
					  }
		     		}
				  
				  return true;
			      
			}
			catch(Exception e)
			{
				logger.error("processGetAudioProgList error " +  e);
				
				return false;
			}
       }
	   else
       {
			try
			{
		          // Four audio services with program ids 0 to 3 are appended, named MPS, SPS1,
		          // SPS2 and SPS3, each with spId SELF, and the matching array slots 0 to 3 are
		          // set to true.
		          ser = null;
				 
		          ser = new serviceObj_2();
				  
  		          ser.setProgId(0);
	       	      
		          ser.setName("MPS");

                  ser.setSpId("SELF");

                  audioProgramIds[0] = true;

                  ser.setType("audio");

                  multiportService.getServiceQ().add(ser);
                
                  // Both counters are raised for each added service so they stay in step with the
                  // queue length, which later loops bound by numServices depend on.
                  multiportService.numAudioServices++;

                  multiportService.numServices++;

  		          if(ser.getType().compareToIgnoreCase("audio") == 0)
                  {
   		    	     logger.debug(" Audio Service  name " + ser.getName() + " progId " + ser.getProgId() + " spId " + ser.getSpId());                	 
                  }

				  ser = null;
				  
				  ser = new serviceObj_2();
				 	  
	              ser.setProgId(1);

	              ser.setName("SPS1");

	              ser.setSpId("SELF");

	              audioProgramIds[1] = true;

	              ser.setType("audio");

	              multiportService.getServiceQ().add(ser);

	              multiportService.numAudioServices++;

	              multiportService.numServices++;

	  		      if(ser.getType().compareToIgnoreCase("audio") == 0)
	              {
	                 logger.debug(" Audio Service  name " + ser.getName() + " progId " + ser.getProgId() + " spId " + ser.getSpId());                	 
	              }

				  ser = null;
				  
				  ser = new serviceObj_2();
				  
	              ser.setProgId(2);

	              ser.setName("SPS2");

	              ser.setSpId("SELF");

	              audioProgramIds[2] = true;

	              ser.setType("audio");

	              multiportService.getServiceQ().add(ser);
	                

	              multiportService.numAudioServices++;

	              multiportService.numServices++;

	  		      if(ser.getType().compareToIgnoreCase("audio") == 0)
	              {
	                 logger.debug(" Audio Service  name " + ser.getName() + " progId " + ser.getProgId() + " spId " + ser.getSpId());                	 
	              }

				  ser = null;
				  
				  ser = new serviceObj_2();
				  
	              ser.setProgId(3);

	              ser.setName("SPS3");

	              ser.setSpId("SELF");

	              audioProgramIds[3] = true;

	              ser.setType("audio");

	              multiportService.getServiceQ().add(ser);

	              multiportService.numAudioServices++;

	              multiportService.numServices++;

	  		      if(ser.getType().compareToIgnoreCase("audio") == 0)
	              {
	                 logger.debug(" Audio Service  name " + ser.getName() + " progId " + ser.getProgId() + " spId " + ser.getSpId());                	 
	              }
		    
                  return true;
			}
			catch(Exception e)
			{
		  	     logger.error("not getting audio list error " +  e);

				 return false;
			}
				
       }

	}

	
	/**
	 * Sends nothing itself; it reads whatever the socket delivers next as the login response, lets
	 * processLoginRsp fill the service queue, and marks the connection as logged in only when at
	 * least one service was reported.
	 */
	public boolean processMPDataClientLogin(garlaTix_2 multiportService)
	{
		try
		{
			   InputStream  in = multiportService.socketPtr.getInputStream();
			   byte []      b = new byte[10000];
			   int          n;

			   // As with the other exchanges, the full response must arrive in one read into a
			   // 10000-byte buffer, and only the first n bytes are parsed.
			   n = in.read(b);

			   String  s = new String(b , 0 , n);

			   serviceObj_2 ss = null;  

			   logger.debug("login response --> " +  s);

			   if(multiportService.processLoginRsp(b,n) == false)
			   {
				   return false;
			   }

			   int x = multiportService.numServices;

			   int i;

			   for(i = 0 ; i < x ; i++)
			   {
				   ss = multiportService.getServiceQ().get(i);

				   logger.debug(" Service " + i + " name " + ss.getName() + " serviceId " + ss.getServiceId() + " type      " +  ss.getType());
			   }

			   // The check uses numServices after parsing, so a reply that lists no services
			   // returns false and leaves tcpOpen unchanged.
			   if(x <= 0)
			   {
				   logger.error("error, only one service on multiport, this is wrong");

				   return false;
			   }
			   else
			   {
				   logger.debug("login rsp did showed more than 1 service");
				   	
				   // tcpOpen is set to TCP_LOGIN only on this successful path; a failed parse or
				   // an exception leaves it as it was.
				   multiportService.tcpOpen = garlaTix_2.TCP_LOGIN;

				   return true;				   
			   }
		}
		catch(Exception e)
		{
	  	     logger.error("processMPDataClientLogin error " +  e);

			 return false;
		}
	}

	// determine the processing info
	public int getProcessingInfo(LinkedList<mapObj_2> map,garlaTix_2 service)
	{
	    mapObj_2       m;
				    
	    // Returns 3 when any entry ends up with lotEnable set and 0 otherwise, first forcing
	    // lotEnable on for entries whose mime type contains either object type string; an empty
	    // list returns 0.
	    int s = map.size();

	    int i;

	    m = null;

	    for(i = 0 ; i < s ; i++)
	    {
	    	m = map.get(i);

	    	// lastIndexOf returning anything other than -1 means the string occurs in the mime
	    	// type; a null mime type would throw NullPointerException here, since this method has
	    	// no catch.
	    	if(m.getMimeType().lastIndexOf(mapObj_2.MAP_OBJECT_TYPE_SYNC_STR) != -1 )
	    	{
		    	m.setLotEnable(true);
	    	}
	    	else
	    	if(m.getMimeType().lastIndexOf(mapObj_2.MAP_OBJECT_TYPE_ASYNC_STR) != -1 )
	    	{
		    	m.setLotEnable(true);
	    	}	
	    }
	    
        // If set;  set up LOT...
	    
	    for(i = 0 ; i < s ; i++)
	    {
	    	m = map.get(i);
		    	
			// Example: with lotEnable="FALSE" in the XML and a mime type containing neither
			// string, the entry stays false; one entry whose mime type contains either string is
			// enough to return 3.
			if(m.getLotEnable())
			{
			   logger.info("SETTING PROCESSING INFO TO LOT");	
				
		       return 3;
			}
	    }
	       
	    logger.info(" LOT PROCESSING NOT SET FOR THIS MSAC INSTANCE ");
	   
		return 0;
	}
	
	/**
	 * Sends the open-session request with the processing value and entries, then reads one reply
	 * and branches on the offset returned by processOpenSessionRsp: 0 means success, -1 means
	 * failure, and any other value marks where data following the response begins in the buffer.
	 */
	public boolean processDataClientOpenSession(garlaTix_2 multiportService,LinkedList<mapObj_2> map , int processingInfo)
	{
		try
		{
			InputStream  in;

			int          n;

			int          x;

                      multiportService.createAndSendMpOpenSessionMessage(processingInfo,map);

                      in = multiportService.socketPtr.getInputStream();
			    
			          byte []      b = new byte[10000];

			          // One read is taken as the whole reply, so when data follows the
			          // open-session response it is expected to arrive in the same read.
			          n = in.read(b);
			              	
                      String s = new String(b , 0 , n);
                  	  
                      logger.debug("openSession Rsp --> " + s);

                      x = multiportService.processOpenSessionRsp(b,n);
			              	
	  		          if(x == 0)
	  		          {
	  	        	      multiportService.tcpOpen = garlaTix_2.TCP_SESSION;

	  	        	      logger.debug("Open Session PASS");

                          return true;
	  		          }
	  	             else
	  	             if(x != -1)
	  	             {  // Data followed the open session response
	  	            	 
	  	            	 multiportService.tcpOpen = garlaTix_2.TCP_SESSION;
	  		    	   
	  	            	 logger.debug("Open Session Get data ");

	  	            	 // The bytes after the response are copied out; for example, with n = 120
	  	            	 // and x = 80 the new array holds the 40 bytes b[80] to b[119].
	  	            	 byte bbb[] = new byte[n - x];
	  	            	 
	  	            	 int jj  = 0;

	  	            	 for(jj = 0 ; jj < (n - x); jj++)
	  	            	 {
	  	            		 bbb[jj] = b[x + jj];	 
	  	            	 }
	  	            	 
	  	                 // The trailing data is processed before the get-data reply is sent, and
	  	                 // both happen after tcpOpen is already marked as an open session.
	  	                 multiportService.processGetData(bbb,bbb.length);

	  	                 multiportService.createSendGetDataRsp(null,"data",multiportService.serviceID);

	  	                 return true;
	  	             }   	            	 
	  	             else
	  	             {
	  	        	      // A result of -1 logs the failure and returns false without changing
	  	        	      // tcpOpen.
	  	        	      logger.error("Open Session Error");

	  	        	      return false;
	  	             }
		}
		catch(Exception e)
		{
			logger.error("processDataClientOpenSession error " +  e);
					
			return false;
		}
	}
}
