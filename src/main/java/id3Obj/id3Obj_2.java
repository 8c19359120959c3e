package id3Obj;

/**
 * The id3Obj_2 holds a PSD Send's ID3 tag and the HDP messages built from it.
 */

public class id3Obj_2
{
	public byte tag[]=null; /**< the ID3 tag */
	public byte hdpOut[]=null; /**< the HDP message carrying the tag */
	public byte hdpRegOut[]=null; /**< the HDP registration message */
}
