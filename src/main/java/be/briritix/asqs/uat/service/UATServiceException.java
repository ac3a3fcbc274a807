/*
 * Checked exception for UAT service failures, with a message and an optional cause. It extends
 * Throwable directly, so catch (Exception e) blocks do not catch it.
 */
package be.briritix.asqs.uat.service;

/**
 * UAT service exception.
 * 
 */
public class UATServiceException extends Throwable {

	private static final long serialVersionUID = -4552041410993771895L;

	public UATServiceException(String message) {
		super(message);
	}

	public UATServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
