package free.vpn.unblock.proxy.securevpn.iab;

/**
 * Represents the result of an in-app billing operation: a response code and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() { return mMessage; }
	/**
	 * Only 0 is success; every other code, negative ones too, is a failure.
	 */
	public boolean isFailure() { return mResponse != 0; }
}
