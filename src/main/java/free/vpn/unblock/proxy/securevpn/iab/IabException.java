package free.vpn.unblock.proxy.securevpn.iab;

/**
 * Exception thrown when something goes wrong with in-app billing.
 * An IabException has associated with it an IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
	/**
	 * Always set by the constructors and never null when built through them, because the message
	 * is read from it at construction.
	 */
	IabResult mResult;

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
				}

	public IabException(IabResult result) {
		this(result, null);
	}
	
	public IabException(IabResult result, Exception cause) {
		// The result must not be null here, since its message becomes the exception message.
		super(result.getMessage(), cause);
		mResult = result;
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResult() { return mResult; }
}
