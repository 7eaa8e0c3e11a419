package com.zallevel.cm.youma.common.exception;

import android.content.Context;
import android.content.Intent;

import com.zallevel.cm.youma.app.activity.MainActivity;
import com.zallevel.cm.youma.log.Logger;

/**
 * Handler for uncaught exceptions. It logs the exception, forwards it to the
 * previous default handler and then restarts the main activity.
 */		
public class InterceptExceptionHandler implements Thread.UncaughtExceptionHandler
{
	/** Define the logger */
	private static final Logger LOGGER = Logger.getLogger(InterceptExceptionHandler.class);
	
	/** Context */
	private Context mContext;

	/** Default exception handler */
	private Thread.UncaughtExceptionHandler mExceptionHandler ;
	
	/**
	 * Default constructor
	 *
	 * @param context
	 */
	public InterceptExceptionHandler(Context context)
	{
		// Save the context
		mContext = context;
		
		// Initialize the default exception handler
		mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		// The throwable is wrapped so the log entry carries STANDARD_EXCEPTION. The wrapper is
		// only logged and never thrown.
		PlatformException exception = new PlatformException(CodeException.STANDARD_EXCEPTION, "Intercepted exception", throwable);
		LOGGER.error("Intercepted Exception", exception);
		// This overload also takes the context, so logging goes through the context-aware path as
		// well as the plain one.
		LOGGER.error(mContext, "Intercepted Exception", exception);
		
		// Forward the exception to the default handler
		mExceptionHandler.uncaughtException(thread, throwable);
		
		// Restart the activity
		Intent intent = new Intent(mContext, MainActivity.class);
		// This runs only if the previous handler returns. A platform default handler normally
		// kills the process first, so the restart may never happen.
		mContext.startActivity(intent);				
		
	}
}
