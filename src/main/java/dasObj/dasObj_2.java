package dasObj;

/**
 * The dasObj_2 carries the data the scheduler hands the importer for one GetData:
 * the service it belongs to and its payload.
 */

public class dasObj_2
{
	private int serviceId=0; /**< the service id of the data */
	private byte data[]=null; /**< the payload */

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
