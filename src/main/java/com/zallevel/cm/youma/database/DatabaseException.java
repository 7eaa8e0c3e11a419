package com.zallevel.cm.youma.database;

import com.zallevel.cm.youma.common.exception.PlatformException;

/**
 * This class contains all the exception generates by the modele layer of the mobile side.
 */
public class DatabaseException extends PlatformException
{
	/** Serial ID */
	private static final long serialVersionUID = 4935356130583628378L;
	
	/**
	 * Default constructor
	 * 
	 * @param codeException
	 *            Code of the exception
	 * @param message
	 *            Detailed message
	 */	
	public DatabaseException(int codeException, String message)
	{
		// The code is forwarded unchanged. Callers pick one of the DATABASE_* values.
		super(codeException, message);
	}
	
	/**
	 * Default constructor
	 * 
	 * @param codeException Code of the exception
	 * @param message Detailed message
	 * @param cause Root cause of the exception
	 */
	public DatabaseException(int codeException, String message, Throwable cause)
	{
		// The cause is kept, so the underlying SQLException stays reachable.
		super(codeException, message, cause);
	}
}
