/*
 * Runs a request server and a packet scheduler over one shared queue of send jobs. The constructor
 * copies ports and folders from the parent application and starts a thread whose run method
 * listens on UDP or TCP, passes each request's bytes to parseAndProcessRequestResponse and sends
 * back the XML reply built by one of the process...Msg handlers. Those handlers add, cancel,
 * retime or look up dataObj_2 entries in dataQ, matching them by data service name, unique tag or
 * lot id. Separately, getData picks the next outgoing packet by walking dataQ in a fixed priority
 * order, and getDataUpdateState moves each entry through its states. Both paths hold dataQSem
 * while they touch dataQ, and the handlers that bind a request to its configured service also hold
 * mpClient.mapQSem.
 */
package zalreVia;

import dasObj.dasObj_2;

import alvoTra.alvoTra_2;

import dataObj.dataObj_2;

import hdp.HDR_HDP_INFO_t;
import hdp.hdp_2;

import id3Obj.id3Obj_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import prideVex.prideVex_2;

import velviTia.velviTia_2;

import mapObj.mapObj_2;

import welvaVan.welvaVan_2;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

import version.version_2;

import xmlUtil.xmlUtil_2;

public class zalreVia_2 implements Runnable {

	public static final long serialVersionUID = 42L;
	static Logger logger = Logger.getLogger(zalreVia_2.class);

	/**
	 * Holds the configured service maps: the send, repeat-send, cancel and status handlers search
	 * mpClient.mapQ, holding mpClient.mapQSem, to find the mapObj_2 whose data service name
	 * matches the request, and most of them then replace the request's bare map with that
	 * configured one.
	 */
	public welvaVan_2  mpClient  = null;
	/**
	 * Every queued send job. The request handlers add and change entries and getData reads them;
	 * both do so while holding dataQSem. The only removals in this class happen in
	 * getDataUpdateState, when it meets an entry in TERMINATED state.
	 */
	public LinkedList<dataObj_2>  dataQ = null;
	/**
	 * One permit, so the request thread and the packet scheduler take turns on dataQ and on the
	 * entries inside it.
	 */
	public Semaphore  dataQSem = null;

	/**
	 * Size in bytes of every receive buffer here: the UDP socket receive buffer, each UDP datagram
	 * buffer, each TCP read chunk in run and the reply buffer in processPsdHdpTcpSend. A UDP
	 * datagram longer than this is cut to this length by DatagramPacket.
	 */
	protected static final int  SCHEDULER_RCVBUF_SZ = 65536;
	/**
	 * Bound to udpInPort only for one wait at a time: run opens it before each receive and closes
	 * it afterwards, and the constructor does the same for its start-up drain.
	 */
	protected DatagramSocket  udpInSock  = null;
	/**
	 * A fresh unbound socket is opened for each UDP reply in run.
	 */
	protected DatagramSocket  udpOutSock = null;

	/**
	 * Requests arrive on udpInPort; replies go to the sender's address but always to udpOutPort,
	 * not to the sender's source port.
	 */
	public int  udpInPort = 0;
	public int  udpOutPort = 0;
	public int  lastLotId = 0;
	/**
	 * Port of the TCP listener used when protocolUdp is false.
	 */
	public int  tcpListenPort = 0;
	/**
	 * Chooses the listener in run: true serves single datagrams on udpInPort, false accepts TCP
	 * connections on tcpListenPort, one client at a time.
	 */
	public boolean  protocolUdp = false;
	/**
	 * Idle limit for a TCP client, counted in tenths: run polls every 100 ms and drops a client
	 * that has sent nothing after more than 10 times this value empty polls, so the value 1 allows
	 * about 1.1 seconds.
	 */
	public int   tcpListenPortTimeout = 1;
	public InetAddress ipAddress = null;
	/**
	 * One-permit semaphores held around each use of udpInSock and udpOutSock, taken and released
	 * inside the same try block in run and in the constructor.
	 */
	public Semaphore  udpInSem  = new Semaphore(1);
	public Semaphore  udpOutSem = new Semaphore(1);
	/**
	 * Rotation cursors for getData's round-robin lists. Index 0 serves the ACTIVE list and index 1
	 * the PENDING list of the matching priority. Each is pre-incremented on every try and taken
	 * modulo the current list size, so successive calls start one entry further along.
	 */
	public int[]  rrHighCount = {0,0,0};
	public int[]  rrMedCount = {0,0,0};
	public int[]  rrLowCount = {0,0,0};
	/**
	 * Rotation cursor for the SPG PENDING list; the SPG ACTIVE list does not use it but rotates by
	 * each entry's active flag and data count instead.
	 */
	public int    spgCount = 0;
	/**
	 * Rotation cursors for getData's FIFO lists: index 0 for ACTIVE, 1 for PENDING and 2 for
	 * PENDING_SYNC entries of the matching priority, used the same way as the round-robin cursors.
	 */
	public int[]  fifoHighCount = {0,0,0,0};
	public int[]  fifoMedCount = {0,0,0,0};
	public int[]  fifoLowCount = {0,0,0,0};
	/**
	 * Static, so every instance sees the parent passed to the most recent constructor call;
	 * processRepeatSendCopyFiles and the lot id code in processSendMsg and processAsyncSendMsg
	 * read it as zalreVia_2.parentApp.
	 */
	public  static prideVex_2  parentApp = null;
	/**
	 * Shared with the parent application: remoteFileDir is the folder the copy handlers write into
	 * and that fileDestination must stay inside, and remoteFileSem is held around each existence
	 * check and each write there.
	 */
	public Semaphore remoteFileSem  = null;
	public String  remoteFileDir   = null;
	/**
	 * OS name copied from the parent, written into the OS attribute of general replies.
	 */
	public String  your_os = null;
	/**
	 * Loop flag for run. killThread clears it, but run only sees the change after the call it is
	 * blocked in returns: a UDP receive waits up to one hour, and a TCP accept has no timeout.
	 */
	public boolean runThread = true;
	public Thread  appRunner = null;
	private String  errorStr = null; // the PSD send helpers' error, for the reply


	//CONSTRUCTOR
	public zalreVia_2(welvaVan_2 mpClient, prideVex_2 parentApp) {

		// Starts at 1 so that the drain loop below runs at least once.
		int             bytesRcvd = 1;
		// Settings are copied once here; later changes to the parent's ports, folder or timeout
		// are not seen by this instance.
		this.mpClient = mpClient;
		this.dataQ = new LinkedList<dataObj_2>();
		this.dataQSem = new Semaphore(1);
		// Assigns the static field, so this parent becomes the one every instance uses.
		this.parentApp = parentApp;
		udpInPort = prideVex_2.udpInPort;
		udpOutPort = prideVex_2.udpOutPort;
		this.lastLotId = prideVex_2.lastLotId;
		this.protocolUdp = parentApp.protocolUdp;
		this.tcpListenPort = prideVex_2.tcpListenPort;
		this.remoteFileDir = parentApp.remoteFileDir;
		this.remoteFileSem  = parentApp.remoteFileSem;
		your_os = parentApp.your_os;
		this.tcpListenPortTimeout = prideVex_2.tcpListenPortTimeout;

		// Drains datagrams that queued on udpInPort before start-up, so stale requests are not
		// answered later. The socket has a 1 ms timeout, so receive throws SocketTimeoutException
		// as soon as the queue is empty, which is the normal way out of the loop; a zero-length
		// datagram also ends it.
		if (protocolUdp) {
			try {
				//clean out socket before starting up
				udpInSem.acquire();
				udpInSock = new DatagramSocket(udpInPort);
				udpInSock.setReuseAddress(true);
				udpInSock.setReceiveBufferSize(SCHEDULER_RCVBUF_SZ);
				udpInSock.setSoTimeout(1);
				byte[]           buf = new byte[SCHEDULER_RCVBUF_SZ];
				DatagramPacket  pkt = new DatagramPacket(buf, buf.length);
				while(bytesRcvd > 0) {
					udpInSock.receive(pkt);
					bytesRcvd = pkt.getLength();
				}
				udpInSem.release();
			} catch(SocketTimeoutException ste) {
				logger.info(" Clean Out UDP Socket on port " + udpInPort + " " + ste);
				udpInSem.release();
			} catch (IOException iex) {
				logger.error(" Clean Out IO Exception on udpInPort " + udpInPort + " " + iex);
				udpInSem.release();
			} catch (Exception ex) {
				logger.error("error on udpInSem");
				udpInSem.release();
			}

			// Closed so that run can bind udpInPort again for its first real wait.
			try {
				udpInSock.close();
			} catch(Exception  ex) {
				logger.info("error " + ex);
			}
		}

		// The thread starts before the constructor returns, so run may already be serving requests
		// when the caller gets this object; every field run needs has been set above.
		appRunner = new Thread(this);
		appRunner.start();
	}

	//METHODS

	public dataObj_2  process5MinRuleDataObj() {
		// Returns the first entry, in queue order, for which is5MinuteRuleClose reports true while
		// it is PENDING_SYNC or ACTIVE, and resets its counter. Only the PENDING_SYNC case also
		// raises the interrupt flag, which getDataUpdateState later consumes to resend the entry's
		// lastData once. Returns null when no entry qualifies. getData calls it with dataQSem
		// held.
		dataObj_2 dataObj = null;
		dataObj_2 found = null;

		for (int i=0; i < dataQ.size(); i++) {
			dataObj = dataQ.get(i);
			if ((dataObj.getState() == dataObj_2.DATA_STATE_PENDING_SYNC) &&
					(dataObj.is5MinuteRuleClose() == true) ) {
				dataObj.resetLot5MinuteRuleCounter();
				dataObj.setLot5MinuteRuleInterrupt(true);
				logger.info(" 5 minute Rule injection for filename/dataService " +
						dataObj.getFileName() + "/" +
						(dataObj.getMap()).getDataServiceName());
				found = dataObj;
				break;
			}

			if ((dataObj.getState() == dataObj_2.DATA_STATE_ACTIVE) &&
					(dataObj.is5MinuteRuleClose() == true) ) {
				dataObj.resetLot5MinuteRuleCounter();
				logger.info(" 5 minute Rule injection for filename/dataService " +
						dataObj.getFileName() + "/" +
						(dataObj.getMap()).getDataServiceName());
				found = dataObj;
				break;
			}
		}

		return(found);
	}

	public LinkedList<dataObj_2>  processDataObjs(int state) {
		// Collects every entry whose state equals the given one, in queue order and regardless of
		// policy or priority. An empty result is turned into null, so callers test for null rather
		// than for size.
		dataObj_2  dataObj = null;
		LinkedList<dataObj_2> found = null;
		found = new LinkedList<dataObj_2>();

		for (int i=0; i < dataQ.size(); i++) {
			dataObj = dataQ.get(i);
			if (dataObj.getState() == state) {
				found.add(dataObj);
			}
		}

		if (found.size() == 0) {
			found = null;
		}

		return(found);
	}

	public LinkedList<dataObj_2>  processFIFODataObjs(int priority, int state) {
		// Like processDataObjs but keeps only entries whose schedule policy is FIFO and whose
		// priority equals the given one; null when none match.
		dataObj_2  dataObj = null;
		LinkedList<dataObj_2>  found = null;
		found = new LinkedList<dataObj_2>();

		for (int i=0; i < dataQ.size(); i++) {
			dataObj = dataQ.get(i);
			if ((dataObj.getState() == state) &&
				(dataObj.getSchedule().getSchedulePolicy() == alvoTra_2.SCHEDULE_POLICY_FIFO) &&
				(dataObj.getSchedule().getSchedulePriority() == priority)) {
				found.add(dataObj);
			}
		}

		if (found.size() == 0) {
			found = null;
		}

		return(found);
	}

	public dataObj_2  processDataObj(int schedStrategy, int priority, int state) {
		// Returns the first entry in queue order whose state, policy and priority all match, or
		// null.
		dataObj_2  dataObj = null;
		dataObj_2  found = null;

		for (int i=0; i < dataQ.size(); i++) {
			dataObj = dataQ.get(i);
			if ((dataObj.getState() == state) &&
				(dataObj.getSchedule().getSchedulePolicy() == schedStrategy) &&
				(dataObj.getSchedule().getSchedulePriority() == priority)) {
				found = dataObj;
				break;
			}
		}

		return(found);
	}

	public LinkedList<dataObj_2> processRRDataObjs(int priority, int state) {
		// Like processFIFODataObjs but for the RR policy; null when none match.
		dataObj_2       dataObj = null;
		LinkedList<dataObj_2>  found = null;
		found = new LinkedList<dataObj_2>();

		for (int i=0; i < dataQ.size(); i++) {
			dataObj = dataQ.get(i);
			if ((dataObj.getState() == state) &&
				(dataObj.getSchedule().getSchedulePolicy() == alvoTra_2.SCHEDULE_POLICY_RR) &&
				(dataObj.getSchedule().getSchedulePriority() == priority)) {
				found.add(dataObj);
			}
		}

		if (found.size() == 0)  {
			found = null;
		}

		return(found);
	}

	public LinkedList<dataObj_2> processSPGDataObjs(int state) {
		// SPG entries are matched on state and policy only; their priority is not checked, so all
		// SPG entries of a state land in one list.
		dataObj_2  dataObj = null;
		LinkedList<dataObj_2>  found = null;
		found = new LinkedList<dataObj_2>();

		for (int i=0; i < dataQ.size(); i++) {
			dataObj = dataQ.get(i);
			if ((dataObj.getState() == state) &&
				(dataObj.getSchedule().getSchedulePolicy() == alvoTra_2.SCHEDULE_POLICY_SPG)) {
				found.add(dataObj);
			}
		}

		if (found.size() == 0) {
			found = null;
		}

		return(found);
	}

	//MAIN ................
	public dasObj_2  getData(int bandwidth, float fileFactor,
			int timeParamA, int timeParamB, int timeParamC,
			int timeParamD)
	{

		// Returns at most one packet per call, wrapped with its service id, or null when nothing
		// is due. The search order is fixed: the five-minute-rule entry first; then TERMINATED
		// entries are stepped so they get removed; then the FIFO lists for high, medium and low
		// priority, each tried as ACTIVE, PENDING and PENDING_SYNC; then RR high and medium with
		// ACTIVE before PENDING, and RR low with PENDING before ACTIVE; and last the SPG PENDING
		// and ACTIVE lists.
		dataObj_2       dataObj = null;
		dasObj_2        dasObj = null;
		byte[]          data = null;
		LinkedList<dataObj_2>  fifoHighState1List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoHighState2List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoHighState3List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoMedState1List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoMedState2List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoMedState3List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoLowState1List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoLowState2List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  fifoLowState3List = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  rrHighState1List  = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  rrHighState2List  = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  rrMedState1List   = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  rrMedState2List   = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  rrLowState2List   = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  rrLowState1List   = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  spgState1List     = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  spgState2List     = new LinkedList<dataObj_2>();
		LinkedList<dataObj_2>  terminatedList    = null;

		// dataQSem is held for the whole selection; each return below releases it first, and the
		// release after the try covers every path that falls through.
		try {
			dataQSem.acquire();
		} catch(Exception ex) {
			logger.info("error with dataQSem acquire " + ex);
		}

		try {
			// The five-minute-rule entry skips all priority ordering; when it yields no packet the
			// normal search below still runs.
			if ((dataObj = process5MinRuleDataObj()) != null) {
				data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
						timeParamB, timeParamC, timeParamD);
			}

			// data can only be non-null here when process5MinRuleDataObj returned an entry, so
			// dataObj is that entry.
			if (data != null) {
				dasObj = new dasObj_2();
				dasObj.setServiceId(dataObj.getMap().getServiceId());
				dasObj.setData(data);
				dataQSem.release();
				return(dasObj);
			}
			data = null;

			// TERMINATED entries are handed to getDataUpdateState so that it removes them from
			// dataQ, or, for a repeat-send entry with a waiting request, copies in the new files
			// instead. Any packet returned here is only logged. terminatedList is a separate list,
			// so removals from dataQ during this loop do not disturb it.
			if ((terminatedList = processDataObjs(dataObj_2.DATA_STATE_TERMINATED)) != null) {
				for ( int i=0; i<terminatedList.size(); i++) {
					dataObj = terminatedList.get(i);

					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						logger.info("return is from a terminated state should be null and is not ");
					}
        		}
			}
			data = null;

              		// Rotation example: with 3 ACTIVE high FIFO entries and fifoHighCount[0] at 4,
              		// the tries go to positions 5%3=2, 6%3=0 and 7%3=1, so each entry gets one try
              		// per call and the first try moves one place on each call. The first non-null
              		// packet ends the whole search.
              		if ((fifoHighState2List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_HIGH, dataObj_2.DATA_STATE_ACTIVE)) != null) {
				int size = fifoHighState2List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoHighCount[0])%size;
					dataObj = fifoHighState2List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						// Clearing the local list only drops its references; the entries stay in
						// dataQ.
						fifoHighState2List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			// PENDING entries are tried after ACTIVE ones of the same priority. For a sync entry a
			// PENDING step only works out its timing and may switch it to ACTIVE, returning null,
			// so the loop moves on to the next entry.
			if ((fifoHighState1List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_HIGH, dataObj_2.DATA_STATE_PENDING)) != null) {
				int size = fifoHighState1List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoHighCount[1])%size;
					dataObj = fifoHighState1List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoHighState1List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;


			// PENDING_SYNC entries normally return null while they wait for their next sync time;
			// they only yield a packet when the five-minute interrupt flag makes them resend their
			// last packet.
			if ((fifoHighState3List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_HIGH, dataObj_2.DATA_STATE_PENDING_SYNC)) != null) {
				int size = fifoHighState3List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoHighCount[2])%size;
					dataObj = fifoHighState3List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoHighState3List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;


			// Medium priority is only reached when no high-priority FIFO entry produced a packet
			// in this call.
			if ((fifoMedState2List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_MED, dataObj_2.DATA_STATE_ACTIVE)) != null) {
				int size = fifoMedState2List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoMedCount[0])%size;
					dataObj = fifoMedState2List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoMedState2List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			if ((fifoMedState1List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_MED, dataObj_2.DATA_STATE_PENDING)) != null) {
				int size = fifoMedState1List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoMedCount[1])%size;
					dataObj = fifoMedState1List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoMedState1List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			if ((fifoMedState3List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_MED, dataObj_2.DATA_STATE_PENDING_SYNC)) != null) {
				int size = fifoMedState3List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoMedCount[2])%size;
					dataObj = fifoMedState3List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoMedState3List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;


			// Low-priority FIFO entries come after every high and medium FIFO entry.
			if ((fifoLowState2List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_LOW, dataObj_2.DATA_STATE_ACTIVE)) != null) {
				int size = fifoLowState2List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoLowCount[0])%size;
					dataObj = fifoLowState2List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoLowState2List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			if ((fifoLowState1List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_LOW, dataObj_2.DATA_STATE_PENDING)) != null) {
				int size = fifoLowState1List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoLowCount[1])%size;
					dataObj = fifoLowState1List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoLowState1List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			if ((fifoLowState3List = processFIFODataObjs(alvoTra_2.SCHEDULE_PRIORITY_LOW, dataObj_2.DATA_STATE_PENDING_SYNC)) != null) {
				int size = fifoLowState3List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++fifoLowCount[2])%size;
					dataObj = fifoLowState3List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						fifoLowState3List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			// RR entries, the policy getDataUpdateState requires for async sends, are only tried
			// after every FIFO list has come up empty.
			if ((rrHighState2List = processRRDataObjs(alvoTra_2.SCHEDULE_PRIORITY_HIGH, dataObj_2.DATA_STATE_ACTIVE)) != null) {
				int size = rrHighState2List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++rrHighCount[0])%size;
					dataObj = rrHighState2List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						rrHighState2List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			// An async entry's PENDING step builds its packet queue and returns the first packet,
			// so this list can yield data on the entry's very first try.
			if ((rrHighState1List = processRRDataObjs(alvoTra_2.SCHEDULE_PRIORITY_HIGH, dataObj_2.DATA_STATE_PENDING)) != null) {
				int size = rrHighState1List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++rrHighCount[1])%size;
					dataObj = rrHighState1List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						rrHighState1List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			// Medium RR follows the same ACTIVE-then-PENDING order as high RR.
			if ((rrMedState2List = processRRDataObjs(alvoTra_2.SCHEDULE_PRIORITY_MED, dataObj_2.DATA_STATE_ACTIVE)) != null) {
				int size = rrMedState2List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++rrMedCount[0])%size;
					dataObj = rrMedState2List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						rrMedState2List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			if ((rrMedState1List = processRRDataObjs(alvoTra_2.SCHEDULE_PRIORITY_MED, dataObj_2.DATA_STATE_PENDING)) != null) {
				int size = rrMedState1List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++rrMedCount[1])%size;
					dataObj = rrMedState1List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						rrMedState1List.clear();
						dataQSem.release();
						return(dasObj);
					}

				}
			}
			data = null;

			// For low RR priority the PENDING list is tried before the ACTIVE list, the reverse of
			// the high and medium order.
			if ((rrLowState1List = processRRDataObjs(alvoTra_2.SCHEDULE_PRIORITY_LOW, dataObj_2.DATA_STATE_PENDING)) != null) {
				int size = rrLowState1List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++rrLowCount[1])%size;
					dataObj = rrLowState1List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						rrLowState1List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			if ((rrLowState2List = processRRDataObjs(alvoTra_2.SCHEDULE_PRIORITY_LOW, dataObj_2.DATA_STATE_ACTIVE)) != null) {
				int size = rrLowState2List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++rrLowCount[0])%size;
					dataObj = rrLowState2List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						rrLowState2List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			// Each SPG PENDING entry gets one try, rotated by spgCount; a repeat-send entry's
			// PENDING step only switches it to ACTIVE and returns null.
			if ((spgState1List = processSPGDataObjs(dataObj_2.DATA_STATE_PENDING)) != null) {
				int size = spgState1List.size();
				for ( int i=0; i<size; i++) {
					int pos = (++spgCount)%size;
					dataObj = spgState1List.get(pos);
					if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
							timeParamB, timeParamC, timeParamD)) != null) {
						dasObj = new dasObj_2();
						dasObj.setServiceId(dataObj.getMap().getServiceId());
						dasObj.setData(data);
						spgState1List.clear();
						dataQSem.release();
						return(dasObj);
					}
				}
			}
			data = null;

			// SPG: each active object gets a number of sends weighted by its share of the total data size
			if ((spgState2List = processSPGDataObjs(dataObj_2.DATA_STATE_ACTIVE)) != null) {
				// Only one SPG ACTIVE entry is served at a time: the one whose isActive flag is
				// set keeps the turn until it has had its weighted number of tries.
				int size = spgState2List.size();
				int totalSize = 0;
				int repeatCount = 0;
				int activeIndex = -1;
				int localSize = 0;
				int dataCount = 0;
				int newIndex = 0;
				dataObj = null;
				// totalSize sums getDataSize over all ACTIVE SPG entries; the entry with the
				// isActive flag set supplies dataCount and localSize, and if several are flagged
				// the last one in the list wins.
				for ( int i=0; i<size; i++) {
					dataObj = spgState2List.get(i);
					totalSize += dataObj.getDataSize();
					if (dataObj.getIsActive() == true) {
						activeIndex = i;
						dataCount = dataObj.getDataCount();
						localSize = dataObj.getDataSize();
					}
				}

				if (activeIndex > -1) {
					// repeatCount = round(10 * size * localSize / totalSize). Example with two
					// entries of 300 and 100 bytes: the 300-byte entry gets 10*2*300/400 + 0.5 =
					// 15.5, cast to 15 tries; the 100-byte entry gets 5.5, cast to 5. If totalSize
					// is 0 the float division gives NaN, which casts to 0; any result below 1 is
					// raised to 1.
					repeatCount = (int)((float)(10 * size * localSize)/(float)totalSize + 0.5);
					if (repeatCount < 1) {
						repeatCount = 1;
					}
					dataObj = spgState2List.get(activeIndex);
					// When the active entry has used its share, its flag and count are cleared and
					// the turn moves to the next index, wrapping to 0 after the last.
					if (dataCount >= repeatCount) {
						dataObj = spgState2List.get(activeIndex);
						dataObj.setIsActive(false);
						dataObj.setDataCount(0);
						newIndex = activeIndex + 1;
						newIndex = newIndex%size;
						activeIndex = newIndex;
						dataObj = spgState2List.get(activeIndex);
						dataCount = 0;
						dataObj.setDataCount(dataCount);
						dataObj.setIsActive(true);
					}
				} else {
					//pick the first one
					activeIndex = 0;
					dataObj = spgState2List.get(activeIndex);
					dataObj.setDataCount(0);
					dataCount = 0;
					dataObj.setIsActive(true);
				}

				logger.debug("localDir(" + activeIndex + ") " + dataObj.getLocalDirectory());
				logger.debug("dataCnt::size::tSize  " + dataCount + "::" +
						dataObj.getDataSize() + "::" + totalSize);

				// The count is raised before the send attempt, so it counts tries, including tries
				// that return no packet.
				dataCount++;
				dataObj.setDataCount(dataCount);

				// Only the chosen SPG entry is tried; if it returns null, getData returns null for
				// this call.
				if ((data = getDataUpdateState(dataObj, bandwidth, fileFactor, timeParamA,
						timeParamB, timeParamC, timeParamD)) != null) {
					dasObj = new dasObj_2();
					dasObj.setServiceId(dataObj.getMap().getServiceId());
					dasObj.setData(data);
					spgState2List.clear();
					dataQSem.release();
					return(dasObj);
				}

			}
			data = null;

		} catch(Exception e) {
			logger.info("error with getData Process " + e);
		}

		try {
			dataQSem.release();
		} catch(Exception ex) {
			logger.info("error with dataQSem release " + ex);
		}

		return(null);
	}

	public long getFileSize(String fileName) {
		// Returns the byte length of a regular file, or -1 when the path does not exist or is not
		// a regular file; callers treat a negative size as failure.
		File file = new File(fileName);

		if (!file.exists() || !file.isFile()) {
			logger.info("File --> " + fileName + " doesn't exist");
			return -1;
		}

		return file.length();
	}

	/**
	 * Works out, once per sync entry and only while its first-pending flag is set, when sending
	 * must start and the sync time of each repeat. It fills syncStartArray with the highest index
	 * earliest, sets startDataTime, syncStartTime and syncEndTime, may rewrite the lot's repeat
	 * count and clears the flag. Returns false only when the file size cannot be read; when the
	 * flag is already clear it does nothing and returns true.
	 */
	public boolean calculateTiming(dataObj_2 dataObj, int bitRateBps, float fileFactor,
			int timeParamA, int timeParamB, int timeParamC, int timeParamD) {

		long fileSize = 0;
		Calendar calendar;
		float dutyCycle = 0;
		float fracOfSongForRepeats = 0;
		int   maxNumRepeatsAllowed = 0;
		int   numRepeats = 0;
		float numRepeatsFloat = 0f;
		float timeAdjustment = 0f;
		int   index = 0;

		if (dataObj.isFirstPending() == true) {
			fileSize = getFileSize(dataObj.getFileName());
			if (fileSize < 0) {
				logger.info("fileSize error ");
				return(false);
			}

			// Transfer time in seconds: bytes times fileFactor divided by the rate. Example: 30000
			// bytes, fileFactor 8 and 48000 bps give 30000*8/48000 = 5 seconds.
			float  fileSendTime = (float)fileSize * fileFactor/ (float)bitRateBps;

			// The requested sync time is kept unchanged as origSyncStartTime, so a later sync
			// event can shift every computed time by its distance from this original.
			calendar = (Calendar)(dataObj.getSyncStartTime().clone());
			dataObj.setOrigSyncStartTime((Calendar)(dataObj.getSyncStartTime().clone()));
			dataObj.setStartDataTime(calendar);

			// Two alternative lead times in seconds; offsetA is used when the map's program id is
			// 0 and offsetB for any other id. Each is later rounded and subtracted. Example:
			// timeParamD 10 and timeParamB 4 give 1.4860771*6 = 8.92, rounded to 9 seconds.
			float offsetA = (1.4860771F * (timeParamD - timeParamB));
			float offsetB = (1.4860771F * (timeParamD - timeParamC));

			// Sending starts three transfer times before the sync time: with a 5 s transfer,
			// startDataTime is 15 s before syncStartTime. The cast truncates, so a 5.9 s transfer
			// gives 17 s, not 17.7.
			calendar = (Calendar)(dataObj.getStartDataTime().clone());
			calendar.add(Calendar.SECOND, -(int)(3.0*fileSendTime));
			dataObj.setStartDataTime(calendar);
			logger.info(dataObj.getFileName() + " Pre alfn start --> " +
                                dataObj.getStartDataTime().getTime());
			logger.info(dataObj.getFileName() + " Pre alfn sync --> " +
				dataObj.getSyncStartTime().getTime());
			// The flag is cleared before the repeat planning, so later calls skip this method even
			// if that planning throws.
			dataObj.clearFirstPending();

			// repeat section
			if (dataObj.songDuration > 0) {
				// Repeat planning needs a positive songDuration from the request; without one the
				// else branch keeps a single data start and sync time with a fixed 15-minute end.
				dutyCycle = parentApp.dutyCycle;
				fracOfSongForRepeats = parentApp.fracOfSongForRepeats;
				maxNumRepeatsAllowed = parentApp.maxNumRepeats;

				// numRepeats = round(songDuration * dutyCycle * fracOfSongForRepeats /
				// fileSendTime). Example: a 200 s song, dutyCycle 0.5, fraction 0.5 and a 5 s
				// transfer give 200*0.5*0.5/5 = 10 repeats, then capped at maxNumRepeats.
				numRepeatsFloat = (dataObj.songDuration * dutyCycle * fracOfSongForRepeats)/fileSendTime;
				numRepeats = (int)(float)(numRepeatsFloat + 0.5);

				logger.info("**********************************************");
				logger.info("sondDuration (seconds) " + dataObj.songDuration);
				logger.info("file name/size (bytes) " + dataObj.getFileName() + "/" + fileSize);
				logger.info("BW (bytes/sec) " + (bitRateBps/fileFactor));
				logger.info("secondsToTransfer " + fileSendTime);
				logger.info("numRepeats int/float " + numRepeats + "/" + numRepeatsFloat);
				logger.info("dutyCycle " + dutyCycle);
				logger.info("fracOfSongForRepeats " + fracOfSongForRepeats);
				logger.info("maxNumRepeatsAllowed " + maxNumRepeatsAllowed);
				logger.info("**********************************************");

				// Three layouts follow: several repeats get a full schedule, one repeat gets a
				// centred sync time, and none gets only the offset start time.
				if (numRepeats > 1) {
					if (numRepeats > maxNumRepeatsAllowed) {
						logger.info("max Num Repeats " + numRepeats + " being limited to max Allowed " +
								maxNumRepeatsAllowed);
						numRepeats = maxNumRepeatsAllowed;
					}

					// The lot's repeat count is overwritten with the computed value and the lot
					// file is added again so that it carries this count.
					dataObj.getLotP().setLotNumRepeats((byte)numRepeats);
					logger.info("resetting num Repeats to " + numRepeats + " for " + dataObj.getFileName());
					dataObj.addLotFile(true);

					// One slot per repeat plus one for the data start: index numRepeats holds the
					// start time, numRepeats - 1 the first sync time, and lower indexes hold later
					// repeats.
					dataObj.syncStartArray = new Calendar[numRepeats + 1];

					dataObj.syncStartArray[numRepeats] = (Calendar)dataObj.getStartDataTime().clone();
					dataObj.syncStartArray[numRepeats - 1] = (Calendar)dataObj.getSyncStartTime().clone();
					// The data start and the first sync time are both moved earlier by the same
					// rounded lead time.
					if (dataObj.getMap().getProgId() == 0) {
						timeAdjustment = offsetA;
						index = numRepeats;
						dataObj.syncStartArray[numRepeats].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
						index = numRepeats - 1;
						dataObj.syncStartArray[numRepeats - 1].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
					} else {
						timeAdjustment = offsetB;
						index = numRepeats;
						dataObj.syncStartArray[numRepeats].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
						index = numRepeats - 1;
						dataObj.syncStartArray[numRepeats - 1].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
					}

					dataObj.setStartDataTime(dataObj.syncStartArray[numRepeats]);
					dataObj.setSyncStartTime(dataObj.syncStartArray[numRepeats - 1]);
					// repeatSeparation spreads numRepeats + 1 gaps over the repeat share of the
					// song. Example: a 200 s song, fraction 0.5 and 10 repeats give (int)(100/11)
					// = 9 seconds.
					int repeatSeparation = (int)((dataObj.songDuration * fracOfSongForRepeats)/(numRepeats + 1));

					// The end time is (numRepeats + 1) separations after the adjusted first sync
					// time; with 10 repeats at 9 s that is 99 seconds.
					dataObj.syncEndTime = (Calendar)dataObj.syncStartTime.clone();
					dataObj.syncEndTime.add(Calendar.SECOND, (numRepeats + 1) * repeatSeparation);
					// The first sync slot is then itself moved one separation later.
					dataObj.syncStartArray[numRepeats - 1].add(Calendar.SECOND, repeatSeparation);
					index = numRepeats - 1;

					logger.info("syncArray[" + numRepeats + "] " + dataObj.syncStartArray[numRepeats].getTime());
					logger.info("syncArray[" + index + "] " + dataObj.syncStartArray[index].getTime());

					int num = 0;
					num = numRepeats - 2;
					index = 0;

					// Fills the lower slots from numRepeats - 2 down to 0, each one separation
					// after the slot above, so slot 0 holds the last sync time. Example with 3
					// repeats: slot 1 = slot 2 + separation, slot 0 = slot 1 + separation.
					while(num > -1) {
						dataObj.syncStartArray[num] = (Calendar)dataObj.syncStartArray[(num + 1)].clone();
						dataObj.syncStartArray[num].add(Calendar.SECOND, repeatSeparation);
						logger.info("syncArray[" + num + "] " + dataObj.syncStartArray[num].getTime());
						num--;
					}

				} else if (numRepeats == 1) {

					// A single repeat keeps a two-slot layout: slot 1 is the data start and slot 0
					// the sync time; the lot's repeat count is left as it was.
					dataObj.syncStartArray = new Calendar[2];
					dataObj.syncStartArray[1] = (Calendar)dataObj.getStartDataTime().clone();
					dataObj.syncStartArray[0] = (Calendar)dataObj.getSyncStartTime().clone();

					// add code to make single repeat start at the Duty Cycle
					int dutyCycleOffset = (int)(0.5 * (dataObj.songDuration * fracOfSongForRepeats - fileSendTime));
					// The single sync time is pushed to the middle of the spare time, half of the
					// repeat share minus the transfer time. Example: a 100 s share and a 5 s
					// transfer give (int)(0.5*95) = 47 seconds later. No shift is made when the
					// transfer is as long as the share or longer.
					if (dutyCycleOffset > 0) {
						dataObj.syncStartArray[0].add(Calendar.SECOND, dutyCycleOffset);
					}

					if (dataObj.getMap().getProgId() == 0) {
						timeAdjustment = offsetA;
						index = 1;
						dataObj.syncStartArray[1].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
						index = 0;
						dataObj.syncStartArray[0].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
					} else {
						timeAdjustment = offsetB;
						index = 1;
						dataObj.syncStartArray[1].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
						index = 0;
						dataObj.syncStartArray[0].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
					}

					dataObj.setStartDataTime(dataObj.syncStartArray[1]);
					dataObj.setSyncStartTime(dataObj.syncStartArray[0]);

					logger.info("syncArray[1] " + dataObj.syncStartArray[1].getTime());
					logger.info("syncArray[0] " + dataObj.syncStartArray[0].getTime());

					dataObj.syncEndTime = (Calendar)dataObj.syncStartTime.clone();
					dataObj.syncEndTime.add(Calendar.SECOND, (int)(dataObj.songDuration * fracOfSongForRepeats));
				} else if (numRepeats <= 0) {

					// With no repeats one slot holds the offset start time and the lot is
					// rewritten with zero repeats; the sync time is not moved, and the end is one
					// repeat share after it.
					dataObj.syncStartArray = new Calendar[1];
					dataObj.syncStartArray[0] = (Calendar) dataObj.getStartDataTime().clone();
					if (dataObj.getMap().getProgId() == 0) {
						timeAdjustment = offsetA;
						index = 1;
					} else {
						timeAdjustment = offsetB;
						index = 1;
					}

					byte zeroRepeats = 0;
					dataObj.getLotP().setLotNumRepeats(zeroRepeats);
					logger.info("resetting num Repeats to " + zeroRepeats + " for " + dataObj.getFileName());
					dataObj.addLotFile(true);

					dataObj.syncStartArray[0].add(Calendar.SECOND, -(int)(timeAdjustment + .5));

					dataObj.setStartDataTime(dataObj.syncStartArray[0]);
				
					logger.info("syncArray[0] " + dataObj.syncStartArray[0].getTime());
				
					dataObj.syncEndTime = (Calendar) dataObj.syncStartTime.clone();
					dataObj.syncEndTime.add(Calendar.SECOND, (int) (dataObj.songDuration * fracOfSongForRepeats));
				}
			} else {
				// no song duration
				dataObj.syncStartArray = new Calendar[2];
				// Same two-slot layout as the single-repeat case but without the duty-cycle shift;
				// the end is fixed at 15 minutes after the adjusted sync time.
				dataObj.syncStartArray[1] = (Calendar)dataObj.getStartDataTime().clone();
				dataObj.syncStartArray[0] = (Calendar)dataObj.getSyncStartTime().clone();

				if (dataObj.getMap().getProgId() == 0) {
					timeAdjustment = offsetA;
					index = 1;
					dataObj.syncStartArray[1].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
					index = 0;
					dataObj.syncStartArray[0].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
				} else {
					timeAdjustment = offsetB;
					index = 1;
					dataObj.syncStartArray[1].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
					index = 0;
					dataObj.syncStartArray[0].add(Calendar.SECOND, -(int)(timeAdjustment + .5));
				}

				dataObj.setStartDataTime(dataObj.syncStartArray[1]);
				dataObj.setSyncStartTime(dataObj.syncStartArray[0]);

				logger.info("syncArray[1] " + dataObj.syncStartArray[1].getTime());
				logger.info("syncArray[0] " + dataObj.syncStartArray[0].getTime());

				dataObj.syncEndTime = (Calendar)dataObj.syncStartTime.clone();
				dataObj.syncEndTime.add(Calendar.MINUTE, 15);
			}
		}

		return(true);
	}

	// object types: 1 = SYNC, 2 = ASYNC, 3 = PSD, 4 = DIR
	// states: 1 = PENDING, 2 = ACTIVE, 3 = SYNC PENDING, 4 = FINISHED, 6 = TERMINATED
	public byte[] getDataUpdateState(dataObj_2 dataObj, int bitRateBps, float fileFactor,
			int timeParamA, int timeParamB, int timeParamC, int timeParamD) {

		// Moves one entry on by one step and returns the packet to send now, or null. The branch
		// is chosen by object type and then by state, and each type keeps its own rules below. Any
		// exception is logged and null returned, leaving the entry as far as it got. For a
		// lot-enabled entry that does not return early, the five-minute counter is reset at the
		// end, whether or not a packet came out.
		byte[]  data = null;
		byte[]  asyncByte = null;
		long    fileSize = 0;
		Calendar calendar = null;

		try {
			// Sync entries are expected to be FIFO with a dynamic rate; a mismatch is only logged
			// and the step goes on.
			if (dataObj.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_SYNC) {
				if (dataObj.getSchedule().getSchedulePolicy() != alvoTra_2.SCHEDULE_POLICY_FIFO) {
					logger.info("error, sync object " + dataObj.getFileName() + " not at FIFO schedule policy");
					logger.info("error, policy set to " + dataObj.getSchedule().getSchedulePolicy());
				}
				if (dataObj.getSchedule().getScheduleDynamicRate() != true) {
					logger.debug("error, sync object " + dataObj.getFileName() + " dynamic rate off should be on");
				}

				// PENDING: timing is computed on the first call, then the entry turns ACTIVE as
				// soon as the clock reaches startDataTime; until then every call returns null.
				if (dataObj.getState() == dataObj_2.DATA_STATE_PENDING) {

					if (calculateTiming(dataObj, bitRateBps, fileFactor, timeParamA, timeParamB,
							timeParamC, timeParamD) != true) {
						return(null);
					}

					if (dataObj.getStartDataTime() != null) {
						// compareTo compares instants, so the zones of the two calendars do not
						// affect the result.
						calendar = new GregorianCalendar();
						if (calendar.compareTo(dataObj.getStartDataTime()) >= 0) {
							dataObj.setState(dataObj_2.DATA_STATE_ACTIVE);
							logger.info("state to ACTIVE for " + dataObj.getFileName());
							logger.info("next sync time --> " + dataObj.getSyncStartTime().getTime());
						}
					}  else {
						// Without a start time the entry is set FINISHED.
						logger.error("error, startDataTime null for file " + dataObj.getFileName());
						dataObj.setState(dataObj_2.DATA_STATE_FINISHED); // reset
					}
				} else if (dataObj.getState() == dataObj_2.DATA_STATE_ACTIVE) {
					// ACTIVE: each call returns the next lot packet; a null packet is taken as the
					// end of the lot, so the entry is finished and its lot file closed.
					data = dataObj.getLot().getNextLotDataPacket();
					if (data == null) {
						dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
						logger.info("state to FINISHED for " + dataObj.getFileName());
						dataObj.getLot().closeLotFile();
					}
					// When didNumRepeatsDec reports true the entry waits in PENDING_SYNC for its
					// next sync time; the packet just produced is still returned and kept as
					// lastData for a later resend.
					if (dataObj.didNumRepeatsDec() == true) {
						dataObj.setState(dataObj_2.DATA_STATE_PENDING_SYNC);
						logger.info("state to SYNC PENDING for the " + dataObj.getFileName());
						dataObj.setLastData(data);
					}
				} else if (dataObj.getState() == dataObj_2.DATA_STATE_PENDING_SYNC) {
					//check for magic IP flow sync data at field by calculating here

					// trigger type 1 = active
					if (dataObj.getTriggerType() == dataObj_2.DATA_TRIGGER_ACTIVE) {
						// On the first check of an active-trigger entry the end time is reset to
						// 15 minutes after the sync time.
						calendar  = new GregorianCalendar();
						if (dataObj.isThisFirstActiveCheck() == true) {
							dataObj.setFirstActiveCheck(false);
							// set the syncEndTime to syncStartTime + 15 minutes
							dataObj.syncEndTime = (Calendar)(dataObj.syncStartTime.clone());
							dataObj.syncEndTime.add(Calendar.MINUTE, 15);
						}
						// recalculate the syncArray and reset the firstPending if they just changed the sync Event Time
						if (dataObj.isFirstPending() == true) {
							if (dataObj.syncStartArray != null) {
								// Shifts every slot by how far the sync event moved the sync time
								// from origSyncStartTime. Example: original time 12:00:00 and new
								// time 12:02:30 move each slot 150000 ms later.
								// processSyncEventMsg sets the first-pending flag again when it
								// changes the time, which is what brings control here; the trigger
								// type then becomes ACTIVE_THEN_PASSIVE, so the passive check
								// below already uses the shifted slots in this same call.
								int i = dataObj.syncStartArray.length;
								long timeDiffAsMillis = dataObj.getSyncStartTime().getTimeInMillis() -
									dataObj.getOrigSyncStartTime().getTimeInMillis();
								while(--i > -1) {
									long millis = dataObj.syncStartArray[i].getTimeInMillis();
									millis += timeDiffAsMillis;
									dataObj.syncStartArray[i].setTimeInMillis(millis);
									logger.info("Recalculated From Sync Event Request syncArray[" + i + "] " +
										dataObj.syncStartArray[i].getTime());
								}
								dataObj.clearFirstPending();
								// 2 = active trigger whose sync times have been recalculated
								dataObj.setTriggerType(dataObj_2.DATA_TRIGGER_ACTIVE_THEN_PASSIVE);
							} else {
								logger.error("syncStartArray was null in active trigger ???");
								dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
								logger.info("state to FINISHED for " + dataObj.getFileName());
								dataObj.getLot().closeLotFile();
								return(null);
							}
						} else 
						if (calendar.compareTo(dataObj.syncEndTime) >= 0) {
							logger.info(" past syncEndTime of " + dataObj.syncEndTime.getTime() +
									" for file " + dataObj.getFileName() + " terminating sends !!!!");
							dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
							logger.info("state to FINISHED for " + dataObj.getFileName());
							dataObj.getLot().closeLotFile();
						}
					}
					// trigger type 0 = passive
					if ((dataObj.getTriggerType() == dataObj_2.DATA_TRIGGER_PASSIVE) ||
							(dataObj.getTriggerType() == dataObj_2.DATA_TRIGGER_ACTIVE_THEN_PASSIVE)) {
						// Waits for the sync time stored in syncStartArray at the index
						// getCurrentNumRepeats returns, then turns the entry ACTIVE so packets
						// flow again; the next slot down is logged as the following sync time.
						calendar = (Calendar)(dataObj.syncStartArray[dataObj.getCurrentNumRepeats()].clone());
						Calendar  calendar2 = new GregorianCalendar();
						if (calendar2.compareTo(calendar) >= 0) {
							dataObj.setState(dataObj_2.DATA_STATE_ACTIVE);
							logger.info("state to ACTIVE for " + dataObj.getFileName());
							logger.info("Sync event occured for " + dataObj.getFileName());
							if ((dataObj.getCurrentNumRepeats() - 1) >= 0) {
								logger.info("next sync time --> " +
										dataObj.syncStartArray[(dataObj.getCurrentNumRepeats() - 1)].getTime());
							}
						} else  { // in repeat, check for enqueued but now past 5 minute rule files
							// Before the sync time the only packet returned is lastData, once for
							// each time process5MinRuleDataObj raised the interrupt flag.
							if (dataObj.getLot5MinuteRuleInterrupt() == true) {
								dataObj.setLot5MinuteRuleInterrupt(false);
								data = dataObj.getLastData();
							}
						}
						// The end check runs after the start check, so an entry that reaches both
						// in one call ends FINISHED.
						if (calendar2.compareTo(dataObj.syncEndTime) >= 0) {
							logger.info(" past syncEndTime of " + dataObj.syncEndTime.getTime() +
									" for file " + dataObj.getFileName() + " terminating sends !!!!");
							dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
							logger.info("state to FINISHED for " + dataObj.getFileName());
							dataObj.getLot().closeLotFile();
						}
					}
				} else if (dataObj.getState() == dataObj_2.DATA_STATE_TERMINATED) {
					// TERMINATED: the entry is found by identity, removed from dataQ and null
					// returned.
					for (int i=0; i < dataQ.size(); i++) {
						if (dataObj == dataQ.get(i)) {
							logger.info("Removing the TERMINATED STATE " + dataObj.getFileName());
							dataQ.remove(i);
							return(null);
						}
					}
				}
			} else if (dataObj.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_ASYNC) { 
				// Async entries must use the RR policy; otherwise null is returned and the entry
				// is left unchanged.
				if (dataObj.getSchedule().getSchedulePolicy() != alvoTra_2.SCHEDULE_POLICY_RR) {
					logger.info("error, async object " + dataObj.getFileName() + " not at RR schedule policy");
					logger.info("error, policy set to " + dataObj.getSchedule().getSchedulePolicy());
					return(null);
				}

				if (dataObj.getState() == dataObj_2.DATA_STATE_PENDING) {
					// PENDING runs once: the rate is chosen so the whole file fits in the
					// requested complete time, every lot packet is queued in asyncQ, and the first
					// packet is returned while the entry turns ACTIVE.
					fileSize = getFileSize(dataObj.getFileName());
					if (fileSize < 0) {
						logger.info("fileSize error ");
						return(null);
					}
					logger.info("attempting to get full file across in "
							+ dataObj.getSchedule().getScheduleCompleteTime() + " seconds ");
					//scheduleRate is bits per second
					float bitsPerSec =  (float)(fileSize*8.0)/dataObj.getSchedule().getScheduleCompleteTime();
					dataObj.getSchedule().setScheduleRate((int)(bitsPerSec + 0.5));

					boolean enQueueData = true;
					asyncByte = null;
					dataObj.setAsyncPktPtr(0);
					// Packets are pulled and queued until getRepeatNum reports 0 or less; after
					// that the ACTIVE branch only replays asyncQ.
					while(enQueueData) {
						asyncByte = dataObj.getLot().getNextLotDataPacket();
						dataObj.getAsyncQ().add(asyncByte);
						int numRep = dataObj.getLot().getRepeatNum();
						if (numRep <= 0) {
							enQueueData = false;
						}
					}

					data = dataObj.getAsyncQ().get(dataObj.getAsyncPktPtr());
					// The pointer wraps with modulo: with 4 queued packets it runs 0, 1, 2, 3, 0.
					dataObj.setAsyncPktPtr((dataObj.getAsyncPktPtr() + 1) % dataObj.getAsyncQ().size());
					incNextDataTime(dataObj, data);
					calendar = new GregorianCalendar();
					logger.info("current time   " + calendar.getTime());
					logger.info("next send Time " + dataObj.getDataTime().getTime());
					logger.info("service :: bitrate  " + dataObj.getMap().getDataServiceName() + " :: " + dataObj.getSchedule().getScheduleRate());
					dataObj.setState(dataObj_2.DATA_STATE_ACTIVE);
				} else if (dataObj.getState() == dataObj_2.DATA_STATE_ACTIVE) {

					// Fixed rate: a packet is due only when the clock has reached dataTime, and
					// each send moves dataTime on by that packet's airtime at scheduleRate.
					if (dataObj.getSchedule().getScheduleDynamicRate() == false) {
						calendar = new GregorianCalendar();
						if (calendar.compareTo(dataObj.getDataTime()) >= 0) {
							data = dataObj.getAsyncQ().get(dataObj.getAsyncPktPtr());
							dataObj.setAsyncPktPtr((dataObj.getAsyncPktPtr() + 1) % dataObj.getAsyncQ().size());
							incNextDataTime(dataObj, data);
							logger.debug("current time   " + calendar.getTime());
							logger.debug("next send Time " + dataObj.getDataTime().getTime());
							logger.debug("service :: bitrate  " + dataObj.getMap().getDataServiceName()
									+ " :: " + dataObj.getSchedule().getScheduleRate());
						}
					} else { // dynamic rate is true
						// Dynamic rate returns a queued packet on every call with no time check.
						data = dataObj.getAsyncQ().get(dataObj.getAsyncPktPtr());
						dataObj.setAsyncPktPtr((dataObj.getAsyncPktPtr() + 1) % dataObj.getAsyncQ().size());
					}
				} else if (dataObj.getState() == dataObj_2.DATA_STATE_TERMINATED) {
					for (int i=0; i < dataQ.size(); i++) {
						if (dataObj == dataQ.get(i)) {
							logger.info("Removing the TERMINATED STATE " + dataObj.getFileName());
							dataQ.remove(i);
							return(null);
						}
					}
				}
			} else if (dataObj.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_REPEAT_SEND) {
				// dataCount is the byte count asked of the directory reader: without a lot it is
				// the given percentage of bitRateBps, with a lot it is getLotDataSize. Example:
				// 48000 bps at 25 percent gives 12000 bytes.
				int dataCount = 0;
				data = null;

				// PENDING only logs which kind of spooling applies and switches to ACTIVE; no
				// bytes are read in this step.
				if (dataObj.getState() == dataObj_2.DATA_STATE_PENDING) {
					// lot enable ( just like XLOT enable )
					if (dataObj.getLotP().getLotEnable() != true) {
						logger.info("we should be peparing non LOT files to spool");
						dataObj.setState(dataObj_2.DATA_STATE_ACTIVE);
					} else {
						logger.info("we should be peparing LOT files to spool");
						dataObj.setState(dataObj_2.DATA_STATE_ACTIVE);
					}
				} else if (dataObj.getState() == dataObj_2.DATA_STATE_ACTIVE) {
					// Directory mode: bytes are read until the whole directory has gone out; then
					// a waiting repeat-send request copies in fresh files, otherwise the same
					// directory is sent again from the start.
					if (dataObj.isCheckQuantaDir() == true) {
						if (dataObj.isDirSendComplete() == false) {
							// check for non Lot send
							if (dataObj.getLotP().getLotEnable() != true) {
								// get sendRate
								dataCount = (int)(((float)bitRateBps *
										dataObj.getSchedule().getScheduleRatePercent())/100.0f);
							} else { // get datasize
								if (dataObj.getLotP().getLotEnable() == true) {
									dataCount = dataObj.getLotDataSize();
								}
							}

							// A mode other than the four below is not possible here because
							// getRequestDataObj maps unknown checkQuanta values to directory mode.
							data = dataObj.dirSendGetBytes(dataCount);
							// reset dir send if dir is complete

							if (dataObj.isDirSendComplete() == true) {
								logger.info("directory send complete on " + dataObj.getLocalDirectory());
								if (dataObj.getRepeatSendRequest() == true) {
									logger.info("reacting to additional repeatSendRequest");
									String retError = null;
									retError = processRepeatSendCopyFiles(dataObj);
									if (retError != null) {
										logger.info(retError);
									}
									dataObj.setRepeatSendRequest(false);
								} else {
									logger.info("check Quanta DIR :: sending dir " +
											dataObj.getWorkFileDir() + " again");
									dataObj.resetDirStats();
								}
							} else {
								logger.debug("directory send not complete yet");
							}
						} else if (dataObj.isDirSendComplete() == true) {
							logger.info("directory send complete 2");
							if (dataObj.getRepeatSendRequest() == true) {
								logger.info("reacting to additional repeatSendRequest");
								String retError = null;
								retError = processRepeatSendCopyFiles(dataObj);
								if (retError != null) {
									logger.info(retError);
								}
								dataObj.setRepeatSendRequest(false);
							} else {
								logger.info("check Quanta DIR :: sending dir " +
										dataObj.getWorkFileDir() + " again");
								dataObj.resetDirStats();
							}
						}
					} else
					if (dataObj.isCheckQuantaFile() == true) {
						// File mode checks after each file: a waiting request copies in new files,
						// and the directory restarts once all of it has gone out.
						if (dataObj.isFileSendComplete() == false) {
							// check for non Lot send
							if (dataObj.getLotP().getLotEnable() != true) {
								// get sendRate
								dataCount = (int)(((float)bitRateBps *
										dataObj.getSchedule().getScheduleRatePercent())/100.0f);
							} else { // get datasize
								if (dataObj.getLotP().getLotEnable() == true) {
									dataCount = dataObj.getLotDataSize();
								}
							}
							data = dataObj.dirSendGetBytes(dataCount);
							if (dataObj.isFileSendComplete() == true) {
								if (dataObj.getRepeatSendRequest() == true) {
									logger.info("reacting to additional repeatSendRequest");
									String retError = null;
									retError = processRepeatSendCopyFiles(dataObj);
									if (retError != null) {
										logger.info(retError);
									}
									dataObj.setRepeatSendRequest(false);
								}

								if (dataObj.isDirSendComplete() == true) {
									logger.info("check Quanta FILE :: sending dir " +
                                            				dataObj.getWorkFileDir() + " again");
                                        				dataObj.resetDirStats();
								}
							}
						} else if (dataObj.isFileSendComplete() == true) {
							data = dataObj.dirSendGetBytes(dataCount);
							if (dataObj.isFileSendComplete() == true) {
								if (dataObj.getRepeatSendRequest() == true) {
									logger.info("reacting to additional repeatSendRequest");
									String retError = null;
									retError = processRepeatSendCopyFiles(dataObj);
									if (retError != null) {
										logger.info(retError);
									}
									dataObj.setRepeatSendRequest(false);
								}

								if (dataObj.isDirSendComplete() == true) {
									logger.info("check Quanta FILE :: sending dir " +
                                            				dataObj.getWorkFileDir() + " again");
                                        				dataObj.resetDirStats();
								}
							}
						}

					} else
					if (dataObj.isCheckQuantaImmediate() == true) {
						// Immediate mode applies a waiting request before reading, closing the lot
						// file when a lot is in use, and restarts the directory whenever it
						// completes.
						if (dataObj.getLotP().getLotEnable() != true) {
							// get sendRate
							dataCount = (int)(((float)bitRateBps *
										dataObj.getSchedule().getScheduleRatePercent())/100.0f);
						} else { // get datasize
							if (dataObj.getLotP().getLotEnable() == true) {
								dataCount = dataObj.getLotDataSize();
							}
						}
						if (dataObj.getRepeatSendRequest() == true) {
							logger.info("reacting to additional repeatSendRequest");
							String retError = null;
							retError = processRepeatSendCopyFiles(dataObj);
							if (retError != null) {
								logger.info(retError);
							}
							dataObj.setRepeatSendRequest(false);
							if (dataObj.getLotP().getLotEnable() == true) {
								if (dataObj.getLot() != null) {
									dataObj.getLot().closeLotFile();
								}
							}
						}
						data = dataObj.dirSendGetBytes(dataCount);

						if (dataObj.isDirSendComplete() == true) {
							logger.info("check Quanta IMMEDIATE :: sending dir " +
                                            				dataObj.getWorkFileDir() + " again");
                                        				dataObj.resetDirStats();
						}
					} else { // non checkQuanta send
						// check for non Lot send
						if (dataObj.getLotP().getLotEnable() != true) {
							// get sendRate
							dataCount = (int)(((float)bitRateBps *
									dataObj.getSchedule().getScheduleRatePercent())/100.0f);
						} else { // get datasize
							if (dataObj.getLotP().getLotEnable() == true) {
								dataCount = dataObj.getLotDataSize();
							}
						}
						// Without checkQuanta the directory is sent once through the Term
						// variants; when it is done a waiting request starts it again, otherwise
						// the entry becomes TERMINATED and getData removes it on a later call.
						data = dataObj.dirSendGetBytesTerm(dataCount);
						if (dataObj.isDirSendCompleteTerm() == true) {
							if (dataObj.getRepeatSendRequest() == true) {
								logger.info("reacting to additional repeatSendRequest");
								String retError = null;
								retError = processRepeatSendCopyFiles(dataObj);
								if (retError != null) {
									logger.info(retError);
								}
								dataObj.setRepeatSendRequest(false);
							} else {
								dataObj.setState(dataObj_2.DATA_STATE_TERMINATED);
							}
						}
					}
				} else if (dataObj.getState() == dataObj_2.DATA_STATE_TERMINATED) {
					// A TERMINATED repeat-send entry with a waiting request is not removed: the
					// files are copied in and the flag cleared, and removal waits for a later call
					// that finds no request.
					for (int i=0; i < dataQ.size(); i++) {
						if (dataObj == dataQ.get(i)) {
							if (dataObj.getRepeatSendRequest() == true) {
								logger.info("reacting to additional repeatSendRequest");
								String retError = null;
								retError = processRepeatSendCopyFiles(dataObj);
								if (retError != null) {
									logger.info(retError);
								}
								dataObj.setRepeatSendRequest(false);
							} else {
								logger.info("Removing the TERMINATED STATE " + dataObj.getFileName());
								dataQ.remove(i);
								return(null);
							}
						}
					}
				}
			} else
			if (dataObj.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_OTHER) {
                                // Other-type entries rely on a lot: PENDING returns the first lot
                                // packet and turns ACTIVE, and without a lot the entry is set
                                // FINISHED at once.
                                if (dataObj.getState() == dataObj_2.DATA_STATE_PENDING) {
						if (dataObj.getLotP().getLotEnable() == true) {
                                        	data = dataObj.getLot().getNextLotDataPacket();
                                        	dataObj.setState(dataObj_2.DATA_STATE_ACTIVE);
					} else {
						logger.info("NON-LOT PROTOCOL not implemented yet, terminating");
                                        	dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
                                        	logger.info("state to FINISHED for " + dataObj.getFileName());
					}
					incNextDataTime(dataObj, data);
                                } else if (dataObj.getState() == dataObj_2.DATA_STATE_ACTIVE) {
					// ACTIVE with a dynamic rate sends on every call; otherwise only when dataTime
					// is reached. Each packet moves dataTime on, and a null packet finishes the
					// entry and closes its lot file.
					if (dataObj.getLotP().getLotEnable() == true) {
						if (dataObj.getSchedule().getScheduleDynamicRate() == true) {
							data = dataObj.getLot().getNextLotDataPacket();
							if (data == null) {
                                        			dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
                                        			logger.info("state to FINISHED for " + dataObj.getFileName());
                                        			dataObj.getLot().closeLotFile();
							} else {
								incNextDataTime(dataObj, data);
							}
						} else { // use scheduler
							calendar  = new GregorianCalendar();
							if (calendar.compareTo(dataObj.getDataTime()) >= 0) {
								data = dataObj.getLot().getNextLotDataPacket();
								if (data == null) {
                                        				dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
                                        				logger.info("state to FINISHED for " + dataObj.getFileName());
                                        				dataObj.getLot().closeLotFile();
								} else {
									incNextDataTime(dataObj, data);
								}
							}
						}
					} else {
						logger.info("NON-LOT PROTOCOL not implemented yet");
                                        	dataObj.setState(dataObj_2.DATA_STATE_FINISHED);
                                        	logger.info("state to FINISHED for " + dataObj.getFileName());
					}
                                } else if (dataObj.getState() == dataObj_2.DATA_STATE_TERMINATED) {
                                        for (int i=0; i < dataQ.size(); i++) {
                                                if (dataObj == dataQ.get(i)) {
							logger.info("Removing the TERMINATED STATE " + dataObj.getFileName());
							dataQ.remove(i);
							return(null);
                                                }
                                        }
				}
			}

			//IMPORTANT PART
			if (dataObj.getLotP().getLotEnable() == true) {
				// Resets the counter that is5MinuteRuleClose checks, after every step of a
				// lot-enabled entry that reaches this point.
				dataObj.resetLot5MinuteRuleCounter();
			}

		} catch(Exception e) {
			logger.info("error in getData " + e);
		}

		return(data);
	}

	/**
	 * Moves dataTime forward by one packet's airtime at scheduleRate bits per second, starting
	 * from now when it is unset. Example: a 1000-byte packet at 4000 bps adds (int)(8000/4000) = 2
	 * seconds, and a packet with under one second of airtime adds 0. For async entries a dataTime
	 * more than twice the complete time in the past is reset to now plus the airtime, so a long
	 * stall does not make every following call due at once.
	 */
	public void incNextDataTime(dataObj_2 dataObj, byte[] data) {
		int seconds = 0;
		Calendar testCal = null;
		int scheduleCompleteTime = 0;
		float rate = 0;

		if (dataObj.getDataTime() == null) {
			dataObj.setDataTime(new GregorianCalendar());
		}
		rate = dataObj.getSchedule().getScheduleRate();
		seconds = (int)((8.0f * data.length)/rate);
		dataObj.getDataTime().add(Calendar.SECOND, seconds);
		if (dataObj.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_ASYNC) {
			scheduleCompleteTime = dataObj.getSchedule().getScheduleCompleteTime();
			if (scheduleCompleteTime < 0) {
				// default schedule complete time
				scheduleCompleteTime = 400;
			}
			// A negative complete time is replaced by 400 seconds, so the limit becomes 800
			// seconds before now.
			testCal = new GregorianCalendar();
			testCal.add(Calendar.SECOND, -(2*scheduleCompleteTime));
			if (testCal.compareTo(dataObj.getDataTime()) > 0) {
				logger.info("Time too old on ASYNC SEND " + dataObj.getFileName() +
					" resetting time ");
				dataObj.setDataTime(new GregorianCalendar());
				dataObj.getDataTime().add(Calendar.SECOND, seconds);
			}
		}
	}

	/**
	 * Only clears the loop flag; run stops after the call it is blocked in returns.
	 */
	public boolean killThread() {
		runThread = false;
		return(true);
	}

	/**
	 * Serves requests until runThread is cleared. UDP mode binds udpInPort for each wait, copies
	 * the datagram, processes it and sends the reply from a fresh socket to the sender's address
	 * on udpOutPort. TCP mode accepts one client at a time on tcpListenPort, gathers bytes until a
	 * 100 ms poll finds none, answers once, pauses 100 ms and closes the connection.
	 */
	public void run() {
		int     recvRet = 0;
		byte[]  rcvBuf = null;
		byte[]  replyBuf = null;
		DatagramPacket  recvPkt = null;
		int             recvPktLen = 0;

		if (protocolUdp) {
			while(runThread) {
				recvPktLen = 0;
				try {
					udpInSem.acquire();
					udpInSock = new DatagramSocket(udpInPort);
					// A one-hour timeout makes the loop come back to check runThread at least once
					// an hour even with no traffic.
					udpInSock.setSoTimeout(60 * 60 * 1000);
					rcvBuf = new byte[SCHEDULER_RCVBUF_SZ];
					recvPkt = new DatagramPacket(rcvBuf, rcvBuf.length);
					logger.info("waiting for receive pkts ..." );
					udpInSock.receive(recvPkt);
					recvPktLen = recvPkt.getLength();
					udpInSem.release();
				} catch(SocketTimeoutException ste) {
					logger.info(" did not get data on port " + udpInPort + " " + ste);
					udpInSem.release();
				} catch (IOException iex) {
					logger.error(" IO Exception on udpInPort " + udpInPort + " " + iex);
					udpInSem.release();
				} catch(Exception ex2) {
					logger.error("error on udpInSem " + ex2);
					udpInSem.release();
				}

				try {
					udpInSock.close();
				} catch(Exception  ex) {
					logger.info("error " + ex);
				}

				// recvPktLen stays 0 after a timeout or error, so nothing is processed in that
				// round.
				if (recvPktLen > 0) {
					logger.info("got a pkt of size " + recvPktLen);
					replyBuf = null;
					recvRet = 0;

					// Only the received bytes are copied out, so the parser does not see the
					// unused tail of the 65536-byte buffer.
					byte[]     reqXmlBytes = new byte[recvPktLen];
					System.arraycopy(rcvBuf, 0, reqXmlBytes, 0, recvPktLen);

					replyBuf = parseAndProcessRequestResponse(reqXmlBytes);

					// A null reply, from a failed parse or a failed reply build, sends nothing
					// back.
					DatagramPacket dgramPacket = (replyBuf == null) ? null : new DatagramPacket(replyBuf, replyBuf.length,
							recvPkt.getAddress(), udpOutPort);

					if (dgramPacket != null) {
						try {
							udpOutSem.acquire();
							udpOutSock = new DatagramSocket();
							logger.info("sending pkt size " + dgramPacket.getLength() + " to " +
									dgramPacket.getAddress() + "::" + dgramPacket.getPort());
							// short pause before sending the reply
							Thread.sleep(10);
							udpOutSock.send(dgramPacket);
							udpOutSem.release();
						} catch (IOException iex) {
							logger.error(" did not get port " + udpOutPort + " " + iex);
							udpOutSem.release();
						} catch(Exception ex) {
							logger.error("error " + ex);
							udpOutSem.release();
						}

					} else {
						logger.info("error in parseAndProcessRequestResponse");
					}
				}
			}
		} else {
			try {
				ServerSocket tcpInSock = null;
				Socket  tcpClientSocket = null;
				// The server socket has no accept timeout, so runThread is only checked after each
				// client has been handled.
				tcpInSock = new ServerSocket(tcpListenPort);
				OutputStream outputStream = null;
				InputStream  inputStream = null;
				boolean breakFlag = false;
				SocketAddress clientSocketAddr = null;
				byte[]    tempBuf = null;


				while(runThread) {
					try {
					breakFlag = false;
					rcvBuf = null;
					// Counts empty polls before any request byte arrives; it is reset whenever
					// bytes come in.
					int timeoutCounter = 0;
					logger.debug("ABOUT TO WAIT FOR A CLIENT ACCEPT ON SERVER");
                                	tcpClientSocket = tcpInSock.accept();

                                	clientSocketAddr = tcpClientSocket.getRemoteSocketAddress();
                                	logger.info("accepting TCP connection from " + clientSocketAddr);
                                	inputStream = tcpClientSocket.getInputStream();
                                	outputStream = tcpClientSocket.getOutputStream();

					// Each pass sleeps 100 ms. Example with tcpListenPortTimeout 1: a client that
					// sends nothing is dropped after 11 empty passes, about 1.1 seconds.
					while(breakFlag == false) {

						if (inputStream.available() > 0) {
					
							tempBuf = new byte[SCHEDULER_RCVBUF_SZ];
							recvRet = inputStream.read(tempBuf);

							if (recvRet > 0) {
								// the request may come in several pieces: it is answered once no more arrives
                                                        	rcvBuf = (rcvBuf == null) ? new byte[recvRet] : java.util.Arrays.copyOf(rcvBuf, rcvBuf.length + recvRet);
                                                        	// Appends the chunk: copyOf grows the buffer and the
                                                        	// chunk lands in its last recvRet bytes. Example:
                                                        	// 100 bytes then 40 bytes give a 140-byte buffer
                                                        	// with the 40 starting at offset 100.
                                                        	System.arraycopy(tempBuf, 0, rcvBuf, rcvBuf.length - recvRet, recvRet);
							}
							timeoutCounter = 0;
						} else if (rcvBuf != null) {
								// The first poll with no new bytes after some have arrived ends
								// the request: the bytes so far are parsed, answered once, and the
								// connection is closed.
								replyBuf = parseAndProcessRequestResponse(rcvBuf);
                                                        	if (replyBuf != null) outputStream.write(replyBuf);
								// short pause before closing the connection
								Thread.sleep(100);
								breakFlag = true;
								logger.debug("MSAC BREAKING CONNECTION !!!!!");
						} else {
							timeoutCounter++;
						}
						if (timeoutCounter > (10 * tcpListenPortTimeout)) {
							breakFlag = true;
						}
						Thread.sleep(100);
					}

					// Streams and socket are closed after each client, so every request needs a
					// new connection.
					inputStream.close();
					outputStream.close();
					inputStream = null;
					outputStream = null;
					tempBuf = null;
					rcvBuf = null;
					breakFlag = false;
					clientSocketAddr = null;
					tcpClientSocket.close();
					tcpClientSocket = null;
					} catch(Exception ex) {
						logger.info("tcp client exception " + ex);
						try {
							if (tcpClientSocket != null) tcpClientSocket.close();
						} catch(IOException e) {
						}
						tcpClientSocket = null;
					}
				}
				// Reached only after runThread is cleared and the current accept has returned.
				tcpInSock.close();

				if (inputStream != null) {
                                	inputStream.close();
				}
                                if (outputStream != null) {
                                	outputStream.close();
				}
                                if (tcpClientSocket != null) {
                                	tcpClientSocket.close();
				}
				inputStream = null;
				outputStream = null;
			} catch(Exception ex) {
				logger.info("tcp socket exception " + ex);
			}
		}

		logger.info("killing thread --> " + appRunner.getName());
	}

	/**
	 * Turns one raw request into one XML reply. The envelope structure is checked first, then
	 * getRequestDataObj parses the request into a dataObj_2, and its msgType picks the handler.
	 * Handlers run while dataQSem is held, and the finally block releases it. Failures before
	 * dispatch produce an error reply; null comes back only when building a reply fails or an
	 * exception escapes.
	 */
	public byte[]  parseAndProcessRequestResponse(byte[]  reqData) {
		byte[] retData = null;

		try {
			// A request missing the outer envelope, the request element or Msg-Info is answered
			// with a formatting error and goes no further.
			if (validateRequestResponseApi(reqData) != true) {
				logger.info("error in formatting of requestResponseApi");
				String errorStr = new String("Error in formatting of the request XML message");
				retData = processErrorStr(errorStr, null);
				return(retData);
			}

			dataObj_2  reqDataObj = null;
			if ((reqDataObj = getRequestDataObj(reqData)) == null) {
				logger.info("getRequestDataObj failed");
				String errorStr = new String("Error getting Request Data Object");
				retData = processErrorStr(errorStr, null);
			} else if (reqDataObj.errorStr != null) {
				String errorStr = new String("Error getRequestDataObj failed, error --> " +
					reqDataObj.errorStr);
				logger.info("getRequestDataObj failed, error --> " + reqDataObj.errorStr);
				retData = processErrorStr(errorStr, null);
			} else {
				try {
					dataQSem.acquire();
				} catch(Exception ex) {
					logger.info("error with dataQSem acquire " + ex);
				}

				logger.debug("about to call process stuff msgType --> " + reqDataObj.getMsgType());
				try {
				// msgType is compared trimmed and ignoring case; SYNC_PRE_SEND and OTHER_SEND both
				// go to processSendMsg, and an unknown type gets an error reply.
				if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_ERROR) == 0) {
					String errorStr = new String("Error getMsgType returned TYPE ERROR");
					retData = processErrorStr(errorStr, reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_NOT_SET) == 0) {
					String errorStr = new String("Error getMsgType Returned NOT SET");
					retData = processErrorStr(errorStr, reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_PRE_SEND) == 0) {
					retData = processSendMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_EVENT) == 0) {
					retData = processSyncEventMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_ASYNC_SEND) == 0) {
					retData = processAsyncSendMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_OTHER_SEND) == 0) {
					retData = processSendMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_STATUS_REQUEST) == 0) {
					retData = processStatusRequestMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_CANCEL_SEND) == 0) {
					retData = processCancelSendMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_MODIFY_START) == 0) {
					retData = processModifyStartMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_PSD_SEND) == 0) {
					retData = processPsdSendMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_DIRECT_FILE_COPY) == 0) {
					retData = processDirectFileCopyMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_FTP_FILE_COPY) == 0) {
					retData = processFTPFileCopyMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_FTPS_FILE_COPY) == 0) {
					retData = processFTPSFileCopyMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_HTTP_FILE_COPY) == 0) {
					retData = processHTTPFileCopyMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK) == 0) {
					retData = processRepeatSendMsg(reqDataObj);
				} else if (reqDataObj.getMsgType().trim().
						compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_LOCAL_TIME) == 0) {
					retData = processLocalTimeMsg(reqDataObj);
				} else {
					logger.info("msgType --> " + reqDataObj.getMsgType() + " not recognized ");
					String errorStr = new String("Error msgType --> " +
						reqDataObj.getMsgType() + " not recognized ");
					retData = processErrorStr(errorStr, reqDataObj);
				}
				} finally {

				// Runs for every dispatched request, including one whose handler threw.
				try {
					dataQSem.release();
				} catch(Exception ex) {
					logger.info("error with dataQSem release " + ex);
				}
				}
			}
		} catch(Exception ex) {
			logger.info("error in parseAndProcessRequestResponse " + ex);
		}

		return(retData);
	}

	/**
	 * Error reply for copy requests: the envelope, a response element carrying the error text, and
	 * a Msg-Info element whose msgType is empty when no request object is given.
	 */
	private byte[]   processCopyErrorStr(String errorString, dataObj_2 dataObj) {
		byte[]     byteArray = null;

		try {
			XMLOutputFactory  xmlOutputFactory = XMLOutputFactory.newInstance();
			ByteArrayOutputStream  byteOutStream = new ByteArrayOutputStream();
        		XMLStreamWriter xmlStreamWriter = null;
        		xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(byteOutStream);
			xmlStreamWriter.writeStartDocument();
                        xmlStreamWriter.writeStartElement("HDRadio-Envelope");
				xmlStreamWriter.writeStartElement("MSAC-Response");
	                        	xmlStreamWriter.writeAttribute("returnString", errorString);
                                		xmlStreamWriter.writeStartElement("Msg-Info");
				if (dataObj != null) {
                                        xmlStreamWriter.writeAttribute("msgType", dataObj.getMsgType());
				} else {
                                        xmlStreamWriter.writeAttribute("msgType", "");
				}
                                		xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndDocument();
        		xmlStreamWriter.flush();
        		xmlStreamWriter.close();

			// The written XML is cut to the range between xmlUtil_2's getOffset and getLen, then
			// turned back into bytes with the platform's default charset; the same step ends every
			// reply builder below.
			byteArray = byteOutStream.toByteArray();
			int offset = 0;
			int len = byteArray.length;
			xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);
			offset = xmlUtil.getOffset();
			len = xmlUtil.getLen();

			String dataStr = new String(byteArray, offset, len - offset);
			byteArray = dataStr.getBytes();

			logger.info(" ######### RESPONSE MESSAGE START #############");
			logger.info("");
			logger.info(dataStr);
			logger.info("");
			logger.info(" ######### RESPONSE MESSAGE END ###############");

        		byteOutStream.close();
		} catch(Exception  ex) {
			logger.error("Create ErrorString error --> " + ex);
		}
		return(byteArray);
	}

	/**
	 * Same reply shape as processCopyErrorStr, but a null error text is replaced by a fixed
	 * message so writeAttribute always gets a value.
	 */
	private byte[]   processPsdErrorStr(String errorString, dataObj_2 dataObj) {
		byte[]     byteArray = null;

		try {
			XMLOutputFactory  xmlOutputFactory = XMLOutputFactory.newInstance();
			ByteArrayOutputStream  byteOutStream = new ByteArrayOutputStream();
        		XMLStreamWriter xmlStreamWriter = null;
        		xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(byteOutStream);
			xmlStreamWriter.writeStartDocument();
                        xmlStreamWriter.writeStartElement("HDRadio-Envelope");
				xmlStreamWriter.writeStartElement("MSAC-Response");
				if (errorString != null) {
	                        	xmlStreamWriter.writeAttribute("returnString", errorString);
				} else {
	                        	xmlStreamWriter.writeAttribute("returnString", "errorString null");
				}
                                		xmlStreamWriter.writeStartElement("Msg-Info");
				if (dataObj != null) {
                                        xmlStreamWriter.writeAttribute("msgType", dataObj.getMsgType());
				} else {
                                        xmlStreamWriter.writeAttribute("msgType", "");
				}
                                		xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndDocument();
        		xmlStreamWriter.flush();
        		xmlStreamWriter.close();

			byteArray = byteOutStream.toByteArray();
			int offset = 0;
			int len = byteArray.length;
			xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);
			offset = xmlUtil.getOffset();
			len = xmlUtil.getLen();

			String dataStr = new String(byteArray, offset, len - offset);
			byteArray = dataStr.getBytes();

			logger.info(" ######### RESPONSE MESSAGE START #############");
			logger.info("");
			logger.info(dataStr);
			logger.info("");
			logger.info(" ######### RESPONSE MESSAGE END ###############");

        		byteOutStream.close();
		} catch(Exception  ex) {
			logger.error("Create ErrorString error --> " + ex);
		}
		return(byteArray);
	}

	/**
	 * General error reply: adds the OS and version attributes, the service name and state when a
	 * request object is given, empty strings when not, and a lot element with the lot id when that
	 * object has an enabled lot.
	 */
	private byte[]   processErrorStr(String errorString, dataObj_2 dataObj) {
		byte[]     byteArray = null;

		try {
			XMLOutputFactory  xmlOutputFactory = XMLOutputFactory.newInstance();
			ByteArrayOutputStream  byteOutStream = new ByteArrayOutputStream();
        		XMLStreamWriter xmlStreamWriter = null;
        		xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(byteOutStream);
			xmlStreamWriter.writeStartDocument();
                        xmlStreamWriter.writeStartElement("HDRadio-Envelope");
				xmlStreamWriter.writeStartElement("MSAC-Response");
	                        	xmlStreamWriter.writeAttribute("returnString", errorString);
					xmlStreamWriter.writeAttribute("MSAC-OS", your_os);
					xmlStreamWriter.writeAttribute("MSAC-Version", version_2.getVersion());
                                		xmlStreamWriter.writeStartElement("Msg-Info");
					if (dataObj != null) {
                                        	xmlStreamWriter.writeAttribute("msgType", dataObj.getMsgType());
                                        	xmlStreamWriter.writeAttribute("dataServiceName", dataObj.getMap().getDataServiceName());
                                        	xmlStreamWriter.writeAttribute("state", dataObj.getStateStr());
					} else {
                                        	xmlStreamWriter.writeAttribute("msgType", "");
                                        	xmlStreamWriter.writeAttribute("dataServiceName", "");
                                        	xmlStreamWriter.writeAttribute("state", "");
					}
                                		xmlStreamWriter.writeEndElement();

				if ((dataObj != null) && (dataObj.lotP != null) &&
					(dataObj.getLotP().getLotEnable() == true)) {
                                		xmlStreamWriter.writeStartElement("Lot-Info");
                                        	xmlStreamWriter.writeAttribute("lotId", (new Integer(dataObj.getLotP().getLotId()).toString()));
                                		xmlStreamWriter.writeEndElement();
				}
                               
				xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndDocument();
        		xmlStreamWriter.flush();
        		xmlStreamWriter.close();

			byteArray = byteOutStream.toByteArray();
			int offset = 0;
			int len = byteArray.length;
			xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);
			offset = xmlUtil.getOffset();
			len = xmlUtil.getLen();

			String dataStr = new String(byteArray, offset, len - offset);
			byteArray = dataStr.getBytes();

			logger.info(" ######### RESPONSE MESSAGE START #############");
			logger.info("");
			logger.info(dataStr);
			logger.info("");
			logger.info(" ######### RESPONSE MESSAGE END ###############");

        		byteOutStream.close();
		} catch(Exception  ex) {
			logger.error("Create ErrorString error --> " + ex);
		}
		return(byteArray);
	}

	/**
	 * Success reply for the file copy handlers; dataObj must not be null, since its msgType is
	 * read unconditionally.
	 */
	public byte[] createCopySendResponse(String returnString, dataObj_2 dataObj) {
                byte[]     byteArray = null;

                try {
                        XMLOutputFactory  xmlOutputFactory = XMLOutputFactory.newInstance();
                        ByteArrayOutputStream  byteOutStream = new ByteArrayOutputStream();
                        XMLStreamWriter xmlStreamWriter = null;
                        xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(byteOutStream);
                        xmlStreamWriter.writeStartDocument();
                        xmlStreamWriter.writeStartElement("HDRadio-Envelope");
                                xmlStreamWriter.writeStartElement("MSAC-Response");
                                        xmlStreamWriter.writeAttribute("returnString", returnString);
                                                xmlStreamWriter.writeStartElement("Msg-Info");
                                                xmlStreamWriter.writeAttribute("msgType", dataObj.getMsgType());
                                                xmlStreamWriter.writeEndElement();
                                xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndDocument();
			xmlStreamWriter.flush();
                        xmlStreamWriter.close();

                        byteArray = byteOutStream.toByteArray();
                        int offset = 0;
                        int len = byteArray.length;
                        xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);
                        offset = xmlUtil.getOffset();
                        len = xmlUtil.getLen();

                        String dataStr = new String(byteArray, offset, len - offset);
                        byteArray = dataStr.getBytes();

                        logger.info(" ######### RESPONSE MESSAGE START #############");
                        logger.info("");
                        logger.info(dataStr);
                        logger.info("");
                        logger.info(" ######### RESPONSE MESSAGE END ###############");

                        byteOutStream.close();
                } catch(Exception  ex) {
                        logger.error("Create Response error --> " + ex);
                }
                return(byteArray);
        }

	/**
	 * Writes the bytes that followed the XML into remoteFileDir plus fileDestination. An existing
	 * file is not overwritten: its modification time is set to now and the reply says no copy was
	 * needed. The write happens only when the bytes after offset number exactly fileSize;
	 * otherwise the difference is reported.
	 */
	public byte[]  processDirectFileCopyMsg(dataObj_2 dataObj) {

                try {
                        remoteFileSem.acquire();
                        File file = new File(remoteFileDir, dataObj.fileDestination);
                        if (file.exists()) {
                                logger.info("no need to copy " + dataObj.fileDestination + " already exists");
                                file.setLastModified(System.currentTimeMillis());
                                remoteFileSem.release();
                                return(createCopySendResponse("OK, did not need to copy", dataObj));
                        }
                        remoteFileSem.release();
                } catch(Exception ex) {
                        logger.error("error exception " + ex);
     			remoteFileSem.release();
                        return(this.processCopyErrorStr("Direct File Copy Error :: " + ex, dataObj));
                }

                try {
			remoteFileSem.acquire();
			// leftOver holds the bytes carried with the request; without them there is nothing to
			// write.
			if (dataObj.leftOver == null) {
				logger.error("leftOver NULL !!!!!");
     				remoteFileSem.release();
                        	return(this.processCopyErrorStr("No data at end of Request XML file", dataObj));
			}
			if (((dataObj.leftOver.length - dataObj.offset) == dataObj.fileSize) &&
					(dataObj.leftOver.length > 0)) {
                		// The path is joined by plain string concatenation, so remoteFileDir must
                		// end with a separator for the file to land inside that folder.
                		String fullFileName = new String(remoteFileDir + dataObj.fileDestination);
                		OutputStream  out = null;
                		out = new FileOutputStream(fullFileName);
				out.write(dataObj.leftOver, dataObj.offset, dataObj.fileSize);
                		out.close();
     				remoteFileSem.release();
			} else {
				// Example: fileSize 1000 with 900 bytes after offset gives a size diff of 100; a
				// negative diff means more bytes arrived than declared.
				int sizeDiff = dataObj.fileSize - (dataObj.leftOver.length - dataObj.offset);
                                logger.error("Direct File Copy size issue size diff :: " + sizeDiff);
     				remoteFileSem.release();
                        	return(this.processCopyErrorStr("Direct File Copy size issue size diff :: " + sizeDiff, dataObj));
			}
                } catch(Exception ex) {
                        logger.error("error exception " + ex);
     			remoteFileSem.release();
                        return(this.processCopyErrorStr("Direct Copy Client Error :: " + ex, dataObj));
                }
		return(this.createCopySendResponse("OK", dataObj));
	}

	/**
	 * Fetches fileSource from ftpSite over plain FTP, binary and passive, into remoteFileDir plus
	 * fileDestination, after the same already-exists check as the direct copy. remoteFileSem is
	 * held from just after login until the transfer ends, and semHeld tells the catch blocks
	 * whether they must release it. The finally block disconnects on every path.
	 */
	public byte[]  processFTPFileCopyMsg(dataObj_2 dataObj) {
		FTPClient ftpClient = null;
		boolean semHeld = false;

                try {
                        remoteFileSem.acquire();
                        File file = new File(remoteFileDir, dataObj.fileDestination);
                        if (file.exists()) {
                                logger.info("no need to copy " + dataObj.fileDestination + " already exists");
                                file.setLastModified(System.currentTimeMillis());
                                remoteFileSem.release();
                                return(createCopySendResponse("OK, did not need to copy", dataObj));
                        }
                        remoteFileSem.release();
                } catch(Exception ex) {
                        logger.error("error exception " + ex);
     			remoteFileSem.release();
                        return(this.processCopyErrorStr("FTP Client Error :: " + ex + " ftpSite " + dataObj.ftpSite, dataObj));
                }


		String server = new String(dataObj.ftpSite);
		String username = new String(dataObj.username);
		String password = new String(dataObj.password);
                String remoteDir = null;
                if (dataObj.ftpDirectory != null) {
                        remoteDir = new String(dataObj.ftpDirectory);
                }
		String source = new String(dataObj.fileSource);
		String dest = new String(remoteFileDir + dataObj.fileDestination);

		try {
                	ftpClient = new FTPClient();
		} catch (Exception ex) {
			logger.error("FTPS Client error " + ex);
                        return(this.processCopyErrorStr("FTP Client Error :: " + ex + "ftp site :: " + dataObj.ftpSite, dataObj));
                }

		int reply = 0;
		// Every FTP command and reply is echoed to standard output.
		ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));

		logger.info("about to ftp connect to get data");
		try {
			logger.info("attempting to connect to  " + server);
			ftpClient.connect(server);
			logger.info("Connected to " + server);
			reply = ftpClient.getReplyCode();

			// A greeting that is not a 2xx reply counts as a refusal.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				String errorStr = new String("FTP -> " + dataObj.ftpSite + " " +
					"server refused connection.");
				logger.info(errorStr);
				return(this.processCopyErrorStr("FTP :: " + dataObj.ftpSite + " " +
					" server refused connection.", dataObj));
			}
		} catch(IOException  ex) {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(IOException f) {
				}
			}
			logger.info("Could not connect to server." + ex);
			return(this.processCopyErrorStr("could not connect to ftp server :: " +
						dataObj.ftpSite, dataObj));
		}

		try {
			if (!ftpClient.login(username, password)) {
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch(Exception f) {
					}
				}
				logger.info("could not log in to server --> " + server);
				return(this.processCopyErrorStr("could not log in to server :: " +
						dataObj.ftpSite, dataObj));
			}

			logger.info("Remote system is " + ftpClient.getSystemName());
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			// The folder lock is taken before the directory change so that no other copy can write
			// the destination while this transfer runs.
			remoteFileSem.acquire(); semHeld = true;

			//change ftpdir if so configured
			if ((remoteDir != null) && (!ftpClient.changeWorkingDirectory(remoteDir) == true))  {
				logger.info("ERROR could not change directory to  --> " + remoteDir);
     				remoteFileSem.release(); semHeld = false;
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch(Exception f) {
					}
				}
                        	return(this.processCopyErrorStr("ERROR could not change ftp directory to " +
					remoteDir, dataObj));
			}
				
			String remoteFileName = new String(source);
			String localFileName = new String(dest);

			OutputStream  out = null;
			// The local file is opened, and so created, before retrieveFile runs.
			out = new FileOutputStream(localFileName);
			boolean retVal = ftpClient.retrieveFile(remoteFileName, out);
			if (!retVal) {
				logger.info("ERROR copy of Remote File --> " + remoteFileName + 
					"failed ");
				out.close();
     				remoteFileSem.release(); semHeld = false;
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch(Exception f) {
					}
				}
                        	return(this.processCopyErrorStr("ERROR copy of file " + remoteFileName +
					"failed", dataObj));
			} else {
				logger.info("copied Remote File --> " + remoteFileName + " to --> " +
					localFileName);
				out.close();
     				remoteFileSem.release(); semHeld = false;
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch(Exception f) {
					}
				
				}
			}
			
		} catch(FTPConnectionClosedException  ex) {
     			// semHeld is false when the exception came before the lock was taken or after it
     			// was released, so the permit is never given back twice.
     			if (semHeld) remoteFileSem.release();
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(Exception f) {
				}
			}
			logger.info("Server closed connection. " + ex );
                        return(this.processCopyErrorStr("Server closed connection " +
					ex, dataObj));
		} catch(IOException  ex) {
     			if (semHeld) remoteFileSem.release();
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(Exception f) {
				}
			}
			logger.info("IO exception --> " + ex);
                        return(this.processCopyErrorStr("IO exception  " + ex, dataObj));
		} catch(Exception  ex) {
     			if (semHeld) remoteFileSem.release();
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(IOException f) {
				}
			}
			logger.info("exception --> " + ex);
                        return(this.processCopyErrorStr("exception  " + ex, dataObj));
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(IOException f) {
					logger.info("ftp disconnect exception " + f);
				}
			}
		}
		return(this.createCopySendResponse("OK", dataObj));
	}

	/**
	 * Same flow as processFTPFileCopyMsg over FTPS with an SSL context; a failed login here logs
	 * out and leaves the disconnect to the finally block.
	 */
	public byte[]  processFTPSFileCopyMsg(dataObj_2 dataObj) {
		FTPSClient ftpClient  = null;
		boolean semHeld = false;

                try {
                        remoteFileSem.acquire();
                        File file = new File(remoteFileDir, dataObj.fileDestination);
                        if (file.exists()) {
                                logger.info("no need to copy " + dataObj.fileDestination + " already exists");
                                file.setLastModified(System.currentTimeMillis());
                                remoteFileSem.release();
                                return(createCopySendResponse("OK, did not need to copy", dataObj));
                        }
                        remoteFileSem.release();
                } catch(Exception ex) {
                        logger.error("error exception " + ex);
     			remoteFileSem.release();
                        return(processCopyErrorStr("FTPS Client Error :: " + ex + " ftpSite :: " + dataObj.ftpSite, dataObj));
                }

		String server = new String(dataObj.ftpSite);
		String username = new String(dataObj.username);
		String password = new String(dataObj.password);
                String remoteDir = null;
                if (dataObj.ftpDirectory != null) {
                        remoteDir = new String(dataObj.ftpDirectory);
                }
		String source = new String(dataObj.fileSource);
		String dest = new String(remoteFileDir + dataObj.fileDestination);

		try {
                	// The "SSL" argument selects the protocol name used to build the security
                	// context.
                	ftpClient = new FTPSClient("SSL");
		} catch (Exception ex) {
			logger.error("FTPS Client error " + ex);
                        return(processCopyErrorStr("FTP Client Error :: " + ex + " ftp site :: " + dataObj.ftpSite, dataObj));
                }

		int reply = 0;
		ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));

		logger.info("about to ftp connect to get data");
		try {
			logger.info("attempting to connect to  " + server);
			ftpClient.connect(server);
			logger.info("Connected to " + server);
			reply = ftpClient.getReplyCode();

			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				String errorStr = new String("FTP -> " + dataObj.ftpSite + " " +
					"server refused connection.");
				logger.info(errorStr);
				return(processCopyErrorStr("FTP :: " + dataObj.ftpSite + " " +
					" server refused connection.", dataObj));
			}
		} catch(IOException  ex) {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(IOException f) {
				}
			}
			logger.info("Could not connect to server." + ex);
			return(processCopyErrorStr("could not connect to ftp server :: " +
						dataObj.ftpSite, dataObj));
		}

		try {
			if (ftpClient.login(username, password) != true) {
				ftpClient.logout();
				logger.info("could not log in to server --> " + server);
				return(processCopyErrorStr("could not log in to server :: " +
						dataObj.ftpSite, dataObj));
			}

			logger.info("Remote system is " + ftpClient.getSystemName());
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			remoteFileSem.acquire(); semHeld = true;

			//change ftpdir if so configured
			if ((remoteDir != null) && (!ftpClient.changeWorkingDirectory(remoteDir) == true)) {
				logger.info("ERROR could not change directory to  --> " + remoteDir);
     				remoteFileSem.release(); semHeld = false;
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch(Exception f) {
					}
				}
                        	return(this.processCopyErrorStr("ERROR could not change ftp directory to " +
					remoteDir, dataObj));
			}
				
			String remoteFileName = new String(source);
			String localFileName = new String(dest);

			OutputStream  out = null;
			out = new FileOutputStream(localFileName);
			boolean retVal = ftpClient.retrieveFile(remoteFileName, out);
			if (!retVal) {
				logger.info("ERROR copy of Remote File --> " + remoteFileName + 
					"failed ");
				out.close();
     				remoteFileSem.release(); semHeld = false;
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch(Exception f) {
					}
				}
                        	return(processCopyErrorStr("ERROR copy of file " + remoteFileName +
					"failed", dataObj));
			} else {
				logger.info("copied Remote File --> " + remoteFileName + " to --> " +
					localFileName);
				out.close();
     				remoteFileSem.release(); semHeld = false;
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch(Exception f) {
					}
				
				}
			}
			
		} catch(FTPConnectionClosedException  ex) {
     			if (semHeld) remoteFileSem.release();
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(Exception f) {
				}
			}
			logger.info("Server closed connection. " + ex );
                        return(processCopyErrorStr("Server closed connection :: " +
					ex, dataObj));
		} catch(IOException  ex) {
     			if (semHeld) remoteFileSem.release();
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(Exception f) {
				}
			}
			logger.info("IO exception --> " + ex);
                        return(processCopyErrorStr("IO exception  :: " + ex, dataObj));
		} catch(Exception  ex) {
     			if (semHeld) remoteFileSem.release();
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(IOException f) {
				}
			}
			logger.info("exception --> " + ex);
                        return(processCopyErrorStr("exception  :: " + ex, dataObj));
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch(IOException f) {
					logger.info("ftp disconnect exception :: " + f);
				}
			}
		}
		return(createCopySendResponse("OK", dataObj));
	}

	/**
	 * Downloads fileSource with a GET, adding the request's credentials for any host and realm
	 * when a username is given, and writes the whole body to remoteFileDir plus fileDestination. A
	 * status of 300 or above is reported as an error with the body logged. The body is read fully
	 * into memory before the folder lock is taken for the write.
	 */
	public byte[]  processHTTPFileCopyMsg(dataObj_2 dataObj) {
		HttpResponse response = null;
		boolean semHeld = false;
		DefaultHttpClient httpClient = new DefaultHttpClient();

                try {
                        remoteFileSem.acquire();
                        File file = new File(remoteFileDir, dataObj.fileDestination);
                        if (file.exists()) {
                                logger.info("no need to copy " + dataObj.fileDestination + " already exists");
                                file.setLastModified(System.currentTimeMillis());
     				remoteFileSem.release();
                                return(createCopySendResponse("OK, did not need to copy", dataObj));
                        }
     			remoteFileSem.release();
			// Http Client 
			if (dataObj.username != null) {
				// AuthScope.ANY makes these credentials apply to whatever host and realm
				// challenges the request.
				httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(AuthScope.ANY),
					new UsernamePasswordCredentials(dataObj.username, dataObj.password));
			}

			HttpGet httpget = new HttpGet(dataObj.fileSource);
			logger.debug("executing request" + httpget.getRequestLine());

			// execute the request
			response = httpClient.execute(httpget);
			HttpEntity httpEntity = null;
			httpEntity = response.getEntity();

			// A response without a body is reported with its status line as an error.
			if (httpEntity == null) {
				logger.info(response.getStatusLine());
				logger.info("null entity returned from server");
				EntityUtils.consume(httpEntity);
				httpClient.getConnectionManager().shutdown();
				return(processCopyErrorStr("HTTP ERROR :: " +
					response.getStatusLine() + " website :: " +
					dataObj.fileSource, dataObj));
			}

			logger.info("Response content length: " + httpEntity.getContentLength());
			logger.info(response.getStatusLine());
			byte[]  dataBytes = EntityUtils
				.toByteArray(httpEntity);

			int code = response.getStatusLine().getStatusCode();

			// Redirect and error statuses (300 and above) are all treated as failures.
			if (code >= 300) {
				logger.info("############  ERROR RETURN FROM "
					+ "HTTP SERVER "
					+ "####################");
				logger.info(" ");
				logger.info(new String(dataBytes));
				logger.info(" ");
				logger.info("############  ERROR RETURN FROM "
					+ "HTTP SERVER "
					+ "####################");
                       		EntityUtils.consume(httpEntity);
                       		return(processCopyErrorStr("HTTP ERROR :: " +
						response.getStatusLine() + " website ::" +
						dataObj.fileSource, dataObj));

			}
     			// The lock is held only for the file write, not for the download.
     			remoteFileSem.acquire(); semHeld = true;
                	String fullFileName = new String(remoteFileDir + dataObj.fileDestination);

                	File f = new File(fullFileName);
			logger.info("destination file name --> " + f.getPath());
                	FileOutputStream fileOutputStream = new FileOutputStream(f.getPath());
                	fileOutputStream.write(dataBytes);
                	fileOutputStream.close();
     			remoteFileSem.release(); semHeld = false;
                        EntityUtils.consume(httpEntity);
                } catch(Exception ex) {
     			if (semHeld) remoteFileSem.release();
			logger.info("http exception " + ex);
			httpClient.getConnectionManager().shutdown();
                        return(processCopyErrorStr("HTTP ERROR :: " +
				ex + " :: URL :: " + dataObj.fileSource, dataObj));
                } finally {
			httpClient.getConnectionManager().shutdown();
		}
		return(createCopySendResponse("OK", dataObj));
	}

	/**
	 * Returns the text before the first colon of a host:port string; "host:5000" gives "host". A
	 * string without a colon makes substring throw.
	 */
	public String  getHost(String addr) {
		String hostNameStr = null;
		int    index = 0;

		index = addr.indexOf(":");
		hostNameStr = new String(addr.substring(0, index));
		logger.debug("host IP --> " + hostNameStr);
		return(hostNameStr);
	}

	/**
	 * Parses the text after the first colon as the port; "host:5000" gives 5000, and non-numeric
	 * text throws NumberFormatException.
	 */
	public int  getPort(String addr) {
		Integer IntegerObj = null;
		int     iValue = 0;

		String valueStr = new String((addr.substring((addr.indexOf(":") + 1),
				addr.length())));

		IntegerObj = new Integer(valueStr);
		iValue = IntegerObj.intValue();
		logger.debug("host Port --> " + IntegerObj.intValue());
		return(iValue);
	}

	/**
	 * Connects to address:port, sends the registration frame hdpRegOut, waits about a second for
	 * any reply, and sends the packed frame hdpOut only if a reply came; it returns true either
	 * way once a socket connected. A connection error returns false at once with errorStr set; the
	 * retry count only grows when a socket comes back unconnected, and more than 10 such retries
	 * return false.
	 */
	private boolean processPsdHdpTcpSend(id3Obj_2 id3, String address,
			int  port) {

		Socket            tcpSocket = null;
		OutputStream      sOut = null;
		InputStream       sIn = null;
		int               recvRet = 0;
		int               retry = 0;
		boolean           breakFlag = false;

		while(breakFlag == false) {
			try {

				InetAddress computer;
				computer = InetAddress.getByName(address);
				tcpSocket = new Socket(computer, port);
				
				if ((tcpSocket != null) && (tcpSocket.isConnected() == true)) {
					tcpSocket.setKeepAlive(true);
					tcpSocket.setReuseAddress(true);
					logger.info("local port -->" + tcpSocket.getLocalPort());
					logger.info("local inet -->" + tcpSocket.getLocalAddress());
					// The registration frame goes first; hdpOut is only written after the peer has
					// answered it.
					sOut = tcpSocket.getOutputStream();
					// send the registration message first and wait for a reply
					sOut.write(id3.hdpRegOut, 0, id3.hdpRegOut.length);
					sIn = tcpSocket.getInputStream();
					boolean msgFound = false;
					int timeoutCounter = 0;
				
					// Any reply bytes count as the answer; their content is not checked.
					while (msgFound == false) {
						
						if (sIn.available() > 0) {
							
							byte[] readBuffer = new byte[SCHEDULER_RCVBUF_SZ];
							recvRet = sIn.read(readBuffer);
							if (recvRet > 0) {
								msgFound = true;
								Thread.sleep(100);
							}
							timeoutCounter = 0;
						} else {
							timeoutCounter++;
						}

						// More than 10 empty polls at 100 ms each, about 1.1 seconds, end the wait
						// without an answer.
						if (timeoutCounter > 10) {
							msgFound = true;
						}

						Thread.sleep(100);
					}

					// timeoutCounter is reset to 0 when bytes arrive, so a value of 10 or less
					// here means a reply came.
					if (timeoutCounter <= 10) {
						sOut.write(id3.hdpOut, 0, id3.hdpOut.length);
					}
					breakFlag = true;
				} else {
					tcpSocket.close();
					tcpSocket = null;
				}
			} catch(Exception ex) {
				logger.info("tcp processPsdTcpHdpSend error " + ex);
				errorStr = new String("tcp processPsdTcpHdpSend error " + ex);
				return(false);
			}

			if (breakFlag == false) {
				try {
			
					Thread.sleep(100);
				} catch(Exception e) {
					logger.info("tcp sleep processPsdTcpHdpSend error " + e);
					errorStr = new String("tcp sleep processPsdTcpHdpSend error " + e);
				}
				retry++;
			}
			// After more than 10 retries the loop ends and the method reports a connect timeout.
			if (retry > 10) {
				breakFlag = true;
			}
		}

		if (tcpSocket != null) {
			try {
				tcpSocket.close();
			} catch(Exception ex) {
				logger.info("socket close error " + ex);
			}
		}

		if (retry > 10) {
			logger.info("tcp connect timeout");
			errorStr = new String("tcp connect timeout in procesPsdTcpHdpSend ");
			return(false);
		}

		return(true);
	}

	/**
	 * Sends hdpOut as one datagram from a temporary socket; any failure returns false with
	 * errorStr set.
	 */
	private boolean processPsdHdpUdpSend(id3Obj_2 id3, String address,
			int  port) {

		SocketAddress  destSockAddr    = null;
		DatagramSocket udpSock         = null;
		DatagramPacket udpPkt          = null;

		udpSock = null;
		try {

			udpSock = new DatagramSocket();
			destSockAddr = new InetSocketAddress(address, port);
			udpPkt = new DatagramPacket(id3.hdpOut, id3.hdpOut.length,
				((InetSocketAddress) destSockAddr).getAddress(),
				((InetSocketAddress) destSockAddr).getPort());
			udpSock.send(udpPkt);
			udpSock.close();
		} catch(Exception ex) {
			logger.info("error with udp send " + ex);
			errorStr = new String("error in udp send in processPsdHdpUdpSend");
			return(false);
		}
		return(true);
	}

	/**
	 * Same as processPsdHdpUdpSend but sends the raw id3 tag.
	 */
	private boolean processPsdId3UdpSend(id3Obj_2 id3, String address,
			int  port) {

		SocketAddress  destSockAddr    = null;
		DatagramSocket udpSock         = null;
		DatagramPacket udpPkt          = null;

		udpSock = null;
		try {

			udpSock = new DatagramSocket();
			destSockAddr = new InetSocketAddress(address, port);
			udpPkt = new DatagramPacket(id3.tag, id3.tag.length,
				((InetSocketAddress) destSockAddr).getAddress(),
				((InetSocketAddress) destSockAddr).getPort());
			udpSock.send(udpPkt);
			udpSock.close();
		} catch(Exception ex) {
			logger.info("error with udp send " + ex);
			errorStr = new String("error in udp send in processPsdId3UdpSend");
			return(false);
		}
		return(true);
	}

	/**
	 * Builds two hdp_2 frames on the id3 object: hdpOut carries the tag behind a 12-byte header,
	 * and hdpRegOut carries a 9-byte registration body. Each output array is sized as
	 * hdp_getHdrSize plus the body length before hdp_pack fills it, and hdp_pack must return 1.
	 * Any failure sets errorStr and returns false.
	 */
	private boolean processPsdHdpPack(id3Obj_2 id3) {

		int tempCounter = 0;
		byte[]   hdpTempBuffer = null;

		hdp_2 hdpObj = new hdp_2();
		HDR_HDP_INFO_t  clMsg = new HDR_HDP_INFO_t();

		// binary header packing for the
		// tag.
		int tagSize = (id3.tag).length;
		int offset = 0;
		// The body is the tag plus 12 header bytes: eight fixed bytes, then the tag length as four
		// little-endian bytes. Example: a 300-byte tag gives a 312-byte body, and its length 0x12C
		// is stored as 2C 01 00 00.
		tempCounter = tagSize + 12;
		hdpTempBuffer = new byte[tempCounter];

		//BH mVERSION
		hdpTempBuffer[offset++] = 0x00;
		hdpTempBuffer[offset++] = 0x00;
		//BH body type
		hdpTempBuffer[offset++] = 0x01;
		hdpTempBuffer[offset++] = 0x00;
		//display mode SM module
		hdpTempBuffer[offset++] = 0x01;
		hdpTempBuffer[offset++] = 0x00;
		//compression
		hdpTempBuffer[offset++] = 0x00;
		hdpTempBuffer[offset++] = 0x00;

		// INTEL ( LITTLE ENDIAN )
		// tagSize
                hdpTempBuffer[offset++] = (byte)(tagSize & 0x000000ff);
                hdpTempBuffer[offset++] = (byte)((tagSize >> 8) & 0x000000ff);
		//MSB
                hdpTempBuffer[offset++] = (byte)((tagSize >> 16) & 0x000000ff);
                hdpTempBuffer[offset++] = (byte)((tagSize >> 24) & 0x000000ff);

		try {
			// The tag is copied right after the 12 header bytes, at offset 12.
			System.arraycopy(id3.tag, 0, hdpTempBuffer, offset, id3.tag.length);
		} catch(Exception ex) {
			logger.info("error with hdp packing arraycopy " + ex);
			errorStr = new String("error with hdp packing in procesPsdHdpPack");
			return(false);
		}

		clMsg.clMsgId = 0;
		clMsg.isDataEncrypted = false;
		clMsg.clSeqNum = 0;
		clMsg.talSeqNum = 1;
		clMsg.talSrcId = 1;
		clMsg.talDestId = 2;
		clMsg.bodyLen = hdpTempBuffer.length;
		clMsg.body = hdpTempBuffer;

		try {
			id3.hdpOut = new byte[hdpObj.hdp_getHdrSize() + hdpTempBuffer.length];
		} catch(Exception ex) {
			logger.info("id3.hdpOut error " + ex);
			errorStr = new String("error in id3.hdpOut build in procesPsdHdpPack");
			return(false);
		}

		try {
			if (hdpObj.hdp_pack(clMsg, id3.hdpOut) != 1) {
				logger.info("hdp pack function returned error");
				errorStr = new String("error in hdp pack function in processPsdHdpPack");
				return(false);
			}
		} catch(Exception ex) {
			logger.info("hdp_pack error " + ex);
			errorStr = new String("hdp_pack error in processPsdHdpPack");
			return(false);
		}

		// The registration body is the 8 ASCII bytes of "pcDataIn" followed by one zero byte, 9
		// bytes in all.
		byte[] regString = ((new String("pcDataIn"))).getBytes();
		byte[] regArray = new byte[9];
		for (int i=0; i<8; i++) {
			regArray[i] = regString[i];
		}
		regArray[8] = (byte)0;
		hdp_2 regHdpObj = new hdp_2();
		HDR_HDP_INFO_t  regClMsg = new HDR_HDP_INFO_t();

		regClMsg.clMsgId = 0x10000000;
		regClMsg.isDataEncrypted = false;
		regClMsg.clSeqNum = 0;
		regClMsg.talSeqNum = 0;
		regClMsg.talSrcId = 1;
		regClMsg.talDestId = 0;
		regClMsg.bodyLen = regArray.length;
		regClMsg.body = regArray;

		try {
			id3.hdpRegOut = new byte[regHdpObj.hdp_getHdrSize() + regArray.length];
		} catch(Exception ex) {
			logger.info("regArray error " + ex);
			errorStr = new String("error in reg.hdpOut build in procesPsdHdpPack");
			return(false);
		}

		try {
			if (regHdpObj.hdp_pack(regClMsg, id3.hdpRegOut) != 1) {
				logger.info("hdp pack function returned error for reg msg in processPsdHdpPack");
				errorStr = new String("hdp pack function returned error for reg msg in processPsdHdpPack");
				return(false);
			}
		} catch(Exception ex) {
			logger.info("hdp_pack error " + ex);
			errorStr = new String("hdp pack function exception error for reg msg in processPsdHdpPack");
			return(false);
		}

		return(true);
	}

	// formats: 1 = id3, 2 = hdp; protocols: 1 = udp, 2 = tcp
	private byte[]  processPsdSendMsg(dataObj_2 dataObj) {
		// Only id3 input is handled. The tag is taken from the bytes carried with the request and
		// either sent as id3 over UDP, or packed as hdp and sent over UDP or TCP, to the host:port
		// in psdOutputLocation. A helper failure returns processPsdErrorStr with the helper's
		// errorStr; success returns createPsdSendResponse.
		byte[]   retData = null;
		id3Obj_2 id3 = null;
		// Cleared so that a message left from an earlier request cannot appear in this reply.
		errorStr = null;

		if (dataObj.psdInputFormat == dataObj_2.DATA_OBJECT_INPUT_PSD_ID3_FORMAT) {
			id3 = new id3Obj_2();
			//for now just assume the leftOver bytes are the id3 message.
			id3.tag = new byte[dataObj.leftOver.length - dataObj.offset];
			id3.tag = dataObj.leftOver;
			String address = getHost(dataObj.psdOutputLocation);
			int port = getPort(dataObj.psdOutputLocation);

			if (dataObj.psdOutputFormat == dataObj_2.DATA_OBJECT_OUTPUT_PSD_ID3_FORMAT) {
				if (dataObj.psdOutputProtocol == dataObj_2.DATA_OBJECT_OUTPUT_PSD_UDP_PROTOCOL) {
					if (processPsdId3UdpSend(id3, address, port) != true) {
						return(processPsdErrorStr(errorStr, dataObj));
					}
				} else {
					logger.error("unknown and unsupported protocol error ");
					errorStr = new String("unknown protocol error in procesPsdSendMsg");
					return(processPsdErrorStr(errorStr, dataObj));
				}
			} else if (dataObj.psdOutputFormat == dataObj_2.DATA_OBJECT_OUTPUT_PSD_HDP_FORMAT) {
				// The hdp frames must be packed before either the UDP or the TCP sender can use
				// hdpOut and hdpRegOut.
				if (processPsdHdpPack(id3) != true) {
					return(processPsdErrorStr(errorStr, dataObj));
				}
				if (dataObj.psdOutputProtocol == dataObj_2.DATA_OBJECT_OUTPUT_PSD_UDP_PROTOCOL) {
					if (processPsdHdpUdpSend(id3, address, port) != true) {
						return(processPsdErrorStr(errorStr, dataObj));
					}
				} else if (dataObj.psdOutputProtocol == dataObj_2.DATA_OBJECT_OUTPUT_PSD_TCP_PROTOCOL) {
					if (processPsdHdpTcpSend(id3, address, port) != true) {
						return(processPsdErrorStr(errorStr, dataObj));
					}
				} else {
					logger.error("error, unknown protocol ");
					errorStr = new String("unknown protocol in procesPsdSendMsg");
					return(processPsdErrorStr(errorStr, dataObj));
				}
			} else {
				logger.info("unknown output format ");
				errorStr = new String("unknown output format in procesPsdSendMsg");
				return(processPsdErrorStr(errorStr, dataObj));
			}
			retData = createPsdSendResponse(dataObj);
		} else {
			logger.error("id3 is only supported psdInputFormat presently");
			errorStr = new String("error id3 is only supported psdInputFormat in procesPsdSendMsg");
			retData = processPsdErrorStr(errorStr, dataObj);
		}

		return(retData);
	}

	/**
	 * OK reply carrying the request's msgType; dataObj must not be null.
	 */
	public byte[] createPsdSendResponse(dataObj_2 dataObj) {
		byte[]     byteArray = null;

		try {
			XMLOutputFactory  xmlOutputFactory = XMLOutputFactory.newInstance();
			ByteArrayOutputStream  byteOutStream = new ByteArrayOutputStream();
        		XMLStreamWriter xmlStreamWriter = null;
        		xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(byteOutStream);
			xmlStreamWriter.writeStartDocument();
                        xmlStreamWriter.writeStartElement("HDRadio-Envelope");
				xmlStreamWriter.writeStartElement("MSAC-Response");
	                        	xmlStreamWriter.writeAttribute("returnString", "OK");
                                		xmlStreamWriter.writeStartElement("Msg-Info");
                                        	xmlStreamWriter.writeAttribute("msgType", dataObj.getMsgType());
                                		xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndDocument();
        		xmlStreamWriter.flush();
        		xmlStreamWriter.close();

			byteArray = byteOutStream.toByteArray();
			int offset = 0;
			int len = byteArray.length;
			xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);
			offset = xmlUtil.getOffset();
			len = xmlUtil.getLen();

			String dataStr = new String(byteArray, offset, len - offset);
			byteArray = dataStr.getBytes();

			logger.info(" ######### RESPONSE MESSAGE START #############");
			logger.info("");
			logger.info(dataStr);
			logger.info("");
			logger.info(" ######### RESPONSE MESSAGE END ###############");

        		byteOutStream.close();
		} catch(Exception  ex) {
			logger.error("Create Response error --> " + ex);
		}
		return(byteArray);
	}

	/**
	 * Replies OK with this machine's current time as Date.toString writes it, in the JVM's default
	 * time zone.
	 */
	private byte[]  processLocalTimeMsg(dataObj_2 dataObj) {
		byte[]   retData = null;

		try {
			XMLOutputFactory  xmlOutputFactory = XMLOutputFactory.newInstance();
			ByteArrayOutputStream  byteOutStream = new ByteArrayOutputStream();
        		XMLStreamWriter xmlStreamWriter = null;
        		xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(byteOutStream);
			xmlStreamWriter.writeStartDocument();
                        xmlStreamWriter.writeStartElement("HDRadio-Envelope");
				xmlStreamWriter.writeStartElement("MSAC-Response");
	                        	xmlStreamWriter.writeAttribute("returnString", "OK");
                                		xmlStreamWriter.writeStartElement("Msg-Info");
                                        	xmlStreamWriter.writeAttribute("msgType", dataObj.getMsgType());
                                        	xmlStreamWriter.writeAttribute("localTime", (new GregorianCalendar()).getTime().toString());
                                		xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.writeEndDocument();
        		xmlStreamWriter.flush();
        		xmlStreamWriter.close();

			retData = byteOutStream.toByteArray();
			int offset = 0;
			int len = retData.length;
			xmlUtil_2 xmlUtil = new xmlUtil_2(retData);
			offset = xmlUtil.getOffset();
			len = xmlUtil.getLen();

			String dataStr = new String(retData, offset, len - offset);
			retData = dataStr.getBytes();

			logger.info(" ######### RESPONSE MESSAGE START #############");
			logger.info("");
			logger.info(dataStr);
			logger.info("");
			logger.info(" ######### RESPONSE MESSAGE END ###############");

        		byteOutStream.close();
		} catch(Exception  ex) {
			logger.error("Create Response error --> " + ex);
		}
		return(retData);
	}


	/**
	 * Handles a repeat-send request while holding mpClient.mapQSem. It binds the request to the
	 * configured map by service name, then either copies the files into the working directory and
	 * queues the request as a new PENDING entry, or, when an entry for the same service is already
	 * queued, only flags that entry with setRepeatSendRequest so getDataUpdateState copies the new
	 * files in at its next suitable point. The reply describes whichever entry was queued or
	 * flagged.
	 */
	private byte[]  processRepeatSendMsg(dataObj_2 dataObj) {
		byte[]  retData = null;
		boolean testBool = false;
		dataObj_2 testObj = null;
		dataObj_2 respObj = dataObj;
		String  errorStr = null;

		try {
			mpClient.mapQSem.acquire();
			testBool = false;
			for (int i=0; i < mpClient.mapQ.size(); i++) {

				mapObj_2 mObj = mpClient.mapQ.get(i);
				// The request name is trimmed and compared ignoring case; the configured name is
				// used as stored, and a null on either side skips that map.
				if ( ((dataObj.getMap().getDataServiceName()) != null) &&
					(mObj.getDataServiceName() != null) &&
					((dataObj.getMap().getDataServiceName().trim()).compareToIgnoreCase
					(mObj.getDataServiceName()) == 0)) {

					dataObj.setMap(mObj);
					testBool = true;
					break;
				}
			}

			testObj = null;
			if (testBool == true) {
				// A unique tag is only created when the request carried none; unlike
				// processSendMsg, a request with a tag is accepted.
				if (dataObj.getUniqueTag() == null) {
					dataObj.setUniqueTag();
					logger.info("uniqueTag --> " + dataObj.getUniqueTag());
				}
				// The configured map decides lot use: a lot-enabled map turns the request's lot on
				// and switches the five-minute rule off for it.
				if (dataObj.getMap().getLotEnable() == true) {
					dataObj.getLotP().setLotEnable(true);
					dataObj.disable5MinuteRule();
					// do not care about any leftOver from a a previously repeat Send

					for (int ii=0; ii < dataQ.size(); ii++) {
						testObj = dataQ.get(ii);
						if (((testObj.getMap().getDataServiceName()) != null) &&
							((dataObj.getMap().getDataServiceName()) != null) &&
							((testObj.getMap().getDataServiceName().trim()).
							compareToIgnoreCase
							(dataObj.getMap().getDataServiceName().trim()) == 0)) {
							// The queued entry takes the new request's lot discard date before it
							// is flagged.
							testObj.getLotP().setLotDiscardDate((dataObj.getLotP()).getLotDiscardDate());
							break;
						}
						testObj = null;
					}
				
					// testObj is null only when no queued entry shares the service name, because
					// the loop clears it after each mismatch.
					if (testObj == null) {
						// get file names and put them in a lot file
						if ( (errorStr = processRepeatSendCopyFiles(dataObj)) == null) {
							dataObj.setState(dataObj_2.DATA_STATE_PENDING);
							dataQ.add(dataObj);
							logger.info("got First Repeat Send Request");
						} else {
							logger.info(errorStr);
						}
					} else {
						// The existing entry is flagged instead of queuing a second one for the
						// same service.
						testObj.setRepeatSendRequest(true);
						//errorStr is null
						respObj = testObj; // to get context for response
						logger.info("got Additional Repeat Send Request");
					}
				} else if (dataObj.getLotP().getLotEnable() != true) {
					// normal files
					// do not care about any leftOver from a a previously repeat Send

					for (int ii=0; ii < dataQ.size(); ii++) {
						testObj = dataQ.get(ii);
						if (((testObj.getMap().getDataServiceName()) != null) &&
							((dataObj.getMap().getDataServiceName()) != null) &&
							((testObj.getMap().getDataServiceName().trim()).compareToIgnoreCase
							(dataObj.getMap().getDataServiceName().trim()) == 0)) {
							break;
						}
						testObj = null;
					}
					if (testObj == null) {
						// get file names and put them in a lot file
						if ( (errorStr = processRepeatSendCopyFiles(dataObj)) == null) {
							dataObj.setState(dataObj_2.DATA_STATE_PENDING);
							dataQ.add(dataObj);
						} else {
							logger.info(errorStr);
						}
					} else {
						testObj.setRepeatSendRequest(true);
						//errorStr is null
						respObj = testObj; // to get context for response
					}
				} else { // request Lot enable yes, local lot enable set no
					// ERROR
					logger.info("ERROR request lot is enabled, but mpClient.xml lot is not");
					// Reached only when the request itself enabled a lot through a Lot-Info
					// element but the configured map has lots off.
					errorStr = new String("request lot is enabled, but mpClient.xml lot is not enabled " +
						dataObj.getMap().getDataServiceName());
				}
			} else {
				logger.info("REPEAT SEND :: did not find a match for dataServiceName " +
					dataObj.getMap().getDataServiceName() + " there are " +
					mpClient.mapQ.size() + " names ");
				for (int i=0; i < mpClient.mapQ.size(); i++) {
					mapObj_2 mObj = mpClient.mapQ.get(i);
					logger.info("req --> " + dataObj.getMap().getDataServiceName().trim());
					logger.info("map --> " + mObj.getDataServiceName().trim());
				}
				errorStr = new String("did not find match for dataServiceName " +
					dataObj.getMap().getDataServiceName());
			}

			// respObj is the queued entry when an existing one was flagged, so the reply reports
			// its tag, state and lot.
			if (errorStr == null) {
				retData = createResponse(respObj);
			} else {
				retData = processErrorStr(errorStr, respObj);
			}
			mpClient.mapQSem.release();
		} catch(Exception ex) {
			logger.error("error in the processRepeatSendMsg " + ex);
			try {
				mpClient.mapQSem.release();
			} catch(Exception e) {
			}
		}
		return(retData);
	}

	private String processRepeatSendCopyFiles(dataObj_2 dataObj) {

		// The local remoteFileDir is a File for the folder named by the field of the same name.
		File  quantaFilesDir = null;
		File  remoteFileDir = null;
		String errorStr = null;
		boolean retVal = false;

		// now get file numbers and file names from the localStore directory...

		if ( zalreVia_2.parentApp.your_os.indexOf("win") >= 0) {
			// The parent's OS string picks the work directory: any string containing "win" selects
			// workDirectoryWin.
			quantaFilesDir = new File(zalreVia_2.parentApp.workDirectoryWin);
			remoteFileDir = new File(this.remoteFileDir);
		} else {
			quantaFilesDir = new File(zalreVia_2.parentApp.workDirectory);
			remoteFileDir = new File(this.remoteFileDir);
		}

		// createDir must succeed before the lock and copy are tried; otherwise the error names the
		// work directory.
		if (dataObj.createDir(remoteFileDir, quantaFilesDir) == true) {
			int numAttempts = 0;
			boolean gotLock = false;

			// The lock is retried every 250 ms. With lockAttempts 4 it is tried up to 4 times over
			// about one second; with the default -1, when the request gave none, one failed try
			// ends the loop.
			while(gotLock == false) {
				if ( (gotLock = dataObj.getDirLock()) != true) {
					try {
						Thread.sleep(250);
						numAttempts++;
						if (numAttempts >= dataObj.getLockAttempts()) {
							break;
						}
					} catch(Exception ex) {
						logger.info("lock attempt sleep issue" + ex);
						errorStr = new String(" could not get dirLock for " +
							dataObj.getWorkFileDir());
						return(errorStr);
					}
				}
			}
			// The lock is released right after the copy, whether the copy succeeded or not.
			if (gotLock == true) {
				retVal = dataObj.copyRepeatSendDir();
				logger.debug("copied files");
				dataObj.releaseDirLock();
				logger.debug("releasedLock");
				if (retVal != true) {
					errorStr = new String("ERROR with copyRepeatSendDir for " +
						remoteFileDir.toString());
				}

			} else {
				errorStr = new String(" could not get dirLock for " +
					dataObj.getWorkFileDir());
			}
		} else {
			errorStr = new String(" could not create working dir" +
				dataObj.getWorkFileDir());
		}

		return(errorStr);
	}

	// states: 0 = not initialized, 1 = PENDING, 4 = FINISHED, 5 = cancelled, 6 = TERMINATED
	private byte[]  processSendMsg(dataObj_2 dataObj) {
		// Queues a sync or other send while holding mpClient.mapQSem. The service name must match
		// a configured map, which then replaces the request's map, and a request that already
		// carries a unique tag is refused. With cancelPrior, queued entries for the service not in
		// state 0, 4 or 6 become CANCELED; without it, a queued entry with the same lot id makes
		// the request redundant. Lot-enabled requests get a lot id if needed and are queued as
		// PENDING.
		byte[]  retData  = null;
		boolean testBool = false;
		dataObj_2 testObj = null;
		String  errorStr = null;

		try {
			mpClient.mapQSem.acquire();
			testBool = false;
			for (int i=0; i < mpClient.mapQ.size(); i++) {

				mapObj_2 mObj = mpClient.mapQ.get(i);
				if ( ((dataObj.getMap().getDataServiceName()) != null) &&
					(mObj.getDataServiceName() != null) &&
					((dataObj.getMap().getDataServiceName().trim()).
					compareToIgnoreCase(mObj.getDataServiceName()) == 0)) {

					dataObj.setMap(mObj);
					testBool = true;
					break;
				}
			}

			testObj = null;
			if (testBool == true) {
				// The unique tag is created here, so the reply gives the client the tag it must
				// use in later sync, cancel, modify and status requests.
				if (dataObj.getUniqueTag() == null) {
					dataObj.setUniqueTag();
					logger.info("uniqueTag --> " + dataObj.getUniqueTag());
				} else {
					logger.info("uniqueTag is not null, SEND error");
					errorStr = new String("there was a uniqueTag in this Send Message");
					testBool = false;
				}

				if ((testBool == true) && (dataObj.getCancelPrior() == true)) {
					for (int ii=0; ii < dataQ.size(); ii++) {
						testObj = dataQ.get(ii);
						if (((testObj.getMap().getDataServiceName()) != null) &&
							((dataObj.getMap().getDataServiceName()) != null) &&
							((testObj.getMap().getDataServiceName().trim()).compareToIgnoreCase
							(dataObj.getMap().getDataServiceName().trim()) == 0)) {
							// States 0, 4 and 6 are left as they are; every other state becomes
							// CANCELED.
							switch(testObj.getState()) {
									
							case 0:
							case 4:
							case 6:
								break;
							default:
							// set to cancelPrior State
								testObj.setState(dataObj_2.DATA_STATE_CANCELED);
							}
						}
					}
				} else if ((testBool == true) && (dataObj.getCancelPrior() != true)) {
					// do not queue a redundant file request: if the same lot is
					// already in the dataQ, drop the new one

					for (int ii=0; ii < dataQ.size(); ii++) {
						testObj = dataQ.get(ii);
						if (((testObj.getMap().getDataServiceName()) != null) &&
							((dataObj.getMap().getDataServiceName()) != null) &&
							((testObj.getMap().getDataServiceName().trim()).compareToIgnoreCase
							(dataObj.getMap().getDataServiceName().trim()) == 0)) {
							if ((dataObj.getLotP() != null) && (testObj.getLotP() != null)) {
								// compare the LOT IDs
								logger.debug("reqData lotId " + dataObj.getLotP().getLotId());
								logger.debug("testO lotId " + testObj.getLotP().getLotId());
								// On a lot id match the queued entry's file is deleted through
								// dataObj_2.deleteFile and the new request is refused with an
								// error reply.
								if (dataObj.getLotP().getLotId()  == testObj.getLotP().getLotId() ) {
									testBool = false;
									dataObj_2.deleteFile(testObj.getFileName());
									errorStr = new String("ignoring redundant send for dataServiceName " +
										dataObj.getMap().getDataServiceName());
									break;
								}
							}
						}
					}
				}

				if ((dataObj.getLotP().getLotEnable() == true) && (testBool == true)) {
					// A negative lot id means the request gave none: the parent's counter is
					// advanced modulo 65536 and saved to its property file. Example: a lastLotId
					// of 65535 gives the new id 0.
					if ( dataObj.getLotP().getLotId() < 0) {
						zalreVia_2.parentApp.lastLotId =
							( (zalreVia_2.parentApp.lastLotId + 1) % 65536);
						(dataObj.getLotP()).setLotId(zalreVia_2.parentApp.lastLotId);
						if (zalreVia_2.parentApp.updateLotIdInPropFile() != true) {
							logger.info("error updating the prop file after Lot ID change");
						}
					}
					// The entry is queued only if its lot file was added; otherwise the error
					// reply names the lot file.
					if (dataObj.addLotFile(true) == true) {
						dataObj.setState(dataObj_2.DATA_STATE_PENDING);
						dataQ.add(dataObj);
						logger.info("  Adding file " + dataObj.getFileName() + " w/lot ID --> " +
							dataObj.getLotP().getLotId() + " to lot");
					} else {
						errorStr = new String(" addFile(" + dataObj.getLot().getFileName() +
							") to braleTec did not succeed"); 
					}
				}

			} else {
				logger.info("SEND :: did not find a match for dataServiceName " +
					dataObj.getMap().getDataServiceName() + " there are " +
					mpClient.mapQ.size() + " names ");
				for (int i=0; i < mpClient.mapQ.size(); i++) {
					mapObj_2 mObj = mpClient.mapQ.get(i);
					logger.info("req --> " + dataObj.getMap().getDataServiceName().trim());
					logger.info("map --> " + mObj.getDataServiceName().trim());
				}
				errorStr = new String("did not find match for dataServiceName " +
					dataObj.getMap().getDataServiceName());
			}

			if (errorStr == null) {
				retData = createResponse(dataObj);
			} else {
				retData = processErrorStr(errorStr, dataObj);
			}
			mpClient.mapQSem.release();
		} catch(Exception ex) {
			logger.error("error in the processSendMsg " + ex);
			try {
				mpClient.mapQSem.release();
			} catch(Exception e) {
			}
		}
		return(retData);
	}

	private byte[]  processAsyncSendMsg(dataObj_2 dataObj) {
		// Same flow as processSendMsg for async sends, except that older queued entries for the
		// service are always cancelled and no lot id comparison is made.
		byte[]  retData  = null;
		boolean testBool = false;
		dataObj_2 testObj = null;
		String  errorStr = null;

		try {
			mpClient.mapQSem.acquire();
			testBool = false;
			for (int i=0; i < mpClient.mapQ.size(); i++) {

				mapObj_2 mObj = mpClient.mapQ.get(i);
				if ( ((dataObj.getMap().getDataServiceName().trim()).
					compareToIgnoreCase(mObj.getDataServiceName()) == 0)) {

					dataObj.setMap(mObj);
					testBool = true;
					break;
				}
			}

			// The cancel loop's condition checks testBool, so it does nothing when the request was
			// refused for carrying a unique tag.
			testObj = null;
			if (testBool == true) {
				if (dataObj.getUniqueTag() == null) {
					dataObj.setUniqueTag();
					logger.info("uniqueTag --> " + dataObj.getUniqueTag());
				} else {
					logger.info("uniqueTag is not null, SEND error");
					errorStr = new String("there was a uniqueTag in this Send Message");
					testBool = false;
				}

				// cancel any older send for this data service
				for (int ii=0; (testBool == true) && (ii < dataQ.size()); ii++) {
					testObj = dataQ.get(ii);
					if ((testObj.getMap().getDataServiceName().trim()).
						compareToIgnoreCase(dataObj.getMap().getDataServiceName().trim()) == 0) {
						switch(testObj.getState()) {
										
						case 0:
						case 4:
						case 6:
							break;
						default:
						// set to new Cancel Prior State
							testObj.setState(dataObj_2.DATA_STATE_CANCELED);
						}
					}
				}

				if ((dataObj.getLotP().getLotEnable() == true) && (testBool == true)) {
					if ( dataObj.getLotP().getLotId() < 0) {
						zalreVia_2.parentApp.lastLotId =
							( (zalreVia_2.parentApp.lastLotId + 1) % 65536);
						(dataObj.getLotP()).setLotId(zalreVia_2.parentApp.lastLotId);
						if (zalreVia_2.parentApp.updateLotIdInPropFile() != true) {
							logger.info("error updating prop file after Lot ID change");
						}
					}
					if (dataObj.addLotFile(true) == true) {
						dataObj.setState(dataObj_2.DATA_STATE_PENDING);
						dataQ.add(dataObj);
						logger.info("  Adding file " + dataObj.getFileName() + " w/lot ID --> " +
							dataObj.getLotP().getLotId() + " to lot");
					} else {
						errorStr = new String(" addFile(" + dataObj.getLot().getFileName() +
							") to braleTec did not succeed"); 
					}
				}
			} else {
				logger.info("SEND :: did not find a match for dataServiceName " +
					dataObj.getMap().getDataServiceName() + " there are " +
					mpClient.mapQ.size() + " names ");
				for (int i=0; i < mpClient.mapQ.size(); i++) {
					mapObj_2 mObj = mpClient.mapQ.get(i);
					logger.info("req --> " + dataObj.getMap().getDataServiceName().trim());
					logger.info("map --> " + mObj.getDataServiceName().trim());
				}
				errorStr = new String("did not find match for dataServiceName " +
					dataObj.getMap().getDataServiceName());
			}

			if (errorStr == null) {
				retData = createResponse(dataObj);
			} else {
				retData = processErrorStr(errorStr, dataObj);
			}
			mpClient.mapQSem.release();
		} catch(Exception ex) {
			logger.error("error in the processAsyncSendMsg " + ex);
			try {
				mpClient.mapQSem.release();
			} catch(Exception e) {
			}
		}
		return(retData);
	}

	private byte[]  processSyncEventMsg(dataObj_2 dataObj) {
		// Moves the sync time of a queued active-trigger entry. The entry is found by unique tag
		// or, failing that, by lot id; it then gets the request's sync start time and its
		// first-pending flag set again, so getDataUpdateState shifts its whole schedule. Entries
		// with any other trigger type are refused. mapQSem is not taken here.
		byte[]  retData  = null;
		dataObj_2 testObj = null;
		String  errorStr = null;
		boolean    found = false;

		try {

			testObj = null;

			for (int ii=0; ii < dataQ.size(); ii++) {
				testObj = dataQ.get(ii);
				if ((dataObj.getUniqueTag() != null) && (testObj.getUniqueTag() != null) &&
					((dataObj.getUniqueTag().trim()).compareToIgnoreCase(testObj.getUniqueTag()) == 0)) {
					found = true;
					break;
				}
			}

			// Lot id is only compared when no entry matched by tag; the first entry with the same
			// id is used.
			if (found == false) {
				//try lotId
				for (int ii=0; ii < dataQ.size(); ii++) {
					testObj = dataQ.get(ii);
					if ((dataObj.getLotP() != null) && (testObj.getLotP() != null) ) {
						// compare the LOT IDs
						logger.debug("reqData lotId " + dataObj.getLotP().getLotId());
						logger.debug("testO lotId " + testObj.getLotP().getLotId());
						if (dataObj.getLotP().getLotId()  == testObj.getLotP().getLotId() ) {
							found = true;
							break;
						}
					}
				}
			}

			if (found == true) {

				// trigger type 1 = active
				if (testObj.getTriggerType() == dataObj_2.DATA_TRIGGER_ACTIVE) {
					// reset the first pending boolean
					testObj.setFirstPending();
					// reset the sync Start Time
					testObj.setSyncStartTime(dataObj.getSyncStartTime());

					logger.info("Sync Start Time Changed to " +
						testObj.getSyncStartTime().getTime() + " for  " + testObj.getFileName());
				} else {
					logger.info("Trigger Type not Active for dataServiceName::uniqueTag " +
						dataObj.getMap().getDataServiceName() +
						"::" +
						dataObj.getUniqueTag());
					errorStr = new String("Trigger Type not Active for dataServiceName::uniqueTag " +
						dataObj.getMap().getDataServiceName() +
						"::" + dataObj.getUniqueTag());
				}

			} else {
				logger.info("did not find a match for dataServiceName::uniqueTag " +
					dataObj.getMap().getDataServiceName() +
					"::" +
					dataObj.getUniqueTag());
				errorStr = new String("did not find match for dataServiceName::uniqueTag " +
					dataObj.getMap().getDataServiceName() +
					"::" + dataObj.getUniqueTag());
			}

			if (errorStr == null) {
				// The reply describes the queued entry but carries the request's msgType.
				retData = createResponse(testObj, dataObj.getMsgType());
			} else {
				retData = processErrorStr(errorStr, dataObj);
			}
		} catch(Exception ex) {
			logger.error("error in the processSyncEventMsg " + ex);
		}
		return(retData);
	}

	private byte[]  processCancelSendMsg(dataObj_2 dataObj) {
		// Cancels by unique tag, or, when no tag is given, every queued entry of the named
		// service. Repeat-send entries become TERMINATED; others become CANCELED unless in state
		// 0, 4 or 6. mapQSem is held only for the service-name check.
		byte[]  retData = null;
		// dataObj should already have everything in place and have LOT info
		dataObj_2 testObj = null;
		String  errorStr = null;
		boolean testBool = false;
		boolean serviceFlag = false;
		boolean mapQReleased = false;

		try {
			mpClient.mapQSem.acquire();
			for (int i=0; i < mpClient.mapQ.size(); i++) {

				mapObj_2  mObj = mpClient.mapQ.get(i);
				if ( ((dataObj.getMap().getDataServiceName().trim()).
					compareToIgnoreCase(mObj.getDataServiceName()) == 0)) {

					serviceFlag = true;
					break;
				}
			}
			// mapQReleased tells the catch block whether the permit is still held.
			mpClient.mapQSem.release(); mapQReleased = true;

			if (serviceFlag == true) {
				if (dataObj.getUniqueTag() == null) {

					for (int ii=0; ii < dataQ.size(); ii++) {
					
						dataObj_2 candidate = dataQ.get(ii);
						if ((dataObj.getMap().getDataServiceName().trim()).compareToIgnoreCase
							(candidate.getMap().getDataServiceName()) == 0) {

							testBool = true;
							testObj = candidate;
							// In the service-wide loop the first repeat-send entry found ends the
							// loop, so entries after it are left as they are.
							if (candidate.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_REPEAT_SEND) {
								// if complete send or doing final send, flush remaining files out
								logger.info("processCancelSendMsg :: terminating --> " + 
									candidate.getMap().getDataServiceName());
								candidate.setState(dataObj_2.DATA_STATE_TERMINATED);
								break;

							} else {
								switch(candidate.getState()) {
									
								case 0:
								case 4:
								case 6:
									break;
								default:
								// set to cancel State
									candidate.setState(dataObj_2.DATA_STATE_CANCELED);
								}
							}

						}
					}
				
				} else {
					//look up based on UniqueId

					for (int ii=0; ii < dataQ.size(); ii++) {
				
						testObj = dataQ.get(ii);
						if ((dataObj.getUniqueTag().trim()).
							compareToIgnoreCase(testObj.getUniqueTag()) == 0) {
							testBool = true;
							if (testObj.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_REPEAT_SEND) {
								testObj.setState(dataObj_2.DATA_STATE_TERMINATED);
							} else {
								switch(testObj.getState()) {
								
								case 0:
								case 4:
								case 6:
									break;
								default:
									// set to cancel State
									testObj.setState(dataObj_2.DATA_STATE_CANCELED);
								}
							}
							break;
						}
					}
				}
			}

			// An error reply is sent when the service is unknown or nothing matched; in the
			// service-wide case a success reply describes the last entry matched.
			if ((serviceFlag == false) || (testBool == false)) {
				logger.info("did not find a match for dataServiceName::uniqueTag " +
					dataObj.getMap().getDataServiceName() + "::" +
					dataObj.getUniqueTag());
				errorStr = new String("did not find match for dataServiceName::uniqueTag " +
					dataObj.getMap().getDataServiceName() + "::" +
					dataObj.getUniqueTag());
			}

			if (errorStr == null) {
				retData = createResponse(testObj, dataObj.getMsgType());
			} else {
				retData = processErrorStr(errorStr, dataObj);
			}
		} catch(Exception ex) {
			logger.error("error in the processCancelSendMsg " + ex);
			if (!mapQReleased) mpClient.mapQSem.release();
		}
		return(retData);
	}

	private byte[]  processModifyStartMsg(dataObj_2 dataObj) {
		// Changes the sync start time of an entry found by unique tag, but only while it is still
		// PENDING, so calculateTiming runs again with the new time on its next step. A found entry
		// past PENDING still gets an OK reply; only a missing entry gives an error.
		byte[]    retData = null;
		dataObj_2 testObj = null;
		String    errorStr = null;
		boolean    found = false;

		try {
			for (int ii=0; ii < dataQ.size(); ii++) {
				testObj = dataQ.get(ii);
				if ((dataObj.getUniqueTag().trim()).
					compareToIgnoreCase(testObj.getUniqueTag()) == 0) {
					found = true;
					break;
				}
			}

			if (found == true) {
				if (testObj.getState() == dataObj_2.DATA_STATE_PENDING) {

				// reset the first pending boolean
					testObj.setFirstPending();
				// reset the sync Start Time
					testObj.setSyncStartTime(dataObj.getSyncStartTime());

					logger.info("start Time Changed to " +
						testObj.getSyncStartTime().getTime() + " for  " + testObj.getFileName());

				} else {
					logger.info("too late to change sync Time for " + testObj.getFileName());
					logger.info("too late to change the sync Time for  " +
						dataObj.getMap().getDataServiceName() +
						"::" +
						dataObj.getUniqueTag());
				}
			} else {
				logger.info("did not find a match for dataServiceName::uniqueTag " +
					dataObj.getMap().getDataServiceName() +
					"::" +
					dataObj.getUniqueTag());
				errorStr = new String("did not find match for dataServiceName::uniqueTag " +
					dataObj.getMap().getDataServiceName() +
					"::" + dataObj.getUniqueTag());
			}
			if (errorStr == null) {
				retData = createResponse(testObj, dataObj.getMsgType());
			} else {
				retData = processErrorStr(errorStr, dataObj);
			}
		} catch(Exception ex) {
			logger.error("error in the processModifyStartMsg " + ex);
		}
		return(retData);
	}

	private byte[]  processStatusRequestMsg(dataObj_2 dataObj) {
		// Looks up a queued entry by unique tag, or by service name when no tag is given, and
		// replies with its state and lot id; the request's map is first replaced by the configured
		// one.
		byte[]    retData = null;
		dataObj_2 testObj = null;
		String    errorStr = null;
		boolean   testBool = false;
		boolean   serviceFlag = false;
		boolean   mapQReleased = false;

		try {
			mpClient.mapQSem.acquire();
			for (int i=0; i < mpClient.mapQ.size(); i++) {
				mapObj_2  mObj = mpClient.mapQ.get(i);
				if ( ((dataObj.getMap().getDataServiceName().trim()).
					compareToIgnoreCase(mObj.getDataServiceName()) == 0)) {
					dataObj.setMap(mObj);
					serviceFlag = true;
					break;
				}
			}
			mpClient.mapQSem.release(); mapQReleased = true;

			if (serviceFlag == true) {
				if (dataObj.getUniqueTag() != null) {
					for (int ii=0; ii < dataQ.size(); ii++) {
						testObj = dataQ.get(ii);
						// look up based on UniqueId
						if ((dataObj.getUniqueTag().trim()).
							compareToIgnoreCase(testObj.getUniqueTag()) == 0) {
							testBool = true;
							break;
						}
					}
				} else {
					// look up based on map name
					for (int ii=0; ii < dataQ.size(); ii++) {
						testObj = dataQ.get(ii);
						if ((dataObj.getMap().getDataServiceName().trim()).
							compareToIgnoreCase(testObj.getMap().getDataServiceName()) == 0) {
							testBool = true;
							break;
						}
					}
				}
			}

			// Both an unknown service and a known service with no queued match give the same error
			// reply.
			if ((serviceFlag == false) || (testBool == false)) {
                                logger.info("did not find a match for dataServiceName :: uniqueTag " +
                                        dataObj.getMap().getDataServiceName() + " :: " +
                                        dataObj.getUniqueTag());
                                errorStr = new String("did not find match for dataServiceName::uniqueTag " +
                                        dataObj.getMap().getDataServiceName() + " :: " +
                                        dataObj.getUniqueTag());
			}

			if (errorStr == null) {
				retData = createResponse(testObj, dataObj.getMsgType());
			} else {
				retData = processErrorStr(errorStr, dataObj);
			}
		} catch(Exception ex) {
			logger.error("error in the processCancelSendMsg " + ex);
			if (!mapQReleased) mpClient.mapQSem.release();
		}
		return(retData);
	}

	public byte[]  createResponse(dataObj_2  dataObj)
	{
		// Uses the entry's own msgType for the reply.
		return(createResponse(dataObj, dataObj.getMsgType()));
	}

	public byte[] createResponse(dataObj_2  dataObj, String msgType) {
		// OK reply carrying the unique tag, OS and version, the service name and state when a map
		// is present, and the lot id when the lot is enabled. dataObj must not be null, as its
		// unique tag is read first.
		byte[]     byteArray = null;

		try {
			XMLOutputFactory  xmlOutputFactory = XMLOutputFactory.newInstance();
			ByteArrayOutputStream  byteOutStream = new ByteArrayOutputStream();
        		XMLStreamWriter xmlStreamWriter = null;
        		xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(byteOutStream);
			xmlStreamWriter.writeStartDocument();
                        	xmlStreamWriter.writeStartElement("HDRadio-Envelope");
                                xmlStreamWriter.writeStartElement("MSAC-Response");
                        	    	xmlStreamWriter.writeAttribute("uniqueTag", dataObj.getUniqueTag());
                        	    	xmlStreamWriter.writeAttribute("returnString", "OK");
                        		xmlStreamWriter.writeAttribute("MSAC-OS", your_os);
                        		xmlStreamWriter.writeAttribute("MSAC-Version", version_2.getVersion());
                                    		xmlStreamWriter.writeStartElement("Msg-Info");
                                        		xmlStreamWriter.writeAttribute("msgType", msgType);
				if ((dataObj != null) && (dataObj.getMap() != null)) {
                                        		xmlStreamWriter.writeAttribute("dataServiceName", dataObj.getMap().getDataServiceName());
                                        		xmlStreamWriter.writeAttribute("state", dataObj.getStateStr());
				} 
                                    		xmlStreamWriter.writeEndElement();

				if ((dataObj != null) && (dataObj.lotP != null) &&
					(dataObj.getLotP().getLotEnable() == true)) {
                                    		xmlStreamWriter.writeStartElement("Lot-Info");
                                        		xmlStreamWriter.writeAttribute("lotId", (new Integer(dataObj.getLotP().getLotId()).toString()));
                                    		xmlStreamWriter.writeEndElement();
				} 
				xmlStreamWriter.writeEndElement();
                        	xmlStreamWriter.writeEndElement();
                                xmlStreamWriter.writeEndDocument();

        		xmlStreamWriter.flush();
        		xmlStreamWriter.close();

			byteArray = byteOutStream.toByteArray();
			int offset = 0;
			int len = byteArray.length;
			xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);
			offset = xmlUtil.getOffset();
			len = xmlUtil.getLen();

			String dataStr = new String(byteArray, offset, len - offset);
			byteArray = dataStr.getBytes();

			logger.info(" ######### RESPONSE MESSAGE START #############");
			logger.info("");
			logger.info(dataStr);
			logger.info("");
			logger.info(" ######### RESPONSE MESSAGE END ###############");

        		byteOutStream.close();
		} catch(Exception  ex) {
			logger.error("Create Response error --> " + ex);
		}
		return(byteArray);
	}

	private boolean validateRequestResponseApi(byte[] byteArray) {
		// Checks that the envelope, request and Msg-Info elements appear in that order in the XML
		// part of the buffer. All three searches use one forward-only reader, so each starts where
		// the previous one stopped. DTDs and external entities are switched off, and any parse
		// error returns false.
		XMLStreamReader  xmlStreamReader = null;

		int offset = 0;
		int len = byteArray.length;

		boolean testValue = false;

		// xmlUtil_2 supplies the offset and end of the XML inside the buffer; only that range is
		// parsed.
		xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);

		offset = xmlUtil.getOffset();
		len = xmlUtil.getLen();

		ByteArrayInputStream is;

		// beginning of data
		try {
			is = new ByteArrayInputStream(byteArray, offset, (len - offset));
		
			String dataStr = new String(byteArray, offset, len - offset);

			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xmlStreamReader = xmlInputFactory.createXMLStreamReader(is);

			// find HDRadio-Envelope
			testValue = xmlUtil.find(xmlStreamReader, "HDRadio-Envelope");
			if (!testValue) {
				logger.info("no HDRadio-Envelope in RequestResponse XML Message");
				return(false);
			}
			// find MSAC-Request
			testValue = false;
			testValue = xmlUtil.find(xmlStreamReader, "MSAC-Request");
			if (!testValue) {
				logger.info("no MSAC-Request in RequestResponse XML Message");
				return(false);
			}
			// find Msg-Info
			testValue = false;
			testValue = xmlUtil.find(xmlStreamReader, "Msg-Info");
			if (!testValue) {
				logger.info("no Msg-Info in RequestResponse XML Message");
				return(false);
			}

			return(true);

		} catch(Exception ex) {
			logger.info("XML validateRequestResponseApi error " + ex);
			is = null;
		}
		return(false);
	}

	private dataObj_2 getRequestDataObj(byte[] byteArray) {
		// Parses a request into a dataObj_2. Only attributes of Msg-Info and Lot-Info elements are
		// read, and each known attribute name fills one local. The buffer from xmlUtil.getBytes is
		// kept as data for the PSD and direct-copy constructors. The msgType then picks the
		// dataObj_2 constructor. Returns null on a NOT_SET or unknown msgType, an unknown Lot-Info
		// attribute, a fileDestination outside remoteFileDir, or any parse exception.
		String msgType = null;
		int    inputFormat = 0;
		int    outputFormat = 0;
		int   protocol = 0;
		String psdLocation = null;
		String fileSource = null;
		String fileDest = null;
		String ftpSite  = null;
		String username = null;
		String password = null;
                String localDirectory = null;
		String ftpDirectory = null;
		int    lockAttempts = -1;
		int    fileSize = 0;
		int    msgOffset = 0;
		// 0 = not Set
		// 1 = directory
		// 2 = file
		// 3 = immediate
		int   checkQuanta = 0;
		// -1 = not set
                int    songDuration = -1;
		// 0 == passive
		// 1 == triggered active
		int    triggerType = 0;

		int len = byteArray.length;

		velviTia_2 lot = null;
		mapObj_2 map = null;
		String uniqueTag = null;
		String fileName = null;
		Calendar calendar  = null;
		boolean cancelPrior = false;

		int offset = 0;
		byte[] data = null;

		// The same offset and end that validateRequestResponseApi used bound the XML that is
		// parsed and logged.
		xmlUtil_2 xmlUtil = new xmlUtil_2(byteArray);
		offset = xmlUtil.getOffset();
		len = xmlUtil.getLen();
		data = xmlUtil.getBytes();

		XMLStreamReader  xmlStreamReader = null;
		try {
			ByteArrayInputStream is;
			is = new ByteArrayInputStream(byteArray, offset, (len - offset));
			// DTD and external entity support are switched off, as in validateRequestResponseApi.
			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xmlStreamReader = xmlInputFactory.createXMLStreamReader(is);

			String dataStr = new String(byteArray, offset, len - offset);

			logger.info(" ######### REQUEST MESSAGE START #############");
			logger.info("");
			logger.info(dataStr);
			logger.info("");
			logger.info(" ######### REQUEST MESSAGE END ###############");

			// Events are read in one flat loop, so the two element names are matched wherever they
			// occur in the document, not by nesting.
			while(xmlStreamReader.hasNext()) {
				int eventType = xmlStreamReader.next();
				switch(eventType) {
				case XMLStreamReader.START_ELEMENT:
					if (xmlStreamReader.getName().toString().trim().
						compareToIgnoreCase("Msg-Info") == 0) {
						for (int i=0; i < xmlStreamReader.getAttributeCount(); i++) {
							if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("msgType") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
								// CHECK msgType parameter
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_NOT_SET) == 0) {
											return(null);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_PRE_SEND) == 0) {
											// Sync pre-send, sync event and async send requests
											// switch the lot on even without a Lot-Info element.
											msgType = new String(dataObj_2.DATA_MSG_TYPE_SYNC_PRE_SEND);
											// SYNC REQUIRES LOT ENABLE
											if (lot == null) {
												lot = new velviTia_2();
											}
											lot.setLotEnable(true);

									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_EVENT) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_SYNC_EVENT);
											// SYNC REQUIRES LOT ENABLE
											if (lot == null) {
												lot = new velviTia_2();
											}
											lot.setLotEnable(true);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_ASYNC_SEND) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_ASYNC_SEND);
											// ASYNC REQUIRES LOT ENABLE
											if (lot == null) {
												lot = new velviTia_2();
											}
											lot.setLotEnable(true);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_OTHER_SEND) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_OTHER_SEND);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_STATUS_REQUEST) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_STATUS_REQUEST);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_CANCEL_SEND) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_CANCEL_SEND);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_MODIFY_START) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_MODIFY_START);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_PSD_SEND) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_PSD_SEND);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_DIRECT_FILE_COPY) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_DIRECT_FILE_COPY);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_FTPS_FILE_COPY) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_FTPS_FILE_COPY);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_FTP_FILE_COPY) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_FTP_FILE_COPY);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_HTTP_FILE_COPY) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_HTTP_FILE_COPY);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK);
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_LOCAL_TIME) == 0) {
											msgType = new String(dataObj_2.DATA_MSG_TYPE_LOCAL_TIME);
									} else {
										// An unknown msgType drops the whole request, so the
										// caller answers with a generic error.
										logger.error("msgType --> " + xmlStreamReader.getAttributeValue(i).trim() + " not recognized");
										return(null);
									}
									logger.debug("msgType --> " + msgType);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("inputFormat") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("id3") == 0) {
										// Unknown input format names fall back to the null format,
										// which processPsdSendMsg rejects.
										inputFormat = dataObj_2.DATA_OBJECT_INPUT_PSD_ID3_FORMAT;
									} else
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("xml") == 0) {
										inputFormat = dataObj_2.DATA_OBJECT_INPUT_PSD_XML_FORMAT;
									} else {
										inputFormat = dataObj_2.DATA_OBJECT_INPUT_PSD_NULL_FORMAT;
									}
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("outputFormat") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("id3") == 0) {
										outputFormat = dataObj_2.DATA_OBJECT_OUTPUT_PSD_ID3_FORMAT;
									} else
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("hdp") == 0) {
										outputFormat = dataObj_2.DATA_OBJECT_OUTPUT_PSD_HDP_FORMAT;
									} else
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("dranoro") == 0) {
										outputFormat = dataObj_2.DATA_OBJECT_OUTPUT_PSD_DRANORO_FORMAT;
									} else {
										outputFormat = dataObj_2.DATA_OBJECT_OUTPUT_PSD_NULL_FORMAT;
									}
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("protocol") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("udp") == 0) {
										protocol = dataObj_2.DATA_OBJECT_OUTPUT_PSD_UDP_PROTOCOL;
									} else
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("tcp") == 0) {
										protocol = dataObj_2.DATA_OBJECT_OUTPUT_PSD_TCP_PROTOCOL;
									} else {
										outputFormat = dataObj_2.DATA_OBJECT_OUTPUT_PSD_NULL_FORMAT;
									}
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("location") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									psdLocation = xmlStreamReader.getAttributeValue(i).trim();
								} else {
									logger.error("location of psd Ouptut is null in PSD SEND message");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("offset") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// offset and fileSize must be decimal integers; anything else
									// throws and the request is dropped.
									msgOffset = (Integer.valueOf(xmlStreamReader.getAttributeValue(i).trim()).intValue());
								} else {
									logger.error("offset is null in SEND message");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("fileSize") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									fileSize = (Integer.valueOf(xmlStreamReader.getAttributeValue(i).trim()).intValue());
								} else {
									logger.error("fileSize is null in input message");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("fileDestination") == 0) {
								// fileDestination must resolve, after canonicalising, to a path
								// strictly inside remoteFileDir; a name such as ../x, or the
								// folder itself, is refused and the request dropped.
								if (new File(remoteFileDir, xmlStreamReader.getAttributeValue(i).trim()).getCanonicalPath().startsWith(new File(remoteFileDir).getCanonicalPath() + File.separator)) {
									fileDest = xmlStreamReader.getAttributeValue(i).trim();
								} else {
									logger.error("fileDestination of a file copy error, it must name a file in " + remoteFileDir);
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("fileSource") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									fileSource = xmlStreamReader.getAttributeValue(i).trim();
								} else {
									logger.error("fileSource of a file copy error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("ftpSite") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									ftpSite = xmlStreamReader.getAttributeValue(i).trim();
								} else {
									logger.error("ftpSite of a file copy error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("username") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									username = xmlStreamReader.getAttributeValue(i).trim();
								} else {
									logger.error("username of a file copy error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("password") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									password = xmlStreamReader.getAttributeValue(i).trim();
								} else {
									logger.error("password of a file copy error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("localDirectory") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									localDirectory = xmlStreamReader.getAttributeValue(i).trim();
									logger.debug("localDirectory --> " + localDirectory);
								} else {
									logger.error("localDirectory error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("lockAttempts") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// A non-numeric lockAttempts throws and drops the request;
									// when absent it stays -1.
									lockAttempts = (Integer.valueOf(xmlStreamReader.getAttributeValue(i).trim()).intValue());
									logger.debug("lockAttempts --> " + lockAttempts);
								} else {
									logger.error("lockAttempts error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("checkQuanta") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("directory") == 0) {
										// Unknown checkQuanta values fall back to directory mode;
										// when absent it stays 0, which selects the
										// non-checkQuanta send path.
										checkQuanta = dataObj_2.DATA_CHECK_QUANTA_DIRECTORY;
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("file") == 0) {
										checkQuanta = dataObj_2.DATA_CHECK_QUANTA_FILE;
									} else if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("immediate") == 0) {
										checkQuanta = dataObj_2.DATA_CHECK_QUANTA_IMMEDIATE;
									} else {
										logger.info("checkQuanta set to " +
											xmlStreamReader.getAttributeValue(i).trim() +
											" being set to directory");
										checkQuanta = dataObj_2.DATA_CHECK_QUANTA_DIRECTORY;
									}
								} else {
									logger.error("checkQuanta error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("songDuration") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// When absent, songDuration stays -1, so calculateTiming takes
									// its no-duration layout.
									songDuration = Integer.valueOf(xmlStreamReader.getAttributeValue(i).trim()).intValue();
									logger.info("song Duration in seconds --> " + songDuration);
								} else {
									logger.error("song duration error");
									return(null);
								}

							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("triggerType") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									if (xmlStreamReader.getAttributeValue(i).trim().
										compareToIgnoreCase("Active") == 0) {
										// Only "Active", in any case, selects the active trigger;
										// any other value means passive.
										triggerType = 1;
										logger.info("Trigger in Active Mode");
									} else {
										triggerType = 0;
									}
								} else {
									logger.error("trigger type error");
									return(null);
								}

							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("ftpDirectory") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									ftpDirectory = xmlStreamReader.getAttributeValue(i).trim();
								} else {
									logger.error("ftpDirectory of a file copy error");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("startTime") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// start Time is ASCii Format
									// (pattern=EEE MMM dd HH:mm:ss z yyyy)
									String[] tokens = xmlStreamReader.getAttributeValue(i).trim().split(" ");
									// Expects the Date.toString layout: tokens 1 to 5 are month,
									// day, time, zone and year, and the weekday in token 0 is
									// ignored. Fewer than six space-separated tokens, or a time
									// without three colon-separated parts, throws and drops the
									// request.
									String monthStr = tokens[1];
									String dateStr = tokens[2];
									String timeStr = tokens[3];
									String timeZone = tokens[4];
									String yearStr = tokens[5];

									String[] timeTokens = timeStr.split(":");
									String hourStr = timeTokens[0];
									String minuteStr = timeTokens[1];
									String secondStr = timeTokens[2];

									// Starts from the current moment, so the milliseconds field
									// keeps the current value.
									calendar = new GregorianCalendar();
									calendar.set(Calendar.YEAR, (new Integer(yearStr)).intValue());
									calendar.set(Calendar.MONTH, strToIntMonth(monthStr));
									calendar.set(Calendar.DAY_OF_MONTH, (new Integer(dateStr)).intValue());
									calendar.set(Calendar.HOUR_OF_DAY, (new Integer(hourStr)).intValue());
									calendar.set(Calendar.MINUTE, (new Integer(minuteStr)).intValue());
									calendar.set(Calendar.SECOND, (new Integer(secondStr)).intValue());

									int hourMilliSeconds = 3600 * 1000;

									// Each listed abbreviation maps to a fixed offset with no
									// daylight rule; the ID strings given to SimpleTimeZone are
									// labels only. Example: PDT becomes UTC-7, the same offset as
									// MST.
									if (timeZone.compareToIgnoreCase("GMT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((0 * hourMilliSeconds),"GMT");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("UTC") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((0 * hourMilliSeconds),"GMT");
										calendar.setTimeZone((TimeZone)st);
									}

									// put in standard time shift
									else if (timeZone.compareToIgnoreCase("SDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-10 * hourMilliSeconds),"HST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("HST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-10 * hourMilliSeconds),"HST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("SST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-11 * hourMilliSeconds),"MIT");
										calendar.setTimeZone((TimeZone)st);
									}

									// put in current US Daylight Savings Time
									else if (timeZone.compareToIgnoreCase("HADT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-9 * hourMilliSeconds),"AST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("HAST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-10 * hourMilliSeconds),"HST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("AKDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-8 * hourMilliSeconds),"PST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("AKST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-9 * hourMilliSeconds),"AST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("PDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-7 * hourMilliSeconds),"MST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("PST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-8 * hourMilliSeconds),"PST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("MDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-6 * hourMilliSeconds),"CST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("MST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-7 * hourMilliSeconds),"MST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("CDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-5 * hourMilliSeconds),"EST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("CST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-6 * hourMilliSeconds),"CST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("EDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-4 * hourMilliSeconds),"PRT");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("EST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-5 * hourMilliSeconds),"EST");
										calendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("AST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-4 * hourMilliSeconds),"PRT");
										calendar.setTimeZone((TimeZone)st);
									} else {
										// An unlisted abbreviation leaves the calendar in the
										// JVM's default zone.
										logger.info("unsupported timezone " + timeZone + " setting to local ");
										// local is OK then.
									}
								} else {
									logger.error("startTime is null");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("fileName") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									fileName = new String(xmlStreamReader.getAttributeValue(i).trim());
								} else {
									logger.error("fileName is null in request XML message");
									return(null);
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("uniqueTag") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									uniqueTag = new String(xmlStreamReader.getAttributeValue(i).trim());
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("cancelPrior") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									String strValue = new String(xmlStreamReader.getAttributeValue(i).trim());
									// YES, TRUE or OK, in any case, turn cancelPrior on; any other
									// value leaves it off.
									if (strValue.compareToIgnoreCase("YES") == 0) {
										cancelPrior = true;
									} else if (strValue.compareToIgnoreCase("TRUE") == 0) {
										cancelPrior = true;
									} else if (strValue.compareToIgnoreCase("OK") == 0) {
										cancelPrior = true;
									}
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("dataServiceName") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// A fresh map holding only the name; the handlers later swap
									// in the configured map of that name.
									map = new mapObj_2();
									map.setDataServiceName(xmlStreamReader.getAttributeValue(i).trim());
									logger.debug("dataServiceName --> " + map.getDataServiceName());
								} else {
									logger.error("dataServiceName in request XML Message is null");
									return(null);
								}
							}
						}
					} else if (xmlStreamReader.getName().toString().trim().
						compareToIgnoreCase("Lot-Info") == 0) {
						// A Lot-Info element by itself enables the lot.
						if (lot == null) {
							lot = new velviTia_2();
						}
						lot.setLotEnable(true);
						for (int i=0; i < xmlStreamReader.getAttributeCount(); i++) {
							if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("lotId") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// A non-numeric lotId throws NumberFormatException and the
									// request is dropped.
									Integer intValue = (new Integer(xmlStreamReader.getAttributeValue(i).trim()));
									if (lot == null) {
										lot = new velviTia_2();
									}
									lot.setLotId(intValue);
									logger.debug("lot ID --> " + lot.getLotId());
								} else {
									logger.info("lotId is null");
									if (lot == null) {
										lot = new velviTia_2();
									}
								}
							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("expirationDate") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// pattern=EEE MMM dd HH:mm:ss z yyyy
									String[] tokens = xmlStreamReader.getAttributeValue(i).trim().split(" ");
									// The expiration date uses the same token layout and zone
									// table as startTime and becomes the lot's discard date.
									String monthStr = tokens[1];
									String dateStr = tokens[2];
									String timeStr = tokens[3];
									String timeZone = tokens[4];
									String yearStr = tokens[5];

									String[] timeTokens = timeStr.split(":");
									String hourStr = timeTokens[0];
									String minuteStr = timeTokens[1];
									String secondStr = timeTokens[2];

									Calendar discardCalendar = new GregorianCalendar();
									discardCalendar.set(Calendar.YEAR, (new Integer(yearStr)).intValue());
									discardCalendar.set(Calendar.MONTH, strToIntMonth(monthStr));
									discardCalendar.set(Calendar.DAY_OF_MONTH, (new Integer(dateStr)).intValue());
									discardCalendar.set(Calendar.HOUR_OF_DAY, (new Integer(hourStr)).intValue());
									discardCalendar.set(Calendar.MINUTE, (new Integer(minuteStr)).intValue());
									discardCalendar.set(Calendar.SECOND, (new Integer(secondStr)).intValue());

									int hourMilliSeconds = 3600 * 1000;

									if (timeZone.compareToIgnoreCase("GMT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((0 * hourMilliSeconds),"GMT");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("UTC") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((0 * hourMilliSeconds),"GMT");
										discardCalendar.setTimeZone((TimeZone)st);
									}

									// put in standard time shift
									else if (timeZone.compareToIgnoreCase("SDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-10 * hourMilliSeconds),"HST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("HST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-10 * hourMilliSeconds),"HST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("SST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-11 * hourMilliSeconds),"MIT");
										discardCalendar.setTimeZone((TimeZone)st);
									}

									// put in current US Daylight Savings Time
									else if (timeZone.compareToIgnoreCase("HADT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-9 * hourMilliSeconds),"AST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("HAST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-10 * hourMilliSeconds),"HST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("AKDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-8 * hourMilliSeconds),"PST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("AKST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-9 * hourMilliSeconds),"AST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("PDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-7 * hourMilliSeconds),"MST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("PST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-8 * hourMilliSeconds),"PST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("MDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-6 * hourMilliSeconds),"CST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("MST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-7 * hourMilliSeconds),"MST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("CDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-5 * hourMilliSeconds),"EST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("CST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-6 * hourMilliSeconds),"CST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("EDT") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-4 * hourMilliSeconds),"PRT");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("EST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-5 * hourMilliSeconds),"EST");
										discardCalendar.setTimeZone((TimeZone)st);
									} else if (timeZone.compareToIgnoreCase("AST") == 0) {
										SimpleTimeZone st = new SimpleTimeZone((-4 * hourMilliSeconds),"PRT");
										discardCalendar.setTimeZone((TimeZone)st);
									} else {
										logger.info("unsupported timezone " + timeZone + " setting to local ");
										// local is OK then.
									}

									if (lot == null) {
										lot = new velviTia_2();
									}
									lot.setLotDiscardDate(discardCalendar);

								} else {
									logger.info("expiration Date is null");
									if (lot == null) {
										lot = new velviTia_2();
									}
									lot.setLotDiscardDate(null);

								}

							} else if (xmlStreamReader.getAttributeName(i).toString().trim().
								compareToIgnoreCase("numRepeats") == 0) {
								if (xmlStreamReader.getAttributeValue(i).trim() != null) {
									// numRepeats must fit a byte, -128 to 127; anything else makes
									// new Byte throw and drops the request.
									Byte byteValue = (new Byte(xmlStreamReader.getAttributeValue(i).trim()));
									if (lot == null) {
										lot = new velviTia_2();
									}
									lot.setLotNumRepeats(byteValue);

								} else {
									logger.info("numRepeats is null");
									if (lot == null) {
										lot = new velviTia_2();
									}
									lot.setLotNumRepeats((byte)1);

								}

							} else {
								// unrecognized lot parameter
								logger.error("unrecognized attribute --> " +
									xmlStreamReader.getAttributeName(i).toString().trim());
								// Any other Lot-Info attribute rejects the whole request.
								return(null);
							}
						}
					}
					break;
				}
			}
			is = null;
			xmlStreamReader = null;
		} catch(Exception ex) {
			logger.error("XML getRequestDataObj error " + ex);
			return(null);
		}

		// The msgType picks the constructor; sync pre-send, async send, other send, status, cancel
		// and modify-start requests all use the general one at the end.
		if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_PSD_SEND) == 0) {
			return (new dataObj_2(msgType,
				inputFormat,
				outputFormat,
				protocol,
				psdLocation,
				data, msgOffset));
				
		} else if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_HTTP_FILE_COPY) == 0) {
			return (new dataObj_2(
				msgType,
				fileSource,
				fileDest,
				username,
				password));
		} else if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_FTP_FILE_COPY) == 0) {
			return (new dataObj_2(
				msgType,
				fileSource,
				fileDest,
				ftpSite,
				username,
				password,
				ftpDirectory));
		} else if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_FTPS_FILE_COPY) == 0) {
			return (new dataObj_2(
				msgType,
				fileSource,
				fileDest,
				ftpSite,
				username,
				password,
				ftpDirectory));
		}  else if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_DIRECT_FILE_COPY) == 0) {
			return (new dataObj_2(
				msgType,
				fileDest,
				fileSize,
				data));
		}  else if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK) == 0) {
			// Repeat-send requests carry the lot, the local directory, lock attempts and
			// checkQuanta, but no file name or start time.
			return (new dataObj_2(
				map,
				msgType,
				localDirectory,
				lockAttempts,
				lot,
				null,
				checkQuanta));
		} else if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_LOCAL_TIME) == 0) {
			return (new dataObj_2(
				msgType));
		} else if (msgType.compareToIgnoreCase(dataObj_2.DATA_MSG_TYPE_SYNC_EVENT) == 0) {
			// Sync events carry the new start time, unique tag, trigger type and lot, which
			// processSyncEventMsg uses to find and retime the queued entry.
			return (new dataObj_2(
				map,
				calendar,
				msgType, uniqueTag, triggerType, lot));
		} else {
			// The general form also receives remoteFileSem and remoteFileDir.
			return (new dataObj_2(
				map,
				calendar,
				fileName, msgType, lot, null, uniqueTag, cancelPrior,
				songDuration, triggerType, remoteFileSem, remoteFileDir));
		}
	}


	/**
	 * Maps a three-letter English month abbreviation, in any case, to Calendar's zero-based month:
	 * Jan gives 0 and Dec 11, anything else -1. With the default lenient calendar, setting month
	 * -1 is read as December of the year before.
	 */
	public int strToIntMonth(String monthStr) {
		int retValue = -1;

		if (monthStr.compareToIgnoreCase("Jan") == 0) {
			retValue = 0;
		} else if (monthStr.compareToIgnoreCase("Feb") == 0) {
			retValue = 1;
		} else if (monthStr.compareToIgnoreCase("Mar") == 0) {
			retValue = 2;
		} else if (monthStr.compareToIgnoreCase("Apr") == 0) {
			retValue = 3;
		} else if (monthStr.compareToIgnoreCase("May") == 0) {
			retValue = 4;
		} else if (monthStr.compareToIgnoreCase("Jun") == 0) {
			retValue = 5;
		} else if (monthStr.compareToIgnoreCase("Jul") == 0) {
			retValue = 6;
		} else if (monthStr.compareToIgnoreCase("Aug") == 0) {
			retValue = 7;
		} else if (monthStr.compareToIgnoreCase("Sep") == 0) {
			retValue = 8;
		} else if (monthStr.compareToIgnoreCase("Oct") == 0) {
			retValue = 9;
		} else if (monthStr.compareToIgnoreCase("Nov") == 0) {
			retValue = 10;
		} else if (monthStr.compareToIgnoreCase("Dec") == 0) {
			retValue = 11;
		}
		return(retValue);
	}
}
