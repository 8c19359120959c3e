/*
 * Holds the settings for one map object: its data and audio service names, service, program and
 * genre ids, mime type, image file name and an alvoTra_2 schedule. The object type is either set
 * directly or derived from the mime type. To derive it, call setMimeType before setObjectType().
 * Deriving a sync or async type also turns lotEnable on, so both fields change together.
 */
package mapObj;

import alvoTra.alvoTra_2;

public class mapObj_2 {
	static public final long serialVersionUID = 42L;
	// define object types;
	public static final String MAP_OBJECT_TYPE_SYNC_STR = new String(
			"image-sync");
	public static final String MAP_OBJECT_TYPE_ASYNC_STR = new String(
			"station-logo");
	public static final String MAP_OBJECT_TYPE_OTHER_STR = new String("other");
	/**
	 * setObjectType(int) accepts only the codes 0 through 4. The mime-based derivation never
	 * produces REPEAT_SEND; that code can only be set directly.
	 */
	public static final int MAP_OBJECT_TYPE_NOT_SET = 0x0000;
	public static final int MAP_OBJECT_TYPE_SYNC = 0x0001;
	public static final int MAP_OBJECT_TYPE_ASYNC = 0x0002;
	public static final int MAP_OBJECT_TYPE_OTHER = 0x0003;
	public static final int MAP_OBJECT_TYPE_REPEAT_SEND = 0x0004;
	public static final int MAP_MPS_PROG_ID = 0x00;
	public static final int MAP_SPS1_PROG_ID = 0x01;
	public static final int MAP_SPS2_PROG_ID = 0x02;
	public static final int MAP_SPS3_PROG_ID = 0x03;
	public static final int MAP_SPS4_PROG_ID = 0x04;
	public static final int MAP_SPS5_PROG_ID = 0x05;
	public static final int MAP_SPS6_PROG_ID = 0x06;
	public static final int MAP_SPS7_PROG_ID = 0x07;
	public String dataServiceName = null;
	public String audioServiceName = null;
	public alvoTra_2 schedule = null;
	public boolean lotEnable = false;
	/**
	 * Both ids start at -1, outside the program id range 0 to 7 defined above.
	 */
	public int serviceId = -1;
	public int progId = -1;
	public int genreId = 0;
	public String mimeType = null;
	/**
	 * The default is the text "NULL", not a null reference, so a null check will not detect an
	 * unset name.
	 */
	public String imageFileName = new String("NULL");
	public int objectType = MAP_OBJECT_TYPE_NOT_SET;

	/**
	 * Because the schedule is created here, getSchedule returns null only if the public field is
	 * later reassigned.
	 */
	public mapObj_2() {
		// we guarantee a new schedule object for this object.
		// this seems good whether we use it or not.
		schedule = new alvoTra_2();
	}

	public alvoTra_2 getSchedule() {
		return (schedule);
	}

	/**
	 * Matches a substring anywhere in the mime type, with sync checked first. For example,
	 * "application/image-sync" becomes SYNC and sets lotEnable true. The OTHER branch leaves
	 * lotEnable unchanged. A null mime type leaves both fields untouched.
	 */
	public void setObjectType() {
		if (mimeType != null) // for the case where no mime type is set
		{
			if (getMimeType().lastIndexOf(MAP_OBJECT_TYPE_SYNC_STR) != -1) {
				objectType = MAP_OBJECT_TYPE_SYNC;
				setLotEnable(true);
			} else if (getMimeType().lastIndexOf(MAP_OBJECT_TYPE_ASYNC_STR) != -1) {
				objectType = MAP_OBJECT_TYPE_ASYNC;
				setLotEnable(true);
			} else {
				objectType = MAP_OBJECT_TYPE_OTHER;
			}
		}
	}

	public void setObjectType(int type) {
		// Out-of-range values such as 5 or -1 are silently ignored, and the previous type is kept.
		if (type >= MAP_OBJECT_TYPE_NOT_SET && type <= MAP_OBJECT_TYPE_REPEAT_SEND) {
			objectType = type;
		}
	}

	public int getObjectType() {
		return (objectType);
	}

	public void setLotEnable(boolean enable) {
		lotEnable = enable;
	}

	public boolean getLotEnable() {
		return (lotEnable);
	}

	public void setDataServiceName(String name) {
		dataServiceName = name;
	}

	public void setAudioServiceName(String name) {
		audioServiceName = name;
	}

	public String getDataServiceName() {
		return (dataServiceName);
	}

	public String getAudioServiceName() {
		return (audioServiceName);
	}

	public void setServiceId(int id) {
		serviceId = id;
	}

	public int getServiceId() {
		return (serviceId);
	}

	public void setProgId(int id) {
		progId = id;
	}

	public int getProgId() {
		return (progId);
	}

	public void setGenreId(int id) {
		genreId = id;
	}

	public void setMimeType(String type) {
		mimeType = type;
	}

	public int getGenreId() {
		return (genreId);
	}

	public String getMimeType() {
		return (mimeType);
	}

	public void setImageFileName(String name) {
		imageFileName = name;
	}

	public String getImageFileName() {
		return (imageFileName);
	}

}
