/*
 * Runs a background thread that keeps a TCP data session with an importer and answers its get-data
 * requests with payloads taken from a scheduler. The constructor copies settings from the parent,
 * builds the TCP helper, queue and semaphore, then starts the thread. run() loops on tcpConnect()
 * until committAll() succeeds, then waits for the parent's scheduler before polling the socket.
 * committAll() holds mapQSem while it clears mapQ and steps through login, audio program list,
 * service verification and session opening, calling the connect routine again on any failure. On
 * an IOException or a long idle spell the loop stops and run() starts a fresh thread on the same
 * object.
 */
package welvaVan;

import dasObj.dasObj_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

import prideVex.prideVex_2;

import mapObj.mapObj_2;

import belviVik.belviVik_2;

import org.apache.log4j.Logger;

import alvoTra.alvoTra_2;

import zalreVia.zalreVia_2;

import garlaTix.garlaTix_2;

public class welvaVan_2 implements Runnable {

	static Logger logger = Logger.getLogger(welvaVan_2.class);

	public static final long serialVersionUID = 42L;

	public Thread runner = null;
	public boolean runnerState = false;

	public garlaTix_2 dataTcp = null;

	public String username = new String("username");
	public String password = new String("password");
	public String importerTcpName = new String("importerTcpName");
	public String mpFpFileName = new String("mpFilename"); // full path

	public Thread mpRunner = null;

	
	public alvoTra_2 schedule; // schedule file to process

	public LinkedList<mapObj_2> mapQ = null; // list of elements to process

	// counter for debug
	public int debug_cnt = 0;

	// control vars
	public boolean keepTcpConnected = true;
	/**
	 * Idle limit in seconds; run() sleeps 100 ms per idle pass, so it compares against
	 * secToRetryConnect * 10 passes.
	 */
	public int secToRetryConnect = 3600;

	public double importerVersion = 4.46;

	// my parent object reference
	public static prideVex_2 parentApp = null;

	/**
	 * Single-permit semaphore guarding mapQ while committAll() rebuilds it.
	 */
	public Semaphore mapQSem = null;

	public belviVik_2 mpO = null;

	/**
	 * Loop flag for run(); cleared by killThread() and set again at the start of each run().
	 */
	public boolean runThread = true;

	/**
	 * Static, so one scheduler reference is shared by every instance; copied from the parent once
	 * that is non-null.
	 */
	public static zalreVia_2 scheduler = null;

	public welvaVan_2(prideVex_2 parent) {

		parentApp = parent;

		username = parent.username;
		password = parent.password;
		importerTcpName = parent.importerTcpName;
		mpFpFileName = parent.mpFpFileName;

		keepTcpConnected = parent.keepTcpConnected;
		secToRetryConnect = parent.secToRetryConnect;
		importerVersion = parent.importerVersion;


		dataTcp = new garlaTix_2(false);
		dataTcp.setVersion(importerVersion);
		logger.info("importer version at least --> " + importerVersion);

		mapQ = new LinkedList<mapObj_2>();
		mapQSem = new Semaphore(1);

		mpO = new belviVik_2();
		
		// The thread starts last so every field above is set before run() reads it.
		mpRunner = new Thread(this);
		mpRunner.start();

	}

	/**
	 * Only clears the loop flag; a pass already in progress finishes before the loop sees it.
	 * Always returns true.
	 */
	public boolean killThread() {

		runThread = false;

		return true;
	}

	public void run() {

		int tmpI = 0;
		int tmpI2 = 0;
		int tmpI3 = 0;

		
		boolean processedData = false;
		
		int keepAliveRestart = 0;
		
		// Each read takes at most 10000 bytes, and processGetData is given the count actually
		// read.
		byte[] inBuffer = new byte[10000];
		
		InputStream dataIn = null;

		int dataIdle = 0;

		dasObj_2 data = null;

		// this lets the connect/disconnect fire first so that tcpData gets established
		while (!tcpConnect()) {
			logger.info("tcpConnect connect failed trying again .... ");
			try {
				Thread.sleep(5000);

			} catch (Exception e) {
				logger.info("error waiting for tcpConnect to start" + e);
			}
		}

		logger.info("tcpConnect connect success, keepAlive " + keepTcpConnected);

		

		// Polls every 200 ms; scheduler.getData below would throw a NullPointerException while the
		// scheduler is null.
		while (parentApp.scheduler == null) {
			try {
				Thread.sleep(200);

			} catch (Exception e) {
				logger.info("error waiting for scheduler to start" + e);
			}

		}

		scheduler = parentApp.scheduler;

		logger.info("scheduler started, initiating GetdataCommandResponse");

		// Set again because a restarted thread reuses this object, whose flag killThread()
		// cleared.
		runThread = true;

		while (runThread) {

			try {
				
				// Checking available() first keeps read from blocking, so the idle counter and
				// runThread are still checked.
				dataIn = dataTcp.socketPtr.getInputStream();

				if ((tmpI = dataIn.available()) > 0) {

					dataIdle = 0;
					tmpI2 = dataIn.read(inBuffer);

					// this does all the command interpretation, and passes length to his cmd
					if (dataTcp.processGetData(inBuffer, tmpI2)) {

						// test if we already have data
						if (data == null && dataTcp.expectBWInt > 25) {
							// A new payload is requested only when none is held and the expected
							// bandwidth exceeds 25; at 25 or below an error is logged and the
							// reply carries no payload.
							data = scheduler.getData(dataTcp.expectBWInt, dataTcp.channelRateFlt, dataTcp.currentALFN,
									dataTcp.mpsAudioALFN, dataTcp.spsAudioALFN, dataTcp.dataALFN);
						} else {
							if (dataTcp.expectBWInt <= 25) {
								logger.error("EBW too small --> " + dataTcp.expectBWInt);
							}
						}

						// send no data in response, tcp code fills that in.
						if (data == null) {

							dataTcp.createSendGetDataRsp(null, "data", dataTcp.serviceID);

						} else {

							dataTcp.createSendGetDataRsp(data.getData(), "data", data.getServiceId());
						}

						processedData = true; 

					} else {

						// A request that processGetData rejects still gets an empty reply.
						dataTcp.createSendGetDataRsp(null, "data", dataTcp.serviceID);

						processedData = false;

					}

					// Without keep-alive, each processed request either delivers a payload or
					// counts toward a reconnect; this branch always continues, so the clearing
					// below runs only in keep-alive mode or for unprocessed requests.
					if ( (processedData &&
							!keepTcpConnected) ) {

						// payload was sent, clear it and keep going
						if (data != null && data.getData() != null) {
							tmpI3 = 0;
							data = null;
							continue;
						}

						// after 4 outstanding non payload states, restart tcp connections
						tmpI3++;
						// tmpI3 counts processed requests without a payload since the last one
						// sent; the fourth in a row starts the reconnect cycle.
						if (tmpI3 >= 4) {

							//get current settings so we can restart connection 
							int expBW = dataTcp.maxExpectBWInt;
							float chanRate = dataTcp.channelRateFlt;
							int currentALFN = dataTcp.currentALFN;
							int mpsAudioALFN = dataTcp.mpsAudioALFN;
							int spsAudioALFN = dataTcp.spsAudioALFN;
							int dataALFN = dataTcp.dataALFN;

							int cnt = 0;

							//restart connection
							while (!(tcpConnect())) {
								Thread.sleep(500);
							}

							//wait a while for tcp to restart
							Thread.sleep(1000);

							boolean keepTrying = true;

							// poll the scheduler until it delivers a payload, advancing the frame numbers every 16 tries
							while (keepTrying) {
								
								// Polls every 92 ms with the saved settings; this loop ends only
								// when a payload arrives.
								Thread.sleep(92);

								data = scheduler.getData(expBW, chanRate, currentALFN,
										mpsAudioALFN, spsAudioALFN, dataALFN);

								if (data != null && data.getData() != null) {
									keepTrying = false;
								} else {
									cnt++;
									// Every 16th miss advances all four frame numbers by one, so
									// after 32 misses each is two above its saved value.
									if (cnt % 16 == 0) {
										currentALFN++;
										mpsAudioALFN++;
										spsAudioALFN++;
										dataALFN++;
									}
								}
							}

							tmpI3 = 0;

							//restart connection again
							while (!(tcpConnect())) {
								Thread.sleep(500);
							}

							//wait a while for tcp to restart
							Thread.sleep(1000);

						}

						continue;
					}

					// In keep-alive mode data is dropped after each reply, so the next processed
					// request fetches a fresh payload.
					if ( keepTcpConnected ) {
						data = null;
					}

					continue;
					
				}

				Thread.sleep(100);

				dataIdle++;

				// idle for secToRetryConnect seconds ? restart connection
				if (dataIdle >= (secToRetryConnect * 10)) {
					// With 3600 s the check fires after 36000 idle passes of 100 ms; this flag
					// makes the end of run() start a replacement thread.
					keepAliveRestart = 1;
					logger.info("No data for a while, data socket to importer must be broken attempting reStart");
					tcpConnect();
					// this kills the outer thread
					killThread();
					dataIdle = 0;
				} 

			} catch (IOException ioe) { // this is an io error on socket , so it cancels this thread and will
										// restart it

				keepAliveRestart = 1;

				// this kills the outer thread
				killThread();
				
				// The socket error ends the loop; the restart happens after it exits.
				logger.info("IOException " + ioe.toString() + " killThread and restarting....");

			} catch (Exception err) {
				// Other exceptions are only logged and the loop goes on.
				logger.info("welvaVan run exception --> " + err.toString());
			}

		} // while runThread

		if (mpRunner != null) {
			logger.info("killing thread --> " + mpRunner.getName());
		}

		// The new thread runs run() again on this object, so it reconnects, waits for the
		// scheduler and resets runThread.
		if (keepAliveRestart == 1) {
			mpRunner = new Thread(this);
			mpRunner.start();
		}

	}

	
	
	
	
	/**
	 * Returns null on any failure, otherwise the string from dataTcp.tcpConnect(); only the on
	 * string leads to the login and session steps, while the off string is logged and returned.
	 */
	public String committAll() {

		String resultsStr = null;

		// Eight flags filled by processGetAudioProgList; this method doesn't read them afterwards.
		boolean audioProgFlags[] = { false, false, false, false, false, false, false, false };
		boolean mapQHeld = false;

		try {

			resultsStr = dataTcp.tcpConnect(importerTcpName, username, password);

			if (resultsStr == null) {
				logger.info("tcpConnect failed on connect/disconnect");
				return null;
			}

			if (resultsStr.compareToIgnoreCase(dataTcp.tcpOnStr) == 0) {

				// Held while mapQ is cleared and refilled; each failure path releases it before
				// returning null.
				mapQSem.acquire();
				mapQHeld = true;

				mapQ.clear();

				logger.info("MP data TCP is Connected ");

				if (!mpO.processMPDataClientLogin(dataTcp)) {

					// A failed step calls tcpConnect again, which the log reports as a disconnect,
					// before returning null.
					resultsStr = dataTcp.tcpConnect(importerTcpName, username, password);
					logger.info("MP data TCP is disconnected ");

					mapQSem.release();

					return null;
				}

				if (!mpO.processGetAudioProgList(dataTcp, audioProgFlags)) {

					resultsStr = dataTcp.tcpConnect(importerTcpName, username, password);
					logger.info("MP data TCP is disconnected ");

					mapQSem.release();

					return null;
				}

				
				if (!mpO.processServiceVerifyAndAssoc(mpFpFileName, mapQ, dataTcp)) {

					logger.info(" MpClientXML file is NOT supported by current Importer Cfg");

					resultsStr = dataTcp.tcpConnect(importerTcpName, username, password);
					logger.info("MP data TCP is disconnected ");

					mapQSem.release();

					return null;

				} else {

					logger.debug(" MpClientXML file is supported by current Importer Cfg");

				}

				// The bandwidth derived from the filled queue is passed on to session opening.
				int expBW = mpO.getProcessingInfo(mapQ, dataTcp);

				if (!mpO.processDataClientOpenSession(dataTcp, mapQ, expBW)) {

					logger.info("Open Session failed");

					resultsStr = dataTcp.tcpConnect(importerTcpName, username, password);
					logger.info("MP data TCP is disconnected ");

					mapQSem.release();

					return null;
				}

				logger.info("Open Session passed");

				for (int i = 0; i < mapQ.size(); i++) {

					mapObj_2 tmpMap = mapQ.get(i);

					logger.debug("map( " + i + " ) --> " + tmpMap.getDataServiceName());

				}

				mapQSem.release();

			} else if (resultsStr.compareToIgnoreCase(dataTcp.tcpOffStr) == 0) {

				logger.info("MP data TCP is disconnected ");

			}

		} catch (Exception e) {
			logger.error("committAll  --> " + e.toString());
			if (mapQHeld) mapQSem.release(); // every release above is followed by its return
		}

		return resultsStr;
	}

	/**
	 * Returns true whenever committAll() returns non-null, which includes the off string, so true
	 * doesn't always mean connected.
	 */
	public boolean tcpConnect() {

		logger.info("tcpConnect attempting to connect/disconnect");

		logger.debug("about to call committAll() ");

		if (committAll() == null) {
			logger.error("error w/tcpConnect");
			return false;
		}

		return true;
	}

}
