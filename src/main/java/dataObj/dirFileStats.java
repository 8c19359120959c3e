/*
 * Builds the ordered list of files to send from one directory and hands them out as byte fragments
 * or lot packets through getBytes and getBytesTerm. The constructor takes either every
 * non-excluded, non-empty file in the directory or, when a file named DATA_FILE_SEQ_LIST_NAME_STR
 * is present, only the files whose names match the templates in that XML list. The fStats array,
 * the currentFile index and the completion flags are shared state. Each getBytes call reads from
 * fStats[currentFile], advances that file's pointer or lot state and moves currentFile on. After
 * the last file it sets dirSendComplete and forceReset and goes back to index 0.
 */
package dataObj;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

import xmlUtil.xmlUtil_2;

class dirFileStats {

	static Logger logger = Logger.getLogger(dataObj_2.class);

	// array of fileStats, built from a directory 
	fileStats[] fStats = null;
	/**
	 * Index into fStats of the file the next getBytes call reads; moving past the last file resets
	 * it to 0.
	 */
	int currentFile = 0;
	/**
	 * Set once the last file's final bytes or packet have been handed out, on any getBytes error,
	 * or during construction when the directory has nothing to send.
	 */
	boolean dirSendComplete = false;
	/**
	 * Number of entries in fStats; getBytes compares the next index with it to detect the end of
	 * the directory.
	 */
	int numFiles = 0;
	/**
	 * Cleared at the start of every getBytes call and set when the current file has been fully
	 * handed out.
	 */
	boolean fileSendComplete = false;
	dataObj_2 dataO = null;
	boolean fileSeqListExists = false;
	File fileSeqListFile = null;
	/**
	 * Set true by the directory-scan path of the constructor and whenever a pass ends or fails; a
	 * sequence list can set or clear it through its forceReset attribute.
	 */
	boolean forceReset = false;
	/**
	 * Base for phantom lot ids; the directory scan adds each file's position in the unfiltered
	 * listing to it.
	 */
	int PhantomLotIdStart = 1000;
	int totalSize = 0; // add up the size of all the files and return
	                   // this amount to the PAD for fragment generation
	boolean dirSendCompleteTerminate = false;
	/**
	 * Copied from the lot parameters only during a directory scan; with a sequence list this and
	 * lotNumRepeatsLeft stay 0, so getBytesTerm makes a single pass.
	 */
	int lotNumRepeats = 0;
	/**
	 * Passes that getBytesTerm still runs after the current one; it drops by one each time the
	 * index wraps back to file 0.
	 */
	int lotNumRepeatsLeft = 0;
	
	/**
	 * Builds the list as the two-argument constructor does, then resumes at currFile unless reset
	 * is true; a currFile of 0 leaves the index at 0 either way. The reset argument is not stored
	 * in forceReset.
	 */
	public dirFileStats(File dirName, dataObj_2 dataO, int currFile, boolean reset)
	{
		
		this(dirName, dataO);
		logger.debug("currFile " + currFile + " forceReset " + reset);
		
		if(currFile!=0)
		{		
		
			if(reset)
				return;
		
			setCurrentFile(currFile);
		
		}

	}
	
	
	public dirFileStats(File dirName, dataObj_2 dataO)
	{
		this.dataO = dataO;
		
		int numCandidates = 0;
		
	
		// listFiles returns null when dirName is not a readable directory, and the loop condition
		// covers that case.
		File[] filesList = dirName.listFiles();
		
		
		for(int i=0; filesList != null && i< filesList.length; i++)
		{
			
			logger.debug("file list(" + i +") --> " + stripPath(filesList[i].toString().trim()));
			
			// The sequence list is recognised by its bare file name, compared ignoring case; the
			// first match stops the scan.
			if(stripPath(filesList[i].toString().trim()).compareToIgnoreCase(dataObj_2.DATA_FILE_SEQ_LIST_NAME_STR)==0)
			{
				fileSeqListExists = true;
				
				fileSeqListFile = filesList[i];
				
				break;
			}				
			
		}		

		
		if(!fileSeqListExists) // no file sequence list so process all the 
			                   // the non-excluded files
		{	
		
			// These names are removed from the listing by excludeFiles, compared ignoring case.
			String excludeFiles[] = { dataObj_2.DATA_LOCK_FILE_NAME_STR,
					                    dataObj_2.DATA_MAC_DS_STORE_NAME_STR,
					                    dataObj_2.DATA_MAC_DS_STORE_NAME2_STR,
					                  };

			File listOfFiles[] = dirName.listFiles(new excludeFiles(excludeFiles));
				
			
			// An empty or unreadable directory marks both send flags complete and leaves fStats
			// null, so getBytes then returns null.
			if(listOfFiles == null || listOfFiles.length<=0)// No files, should have at least 1 to send
			{
				logger.error("ERROR no files to copy in  " + dirName.toString());
				dirSendComplete = true;
				fileSendComplete = true;
				return;
			}
			else
			{

				setForceReset(true);
				// lotNumRepeats starts at 0, so the repeat count from the lot parameters is copied
				// only when it is positive.
				if(this.lotNumRepeats<this.dataO.getLotP().getLotNumRepeats())
				{
					this.lotNumRepeats = this.dataO.getLotP().getLotNumRepeats();
					this.lotNumRepeatsLeft = this.lotNumRepeats;
				}
				
				// The first pass counts non-empty files so fStats can be sized exactly; the second
				// pass fills it in the same order.
				for(int i=0; i<listOfFiles.length; i++)
				{						
					if(listOfFiles[i].length() > 0)// make sure file is non-zero in length
						numCandidates++;					
				}
					
				numFiles = numCandidates;
				
				fStats = new fileStats[numFiles];
				
				int index = 0;
				
				for(int i=0; i<listOfFiles.length; i++)
				{						
					if(listOfFiles[i].length() > 0)// make sure file is non-zero in length
					{
						totalSize = (int)(totalSize + listOfFiles[i].length());
						
						fStats[index] = new fileStats(listOfFiles[i], listOfFiles[i].length());
						
						// Lot ids use i, the position in the unfiltered listing, not index: for a
						// listing of a (10 bytes), b (empty) and c (5 bytes), a gets 1000 and c
						// gets 1002.
						if(dataO.getLotP().getLotEnable())
						{	
							// assign a phantom lot id to each file
							fStats[index].setLotId(PhantomLotIdStart+i);
						}
						
						index++;
											
					}					
				}								
			}						
			
		}
		else
		if(fileSeqListExists)
		{
			// The full listing is matched against the templates, including the sequence list file
			// itself and any lock files.
			fStats = fileSeq(dirName.listFiles(), fileSeqListFile);
			// check to see if file was not corrupt and any matches hit
	
			if(fStats!=null)
			{
				numFiles = fStats.length;
				
				for(int i=0; i<numFiles; i++)
				{
					logger.info("fileSeqList(" + i +") --> " + fStats[i].getName());
					totalSize+= fStats[i].getSizeInBytes();
				}
			}
			else
			{
				// A null result (unreadable list, missing tag level, or no matches) leaves fStats
				// null, numFiles 0 and both send flags false.
				logger.debug("fStats null, no files to process");
				
				return;
			}
			
		}
				
	}


	public int getDirectorySendSize()
	{
		return totalSize;
	}
	
	/**
	 * Returns the last path segment by splitting first on backslashes and then on forward slashes.
	 * StringTokenizer treats the delimiter string as a set of characters, so "//" splits on single
	 * slashes. For example, C:\in\sub/news_01.bin gives news_01.bin. A name made only of
	 * separators leaves token null, and the next tokenizer then throws NullPointerException.
	 */
	public String stripPath(String strName)
	{
		
		StringTokenizer stringTokenizer = new StringTokenizer(strName, "\\"); 
		
		String token = null;
		
		while(stringTokenizer.hasMoreTokens())
		{		
			token = stringTokenizer.nextToken();		 
		}
		
		StringTokenizer stringTokenizer2 = new StringTokenizer(token, "//"); 
		
		token = null;
		
		while(stringTokenizer2.hasMoreTokens())
		{		
			token = stringTokenizer2.nextToken();		 
		}
		
		StringTokenizer stringTokenizer3 = new StringTokenizer(token, "/"); 
		
		token = null;
		
		while(stringTokenizer3.hasMoreTokens())
		{		
			token = stringTokenizer3.nextToken();		 
		}	
		
				
		return token;
	}
	

	/**
	 * Strips the path as stripPath does, then keeps the text before the first dot:
	 * /d/news_am.v2.mp3 gives news_am, and .cfg gives cfg. A segment made only of dots makes
	 * nextToken throw NoSuchElementException.
	 */
	public String stripPathAndExt(String strName)
	{
		
		StringTokenizer stringTokenizer = new StringTokenizer(strName, "\\"); 
		
		String token = null;
		
		while(stringTokenizer.hasMoreTokens())
		{		
			token = stringTokenizer.nextToken();		 
		}
		
		StringTokenizer stringTokenizer2 = new StringTokenizer(token, "//"); 
		
		token = null;
		
		while(stringTokenizer2.hasMoreTokens())
		{		
			token = stringTokenizer2.nextToken();		 
		}
		
		StringTokenizer stringTokenizer3 = new StringTokenizer(token, "/"); 
		
		token = null;
		
		while(stringTokenizer3.hasMoreTokens())
		{		
			token = stringTokenizer3.nextToken();		 
		}

		
				
		StringTokenizer stringTokenizer4 = new StringTokenizer(token, "."); 
		return stringTokenizer4.nextToken();
	}

	
	
	/**
	 * Reads the whole list file into memory, checks that four tag levels are present, then builds
	 * the matched array. A missing level, no matches, or any exception yields null.
	 */
	public fileStats[] fileSeq(File[] filesList, File fileSeqListFile)
	{	
      int totalRead = 0;
      int length = 0;
      FileInputStream out = null;
      byte[] inStr = null;
      fileStats[] fListMatch = null;
      
      try
      {
		out = new FileInputStream(fileSeqListFile);
		
		// available() is taken as the file size; a short read is only logged, and the checks run
		// on the buffer as read.
		length = out.available();
		
		inStr = new byte[length];

		totalRead = out.read(inStr);

		out.close();
		
		if(totalRead != length)
		{
			logger.info("  error on reading fileSeqList in from file " + fileSeqListFile.toString());
		}
		
		// Each check parses the buffer again from the start, so the order of these checks does not
		// affect what each one finds.
		if(!validateXmlApi(inStr, "MSAC-CFG"))
		{
			logger.error(fileSeqListFile.toString() + " does not have MSAC-CFG tag level");
			
			return null;
		}
		
		if(!validateXmlApi(inStr, "File-Sequence-Info"))
		{
			logger.error(fileSeqListFile.toString() + " does not have File-Sequence-Info tag level");
			
			return null;
		}

		if(!validateXmlApi(inStr, "Parameters"))
		{
			logger.error(fileSeqListFile.toString() + " does not have Parameters tag level");
			
			return null;
		}
		
		if(!validateXmlApi(inStr, "File"))
		{
			logger.error(fileSeqListFile.toString() + " does not have File tag level");
			
			return null;
		}
		
		
		// now do the big work, look for matching templates and add to the
		// directory based on the file sequence configuration file
		
	
		// build file list with "fListMatch"
		fListMatch = buildFileList(filesList, inStr);
		
		if(fListMatch==null)
			logger.info("no files matched from directory to the templates given in the fileSeqList");
		
      }
      catch(Exception e)
      {
    	  logger.error("exception in fileSeq " + e); 
      } 
 	
      
      return fListMatch;
      
	}
	
	
	/**
	 * Streams through the list once. A Parameters tag sets forceReset and lotIdFormat, and each
	 * File tag's name attribute is a template that every directory entry is tested against.
	 * Matches are queued in template order, then listing order, and copied into an array. Returns
	 * null on a parse error or when nothing matches.
	 */
	private fileStats[] buildFileList(File filesList[], byte[] inStr)
	{
		XMLStreamReader xmlSR;
		int size = 0;
		LinkedList m_que = new LinkedList();
		XMLInputFactory mIf = null;
		// This default is kept; any other lotIdFormat value in the list is only logged.
		String lotIdFormat = new String("base64");
		
		
		xmlUtil_2 xmlU = new xmlUtil_2(inStr);
		
		int off = xmlU.getOffset();
		
		int len = xmlU.getLen();
		
		// The reader covers inStr from xmlU.getOffset() up to xmlU.getLen(), the same range that
		// validateXmlApi parses.
		ByteArrayInputStream xmlBAIS = new ByteArrayInputStream(inStr, off, len - off);
		
		try 
		{
			mIf = XMLInputFactory.newInstance();
			mIf.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			xmlSR = mIf.createXMLStreamReader(xmlBAIS);
			
			while(xmlSR.hasNext()) 
			{
			
				int event = xmlSR.next();
			
				switch(event) 
				{
					// Only start tags are examined. Tag and attribute names are compared, ignoring
					// case, on the QName's string form, which includes a namespace in braces when
					// one is present.
					case XMLStreamConstants.START_ELEMENT:
					
						// check for "parameters"
						if(xmlSR.getName().toString().trim().compareToIgnoreCase("Parameters")==0)
						{
						
							for(int i=0; i<xmlSR.getAttributeCount(); i++)
							{							
								if(xmlSR.getAttributeName(i).toString().trim().compareToIgnoreCase("forceReset")==0)
								{	
									if(xmlSR.getAttributeValue(i).trim()!=null)
									{
										// Only the value true, in any case, sets forceReset; any
										// other value clears it.
										if(xmlSR.getAttributeValue(i).trim().compareToIgnoreCase("true")==0)
											forceReset = true;
										else
											forceReset = false;
									}
									else
									{
										logger.error("forceReset attribute value null");
									}
								}
								else
								if(xmlSR.getAttributeName(i).toString().trim().compareToIgnoreCase("lotIdFormat")==0)
								{	
									if(xmlSR.getAttributeValue(i).trim()!=null)
									{
										if(xmlSR.getAttributeValue(i).trim().compareToIgnoreCase("base64")==0)
											lotIdFormat = new String("base64");
										else
											logger.info("lotIdFormat being set to base64, currently only supported format");
											
									}
									else
									{
										logger.error("lotIdFormat attribute value null");
									}
								}
								
							}
						}						
						
						// check for "file" start tag
						if(xmlSR.getName().toString().trim().compareToIgnoreCase("File")==0)
						{
							
							// Each name attribute is one template, and the templates add their
							// matches in document order.
							for(int j=0; j<xmlSR.getAttributeCount(); j++)
							{							
								
								if(xmlSR.getAttributeName(j).toString().trim().compareToIgnoreCase("name")==0)
								{	
									if(xmlSR.getAttributeValue(j).trim()!=null)
									{
										logger.debug("template -->" + xmlSR.getAttributeValue(j).trim());
										
										String template = xmlSR.getAttributeValue(j).trim();
										
										// now look for matches from the dir name list given the template file name
										int lotId = -1;
										
										boolean match = false;
										
										for(int i=0; i<filesList.length ; i++)
										{									
	
											// The template tokenizer is rebuilt for every
											// candidate because nextToken consumes it.
											StringTokenizer template_st = new StringTokenizer(template, "_"); 
											
											String candidate = stripPathAndExt(filesList[i].toString());
											
											logger.debug("candidate --> " + candidate);
											
											// check length of candidate and length of tepmlate
											StringTokenizer candidate_st = new StringTokenizer(candidate, "_"); 
										
											
											// A candidate needs the same number of
											// underscore-separated tokens as the template and a
											// non-zero length. For example, template
											// news_XXX_LOTID and file news_am_1f.mp3 both give
											// three tokens.
											if((candidate_st.countTokens() == template_st.countTokens()) && filesList[i].length()!=0)
											{
												
												match = true;
												
												
												int size_rc = candidate_st.countTokens();
												
												// check match now
												for(int k=0; k< size_rc; k++)
												{
													String tpl= template_st.nextToken();
													String cand = candidate_st.nextToken();
												
													logger.debug(tpl + "::" + cand);
												

													// XXX accepts any token, LOTID parses the token in
													// radix 16, and any other token must equal the
													// candidate's token ignoring case. With the example
													// above, lotId becomes 0x1f, which is 31. A LOTID
													// token that does not parse rejects the candidate.
													if(tpl.compareToIgnoreCase("XXX")==0)
													{
														;
													}
													else
													if(tpl.compareToIgnoreCase("LOTID")==0)
													{	
														// parse the lot id from the candidate token
														
														try
														{														
															
															if(lotIdFormat.trim().compareToIgnoreCase("base64") == 0)
															{
																lotId = Integer.parseInt(cand, 16);
															}
															else
															{
																logger.error("unsupported lotIdFormat " + lotIdFormat + "lotId being set to 0");
																
																lotId = 0;
															}
											
														}
														catch(Exception e)
														{
														
															logger.error("error, LOTID on file " + candidate + " not correct");
														
															
															match = false;
														
															break;
														}
													}
													else
													if(tpl.compareToIgnoreCase(cand)!=0)
													{
														match = false;														
														break;
													}
												}
												
												
												
												if(match)
												{
													logger.info("match(" + lotId + ") --> " + candidate);
													
													
													
													// add file to linked list
													m_que.add(new fileStats(filesList[i], lotId));
												}
											}
										}
																			
									}
									else
									{
										logger.error("File attribute NULL in fileSeqList.xml");
									}

								}
							}
						}							
				        	
						break;
				}
			}
		}
		catch(Exception e) 
		{
			logger.error("build File List Error --> " + e);
			return null;
		}
		
		// end of XML parsing	
		
		

		
		size = m_que.size();
		
		if(size>0)
		{
			fileStats fListMatch[] = new fileStats[size];
		
			for(int i=0; i<size; i++)
			{
				// pop removes from the head, so the array keeps the order in which matches were
				// added.
				fListMatch[i]= (fileStats) m_que.pop();
			}
			
			return fListMatch;
			
		}
		else
		{
			// No matches give null, not an empty array.
			return null;
		}
	}	
	
	

	
	/**
	 * Returns true only when xmlU.find locates HDRadio-Envelope and then a second find on the same
	 * reader locates the requested level; any parse exception returns false.
	 */
	private boolean validateXmlApi(byte[] inStr, String level)
	{
        XMLStreamReader xmlSR;
        XMLInputFactory mIf = null;

        xmlUtil_2 xmlU = new xmlUtil_2(inStr);
                
        int off = xmlU.getOffset();  
        
        int len = xmlU.getLen();
        
		ByteArrayInputStream xmlBAIS = new ByteArrayInputStream(inStr, off, len - off);

		try 
		{
            mIf = XMLInputFactory.newInstance();
            mIf.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            xmlSR = mIf.createXMLStreamReader(xmlBAIS);
            
	       	boolean check = xmlU.find(xmlSR, "HDRadio-Envelope");        		       		
        		
        	if(!check)
        	{
        		logger.info("no HDRadio-Envelope in XML data");
        		return false;
        	}

        	if(!xmlU.find(xmlSR, level))
        	{
        		logger.info("no " + level + " in XML Message");
        		return false;
        	}        		
        	else 
        	{  
        			
        		return true;
        	}
		}
		catch(Exception e)
		{
			logger.info("ValidateXmlApi error " + e);	
			return false;
		}
	}
			
	

	public void setDataO(dataObj_2 dataO) {
		this.dataO = dataO;
	}

	public fileStats[] getFileStatsArray() {
		return fStats;
	}
	
	public fileStats getFileStats(int pindex) {
		return fStats[pindex];
	}

	
	public int getCurrentFile() {
		return currentFile;
	}

	
	public void setCurrentFile(int currentFile) {
		this.currentFile = currentFile;
	}






	public boolean isFileSendComplete() {
		return fileSendComplete;
	}


	private void setFileSendComplete(boolean fileSendComplete) {
		this.fileSendComplete = fileSendComplete;
	}
	
	
	public boolean getFileSendComplete() {
		return fileSendComplete;
	}
	
	
	public boolean isDirSendComplete() {
		return dirSendComplete;
	}
	
	public void setDirSendComplete(boolean b) {
		this.dirSendComplete = b;
	}
	
	public boolean isDirSendCompleteTerminate() {
		return dirSendCompleteTerminate;
	}
	
	public void setDirSendCompleteTerminate(boolean b) {
		this.dirSendCompleteTerminate = b;
	}
	
	
	public void setForceReset(boolean b) {
		this.forceReset = b;
	}
	
	
	public boolean getForceReset() {
		return forceReset;
	}
	

	/**
	 * Returns the next piece of the current file, or null when there is nothing to send. Without
	 * lots, it reads size bytes at the file's pointer: a 1000-byte file with size 400 yields 400,
	 * 400 and then a 200-byte tail. When nothing is left, neither branch runs and null comes back
	 * with fileSendComplete false. With lots, the packet comes from the lot object and size plays
	 * no part.
	 */
	public byte[] getBytes(int size) {
		byte[] fragment = null;
		
		try
		{
			if(this.fStats == null || this.fStats.length <= 0)
				return null;
			
			fileStats myF = this.fStats[this.currentFile];
			
			// Lot setup runs once per file, guarded by the loted flag: the file's lot id, one
			// repeat and its name go to the lot parameters before addLotFile(false).
			if(this.dataO.lotP.getLotEnable())
			{				
				if(!myF.isFileLoted())
				{				
					this.dataO.lotP.setLotId(myF.getLotId());
					this.dataO.lotP.setLotNumRepeats((byte) 1);							
					this.dataO.setFileName(myF.getName().toString());
					this.dataO.addLotFile(false);

					myF.setFileLoted(true);
				}
			}
			
			setFileSendComplete(false); // mark file send as active, that is we
			                            // can send more bytes
			
			if(this.dataO.lotP.getLotEnable() == false)
			{
				long cPos = myF.getCurrentPtr();
			
				long left = myF.getSizeInBytes() - cPos;
				long numBytes = size;

				if((left > 0) && (left >= numBytes)) // normal, read in "size" amount
				{
					fragment = new byte[size];
					FileInputStream ip = new FileInputStream(myF.getName());
					ip.skip(cPos);
					ip.read(fragment);
					ip.close();
					
					// The pointer moves by a full fragment; when it reaches the size, the file
					// counts as done even though no bytes remain for a tail read.
					myF.setCurrentPtr((int)cPos + size);
					
					if(myF.getCurrentPtr() >= myF.getSizeInBytes())
					{
						int nextFileIndex = getCurrentFile() + 1;
						
						setFileSendComplete(true);
					
						// After the last file the whole directory is complete: the index returns
						// to 0 and forceReset is set for the next pass.
						if(nextFileIndex >= this.numFiles)
						{
							setDirSendComplete(true);
							setCurrentFile(0);
							setForceReset(true);
						}
						else
						{
							logger.info("changing file to -> " + fStats[nextFileIndex].getName().toString());
							setCurrentFile(nextFileIndex);
						}
					}
				}
				else
				if(left > 0 && left < numBytes)
				{ 
					// A remainder shorter than size is returned whole, and the file counts as
					// done.
					fragment = new byte[(int) left]; // return all we have left to send
					
					FileInputStream ip = new FileInputStream(myF.getName());
					
					ip.skip(cPos);
					
					ip.read(fragment);
					
					ip.close();

					int nextFileIndex = getCurrentFile() + 1;
					
					setFileSendComplete(true);
					
					if(nextFileIndex >= this.numFiles)
					{
						setDirSendComplete(true);
						setCurrentFile(0);
						setForceReset(true);
					}
					else
					{
						logger.info("changing file to -> " + fStats[nextFileIndex].getName().toString());
						setCurrentFile(nextFileIndex);
					}					
				}
			}
			else
			if(this.dataO.lotP.getLotEnable() == true)
			{ // send the next lot packet; move on to the next file when the
				// repeat count reaches 0

				fragment = this.dataO.getLot().getNextLotDataPacket();
				
				// When the lot object's repeat number reaches 0, the lot file is closed and the
				// next file is chosen as in the byte path.
				if(this.dataO.getLot().getRepeatNum()==0)
				{
					int nextFileIndex = getCurrentFile() + 1;
					
					setFileSendComplete(true);
					
					(this.dataO.getLot()).closeLotFile();
					
					if(nextFileIndex >= this.numFiles)
					{
						setDirSendComplete(true);
						setCurrentFile(0);
						setForceReset(true);

						logger.debug("finished directory");
					}
					else
					{
						logger.info("changing file to -> " + fStats[nextFileIndex].getName().toString());
						setCurrentFile(nextFileIndex);
					}
				}
			}
		
		}
		catch (Exception e)
		{
			// Any exception ends the directory: both flags are set, the index returns to 0,
			// forceReset is set and null is returned.
			logger.info("ERROR with getBytes " + e);

			setDirSendComplete(true);
			setFileSendComplete(true);
			setCurrentFile(0);
			setForceReset(true);
			fragment = null;
		}
		
		return fragment;
		
	}


	/**
	 * Follows getBytes, but also sets dirSendCompleteTerminate when finishing. In lot mode it
	 * passes over the directory lotNumRepeatsLeft plus one times, reconfiguring each file's lot on
	 * every pass.
	 */
	public byte[] getBytesTerm(int size) { // this version used to terminate 
		byte[] fragment = null;
		
		try
		{
			if(this.fStats == null || this.fStats.length <= 0)
				return null;
			
			fileStats myF = this.fStats[this.currentFile];
			
			if(this.dataO.lotP.getLotEnable())
			{				
				if(!myF.isFileLoted())
				{					
					this.dataO.lotP.setLotId(myF.getLotId());
					// Each file's lot is given the remaining pass count as its repeat number
					// instead of 1.
					this.dataO.lotP.setLotNumRepeats((byte) this.lotNumRepeatsLeft);							
					this.dataO.setFileName(myF.getName().toString());
					this.dataO.addLotFile(false);

					myF.setFileLoted(true);
				}
			}
			
			
			setFileSendComplete(false);
			
			if(this.dataO.lotP.getLotEnable() == false)
			{
				long cPos = myF.getCurrentPtr();
			
				long left = myF.getSizeInBytes() - cPos;
				long numBytes = size;
				
				if((left > 0) && (left >= numBytes)) // normal, read in "size" amount
				{
					fragment = new byte[size];
					FileInputStream ip = new FileInputStream(myF.getName());
					ip.skip(cPos);
					ip.read(fragment);
					ip.close();
					
					myF.setCurrentPtr((int)cPos + size);
					
					if(myF.getCurrentPtr() >= myF.getSizeInBytes())
					{
						int nextFileIndex = getCurrentFile() + 1;
					
						setFileSendComplete(true);
					
						if(nextFileIndex >= this.numFiles)
						{
							setDirSendComplete(true);
							setDirSendCompleteTerminate(true);
							setCurrentFile(0);
							setForceReset(true);
						}
						else
						{
							logger.info("changing file to -> " + fStats[nextFileIndex].getName().toString());						
							setCurrentFile(nextFileIndex);
						}
					}
				}
				else
				if(left > 0 && left < numBytes)
				{ 
					fragment = new byte[(int) left]; // return all we have left to send
					
					FileInputStream ip = new FileInputStream(myF.getName());
					
					ip.skip(cPos);
					
					ip.read(fragment);
					
					ip.close();
					
					int nextFileIndex = getCurrentFile() + 1;
					
					setFileSendComplete(true);
					
					if(nextFileIndex >= this.numFiles)
					{
						setDirSendComplete(true);
						setCurrentFile(0);
						setDirSendCompleteTerminate(true);
						setForceReset(true);
					}
					else
					{
						logger.info("changing file to -> " + fStats[nextFileIndex].getName().toString());												
						setCurrentFile(nextFileIndex);
					}
				}
			}
			else
			if(this.dataO.lotP.getLotEnable() == true)
			{ // send the next lot packet; move on to the next file when the
				// repeat count changes or no packet is left

				fragment = this.dataO.getLot().getNextLotDataPacket();
				
				// The file stays current while the repeat number still equals lotNumRepeatsLeft
				// and a packet came back; a change or a null packet ends it.
				if(this.dataO.getLot().getRepeatNum()==this.lotNumRepeatsLeft && fragment!=null)
				{
					; // do nothing
				}
				else
				{					
					int nextFileIndex = getCurrentFile() + 1;
				
					setFileSendComplete(true);
				
					(this.dataO.getLot()).closeLotFile();
				
					// Clearing loted lets the lot setup above run again for this file on the next
					// pass.
					myF.setFileLoted(false);
					
					// Trace with two files and lotNumRepeatsLeft 1: file 0, then file 1, then a
					// wrap to 0 with the count dropping to 0, then file 0, then file 1, then index
					// 2 with count 0 finishes. The directory is sent twice.
					if(nextFileIndex >= this.numFiles && this.lotNumRepeatsLeft == 0) // the last pass
					{						
						setDirSendComplete(true);						
						setCurrentFile(0);
						setDirSendCompleteTerminate(true);
						setForceReset(true);
						
						logger.debug("finished directory");
					}
					else
					{
						// The modulo wraps an index past the end back to the first file.
						int tmpIndex = nextFileIndex % this.numFiles;
						
						logger.info("changing file to -> " + fStats[tmpIndex].getName().toString());						
						
						setCurrentFile(tmpIndex);
						
						if(tmpIndex == 0) this.lotNumRepeatsLeft--;
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.info("ERROR with getBytes " + e);
			
			setDirSendComplete(true);
			setFileSendComplete(true);
			setDirSendCompleteTerminate(true);
			setCurrentFile(0);
			setForceReset(true);
			
			fragment = null;
		}		
		return fragment;		
	}
	
}
