package braleTec;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * The braleTec_2 is the LOT packet encoder and parser.
 * 
 * The encoder takes a file and cuts it into 256 byte fragments; fragment p is
 * sent with the full header (lotFullHdr) when p is 0, else with the 8 byte
 * fragment header (lotFragHdr), position p and the repetitions left. The
 * parser reads those headers back, from a packet or from a flat file of packets.
 */

public class braleTec_2
{
	static Logger logger = Logger.getLogger(braleTec_2.class); /**< log4j logger */

	public static final int LOT_SEGMENT_DATA_LENGTH = 256; /**< data bytes of a fragment */
	public static final int LOT_FRAGMENT_HEADER_LENGTH = 8; /**< fragment header length */

	private String fileName = null; /**< file being sent, or the short name last parsed */
	private int lotId = 0; /**< lot id of the file being sent */
	private byte fileData[] = null; /**< the contents of the file being sent */
	private int numFrags = 0; /**< fragments in one repetition */
	private int nextFrag = 0; /**< next fragment to send */
	private int repeatNum = 0; /**< repetitions left */
	private lotFullHdr fullHdr = null; /**< full header of the file being sent */

	private lotFragHdr parsedFragHdr = new lotFragHdr(); /**< the header last parsed */
	private lotFullHdr parsedFullHdr = new lotFullHdr(); /**< the full header last parsed */

	/**
	 * Takes a file to send
	 *@param fileName - the file
	 *@param lotId - the lot id
	 *@param numRepeats - the number of repetitions
	 *@param discardDate - when the receiver may discard it
	 *@return 0 when the file cannot be read, else the file size plus one
	 */

	public int addFile(String fileName, int lotId, byte numRepeats, Calendar discardDate)
	{
		this.fileName = fileName;
		this.lotId = lotId;
		try
		{
			fileData = Files.readAllBytes(new File(fileName).toPath());
		}
		catch(Exception e)
		{
			logger.error("braleTec_2 could not read file " + fileName + " " + e);
			fileData = null;
			return 0;
		}
		String mime = URLConnection.guessContentTypeFromName(fileName);
		fullHdr = new lotFullHdr(fileName, numRepeats, lotId, mime == null ? 0 : mime.hashCode(),
			(Calendar)discardDate.clone(), fileData.length);
		numFrags = Math.max(1, (fileData.length + LOT_SEGMENT_DATA_LENGTH - 1) / LOT_SEGMENT_DATA_LENGTH);
		nextFrag = 0;
		repeatNum = numRepeats;
		return fileData.length + 1;
	}

	/**
	 * The next packet: header and data of the next fragment
	 *@return the packet, null when no repetition is left
	 */

	public byte[] getNextLotDataPacket()
	{
		if(fileData == null || repeatNum <= 0)
			return null;

		int start = nextFrag * LOT_SEGMENT_DATA_LENGTH;
		int len = Math.min(LOT_SEGMENT_DATA_LENGTH, fileData.length - start);
		byte pkt[];
		if(nextFrag == 0)
		{
			fullHdr.fragHdr.repeatTime = (byte)repeatNum;
			fullHdr.fragHdr.position = 0;
			pkt = new byte[fullHdr.getHeaderLength() + len];
			fullHdr.buildHeader(pkt);
		}
		else
		{
			pkt = new byte[LOT_FRAGMENT_HEADER_LENGTH + len];
			new lotFragHdr((byte)repeatNum, lotId, nextFrag).buildHeader(pkt);
		}
		System.arraycopy(fileData, start, pkt, pkt.length - len, len);

		if(++nextFrag == numFrags)
		{
			nextFrag = 0;
			repeatNum--;
		}
		return pkt;
	}

	public int getRepeatNum()
	{
		return repeatNum;
	}

	public void closeLotFile()
	{
		fileData = null;
	}

	public String getFileName()
	{
		return fileName;
	}

	public int getLotId()
	{
		return lotId;
	}

	/**
	 * Parses the LOT header at the start of a packet
	 *@param packet - the packet
	 *@return the header length, 0 when it cannot be parsed
	 */

	public int parseLotHdrForCdm(byte[] packet)
	{
		if(packet == null || packet.length < LOT_FRAGMENT_HEADER_LENGTH)
			return 0;
		int hdrLen = packet[0] & 0xFF;
		if(hdrLen == LOT_FRAGMENT_HEADER_LENGTH)
		{
			parsedFragHdr.parseHeader(packet);
			return hdrLen;
		}
		if(hdrLen <= 24 || packet.length < hdrLen)
			return 0;
		parsedFullHdr.parseHeader(packet);
		parsedFragHdr = parsedFullHdr.fragHdr;
		fileName = parsedFullHdr.getShortName();
		return hdrLen;
	}

	/**
	 * Parses the LOT header at an offset of a flat file of packets
	 *@return the header length, 0 at the end of the file or when it cannot be parsed
	 */

	public int parseHdr(String file, int offset)
	{
		byte first[] = parsePayload(file, offset, 1);
		if(first == null)
			return 0;
		return parseLotHdrForCdm(parsePayload(file, offset, Math.max(first[0] & 0xFF, LOT_FRAGMENT_HEADER_LENGTH)));
	}

	/**
	 * Reads bytes at an offset of a file
	 *@return the n bytes, null when the file holds fewer
	 */

	public byte[] parsePayload(String file, int offset, int n)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			byte b[] = new byte[n];
			raf.seek(offset);
			int got = raf.read(b);
			raf.close();
			return (got == n || n == 0) ? b : null;
		}
		catch(Exception e)
		{
			logger.error("braleTec_2 could not read " + file + " " + e);
			return null;
		}
	}

	public int getFragHdrLen()
	{
		return LOT_FRAGMENT_HEADER_LENGTH;
	}

	public int getParsedLotId()
	{
		return parsedFragHdr.getLotId();
	}

	public int getPosition()
	{
		return parsedFragHdr.getPosition();
	}

	public int getParsedRepeatNum()
	{
		return parsedFragHdr.getRepeatTime();
	}

	public int getFileSize()
	{
		return parsedFullHdr.getFileSize();
	}

	public int getDiscardTime()
	{
		return parsedFullHdr.getDiscardTime();
	}
}
