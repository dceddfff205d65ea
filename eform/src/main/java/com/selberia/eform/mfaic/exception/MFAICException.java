/*
 * Checked exception for conversion failures that may carry an MFAICError. Constructors given an
 * error build the message from its description, add any extra text in parentheses, and keep the
 * error. The two message-only constructors leave it null, so getMfaicError can return null.
 */
package com.selberia.eform.mfaic.exception;

public class MFAICException extends Exception 
{
	private static final long serialVersionUID = -1453525198569432793L;

	private MFAICError mFAICError;

	public MFAICException(String message)
	{
		super(message);
	}
	public MFAICException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public MFAICException(MFAICError mFAICError) 
	{
		super(mFAICError.getDescription());
		this.mFAICError = mFAICError;
	}
	public MFAICException(MFAICError mFAICError, String message) 
	{
		// For IO_EXCEPTION with message "a.pdf" the exception text becomes "IO exception(a.pdf)".
		super(mFAICError.getDescription() + "(" + message + ")");
		this.mFAICError = mFAICError;
	}
	public MFAICException(MFAICError mFAICError, String message, Throwable cause) 
	{
		super(mFAICError.getDescription() + "(" + message + ")", cause);
		this.mFAICError = mFAICError;
	}
	public MFAICException(MFAICError mFAICError,Throwable throwable) 
	{
		super(mFAICError.getDescription(), throwable);
		this.mFAICError = mFAICError;
	}
	public MFAICError getMfaicError() 
	{
		return mFAICError;
	}
}
