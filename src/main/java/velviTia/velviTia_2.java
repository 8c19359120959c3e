package velviTia;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class velviTia_2 {

	static Logger logger = Logger.getLogger(velviTia_2.class);
	public boolean lotEnable = false;
	/**
	 * -1 until set through the constructor or setLotId.
	 */
	public int lotId = -1;
	/**
	 * A byte, so repeat counts range from -128 to 127.
	 */
	public byte lotNumRepeats = 0;
	public Calendar lotDiscardDate = null;

	public velviTia_2(boolean enable, int id, byte numRepeats,
			Calendar discardDate) {
		lotEnable = enable;
		lotId = id;
		lotNumRepeats = numRepeats;
		// The Calendar reference itself is kept, so later changes by the caller show here; it may
		// be null.
		lotDiscardDate = discardDate;
	}

	/**
	 * default constructor
	 * 
	 */
	public velviTia_2() {

	}

	
	/**
	 * set lot id
	 * 
	 * @param id
	 *            set id
	 */
	public void setLotId(int id) {
		lotId = id;
	}

	/**
	 * setLotNumRepeats
	 * 
	 * @param repeats
	 */
	public void setLotNumRepeats(byte repeats) {
		lotNumRepeats = repeats;
	}

	/**
	 * setLotDiscardDate
	 * 
	 * @param date
	 */
	public void setLotDiscardDate(Calendar date) {

		lotDiscardDate = date;
	}

	/**
	 * set enable
	 * 
	 * @param enable
	 */
	public void setLotEnable(boolean enable) {
		lotEnable = enable;
	}

	/**
	 * get lot enable
	 * 
	 * @return enabled
	 */
	public boolean getLotEnable() {
		return (lotEnable);
	}

	/**
	 * get lot id
	 * 
	 * @return returns the id
	 */
	public int getLotId() {
		return (lotId);
	}

	/**
	 * get Lot Number of repeats
	 * 
	 * @return returns numrepeats
	 */
	public byte getLotNumRepeats() {
		return (lotNumRepeats);
	}

	/**
	 * getLotDiscardDate
	 * 
	 * @return discardDate
	 */
	public Calendar getLotDiscardDate() {
		return (lotDiscardDate);
	}
}
