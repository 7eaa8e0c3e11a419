package com.zallevel.cm.youma.common.exception;

/**
 * Class in charge to contains all code exception of the application
 */
public class CodeException
{
	/** Code exception STANDARD 1-19 */
	public static final int STANDARD_EXCEPTION     = 1;
	public static final int STANDARD_NOT_IMPLEMENTED     = 2;
	/** Code exception NETWORK 40-49 */
	public static final int NETWORK_STANDARD     = 40;
	/**
	 * Network codes follow the standard block but sit in 40-49. The 30s are left unused here.
	 */
	public static final int NETWORK_NOT_EXIST     = 41;
	public static final int NETWORK_NO_CONNEXION     = 42;
	public static final int NETWORK_NO_PROTOCOLE     = 43;
	public static final int NETWORK_BAD_URL     = 44;
	public static final int NETWORK_NO_SERVER_CONNEXION     = 45;
	/** Code exception DATABASE 20-29 */
	public static final int DATABASE_STANDARD     = 20;
	/**
	 * Database codes fill 20-29. Code 25 is not assigned.
	 */
	public static final int DATABASE_DELETE     = 21;
	public static final int DATABASE_CREATE_OR_UPDATE     = 22;
	public static final int DATABASE_UPDATE     = 23;
	public static final int DATABASE_SEARCH     = 24;
	public static final int DATABASE_PURGE = 26;
	/** Code exception SESSION 60-69 */
	public static final int SESSION_NOT_INIT  = 60;
	/** Code exception FILE 70-79 */
	public static final int FILE_CREATION_ERROR = 70;
	/**
	 * File codes use 70-79.
	 */
	public static final int FILE_CLEAR_ERROR = 71;
	public static final int FILE_READ_ERROR = 72;
	/** Code exception CACHE 90-99 */
	public static final int CACHE_STANDARD = 90;
	/**
	 * Cache codes use 90-99. Callers compare against these values, so changing one changes the
	 * meaning of codes already logged.
	 */
	public static final int CACHE_CREATION_ERROR = 91;
	public static final int CACHE_EXTERNAL_STORAGE_NOT_WRITABLE = 92;
	public static final int CACHE_EXTERNAL_STORAGE_NOT_READABLE = 93;
}
