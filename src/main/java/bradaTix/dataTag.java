package bradaTix;

// -----------------------------------------------------------
// class dataTag
//
// global class to hold data tag information (about a data service)
// -----------------------------------------------------------
class dataTag {
	/**
	 * Both fields stay null until the two-argument constructor or a setter fills them, so either
	 * getter can return null.
	 */
	String dataServiceName = null;
	String uniqueTag = null;

	/**
	 * Leaves both fields null; nothing here checks that they are set before use.
	 */
	public dataTag() {
	}

	// =====================================================================================
	// Constructor:
	// Purpose: set entry values
	// =====================================================================================
	public dataTag(String dataServiceName, String uniqueTag) {
		// Values are stored as passed, null included, with no check.
		this.dataServiceName = dataServiceName;
		this.uniqueTag = uniqueTag;
	}

	// =====================================================================================
	// setDataServiceName
	// Purpose: set datService name for data tag
	// =====================================================================================
	void setDataServiceName(String dataServiceName) {
		this.dataServiceName = dataServiceName;
	}

	// =====================================================================================
	// setUniqueTag
	// Purpose: set unique tag for data tag
	// =====================================================================================
	void setUniqueTag(String uniqueTag) {
		this.uniqueTag = uniqueTag;
	}

	// =====================================================================================
	// getDataServiceName
	// Purpose: get datService name for data tag
	// =====================================================================================
	String getDataServiceName() {
		return (dataServiceName);
	}

	// =====================================================================================
	// getUniqueTag
	// Purpose: get unique tag for data tag
	// =====================================================================================
	String getUniqueTag() {
		return (uniqueTag);
	}
}
